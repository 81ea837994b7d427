/*
 * Implements the shared reading behaviour of books backed by a native layout core: saving the
 * reading position, bookmarks, highlights and percent notes, loading the catalogue, opening the
 * book and loading recommendations. Most operations write to DBAdapter or the idea DAOs first,
 * then update the layout core and, when mListener still resolves to an object, the listener that
 * handles shared ideas. Highlights are keyed for the cloud by the book key plus their start and
 * end positions, so that key is rebuilt before each listener add, save or delete. hasExtraPage is
 * the opening step: it fills bookItem from the book property, applies read settings, inserts
 * covers, loads recommendations and highlights, then opens at the stored position. Subclasses
 * override the book type, the layout flags and getRecommendWords.
 */
package com.torbedor.iReader.read.Book;

import android.database.Cursor;
import android.text.TextUtils;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.highlight.MarkResult;
import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.JNI.parser.Positon;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.bookshelf.ui.BookSHUtil;
import com.torbedor.iReader.idea.bean.AbstractIdea;
import com.torbedor.iReader.idea.bean.IdeaRecord;
import com.torbedor.iReader.idea.bean.NoteIdea;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Config.Config_Read;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditorHelper;

import app.cloud.CloudSyncManager;
import app.cloud.CloudUtil;
import app.idea.db.ParagraphIdeaDao;
import app.idea.db.PercentIdeaDao;
import app.localserver.ProxyHost;

import java.util.ArrayList;
import java.util.Collections;

public abstract class AbstractBook extends BaseBook{
    /**
     * Created on the first loadRecommend call and reused after that, so only one callback stays
     * attached.
     */
    protected recommend.RecommendLoader recommender;
    
	protected AbstractBook(String path) {
		super(path);
	}
	@Override
	public void drawPageAt(Object v, float x, float y) {}

	@Override
	public String getCurrentText() {
		return null;
	}

	@Override
	public String getChapterText(String id) {
		return null;
	}

	@Override
	public Positon getPositionOf(String text) {
		return null;
	}

	/**
	 * Saves the reading position and time to the shelf database; the coordinates are not read. If
	 * the book is open but the core reports no position, nothing is saved. If there is no core or
	 * the book is not open, only the read time changes before the save.
	 */
	@Override
	public void setReadOffset(final float x, final float y) {
		if(layoutCore != null && layoutCore.isBookOpened()){
			String curPos = layoutCore.getPosition();
			if(curPos != null){
				bookItem.mReadPosition = curPos;
				bookItem.mReadPercent = layoutCore.getPositionPercent();
			}else{
				return;
			}
		}
		bookItem.mReadTime = System.currentTimeMillis();
		// An mID of -1 means the book has no row yet, so it is inserted. Otherwise the row is
		// updated and, under time sorting, moved to the front of the shelf order.
		if(bookItem.mID == -1){
			DBAdapter.getInstance().insertBook(bookItem);
		}else{
			DBAdapter.getInstance().updateBook(bookItem);
			if(BookSHUtil.isTimeSort())
				DBAdapter.getInstance().pushBookToFirstOrder(bookItem.mID);
		}
	}

	@Override
	public boolean isChapterLoaded() {
		return false;
	}

	/**
	 * Adds a bookmark at the core's current position. It stores the percent, a summary cut to 50
	 * characters of the position's text, and the current time. Returns true only when the insert
	 * gives a row id other than -1; the word and coordinates are not read.
	 */
	@Override
	public boolean selectAt(String word, float x, float y) {
		boolean insertSucess = false;
		if(layoutCore != null){
			String pos = layoutCore.getPosition();
			if(pos != null){
				BookMark mark = new BookMark();
				mark.mPositon = pos;
				mark.mPercent = layoutCore.getPositionPercent();
				mark.mBookID = bookItem.mID;
				mark.mSummary = Util.getMaxLenStr(layoutCore.getPositionContent(), 50);
				mark.mDate = System.currentTimeMillis();
				insertSucess = DBAdapter.getInstance().insertBookMark(mark) != -1;
			}
		}
		return insertSucess;
	}

