/*
 * Reads an incoming HTTP request body from an HttpSession, either as one string or as multipart
 * parts. readBodyAsString buffers the session input up to the declared Content-Length and decodes
 * it with the charset from the Content-Type. parseMultipart hands each part to an UploadListener,
 * which decides which parts to keep and where their bytes go; kept parts are deleted again if
 * parsing fails.
 */
package com.torbedor.iReader.wifi.http;

import okhttp3.MediaType;
import wifi.server.HttpSession;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class HttpResponseReader {
    private HttpSession session;

    public HttpResponseReader(HttpSession session) {
        this.session = session;
    }

    public String readBodyAsString() throws IOException {
        MediaType mediaType = session.getContentType() == null ? null : MediaType.parse(session.getContentType());
        long contentLen = session.getContentLength();

        // ByteArrayOutputStream is int-indexed, so a larger declared length is refused before any
        // reading starts.
        if (contentLen > Integer.MAX_VALUE) {
            throw new IOException("Cannot buffer entire body for content length: " + contentLen);
        }

        ByteArrayOutputStream boutput = new ByteArrayOutputStream();
        byte[] temp = new byte[8096];

        // Example: with Content-Length 10000 the first read gives up to 8096 bytes, and reads go
        // on until at least 10000 are held. A length of zero or below stops after the first read
        // that returns data.
        for (; ; ) {
            int size = session.getInput().read(temp);

            if (size == -1) {
                break;
            }

            boutput.write(temp, 0, size);

            // keep reading until the whole Content-Length body has come
            if (boutput.size() < contentLen) {
                continue;
            } else {
                break;
            }
        }

        // Without a Content-Type, or when it names no charset, the bytes are decoded as UTF-8.
        return new String(boutput.toByteArray(), mediaType == null ? okhttp3.internal.Util.UTF_8 : mediaType.charset(okhttp3.internal.Util.UTF_8));
    }

    public List<UploadPart> parseMultipart(UploadListener listener) throws Exception {
        ArrayList<UploadPart> ret = new ArrayList<UploadPart>();

        try {
            try {
                MultipartParser mparser = new MultipartParser(session, listener);

                while (mparser.hasNext()) {
                    MultipartParser.MultipartPart mpart = mparser.next();
                    HttpHeaders headers = mpart.getHeaders();

                    // Parts for which checkHeaders returns true are not collected. The rest are
                    // added to ret before copying, so a failed copy is still cleaned up.
                    if (!listener.checkHeaders(headers)) {
                        String transferEncoingHeader = mpart.transferEncoding;
                        UploadPart upart = new UploadPart(mpart.getFieldName(), mpart.getFileName(), mpart.getContentType(), transferEncoingHeader);
                        ret.add(upart);

                        try {
                            // The listener's output stream is closed once the part's input reaches
                            // its end.
                            IoUtils.copy(mpart.getInputStream(), listener.openOutput(upart), true);
                        } catch (IOException ioe) {
                            throw ioe;
                        }

                        upart.setHeaders(headers);
                    }
                }
                return ret;
            } catch (IOException ioe) {
                // IOExceptions are rewrapped as a plain Exception that carries the same message
                // and cause.
                throw new Exception(ioe.getMessage(), ioe);
            }
        } catch (Throwable t) {
            // clean up the parts received so far before rethrowing
            for (UploadPart p : ret) {
                // Delete failures are swallowed so that every collected part gets a delete attempt
                // and the original error is the one rethrown.
                try {
                    p.delete();
                } catch (Throwable ignored) {
                }
            }
            throw t;
        }
    }
}
