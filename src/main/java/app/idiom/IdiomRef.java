/*
 * Builds an in-memory catalog of 110 language entries, numbered 0 to 109, and lets callers pick a
 * subset of them for later lookup. The constructor stores the Android context, creates the catalog
 * maps and fills them through loadIdioms, then creates the empty selection maps. The catalog maps
 * all share one integer index: the code string, its reverse lookup, and two display names read
 * from string resources. selectIdioms later copies chosen catalog indexes into the three selection
 * maps, numbering them by position in the order they are chosen. Failures in either step are
 * caught and logged, never thrown to the caller.
 */
package app.idiom;

import android.content.Context;
import android.util.Log;

import logging.ErrorLogger;

import app.sdk.StringIds;

import java.util.HashMap;

/**
 * Every map is a public field, so other code can read or change them directly; the methods here
 * only ever add entries and never remove any.
 */
public class IdiomRef {
    /**
     * Used only inside loadIdioms to reach getResources(); every display-name lookup depends on it
     * being set before loadIdioms runs.
     */
    public Context context;
    /**
     * Catalog index to code string; keys run without gaps from 0 upward, which is what the
     * select-all loop in selectIdioms relies on when it walks 0 to size() - 1.
     */
    public HashMap<Integer, String> languageCodes;
    /**
     * Reverse of languageCodes, from code string to catalog index; keys are exact, case-sensitive
     * strings, so "en" gives 22 while "EN" or "zh-cn" give null.
     */
    public HashMap<String, Integer> codeToIndex;
    /**
     * Catalog index to the display name read from the first resource id of each entry; filled in
     * step with languageCodes, so for a full load both hold the same 110 keys.
     */
    public HashMap<Integer, String> internationalNames;
    /**
     * Catalog index to the display name read from the second resource id of each entry; same keys
     * as internationalNames after a full load.
     */
    public HashMap<Integer, String> nativeNames;

    /**
     * Selection position to catalog index; positions are 0, 1, 2 and so on in the order
     * selectIdioms added them, and may repeat a catalog index if the caller passed a duplicate.
     */
    public HashMap<Integer, Integer> selectedIndexes;
    /**
     * Code string to the selection position where it was added; a code selected twice keeps only
     * its later position, so this map can hold fewer entries than selectedIndexes.
     */
    public HashMap<String, Integer> selectedCodeToPosition;
    /**
     * Selection position to code string, kept in step with selectedIndexes so both share the same
     * positions and the same size.
     */
    public HashMap<Integer, String> selectedCodes;

    /**
     * Must be given a Context that can supply resources; after construction the catalog is filled
     * and the selection maps are empty until selectIdioms is called.
     */
    public IdiomRef(Context cont) {
        try {
            // Stored before the maps are filled because loadIdioms reads resources through this
            // field.
            context = cont;

            // The four catalog maps must exist before loadIdioms, which writes into them without
            // checking for null.
            languageCodes = new HashMap<>();
            codeToIndex = new HashMap<>();
            internationalNames = new HashMap<>();
            nativeNames = new HashMap<>();
            // loadIdioms catches its own exceptions, so a resource failure leaves a partly filled
            // catalog but still lets the selection maps below be created.
            loadIdioms();

            // Created after the catalog, empty; selectIdioms appends to them and nothing here
            // clears them.
            selectedIndexes = new HashMap<>();
            selectedCodeToPosition = new HashMap<>();
            selectedCodes = new HashMap<>();
        } catch (Exception ex) {
            ErrorLogger.logError("Error_MyLibG_IdiomasRef:IdiomasRef", Log.getStackTraceString(ex));
        }
    }

