/*
 * Runs on the Handler's thread and turns the numbered messages posted by Searcher's search
 * callback into changes to the shared SearchResultData and calls on the Searcher's listener. The
 * arg1 marker tells the listener whether any hit was found.
 */
package com.torbedor.iReader.read.Search;

import android.os.Handler;
import android.os.Message;

class SearchMessageHandler implements Handler.Callback {
	final Searcher searcher;
	
	SearchMessageHandler(Searcher searcher){
		this.searcher = searcher;
	}
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 502: // 搜索结束
		    switch (searcher.searchDirection)
		    {
			    case Searcher.SEARCH_FORWARD:
			    	// Forward searches mark the end of the text and backward ones mark the
			    	// beginning, so gotoNextPage or gotoPrevPage shows a toast instead of
			    	// searching again.
			    	searcher.resultData.setSearchEnd(true);
			    	break;
			    case Searcher.SEARCH_BACK:
			    	searcher.resultData.setSearchFirst(true);
			    	break;
		    }
	    	// continueSearch runs before the listener is told, so a pending page jump is retried
	    	// first.
	    	if (searcher.continueOnComplete) searcher.continueSearch(true);
		    if (searcher.listener != null) searcher.listener.onSearchComplete(true,msg.arg1 == 1111111);
		    break;
	    case 504: // 本次搜索完成
	    	if (searcher.continueOnComplete) searcher.continueSearch(false);
	    	if (searcher.listener != null) searcher.listener.onSearchComplete(false,msg.arg1 == 1111111);
		    break;
	    case 503: // 找到一条结果
	    	switch (searcher.searchDirection)
		    {
			    case Searcher.SEARCH_FORWARD:
			    	searcher.resultData.addItem((SearchItem)msg.obj);
			    	break;
			    case Searcher.SEARCH_BACK:
			    	// Backward hits go to the front of the list; addItem(int, ...) shifts the
			    	// selected position so it stays on the same item.
			    	searcher.resultData.addItem(0, (SearchItem)msg.obj);
			    	break;
		    }
		    if (searcher.listener != null) searcher.listener.onSearchChange();
	    	break;
	    case 501: // 开始搜索
	    	if (searcher.listener != null) searcher.listener.onSearchStart();
	    	break;
	    default: break;
		}
		return true;
	}
	
}