	/**
	 * Returns whether a bookmark already exists for this book at the current position. It returns
	 * true when the core has no position and false when there is no core; the arguments are not
	 * read.
	 */
	@Override
	public boolean longPressAt(String entry, float x, float y) {
		boolean delSucess = false;
		if(layoutCore != null){
			String pos = layoutCore.getPosition();
			if(pos != null){ // mark 位置
				BookMark mark = new BookMark();
				mark.mPositon = pos;
				mark.mBookID = bookItem.mID;
				delSucess = DBAdapter.getInstance().queryByUniQuecheckBookMarkExsit(mark.mBookID, mark.mPositon);
			}else{
				delSucess = true;
			}
		}
		return delSucess;
	}

	/**
	 * Deletes the given bookmark by its row id and returns the database result.
	 */
	@Override
	public boolean addBookMark(BookMark idea) {
		return DBAdapter.getInstance().deleteBookMark(idea.mID);
	}

	/**
	 * Deletes all the given bookmarks in one database call.
	 */
	@Override
	public boolean addBookMarks(ArrayList<BookMark> marks) {
		return DBAdapter.getInstance().deleteBookMarks(marks);
	}

	/**
	 * On the first call, builds the chapter list from the core's catalogue and caches it in
	 * chapters; the flag is not read. If the core is null at that point, an empty list is cached
	 * and returned on later calls.
	 */
	@Override
	public ArrayList<ChapterItem> getChapters(boolean create) {
		if (chapters == null) {
			chapters = new ArrayList<ChapterItem>();
			if (layoutCore != null) {
				int chapCount = layoutCore.getCatalogCount();
				for (int j = 0; j < chapCount; j++) {
					chapters.add(((ChapterItem) layoutCore.getCatalogItemByPositon(j)));
				}
			}
		}
		return (ArrayList<ChapterItem>) chapters;
	}
	
	@Override
    public ArrayList<BookMark> getBookMarks(){
		return DBAdapter.getInstance().queryBookMarksA(bookItem.mID);
    }
	
	@Override
    public ArrayList<BookHighLight> getHighLights(){
		return DBAdapter.getInstance().queryHighLightsList(bookItem.mID);
	    }
	    
	    /**
	     * Only clears the core's highlight items; it does not load them again.
	     */
	    @Override
	    public void reflow() {
	        if (layoutCore != null) {
	            layoutCore.clearHighlightItems();
	        }
	    }
	    
	    /**
	     * Deletes the idea. A highlight is removed from the database and from the core by id and
	     * type; any other idea is removed as a NoteIdea from the percent-note store. When the
	     * listener is present, it drops the idea locally and, unless the idea is private, deletes
	     * the shared copy; for notes the info bar is then refreshed.
	     */
	    @Override
	    public void addIdea(AbstractIdea idea) {
	        if (idea == null || layoutCore == null) {
	            return;
	        }

	        if (idea instanceof BookHighLight) {
	            int type = ((BookHighLight) idea).getType();
	            DBAdapter.getInstance().deleteHighLight(idea.id);

	            layoutCore.deleteHighlightItem(idea.id, type);
	        } else {
	            PercentIdeaDao.getInstance().delete((NoteIdea) idea);
	        }
	        if (null != mListener && mListener.get() != null) {
	        	if (idea instanceof BookHighLight) {
	        		BookHighLight bookHighLight = (BookHighLight) idea;
	        		// The key is rebuilt from the book key and both positions, so the listener
	        		// receives the same key that addHighLightWithRemark assigns.
	        		bookHighLight.unique = CloudUtil.buildKeyWithSuffix(CloudUtil.getBookKey(getBookItem()),
                            bookHighLight.positionS, bookHighLight.positionE); 		
	        		mListener.get().removeHighLight(bookHighLight);
	        	} else if (idea instanceof NoteIdea) {
	        		mListener.get().removeNoteIdea((NoteIdea) idea);
	        	}
	        	
	        	if (!idea.isPrivate()) {
					mListener.get().deleteIdea(idea, false, null);
				}
	        	if (idea instanceof NoteIdea) {
	        	    layoutCore.onRefreshInfobar();
	        	}
	        }
	    }
	    
