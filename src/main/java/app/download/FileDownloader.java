/*
 * Downloads one URL into a file through an HttpSyncClient and reports the outcome through
 * onResult, which is empty here, so a subclass must override it to see results. download builds
 * Host, Connection and Accept-Encoding headers, creates an anonymous client whose onStateChanged
 * handles state 5 by checking the status header and writing the response bytes to
 * pCadRuta/pFileName, and then submits the request. A negative state is passed on unchanged, and
 * other states produce no call.
 */
package app.download;

import android.util.Log;

import app.util.FileUtils;

import logging.ErrorLogger;

import java.io.File;

public class FileDownloader
{
    public HttpSyncClient clienteSSHTTP;
    public String path;

    /**
     * Receives 5 after a written file, -101 when the status check or the write fails, or the
     * client's own negative state.
     */
    public void onResult(int pResult)
    {

    }

    public FileDownloader()
    {
        this.clienteSSHTTP = null;
        this.path = "";
    }

    /**
     * pPath is kept in path and passed to submitRequest along with pUrl.
     */
    public void download(String pUrl, String pPath, final String pCadRuta, final String pFileName)
    {
        try
        {
            String domPagWeb;
            this.path = pPath;

            //Create the header array
            String[] arrayKeys = new String[] {"Host", "Connection", "Accept-Encoding"};

            //Domain extraction to put in the host header
            domPagWeb = "";
            int pos2 = pUrl.indexOf("http://");
            if (pos2 == 0)
                domPagWeb = pUrl.substring(7).split("/")[0];
            else
            {
                pos2 = pUrl.indexOf("https://");
                if (pos2 == 0)
                    domPagWeb = pUrl.substring(8).split("/")[0];
            }

            String[] arrayVals = new String[] {domPagWeb, "keep-alive", "gzip, deflate"};
            this.clienteSSHTTP = new HttpSyncClient()
            {
                @Override
                public void onStateChanged(int resultch)
                {
                    try
                    {
                        if (resultch == 5)
                        {
                            boolean correcto = false;
                            if (this.responseHeaders.containsKey("EstHeader"))
                            {
                                // indexOf > 0 needs "200" after the first character, as in a
                                // status line like "HTTP/1.1 200 OK".
                                if (this.responseHeaders.get("EstHeader").indexOf("200") > 0)
                                {
                                    byte[] elem = this.responseBytes;
                                    String destinyFile = pCadRuta + "/" + pFileName;
                                    //Create the file if needed, then write the received bytes
                                    File localFile = null;
                                    try
                                    {
                                        localFile = new File(destinyFile);

                                        // Re-checking exists after creation keeps a failed
                                        // creation from counting as success.
                                        if (!localFile.exists())
                                            FileUtils.createFileIfMissing(destinyFile);

                                        // Only a file written whole counts as a download
                                        correcto = localFile.exists() && FileUtils.writeBytesToFile(elem, localFile, false);
                                    }
                                    catch (Exception e)
                                    {
                                        ErrorLogger.logError("Error_MyLibG_MLG_Files:CpCadTextFile 8", Log.getStackTraceString(e));
                                    }
                                }
                            }

                            // -101 means EstHeader was missing or did not contain "200", or the
                            // file could not be written.
                            if (!correcto)
                                FileDownloader.this.onResult(-101);
                            else
                                FileDownloader.this.onResult(resultch);
                        }
                        else if (resultch < 0)
                            FileDownloader.this.onResult(resultch);
                    }
                    catch (Exception e)
                    {
                        ErrorLogger.logError("Error_DescargaFileNet:DescargaFileRed->ListenerSSHTTP", Log.getStackTraceString(e));
                    }
                }
            };
            this.clienteSSHTTP.setWorkerTimeout(10);
            this.clienteSSHTTP.setSocketTimeout(10);
            // Header names and values go as parallel arrays matched by index.
            this.clienteSSHTTP.submitRequest(pUrl, pPath, 1, null, null, arrayKeys, arrayVals);
        }
        catch (Exception e)
        {
            ErrorLogger.logError("Error_DescargaFileNet:DescargaFileRed", Log.getStackTraceString(e));
        }
    }
}
