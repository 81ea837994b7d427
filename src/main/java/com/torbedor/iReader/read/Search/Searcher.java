/*
 * Runs a keyword search in the native reader core and lets the reader jump between hits page by
 * page. search and searchMore ask the core to search from a position. The core reports back
 * through SearchCallback, which posts numbered messages to a Handler so SearchMessageHandler can
 * update resultData and the listener on the Handler's thread. gotoNextPage and gotoPrevPage walk
 * resultData from the selected index for a hit that lies off the current page. When none is left
 * they start another search and set continueOnComplete, so the completion message calls
 * continueSearch to retry the jump.
 */
package com.torbedor.iReader.read.Search;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.ui.JNISearchCallback;
import com.torbedor.iReader.app.APP;

import java.util.Random;

public class Searcher implements ISearcher{

    public static final int SEARCH_FORWARD = 1;
    public static final int SEARCH_BACK = 2;
    
	private core readerCore;
	SearchResultData resultData = new SearchResultData();
	private String keywords;
	OnSearchListener listener;
    private SearchCallback callback = new SearchCallback();
    private Handler handler;
    
    boolean continueOnComplete;
    // 搜索方向标志
    int searchDirection = SEARCH_FORWARD;
    
	private static final int STATE_NONE = 0;
	private static final int STATE_ONE = 1;
	private static final int STATE_TWO = 2;
	private static final int STATE_THREE = 3;
	
	private static final int FOUND_MARK = 1111111;

	public Searcher(core readerCore){
		// The Handler is tied to the Looper of the thread that constructs the Searcher, so all
		// result and listener updates run on that thread.
		this.handler = new Handler(new SearchMessageHandler(this));
		this.readerCore = readerCore;
		readerCore.setSearchCallback(callback);
	}
	
	public void search(String keywords, String position, boolean forward){
		continueOnComplete = false;
		searchDirection = forward?SEARCH_FORWARD:SEARCH_BACK;
		this.keywords = keywords;
		resultData.setKeyWords(keywords);
		// Clears the found flag so the completion message reports hits since this call only;
		// searchMore does not clear it, so the flag carries across continuations.
		callback.setFound(false);
		// A new search passes 2 going forward and 1 going backward, while searchMore passes 0
		// going forward; the core gives these modes their meaning.
		readerCore.searchText(keywords, position, forward?2:1);
	}

	@Override
	public void searchFromCurrentPosition(String keywords, boolean forward) {
		search(keywords, readerCore.getPosition(), forward);
	}

	@Override
	public void searchMore(String position, boolean forward) {
		continueOnComplete = false;
		searchDirection = forward?SEARCH_FORWARD:SEARCH_BACK;
		readerCore.searchText(keywords, position, forward?0:1);
	}

	@Override
	public void exit() {
		readerCore.exitSearch();
	}

	@Override
	public void reset() {
		// Pending messages are dropped before clearing, so a late hit cannot land in the emptied
		// list.
		callback.cancelPendingMessages();
		resultData.reset();
		this.keywords = "";
		
	}

	@Override
	public boolean isSearching() {
		return callback.isSearching();
	}

	@Override
	public boolean gotoNextPage() {
		String endPos;
		synchronized (resultData.getLock()){
        	endPos = "";
			// Example: hit 2 of 5 selected, hits 2 and 3 on the current page, hit 4 not: position
			// becomes 4 and the reader jumps there. If every remaining hit is on this page, endPos
			// ends as the last hit's end position and the search resumes after it.
			for (int i=resultData.getPosition(); i<resultData.getSize(); i++){
				SearchItem searchItem = resultData.getItem(i);
				if (searchItem != null && !TextUtils.isEmpty(searchItem.mSearchPositionS) && 
						!readerCore.isPositionInCurPage(searchItem.mSearchPositionS)){
					resultData.setPosition(i);
					readerCore.onGotoPosition(searchItem.mSearchPositionS);
					return true;
				}
				if (searchItem != null){
		    		endPos = searchItem.mSearchPositionE;
		    	}
			}
		}
		if (!resultData.isSearchEnd()){
			search(keywords, endPos, true);
			// Must come after search(), which clears continueOnComplete.
			continueOnComplete = true;
		}else{
			APP.showToast(R.string.search_already_last);
		}
		return false;
	}

