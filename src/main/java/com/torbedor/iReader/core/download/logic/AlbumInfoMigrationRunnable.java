/*
 * Runs on the thread that AlbumDownloadStore.addBatchListener starts. It reloads the album's _bk.a
 * info file, stamps it with the current time, writes it back and runs FileTrimmer on it. A JSON
 * parse failure calls onAddBookshelf and returns. A missing or empty file, or a successful
 * rewrite, ends in onQueryAsset.
 */
package com.torbedor.iReader.core.download.logic;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.batch.model.VoiceAlbumInfo;
import com.torbedor.iReader.exception.JSONCodeException;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.voice.util.FileTrimmer;

import java.io.File;

import org.json.JSONException;

/**
 * 刷新专辑信息文件的时间戳，完成后通知回调。
 */
class AlbumInfoMigrationRunnable implements Runnable {
    final AlbumDownloadStore store;
    /**
     * oldFile and oldInfoFilePath name the same file; both come from getAlbumInfoPath in
     * addBatchListener.
     */
    final File oldFile;
    final String oldInfoFilePath;
    final BatchDownloaderManager.BatchActionListener callback;

    AlbumInfoMigrationRunnable(AlbumDownloadStore albumDownloadStore, File oldFile, String oldInfoFilePath, BatchDownloaderManager.BatchActionListener batchActionListener) {
        this.store = albumDownloadStore;
        this.oldFile = oldFile;
        this.oldInfoFilePath = oldInfoFilePath;
        this.callback = batchActionListener;
    }

    @Override // java.lang.Runnable
    public void run() {
        if (this.oldFile.exists()) {
            String content = FILE.read(this.oldInfoFilePath);
            if (!TextUtils.isEmpty(content)) {
                try {
                    VoiceAlbumInfo voiceAlbumInfo = PluginRely.jsonToObject(content, VoiceAlbumInfo.class);
                    // Only the timestamp changes; every other field is written back as parsed.
                    voiceAlbumInfo.timeStamp = System.currentTimeMillis();
                    String json = JSON.toJSONString(voiceAlbumInfo);
                    File infoFile = FILE.createDirWithFile(this.oldInfoFilePath);
                    FILE.writeFile(json.getBytes(), this.oldInfoFilePath);
                    // Same .a suffix and 1000/10 limits as the store's MAX_COUNT and MIN_KEEP.
                    new FileTrimmer(infoFile, ".a", 1000, 10).trim();
                } catch (JSONCodeException | JSONException e) {
                    e.printStackTrace();
                    this.callback.onAddBookshelf();
                    return;
                }
            }
        }
        this.callback.onQueryAsset();
    }
}
