/*
 * Parses a JSON array of chapters for the album held by the owning VoiceDownloadHandler, tags each
 * chapter with that handler's type and resource id, and marks those BatchDownloaderManager reports
 * as downloaded with FINISH. The result, or a failure, is posted to the application handler as
 * ChapterLoadedTask or ChapterErrorTask.
 */
package com.torbedor.iReader.core.download.logic;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.voice.down.DownloadStatus;
import com.torbedor.iReader.voice.entity.ChapterBean;
import com.torbedor.net.CacheHttpChannel;

import java.util.List;

class ChapterParseTask implements Runnable
{
    final String json;
    final PluginRely.OnChapterLoadListener listener;
    final int requestId;
    final VoiceDownloadHandler owner;

    ChapterParseTask(VoiceDownloadHandler handler, String json, PluginRely.OnChapterLoadListener listener, int requestId)
    {
        owner = handler;
        this.json = json;
        this.listener = listener;
        this.requestId = requestId;
    }

    @Override
    public void run()
    {
        List<ChapterBean> chapters = JSON.parseArray(json, ChapterBean.class);
        if (chapters != null)
        {
            for (ChapterBean bean : chapters)
            {
                bean.mType = owner.type;
                bean.mBookId = owner.resourceId;
                // Only the FINISH status is set here; other chapters keep the status parsed from
                // the JSON.
                if (BatchDownloaderManager.instance().isDownloaded(bean.mBookId, bean.mChapterId, bean.mType))
                    bean.mStatus = DownloadStatus.FINISH;
            }

            IreaderApplication.getInstance().getHandler().post(new ChapterLoadedTask(this, chapters));
        } else
        {
            IreaderApplication.getInstance().getHandler().post(new ChapterErrorTask(this));
        }
        // Runs after either outcome, so the chapter list is requested again through
        // VoiceDataLoader with the CACHE_ELSE_NET mode even when parsing succeeded.
        ex.VoiceDataLoader.loadChapterList(owner.type, owner.resourceId, requestId, 0, null, CacheHttpChannel.CacheStrategy.CACHE_ELSE_NET.getMode());
    }
}
