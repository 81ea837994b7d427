/*
 * Writes the raw response bytes to the cache path, then runs FileTrimmer on the returned file. It
 * holds VoiceDataLoader.sLock throughout, so it never overlaps MergeAlbumInfoTask or another
 * WriteCacheTask.
 */
package ex;

import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.voice.util.FileTrimmer;

import java.io.File;

final class WriteCacheTask implements Runnable {

    final String cachePath;
    final String content;

    WriteCacheTask(String cachePath, String content) {
        this.cachePath = cachePath;
        this.content = content;
    }

    @Override
    public void run() {
        synchronized (VoiceDataLoader.sLock) {
            File cache = FILE.createDirWithFile(cachePath);
            FILE.writeFile(content.getBytes(), cachePath);
            new FileTrimmer(cache, ".a", 1000, 10).trim();
        }
    }
}