    /**
     * Each entry writes the same index into four maps, in the order code, reverse code, first
     * name, second name. Calling it again puts the same keys, so map sizes stay the same while the
     * names are read from resources anew. If a resource lookup throws partway, the catch below
     * stops the whole load. For example, a failure on the first name of entry 50 leaves entries 0
     * to 49 complete, while 50 has its code and reverse code but no names.
     */
    public final void loadIdioms() {
        try {
            // Index 0 holds the entry whose code is "auto" and whose names come from the resource
            // ids with no suffix; the select-all branch of selectIdioms always places it at
            // position 0.
            languageCodes.put(0, "auto");
            codeToIndex.put("auto", 0);
            internationalNames.put(0, context.getResources().getString(StringIds.IdioInter));
            nativeNames.put(0, context.getResources().getString(StringIds.IdioNacio));

            // From here each block follows the same four-put pattern with the next index; the
            // index must match in all four puts, or languageCodes and codeToIndex would point at
            // different entries.
            languageCodes.put(1, "af");
            codeToIndex.put("af", 1);
            internationalNames.put(1, context.getResources().getString(StringIds.IdioInter_af));
            nativeNames.put(1, context.getResources().getString(StringIds.IdioNacio_af));

            languageCodes.put(2, "sq");
            codeToIndex.put("sq", 2);
            internationalNames.put(2, context.getResources().getString(StringIds.IdioInter_sq));
            nativeNames.put(2, context.getResources().getString(StringIds.IdioNacio_sq));

            languageCodes.put(3, "am");
            codeToIndex.put("am", 3);
            internationalNames.put(3, context.getResources().getString(StringIds.IdioInter_am));
            nativeNames.put(3, context.getResources().getString(StringIds.IdioNacio_am));

            languageCodes.put(4, "ar");
            codeToIndex.put("ar", 4);
            internationalNames.put(4, context.getResources().getString(StringIds.IdioInter_ar));
            nativeNames.put(4, context.getResources().getString(StringIds.IdioNacio_ar));

            languageCodes.put(5, "hy");
            codeToIndex.put("hy", 5);
            internationalNames.put(5, context.getResources().getString(StringIds.IdioInter_hy));
            nativeNames.put(5, context.getResources().getString(StringIds.IdioNacio_hy));

            languageCodes.put(6, "az");
            codeToIndex.put("az", 6);
            internationalNames.put(6, context.getResources().getString(StringIds.IdioInter_az));
            nativeNames.put(6, context.getResources().getString(StringIds.IdioNacio_az));

            languageCodes.put(7, "eu");
            codeToIndex.put("eu", 7);
            internationalNames.put(7, context.getResources().getString(StringIds.IdioInter_eu));
            nativeNames.put(7, context.getResources().getString(StringIds.IdioNacio_eu));

            languageCodes.put(8, "be");
            codeToIndex.put("be", 8);
            internationalNames.put(8, context.getResources().getString(StringIds.IdioInter_be));
            nativeNames.put(8, context.getResources().getString(StringIds.IdioNacio_be));

            languageCodes.put(9, "bn");
            codeToIndex.put("bn", 9);
            internationalNames.put(9, context.getResources().getString(StringIds.IdioInter_bn));
            nativeNames.put(9, context.getResources().getString(StringIds.IdioNacio_bn));

            languageCodes.put(10, "bs");
            codeToIndex.put("bs", 10);
            internationalNames.put(10, context.getResources().getString(StringIds.IdioInter_bs));
            nativeNames.put(10, context.getResources().getString(StringIds.IdioNacio_bs));

            languageCodes.put(11, "bg");
            codeToIndex.put("bg", 11);
            internationalNames.put(11, context.getResources().getString(StringIds.IdioInter_bg));
            nativeNames.put(11, context.getResources().getString(StringIds.IdioNacio_bg));

            languageCodes.put(12, "ca");
            codeToIndex.put("ca", 12);
            internationalNames.put(12, context.getResources().getString(StringIds.IdioInter_ca));
            nativeNames.put(12, context.getResources().getString(StringIds.IdioNacio_ca));

            languageCodes.put(13, "ceb");
            codeToIndex.put("ceb", 13);
            internationalNames.put(13, context.getResources().getString(StringIds.IdioInter_ceb));
            nativeNames.put(13, context.getResources().getString(StringIds.IdioNacio_ceb));

            languageCodes.put(14, "ny");
            codeToIndex.put("ny", 14);
            internationalNames.put(14, context.getResources().getString(StringIds.IdioInter_ny));
            nativeNames.put(14, context.getResources().getString(StringIds.IdioNacio_ny));

            // The code string and the resource id suffix differ here ("zh-CN" against zhCHS), so a
            // resource id cannot be built from the code; each pairing is written out explicitly.
            languageCodes.put(15, "zh-CN");
            codeToIndex.put("zh-CN", 15);
            internationalNames.put(15, context.getResources().getString(StringIds.IdioInter_zhCHS));
            nativeNames.put(15, context.getResources().getString(StringIds.IdioNacio_zhCHS));

            // Same mismatch as the entry above: code "zh-TW" is paired with the zhCHT resources.
            languageCodes.put(16, "zh-TW");
            codeToIndex.put("zh-TW", 16);
            internationalNames.put(16, context.getResources().getString(StringIds.IdioInter_zhCHT));
            nativeNames.put(16, context.getResources().getString(StringIds.IdioNacio_zhCHT));

            languageCodes.put(17, "co");
            codeToIndex.put("co", 17);
            internationalNames.put(17, context.getResources().getString(StringIds.IdioInter_co));
            nativeNames.put(17, context.getResources().getString(StringIds.IdioNacio_co));

            languageCodes.put(18, "hr");
            codeToIndex.put("hr", 18);
            internationalNames.put(18, context.getResources().getString(StringIds.IdioInter_hr));
            nativeNames.put(18, context.getResources().getString(StringIds.IdioNacio_hr));

            languageCodes.put(19, "cs");
            codeToIndex.put("cs", 19);
            internationalNames.put(19, context.getResources().getString(StringIds.IdioInter_cs));
            nativeNames.put(19, context.getResources().getString(StringIds.IdioNacio_cs));

            languageCodes.put(20, "da");
            codeToIndex.put("da", 20);
            internationalNames.put(20, context.getResources().getString(StringIds.IdioInter_da));
            nativeNames.put(20, context.getResources().getString(StringIds.IdioNacio_da));

            languageCodes.put(21, "nl");
            codeToIndex.put("nl", 21);
            internationalNames.put(21, context.getResources().getString(StringIds.IdioInter_nl));
            nativeNames.put(21, context.getResources().getString(StringIds.IdioNacio_nl));

            languageCodes.put(22, "en");
            codeToIndex.put("en", 22);
            internationalNames.put(22, context.getResources().getString(StringIds.IdioInter_en));
            nativeNames.put(22, context.getResources().getString(StringIds.IdioNacio_en));

            languageCodes.put(23, "eo");
            codeToIndex.put("eo", 23);
            internationalNames.put(23, context.getResources().getString(StringIds.IdioInter_eo));
            nativeNames.put(23, context.getResources().getString(StringIds.IdioNacio_eo));

            languageCodes.put(24, "et");
            codeToIndex.put("et", 24);
            internationalNames.put(24, context.getResources().getString(StringIds.IdioInter_et));
            nativeNames.put(24, context.getResources().getString(StringIds.IdioNacio_et));

            languageCodes.put(25, "tl");
            codeToIndex.put("tl", 25);
            internationalNames.put(25, context.getResources().getString(StringIds.IdioInter_tl));
            nativeNames.put(25, context.getResources().getString(StringIds.IdioNacio_tl));

            languageCodes.put(26, "fi");
            codeToIndex.put("fi", 26);
            internationalNames.put(26, context.getResources().getString(StringIds.IdioInter_fi));
            nativeNames.put(26, context.getResources().getString(StringIds.IdioNacio_fi));

            languageCodes.put(27, "fr");
            codeToIndex.put("fr", 27);
            internationalNames.put(27, context.getResources().getString(StringIds.IdioInter_fr));
            nativeNames.put(27, context.getResources().getString(StringIds.IdioNacio_fr));

            languageCodes.put(28, "fy");
            codeToIndex.put("fy", 28);
            internationalNames.put(28, context.getResources().getString(StringIds.IdioInter_fy));
            nativeNames.put(28, context.getResources().getString(StringIds.IdioNacio_fy));

            languageCodes.put(29, "gl");
            codeToIndex.put("gl", 29);
            internationalNames.put(29, context.getResources().getString(StringIds.IdioInter_gl));
            nativeNames.put(29, context.getResources().getString(StringIds.IdioNacio_gl));

            languageCodes.put(30, "ka");
            codeToIndex.put("ka", 30);
            internationalNames.put(30, context.getResources().getString(StringIds.IdioInter_ka));
            nativeNames.put(30, context.getResources().getString(StringIds.IdioNacio_ka));

            languageCodes.put(31, "de");
            codeToIndex.put("de", 31);
            internationalNames.put(31, context.getResources().getString(StringIds.IdioInter_de));
            nativeNames.put(31, context.getResources().getString(StringIds.IdioNacio_de));

            languageCodes.put(32, "el");
            codeToIndex.put("el", 32);
            internationalNames.put(32, context.getResources().getString(StringIds.IdioInter_el));
            nativeNames.put(32, context.getResources().getString(StringIds.IdioNacio_el));

            languageCodes.put(33, "gu");
            codeToIndex.put("gu", 33);
            internationalNames.put(33, context.getResources().getString(StringIds.IdioInter_gu));
            nativeNames.put(33, context.getResources().getString(StringIds.IdioNacio_gu));

            languageCodes.put(34, "ht");
            codeToIndex.put("ht", 34);
            internationalNames.put(34, context.getResources().getString(StringIds.IdioInter_ht));
            nativeNames.put(34, context.getResources().getString(StringIds.IdioNacio_ht));

            languageCodes.put(35, "ha");
            codeToIndex.put("ha", 35);
            internationalNames.put(35, context.getResources().getString(StringIds.IdioInter_ha));
            nativeNames.put(35, context.getResources().getString(StringIds.IdioNacio_ha));

            languageCodes.put(36, "haw");
            codeToIndex.put("haw", 36);
            internationalNames.put(36, context.getResources().getString(StringIds.IdioInter_haw));
            nativeNames.put(36, context.getResources().getString(StringIds.IdioNacio_haw));

            // The stored code is "iw" while the resources use the suffix he; lookups through
            // codeToIndex must use "iw", and "he" returns null.
            languageCodes.put(37, "iw");
            codeToIndex.put("iw", 37);
            internationalNames.put(37, context.getResources().getString(StringIds.IdioInter_he));
            nativeNames.put(37, context.getResources().getString(StringIds.IdioNacio_he));

            languageCodes.put(38, "hi");
            codeToIndex.put("hi", 38);
            internationalNames.put(38, context.getResources().getString(StringIds.IdioInter_hi));
            nativeNames.put(38, context.getResources().getString(StringIds.IdioNacio_hi));

            // Code "hmn" is paired with resources suffixed mww, another entry where code and
            // resource name differ.
            languageCodes.put(39, "hmn");
            codeToIndex.put("hmn", 39);
            internationalNames.put(39, context.getResources().getString(StringIds.IdioInter_mww));
            nativeNames.put(39, context.getResources().getString(StringIds.IdioNacio_mww));

            languageCodes.put(40, "hu");
            codeToIndex.put("hu", 40);
            internationalNames.put(40, context.getResources().getString(StringIds.IdioInter_hu));
            nativeNames.put(40, context.getResources().getString(StringIds.IdioNacio_hu));

            languageCodes.put(41, "is");
            codeToIndex.put("is", 41);
            internationalNames.put(41, context.getResources().getString(StringIds.IdioInter_is));
            nativeNames.put(41, context.getResources().getString(StringIds.IdioNacio_is));

            languageCodes.put(42, "ig");
            codeToIndex.put("ig", 42);
            internationalNames.put(42, context.getResources().getString(StringIds.IdioInter_ig));
            nativeNames.put(42, context.getResources().getString(StringIds.IdioNacio_ig));

            // The stored code is "in" while the resources use the suffix id; codeToIndex.get("id")
            // returns null.
            languageCodes.put(43, "in");
            codeToIndex.put("in", 43);
            internationalNames.put(43, context.getResources().getString(StringIds.IdioInter_id));
            nativeNames.put(43, context.getResources().getString(StringIds.IdioNacio_id));

            languageCodes.put(44, "ga");
            codeToIndex.put("ga", 44);
            internationalNames.put(44, context.getResources().getString(StringIds.IdioInter_ga));
            nativeNames.put(44, context.getResources().getString(StringIds.IdioNacio_ga));

            languageCodes.put(45, "it");
            codeToIndex.put("it", 45);
            internationalNames.put(45, context.getResources().getString(StringIds.IdioInter_it));
            nativeNames.put(45, context.getResources().getString(StringIds.IdioNacio_it));

            languageCodes.put(46, "ja");
            codeToIndex.put("ja", 46);
            internationalNames.put(46, context.getResources().getString(StringIds.IdioInter_ja));
            nativeNames.put(46, context.getResources().getString(StringIds.IdioNacio_ja));

            languageCodes.put(47, "tlh");
            codeToIndex.put("tlh", 47);
            internationalNames.put(47, context.getResources().getString(StringIds.IdioInter_tlh));
            nativeNames.put(47, context.getResources().getString(StringIds.IdioNacio_tlh));

            // Codes may contain a hyphen, as "tlh-Qaak" does here; the whole string, hyphen
            // included, is the key in codeToIndex.
            languageCodes.put(48, "tlh-Qaak");
            codeToIndex.put("tlh-Qaak", 48);
            internationalNames.put(48, context.getResources().getString(StringIds.IdioInter_tlhQaak));
            nativeNames.put(48, context.getResources().getString(StringIds.IdioNacio_tlhQaak));

            // The stored code is "jw" and the resource suffix matches it, so this entry is looked
            // up as "jw".
            languageCodes.put(49, "jw");
            codeToIndex.put("jw", 49);
            internationalNames.put(49, context.getResources().getString(StringIds.IdioInter_jw));
            nativeNames.put(49, context.getResources().getString(StringIds.IdioNacio_jw));

            languageCodes.put(50, "kn");
            codeToIndex.put("kn", 50);
            internationalNames.put(50, context.getResources().getString(StringIds.IdioInter_kn));
            nativeNames.put(50, context.getResources().getString(StringIds.IdioNacio_kn));

            languageCodes.put(51, "kk");
            codeToIndex.put("kk", 51);
            internationalNames.put(51, context.getResources().getString(StringIds.IdioInter_kk));
            nativeNames.put(51, context.getResources().getString(StringIds.IdioNacio_kk));

            languageCodes.put(52, "km");
            codeToIndex.put("km", 52);
            internationalNames.put(52, context.getResources().getString(StringIds.IdioInter_km));
            nativeNames.put(52, context.getResources().getString(StringIds.IdioNacio_km));

            languageCodes.put(53, "ko");
            codeToIndex.put("ko", 53);
            internationalNames.put(53, context.getResources().getString(StringIds.IdioInter_ko));
            nativeNames.put(53, context.getResources().getString(StringIds.IdioNacio_ko));

            languageCodes.put(54, "ku");
            codeToIndex.put("ku", 54);
            internationalNames.put(54, context.getResources().getString(StringIds.IdioInter_ku));
            nativeNames.put(54, context.getResources().getString(StringIds.IdioNacio_ku));

            languageCodes.put(55, "ky");
            codeToIndex.put("ky", 55);
            internationalNames.put(55, context.getResources().getString(StringIds.IdioInter_ky));
            nativeNames.put(55, context.getResources().getString(StringIds.IdioNacio_ky));

            languageCodes.put(56, "lo");
            codeToIndex.put("lo", 56);
            internationalNames.put(56, context.getResources().getString(StringIds.IdioInter_lo));
            nativeNames.put(56, context.getResources().getString(StringIds.IdioNacio_lo));

            languageCodes.put(57, "la");
            codeToIndex.put("la", 57);
            internationalNames.put(57, context.getResources().getString(StringIds.IdioInter_la));
            nativeNames.put(57, context.getResources().getString(StringIds.IdioNacio_la));

            languageCodes.put(58, "lv");
            codeToIndex.put("lv", 58);
            internationalNames.put(58, context.getResources().getString(StringIds.IdioInter_lv));
            nativeNames.put(58, context.getResources().getString(StringIds.IdioNacio_lv));

            languageCodes.put(59, "lt");
            codeToIndex.put("lt", 59);
            internationalNames.put(59, context.getResources().getString(StringIds.IdioInter_lt));
            nativeNames.put(59, context.getResources().getString(StringIds.IdioNacio_lt));

            languageCodes.put(60, "lb");
            codeToIndex.put("lb", 60);
            internationalNames.put(60, context.getResources().getString(StringIds.IdioInter_lb));
            nativeNames.put(60, context.getResources().getString(StringIds.IdioNacio_lb));

            languageCodes.put(61, "mk");
            codeToIndex.put("mk", 61);
            internationalNames.put(61, context.getResources().getString(StringIds.IdioInter_mk));
            nativeNames.put(61, context.getResources().getString(StringIds.IdioNacio_mk));

            languageCodes.put(62, "mg");
            codeToIndex.put("mg", 62);
            internationalNames.put(62, context.getResources().getString(StringIds.IdioInter_mg));
            nativeNames.put(62, context.getResources().getString(StringIds.IdioNacio_mg));

            languageCodes.put(63, "ms");
            codeToIndex.put("ms", 63);
            internationalNames.put(63, context.getResources().getString(StringIds.IdioInter_ms));
            nativeNames.put(63, context.getResources().getString(StringIds.IdioNacio_ms));

            languageCodes.put(64, "ml");
            codeToIndex.put("ml", 64);
            internationalNames.put(64, context.getResources().getString(StringIds.IdioInter_ml));
            nativeNames.put(64, context.getResources().getString(StringIds.IdioNacio_ml));

            languageCodes.put(65, "mt");
            codeToIndex.put("mt", 65);
            internationalNames.put(65, context.getResources().getString(StringIds.IdioInter_mt));
            nativeNames.put(65, context.getResources().getString(StringIds.IdioNacio_mt));

            languageCodes.put(66, "mi");
            codeToIndex.put("mi", 66);
            internationalNames.put(66, context.getResources().getString(StringIds.IdioInter_mi));
            nativeNames.put(66, context.getResources().getString(StringIds.IdioNacio_mi));

            languageCodes.put(67, "mr");
            codeToIndex.put("mr", 67);
            internationalNames.put(67, context.getResources().getString(StringIds.IdioInter_mr));
            nativeNames.put(67, context.getResources().getString(StringIds.IdioNacio_mr));

            languageCodes.put(68, "mn");
            codeToIndex.put("mn", 68);
            internationalNames.put(68, context.getResources().getString(StringIds.IdioInter_mn));
            nativeNames.put(68, context.getResources().getString(StringIds.IdioNacio_mn));

            languageCodes.put(69, "my");
            codeToIndex.put("my", 69);
            internationalNames.put(69, context.getResources().getString(StringIds.IdioInter_my));
            nativeNames.put(69, context.getResources().getString(StringIds.IdioNacio_my));

            languageCodes.put(70, "ne");
            codeToIndex.put("ne", 70);
            internationalNames.put(70, context.getResources().getString(StringIds.IdioInter_ne));
            nativeNames.put(70, context.getResources().getString(StringIds.IdioNacio_ne));

            languageCodes.put(71, "no");
            codeToIndex.put("no", 71);
            internationalNames.put(71, context.getResources().getString(StringIds.IdioInter_no));
            nativeNames.put(71, context.getResources().getString(StringIds.IdioNacio_no));

            languageCodes.put(72, "ps");
            codeToIndex.put("ps", 72);
            internationalNames.put(72, context.getResources().getString(StringIds.IdioInter_ps));
            nativeNames.put(72, context.getResources().getString(StringIds.IdioNacio_ps));

            languageCodes.put(73, "fa");
            codeToIndex.put("fa", 73);
            internationalNames.put(73, context.getResources().getString(StringIds.IdioInter_fa));
            nativeNames.put(73, context.getResources().getString(StringIds.IdioNacio_fa));

            languageCodes.put(74, "pl");
            codeToIndex.put("pl", 74);
            internationalNames.put(74, context.getResources().getString(StringIds.IdioInter_pl));
            nativeNames.put(74, context.getResources().getString(StringIds.IdioNacio_pl));

            languageCodes.put(75, "pt");
            codeToIndex.put("pt", 75);
            internationalNames.put(75, context.getResources().getString(StringIds.IdioInter_pt));
            nativeNames.put(75, context.getResources().getString(StringIds.IdioNacio_pt));

            languageCodes.put(76, "pa");
            codeToIndex.put("pa", 76);
            internationalNames.put(76, context.getResources().getString(StringIds.IdioInter_pa));
            nativeNames.put(76, context.getResources().getString(StringIds.IdioNacio_pa));

            languageCodes.put(77, "otq");
            codeToIndex.put("otq", 77);
            internationalNames.put(77, context.getResources().getString(StringIds.IdioInter_otq));
            nativeNames.put(77, context.getResources().getString(StringIds.IdioNacio_otq));

            languageCodes.put(78, "ro");
            codeToIndex.put("ro", 78);
            internationalNames.put(78, context.getResources().getString(StringIds.IdioInter_ro));
            nativeNames.put(78, context.getResources().getString(StringIds.IdioNacio_ro));

            languageCodes.put(79, "ru");
            codeToIndex.put("ru", 79);
            internationalNames.put(79, context.getResources().getString(StringIds.IdioInter_ru));
            nativeNames.put(79, context.getResources().getString(StringIds.IdioNacio_ru));

            languageCodes.put(80, "sm");
            codeToIndex.put("sm", 80);
            internationalNames.put(80, context.getResources().getString(StringIds.IdioInter_sm));
            nativeNames.put(80, context.getResources().getString(StringIds.IdioNacio_sm));

            languageCodes.put(81, "gd");
            codeToIndex.put("gd", 81);
            internationalNames.put(81, context.getResources().getString(StringIds.IdioInter_gd));
            nativeNames.put(81, context.getResources().getString(StringIds.IdioNacio_gd));

            // Plain "sr" is paired with the srLatn resources, while the next entry, "sr-Cyrl",
            // uses the srCyrl ones; both codes are separate keys.
            languageCodes.put(82, "sr");
            codeToIndex.put("sr", 82);
            internationalNames.put(82, context.getResources().getString(StringIds.IdioInter_srLatn));
            nativeNames.put(82, context.getResources().getString(StringIds.IdioNacio_srLatn));

            // A distinct key from "sr" at 82, so codeToIndex gives 83 here and 82 for the shorter
            // code.
            languageCodes.put(83, "sr-Cyrl");
            codeToIndex.put("sr-Cyrl", 83);
            internationalNames.put(83, context.getResources().getString(StringIds.IdioInter_srCyrl));
            nativeNames.put(83, context.getResources().getString(StringIds.IdioNacio_srCyrl));

            languageCodes.put(84, "st");
            codeToIndex.put("st", 84);
            internationalNames.put(84, context.getResources().getString(StringIds.IdioInter_st));
            nativeNames.put(84, context.getResources().getString(StringIds.IdioNacio_st));

            languageCodes.put(85, "sn");
            codeToIndex.put("sn", 85);
            internationalNames.put(85, context.getResources().getString(StringIds.IdioInter_sn));
            nativeNames.put(85, context.getResources().getString(StringIds.IdioNacio_sn));

            languageCodes.put(86, "sd");
            codeToIndex.put("sd", 86);
            internationalNames.put(86, context.getResources().getString(StringIds.IdioInter_sd));
            nativeNames.put(86, context.getResources().getString(StringIds.IdioNacio_sd));

            languageCodes.put(87, "si");
            codeToIndex.put("si", 87);
            internationalNames.put(87, context.getResources().getString(StringIds.IdioInter_si));
            nativeNames.put(87, context.getResources().getString(StringIds.IdioNacio_si));

            languageCodes.put(88, "sk");
            codeToIndex.put("sk", 88);
            internationalNames.put(88, context.getResources().getString(StringIds.IdioInter_sk));
            nativeNames.put(88, context.getResources().getString(StringIds.IdioNacio_sk));

            languageCodes.put(89, "sl");
            codeToIndex.put("sl", 89);
            internationalNames.put(89, context.getResources().getString(StringIds.IdioInter_sl));
            nativeNames.put(89, context.getResources().getString(StringIds.IdioNacio_sl));

            languageCodes.put(90, "so");
            codeToIndex.put("so", 90);
            internationalNames.put(90, context.getResources().getString(StringIds.IdioInter_so));
            nativeNames.put(90, context.getResources().getString(StringIds.IdioNacio_so));

            languageCodes.put(91, "es");
            codeToIndex.put("es", 91);
            internationalNames.put(91, context.getResources().getString(StringIds.IdioInter_es));
            nativeNames.put(91, context.getResources().getString(StringIds.IdioNacio_es));

            languageCodes.put(92, "su");
            codeToIndex.put("su", 92);
            internationalNames.put(92, context.getResources().getString(StringIds.IdioInter_su));
            nativeNames.put(92, context.getResources().getString(StringIds.IdioNacio_su));

            languageCodes.put(93, "sw");
            codeToIndex.put("sw", 93);
            internationalNames.put(93, context.getResources().getString(StringIds.IdioInter_sw));
            nativeNames.put(93, context.getResources().getString(StringIds.IdioNacio_sw));

            languageCodes.put(94, "sv");
            codeToIndex.put("sv", 94);
            internationalNames.put(94, context.getResources().getString(StringIds.IdioInter_sv));
            nativeNames.put(94, context.getResources().getString(StringIds.IdioNacio_sv));

            languageCodes.put(95, "tg");
            codeToIndex.put("tg", 95);
            internationalNames.put(95, context.getResources().getString(StringIds.IdioInter_tg));
            nativeNames.put(95, context.getResources().getString(StringIds.IdioNacio_tg));

            languageCodes.put(96, "ta");
            codeToIndex.put("ta", 96);
            internationalNames.put(96, context.getResources().getString(StringIds.IdioInter_ta));
            nativeNames.put(96, context.getResources().getString(StringIds.IdioNacio_ta));

            languageCodes.put(97, "te");
            codeToIndex.put("te", 97);
            internationalNames.put(97, context.getResources().getString(StringIds.IdioInter_te));
            nativeNames.put(97, context.getResources().getString(StringIds.IdioNacio_te));

            languageCodes.put(98, "th");
            codeToIndex.put("th", 98);
            internationalNames.put(98, context.getResources().getString(StringIds.IdioInter_th));
            nativeNames.put(98, context.getResources().getString(StringIds.IdioNacio_th));

            languageCodes.put(99, "tr");
            codeToIndex.put("tr", 99);
            internationalNames.put(99, context.getResources().getString(StringIds.IdioInter_tr));
            nativeNames.put(99, context.getResources().getString(StringIds.IdioNacio_tr));

            languageCodes.put(100, "uk");
            codeToIndex.put("uk", 100);
            internationalNames.put(100, context.getResources().getString(StringIds.IdioInter_uk));
            nativeNames.put(100, context.getResources().getString(StringIds.IdioNacio_uk));

            languageCodes.put(101, "ur");
            codeToIndex.put("ur", 101);
            internationalNames.put(101, context.getResources().getString(StringIds.IdioInter_ur));
            nativeNames.put(101, context.getResources().getString(StringIds.IdioNacio_ur));

            languageCodes.put(102, "uz");
            codeToIndex.put("uz", 102);
            internationalNames.put(102, context.getResources().getString(StringIds.IdioInter_uz));
            nativeNames.put(102, context.getResources().getString(StringIds.IdioNacio_uz));

            languageCodes.put(103, "vi");
            codeToIndex.put("vi", 103);
            internationalNames.put(103, context.getResources().getString(StringIds.IdioInter_vi));
            nativeNames.put(103, context.getResources().getString(StringIds.IdioNacio_vi));

            languageCodes.put(104, "cy");
            codeToIndex.put("cy", 104);
            internationalNames.put(104, context.getResources().getString(StringIds.IdioInter_cy));
            nativeNames.put(104, context.getResources().getString(StringIds.IdioNacio_cy));

            languageCodes.put(105, "xh");
            codeToIndex.put("xh", 105);
            internationalNames.put(105, context.getResources().getString(StringIds.IdioInter_xh));
            nativeNames.put(105, context.getResources().getString(StringIds.IdioNacio_xh));

            languageCodes.put(106, "yi");
            codeToIndex.put("yi", 106);
            internationalNames.put(106, context.getResources().getString(StringIds.IdioInter_yi));
            nativeNames.put(106, context.getResources().getString(StringIds.IdioNacio_yi));

            languageCodes.put(107, "yo");
            codeToIndex.put("yo", 107);
            internationalNames.put(107, context.getResources().getString(StringIds.IdioInter_yo));
            nativeNames.put(107, context.getResources().getString(StringIds.IdioNacio_yo));

            languageCodes.put(108, "yua");
            codeToIndex.put("yua", 108);
            internationalNames.put(108, context.getResources().getString(StringIds.IdioInter_yua));
            nativeNames.put(108, context.getResources().getString(StringIds.IdioNacio_yua));

            // Last entry: index 109 makes languageCodes.size() equal 110 after a full load, which
            // bounds the range check and the select-all loop in selectIdioms.
            languageCodes.put(109, "zu");
            codeToIndex.put("zu", 109);
            internationalNames.put(109, context.getResources().getString(StringIds.IdioInter_zu));
            nativeNames.put(109, context.getResources().getString(StringIds.IdioNacio_zu));
        } catch (Exception ex) {
            // Logs the stack trace text and returns normally; entries put before the failure
            // remain, so callers cannot tell a partial load from a full one except by comparing
            // map sizes.
            ErrorLogger.logError("Error_MyLibG_IdiomasRef:CargarIdio", Log.getStackTraceString(ex));
        }
    }

