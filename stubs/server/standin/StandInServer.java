/*
 * One daemon thread accepts and serves one connection at a time. Each request is recorded with its
 * Host header only after all headers are read. The path has its query cut and repeated slashes
 * collapsed, then is looked up in the raw replies, then the bodies, then the files under root. A
 * literal '+' stays '+' when URL-decoded. seen matches only request lines that start with "GET ".
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ServerSocketFactory;

/**
 * STAND-IN for the maker's server, for tests only: serves the files under its root at their
 * request paths (query ignored) over HTTP/1.1 on 127.0.0.1, each reply with Content-Length and
 * Connection: close; a missing file is a 404 with the body "-". A test may give its own body, or
 * its whole raw reply, for a path, may serve over TLS, and reads the request lines it was sent.
 */
public class StandInServer {
    public final File root;
    public final List<String[]> requests = new ArrayList<>();   //{request line, Host}
    private final Map<String, byte[]> replies = new ConcurrentHashMap<>();
    private final Map<String, byte[]> rawReplies = new ConcurrentHashMap<>();
    private final ServerSocket socket;
    private Thread thread;

    public StandInServer(int port, File root) throws Exception {
        this(port, root, ServerSocketFactory.getDefault());
    }

    /** As above, with the sockets of the given factory (e.g. TLS). */
    public StandInServer(int port, File root, ServerSocketFactory factory) throws Exception {
        this.root = root;
        socket = factory.createServerSocket();
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
    }

    public int port() {
        return socket.getLocalPort();
    }

    public void reply(String path, String body) {
        replies.put(path, body.getBytes(StandardCharsets.UTF_8));
    }

    /** Answers the path with these bytes as they are, status line and headers included. */
    public void replyRaw(String path, String response) {
        rawReplies.put(path, response.getBytes(StandardCharsets.ISO_8859_1));
    }

    /** The request lines seen so far whose path starts with the given one. */
    public synchronized List<String> seen(String pathPrefix) {
        List<String> out = new ArrayList<>();
        for (String[] r : requests) {
            if (r[0].startsWith("GET " + pathPrefix)) out.add(r[0]);
        }
        return out;
    }

    public void start() {
        thread = new Thread(() -> {
            while (!socket.isClosed()) {
                try (Socket s = socket.accept()) {
                    serve(s);
                } catch (Exception e) {
                    // closed or a broken client: go on with the next one
                }
            }
        }, "StandInServer");
        thread.setDaemon(true);
        thread.start();
    }

    /** Closes the port and waits for the serving thread to leave it, so the next server can bind it. */
    public void stop() {
        try {
            socket.close();
            if (thread != null) thread.join(5000);
        } catch (Exception e) {
            // already closed
        }
    }

    private void serve(Socket s) throws Exception {
        s.setSoTimeout(10000);
        InputStream in = s.getInputStream();
        String line = readLine(in), host = "";
        for (String h = readLine(in); h != null && !h.isEmpty(); h = readLine(in)) {
            if (h.regionMatches(true, 0, "Host:", 0, 5)) host = h.substring(5).trim();
        }
        if (line == null) return;
        synchronized (this) {
            requests.add(new String[]{line, host});
        }
        String[] parts = line.split(" ");
        String path = parts.length > 1 ? parts[1] : "/";
        int q = path.indexOf('?');
        if (q >= 0) path = path.substring(0, q);
        path = path.replaceAll("/{2,}", "/");
        if (rawReplies.containsKey(path)) {
            s.getOutputStream().write(rawReplies.get(path));
            return;
        }
        byte[] body = replies.get(path);
        String status = "200 OK";
        if (body == null) {
            File f = new File(root, URLDecoder.decode(path.replace("+", "%2B"), "UTF-8"));
            if (f.isFile()) {
                body = Files.readAllBytes(f.toPath());
            } else {
                status = "404 Not Found";
                body = "-".getBytes(StandardCharsets.UTF_8);
            }
        }
        OutputStream out = s.getOutputStream();
        out.write(("HTTP/1.1 " + status + "\r\nContent-Length: " + body.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }

    private static String readLine(InputStream in) throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) >= 0 && c != '\n') {
            if (c != '\r') b.write(c);
        }
        if (c < 0 && b.size() == 0) return null;
        return b.toString("UTF-8");
    }
}
