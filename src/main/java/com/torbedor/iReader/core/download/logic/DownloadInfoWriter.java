/*
 * Refreshes an album info file off the calling thread and then tells the listener what to do next.
 * If the file exists and is non-empty, it is parsed as VoiceAlbumInfo, its timeStamp set to the
 * current time, written back to the same path and passed to FileTrimmer. A missing or empty file
 * skips the rewrite. In those cases the listener then gets onQueryAsset.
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

class DownloadInfoWriter implements Runnable
{
    final File file;
    final String path;
    final BatchDownloaderManager.BatchActionListener callback;
    final BookDownloadFileManager owner;

    DownloadInfoWriter(BookDownloadFileManager owner, File file, String path, BatchDownloaderManager.BatchActionListener callback)
    {
        this.owner = owner;
        this.file = file;
        this.path = path;
        this.callback = callback;
    }

    @Override
    public void run()
    {
        if (file.exists())
        {
            String s = FILE.read(path);
            if (!TextUtils.isEmpty(s))
            {
                try
                {
                    VoiceAlbumInfo albumInfo = PluginRely.jsonToObject(s, VoiceAlbumInfo.class);
                    albumInfo.timeStamp = System.currentTimeMillis();
                    String json = JSON.toJSONString(albumInfo);
                    File infoFile = FILE.createDirWithFile(path);
                    FILE.writeFile(json.getBytes(), path);
                    // Same limits as MAX_ENTRIES and MAX_KEPT in BookDownloadFileManager.
                    new FileTrimmer(infoFile, ".a", 1000, 10).trim();
                }
                catch (JSONCodeException | JSONException e)
                {
                    e.printStackTrace();
                    // A parse failure calls onAddBookshelf instead and returns, so onQueryAsset is
                    // not called for that album.
                    callback.onAddBookshelf();
                    return;
                }
            }
        }
        callback.onQueryAsset();
    }
}
