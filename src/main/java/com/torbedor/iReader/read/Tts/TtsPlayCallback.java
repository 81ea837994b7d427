/*
 * Receives events from the TTS engine and routes them to the controller. A successful init stores
 * the engine's voice lists and posts TtsInitTask, and content requests post TtsContentLoader. Each
 * content change highlights the spoken range in the book and from time to time posts
 * TtsScrollTask. All three tasks run on the application's main handler and reach the controller
 * through this object.
 */
package com.torbedor.iReader.read.Tts;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.Platform.Collection.behavior.BID;
import com.torbedor.iReader.Plug.Tts.ErrorCode;
import com.torbedor.iReader.Plug.Tts.ITtsPlayListener;
import com.torbedor.iReader.Plug.Tts.LoadDirction;
import com.torbedor.iReader.Plug.Tts.TTSContent;
import com.torbedor.iReader.Plug.Tts.TTSStatus;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.tools.LOG;

class TtsPlayCallback implements ITtsPlayListener {
    final TtsManager controller;

    TtsPlayCallback(TtsManager controller) {
        this.controller = controller;
    }

    @Override
    public void onInitComplete(boolean success, int autoLoad, String[] voiceNames, String[] voiceIds,
                               String[] speedNames, String[] volumeNames) {
        // The engine lists are saved before TtsInitTask is posted because that task reads them.
        // The progress dialog is hidden on success and on failure.
        if (success) {
            controller.capabilities = autoLoad;
            controller.voiceNames = voiceNames;
            controller.voiceIds = voiceIds;
            controller.volumeNames = volumeNames;
            controller.speedNames = speedNames;
            IreaderApplication.getInstance().getHandler().post(new TtsInitTask(this));
        } else {
            controller.stopTts(BID.TtsExitReason.notRecord, true);
            APP.showToast(R.string.tts_tip_init_tts_fail);
        }
        APP.hideProgressDialog();
    }

    @Override
    public void onStatusChange(TTSStatus status) {
        // Pausing shows the reading UI only when auto page turn is on, and playing hides it unless
        // a setting change is being applied.
        if (status == TTSStatus.Pause && controller.autoPageTurn) {
            controller.showReadingUi();
        } else if (status == TTSStatus.Play && !controller.applyingSetting) {
            controller.hideReadingUi();
        }

        if (controller.callback != null) {
            controller.callback.onStatusChange(status);
        }
        controller.updateNotification();
    }

    @Override
    public void onNeedMoreContent(LoadDirction direction, TTSContent currentContent) {
        IreaderApplication.getInstance().getHandler().post(new TtsContentLoader(this, currentContent, direction));
    }

    @Override
    public void onContentComplete(TTSContent content) {
    }

    @Override
    public void onContentChange(TTSContent content) {
        if (content == null || controller.bookCore == null) {
            return;
        }
        TtsPosition position = (TtsPosition) content.mPos;
        int pos1 = controller.bookCore.getPageTailCharIndexInPosition(position.startPos, position.endPos);
        int len = content.mContent == null ? 0 : content.mContent.length();
        // pos1 is the page-tail character index within the segment, and the ratios are taken over
        // the text length. For example, pos1 = 9 and length 50 give 0.2 and 0.22.
        if (pos1 >= 0 && len > 0) {
            position.setPageTail(true);
            //Compute the ratios of start and end index of the pageTail.
            position.pageTailStartRatio = ((float) (pos1 + 1)) / len;
            position.pageTailEndRatio = ((float) (pos1 + 2)) / len;
            LOG.E("LOG", "Content:" + content.mContent);
            LOG.E("LOG", "PageTail:" + position.pageTailStartRatio + "," + position.pageTailEndRatio);
        }

        // Clearing before adding leaves only the current segment highlighted.
        controller.bookCore.clrTTSMark();
        controller.bookCore.addTTSMark(position.startPos, position.endPos, true);

        // sessionStartTime serves here as a count of content changes. Every 20th change, such as
        // the 20th or the 40th, posts a scroll task when a book provider exists.
        controller.sessionStartTime += 1;
        //Refresh once every 20 content changes.
        if (controller.sessionStartTime % 20 == 0 && controller.bookProvider != null) {
            IreaderApplication.getInstance().getHandler().post(new TtsScrollTask(this));
        }
    }

    @Override
    public void onError(ErrorCode error) {
        APP.showToast("error:" + error.name());
    }


}
