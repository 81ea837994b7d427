/*
 * Holds one page image download: its identity (book, chapter, page, variant, type), URL, head
 * info, and a WaitState another thread can block on. download() fetches into a '.tmp' file next to
 * getPagePath(), then PageDownloadListener verifies and renames it. signal() records the result in
 * the WaitState and wakes a waiter. Tasks order by compareVersion, which ranks by cartoon type and
 * then by recency, and the file helpers read the saved image back.
 */
package cartoon.cache;

import android.text.TextUtils;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.cartoon.CartoonUtils;
import com.torbedor.iReader.cartoon.CartoonVolume;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.net.CacheHttpChannel;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class PageTask implements Comparable {

    private final Object lock = new Object();

    /**
     * signal and HeadDownloadTask.signalWait set finished and succeeded under this object's
     * monitor, then notify threads waiting on it.
     */
    public static class WaitState {
        public boolean finished;
        public boolean succeeded;

        public void reset() {
            finished = false;
            succeeded = false;
        }

        public void complete() {
            finished = true;
            succeeded = true;
        }
    }

    public String bookId;
    public String url;
    public int chapterId;
    public int pageIndex;
    public int variant;
    public int type;
    /**
     * Set at construction and by touch(); compareVersion ranks tasks by it.
     */
    public long timestamp;
    /**
     * Filled with the response length by PageDownloadListener and compared with the temp file
     * size.
     */
    int expectedSize;
    public CartoonVolume.CartoonPage headInfo;
    public String headName;
    private WaitState waitState;

    private static final int INITIAL = 0;

    @Override
    public int compareTo(Object o) {

        return compareVersion((PageTask) o);
    }

    public PageTask(String url, String bookId, int chapterId, int pageIndex, int variant, int type, String headName) {
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.pageIndex = pageIndex;
        this.variant = variant;
        this.type = type;
        this.url = url;
        this.headName = headName;
        touch();
    }

    public void setWaitState(WaitState wait) {
        waitState = wait;
    }

    public void touch() {
        this.timestamp = System.currentTimeMillis();
    }

    public void setType(int tp) {
        type = tp;
    }

    public void download() {
        // setWaitState must be called first, because an empty URL signals at once and signal
        // synchronizes on waitState.
        String path = getPagePath() + ".tmp";
        if (TextUtils.isEmpty(url)) {
            signal(false);
        } else {
            CacheHttpChannel http = new CacheHttpChannel();
            http.setEventListener(new PageDownloadListener(this, path, http));
            http.getFile(url, path);
        }
    }

    public boolean isWebpFile() {
        // Reads only the first chunk, up to 4096 bytes, and needs more than 12 bytes: RIFF at
        // bytes 0-3 and WEBP at bytes 8-11. A read error leaves data null, so the result is false.
        InputStream is = null;
        ByteArrayOutputStream bos = null;
        byte[] data = null;
        try {
            is = new FileInputStream(getLocalPath());
            byte[] buffer = new byte[4096];
            int c;
            bos = new ByteArrayOutputStream();
            if ((c = is.read(buffer, 0, buffer.length)) > 0) {
                bos.write(buffer, 0, c);
                data = bos.toByteArray();
            }
        } catch (IOException e) {
        } finally {
            FILE.close(bos);
            FILE.close(is);
        }
        return data != null && (data.length > 12) && (data[0] == 'R' && data[1] == 'I' && data[2] == 'F' && data[3] == 'F' && data[8] == 'W' && data[9] == 'E'
                && data[10] == 'B' && data[11] == 'P');
    }

    public byte[] readBytes() {
        // Reads the whole local file; on any error, including a missing file, it returns null
        // rather than a partial array.
        byte[] data = null;
        ByteArrayOutputStream bos = null;
        InputStream is = null;
        try {
            is = new FileInputStream(getLocalPath());
            byte[] buffer = new byte[4096];
            int c;
            bos = new ByteArrayOutputStream();
            while ((c = is.read(buffer, 0, buffer.length)) != -1) {
                bos.write(buffer, 0, c);
            }
            data = bos.toByteArray();
        } catch (Throwable e) {
        } finally {
            FILE.close(bos);
            FILE.close(is);
        }
        return data;
    }

    void signal(boolean status) {
        // notify wakes just one thread waiting on waitState, unlike HeadDownloadTask.signalWait,
        // which uses notifyAll.
        synchronized (waitState) {
            waitState.finished = true;
            waitState.succeeded = status;
            waitState.notify();
        }
    }

    /**
     * Returns -1, 0 or 1. When only one task is a cartoon type, 1 if it is the other task and -1
     * if it is this one; otherwise 1 when the other task is newer and -1 when it is older.
     */
    public int compareVersion(PageTask page) {
        int compares = 0;
        if (CartoonUtils.isCartoonType(page.type) != CartoonUtils.isCartoonType(this.type)) {
            compares = CartoonUtils.isCartoonType(page.type) ? 1 : -1;
        } else if (page.timestamp > this.timestamp) compares = 1;
        else if (page.timestamp < this.timestamp) compares = -1;
        return compares;
    }

    public String getLocalPath() {
        // For a finished volume the page is stored under its head quality id rather than its page
        // index; headInfo must be set.
        return headInfo.volume.isFinished() ? getHeadPagePath() : getPagePath();
    }

    public String getPagePath() {
        return PATH.getPaintPagePath(bookId, String.valueOf(chapterId), String.valueOf(pageIndex));
    }

    public String getHeadPagePath() {
        return PATH.getPaintPagePath(bookId, String.valueOf(chapterId), String.valueOf(headInfo.quality));
    }
}
