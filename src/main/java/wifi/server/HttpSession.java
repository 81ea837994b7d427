package wifi.server;

import android.net.Uri;

import com.torbedor.iReader.wifi.http.HttpHeaders;
import com.torbedor.iReader.wifi.http.HttpResponseWrapper;

import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * One HTTP request on the Wi-Fi transfer server: its request line, headers and body, and the way
 * to answer it.
 */
public class HttpSession {
    private final Socket socket;
    private final String method;
    private final Uri uri;
    private final HttpHeaders headers = new HttpHeaders();
    private final InputStream input;
    private final HttpResponseWrapper responder;

    HttpSession(Socket socket) throws IOException {
        this.socket = socket;
        InputStream raw = socket.getInputStream();
        String[] requestLine = readLine(raw).split(" ");
        if (requestLine.length < 2) {
            throw new IOException("Bad request line");
        }
        method = requestLine[0];
        uri = Uri.parse(requestLine[1]);
        String line;
        while ((line = readLine(raw)).length() > 0) {
            headers.addLine(line);
        }
        input = new BoundedInputStream(raw, Math.max(getContentLength(), 0));
        responder = new HttpResponseWrapper(this);
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1 && b != '\n') {
            if (b != '\r') {
                line.write(b);
            }
        }
        return line.toString("UTF-8");
    }

    public Socket getSocket() {
        return socket;
    }

    public String getMethod() {
        return method;
    }

    public String getPath() {
        return uri.getPath();
    }

    public String getParameter(String name) {
        return uri.getQueryParameter(name);
    }

    public String getHeader(String name) {
        return headers.getHeader(name);
    }

    public String getContentType() {
        return headers.getHeader("Content-Type");
    }

    public long getContentLength() {
        try {
            return Long.parseLong(headers.getHeader("Content-Length"));
        } catch (Exception e) {
            return -1;
        }
    }

    /** The request body, ending where Content-Length says. */
    public InputStream getInput() {
        return input;
    }

    public HttpResponseWrapper getResponder() {
        return responder;
    }

    public void send(int status, String contentType, byte[] body) throws IOException {
        OutputStream out = socket.getOutputStream();
        String head = "HTTP/1.1 " + status + (status == 200 ? " OK" : " Error") + "\r\n"
                + "Content-Type: " + contentType + "\r\n"
                + "Content-Length: " + body.length + "\r\n"
                + "Connection: close\r\n\r\n";
        out.write(head.getBytes("UTF-8"));
        out.write(body);
        out.flush();
    }

    public void sendJson(JsonResult result) throws IOException {
        send(200, "application/json; charset=utf-8", result.toJson().getBytes("UTF-8"));
    }

    /** Reads no further than the body's length, so a kept-open connection does not block. */
    private static final class BoundedInputStream extends FilterInputStream {
        private long remaining;

        BoundedInputStream(InputStream in, long length) {
            super(in);
            remaining = length;
        }

        @Override
        public int read() throws IOException {
            if (remaining <= 0) {
                return -1;
            }
            int b = super.read();
            if (b >= 0) {
                remaining--;
            }
            return b;
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            if (remaining <= 0) {
                return -1;
            }
            int n = super.read(b, off, (int) Math.min(len, remaining));
            if (n > 0) {
                remaining -= n;
            }
            return n;
        }
    }
}
