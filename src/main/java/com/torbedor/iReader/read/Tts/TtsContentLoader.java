/*
 * Fetches the next batch of text for text-to-speech and hands it to the player.
 * TtsPlayCallback.onNeedMoreContent posts it to the main handler. It picks a book position from
 * the current segment and asks bookCore for segments in the requested direction. Non-empty
 * segments are wrapped as TTSContent with a TtsPosition and pushed to the player. If nothing
 * usable comes back, playback is cancelled.
 */
package com.torbedor.iReader.read.Tts;

import android.text.TextUtils;

import com.torbedor.iReader.JNI.engine.JNIPositionContent;
import com.torbedor.iReader.Plug.Tts.LoadDirction;
import com.torbedor.iReader.Plug.Tts.TTSContent;
import com.torbedor.iReader.tools.LOG;

import java.util.ArrayList;
import java.util.List;

class TtsContentLoader implements Runnable {
    final TtsPlayCallback listener;
    final LoadDirction direction;
    final TTSContent content;

    TtsContentLoader(TtsPlayCallback listener, TTSContent content, LoadDirction direction) {
        this.listener = listener;
        this.content = content;
        this.direction = direction;
    }

    @Override
    public void run() {
        if (listener.controller.bookCore == null || listener.controller.player == null) {
            return;
        }

        // With no current segment, loading starts at the reader's current position in next_here
        // direction, whatever direction was passed in.
        LoadDirction dir = content == null ? LoadDirction.next_here : direction;
        String pos;
        // Backward loading anchors at the current segment's start and forward loading at its end,
        // so the new batch joins onto the segment being read.
        if (content == null) {
            pos = listener.controller.bookCore.getPosition();
        } else if (dir == LoadDirction.pre) {
            pos = ((TtsPosition) content.mPos).startPos;
        } else {
            pos = ((TtsPosition) content.mPos).endPos;
        }

        JNIPositionContent[] jniContentList = listener.controller.bookCore.getTTSContent(pos, dir.ordinal(), 100);
        if (jniContentList == null || jniContentList.length <= 0) {
            listener.controller.player.cancel(true);// 没有内容，停止TTS。
        } else {
            List<TTSContent> contentList = new ArrayList<>();
            for (int i = 0; i < jniContentList.length; i++) {
                // Null or empty segments are skipped, so a batch made only of such entries still
                // ends in the cancel below.
                if (jniContentList[i] == null || TextUtils.isEmpty(jniContentList[i].content)) {
                    continue;
                }
                LOG.E("MD_DEBUG", "Position:[" + jniContentList[i].posStart + "," + jniContentList[i].posEnd + "]");
                TtsPosition position = new TtsPosition(jniContentList[i].posStart, jniContentList[i].posEnd);
                contentList.add(new TTSContent(position, jniContentList[i].content));
            }
            if (!contentList.isEmpty()) {
                listener.controller.player.pushContent(contentList);
            } else {
                listener.controller.player.cancel(true);// 没有内容，停止TTS。
            }
        }
    }
}
