/*
 * Downloads one byte range of a URL into a file and lets readers pull from that file while it
 * grows. onProgress sets the range and has to come before onStart, which makes a new client,
 * resumes from a partial temp file and starts the request. Client events reach the task through
 * TaskListener. With a temp file, the bytes go to the .tmp path and are renamed to the final path
 * when the download completes. The finished flag, set on completion, failure or close, tells read
 * to stop waiting and is reported through isPaused.
 */
package video.stream;

import com.torbedor.net.HttpEventListener;
import com.torbedor.net.NetworkInfoProvider;

import app.download3.DownloadListener;
import app.net.client.AndroidNetClient;
import util.ChunkReader;
import app.util3.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 播放视频task，用来通知播放拿到文件
 *
 */
public class StreamTask implements DownloadListener,ChunkReader {
    
    private Object lock = new Object();
    private String url;
    private String filePath;
    private String tempPath;
    /**
     * Set by onProgress; without it, onStart sends no Range header and prepare discards any old
     * temp file.
     */
    private boolean ranged;
    private int rangeStart;
    private int rangeEnd;
    private boolean finished;
    private boolean useTempFile;
    private NetworkInfoProvider http;
    private AndroidNetClient request;
    private HttpEventListener listener = new TaskListener(this);
    private Map<String, String> headers;
    private Map<String,Object> extras;
    /**
     * Set by TaskListener when the response is not a video, and it makes read throw.
     */
    boolean contentTypeError;
    
    public StreamTask(NetworkInfoProvider provider){
        http = provider;
        headers = new HashMap<String, String>();
        extras = new HashMap<String, Object>();
    }
    

    public void setup(String url,String outPath, boolean useTempFile) {
        this.url = url;
        filePath = outPath;
        this.useTempFile = useTempFile;
        if (this.useTempFile) {
            tempPath = outPath + ".tmp";
        }
    }

    @Override
    public void onStart() {
        prepare();
        File tempFile;
        if (ranged) {
            int rangeStart = this.rangeStart;
            int rangeEnd = this.rangeEnd;
            // Resume: a temp file of 1,000,000 bytes for the range 2,097,152 to 4,194,303 makes
            // the header bytes=3,097,152-4,194,303. A file that already reaches rangeEnd is
            // deleted, and the whole range is fetched again.
            if (useTempFile && FileUtils.isFileExists(tempPath)) {
                int fileSize = (int) FileUtils.getFileSize(tempPath);
                if (rangeStart + fileSize >= rangeEnd) {
                    FileUtils.deleteFile(tempPath);
                } else {
                    rangeStart += fileSize;
                }
            }
            String rangeString = "bytes=" + rangeStart + "-";
            // A rangeEnd of 0 leaves the range open-ended.
            if(rangeEnd != 0){
                rangeString += rangeEnd;
            }
            request.addHeader("Range", rangeString);
        }
        try {
            String outPath = useTempFile ? tempPath : filePath;
            tempFile = new File(outPath);
            boolean createOK = true;
            if (!tempFile.exists()) {
                createOK = tempFile.createNewFile();
            }
            if (!createOK) {
                throw new IOException();
            }
            request.setRange(this.rangeStart, rangeEnd);
            request.getFileKeepPartial(url, outPath);
        } catch (Exception e) {
            // Any failure to create the output file or to start the request marks the task
            // finished.
            fail();
        }
    }

    @Override
    public void onCancel() {
        if (request != null) {
            request.cancel();
        }
    }

    @Override
    public void onError() {
        if (request != null) {
            request.cancel();
        }
    }

    @Override
    public void onComplete() {
        if (request != null) {
            request.cancel();
            request.release();
        }
    }

    @Override
    public boolean isPaused() {
        // Reports the finished flag, which VideoCache uses to replace a task whose chunk file
        // never appeared.
        return finished;
    }

    @Override
    public Object getParam(String paramName) {
        return extras.get(paramName);
    }

    @Override
    public void onResult(HashMap<String, Object> result) {
        // Replaces the whole map that getParam reads from.
        extras = result;
    }

    @Override
    public void onHeaders(HashMap<String, String> headers) {
        this.headers = headers;
    }

    @Override
    public void onProgress(int rangeStart, int rangeEnd) {
        ranged = true;
        this.rangeStart = rangeStart;
        this.rangeEnd = rangeEnd;
    }

    @Override
    public int read(byte[] data, int offset, int len) throws IOException {
        int fileOk = -1;
        int read = 0;
        String path = null;
        if(FileUtils.isFileExists(filePath)){
            path = filePath;
        }else if(FileUtils.isFileExists(tempPath)){
            path = tempPath;
        }
        if (path != null) {
            // A stream of its own for each read, closed here: readers of one shared task don't
            // close or move each other's.
            FileInputStream input = new FileInputStream(path);
            try {
                // Reads only if the file already extends past offset; otherwise read stays 0.
                if (input.available() > offset && offset == input.skip(offset)) {
                    read = input.read(data, 0, len);
                }
            } finally {
                input.close();
            }
            if (read == -1 && path == filePath) {
                fileOk = read;
            }
        }
        // When nothing was read, it throws on a non-video response, returns -1 once the task is
        // finished, and otherwise sleeps a second and returns 0 so the caller retries.
        if (read == 0 || read == -1) {
            if (contentTypeError) {
                throw new IOException("video content-type err");
            } else if (finished) {
                return fileOk;
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return read;
    }

    @Override
    public void close() {
        // Cancels the download and marks the task finished, so the next openChunk replaces it if
        // the chunk file is missing.
        if (request != null) {
            request.cancel();
        }
        markFinished();
    }

    public String getTempPath() {
        return tempPath;
    }

    private void markFinished() {
        finished = true;
    }

    final void fail() {
        markFinished();
    }

    final void onIdle() {}

    /**
     * Moves the temp file into place, and a missing temp file counts as a failure.
     */
    final void onDownloaded() {
        markFinished();
        if (useTempFile && !FileUtils.isFileExists(tempPath)) {
            fail();
        } else if (useTempFile) {
            FileUtils.renameFile(tempPath, filePath);
        }
    }

    private void prepare() {
        // A whole-file download starts over, so the old temp file is removed, while ranged
        // downloads keep it for onStart to resume from. Any earlier request is cancelled before
        // the new client is made.
        if (!ranged && useTempFile) {
            FileUtils.deleteFile(tempPath);
        }
        if (request != null) {
            request.cancel();
            request = null;
        }
        request = new AndroidNetClient(http);
        request.setEventListener(listener);
    }
}
