/*
 * Serves a remote video to a local player through the proxy by splitting the remote file into 2 MB
 * chunks, each cached as its own file named after a digest of the URL and the chunk index.
 * serveStream takes the real URL from the request, and fetchSize finds the total length from the
 * in-memory map, then the info file, then a HEAD request answered through SizeListener. The stream
 * methods then copy bytes chunk by chunk to the player. Each chunk is read from its finished file
 * if one exists, otherwise from a StreamTask that downloads it and is shared through
 * DownloadCache, while preloadNext queues downloads of the chunks that follow.
 */
package video.cache;

import android.net.Uri;

import com.torbedor.net.NetworkInfoProvider;

import app.download3.DownloadCache;
import app.download3.DownloadTask;
import app.net.client.AndroidNetClient;
import app.localserver.ClientHandler;
import app.localserver.ProxyHost;
import video.stream.StreamTask;
import util.ChunkReader;
import app.util3.DigestUtils;
import app.util3.FileUtils;
import app.util3.LogUtils;
import app.util.StorageDirs;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.Map;

/**
 * 视频分块下载，保存到本地文件
 * 后续自己把数据读取到player
 *
 */
public class VideoCache implements ProxyHost {

    private NetworkInfoProvider http;
    private static final int BLOCK_SIZE = (2 * 1024 * 1024); // 2M
    private static final int TIMEOUT_MS = 20000;
    /**
     * Byte length per real URL, filled by SizeListener from HEAD responses and read by fetchSize.
     */
    Map<String, Integer> sizes;
    /**
     * Static, so setPreloadChunks on any instance changes it for all of them; at 0, preloadNext
     * queues nothing.
     */
    private static int preloadChunks  = 0; //预加载区块数

    public VideoCache(NetworkInfoProvider provider) {
        http = provider;
        sizes = new HashMap<String, Integer>();
    }

    /**
     * The player's URL carries the remote URL in its path query parameter; without it an error is
     * written and false is returned. pos is the requested start byte, or -1 for the whole file.
     */
    @Override
    public boolean serveStream(OutputStream output, String url, int pos,
            int socketId) throws IOException {
        Uri uri = Uri.parse(url);
        String pUrl = uri.getQueryParameter("path");
        if (pUrl == null || pUrl.equals("")) {
            ClientHandler.writeError(output, url);
            return false;
        }
        String cachedFileName = cachePath(pUrl, pos);
        return streamRange(pUrl, cachedFileName, output, pos, socketId);
    }

    @Override
    public boolean isBookOpened() {
        return true;
    }

    @Override
    public boolean isAvailable() {
        return true;
    }
    
    public void setPreloadChunks(int count){
        preloadChunks = count;
    }

    // =================

    private DownloadTask newTask(String url, String fileName, int offset) {
        // Aligns to the chunk start: offset 3,000,000 gives index 1, so the task requests bytes
        // 2,097,152 to 4,194,303, exactly one block.
        int chunkStart = chunkIndex(offset) * BLOCK_SIZE;
        StreamTask task = new StreamTask(http);
        task.setup(url, fileName, true);
        task.onProgress(chunkStart, chunkStart + BLOCK_SIZE - 1);
        // The download starts at once; the DownloadTask is keyed by the chunk's file name, which
        // is how openChunk and preloadNext find it again.
        task.onStart();
        return new DownloadTask(fileName, task);
    }

    // 通过url拿到视频本地缓存路径
    private String cachePath(String realUrl, int offset) throws IOException {
        File cacheDir = StorageDirs.getCacheDir();
        if (cacheDir == null) {
            throw new IOException();
        }
        int index = chunkIndex(offset);
        // One file per chunk: offset 5,000,000 is index 2, so the name is the URL digest followed
        // by _2.
        String name = DigestUtils.digestString(realUrl) + "_" + index;
        File cacheFile = new File(cacheDir, name);
        return cacheFile.getAbsolutePath();
    }
    
