/*
 * Switches the app's resource locale at runtime and remembers the chosen code in the static
 * currentLanguage. setLanguageByIndex turns a list position into a code through an IdiomRef, then
 * either calls applyLanguage or, for "auto" or an unresolved position, restores the default
 * locale. applyLanguage maps certain codes to the base language codes it passes to Locale and
 * updates the Resources configuration of the given Context.
 */
package app.idiom;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;

import logging.ErrorLogger;

import java.util.Locale;

public class LanguageSwitcher
{
    /**
     * Holds the code as chosen, before any mapping, or "auto" for the system default.
     */
    public static String currentLanguage = "auto";

    public static void setLanguageByIndex(Context pConsola, int pPos, IdiomRef idiomasRef)
    {
        String finalCodeLang = null;

        try
        {
            //A missing reference is reported as an error
            if (idiomasRef == null)
                throw new NullPointerException();

            try
            {
                // pPos indexes selectedIndexes, whose value is then looked up in languageCodes; an
                // out-of-range pPos leaves the code null and selects the default branch.
                if ((pPos >= 0)&&(pPos < idiomasRef.selectedIndexes.size()))
                    finalCodeLang = idiomasRef.languageCodes.get(idiomasRef.selectedIndexes.get(pPos));
            }
            catch (Exception e)
            {
                ErrorLogger.logError("Error_MyLibG_IdiomasRef:ObtMapListRef_SiglasRefIdio", Log.getStackTraceString(e));
            }

            // The "auto" branch resets currentLanguage and puts the system's default locale back
            // into the resources' configuration.
            if ((finalCodeLang != null)&&(!finalCodeLang.equals("auto")))
            {
                //Set language
                applyLanguage(pConsola, finalCodeLang);
            }
            else
            {
                //Set system default language
                LanguageSwitcher.currentLanguage = "auto";
                // Writes the default locale into the current configuration and pushes it back
                // through updateConfiguration.
                Resources res = pConsola.getResources();
                Configuration conf = res.getConfiguration();
                conf.locale = Locale.getDefault();
                res.updateConfiguration(conf, res.getDisplayMetrics());
            }
        }
        catch (Exception e)
        {
            ErrorLogger.logError("Error_MyLibG_Idiomas:CambiarIdiomaDisp", Log.getStackTraceString(e));
        }
    }

    public static String systemLanguage()
    {
        return(Locale.getDefault().toString());
    }

    /**
     * Maps a fixed list of codes to the base language codes used for Locale, e.g. "sr-Cyrl" gives
     * "sr" and "he" gives "iw"; other codes come back unchanged, and a null code is logged and
     * returned as null.
     */
    public static String mapLanguageCode(String siglasIdio)
    {
        String langName;
        String[] adaptedCodes = {"bs-Latn", "zh-CHS", "zh-CHT", "he", "mww", "sr-Latn", "sr-Cyrl"};

        langName = siglasIdio;
        try
        {
            for (int i = 0; i < 7; i++)
            {
                if (siglasIdio.equals(adaptedCodes[i]))
                {
                    if (i == 0)//bs-Latn
                        langName = "bs";
                    else if ((i >= 1)&&(i <= 2))//zh-CHS, zh-CHT
                        langName = "zh";
                    else if (i == 3)//he
                        langName = "iw";
                    else if (i == 4)//mww
                        langName = "hmn";
                    else if ((i >= 5)&&(i <= 6)) //sr-Latn sr-Cyrl
                        langName = "sr";

                    break;
                }
            }
        }
        catch (Exception e)
        {
            ErrorLogger.logError("Error_MyLibG_Idiomas:ModCodIdio", Log.getStackTraceString(e));
        }

        return(langName);
    }

    public static void applyLanguage(Context pConsola, String newLanguage)
    {
        try
        {
            // zh-CN and zh-TW are handled before mapLanguageCode, which covers only zh-CHS and
            // zh-CHT; all four end as "zh" with the region dropped, while currentLanguage keeps
            // the unmapped code.
            LanguageSwitcher.currentLanguage = newLanguage;
            //Set language
            if ((newLanguage.equals("zh-CN"))||(newLanguage.equals("zh-TW")))
                newLanguage = "zh";//Mandarin Chinese
            else
                newLanguage = LanguageSwitcher.mapLanguageCode(newLanguage);
            // Built from a language alone, so no country part is set.
            Locale mLocale = new Locale(newLanguage);
            Resources res = pConsola.getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            conf.locale = mLocale;
            res.updateConfiguration(conf, dm);
        }
        catch (Exception e)
        {
            ErrorLogger.logError("Error_MyLibG_Idiomas:CambIdioma", Log.getStackTraceString(e));
        }
    }
}
