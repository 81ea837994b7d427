/*
 * Wraps the metadata of an opened book: name, book type and ZY book type as fields, and everything
 * else in an int-keyed property map filled from BookInfo. Typed getters read that map and return
 * the caller's default when a key is missing or holds a value of another type, so a property
 * stored as a Boolean reads back as the default through getPropertyInt. Feature checks such as
 * text-to-speech test bits of the forbidden-features value.
 */
package com.torbedor.iReader.JNI.runtime;

import android.util.SparseArray;

import com.torbedor.iReader.JNI.parser.BookInfo;

public class Book_Property
{
    public static final int PROPERTY_KEY_BOOK_ID = 0;
    public static final int PROPERTY_KEY_BOOK_AUTHOR = 1;
    public static final int PROPERTY_KEY_ZY_EPUB = 2; /* boolean 类型，标志是否是自有Epub */
    public static final int PROPERTY_KEY_ZY_EPUB_TRAIL = 3; /* boolean 类型，标志是否是试读Epub */
    public static final int PROPERTY_KEY_MAGAZINE_ID = 4; /* int 类型，标志Epub杂志的本身ID */
    public static final int PROPERTY_KEY_MAGAZINE_NAME = 5;/* String 类型，标志Epub杂志的名称 */
    public static final int PROPERTY_KEY_CART_CHAP_ID = 6;/* int 类型，漫画的卷ID */
    /**
     * Bit set of operations the book forbids, tested against the FORBIDEN_FLAG_ masks below.
     */
    public static final int PROPERTY_KEY_FORBIDEN_FEATURES = 10; /* int 类型，位标示，不允许进行的操作标志 */
    public static final int PROPERTY_KEY_LAYOUT_TYPE = 11; /* int 类型，版式定义 */
    public static final int FORBIDEN_FLAG_TTS = 0x00000001;
    public static final int FORBIDEN_FLAG_FJC = 0x00000002;
    private String mBookName;
    private int mBookType;
    private int mZYBookType;
    /**
     * Values are stored boxed as given; the getter used must match the boxed type.
     */
    protected SparseArray<Object> mPropertyMap = new SparseArray<Object>();

    /**
     * True only for book types 5 or 24 that did not come from an EBK3 book; set by the BookInfo
     * constructor and left false by the other one.
     */
    public boolean isFineBookNotFromEbk;

    public Book_Property(String bookName, int bookType, int zyBookType)
    {
        mBookName = bookName;
        mBookType = bookType;
        mZYBookType = zyBookType;
    }

    /**
     * Copies every listed BookInfo field into the map under its key; the typed getters later
     * decide whether each stored value can be read.
     */
    public Book_Property(BookInfo bookInfo)
    {
        mBookName = bookInfo.mTitle;
        mBookType = bookInfo.mBookType;
        mZYBookType = bookInfo.mBookProperty;
        setProperty(PROPERTY_KEY_BOOK_AUTHOR, bookInfo.mAuthor);
        setProperty(PROPERTY_KEY_BOOK_ID, bookInfo.mBookID);
        setProperty(PROPERTY_KEY_ZY_EPUB, bookInfo.mIsTorbeDorEpub);
        setProperty(PROPERTY_KEY_ZY_EPUB_TRAIL, bookInfo.mIsTrail);
        setProperty(PROPERTY_KEY_MAGAZINE_ID, bookInfo.mMagaID);
        setProperty(PROPERTY_KEY_MAGAZINE_NAME, bookInfo.mMagaName);
        setProperty(PROPERTY_KEY_FORBIDEN_FEATURES,bookInfo.mProhibitFlag);
        setProperty(PROPERTY_KEY_LAYOUT_TYPE,bookInfo.mLayoutType);
        setProperty(PROPERTY_KEY_CART_CHAP_ID,bookInfo.mCartChapID);
        if ((mBookType == 5 || (mBookType == 24)) && !bookInfo.mIsFromEBK3Book)
            isFineBookNotFromEbk = true;
        else
            isFineBookNotFromEbk = false;
    }

