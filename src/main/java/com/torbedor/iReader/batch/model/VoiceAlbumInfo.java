/*
 * Album record filled from JSON through the fastjson JSONField names. It presents itself as a
 * download item in which the album id serves as the book id and the chapter id is always 0, so any
 * lookup by book id matches the whole album. compareTo puts albums with a larger timeStamp first,
 * and two helpers build display text for speaker and author.
 */
package com.torbedor.iReader.batch.model;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.annotation.JSONField;
import com.torbedor.iReader.tools.StringUtil;

public class VoiceAlbumInfo extends DownloadData<VoiceAlbumInfo> implements
        Comparable<VoiceAlbumInfo> {

    @JSONField(name = "cover")
    public String mPicUrl;
    @JSONField(name = "coverSquare")
    public String mCoverPic;
    @JSONField(name = "programName")
    public String mProgramName;
    public String mAlbumType;
    public long timeStamp;
    @JSONField(name = "name")
    public String mAlbumName;
    @JSONField(name = "author")
    public String mAuthor;
    @JSONField(name = "speakerDesc")
    public String mSpeakerDesc;
    @JSONField(name = "buyInfo")
    public String mBuyInfo;
    public int count;

    public long storageSpace;
    @JSONField(name = "speakerName")
    public String mPlayer;//朗读者
    @JSONField(name = "id")
    public int mVoiceAlbumId;//专辑ID
    @JSONField(name = "issues")
    public String mTotalPrograms;

    /**
     * Returns mSpeakerDesc if it is not blank, otherwise mAuthor if it is not empty, otherwise an
     * empty string.
     */
    public String getAlbumSpeakerDesc() {
        if (!StringUtil.isBlank(mSpeakerDesc)) {
            return mSpeakerDesc;
        } else if (!StringUtil.isEmpty(mAuthor)) {
            return mAuthor;
        }
        return "";
    }

    /**
     * Uses both labelled parts when both are present, otherwise whichever one exists, and an empty
     * string when neither does.
     */
    public String getTingAuthor() {
        String showAuthor = "";
        if (!StringUtil.isBlank(mAuthor) && !StringUtil.isEmpty(mPlayer)) {
            showAuthor = "作者：" + mAuthor + "  演播：" + mPlayer;
        } else if (!StringUtil.isEmpty(mAuthor)) {
            showAuthor = "作者：" + mAuthor;
        } else if (!StringUtil.isEmpty(mPlayer)) {
            showAuthor = "演播：" + mPlayer;
        }
        return showAuthor;
    }

    /**
     * Descending order by timeStamp: with this at 200 and another at 100 the result is -1, so this
     * album sorts before the other.
     */
    @Override
    public int compareTo(@NonNull VoiceAlbumInfo another) {
        if (another.timeStamp > timeStamp) {
            return 1;
        } else if (another.timeStamp == timeStamp) {
            return 0;
        } else {
            return -1;
        }
    }

    @Override
    public int getChapterId() {
        return 0;
    }

    @Override
    public String getChapterName() {
        return mProgramName;
    }

    @Override
    public String getBookId() {
        return String.valueOf(mVoiceAlbumId);
    }

    @Override
    public String getBookName() {
        return mAlbumName;
    }

    /**
     * An empty mAlbumType gives 0; any other value must parse as an int or NumberFormatException
     * is thrown.
     */
    @Override
    public int getType() {
        return StringUtil.isEmpty(mAlbumType) ? 0 : Integer.parseInt(mAlbumType);
    }

    @Override
    public boolean checkEquals(VoiceAlbumInfo data) {
        return data != null && data.mVoiceAlbumId == mVoiceAlbumId;
    }

    /**
     * chapterId is ignored, so every chapter id matches as long as bookId equals the album id.
     */
    @Override
    public boolean checkEquals(String bookId, int chapterId) {
        return !StringUtil.isEmpty(bookId) && bookId.equals(String.valueOf(mVoiceAlbumId));
    }
}
