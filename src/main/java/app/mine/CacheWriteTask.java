/*
 * Writes a response string to a cache file on whatever thread runs it. It holds the
 * MineDataFetcher lock, so writes made through this task run one at a time.
 */
package app.mine;

import com.torbedor.iReader.tools.FILE;

class CacheWriteTask implements Runnable {
    final MineDataFetcher owner;
    final String path;
    final String content;

    CacheWriteTask(MineDataFetcher owner, String path, String content) {
        this.owner = owner;
        this.path = path;
        this.content = content;
    }

    public void run() {
        synchronized (MineDataFetcher.cacheLock) {
            FILE.createDirWithFile(this.path);
            FILE.writeFile(this.content.getBytes(), this.path);
        }
    }
}