    @SuppressWarnings("resource")
    public void saveSize(String realUrl, int size) {
        BufferedWriter writer = null;
        try {
            File infoFile = StorageDirs.getInfoFile(realUrl);
            writer = new BufferedWriter(new FileWriter(infoFile));
            writer.write(String.valueOf(size));
        } catch (Exception e) {
            
        }finally{
            if(writer != null){
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    @SuppressWarnings("resource")
    public int loadSize(String realUrl){
        int size = 0;
        File infoFile = StorageDirs.getInfoFile(realUrl);
        if(infoFile!=null && infoFile.exists()){
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader(infoFile));
                String value = reader.readLine();
                size = Integer.parseInt(value);
            } catch (Exception e) {

            }finally{
                if(reader!=null){
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return size;
    }
    

    private int chunkIndex(int offset) {
        // Integer division: offsets 0 to 2,097,151 fall in chunk 0, and 2,097,152 onward in chunk
        // 1.
        return offset / BLOCK_SIZE;
    }

    private boolean streamRange(String realUrl, String fileName,
            OutputStream out, int pos, int socketId) throws IOException {
        // -1 means no range was asked for, so the whole file is sent from byte 0 with a plain
        // header.
        boolean rangeStart = (pos == -1);
        if(rangeStart){
            pos = 0;
        }
        // Throws before any header is written if the length can't be found.
        int length = fetchSize(realUrl);
        if (rangeStart) {
            streamWhole(realUrl, out,length);
        } else {
            streamFromOffset(realUrl, out, length, pos);
        }
        return true;
    }

    /**
     * Copies bytes 0 to length-1 to the player in reads of at most 32 KB. It reopens the source
     * whenever the position crosses into a new chunk or the last read hit end of data. Errors are
     * swallowed after the source is closed, and the output is closed afterwards.
     */
    private void streamWhole(String realUrl, OutputStream out,int length) throws IOException{
        ClientHandler.writeHeader(out, length, "video/mpeg4");
        ChunkReader input = null;
        int total = 0;
        int lastIndex = -1;
        int read = 0;
        int readBufLen = (32 * 1024);
        byte[] buffer = new byte[readBufLen];
        try {
            while (total < length) {
                int chunk = chunkIndex(total);
                // A read of -1 forces a reopen, so a finished task is swapped for the chunk's file
                // or for a new download; a read of 0 just loops again.
                if (lastIndex != chunk || read == -1) {
                    // Only file readers are closed here, because closing a StreamTask would cancel
                    // its shared download.
                    if (input instanceof FileChunkReader) {
                        input.close();
                    }
                    input = openChunk(realUrl, total,length);
                    lastIndex = chunk;
                }
                // This is the position inside the current chunk file, which is passed to the
                // reader as its read offset. At total 5,000,000 it is 805,696, which leaves
                // 1,291,456 bytes in the chunk, capped to 32,768.
                int bufOff = total % BLOCK_SIZE;
                int bufLen = BLOCK_SIZE - bufOff;
                if (bufLen > readBufLen) {
                    bufLen = readBufLen;
                }
                if (input != null) {
                    read = input.read(buffer, bufOff, bufLen);
                    if (read > 0) {
                        out.write(buffer, 0, read);
                        total += read;
                    }
                }
            }
            if (input instanceof FileChunkReader) {
                input.close();
            }
        } catch (Exception e) {
            // Any failure, such as a content-type error thrown by StreamTask, ends the stream
            // early; closing a StreamTask here cancels its download and marks it finished.
            if (input != null) {
                input.close();
            }
        }
        out.close();
    }
    
    /**
     * Runs the same loop as streamWhole, but starts at pos after a range header whose body length
     * is length - pos; with length 5,000,000 and pos 1,000,000 that is 4,000,000.
     */
    private void streamFromOffset(String realUrl, OutputStream out,int length,int pos) throws IOException{
        ClientHandler.writeRangeHeader(out, length - pos, "video/mpeg4", pos, length,
                length - pos);
        ChunkReader input = null;
        int total = pos;
        int lastIndex = -1;
        int read = 0;
        int readBufLen = (32 * 1024);
        byte[] buffer = new byte[readBufLen];
        try {
            while (total < length) {
                int chunk = chunkIndex(total);
                if (lastIndex != chunk || read == -1) {
                    if (input instanceof FileChunkReader) {
                        input.close();
                    }
                    input = openChunk(realUrl, total,length);
                    lastIndex = chunk;
                }
                int bufOff = total % BLOCK_SIZE;
                int bufLen = BLOCK_SIZE - bufOff;
                if (bufLen > readBufLen) {
                    bufLen = readBufLen;
                }
                if (input != null) {
                    read = input.read(buffer, bufOff, bufLen);
                    // As in streamWhole, a read of -1 writes nothing and the chunk is reopened on
                    // the next pass.
                    if (read > 0) {
                        out.write(buffer, 0, read);
                        total += read;
                    }
                }
            }
            if (input instanceof FileChunkReader) {
                input.close();
            }
        } catch (Exception e) {
            if (input != null) {
                input.close();
            }
        }
        out.close();
    }
    
    /**
     * Returns a reader for the chunk that holds offset: the finished chunk file when it exists,
     * otherwise the StreamTask that is downloading it.
     */
    private ChunkReader openChunk(String url, int offset,int length)
            throws IOException {
        ChunkReader input = null;
        String cachedFileName = cachePath(url, offset);
        if (FileUtils.isFileExists(cachedFileName)) {
            // 预加载下一块
            preloadNext(url, offset, length);
            input = new FileChunkReader(cachedFileName);
        } else {
            // 线程安全问题
            DownloadTask task;
            // The class-wide lock makes look-up and add one step across all instances, so two
            // readers of one chunk share one download. A task whose isPaused reports its finished
            // flag is replaced, since the complete file is still absent.
            synchronized (VideoCache.class) {
                task = DownloadCache.getInstance().getTask(cachedFileName);
                if (task == null || task.getListener().isPaused()) {
                    task = newTask(url, cachedFileName, offset);
                    DownloadCache.getInstance().addTask(task);
                }
            }
            // 预加载下一块
            preloadNext(url, offset, length);
            // The StreamTask itself is the ChunkReader and reads the chunk file while it grows.
            input = (StreamTask) (task.getListener());
        }
        return input;
    }

    @SuppressWarnings("resource")
    private int fetchSize(String url) throws IOException {
        int size = 0;
        if (sizes.containsKey(url)) {
            size = sizes.get(url);
        } else {
            size = loadSize(url);
            if(size <= 0){
                final Object lock = new Object();
                AndroidNetClient request = new AndroidNetClient(http);
                request.setEventListener(new SizeListener(this, lock, url));
                // The request is sent while this lock is held, so a listener on another thread
                // can't notify before the wait starts; wait releases the lock so the listener can
                // enter.
                synchronized (lock) {
                    request.head(url);
                    try {
                        lock.wait(TIMEOUT_MS);
                    } catch (InterruptedException e) {
                    }
                }
                // A timeout, an interruption, a non-video response or an unparsable length all
                // leave no usable entry, and each ends in IOException.
                if (!sizes.containsKey(url) || sizes.get(url) == 0) {
                    throw new IOException();
                }
                size = sizes.get(url);
            }
        }
        return size;
    }

    /**
     * Queues downloads for up to preloadChunks chunks after the one holding offset, stopping at
     * the first that starts at or past length. With 2 chunks, offset 1,000,000 and length
     * 5,000,000, i=1 gives 3,097,152 (chunk 1), and i=2 gives 5,194,304 and returns. A chunk with
     * a file or with any registered task, even a finished one, is skipped.
     */
    private void preloadNext(String url, int offset, int length)
            throws IOException {
        // 缓存 preloadChunks 块
        for(int i = 1;i<(preloadChunks + 1);i++){
            LogUtils.logError("LOG", "cache next chip");
            int nextOffset = (BLOCK_SIZE * i) + offset;
            if (nextOffset >= length) {
                return;
            }
            String cachedFileName = cachePath(url, nextOffset);
            if (!FileUtils.isFileExists(cachedFileName)) {
                synchronized (VideoCache.class) {
                    if (DownloadCache.getInstance().getTask(cachedFileName) == null) {
                        DownloadTask task = newTask(url, cachedFileName, nextOffset);
                        DownloadCache.getInstance().addTask(task);
                    }
                }
            }
        }

    }

    /**
     * Reads a chunk whose file is already complete.
     */
    class FileChunkReader implements ChunkReader {

        private FileChannel fc;

        public FileChunkReader(String fileName) {
            try {
                // If opening fails, the channel stays null and every read throws IOException.
                RandomAccessFile file = new RandomAccessFile(fileName, "rw");
                fc = file.getChannel();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        @Override
        public int read(byte[] buffer, int offset, int length)
                throws IOException {
            if (fc == null) {
                throw new IOException();
            } else {
                // offset is a position in the chunk file, not in buffer; the data lands at index 0
                // and may fill the buffer up to its full size, and the read returns -1 at end of
                // file.
                fc.position(offset);
                ByteBuffer buf = ByteBuffer.wrap(buffer);
                return fc.read(buf);
            }
        }

        @Override
        public void close() {
            try {
                if (fc != null) {
                    fc.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
