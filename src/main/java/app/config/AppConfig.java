/*
 * Builds a StringMap from parallel key and default arrays, then sets playStoreEnabled from the
 * project name. Names in the plain list, and the bases GameAbc, Game123, GameAbcQuiz and
 * Game123Quiz, set it true. Their _Ext and _SP variants set it false. Any other name keeps the
 * field's default of true.
 */
package app.config;

import android.util.Log;

import app.collections.StringMap;

import logging.ErrorLogger;

public class AppConfig extends StringMap
{
    //CONFIG APP
    public String configName="";        //Nombre del proyecto
    //PLAYSTORE
    public boolean playStoreEnabled=true;//Indica si es la version de PlayStore
    //DEBUG
    public boolean syncConnected=false;

    /**
     * A null cfName makes the first equals call throw. The catch logs it, and playStoreEnabled
     * stays true.
     */
    public AppConfig( String cfName, String[] keys, String[] defaults ) {
        super( keys, defaults );

        ErrorLogger.log("IniConstruc");
        configName     = cfName;
        ErrorLogger.log("VerifAppPlayStore");
        try{//CONFIG PLAYSTORE

            if(
                configName.equals("CryptApp")  ||
                configName.equals("XplorApp")  ||
                configName.equals("InstantTraductor") ||
                configName.equals("TheTranslationMultiLanguage") ||
                configName.equals("CamTraductor")  ||
                configName.equals("CalendarNotes") ||
                configName.equals("FlashLight")
                )
            {

                // This is the same value as the default, so these names end up like unlisted ones.
                playStoreEnabled=true;
            }//</opciones>

            // The _Ext variants turn playStoreEnabled off, e.g. "CryptApp_Ext" gives false while
            // "CryptApp" gives true.
            if(
                configName.equals("CryptApp_Ext")  ||
                configName.equals("XplorApp_Ext")  ||
                configName.equals("InstantTraductor_Ext") ||
                configName.equals("TheTranslationMultiLanguage_Ext") ||
                configName.equals("CamTraductor_Ext")  ||
                configName.equals("CalendarNotes_Ext") ||
                configName.equals("FlashLight_Ext")
                )
            {
                playStoreEnabled=false;
            }

            // Names are compared exactly and case-sensitively, so "gameabc" or "GameAbc_sp" match
            // nothing and keep true. Each base/variant pair is its own if-else, independent of the
            // blocks around it.
            if(
                configName.equals("GameAbc")
                )
            {
                playStoreEnabled=true;
            } else
            if(
                configName.equals("GameAbc_SP")
                )
            {
                playStoreEnabled=false;
            }

            if(
                configName.equals("Game123")
            )
            {
                playStoreEnabled=true;
            } else
            if(
                configName.equals("Game123_SP")
            )
            {
                playStoreEnabled=false;
            }

            if(
                configName.equals("GameAbcQuiz")
            )
            {
                playStoreEnabled=true;
            } else
            if(
                configName.equals("GameAbcQuiz_SP")
            )
            {
                playStoreEnabled=false;
            }

            if(
                configName.equals("Game123Quiz")
            )
            {
                playStoreEnabled=true;
            } else
            if(
                configName.equals("Game123Quiz_SP")
            )
            {
                playStoreEnabled=false;
            }

        }catch(Exception e ){
            // The object is still built, with whatever playStoreEnabled held when the exception
            // was thrown.
            ErrorLogger.logError("Error_MyLibGestorApps_ConfigApp:VerifAppPlayStore", Log.getStackTraceString(e));
        }
    }
}
