/*
 * Base class for books whose content is parsed on a background thread. startParsing stores the
 * caller's Handler and starts a thread that runs ParseThreadRunnable, which calls openBook on this
 * instance. Subclasses report progress through postEmptyMessage and postMessage, which go to that
 * handler. release clears the handler, so anything posted after that is dropped. Most state and
 * format queries here return fixed defaults, and bookmarks and reading progress go through
 * DBAdapter under the book's database id.
 */
package com.torbedor.iReader.read.Book;

import android.os.Handler;
import android.os.Message;

import app.localserver.ProxyHost;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.JNI.parser.Positon;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.bookshelf.ui.BookSHUtil;
import com.torbedor.iReader.idea.bean.AbstractIdea;

import java.io.IOException;
import java.util.ArrayList;

public abstract class OpenBookParser extends BaseBook implements ProxyHost
{
	/**
	 * Set to 1 by startParsing and to 0 by release; this class assigns no other values.
	 */
	protected int parseState ;
	/**
	 * Receives parse progress messages. It is null before startParsing and after release, and the
	 * post helpers check for that.
	 */
	protected Handler parseHandler ;
	protected Thread parseThread ;
	
	protected OpenBookParser(String mBookPath) {
		super(mBookPath);
	    
	}

	
	//state
	 @Override
	 public  boolean isLoading(){
		return false;
	};
	
	 @Override
	 public  boolean isAtStart(){
		return false;
	};

	 @Override
	 public  boolean isAtEnd(){
		return false;
	};
	
	//format 
	
	 @Override
	 public  boolean canZoom(){
		return false;
	};
	
	 @Override
	 public  boolean isFixedLayout(){
		return false;
	};

	 @Override
	 public  boolean isHorizontal(){
		return false;
	};

	 @Override
	 public  boolean isTwoPage(){
		return false;
	};
	
	 @Override
	 public boolean isFineBook() {
		return false;
	}
	
	 @Override
	 public  String getCurrentText(){
		return bookItem.mCharset;
	};

	 @Override
	 public Positon getPositionOf(String text){
		return null;
	};

	 @Override
	 public ArrayList<ChapterItem> getChapters(boolean acceptHtml){
		return null;
	};

	 @Override
	 public ArrayList<BookMark> getBookMarks(){
		// Bookmarks are looked up by the book's database id, bookItem.mID.
		DBAdapter db = DBAdapter.getInstance();
		return db.queryBookMarksA(bookItem.mID);
	};

	 @Override
	 public ArrayList<BookHighLight> getHighLights(){
		return null;
	};

	 @Override
	 public ArrayList<AbstractIdea> getIdeas(){
		return null;
	};
	 @Override
	 public int getPageCount(){
	 	return 0;
	 }


	 @Override
	 public ProxyHost getPageInfo(){
		return null;
	};

	

	 /**
	  * True once the book has been parsed and can be shown.
	  */
	 public abstract boolean isBookReady();

	 /**
	  * The handler is stored before the thread starts, so the first post from the parse thread
	  * already reaches it. Each call starts a new thread and replaces parseThread.
	  */
	 public void startParsing(Handler handler){
		parseState = 1;
		parseHandler = handler;
		parseThread = new Thread(new ParseThreadRunnable(this));
		parseThread.setName("Thread_OpenParser");
		parseThread.start();
	};
	    
	 @Override
	 public void release(){
		 try{
				// The state is reset before touching the handler, so it is cleared even when
				// parseHandler is null and removeMessages throws into the catch.
				parseState = 0;
				parseHandler.removeMessages(401);
				parseHandler = null;
			}
			catch(Exception e){
				e.printStackTrace();
			}
	};

	 @Override
	 public void drawPageAt(Object caller,float x, float y){
		// Persists only once parsing is ready. An id of -1 means the book has no database row yet,
		// so it is inserted; otherwise the row is updated and, when the shelf sorts by time, moved
		// to the first position.
		if( isBookReady() )
		{
			bookItem.mReadTime = System.currentTimeMillis();
			if( bookItem.mID == -1 ){
				DBAdapter.getInstance().insertBook(bookItem);
			}else{
				DBAdapter.getInstance().updateBook(bookItem);
				if( BookSHUtil.isTimeSort()	)
				    DBAdapter.getInstance().pushBookToFirstOrder(bookItem.mID);
			}
		}
	};


	 @Override
	 public  String getChapterText(String filePath){
		 bookItem.mCharset =  filePath;
		return filePath;
	 };

	 public abstract String getChapterTitle(String fileName);

	 @Override
	 public void setReadOffset(float x,float y){
		
		// Same read-time persistence as drawPageAt, but without reordering the shelf.
		if( isBookReady() )
		{
			bookItem.mReadTime = System.currentTimeMillis();
			if( bookItem.mID == -1 ){
				DBAdapter.getInstance().insertBook(bookItem);
			}
			else
			{
				long n = DBAdapter.getInstance().updateBook(bookItem);
			}
		}
	};
	 @Override
	 public boolean selectAt(String filePath,float x, float y){
		return false;
	};

	 @Override
	 public boolean longPressAt(String filePath,float x, float y){
		return false;
	};

	 @Override
	 public boolean addBookMark( BookMark bookMark ){
		
		DBAdapter db = DBAdapter.getInstance();
		
		return db.deleteBookMark( bookMark.mID );
	};
	 
	 @Override
	 public boolean addBookMarks(ArrayList<BookMark> bookMarks){
		
		DBAdapter db = DBAdapter.getInstance();
		
		return  db.deleteBookMarks( bookMarks );
	 }
	 
	 public  boolean updateIdea(Object beginIndex,String note){
		return false;
	};

	 public boolean addIdea(Object filePath){
		return false;
	};
	
	public abstract void parseBook() throws IOException ;
	public abstract ChapterItem getChapterItem( Object charsetObj );
	public abstract String getChapterContent(String path);

	/** Whether extra blocks are laid out after chapters. */
	public abstract boolean hasChapterPatch();

	/** Bookmarks the page the view shows, under the title. */
	public abstract boolean addBookMarkAt(Object view, String title);

	public abstract boolean isBookMarked(Object view);

	public abstract boolean hasCatalog();

	/** The address the view loads for a saved position (the first page for none). */
	public abstract String resolveUrl(String url);

	/** The saved position of an address the view loaded. */
	public abstract String stripBaseUrl(String url);
	
	/**
	 * Silently drops the message when no handler is set, for example after release.
	 */
	protected final void postEmptyMessage(int bookLoaded) {
		if( parseHandler != null )
			parseHandler.sendEmptyMessage(bookLoaded);
	}
	
	protected final void postMessage(Message msg) {
		if( parseHandler != null )
			parseHandler.sendMessage(msg );
	}
	
	
}
