package com.torbedor.iReader.wifi.http;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import wifi.server.HttpSession;

/**
 * Reads a multipart/form-data body part by part, streaming each part's bytes up to the next
 * boundary, and reports the progress through the body to the listener.
 */
public class MultipartParser {
    private static final int BUFFER_SIZE = 16 * 1024;

    private final InputStream in;
    private final UploadListener listener;
    private final long totalLength;
    private final byte[] delimiter;
    private final byte[] buf;
    private int pos;
    private int limit;
    private boolean eof;
    private long consumed;
    private boolean finished;
    private MultipartPart current;

    public MultipartParser(HttpSession session, UploadListener listener) throws IOException {
        this.in = session.getInput();
        this.listener = listener;
        this.totalLength = session.getContentLength();
        Map<String, String> params = new ParameterParser().parse(session.getContentType(), ';');
        String boundary = params.get("boundary");
        if (boundary == null) {
            throw new IOException("No multipart boundary");
        }
        delimiter = ("\r\n--" + boundary).getBytes("ISO-8859-1");
        buf = new byte[Math.max(BUFFER_SIZE, delimiter.length * 2)];
        // The body starts with the boundary without the leading CRLF.
        byte[] first = ("--" + boundary).getBytes("ISO-8859-1");
        fill(first.length);
        if (limit - pos < first.length || !startsWith(first, pos)) {
            throw new IOException("Body does not start with the boundary");
        }
        pos += first.length;
    }

    public boolean hasNext() throws IOException {
        if (finished) {
            return false;
        }
        if (current != null) {
            current.drain();
        }
        fill(2);
        if (limit - pos >= 2 && buf[pos] == '-' && buf[pos + 1] == '-') {
            finished = true;
            while (fill(1) > 0) {
                pos = limit;
            }
            report();
            return false;
        }
        return true;
    }

    public MultipartPart next() throws IOException {
        HttpHeaders headers = new HttpHeaders();
        readLine();
        String line;
        while ((line = readLine()) != null && line.length() > 0) {
            headers.addLine(line);
        }
        current = new MultipartPart(headers);
        return current;
    }

    private String readLine() throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        while (true) {
            if (fill(1) == 0) {
                return line.size() > 0 ? line.toString("UTF-8") : null;
            }
            byte b = buf[pos++];
            if (b == '\n') {
                String s = line.toString("UTF-8");
                return s.endsWith("\r") ? s.substring(0, s.length() - 1) : s;
            }
            line.write(b);
        }
    }

    /** Makes at least wanted bytes available unless the body ends; returns how many there are. */
    private int fill(int wanted) throws IOException {
        if (limit - pos >= wanted || eof) {
            return limit - pos;
        }
        System.arraycopy(buf, pos, buf, 0, limit - pos);
        limit -= pos;
        pos = 0;
        while (limit < wanted && !eof) {
            int n = in.read(buf, limit, buf.length - limit);
            if (n < 0) {
                eof = true;
            } else {
                limit += n;
                consumed += n;
                report();
            }
        }
        return limit - pos;
    }

    private void report() {
        if (listener != null && totalLength > 0) {
            listener.onProgress(consumed, totalLength, (int) (consumed * 100 / totalLength));
        }
    }

    private boolean startsWith(byte[] pattern, int at) {
        for (int i = 0; i < pattern.length; i++) {
            if (buf[at + i] != pattern[i]) {
                return false;
            }
        }
        return true;
    }

    public class MultipartPart {
        private final HttpHeaders headers;
        private final Map<String, String> disposition;
        public final String transferEncoding;
        private boolean done;

        MultipartPart(HttpHeaders headers) {
            this.headers = headers;
            String value = headers.getHeader("Content-Disposition");
            ParameterParser parser = new ParameterParser();
            parser.setLowerCaseNames(true);
            disposition = parser.parse(value == null ? "" : value, ';');
            transferEncoding = headers.getHeader("Content-Transfer-Encoding");
        }

        public HttpHeaders getHeaders() {
            return headers;
        }

        public String getFieldName() {
            return disposition.get("name");
        }

        public String getFileName() {
            return disposition.get("filename");
        }

        public String getContentType() {
            return headers.getHeader("Content-Type");
        }

        /** The part's bytes, decoded when they were sent quoted-printable. */
        public InputStream getInputStream() throws IOException {
            InputStream raw = new PartStream();
            if ("quoted-printable".equalsIgnoreCase(transferEncoding)) {
                ByteArrayOutputStream encoded = new ByteArrayOutputStream();
                IoUtils.copy(raw, encoded, true);
                ByteArrayOutputStream decoded = new ByteArrayOutputStream();
                QuotedPrintableDecoder.decode(encoded.toByteArray(), decoded);
                return new ByteArrayInputStream(decoded.toByteArray());
            }
            return raw;
        }

        void drain() throws IOException {
            PartStream stream = new PartStream();
            byte[] skip = new byte[4096];
            while (stream.read(skip, 0, skip.length) >= 0) {
                // read past what the caller did not take
            }
        }

        /** Reads the part up to the delimiter, which it then steps over. */
        private class PartStream extends InputStream {
            @Override
            public int read() throws IOException {
                byte[] one = new byte[1];
                int n = read(one, 0, 1);
                return n < 0 ? -1 : one[0] & 0xFF;
            }

            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                if (done) {
                    return -1;
                }
                int available = fill(delimiter.length);
                if (available < delimiter.length) {
                    throw new IOException("Multipart body ends inside a part");
                }
                int end = pos;
                int last = limit - delimiter.length;
                while (end <= last && !startsWith(delimiter, end)) {
                    end++;
                }
                if (end == pos && end <= last) {
                    pos += delimiter.length;
                    done = true;
                    return -1;
                }
                int n = Math.min(len, end - pos);
                System.arraycopy(buf, pos, b, off, n);
                pos += n;
                return n;
            }
        }
    }
}