    /**
     * Appends the chosen entries to the selection maps; it never clears them, so a second call
     * continues numbering from the current size instead of starting over. A null array, or one
     * whose first element is -1, selects the whole catalog; otherwise each element is a catalog
     * index. For example, {22, 91, 200, 22} with a full catalog gives selectedIndexes 0→22, 1→91,
     * 2→22 and selectedCodes 0→"en", 1→"es", 2→"en". selectedCodeToPosition ends as "en"→2,
     * "es"→1, and 200 is skipped.
     */
    public void selectIdioms(int[] indexes) {
        try {
            // The null check must come first so indexes[0] is not read on null; an empty array
            // makes indexes[0] throw, which the catch logs, and nothing is selected. Only the
            // first element is tested against -1; a -1 later in the array is just dropped by the
            // range check.
            if (indexes == null || indexes[0] == -1) {
                // Relies on catalog keys running without gaps from 0; after a full load and on
                // empty selection maps, each position equals its catalog index, so "en" ends at
                // position 22.
                for (int i = 0; i < languageCodes.size(); i++) {
                    // The new position is the map size before the put, so positions stay
                    // contiguous: 0 for the first entry, 1 for the second, and so on.
                    selectedIndexes.put(selectedIndexes.size(), i);
                    // Read after the put above, size() - 1 is the position just assigned, which
                    // ties the code to that same position.
                    selectedCodeToPosition.put(languageCodes.get(i), selectedIndexes.size() - 1);
                    // Uses selectedCodes.size() as the key, which equals the position used above
                    // only because the two maps are always grown together in this method.
                    selectedCodes.put(selectedCodes.size(), languageCodes.get(i));
                }
            } else {
                // Walks the caller's array in order, so selection positions follow array order,
                // not catalog order.
                for (int i = 0; i < indexes.length; i++) {
                    // Values below 0 or at least languageCodes.size() (110 after a full load) are
                    // skipped without logging, so the number of positions added can be smaller
                    // than the array length.
                    if (indexes[i] >= 0 && indexes[i] < languageCodes.size()) {
                        // Same positioning rule as the select-all branch: the key is the current
                        // size, so appended entries never overwrite earlier ones.
                        selectedIndexes.put(selectedIndexes.size(), indexes[i]);
                        // A duplicate catalog index overwrites this code's earlier position, so
                        // the map keeps the last one; with {5, 5} the code at index 5 maps to
                        // position 1, while selectedIndexes holds both 0 and 1.
                        selectedCodeToPosition.put(languageCodes.get(indexes[i]), selectedIndexes.size() - 1);
                        // Kept in step with selectedIndexes so that position n in both maps refers
                        // to the same chosen entry.
                        selectedCodes.put(selectedCodes.size(), languageCodes.get(indexes[i]));
                    }
                }
            }
        } catch (Exception ex) {
            // Any exception, including the one from an empty array, ends the selection at that
            // point; entries added before it stay in the three maps.
            ErrorLogger.logError("Error_MyLibG_IdiomasRef:CargarIdioSelec", Log.getStackTraceString(ex));
        }
    }
}
