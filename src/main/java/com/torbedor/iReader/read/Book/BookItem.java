/*
 * Holds one book's shelf record as public fields that DBAdapter reads and writes. Helpers derive
 * the display name from a file path, lazily cache pinyin forms of that name and hand the record to
 * JsonUtil. The file-path constructor sets mID to -1 until the database assigns a real id.
 */
package com.torbedor.iReader.read.Book;

import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.bookshelf.search.SearchLocalBookUtil;
import com.torbedor.iReader.tools.JsonUtil;
import com.torbedor.iReader.tools.LOG;

import java.util.Calendar;

public class BookItem {
    public long mID;
    public String mName;
    public String mAuthor;
    public String mFile;
    /**
     * Default shelf class; BaseBook replaces it with the currently selected shelf class when it
     * creates a new record.
     */
    public String mClass = "书架";
    public String mLastPageTitle;
    public long mLastDate;
    public float mReadOffsetX;
    public float mReadOffsetY;

    public String mCharset;
    public int mReadTotalTime;// 阅读总耗时
    public int mType;
    public int mNewChapCount;// 新增章节数
    public int mBookOverStatus;// 0-连载中 1-完结
    public int mAutoOrder;// 自动更新状态
    public int mDownStatus;// 下载状态
    public int mBookSrc;
    public int mDownTotalSize;// 下载总大小
    public int mBookID;// 电子书的ID
    public long mReadTime;// 阅读时间
    public float mReadPercent;// 阅读进度
    public String mPublisher;
    public int mResourceVersion;// 新版版本号
    public String mDRMToken;// DRMToken
    public int mBookCloudStatus = 0;// 云端相关的下载状态
    public int mResourceId;// 杂志卡各刊的id号
    public int mReadZoom;// 阅读页面缩放比
    public String mReadPosition;// 阅读页面位置
    public int mResourceType;// 区分书籍类型
    public String mResourceName;// 杂志书名
    public String mPinYin;// 拼音
    public String mCoverPath;// 封面地址
    public boolean mIsUserDefCover;// 封面是否用户自定义
    public int mShelfOrderWeight;// 书架autoorder对应的权重
    public boolean mIsDeleteable;// 是否可删除
    public long mLastUpdateDate;// 最新章节更新日期
    public String mLastRestoreDate;// 最后一次还原时间
    public String mLastUploadDate;// 最后一次备份时间
    public String mReadSumary; // 阅读信息摘要
    public String mPicUrl; // 图片url
    public String mTags; // 标签
    public String mISBN; // ISBN
    public String mPinYinAll;
    public int mBookNoteNum = 0; // 书摘数
    public int mBookMarkNum = 0; // 书签数
    public String mDownUrl;//下载url
    public boolean mShelfHide;//书架可见性
    public BookItem() {
    }

    public BookItem(String filename) {
        mID = -1;
        setFileName(filename);
    }

    public final void setLastDate() {
        Calendar calendar = Calendar.getInstance();
        mLastDate = calendar.getTimeInMillis();
    }

    /**
     * Derives mName from the path: for dir/x《Name》y.txt the part after the last '/' is
     * x《Name》y.txt, the last '.' cuts it to x《Name》y, and replaceBookTitle keeps only Name. A name
     * with several dots loses only the last suffix.
     */
    public void setFileName(String filename) {
        mFile = filename;
        int index = mFile.lastIndexOf('/');
        if (-1 != index) {
            mName = mFile.substring(index + 1, mFile.length());
        } else {
            mName = mFile;
        }
        index = mName.lastIndexOf(".");
        if (-1 != index) {
            mName = mName.substring(0, index);
        }
        mName = replaceBookTitle(mName);
    }

    /**
     * Keeps the text between the first 《 and the last 》 when both exist in that order; otherwise
     * the name is returned unchanged.
     */
    public String replaceBookTitle(String name) {
        int indexStart = name.indexOf("《");
        int indexEnd = name.lastIndexOf("》");
        if (indexStart != -1 && indexEnd != -1 && (indexStart < indexEnd) && ((indexStart + 1) <= name.length())) {
            name = name.substring(indexStart + 1, indexEnd);
        }
        return name;
    }

    /**
     * Computes the pinyin from mName once and caches it. An empty cached value is recomputed, and
     * a null name leaves the result null.
     */
    public String getPinYin() {
        if (mPinYin == null || mPinYin.equals("")) {
            LOG.I("LOG", "getPinYin:" + mPinYin);
            if (mName != null) {
                mPinYin = core.getPinYinStr(mName);
            }
        }
        return mPinYin;
    }

    /**
     * Same caching for the full pinyin form; any exception is ignored and the previously cached
     * value, possibly null, is returned.
     */
    public String getPinYinALL() {
        try {
            if (mPinYinAll == null || mPinYinAll.equals("")) {
                mPinYinAll = SearchLocalBookUtil.getPinYin(mName);
            }
        } catch (Exception e) {

        }
        return mPinYinAll;
    }

    public boolean isEnd() {
        return mBookOverStatus == 1;
    }

    public boolean isMagazine() {
        return mResourceType == 1;
    }

    public boolean isCartoon() {
        return mResourceType == 2;
    }

    public String toJson() {
        return JsonUtil.toJson(this);
    }
}