	    /**
	     * Asks the core to resolve overlapping highlights in two passes. Ids from pass 0 are
	     * queued for cloud sync with code 2 under their cloud keys and then deleted. Ids from pass
	     * 1 are deleted and also removed through the listener.
	     */
	    @Override
	    public void close() {
	        if (layoutCore == null) {
	            return;
	        }
	        long[] deleteIds = layoutCore.deleteHighlightOverlap(0);
	        if (deleteIds != null && deleteIds.length > 0) {

	            String bookId = CloudUtil.getBookKey(getBookItem());
	            // Without a cloud book key, the overlapping rows are still deleted but nothing is
	            // queued.
	            if (!StringUtil.isEmptyNull(bookId)) {
	                //手动逐一找出
	                ArrayList<String> uniques = new ArrayList<String>();
	                // The rows are read before the deletes below, because their positions are
	                // needed to build each cloud key.
	                Cursor c= DBAdapter.getInstance().queryHighLightByKeyIds(deleteIds);
	                while (c.moveToNext()) {
	                    String start = c.getString(c.getColumnIndex("positionstart"));
	                    String end = c.getString(c.getColumnIndex("positionend"));
	                    uniques.add(CloudUtil.buildKeyWithSuffix(bookId, start, end));
                    } 
	                CloudSyncManager.getInstance().queueBookIds(2, bookId, uniques);
	            }
	            for (int i = 0; i < deleteIds.length; i++) {
	                DBAdapter.getInstance().deleteHighLight(deleteIds[i]);
	            }
	        }
	        
 	        // For pass 1, each highlight is looked up through the listener, and whether its remark
 	        // is empty is passed to deleteIdea.
 	        long[] updateIds = layoutCore.deleteHighlightOverlap(1);
	        if (updateIds != null && updateIds.length > 0) {
	            for (int i = 0; i < updateIds.length; i++) {
                    long id = updateIds[i];
                    DBAdapter.getInstance().deleteHighLight(id);
                    if (null != mListener &&mListener.get()!= null) {
                        BookHighLight bookHighLight = mListener.get().getHighLightById(id);
                        if (bookHighLight != null) {
                            bookHighLight.unique = CloudUtil.buildKeyWithSuffix(CloudUtil.getBookKey(getBookItem()),
                                    bookHighLight.positionS, bookHighLight.positionE);
                            mListener.get().deleteIdea(bookHighLight, TextUtils.isEmpty(bookHighLight.remark), null);
                            mListener.get().removeHighLight(bookHighLight);
                        }
                   }
                }
	        }
	    }

	    /**
	     * Adds a highlight over the current selection, with text as its remark and flag as its
	     * color. Returns the new id, or -1 when no highlight was created or there is no core.
	     */
	    @Override
	    public long getOffsetAt(String text, int flag) {
	      BookHighLight  highLight=addHighLightWithRemark(text,flag,true);
	          return highLight==null?-1:highLight.id; 
	      }
	    
