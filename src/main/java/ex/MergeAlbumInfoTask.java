/*
 * Writes a fresh album-info JSON to the cache file but keeps the timeStamp of the JSON already
 * stored there. It then runs FileTrimmer on the cache file. All of this happens under
 * VoiceDataLoader.sLock, so it cannot interleave with WriteCacheTask or another merge.
 */
package ex;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.batch.model.VoiceAlbumInfo;
import com.torbedor.iReader.exception.JSONCodeException;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.voice.util.FileTrimmer;

import java.io.File;

import org.json.JSONException;

final class MergeAlbumInfoTask implements Runnable {

    final String cachePath;
    final String content;

    MergeAlbumInfoTask(String cachePath, String content) {
        this.cachePath = cachePath;
        this.content = content;
    }

    @Override
    public void run() {
        synchronized (VoiceDataLoader.sLock) {
            File cache = FILE.createDirWithFile(cachePath);
            String old = FILE.read(cachePath);
            try {
                // 保留旧缓存中的时间戳
                long oldTimeStamp = PluginRely.jsonToObject(old, VoiceAlbumInfo.class).timeStamp;
                // The old file is parsed first; the new content replaces every field except
                // timeStamp.
                VoiceAlbumInfo entity = PluginRely.jsonToObject(content, VoiceAlbumInfo.class);
                entity.timeStamp = oldTimeStamp;
                String merged = JSON.toJSONString(entity);
                FILE.writeFile(merged.getBytes(), cachePath);
            } catch (JSONCodeException | JSONException e) { // 异常忽略，直接写缓存
                // When either document fails with one of these two exceptions, the new content is
                // written unchanged, keeping its own fresh timeStamp.
                FILE.writeFile(content.getBytes(), cachePath);
                e.printStackTrace();
            }
            // These arguments match MAX_CACHE_COUNT and MIN_CACHE_COUNT in VoiceDataLoader.
            new FileTrimmer(cache, ".a", 1000, 10).trim();
        }
    }
}
