/*
 * Serves a book resource, named by the url's path query parameter, from the owner's layout core to
 * the local proxy. A fresh stream is opened for each request and kept in owner.resStream. A
 * negative start sends the whole resource after a plain header. Otherwise only the range from
 * start to end is sent. A missing or empty path gets an error response, and every path returns
 * false.
 */
package com.torbedor.iReader.read.Book;

import android.net.Uri;

import app.localserver.ClientHandler;
import app.localserver.ProxyHost;

import java.io.IOException;
import java.io.OutputStream;

class BookResourceStreamHandler implements ProxyHost {
	final EpubBook2 owner;

	BookResourceStreamHandler(EpubBook2 owner) {
		this.owner = owner;
	}

	@Override
	public boolean serveStream(OutputStream output, String url, int start,
			int end) throws IOException {
		Uri uri = Uri.parse(url);
		String path = uri.getQueryParameter("path");
		if (!(path == null || path.equals(""))) {
			String type=ClientHandler.getMimeType(path);
			byte[] buffer = new byte[10240];
			owner.resStream = owner.layoutCore.createResStream(path);
			int totalLength = owner.resStream.available();
			if (start < 0) {
				ClientHandler.writeHeader(output, owner.resStream.available(), type);
				int count = 0;
				int length = 0;
				while ((count = owner.resStream.read(buffer)) > 0) {
					length += count;
					output.write(buffer, 0, count);
				}
				output.flush();
				output.close();
				return false;
			}
			owner.resStream.skip(start);
			// end is capped at the size measured before the skip: start 100 and end 5000 with 3000
			// available sends 2900 bytes.
			if (end > totalLength) {
				end = totalLength;
			}
			ClientHandler.writeRangeHeader(output, end - start, type, start, end,
					owner.resStream.available());
			int count = 0;
			int length = end - start;
			while (length > 0) {
				count = owner.resStream.read(buffer);
				length -= count;
				start += count;
				output.write(buffer, 0, count);
			}
			output.flush();
			output.close();
			return false;

		}
			ClientHandler.writeError(output, url);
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
