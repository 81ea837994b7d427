package app.localserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers one connection of the local HTTP server, and writes the HTTP heads the hosts use.
 */
public class ClientHandler implements Runnable {
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    private final Socket socket;
    private final ProxyHost host;

    ClientHandler(Socket socket, ProxyHost host) {
        this.socket = socket;
        this.host = host;
    }

    @Override
    public void run() {
        try {
            InputStream in = socket.getInputStream();
            OutputStream out = socket.getOutputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "ISO-8859-1"));
            String requestLine = reader.readLine();
            String[] parts = requestLine == null ? new String[0] : requestLine.split(" ");
            if (parts.length < 2) {
                writeError(out, "");
                return;
            }
            String target = parts[1];
            int start = -1;
            int end = -1;
            String line;
            while ((line = reader.readLine()) != null && line.length() > 0) {
                if (line.toLowerCase(Locale.US).startsWith("range:")) {
                    Matcher m = RANGE.matcher(line.substring(6).trim());
                    if (m.matches()) {
                        start = Integer.parseInt(m.group(1));
                        end = m.group(2).length() > 0 ? Integer.parseInt(m.group(2)) + 1 : Integer.MAX_VALUE;
                    }
                }
            }
            if (host == null || !host.isAvailable()) {
                writeNotFound(out, target);
            } else {
                host.serveStream(out, target, start, end);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static String getMimeType(String path) {
        String p = path == null ? "" : path.toLowerCase(Locale.US);
        int q = p.indexOf('?');
        if (q >= 0) {
            p = p.substring(0, q);
        }
        if (p.endsWith(".htm") || p.endsWith(".html") || p.endsWith(".xhtml")) {
            return "text/html";
        } else if (p.endsWith(".css")) {
            return "text/css";
        } else if (p.endsWith(".js")) {
            return "application/x-javascript";
        } else if (p.endsWith(".jpg") || p.endsWith(".jpeg")) {
            return "image/jpeg";
        } else if (p.endsWith(".png")) {
            return "image/png";
        } else if (p.endsWith(".gif")) {
            return "image/gif";
        } else if (p.endsWith(".svg")) {
            return "image/svg+xml";
        } else if (p.endsWith(".mp4")) {
            return "video/mp4";
        } else if (p.endsWith(".mp3")) {
            return "audio/mpeg";
        } else if (p.endsWith(".txt")) {
            return "text/plain";
        }
        return "application/octet-stream";
    }

    private static void writeHead(OutputStream out, String status, String extra) throws IOException {
        out.write(("HTTP/1.1 " + status + "\r\n" + extra + "Connection: close\r\n\r\n").getBytes("ISO-8859-1"));
    }

    public static void writeHeader(OutputStream out, int length, String mimeType) throws IOException {
        writeHead(out, "200 OK", "Content-Type: " + mimeType + "\r\nContent-Length: " + length + "\r\n");
    }

    /**
     * A partial answer of length bytes, from start up to end (exclusive); remaining is what the
     * source still holds from start on.
     */
    public static void writeRangeHeader(OutputStream out, int length, String mimeType, int start, int end, int remaining)
            throws IOException {
        writeHead(out, "206 Partial Content", "Content-Type: " + mimeType + "\r\nContent-Length: " + length
                + "\r\nAccept-Ranges: bytes\r\nContent-Range: bytes " + start + "-" + (end - 1) + "/" + (start + remaining) + "\r\n");
    }

    public static void writeData(OutputStream out, byte[] data) throws IOException {
        out.write(data);
    }

    public static void writeError(OutputStream out, String url) throws IOException {
        writeHead(out, "400 Bad Request", "Content-Length: 0\r\n");
        out.flush();
    }

    public static void writeNotFound(OutputStream out, String url) throws IOException {
        writeHead(out, "404 Not Found", "Content-Length: 0\r\n");
        out.flush();
    }
}
