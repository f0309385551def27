/*
 * Fills the inherited AppParams fields with this app's fixed values in the constructor; nothing
 * else in the class reads or changes them.
 */
package app.game;

import params.AppParams;

/**
 * This app's parameters for GestorApp. The settings keys are positional: never reorder them, and
 * add new ones at the end. The encoded server addresses are not in the tree, so they are empty.
 */
public class AppConfig extends AppParams {
    public AppConfig() {
        appName = "TheTeacherLearnAdd";
        appVersion = "1.0";
        refVersion = 1;                 //codigo de version
        dbVersion = 1;                  //version de la base de datos
        forceConfigUpdate = false;      //no reiniciar las opciones al cambiar de version
        releaseDate = "1/1/2024";
        dataDirSuffix = "";
        externalDirSuffix = "";
        encodedUrlK = encodedUrlL = encodedUrlO = encodedUrlP = encodedUrlQ = encodedUrlR = "";
        autoPublicGatewayPath = "/AutoPubli/AutoPubli.php";
        autoPublicDirName = "/AutoPubli";
        xmlFormatTag = "IAPXML";
        // Each key pairs with the default at the same index in settingDefaults, so both arrays
        // must keep the same length, 18 entries now; e.g. "VolSonido" at index 3 defaults to "75"
        // and "VolMusica" at index 4 to "10".
        settingKeys = new String[]{"ValorarApp", "TemaApp", "Idioma", "VolSonido", "VolMusica",
                "VerifDescTodosArchivos", "ConfigTipoCal", "ConfigNumDigCal", "ConfigIncogCal", "ConfigTimeCal",
                "ConfFallosPerm", "ConfTipoNum", "TamMyCalHoriz", "TamMyCalVert", "NTabla", "TablaConseAle",
                "UltPosInterfazPubli", "OpTuto"};
        settingDefaults = new String[]{"1", "0", "0", "75", "10",
                "1", "0", "1", "0", "-1",
                "-1", "-1", "-1", "-1", "1", "0",
                "0", "0"};
    }
}
