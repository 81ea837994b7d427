/*
 * Receives the result of the loader's chapter-window fetch. processInBackground initializes the
 * idea database, calls deleteChapters for the book with the returned removed ids (null when there
 * is no data) and saves the returned entries. onSuccess then merges the data into the loader's
 * ideaData and notifies the listener. onSuccess and onError both clear pageNumbers and fetchTask,
 * and errors reach no listener.
 */
package com.torbedor.iReader.idea;

import app.idea.db.IdeaDbManager;
import app.idea.db.IdeaTable;
import com.torbedor.iReader.idea.bean.NoteCacheData;
import com.torbedor.net.HttpTask;

class IdeaLoadCallback implements HttpCallback<NoteCacheData> {
	
	final IdeaManager.IdeaIdsCallback listener;
	final IdeaLoader outer;
	
	IdeaLoadCallback(IdeaLoader loader, IdeaManager.IdeaIdsCallback callback){
		this.outer=loader;
		this.listener=callback;
	}
	

	@Override
	public void onHttpEvent(HttpTask task, int event, Object msg) {

	}

	@Override
	public HttpResult<NoteCacheData> processInBackground(HttpResult<NoteCacheData> result) {
		//保存笔记
		IdeaDbManager.getInstance().initDatabase(false);
		//清除本地已删除的评论
		IdeaTable.getInstance().deleteChapters(outer.book.mBookID,outer.strictMode, result.data==null?null:result.data.getRemovedIds());
		if(result.data!=null){
			IdeaTable.getInstance().saveAll(result.data.getEntries());
		}
		return result;
	}

	@Override
	public void onSuccess(HttpResult<NoteCacheData> result) {
		try {
			outer.ideaData.mergeFrom(result.data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		outer.pageNumbers.clear();
		//刷新页面
		if(listener!=null){
			listener.onLoaded(true,result.data==null?null:result.data.getRemovedIds());
		}
		outer.fetchTask=null;
	}



	@Override
	public void onError(int errorCode, String msg) {
		
		outer.pageNumbers.clear();
		outer.fetchTask=null;
	}
	
}
