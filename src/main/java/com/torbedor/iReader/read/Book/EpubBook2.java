/*
 * A book of type 24 whose chapters are downloaded separately. Opening reads the book property
 * once, corrects the auto-order state and stores the metadata. Each page change requests missing
 * chapter files ahead of the reader. The chapter list comes from a ChapterList built on the first
 * request, and resources are served through a BookResourceStreamHandler kept in layoutInfo.
 */
package com.torbedor.iReader.read.Book;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;

import app.chapter.ChapterList;
import com.torbedor.iReader.read.ui.ReadAutoOrderManager;
import app.localserver.ProxyHost;
import app.eltetro.DownloadDispatcher;
import app.eltetro.ReadOrderTaskManager;

import java.io.InputStream;
import java.util.ArrayList;

public class EpubBook2 extends PatchableBook {
    protected InputStream resStream;
    ChapterList catalogHelper;

    protected EpubBook2(String path) {
        super(path);
    	}

    @Override
    public int getBookType() {
        return 24;
    }

    /**
     * Opens without the covers that the base class inserts. It reads the property first, so
     * bookProperty is set for later page changes.
     */
    @Override
    public boolean hasExtraPage() {
        if(layoutCore == null){
    		return false;
    	}
        checkChapDirSize();
        applyReadConfig();
		loadRecommend();
        loadHighlights();
        return layoutCore.openPosition(readPosition, needsRefresh);
    }

    /**
     * Clears the new-chapter count before the base class saves the record, so the count is stored
     * as 0.
     */
    @Override
    public void setReadOffset(final float p1, final float p2) {
        bookItem.mNewChapCount = 0;
        super.setReadOffset(p1, p2);
        }

    /**
     * The first call builds and loads the list; later calls refresh it using the flag and the
     * catalogue count.
     */
    @Override
    public ArrayList<ChapterItem> getChapters(boolean p1) {
        if (catalogHelper == null) {
            checkChapDirSize();
            catalogHelper = new ChapterList(bookItem);
            return catalogHelper.loadChapters();
        }
        return catalogHelper.refreshChapters(p1,getPageCount());
    }

    /**
     * getChapters must have run first, because catalogHelper is created there.
     */
    public boolean buildEndPatchItem() {
        return catalogHelper.hasBookFlag();
    }

    /**
     * Runs only while bookProperty is still null, so the metadata copy and database update happen
     * once per book object.
     */
    private void checkChapDirSize() {
        if (layoutCore != null && bookProperty == null) {
            bookProperty = layoutCore.getBookProperty(); // 读取书属性
            if (bookProperty == null) {
                return;
            }
            bookItem.mAuthor = (bookProperty.getBookAuthor());
            bookItem.mName = (bookProperty.getBookName());
            bookItem.mBookID = (bookProperty.getBookId());
            bookItem.mType = (bookProperty.getBookType());
            // 自动订购，这里根据书的状态修复自动订购的状态
            if(bookItem.mBookID != 0 && bookItem.mBookID == ReadAutoOrderManager.getInstance().getAutoOrderBookId()){
                if(bookItem.mAutoOrder != (ReadAutoOrderManager.getInstance().isAutoOrder() ? 1 : 0)){
                    bookItem.mAutoOrder = ReadAutoOrderManager.getInstance().isAutoOrder() ? 1 : 0;
                    ReadAutoOrderManager.getInstance().reset();
                }
            }
            fineBook = bookProperty.isFineBookNotFromEbk;
            layoutCore.setFineBook(bookProperty.isFineBookNotFromEbk);
            DBAdapter.getInstance().updateBook(bookItem);
        }
    }
    
    @Override
    public void onPageChanged(int pageIndex) {
    	   if(!(bookProperty == null)){
    	   int startChapindex=pageIndex + 1; //当前
    	   int endChapindex=startChapindex + ReadOrderTaskManager.getInstance().getConcurrency(); 
    	   String path = null;
    	   while(startChapindex <= endChapindex){
    		   path = PATH.getValviVioChapPathName(bookProperty.getBookId(), startChapindex);
    		   if (!FILE.isExist(path)) {
    			   DownloadDispatcher.getInstance().requestChapFee(bookProperty.getBookId(), startChapindex,new ChapterDownloadListener(this,startChapindex),true);
    		   }
    		   startChapindex++;
    	   }
    	   }
    	}

    /** Whether the serial is finished, as the shelf record keeps it (1 finished, 0 ongoing). */
    public boolean isBookOver() {
        return bookItem.mBookOverStatus == 1;
    }

    /** 指定章节未下载时返回true */
    public boolean isChapterMissing(int catalogIndex) {
        return layoutCore != null && !layoutCore.hasCatalogChapter(catalogIndex);
    }
    
    @Override
    public ProxyHost getPageInfo() {
    	if(layoutInfo == null){
    		layoutInfo = new BookResourceStreamHandler(this);
    	}
    	return layoutInfo;
    }
    
    
}