    /**
     * Book type 10 is the only one reported as online.
     */
    public boolean isOnline()
    {
        return mBookType == 10;
    }

    public boolean isZYEpub()
    {
        return getPropertyBoolean(PROPERTY_KEY_ZY_EPUB, false);
    }

    public boolean isZYMagazine()
    {
        return mZYBookType == 1;
    }

    public boolean isZYEpubTrail()
    {
        return getPropertyBoolean(PROPERTY_KEY_ZY_EPUB_TRAIL, false);
    }
    public int getBookId()
    {
        return getPropertyInt(PROPERTY_KEY_BOOK_ID, 0);
    }

    public boolean isZYCartoon()
    {
        return mZYBookType == 2;
    }

    public int getBookType()
    {
        return mBookType;
    }

    public int getLayoutType()
    {
        return getPropertyInt(PROPERTY_KEY_LAYOUT_TYPE, 0);
    }

    public int getZYBookType()
    {
        return mZYBookType;
    }

    public String getBookName()
    {
        return mBookName;
    }

    public String getBookAuthor()
    {
        return getPropertyString(PROPERTY_KEY_BOOK_AUTHOR, null);
    }

    public String getBookMagazineName()
    {
        return getPropertyString(PROPERTY_KEY_MAGAZINE_NAME, null);
    }

    public int getBookMagazineId()
    {
        return getPropertyInt(PROPERTY_KEY_MAGAZINE_ID, 0);
    }

    public int getCartoonPaintId()
    {
        return getPropertyInt(PROPERTY_KEY_CART_CHAP_ID, 0);
    }

    /**
     * With no forbidden-features value the mask is 0 and the feature is allowed. Example: a value
     * of 3 has bit 1 set, so 3 & 1 equals 1 and this returns false.
     */
    public boolean canTextToSpeach()
    {
        return (getPropertyInt(PROPERTY_KEY_FORBIDEN_FEATURES, 0) & FORBIDEN_FLAG_TTS) != FORBIDEN_FLAG_TTS;
    }

    /**
     * Same test on bit 2; a value of 1 leaves it clear, so conversion stays allowed.
     */
    public boolean canFanjianConversion()
    {
        return (getPropertyInt(PROPERTY_KEY_FORBIDEN_FEATURES, 0) & FORBIDEN_FLAG_FJC) != FORBIDEN_FLAG_FJC;
    }

    /**
     * A second call with the same id replaces the earlier value.
     */
    public void setProperty(int id, Object value)
    {
        mPropertyMap.put(id, value);
    }

    /**
     * Only an Integer is accepted; a Long stored under the same id yields defaultValue.
     */
    public int getPropertyInt(int id, int defaultValue)
    {
        int value = defaultValue;
        Object obj = mPropertyMap.get(id);
        if (null != obj)
        {
            if (obj instanceof Integer)
                value = ((Integer) obj).intValue();
        }
        return value;
    }
    
    /**
     * Only a Long is accepted; an Integer under the same id yields defaultValue.
     */
    public long getPropertyLong(int id, long defaultValue)
    {
        long value = defaultValue;
        Object obj = mPropertyMap.get(id);
        if (null != obj)
        {
            if (obj instanceof Long)
                value = ((Long) obj).longValue();
        }
        return value;
    }

    public String getPropertyString(int id, String defaultValue)
    {
        String value = defaultValue;
        Object obj = mPropertyMap.get(id);
        if (null != obj)
        {
            if (obj instanceof String)
                value = (String) obj;
        }
        return value;
    }

    public boolean getPropertyBoolean(int id, boolean defaultValue)
    {
        boolean value = defaultValue;
        Object obj = mPropertyMap.get(id);
        if (null != obj)
        {
            if (obj instanceof Boolean)
                value = ((Boolean) obj).booleanValue();
        }
        return value;
    }
}