	    /**
	     * Stores the core's current selection as a highlight, registers it with the listener and
	     * draws it, then merges it with any highlights it overlaps. The row id from
	     * insertHighLight controls the work: the listener hears of the highlight only when the id
	     * is not -1, and drawing and merging run only when it is above 0.
	     */
	    public BookHighLight addHighLightWithRemark(String remark,int colore,boolean needRemarkSb) {
	        if(layoutCore == null){
	            return null;
	        }
	        BookHighLight h = new BookHighLight();
	        h.bookId = bookItem.mID;
	        h.positionS = layoutCore.getHighlightPosition(true);
	        h.positionE = layoutCore.getHighlightPosition(false);
	        h.summary = layoutCore.getHighlightContent(-1, 0);
	        h.remark = remark;
	        h.color = colore;
	        h.id = DBAdapter.getInstance().insertHighLight(h);
	        h.unique = CloudUtil.buildKeyWithSuffix(CloudUtil.getBookKey(bookItem), h.positionS, h.positionE); 
	        h.mIdea = new IdeaRecord();
	        // notesType is the paragraph's chapter index made 1-based; for example, index 0 gives
	        // 1.
	        h.mIdea.notesType = layoutCore.getHighlightParagraphChapterIndex() + 1;
	        h.mIdea.groupId = layoutCore.getHighlightParagraphID();
	        h.mIdea.chapterId = layoutCore.getHighlightParagraphSrcOff();
	        h.mIdea.ideaId = h.id;
	        // When there is no current chapter name, the label is the idea_from_chapter string
	        // formatted with the 1-based chapter index.
	        h.mIdea.unique = TextUtils.isEmpty(layoutCore.getChapterNameCur()) ? String
                    .format(APP.getString(R.string.idea_from_chapter), layoutCore.getChapIndexCur() + 1)
                    : layoutCore.getChapterNameCur();
	        h.mIdea.status = 2;
	        if (null != mListener && mListener.get() != null) {
	            if (h.id != -1) {
	            	
	            	mListener.get().addHighLight(h);
	            }
	        }
	        int[] selectedType = { 0, 1 };
	        if (h.id > 0) {
	            MarkResult out = new MarkResult();
	            layoutCore.createHighlight(h.id, h.getType(), 1, selectedType, out);
	            // A merge returns the ids of the highlights absorbed into this one; their remarks
	            // are collected and their rows removed.
	            if (out.isMerged()) {
	                long[] deletedHighLightIdArray = out.getDelItems();
	                StringBuilder remarkSb = new StringBuilder();
	                Cursor cursor = DBAdapter.getInstance().queryHighLightByKeyIds(deletedHighLightIdArray);
	                boolean hasRemark = false;
	                while (cursor.moveToNext()) {
	                    String deletedRemark = cursor.getString(cursor.getColumnIndex("remark"));
	                    // Remark type 1 marks a row as having a remark. h.hasRemark becomes true
	                    // once any row has one, while the local hasRemark keeps only the last
	                    // row's result, which later chooses the summary mode and the fallback
	                    // remark.
	                    int type = BookHighLight.getType(deletedRemark);
	                    if (type == 1) {
	                        hasRemark = true;
	                    } else {
	                        hasRemark = false;
	                    }
	                    if (hasRemark) {
	                    	h.hasRemark = true;
	                        // Remarks are joined one per line only when the caller asks for it.
	                        if (needRemarkSb) {
	                            remarkSb.append(deletedRemark);
	                            remarkSb.append("\n");
	                        }
	                    }
	                }
	                // Drops the last newline, so the new remark appended below follows the last
	                // merged one directly. For example, merged remarks a and b with new remark c
	                // give a, newline, bc.
	                if (remarkSb.length() > 0)
	                    remarkSb.deleteCharAt(remarkSb.length() - 1);

	                // When the merge touched a paragraph mark, that mark's saved paragraph idea
	                // replaces the one built above, with its chapter index refreshed.
	                if (out.getParagraphMarkType() != -1) {
	                    IdeaRecord record = ParagraphIdeaDao.getInstance()
	                            .findByNoteId(out.getParagraphMarkID());
	                    if (record != null) {
	                        record.notesType = layoutCore.getHighlightParagraphChapterIndex() + 1;
	                        h.mIdea = record;
	                    }
	                }
	                h.mIdea.status = 1;
	                boolean isPrivateNote = false;
	                // Each absorbed highlight is deleted from the database and, when the listener
	                // knows it, from the shared store. The merged idea gets status 1 if any
	                // absorbed highlight was private, otherwise 2.
	                for (int i = 0; i < deletedHighLightIdArray.length; i++) {
	                    DBAdapter.getInstance().deleteHighLight(deletedHighLightIdArray[i]);
	                    if (null != mListener && mListener.get() != null) {
	                        BookHighLight bookHighLight = mListener.get().getHighLightById(deletedHighLightIdArray[i]);
	                        if (bookHighLight != null) {
	                            bookHighLight.unique = CloudUtil.buildKeyWithSuffix(CloudUtil.getBookKey(getBookItem()),
	                                    bookHighLight.positionS, bookHighLight.positionE);
	                            if (bookHighLight.isPrivate()) {
                                    isPrivateNote = true;
                                }
	                            mListener.get().deleteIdea(bookHighLight, TextUtils.isEmpty(bookHighLight.remark), null);
	                            mListener.get().removeHighLight(bookHighLight);
	                        }
	                    }
	                }
	                h.mIdea.status = isPrivateNote ? 1 : 2;
	                if (remark != null) {
	                    remarkSb.append(remark);
	                }

	                remark = hasRemark ? "" : null;
	                // The merged highlight takes the merged positions, a fresh summary and a
	                // timestamp in style, and is written back with the combined remark.
	                h.positionS = out.getMarkPosS();
	                h.positionE = out.getMarkPosE();
	                h.summary = layoutCore.getHighlightContent((int) h.id, hasRemark ? 1 : 0);
	                h.remark = remarkSb.length() > 0 ? remarkSb.toString() : remark;
	                h.style=System.currentTimeMillis();
	                DBAdapter.getInstance().updateHighLight(h);

	                if (null != mListener && mListener.get() != null) {
	                	// Only a non-private merged highlight is saved through the listener, under
	                	// a key built from its new positions.
	                	if (!h.isPrivate()) {
	                		h.unique = CloudUtil.buildKeyWithSuffix(CloudUtil.getBookKey(getBookItem()),
	                                h.positionS, h.positionE);
		                	mListener.get().saveIdea(h, TextUtils.isEmpty(h.remark), null);
						}
	                }
	            }
	        }
	        // The paragraph idea is saved on every path past the null-core check, including when
	        // the insert failed.
	        ParagraphIdeaDao.getInstance().save(h.mIdea);
          return h;
	        
	    }


