/*
 * Serves a resource, named by the url's path query parameter, from the owner's layout core to the
 * local proxy, and stores the opened stream in owner.inputStream. A negative start streams
 * everything after a plain header. Otherwise the stream skips to start, end is capped at the size
 * measured before the skip, and a range header is sent.
 */
package com.torbedor.iReader.read.Book;

import android.net.Uri;

import app.localserver.ClientHandler;
import app.localserver.ProxyHost;

import java.io.IOException;
import java.io.OutputStream;

class ResourceStreamHandler implements ProxyHost {

    final EpubBook owner;

    ResourceStreamHandler(EpubBook owner) {
        this.owner = owner;
    }

    @Override
    public boolean serveStream(OutputStream output, String url, int start, int end)
            throws IOException {
        Uri uri = Uri.parse(url);
        String path = uri.getQueryParameter("path");
        // A missing or empty path gets an error response; every path returns false.
        if (path == null || path.equals("")) {
            ClientHandler.writeError(output, url);
            return false;
        }
        String type = ClientHandler.getMimeType(path);
        byte[] buffer = new byte[10240];
        owner.inputStream = owner.layoutCore.createResStream(path);

        int totalLength = owner.inputStream.available();

        if (start < 0) {
            ClientHandler.writeHeader(output, owner.inputStream.available(), type);

            int count = 0;
            int length = 0;
            while ((count = owner.inputStream.read(buffer)) > 0) {
                length += count;
                output.write(buffer, 0, count);
            }
            output.flush();
            output.close();
            return false;
        }
        owner.inputStream.skip(start);
        if (end > totalLength) {
            end = totalLength;
        }
        ClientHandler.writeRangeHeader(output, end - start, type, start, end,
                owner.inputStream.available());

        int count = 0;
        int length = end - start;
        while (length > 0) {
            // Reads at most the bytes still owed and stops early at the end of the stream. For
            // example, start 100 and end 5000 with 3000 available sends 2900 bytes, in a single
            // read of up to 2900.
            count = owner.inputStream.read(buffer, 0, Math.min(buffer.length, length));
            if (count <= 0) {
                break;
            }
            length -= count;
            start += count;
            output.write(buffer, 0, count);
        }
        output.flush();
        output.close();
        return false;
    }

    @Override
    public boolean isBookOpened() {
        return owner.layoutCore.isBookOpened();
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

}
