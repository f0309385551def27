/*
 * Keeps a growable array of strings whose first size slots hold the entries, with optional sorted
 * insertion and duplicate rejection selected through the order and unique fields. add grows the
 * array, finds where the key belongs, shifts later entries right and writes into slot size, while
 * indexOf and get read only the live slots. setAll swaps in a caller's array and recounts size
 * from its non-null elements.
 */
package app.collections;

import android.util.Log;

import logging.ErrorLogger;

import java.util.Arrays;

public class StringList
{
    /**
     * Count of live entries; slots from size up to items.length are spare capacity.
     */
    public int size;
    public String[] items;
    /**
     * Only 0, 1 and 2 let add store anything; any other value makes every add return false.
     */
    public int order;//0-->Default 1-->Ascending 2-->Descending
    /**
     * Any value other than 0 or 1 also makes every add return false.
     */
    public int unique;//0-->No 1-->Yes

    public StringList()
    {
        ErrorLogger.log("+++ List1Dim_Int +++");
        this.size = 0;
        this.items = new String[10];
        this.order = 0;
        this.unique = 0;
    }

    /**
     * Linear search with equals over the live entries, returning the first matching index or -1
     * when absent.
     */
    public int indexOf(String key)
    {
        int pos;

        ErrorLogger.log("+++ VerifListContVal +++");
        pos = -1;
        try
        {
            for (int i = 0; i < this.size; i++)
            {
                if (this.items[i].equals(key))
                {
                    pos = i;
                    break;
                }
            }
        }
        catch (Exception e)
        {
            ErrorLogger.logError("Error_MyLibG_List1Dim:VerifListContVal", Log.getStackTraceString(e));
        }

        return(pos);
    }

    /**
     * Returns null instead of throwing for any position outside 0 to size-1.
     */
    public String get(int pPos)
    {
        String valor;

        valor = null;
        if ((pPos >= 0)&&(pPos < this.size))
            valor = this.items[pPos];

        return(valor);
    }

    /**
     * Adopts the given array itself as storage, not a copy; size becomes its non-null count, so
     * {"a", null, "b"} gives 2.
     */
    public void setAll(String[] pNewData)
    {
        int valItem;

        try
        {
            this.items = pNewData;
            valItem = 0;
            for (int i = 0; i < pNewData.length; i++)
            {
                if (pNewData[i] != null)
                    valItem++;
            }
            this.size = valItem;
        }
        catch (Exception e)
        {

        }
    }

    public boolean add(String pKey)
    {
        int pos;
        boolean valorSet;

        ErrorLogger.log("+++ setElemList +++");
        valorSet = false;
        try
        {
            // Grows while one spare slot still remains, by 25 below 100 entries, 100 below 1000
            // and 300 after; the starting ten slots become 34 once size reaches 9.
            if (this.size >= this.items.length - 1)
            {
                if (this.size < 100)
                    this.items = Arrays.copyOf(this.items, this.size + 25);
                else if ((this.size >= 100)&&(this.size < 1000))
                    this.items = Arrays.copyOf(this.items, this.size + 100);
                else if (this.size >= 1000)
                    this.items = Arrays.copyOf(this.items, this.size + 300);
            }

            //Position Asc
            pos = -1;
            // Ascending mode picks the first entry strictly greater than the key, so an equal key
            // lands after existing equal ones; -1 means append at the end.
            if (this.order == 1)
            {
                for (int i = 0; i < this.size; i++)
                {
                    if (this.items[i].compareTo(pKey) > 0)
                    {
                        pos = i;
                        break;
                    }
                }
            }

            //Position Desc
            if (this.order == 2)
            {
                for (int i = 0; i < this.size; i++)
                {
                    if (this.items[i].compareTo(pKey) < 0)
                    {
                        pos = i;
                        break;
                    }
                }
            }

            //Verify uniques
            boolean isOnTheList = false;
            if (this.unique == 1)
            {
                for (int i = 0; i < this.size; i++)
                {
                    if (this.items[i].equals(pKey))
                    {
                        isOnTheList = true;
                        break;
                    }
                }
            }

            if (((this.order == 0)||(this.order == 1)||(this.order == 2))&&((this.unique == 0)||((this.unique == 1)&&(!isOnTheList))))
            {
                if ((order == 1)&&(pos != -1))
                {
                    // Shifts by swapping: each slot from pos takes the carried value and hands its
                    // old one on. With {a,c,d} and key b, pos is 1, the slots become a,b,c and d
                    // is carried out to be appended.
                    for (int ins2 = pos; ins2 < this.size; ins2++)
                    {
                        String chg = this.items[ins2];
                        this.items[ins2] = pKey;
                        pKey = chg;
                    }
                }

                if ((order == 2)&&(pos != -1))
                {
                    for (int ins2 = pos; ins2 < this.size; ins2++)
                    {
                        String chg = this.items[ins2];
                        this.items[ins2] = pKey;
                        pKey = chg;
                    }
                }

                // Holds the new key when nothing had to move, otherwise the displaced last entry;
                // the growth step ensures this slot exists.
                this.items[size] = pKey;
                this.size++;
                valorSet = true;
            }
        }
        catch (Exception e)
        {
            ErrorLogger.logError("Error_MyLibG_List1Dim:setElemList", Log.getStackTraceString(e));
        }

        return(valorSet);
    }
}