	    /**
	     * Replaces the idea's remark and its plain form; an empty remark gives an empty plain
	     * form. A highlight with a core present is updated in the database and redrawn, and its
	     * type is read before the remark changes so the core gets both the old and the new type.
	     * Any other case is stored as a NoteIdea, with style set to the current time.
	     */
	    @Override
	    public void updateIdea(AbstractIdea idea, String remark) {
	        if (idea == null)
	            return;

	        if (idea instanceof BookHighLight && layoutCore != null) {
	            int oldType = 0;
	            BookHighLight highLight = (BookHighLight) idea;
	            oldType = highLight.getType();
	            idea.remark = remark;
	            idea.remarkSimpleFormat = StringUtil.isEmpty(idea.remark) ? "" : ZyEditorHelper
                        .fromHtmlOnlyHandleEmot(idea.remark);
	            DBAdapter.getInstance().updateHighLight(highLight);

	            layoutCore.editHighlightItem(idea.id, oldType, highLight.getType());
	        } else {
	        	idea.style=System.currentTimeMillis();
	            idea.remark = remark;
	            idea.remarkSimpleFormat = StringUtil.isEmpty(idea.remark) ? "" : ZyEditorHelper
                        .fromHtmlOnlyHandleEmot(idea.remark);
	            PercentIdeaDao.getInstance().update((NoteIdea) idea);
	        }
	    }

	    /**
	     * Sets the highlight's color and writes it to the database; the core is not told.
	     */
	    @Override
	    public void addHighLight(BookHighLight idea, int color) {
	        idea.color = color;
	        DBAdapter.getInstance().updateHighLight(idea);
	    }
	    
	    @Override
	    public ProxyHost getPageInfo() {
	    	return null;
	    }
	    
	    @Override
	    public int getPageCount() {
	    	// Counts pages as catalogue entries, and returns 0 when there is no core.
	    	return layoutCore == null ? 0 : layoutCore.getCatalogCount();
	    }
	    
	    @Override
	    public int getChapterCount() {
	    	return 0;
	    }
	    
	    @Override
	    public boolean isLoading() {
	    	return false;
	    }
	    
	    @Override
	    public boolean isAtStart() {
	    	return false;
	    }
	    
	    @Override
	    public boolean isAtEnd() {
	    	return true;
	    }
	    
	    @Override
	    public boolean canZoom() {
	    	return false;
	    }
	    
	    @Override
	    public boolean isFixedLayout() {
	    	return true;
	    }
	    
