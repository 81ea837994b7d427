/*
 * Describes one audio chapter of a book as a downloadable item: server JSON keys map onto its
 * fields, and download code reaches it through the DownloadData overrides. Download state lives in
 * mStatus, where FINISH means downloaded and null means it still needs downloading. Identity is
 * the pair of book id and chapter id, which every equality check here compares. Playback position,
 * duration and media details can be copied into a Bundle or a compact read-position string.
 */
package com.torbedor.iReader.voice.entity;

import android.os.Bundle;

import com.alibaba.fastjson.annotation.JSONField;
import com.torbedor.iReader.batch.model.DownloadData;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.voice.down.DownloadStatus;

import java.io.Serializable;

public class ChapterBean extends DownloadData<ChapterBean> implements Serializable {

    @JSONField(name = "programId")
    public int mChapterId;
    @JSONField(name = "programName")
    public String mChapterName;
    public int mBookId;
    public String mBookName;
	/**
	 * 书籍类型 27 - 知识付费
	 */
	public int mType;
    @JSONField(name = "programDuration")
    public int mDuration;
    @JSONField(serialize = false)
    public int mNextId;
    public String mMediaUrl;
    public String mFilePath;
    @JSONField(name = "programSize")
    public String mSize;
    public String mToken;
    public int mPosition; //播放位置
    public int mProgress; //下载进度
    public int mBufferingProgress; //缓冲进度
    public int isBuy; // 是否已购买， 0=未购买， 1=已购买
    public int isFree; // 是否免费
    public boolean canDownload = false; //本章是否可以下载
    @JSONField(name = "quality")
    public int mQuality;

    @JSONField(serialize = false)
    public float percent;
    @JSONField(serialize = false)
	public boolean playFree;
    @JSONField(serialize = false)
    public boolean checkNet = true;//下载校验总开关
    @JSONField(serialize = false)
    public int seekBy; //是否拖动

    @JSONField(serialize = false)
    public boolean isPreview;

    @JSONField(serialize = false)
    public String preAudioUrl;

    @JSONField(serialize = false)
    public int preAudioDuration;

    /**
     * A null value, or any value other than FINISH, counts as not downloaded; setNeedsDownload
     * puts it back to null.
     */
    public DownloadStatus mStatus;

    public boolean isDownloaded() {
        // mStatus is tested for null first, so a chapter with no status returns false instead of
        // throwing.
        return mStatus != null && mStatus.equals(DownloadStatus.FINISH);
    }

    @Override
    public void setDownloaded() {
        mStatus = DownloadStatus.FINISH;
    }

    @Override
    public void setNeedsDownload() {
        mStatus = null;
    }

    @Override
    public String getFileSize() {
        return mSize;
    }

    /**
     * Compares book id and chapter id only, so two beans for the same chapter with different names
     * or URLs compare equal; a null argument gives false.
     */
    public boolean equals(ChapterBean o) {
        return o != null && o.mBookId == mBookId && o.mChapterId == mChapterId;
    }

    /**
     * Joins chapter id, play position and duration with underscores: chapter 12 at position 3400
     * with duration 600 gives "12_3400_600". Kept out of serialized JSON.
     */
    @JSONField(serialize = false)
    public String getReadPosition(){
        return mChapterId + "_" + mPosition + "_" + mDuration;
    }

    /**
     * Copies the fields a player needs into a Bundle under keys equal to the field names; the
     * "mBookName" key is always given an empty string.
     */
    public Bundle bean2Bundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("mBookId", mBookId);
        bundle.putString("mBookName", "");
        bundle.putInt("mChapterId", mChapterId);
        bundle.putString("mChapterName", mChapterName);
        bundle.putInt("mType", mType);
        bundle.putInt("mPosition", mPosition);
        bundle.putInt("mDuration", mDuration);
        bundle.putString("mMediaUrl", mMediaUrl);
        bundle.putString("mToken", mToken);
        bundle.putString("mFilePath", mFilePath);
        bundle.putInt("mBufferingProgress", mBufferingProgress);
        return bundle;
    }

    @Override
    public int getChapterId() {
        return mChapterId;
    }

    @Override
    public String getChapterName() {
        return this.mChapterName;
    }

    @Override
    public boolean checkEquals(ChapterBean data) {
        return data != null && this.mBookId == data.mBookId && this.mChapterId == data.mChapterId;
    }

    /**
     * The string id is compared with the decimal text of mBookId, so "1001" matches book 1001 but
     * "01001" does not; an id that StringUtil reports as empty gives false.
     */
    @Override
    public boolean checkEquals(String bookId, int chapterId) {
        return !StringUtil.isEmpty(bookId) && bookId.equals(String.valueOf(mBookId)) && chapterId == this.mChapterId;
    }

    @Override
    public boolean checkEquals(int bookId, int chapterId) {
        return this.mBookId == bookId && this.mChapterId == chapterId;
    }

    @Override
    public String getBookId() {
        return String.valueOf(this.mBookId);
    }

    @Override
    public String getBookName() {
        return this.mBookName;
    }

    @Override
    public int getType() {
        return mType;
    }

    /**
     * True when isBuy or isFree equals exactly 1; any other value, such as 2, counts as neither
     * bought nor free.
     */
    @Override
    public boolean isAsset() {
        return isBuy == 1 || isFree == 1;
    }

    /**
     * Writes only isBuy, so setAsset(false) on a chapter whose isFree is 1 still leaves isAsset()
     * returning true.
     */
    @Override
    public void setAsset(boolean ishasAsset) {
        isBuy = ishasAsset ? 1 : 0;
    }
}
