/*
 * Extends the native layout core with book-specific rules: it adjusts configuration bits and page
 * effect modes for fine books, routes chapter appends by book type and tracks auto-scroll state.
 * setFineBook has to come before the config setters, since they read mFineBook at the time they
 * are applied.
 */
package com.torbedor.iReader.JNI.runtime;

import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.engine.ZLError;
import com.torbedor.iReader.JNI.parser.BookInfo;
import com.torbedor.iReader.JNI.ui.JNIGLRender;
import com.torbedor.iReader.read.Config.ConfigMgr;

public class LayoutCore extends core
{
    private boolean mFineBook;
    private Book_Property mBookProperty = null;
    /**
     * Effect mode actually passed to the core, after any substitution.
     */
    private int currentEffectMode;
	/*是否自动翻页中*/
	public boolean mIsAutoScrolling;

    /**
     * 是否是精品书
     */
    public void setFineBook(boolean isFineBook)
    {
        mFineBook = isFineBook;
    }

    public LayoutCore(JNIGLRender glRender)
    {
        super(glRender);
        setGestureArea(4, new int[] { 1, 4, 7, 10 },
                new int[] { 2, 5, 8, 11 }, new int[] { 3, 6, 9, 12 });
    }

    /**
     * For fine books, bit 0x2 is cleared and 0x10 and 0x20 are set, e.g. 0x203 becomes 0x231.
     * Other books lose bit 0x200 unless their book type is 24; the bit is kept when no book info
     * is loaded yet.
     */
    @Override
    public void setConfigEnableFlag(int flag)
    {
        // 精品书强制设置部分配置位
        if (mFineBook)
        {
            flag &= ~2;
            flag |= 0x10;
            flag |= 0x20;

        } else
        {
            if ((getBookInfo() != null)
                    && (getBookInfo().mBookType != 24))
            {
                flag &= ~0x200;
            }
        }
        super.setConfigEnableFlag(flag);
    }

    /**
     * Mode 3 is swapped for mode 1 for fine books or when mIsVLayout is set; other modes pass
     * through unchanged.
     */
    @Override
    public void setConfigEffectMode(int mode)
    {
        if ((mFineBook || ConfigMgr.getInstance().getReadConfig().mIsVLayout)
                && (mode == 3))
        {
            mode = 1;
        }
        currentEffectMode = mode;
        super.setConfigEffectMode(mode);
    }

    public int getcurrentEffectMode()
    {
        return currentEffectMode;
    }

    /**
     * Type 5 goes to appendEpub, which takes no error holder, so error is left untouched on that
     * path.
     */
    public boolean appendChap(String chapPath, int bookType, ZLError error)
    {
        if (bookType == 5)
            return super.appendEpub(chapPath);
        else
            return super.appendChap(chapPath, error);
    }
	
	/**
	 * The flag is raised before the core is told to start, so it reads true even if the start does
	 * not go ahead.
	 */
	@Override
	public void onTryStartAutoScroll()
	{
		mIsAutoScrolling = true;
		super.onTryStartAutoScroll();
	}
	@Override
	public void onStopAutoScroll()
	{
		mIsAutoScrolling = false;
		super.onStopAutoScroll();
	}
	
    /**
     * Built lazily on the first call that finds book info, then reused and never rebuilt. While no
     * book info is loaded it returns null and tries again on the next call.
     */
    public Book_Property getBookProperty()
    {
        if (mBookProperty == null)
        {
            BookInfo bookInfo = getBookInfo();
            if (bookInfo != null)
                mBookProperty = new Book_Property(bookInfo);
        }
        return mBookProperty;
    }

    /**
     * 得到打开本Doc的相关属性，比如type,卷类型，杂志等。
     */

    public static Book_Property getFileBookProperty(String filename)
    {
        BookInfo bookInfo = core.getFileBookInfo(filename);
        if (bookInfo != null)
            return new Book_Property(bookInfo);
        else
            return null;
    }
}
