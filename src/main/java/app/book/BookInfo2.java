/*
 * Holds one book's metadata as public fields, with fastjson annotations choosing which fields are
 * written to JSON and under which keys. Equality and hashing rest on just three fields, uuid,
 * bookType and fileSize, so records that agree on those match even when names or progress differ.
 * Pinyin forms of bookName and the uuid are filled in on first request and then cached in their
 * own fields. A record counts as local while bookId is 0.
 */
package app.book;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.bookshelf.search.SearchLocalBookUtil;

import java.util.UUID;

public class BookInfo2 {


    /**
     * Fields with a name attribute are written under that short key, for example bookName as
     * bName; fields marked serialize = false are left out of written JSON.
     */
    @JSONField(name = "bName")
    public String bookName = "";


    @JSONField(serialize = false)
    public String coverUrl  = "";
    @JSONField(serialize = false)
    public String coverPath;
    /**
     * Starts as an empty string rather than null, and equals treats an empty uuid and a null uuid
     * as different values.
     */
    @JSONField(serialize = false)
    public String uuid = "";
    @JSONField(name = "rName")
    public String resourceName;
    @JSONField(name = "bId")
    public int bookId;
    @JSONField(name = "totalSize")
    public int totalSizeBytes;
    @JSONField(name = "bType")
    public int bookType;
    @JSONField(serialize = false)
    public boolean deleted;
    /** The book's file is on the device (its cover-use-default column is 0). */
    @JSONField(serialize = false)
    public boolean downloaded;



    @JSONField(name = "author")
    public String authorName = "";
    @JSONField(serialize = false)
    public String publisher;
    @JSONField(serialize = false)
    public String isbn;
    @JSONField(serialize = false)
    public int pageCount;
    @JSONField(serialize = false)
    public String language;
    @JSONField(serialize = false)
    public boolean favorite;
    @JSONField(serialize = false)
    public int rank;
    @JSONField(serialize = false)
    public boolean pinned;
    @JSONField(serialize = false)
    public int readProgress;
    @JSONField(serialize = false)
    public int readPosition;
    @JSONField(serialize = false)
    public String md5;
    @JSONField(serialize = false)
    public long fileSize;
    @JSONField(serialize = false)
    public BookDrawStyle fileInfo;

    @JSONField(serialize = false)
    public int startPos, endPos;
    @JSONField(serialize = false)
    public int chapterIndex;

    @JSONField(serialize = false)
    public String titlePinyin = "";
    @JSONField(serialize = false)
    public String pinyinName = "";
    @JSONField(serialize = false)
    public String searchPinyin = "";
    @JSONField(serialize = false)
    public boolean dirty;
    @JSONField(serialize = false)
    public byte flag;
    @JSONField(serialize = false)
    public String comment = "";
    @JSONField(serialize = false)
    public int errorCode = 0;
    @JSONField(serialize = false)
    public String extra = "";
    @JSONField(serialize = false)
    public long sizeLimit = 100000000L;
    @JSONField(serialize = false)
    public long timeLimit = 100000000L;
    @JSONField(serialize = false)
    public boolean isDirtyDefault = false;
    @JSONField(serialize = false)
    public int cacheKey;
    @JSONField(serialize = false)
    public String shelfGroup;
    @JSONField(serialize = false)
    public String tags;
    @JSONField(serialize = false)
    public String summary;
    @JSONField(name = "readTime")
    public String readTimeText;
    @JSONField(serialize = false)
    public long addTime;
    @JSONField(serialize = false)
    public int version;
    @JSONField(serialize = false)
    public int order;
    @JSONField(serialize = false)
    public boolean hidden;
    @JSONField(serialize = false)
    public int chapterCount;
    @JSONField(serialize = false)
    public String category;
    @JSONField(serialize = false)
    public String remotePath;
    @JSONField(serialize = false)
    public String sourceUrl;

    public BookInfo2() {
    }

    @Override
    public int hashCode() {
        // Mixes uuid, bookType and fileSize with the usual 31 multiplier and folds the long
        // fileSize to an int by XOR of its high and low halves, so records that are equal under
        // equals get equal hashes; a null uuid counts as 0.
        return 31 * (31 * (31 + (uuid == null ? 0 : uuid.hashCode())) + bookType) + (int) (fileSize
                ^ fileSize >>> 32);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // Exact class comparison, so an instance of a subclass never equals a plain BookInfo2.
        if (obj == null || getClass() != obj.getClass())
            return false;
        BookInfo2 info = (BookInfo2) obj;
        return (uuid == null ? info.uuid == null : uuid.equals(info.uuid))
                && bookType == info.bookType && fileSize == info.fileSize;
    }

    public String getPinyinName() {
        // Recomputed only while empty, so a later change to bookName keeps the old pinyin until
        // pinyinName is cleared.
        if (TextUtils.isEmpty(pinyinName)) {
            pinyinName = core.getPinYinStr(bookName);
        }
        return pinyinName;
    }

    public String getSearchPinyin() {
        // Same lazy caching as getPinyinName, but built by SearchLocalBookUtil and kept separately
        // in searchPinyin.
        if (TextUtils.isEmpty(searchPinyin)) {
            searchPinyin = SearchLocalBookUtil.getPinYin(bookName);
        }
        return searchPinyin;
    }

    public String getOrCreateUuid() {
        // A random UUID is made only when uuid is null or empty, and is then kept; because uuid
        // feeds hashCode, the first call changes the hash, so make it before the record goes into
        // a hash-based set or map.
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
        }
        return uuid;
    }

    public boolean isLocal() {
        // bookId stays at its default of 0 unless assigned, so a freshly built record reads as
        // local.
        return bookId == 0;
    }
}