	    /**
	     * Reports the book property's text-to-speech flag, and true when no property has been read
	     * yet.
	     */
	    @Override
	    public boolean isHorizontal() {
	    	return bookProperty == null || bookProperty.canTextToSpeach();
	    }
	    
	    /**
	     * Reports the property's conversion flag, and true when there is no property;
	     * applyReadConfig uses it to decide whether the language setting is allowed.
	     */
	    @Override
	    public boolean isTwoPage() {
	    	return bookProperty == null || bookProperty.canFanjianConversion();
	    }

	    @Override
	    public boolean hasExtraPage() {
	        if(layoutCore == null){
	    		return false;
	    	}
	        bookProperty = layoutCore.getBookProperty(); // 读取书属性
	        if (bookProperty != null) {
	            bookItem.mAuthor = (bookProperty.getBookAuthor());
	            bookItem.mName = (bookProperty.getBookName());
	            bookItem.mBookID = (bookProperty.getBookId());
	            bookItem.mType = (bookProperty.getBookType());
	            DBAdapter.getInstance().updateBook(bookItem);
	        }
	        applyReadConfig();
            layoutCore.insertCover(1, PATH.getCoverDir() + "copyright.xhtml");
            layoutCore.insertCover(2, PATH.getCoverDir() + "copyright.xhtml");
	        loadRecommend();
	        loadHighlights();
	        
	        return layoutCore.openPosition(readPosition, needsRefresh);
	    }
	    
	    /**
	     * Writes to the shared read config: the language flag is forced off when isTwoPage is
	     * false, then passed to the core as 1 or 0.
	     */
	    protected void applyReadConfig() {
	        Config_Read config = ConfigMgr.getInstance().getReadConfig();
	        config.mLanguage = isTwoPage() ? config.mLanguage : false;
	        layoutCore.setConfigLanguage(config.mLanguage ? 1 : 0);
	        // 需要切换时重新排版
	        if(isVerticalLayout() != ConfigMgr.getInstance().getReadConfig().mIsVLayout){
	        	layoutCore.setConfigIsVerticalLayout(isVerticalLayout());
	        	layoutCore.reloadTurnEffect();
	        }
	        layoutCore.applyConfigChange();
	    }
	    
	    /**
	     * Runs only for fixed-layout books. The loader is made once, with a RecommendListener that
	     * inserts results into the core. Any exception is printed and ignored, so opening carries
	     * on.
	     */
	    protected void loadRecommend() {
	        if (isFixedLayout()) {
	            try {
	                if (recommender == null) {
	                    recommender = new recommend.RecommendLoader();
	                    recommender.setCallback(new RecommendListener(this));
	                }
	                recommender.load(bookItem, getRecommendWords(), getPageCount());
	            } catch (Exception e) {
	                e.printStackTrace();
	            }
	        }
	    }
	    
	    /**
	     * Returns null here; subclasses supply the sample strings for the loader.
	     */
	    protected ArrayList<String> getRecommendWords() {
	    	return null;
	    }
	    
	    /**
	     * Merges the book's highlights and percent notes into one list sorted by the cloud idea
	     * comparator, and fills each remarkSimpleFormat from its HTML remark. Null query results
	     * are skipped, so the list is empty when there are no ideas.
	     */
	    @Override
	    public ArrayList<AbstractIdea> getIdeas() {
	        ArrayList<AbstractIdea> list = new ArrayList<AbstractIdea>();
	        ArrayList<BookHighLight> highLightList = DBAdapter.getInstance().queryHighLightsList(
	                bookItem.mID);
	        if (highLightList != null) {
	            list.addAll(highLightList);
	        }
	        ArrayList<NoteIdea> ideas = PercentIdeaDao.getInstance().listByBook(bookItem.mID);
	        if (ideas != null) {
	            list.addAll(ideas);
	        }
	        Collections.sort(list, CloudUtil.ideaNoteComparator());
	        if (list.size() > 0) {
	            for (AbstractIdea record : list) {
	            	String str = ZyEditorHelper.fromHtmlOnlyHandleEmot(record.remark);
	            	record.remarkSimpleFormat = str;
				}
	        }
	        return list;
	    }
	    
}
