/*
 * Extracts repeated records from an XML-like string by plain text search: every
 * <tagName>...</tagName> block becomes one record, and inside each block the text between <t> and
 * </t> for each name t in tags becomes that record's value for t. parseXml first collects the
 * block bodies, then replaces records with an array sized to the block count and fills one HashMap
 * per block. load runs parseXml and logs anything it throws.
 */
package app.collections;

import android.util.Log;

import logging.ErrorLogger;

import java.util.Arrays;
import java.util.HashMap;

public class XmlRecordList
{
    public String tagName;
    public String[] tags;
    public HashMap<String, String>[] records;

    public final void parseXml(String pXml)
    {
        int pos1, pos2, elementLength, posMin, j, tagsSize;
        String elem;
        boolean done;
        String[] phrases;

        elementLength = pXml.length();
        tagsSize = this.tags.length;
        phrases = new String[10];

        if (elementLength > 0)
        {
            try
            {
                pos1 = 0;
                j = 0;
                posMin = 0;
                done = false;
                while (!done)
                {
                    // Each search starts at the previous closing tag, so blocks are taken in order
                    // without reuse.
                    pos1 = pXml.indexOf("<" + this.tagName + ">", posMin);
                    if (pos1 != -1)
                    {
                        // A missing closing tag gives -1 here, so the substring below throws and
                        // the error is logged with records left as they were.
                        posMin = pXml.indexOf("</" + this.tagName + ">", pos1);
                        if (j >= phrases.length)
                            phrases = Arrays.copyOf(phrases, j*2);

                        // The body starts past '<', the name and '>', hence the name length plus
                        // 2.
                        phrases[j] = pXml.substring(pos1 + this.tagName.length() + 2, posMin);
                        j++;
                    }
                    else
                    {
                        phrases = Arrays.copyOf(phrases, j);
                        done = true;
                    }
                }

                HashMap<String, String>[] oldRecords = this.records;
                this.records = new HashMap[j];
                if (oldRecords != null)
                {
                    try
                    {
                        System.arraycopy(oldRecords, 0, this.records, 0, Math.min(oldRecords.length, j));
                    }
                    catch (Exception e)
                    {

                    }
                }

                for (int i = 0; i < j; i++)
                {
                    this.records[i] = new HashMap<String, String>();
                }

                for (int i = 0; i < j; i++)
                {
                    for (int p = 0; p < tagsSize; p++)
                    {
                        // A field is the text between the first <t> and the next </t>; for "id" in
                        // "<id>7</id>", pos1 becomes 4 and pos2 5, giving "7".
                        pos1 = phrases[i].indexOf("<"+this.tags[p]+">",0);
                        pos2 = phrases[i].indexOf("</"+this.tags[p]+">",pos1);
                        pos1 = pos1 + this.tags[p].length() + 2;

                        elem = phrases[i].substring(pos1, pos2);
                        this.records[i].put(this.tags[p], elem);
                    }
                }
            }
            catch (Exception e)
            {
                ErrorLogger.logError("Error_MyLibG_Lista_ListXml:ExtCadXml", Log.getStackTraceString(e)+
                        "Error_CadXml: > " + pXml + " <");
            }
        }
    }

    /**
     * records starts as three empty slots until the first parse replaces it.
     */
    public XmlRecordList(String pTagName, String[] pTagList)
    {
        this.tagName = pTagName;
        this.tags = pTagList;
        records = new HashMap[3];
    }

    public void load(String pXmlData)
    {
        try
        {
            this.parseXml(pXmlData);
        }
        catch (Exception e)
        {
            ErrorLogger.logError("Error_MyLibG_Lista_ListXml:LeerXml", Log.getStackTraceString(e));
        }
    }
}
