/*
 * Holds string key/value pairs plus a second map from positions 0, 1, 2 and so on to keys in
 * first-insertion order, so values can be written as one semicolon-separated string and read back
 * by position. Both constructors and put give a key a position only when it is new; later writes
 * overwrite the value but keep that position. serialize walks positions from 0 and joins the
 * values, and parseConfig splits such a string and assigns each piece to the key at the same
 * position.
 */
package app.collections;

import android.util.Log;

import logging.ErrorLogger;

import java.util.HashMap;

public class StringMap
{
    public HashMap<String, String> pairs;
    /**
     * Positions stay dense from 0 because a new key always takes the next free number.
     */
    public HashMap<Integer, String> keys;//Key order, used for serialization and parsing

    public StringMap()
    {
        //Constructor without data
        try
        {
            this.pairs = new HashMap<String, String>();
            this.keys = new HashMap<Integer, String>();
        }
        catch (Exception e)
        {
            ErrorLogger.logError("Error_MyLibG_MapDat_StrStr:MapDat_StrStr", Log.getStackTraceString(e));
        }
    }

    /**
     * Pairs keys and values by index: null keys are skipped, keys past the end of the value array
     * get "", and a repeated key keeps its first position but takes the later value. Keys {a,b,a}
     * with values {1,2} give positions a then b, and pairs a="" and b=2.
     */
    public StringMap(String[] keyArray, String[] valueArray)
    {
        //Constructor with data

        int keyStringIndex;

        try
        {
            this.pairs = new HashMap<String, String>();
            this.keys = new HashMap<Integer, String>();

            //Checking more values than keys
            //Checking if the key is already stored in pairs to avoid store 2 times the keys
            int valorX, valorY;
            valorX = keyArray.length;
            valorY = valueArray.length;
            keyStringIndex = 0;
            for (int i = 0; i < valorX; i++)
            {
                String elementKey = keyArray[i];
                if (elementKey != null)
                {
                    if (!this.pairs.containsKey(elementKey))
                    {
                        this.keys.put(keyStringIndex, elementKey);//Exchange by key pos do not duplicate if the key exists
                        keyStringIndex++;
                    }
                    if (i >= valorY)
                        this.pairs.put(elementKey, "");
                    else
                        this.pairs.put(elementKey, valueArray[i]);
                }
            }
        }
        catch (Exception e)
        {
            ErrorLogger.logError("Error_MyLibG_MapDat_StrStr:MapDat_StrStr", Log.getStackTraceString(e));
        }
    }

    /**
     * Values are joined in position order, each followed by ';', so a=x, b=y gives "x;y;"; a null
     * value is written as the text null.
     */
    public String serialize()
    {
        //Get the config. string to store in the config. file for example
        String valor, key;

        //Data serialization
        valor = "";
        try
        {
            int tamKeys = this.pairs.size();
            for (int i = 0; i < tamKeys; i++)
            {
                key = this.keys.get(i);
                valor = valor + this.pairs.get(key) + ";";
            }
        }
        catch (Exception e)
        {
            ErrorLogger.logError("Error_MyLibG_MapDat_StrStr:ObtCadConfAct", Log.getStackTraceString(e));
        }

        return(valor);
    }

    /**
     * A null key is ignored; an existing key keeps its position and only its value changes, while
     * a new key takes the next position.
     */
    public void put(String pKey, String pValue)
    {
        //Insert values
        if (pKey != null)
        {
            try
            {
                if ((this.pairs != null)&&(this.pairs.containsKey(pKey)))
                    this.pairs.put(pKey, pValue);
                else if (this.pairs != null)
                {
                    this.pairs.put(pKey, pValue);
                    if(this.keys != null)
                        this.keys.put(this.keys.size(),pKey);
                }
            }
            catch (Exception e)
            {
                ErrorLogger.logError("Error_MyLibG_MapDat_StrStr:InsertValor", Log.getStackTraceString(e));
            }
        }
    }

    /**
     * Keys must be registered before parsing, since pieces past the known positions are ignored.
     * split drops trailing empty pieces, so "x;;" updates only the first key and leaves the second
     * unchanged.
     */
    public boolean parseConfig(String pCadConfig)
    {
        //Parse the config string (read from a config file for example)
        String[] elem;
        boolean correcto;

        //Parse the config string
        correcto = false;
        try
        {
            if ((pCadConfig != null)&&(pCadConfig.length() > 0))
            {
                elem = pCadConfig.split(";");
                int elemLength = elem.length;
                for(int i = 0; i < elemLength; i++)
                {
                    if((this.keys != null)&&(this.keys.containsKey(i)))
                        this.pairs.put(this.keys.get(i), elem[i]);
                }
            }
            // Reached for null or empty input as well, leaving values unchanged and still
            // reporting success.
            correcto = true;
        }
        catch (Exception e)
        {
            ErrorLogger.logError("Error_MyLibG_MapDat_StrStr:CargarCadConf", Log.getStackTraceString(e));
        }

        return(correcto);
    }

    /**
     * Returns null for an absent key as well as for one stored with a null value.
     */
    public String get(String pKey)
    {
        //Get a value by programmer's keys constants
        String valor;

        valor = null;
        try
        {
            if ((this.pairs != null)&&(this.pairs.containsKey(pKey)))
                valor = this.pairs.get(pKey);
        }
        catch (Exception e)
        {
            ErrorLogger.logError("Error_MyLibG_MapDat_StrStr:ObtValKey ("+pKey+")", Log.getStackTraceString(e));
        }

        return(valor);
    }
}
