/*
 * OkHttp request body that streams a local file as octet-stream and reports upload progress
 * through the manager while writing. writeTo copies the file in chunks of up to 10240 bytes. Every
 * twelfth chunk stores the total and sent sizes on the item and calls notifyProgress with a
 * percentage.
 */
package wifi.transfer;

import com.torbedor.iReader.local.fileindex.LocalFileItem;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import java.io.File;
import java.io.IOException;

class FileRequestBody extends RequestBody {
    final WifiSyncManager owner;
    final File file;
    final LocalFileItem item;

    FileRequestBody(WifiSyncManager wifiSyncManager, File file, LocalFileItem item) {
        this.owner = wifiSyncManager;
        this.file = file;
        this.item = item;
    }

    @Override
    public long contentLength() throws IOException {
        return file.length();
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse("application/octet-stream");
    }

    public void writeTo(BufferedSink output) throws IOException {
        Source source = null;
        try {
            source = Okio.source(this.file);
            Buffer buf = new Buffer();
            long remaining = this.contentLength();

            int count = 0;
            while (true) {
                // -1 at end of file ends the copy; no final 100 percent progress is posted here,
                // and completion comes from the upload response instead.
                long read = source.read(buf, 10240L);
                if (read == -1L) {
                    return;
                }
                output.write(buf, read);
                remaining -= read;

                //每隔若干块更新一次进度
                if (count > 10) {
                    // extra holds total bytes and extraSize holds bytes sent; e.g. a
                    // 1,000,000-byte file after 12 chunks of 10240 has extraSize 122,880 and
                    // progress 12.
                    item.extra = this.contentLength();
                    item.extraSize = item.extra - remaining;
                    int progress = (int) (item.extraSize * 100 / item.extra);
                    owner.notifyProgress(item, progress);
                    count = 0;
                } else {
                    count += 1;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (source != null) {
                try {
                    source.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
