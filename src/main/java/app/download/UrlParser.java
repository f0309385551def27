package app.download;

import android.util.Log;

import java.net.InetAddress;

import logging.ErrorLogger;

/**
 * Splits a URL into its origin (scheme prefix, host and port as given), an IPv4 host and a port.
 */
public class UrlParser
{
    public String origin;
    public String host;
    public int port = 80;
    /**
     * Set from the scheme; decides whether a missing or out-of-range port becomes 80 or 443.
     */
    public boolean secure;
    
    public boolean parseUrl(String pUrl)
    {
        try
        {
            String[] canalIP;
            int pos, pos2;

            // Only a prefix at position 0 counts as a scheme.
            pos = pUrl.indexOf("http://");
            if (pos == 0)
            {
                this.origin = "http://";
                pUrl = pUrl.substring(7);
                this.secure = false;
            }
            else
            {
                pos = pUrl.indexOf("https://");
                if (pos == 0)
                {
                    this.origin = "https://";
                    pUrl = pUrl.substring(8);
                    this.secure = true;
                }
                else
                {
                    // No scheme prefix: a plain address, kept as it is
                    this.origin = "";
                    this.secure = false;
                }
            }

            canalIP = pUrl.split(":");
            if (canalIP.length == 2)
            {
                //Devolver anterior pero especificando el puerto
                if (!this.isIpv4(canalIP[0]))
                {
                    boolean esValida = false;
                    // A name is resolved and its address bytes masked with 0xFF so each prints as
                    // 0 to 255, e.g. byte -64 becomes 192; a 16-byte IPv6 result joins into a
                    // string longer than 15 and fails isIpv4.
                    InetAddress inetAddress = InetAddress.getByName(canalIP[0]);
                    byte[] addrArr = inetAddress.getAddress();
                    this.host = "";
                    for (int i = 0; i < addrArr.length; i++)
                    {
                        if (i > 0)
                            this.host += ".";
                        this.host += String.valueOf(addrArr[i] & 0xFF);
                    }

                    if (this.isIpv4(this.host))
                    {
                        esValida = true;
                        // origin keeps the name as written, while host holds the resolved dotted
                        // address.
                        this.origin += canalIP[0];
                    }
                    if (!esValida)
                    {
                        this.origin = null;
                        this.host = null;
                        this.port = 80;
                        return(false);
                    }
                }
                else
                {
                    this.origin += canalIP[0];
                    this.host = canalIP[0];
                    //Throws for an unresolvable host
                    InetAddress.getByName(this.host);
                }
                // A non-numeric port text is ignored and the scheme's default port is used
                // instead.
                if (ErrorLogger.checkNumeric(canalIP[1]) == 1)
                {
                    pos2 = Integer.valueOf(canalIP[1]).intValue();
                    // Out-of-range ports fall back to 80/443 and are not appended to origin.
                    if ((pos2 >= 0)&&(pos2 <= 65535))
                    {
                        this.port = pos2;
                        this.origin += ":" + canalIP[1];
                    }
                    else
                    {
                        if (!this.secure)
                            this.port = 80;
                        else
                            this.port = 443;
                    }
                }
                else
                {
                    if (!this.secure)
                        this.port = 80;
                    else
                        this.port = 443;
                }
                return(true);
            }
            else if (canalIP.length == 1)
            {
                // Same steps as the two-part case but with no port part, so the port always
                // follows the scheme.
                if (!this.isIpv4(canalIP[0]))
                {
                    boolean esValida = false;
                    InetAddress inetAddress = InetAddress.getByName(canalIP[0]);
                    byte[] addrArr = inetAddress.getAddress();
                    this.host = "";
                    for (int i = 0; i < addrArr.length; i++)
                    {
                        if (i > 0)
                            this.host += ".";
                        this.host += String.valueOf(addrArr[i] & 0xFF);
                    }

                    if (this.isIpv4(this.host))
                    {
                        esValida = true;
                        this.origin += canalIP[0];
                    }
                    if (!esValida)
                    {
                        this.origin = null;
                        this.host = null;
                        this.port = 80;
                        return(false);
                    }
                }
                else
                {
                    this.origin += canalIP[0];
                    this.host = canalIP[0];
                    //Throws for an unresolvable host
                    InetAddress.getByName(this.host);
                }
                if (!this.secure)
                    this.port = 80;
                else
                    this.port = 443;
                return(true);
            }
            else
            {
                // Reached for three or more parts; origin and host are cleared and the port
                // follows the scheme.
                this.origin = null;
                this.host = null;
                if (!this.secure)
                    this.port = 80;
                else
                    this.port = 443;
                return(false);
            }
        }
        catch (Exception e)
        {
            // Any exception, such as an unresolvable name, is logged and reported as false, and
            // the fields keep whatever was set before it.
            ErrorLogger.logError("Error_MyLibGNet_MyNet:Link", Log.getStackTraceString(e));
        }
        return(false);
    }

    /**
     * Checks shape: length 7 to 15 and four dot-separated parts, each accepted by checkNumeric.
     */
    public boolean isIpv4(String direccion)
    {
        boolean esValida = false;
        try
        {
            if ((direccion.length() >= 7)&&(direccion.length() <= 15))
            {
                String[] num = direccion.split("\\.");
                if (num.length == 4)
                {
                    esValida = true;
                    for (int j = 0; j < 4; j++)
                    {
                        if (ErrorLogger.checkNumeric(num[j]) != 1)
                        {
                            esValida = false;
                            break;
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            ErrorLogger.logError("Error_MyLibGNet_MyNet:VerifIp", Log.getStackTraceString(e));
        }
        return(esValida);
    }
}