	@Override
	public boolean gotoPrevPage() {
		String startPos;
		synchronized (resultData.getLock()){
			startPos = "";
			// Mirrors gotoNextPage going backward; startPos ends as the start of the lowest-index
			// hit scanned, so the backward search begins before it.
			for (int i=resultData.getPosition(); i>=0; i--){
				SearchItem searchItem = resultData.getItem(i);
				if (searchItem != null && !TextUtils.isEmpty(searchItem.mSearchPositionS)&& 
						!readerCore.isPositionInCurPage(searchItem.mSearchPositionS)){
					resultData.setPosition(i);
					readerCore.onGotoPosition(searchItem.mSearchPositionS);
					return true;
				}
				if (searchItem != null){
					startPos = searchItem.mSearchPositionS;
				}
			}
		}
		if (!resultData.isSearchFirst()){
			search(keywords, startPos, false);
			continueOnComplete = true;
		}else{
			APP.showToast(R.string.search_already_first);
		}
		return false;
	}

	public String getSearchKeywords(){return this.keywords;}

	@Override
	public SearchResultData getSearchResultData() {
		return resultData;
	}
	
	@Override
	public void setSelectPosition(int position) {
		resultData.setPosition(position);
	}
    
	@Override
	public void setListener(OnSearchListener listener){
		this.listener =  listener;
	}
	
	@Override
	public int getSearchFlag() {
		return searchDirection;
	}
	final void continueSearch(boolean fromComplete) {
		// Cleared first so the repeated jump cannot trigger again unless it starts another search
		// itself.
		continueOnComplete = false;
		switch(searchDirection){
		case SEARCH_FORWARD:
			gotoNextPage();
			break;
		case SEARCH_BACK:
			gotoPrevPage();
			break;
		}
    }
    class SearchCallback implements JNISearchCallback {
    	private boolean searching;
    	private boolean found;
    	private int maxResults = 0;
    	private int resultCount = 0;
    	private Random random;
		@Override
		synchronized public void onSearchStart() {
			resultCount = 0;
			searching = true;
			if (random == null)random = new Random();
			// nextInt(49) gives 0..48, so each pass stops after 50 to 98 hits; reaching that count
			// calls Searcher.exit, which asks the core to stop.
			maxResults = Math.abs(random.nextInt(49) + 50);
			handler.sendEmptyMessage(501);
		}
		
		@Override
		public synchronized void onSearchEnd(boolean hasFound) {
			searching = false;
			Message msg = handler.obtainMessage();
			// found covers every onFind since the last search() call, not just this pass.
			msg.arg1 = found?FOUND_MARK:0;
			if (!hasFound)
		    	msg.what = 502;
		    else
		    	msg.what = 504;
			handler.sendMessage(msg);
		}
		
		@Override
		public synchronized void onFind(String pos, String prePos,
				String mSearchSummary) {
			resultCount++;
	    	SearchItem searchItem = new SearchItem();
	    	searchItem.mSearchPositionS = pos;
	    	searchItem.mSearchPositionE = prePos;
	    	searchItem.mSearchSummary = mSearchSummary;
	    	Message msg = new Message();
	    	msg.what = 503;
	    	msg.obj = searchItem;
	    	found = true;
	    	// Once searching is false, after onSearchEnd or cancelPendingMessages, hits are still
	    	// counted but not posted, and queued ones are removed.
	    	if (searching)
	    		handler.sendMessage(msg);
	    	else
	    		handler.removeMessages(503);
	    	
	    	if (resultCount >= maxResults){
	    		exit();
	    	}
	    	
		}
		
		public synchronized void cancelPendingMessages(){
			searching = false;
			handler.removeMessages(503);
			handler.removeMessages(502);
			handler.removeMessages(504);
		}
		
		public synchronized boolean isSearching(){
			return searching;
		}
		
		public synchronized void setFound(boolean found){
			this.found = found;
		}
		
    }
    /**
     * 搜索状态监听
     */
    public interface OnSearchListener{
    	
    	public void onSearchStart();
    	
    	public void onSearchComplete(boolean res, boolean noMore);
    	
    	public void onSearchChange();
    }
    
}
