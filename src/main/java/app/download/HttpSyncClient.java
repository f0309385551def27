/*
 * Sends one HTTP/1.1 GET or form POST over a raw plain or TLS socket on a background thread, then
 * parses the reply by hand. submitAsync resets the previous result and starts a thread that runs
 * doRequest. doRequest writes the request line and headers, then passes the input stream to
 * readResponse. readResponse fills responseHeaders and stores the body in responseBytes, undoing
 * chunked transfer coding and gzip. Progress is reported through the numeric state field and
 * onStateChanged: 11, 2, 3, 4 and 5 mark the steps, and negative values mark the step that failed.
 * TimeoutMonitor and startSocketWatchdog share running and socketTimerState with the worker to
 * bound how long a request may take.
 */
package app.download;

import android.os.SystemClock;
import android.util.Log;

import logging.ErrorLogger;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class HttpSyncClient extends UrlParser {
    /**
     * Headers of the latest request, cleared by submitAsync and filled by doRequest, including the
     * Content-Length and Content-Type it adds for POST.
     */
    public HashMap<String, String> requestHeaders;
    /**
     * Parsed reply headers: the status line is kept under "EstHeader" and lines without a colon
     * under "CadDezconocida". A repeated header name keeps only its last value.
     */
    public HashMap<String, String> responseHeaders;
    /**
     * TimeoutMonitor interrupts this thread and sets it back to null when its limit passes, but
     * only if it is not null.
     */
    public Thread workerThread = null;
    /**
     * 1 after construction, 11 when queued, 2 on the worker, 3 when connected, 4 when the request
     * is sent and 5 when the reply is read; negative values are failures.
     */
    public int state = 0;
    /**
     * Decoded body: null from submitAsync until readResponse succeeds, and a single zero byte
     * after a failed gzip decode.
     */
    public byte[] responseBytes = null;
    /**
     * Seconds TimeoutMonitor allows, kept between 1 and 599 by setWorkerTimeout.
     */
    public int workerTimeout = 40;
    /**
     * Stays 1 while a request runs; TimeoutMonitor sets it to 0 on timeout and doRequest sets it
     * to -1 when done. Both watcher loops stop once it leaves 1.
     */
    public int running = 1;
    /**
     * Seconds the socket watchdog waits before it closes the socket, kept between 6 and 599 by
     * setSocketTimeout.
     */
    public int socketTimeout = 30;
    /**
     * 1 while the watchdog counts, 0 once it timed out and closes the socket, and -1 once
     * doRequest is done, which stops the watchdog without a close.
     */
    public int socketTimerState = 1;

    public HttpSyncClient() {
        ErrorLogger.log("<<< SincroServHTTP:Constructor >>>");
        try {
            this.requestHeaders = new HashMap<>();
            this.responseHeaders = new HashMap<>();
            // State 1 is one of the states in which submitAsync accepts a request.
            this.state = 1;
            onStateChanged(1);
        } catch (Exception e) {
            this.state = -1;
            onStateChanged(-1);
            ErrorLogger.logError("Error_MyLibGNet_SincroServHTTP:Constructor", Log.getStackTraceString(e));
        }
    }

    /**
     * Hook run after every state change; it does nothing here. For 1, 11, -11 and -12 it runs on
     * the caller's thread, otherwise on the worker thread.
     */
    public void onStateChanged(int st) {
    }

    /**
     * Returns true only when the headers ended and the body reached its end or was plain and
     * non-empty. Bytes are copied one by one into byteResponse; iSt is 1 while headers are read
     * and 0 for the body. Example: Content-Length 100 with the stream closing after 60 body bytes
     * returns false.
     */
    public final boolean readResponse(BufferedInputStream is) {
        byte[] bArrDesfragmentado;
        ErrorLogger.log("+++ ExtCadBuffer +++");
        byte[] bytesRead = new byte[1024];
        byte[] byteResponse = new byte[1024];
        int iB = 0;
        int iSt = 1;
        boolean chunkedEncoding = false;
        boolean bandera = false;
        boolean bandera2 = false;
        int tamResp = 0;
        int iLBA = 0;
        try {
            while (true) {
                int r = is.read(bytesRead);
                if (r == -1) {
                    break;
                }
                for (int k = 0; k < r; k++) {
                    // Grows by 1024 whenever the index plus the whole block could reach the end.
                    // Example: iB 1000 and r 30 give 1023 <= 1030, so the buffer grows to 2048.
                    if (byteResponse.length - 1 <= iB + r) {
                        byteResponse = Arrays.copyOf(byteResponse, byteResponse.length + 1024);
                    }
                    byteResponse[iB] = bytesRead[k];
                    int iB2 = iB + 1;
                    if (iSt != 1) {
                        // Body: it ends at the Content-Length, at the last chunk or at an empty line
                        boolean fin;
                        if (bandera) {
                            // The body ends exactly at the declared length. Example: with a length
                            // of 5, the fifth body byte gives iB2 == 5.
                            fin = iB2 == tamResp;
                        } else if (chunkedEncoding) {
                            // The bytes are '0', CR, LF, CR, LF, the zero-size last chunk followed
                            // by the closing blank line.
                            fin = iB2 > 5 && byteResponse[iB2 - 5] == 48 && byteResponse[iB2 - 4] == 13 && byteResponse[iB2 - 3] == 10 && byteResponse[iB2 - 2] == 13 && byteResponse[iB2 - 1] == 10;
                        } else {
                            // Without a length or chunking, the body also ends at a blank line, or
                            // else at the end of the stream.
                            fin = iB2 > 4 && byteResponse[iB2 - 4] == 13 && byteResponse[iB2 - 3] == 10 && byteResponse[iB2 - 2] == 13 && byteResponse[iB2 - 1] == 10;
                        }
                        if (fin) {
                            bandera2 = true;
                        }
                        iB = iB2;
                    } else if (iB2 > 4 && byteResponse[iB2 - 4] == 13 && byteResponse[iB2 - 3] == 10 && byteResponse[iB2 - 2] == 13 && byteResponse[iB2 - 1] == 10) {
                        // End of the headers; the body is stored from index 0
                        if (this.responseHeaders.containsKey("Content-Length")) {
                            String sLength = this.responseHeaders.get("Content-Length");
                            if (ErrorLogger.checkNumeric(sLength) == 1) {
                                tamResp = Integer.valueOf(sLength);
                                bandera = true;
                                // A length of 0 marks the reply complete at once, since no body
                                // byte would ever reach the length check.
                                bandera2 = tamResp == 0;
                            }
                        }
                        // Only the exact value "chunked" counts, and a valid Content-Length still
                        // takes precedence in the body branch.
                        if (this.responseHeaders.containsKey("Transfer-Encoding") && this.responseHeaders.get("Transfer-Encoding").equals("chunked")) {
                            chunkedEncoding = true;
                        }
                        iSt = 0;
                        // The body overwrites the header bytes from index 0, so iB becomes the
                        // body length from here on.
                        iB = 0;
                    } else if (iB2 > 2 && byteResponse[iB2 - 2] == 13 && byteResponse[iB2 - 1] == 10) {
                        // Line length without its CRLF. Example: with iLBA 0, "HTTP/1.1 200 OK"
                        // plus CRLF gives iB2 17 and tam 15.
                        int tam = (iB2 - iLBA) - 2;
                        byte[] bc = new byte[tam];
                        for (int i = 0; i < tam; i++) {
                            bc[i] = byteResponse[iLBA + i];
                        }
                        String s = new String(bc);
                        // Only a line starting with "HTTP/1.1" is a status line; "HTTP/1.0 200 OK"
                        // has no colon and goes to "CadDezconocida".
                        if (s.indexOf("HTTP/1.1") == 0) {
                            this.responseHeaders.put("EstHeader", s);
                        } else if (s.indexOf(58) >= 0) {
                            // Header names are matched without case, e.g. content-length
                            String nombre = s.substring(0, s.indexOf(58));
                            for (String conocido : new String[]{"Content-Length", "Transfer-Encoding", "Content-Encoding"}) {
                                if (conocido.equalsIgnoreCase(nombre)) {
                                    nombre = conocido;
                                }
                            }
                            // The value is everything after the first colon, trimmed, so "X-A:
                            // b:c" stores "b:c".
                            this.responseHeaders.put(nombre, s.substring(s.indexOf(58) + 1).trim());
                        } else {
                            this.responseHeaders.put("CadDezconocida", s);
                        }
                        iB = iB2;
                        // The next header line starts right after this CRLF.
                        iLBA = iB;
                    } else {
                        iB = iB2;
                    }
                }
                // The end is checked only after the whole block is copied, so bytes after the end
                // marker in the same block are kept too.
                if (bandera2) {
                    break;
                }
            }
        } catch (IOException e) {
            // State 0 means the watchdog closed the socket itself, so the resulting exception is
            // not logged; parsing goes on with what was read.
            if (this.socketTimerState != 0) {
                ErrorLogger.logError("Error_MyLibGNet_SincroServHTTP:ExtCadBuffer", Log.getStackTraceString(e));
            }
        }
        // A body with a length or chunks must reach its end: one cut short is no response
        if (iSt == 0 && (bandera2 || (iB > 0 && !bandera && !chunkedEncoding))) {
            try {
                // Decodes chunks: while iHct is true the hex size goes into auxBuffer up to its
                // CRLF, then that many bytes are copied. Example: "5", CRLF, "hello", CRLF, "0"
                // yields "hello". newByteBuffer is sized iB because the data cannot be longer.
                if (chunkedEncoding) {
                    byte[] auxBuffer = new byte[1024];
                    byte[] newByteBuffer = new byte[iB];
                    boolean iHct = true;
                    int idxNByte = 0;
                    int idxAuxBuffer = 0;
                    int iCurBCTam = 0;
                    int iCurBCTamLeida = 0;
                    for (int i3 = 0; i3 < iB; i3++) {
                        if (iHct) {
                            if (byteResponse[i3] == 13 && byteResponse[i3 + 1] == 10) {
                                iCurBCTam = Integer.parseInt(new String(Arrays.copyOf(auxBuffer, idxAuxBuffer)), 16);
                                iHct = false;
                                iCurBCTamLeida = 0;
                                // Skips the LF, so the loop's increment moves to the first data
                                // byte.
                                i3++;
                            } else {
                                auxBuffer[idxAuxBuffer] = byteResponse[i3];
                                idxAuxBuffer++;
                            }
                        } else {
                            if (iCurBCTamLeida < iCurBCTam) {
                                newByteBuffer[idxNByte] = byteResponse[i3];
                                iCurBCTamLeida++;
                                idxNByte++;
                            }
                            // Together with the loop's increment, this steps past the CRLF after a
                            // chunk so the next size line is read.
                            if (iCurBCTamLeida == iCurBCTam && byteResponse[i3 + 1] == 13 && byteResponse[i3 + 2] == 10) {
                                i3 += 2;
                                iHct = true;
                                idxAuxBuffer = 0;
                            }
                        }
                    }
                    bArrDesfragmentado = Arrays.copyOf(newByteBuffer, idxNByte);
                } else {
                    bArrDesfragmentado = Arrays.copyOf(byteResponse, iB);
                }
                // Any Content-Encoding value containing "gzip" is decompressed, in 1024-byte steps
                // until read returns 0 or less.
                if (this.responseHeaders.containsKey("Content-Encoding") && this.responseHeaders.get("Content-Encoding").indexOf("gzip") != -1) {
                    ErrorLogger.log("+++ DescompresorGZip +++");
                    try {
                        ByteArrayInputStream bs = new ByteArrayInputStream(bArrDesfragmentado);
                        ByteArrayOutputStream bsD = new ByteArrayOutputStream();
                        GZIPInputStream gzis = new GZIPInputStream(bs);
                        byte[] byteBuffer = new byte[1024];
                        while (true) {
                            int iBlSz = gzis.read(byteBuffer);
                            if (iBlSz <= 0) {
                                break;
                            }
                            bsD.write(byteBuffer, 0, iBlSz);
                        }
                        gzis.close();
                        this.responseBytes = bsD.toByteArray();
                        bs.close();
                        bsD.close();
                    } catch (IOException e2) {
                        ErrorLogger.logError("Error_MyLibCompresores_GZipFiles:DescompresorGZip", Log.getStackTraceString(e2));
                        e2.printStackTrace();
                        // A failed decode leaves a single zero byte so responseBytes is not null,
                        // and the method reports failure.
                        this.responseBytes = new byte[1];
                        this.responseBytes[0] = 0;
                        return false;
                    }
                } else {
                    this.responseBytes = bArrDesfragmentado;
                }
                return true;
            } catch (Exception e3) {
                ErrorLogger.logError("Error_MyLibGNet_SincroServHTTP:ExtCadBuffer->respUrlBytes", Log.getStackTraceString(e3));
            }
        }
        return false;
    }

    /**
     * Decodes with the platform's default charset; returns null until a body was stored.
     */
    public String getResponseText() {
        byte[] bArr = this.responseBytes;
        if (bArr != null) {
            return new String(bArr);
        }
        return null;
    }

    public void requestUrl(String url, String urlOrigen, String[] paramName, String[] paramValue) {
        String temHost = "";
        String[] rheName = {"Host", "Connection", "Accept-Encoding"};
        String[] rheValue = {"", "keep-alive", "gzip, deglate"};
        int idx = url.indexOf("http://");
        if (idx == 0) {
            temHost = url.substring("http://".length() + idx);
        } else {
            int idx2 = url.indexOf("https://");
            if (idx2 == 0) {
                temHost = url.substring("https://".length() + idx2);
            }
        }
        rheValue[0] = temHost;
        submitAsync(url, urlOrigen, 1, paramName, paramValue, rheName, rheValue, null);
    }

    public void sendRequest(String url, String[] paramName, String[] paramValue) {
        boolean result = parseUrl(url);
        String temHost = "";
        String[] rheName = {"Host", "Connection", "Accept-Encoding"};
        String[] rheValue = {"", "keep-alive", "gzip, deglate"};
        if (result) {
            int idx = url.indexOf("http://");
            if (idx == 0) {
                temHost = url.substring("http://".length() + idx);
            } else {
                int idx2 = url.indexOf("https://");
                if (idx2 == 0) {
                    temHost = url.substring("https://".length() + idx2);
                }
            }
            rheValue[0] = temHost;
            submitAsync(url, "", 1, paramName, paramValue, rheName, rheValue, null);
            return;
        }
        if (url == null || url.equals("") || !url.startsWith("http://")) {
            this.state = -12;
            onStateChanged(-12);
            return;
        }
        int idxSep = url.indexOf(47, 7);
        if (idxSep >= 7) {
            String urlHost = url.substring(0, idxSep);
            String urlOrigen = url.substring(idxSep);
            int idx3 = url.indexOf("http://");
            if (idx3 == 0) {
                temHost = urlHost.substring("http://".length() + idx3);
            } else {
                int idx4 = url.indexOf("https://");
                if (idx4 == 0) {
                    temHost = urlHost.substring("https://".length() + idx4);
                }
            }
            rheValue[0] = temHost;
            submitAsync(urlHost, urlOrigen, 1, paramName, paramValue, rheName, rheValue, null);
            return;
        }
        // No '/' after the host means there is no path to split off, so this is rejected like a
        // bad URL.
        this.state = -12;
        onStateChanged(-12);
    }

    /**
     * Encodes pairs up to the shorter array with URLEncoder in UTF-8, joined by '&'; iTip 0 adds a
     * leading '?'. Example: names {a,b} and values {"x y","1"} give "?a=x+y&b=1". Empty arrays
     * give "".
     */
    public final String buildQueryString(String[] paramName, String[] paramValue, int iTip) {
        ErrorLogger.log("+++ RFormParam +++");
        String sParametros = "";
        try {
            int LNom = paramName.length;
            int LVal = paramValue.length;
            for (int i = 0; i < LNom && i < LVal; i++) {
                if (i == 0) {
                    if (iTip == 0) {
                        sParametros = sParametros + "?";
                    }
                    sParametros = sParametros + URLEncoder.encode(paramName[i], "UTF-8") + "=" + URLEncoder.encode(paramValue[i], "UTF-8");
                } else {
                    sParametros = sParametros + "&" + URLEncoder.encode(paramName[i], "UTF-8") + "=" + URLEncoder.encode(paramValue[i], "UTF-8");
                }
            }
        } catch (UnsupportedEncodingException e) {
            ErrorLogger.logError("Error_MyLibGNet_SincroServHTTP:RFormParam", Log.getStackTraceString(e));
        }
        return sParametros;
    }

    /**
     * Runs on the worker thread and goes through the steps in order: start the timeout monitor,
     * parseUrl, build the query and headers, connect, write, read and close. Each step has its own
     * failure state. It always ends by setting running and socketTimerState to -1, which stops
     * both watchers.
     */
    public static void doRequest(HttpSyncClient request, String url, String urlOrigen, int metodoHTTP, String[] paramName, String[] paramValue, String[] rheName, String[] rheValue, String bodyData) {
        Socket soc = null;
        BufferedWriter out = null;
        SSLSocket soc2 = null;
        ErrorLogger.log("+++ HEsp_UrlConec +++");
        try {
            try {
                // The monitor's limit is counted from here, so it covers the connect, the write
                // and the read.
                new Thread(new TimeoutMonitor(request)).start();
            } catch (Exception e) {
                ErrorLogger.logError("Error_MyLibGNet_SincroServHTTP:Hilo_Espera", Log.getStackTraceString(e));
            }
            // host, port and secure, read below, are used only after parseUrl returns true.
            if (!request.parseUrl(url)) {
                request.state = -31;
                request.onStateChanged(-31);
            } else {
                String sParametros = "";
                if (paramName != null && paramValue != null) {
                    sParametros = request.buildQueryString(paramName, paramValue, 0);
                }
                String sRequestHeader = "";
                if (rheName != null && rheValue != null && rheName.length > 0) {
                    // Headers are written in array order. A missing value for a name throws, which
                    // is logged, and the loop goes on to the next header.
                    for (int i = 0; i < rheName.length; i++) {
                        try {
                            sRequestHeader = sRequestHeader + rheName[i] + ": " + rheValue[i] + "\r\n";
                            request.requestHeaders.put(rheName[i], rheValue[i]);
                        } catch (Exception e) {
                            ErrorLogger.logError("Error_MyLibGNet_SincroServHTTP:HEsp_UrlConec", Log.getStackTraceString(e));
                        }
                    }
                }
                boolean conectado = false;
                if (!request.secure) {
                    soc = new Socket(request.host, request.port);
                    // The watchdog is started only once connected, so socketTimeout counts from
                    // here.
                    request.startSocketWatchdog(soc);
                    out = new BufferedWriter(new OutputStreamWriter(soc.getOutputStream()));
                    conectado = true;
                } else {
                    // TLS is layered over a plain socket to the same host and port; autoClose true
                    // makes closing the TLS socket close that socket too.
                    SSLSocketFactory factory = (SSLSocketFactory) SSLSocketFactory.getDefault();
                    // Connects to the resolved address and checks the certificate against the URL's host name
                    String hostName = url.substring("https://".length()).split("[:/]")[0];
                    soc2 = (SSLSocket) factory.createSocket(new Socket(request.host, request.port), hostName, request.port, true);
                    SSLParameters sslParams = soc2.getSSLParameters();
                    sslParams.setEndpointIdentificationAlgorithm("HTTPS");
                    soc2.setSSLParameters(sslParams);
                    if (soc2 != null) {
                        request.startSocketWatchdog(soc2);
                        out = new BufferedWriter(new OutputStreamWriter(soc2.getOutputStream()));
                        conectado = true;
                    }
                }
                if (!conectado) {
                    request.state = -32;
                    request.onStateChanged(-32);
                } else {
                    request.state = 3;
                    request.onStateChanged(3);
                    try {
                        // 1 is GET, 2 and 3 are POST and any other value is GET; the query string
                        // is added to the path for POST too.
                        if (metodoHTTP == 1) {
                            out.write("GET " + urlOrigen + sParametros + " HTTP/1.1\r\n");
                        } else if (metodoHTTP == 2) {
                            out.write("POST " + urlOrigen + sParametros + " HTTP/1.1\r\n");
                        } else if (metodoHTTP == 3) {
                            out.write("POST " + urlOrigen + sParametros + " HTTP/1.1\r\n");
                        } else {
                            out.write("GET " + urlOrigen + sParametros + " HTTP/1.1\r\n");
                        }
                        out.write(sRequestHeader);
                        // Only POST sends a length: 0 without a body, else its size in the default
                        // charset, which the writer also uses. A GET never sends bodyData.
                        if (bodyData == null || (metodoHTTP != 2 && metodoHTTP != 3)) {
                            if (metodoHTTP == 2 || metodoHTTP == 3) {
                                out.write("Content-Length: 0\r\n");
                                request.requestHeaders.put("Content-Length", String.valueOf(0));
                            }
                        } else {
                            out.write("Content-Length: " + bodyData.getBytes().length + "\r\n");
                            request.requestHeaders.put("Content-Length", String.valueOf(bodyData.getBytes().length));
                            out.write("Content-Type: application/x-www-form-urlencoded\r\n");
                            request.requestHeaders.put("Content-Type", "application/x-www-form-urlencoded");
                        }
                        // The blank line ends the headers, so the body must follow it.
                        out.write("\r\n");
                        if (bodyData != null && (metodoHTTP == 2 || metodoHTTP == 3)) {
                            out.write(bodyData);
                        }
                        out.flush();
                        request.state = 4;
                        request.onStateChanged(4);
                        try {
                            BufferedInputStream cin = null;
                            if (!request.secure) {
                                cin = new BufferedInputStream(soc.getInputStream());
                            } else {
                                cin = new BufferedInputStream(soc2.getInputStream());
                            }
                            if (request.readResponse(cin)) {
                                // Set before the close, so the watchdog stops without closing the
                                // socket itself.
                                request.socketTimerState = -1;
                                cin.close();
                                request.state = 5;
                                request.onStateChanged(5);
                            } else {
                                request.socketTimerState = -1;
                                cin.close();
                                request.state = -51;
                                request.onStateChanged(-51);
                            }
                        } catch (Exception e2) {
                            // Reached when the input stream cannot be opened or closed;
                            // readResponse catches its own read errors.
                            request.state = -5;
                            request.onStateChanged(-5);
                            ErrorLogger.logError("Error_MyLibGNet_SincroServHTTP:HEsp_UrlConec -5", Log.getStackTraceString(e2));
                        }
                    } catch (Exception e4) {
                        // Reached when writing or flushing the request fails.
                        request.state = -4;
                        request.onStateChanged(-4);
                        ErrorLogger.logError("Error_MyLibGNet_SincroServHTTP:HEsp_UrlConec -4", Log.getStackTraceString(e4));
                    }
                }
                try {
                    if (out != null) {
                        out.close();
                    }
                    if (soc != null) {
                        soc.close();
                    }
                } catch (Exception e3) {
                    ErrorLogger.logError("Error_MyLibGNet_SincroServHTTP:DestruirVariablesSocket", Log.getStackTraceString(e3));
                }
            }
        } catch (Exception e5) {
            // Catches any other failure, including failed connects and TLS handshakes.
            request.state = -3;
            request.onStateChanged(-3);
            ErrorLogger.logError("Error_MyLibGNet_SincroServHTTP:HEsp_UrlConec -3", Log.getStackTraceString(e5));
        }
        request.running = -1;
        request.socketTimerState = -1;
    }

    /**
     * Same as submitAsync without a body, so methods 2 and 3 send an empty POST with
     * Content-Length 0.
     */
    public void submitRequest(String url, String urlOrigen, int metodoHTTP, String[] paramName, String[] paramValue, String[] rheName, String[] rheValue) {
        submitAsync(url, urlOrigen, metodoHTTP, paramName, paramValue, rheName, rheValue, null);
    }

    /**
     * A request is accepted only in state 1 or 5 or after a failure. While one runs (states 11, 2,
     * 3, 4) the call is ignored without notice. Earlier results are cleared before the thread
     * starts, so responseBytes stays null until the new reply is read.
     */
    public void submitAsync(String url, String urlOrigen, int metodoHTTP, String[] paramName, String[] paramValue, String[] rheName, String[] rheValue, String bodyData) {
        ErrorLogger.log("+++ SSG +++");
        try {
            if (this.state == 1 || this.state == 5 || this.state < 0) {
                this.responseBytes = null;
                this.responseHeaders.clear();
                this.requestHeaders.clear();
                this.running = 1;
                this.socketTimerState = 1;
                this.state = 11;
                onStateChanged(11);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // State 2 is set on the new thread just before doRequest.
                            HttpSyncClient.this.state = 2;
                            HttpSyncClient.this.onStateChanged(HttpSyncClient.this.state);
                            HttpSyncClient.doRequest(HttpSyncClient.this, url, urlOrigen, metodoHTTP, paramName, paramValue, rheName, rheValue, bodyData);
                        } catch (Exception e) {
                            HttpSyncClient.this.state = -2;
                            HttpSyncClient.this.onStateChanged(-2);
                            ErrorLogger.logError("Error_MyLibGNet_SincroServHTTP:SSG->Thread", Log.getStackTraceString(e));
                        }
                    }
                }).start();
            }
        } catch (Exception e) {
            this.state = -11;
            onStateChanged(-11);
            ErrorLogger.logError("Error_MyLibGNet_SincroServHTTP:SSG", Log.getStackTraceString(e));
        }
    }

    /**
     * Polls every 300 ms. After socketTimeout seconds it sets socketTimerState to 0 and closes the
     * socket, which makes a blocked read throw and ends readResponse. It stops without closing
     * once socketTimerState or running leaves 1. Example: with 30 seconds the close comes at the
     * first check after 30 s.
     */
    public final void startSocketWatchdog(final Socket s) {
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    long timeLimit;
                    try {
                        HttpSyncClient.this.socketTimerState = 1;
                        timeLimit = System.currentTimeMillis() + (HttpSyncClient.this.socketTimeout * 1000);
                        while (true) {
                            if (HttpSyncClient.this.socketTimerState != 1 || HttpSyncClient.this.running != 1) {
                                break;
                            }
                            try {
                                SystemClock.sleep(300L);
                            } catch (Exception ignored) {
                            }
                            if (System.currentTimeMillis() > timeLimit) {
                                HttpSyncClient.this.socketTimerState = 0;
                            }
                        }
                    } catch (Exception ignored) {
                    }
                    try {
                        // Closes only on its own timeout, not when doRequest ended the wait.
                        if (HttpSyncClient.this.socketTimerState == 0 && s != null) {
                            s.close();
                        }
                    } catch (IOException ignored) {
                    }
                }
            }).start();
        } catch (Exception e) {
            ErrorLogger.logError("Error_MyLibGNet_SincroServHTTP:Hilo_Espera", Log.getStackTraceString(e));
        }
    }

    /**
     * Values outside 1 to 599 become 40: 0 gives 40, 600 gives 40 and 120 stays 120. It applies
     * when the next TimeoutMonitor starts.
     */
    public void setWorkerTimeout(int sec) {
        int sec2;
        if (sec <= 0 || sec >= 600) {
            sec2 = 40;
        } else {
            sec2 = sec;
        }
        this.workerTimeout = sec2;
    }

    /**
     * Values outside 6 to 599 become 30: 5 gives 30 and 6 stays 6. It is read when the watchdog
     * starts.
     */
    public void setSocketTimeout(int sec) {
        int sec2;
        if (sec <= 5 || sec >= 600) {
            sec2 = 30;
        } else {
            sec2 = sec;
        }
        this.socketTimeout = sec2;
    }
}
