/*
 * Fetches, caches and merges ideas for one book, while subclasses decide through T and the
 * abstract hooks what a position is and how notes are loaded, counted and filtered. loadIdeas
 * builds a chapter-window URL from ideaData and starts an IdeaResponseParser. Its IdeaLoadCallback
 * writes the result back into ideaData, pageNumbers and fetchTask. getIdeas and getMergedIdeas
 * pass local and remote notes to mergeIdeas, which returns local notes before remote ones, each
 * group newest first.
 */
package com.torbedor.iReader.idea;

import android.text.TextUtils;

import app.cloud.CloudUtil;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.idea.bean.AbstractIdea;
import com.torbedor.iReader.idea.bean.BaseIdea;
import com.torbedor.iReader.idea.bean.NoteCacheData;
import com.torbedor.iReader.idea.bean.TopicIdea;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditorHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

public abstract class IdeaLoader<T> {

	/**
	 * Unique keys of the user's own remote notes that filterOwnNotes drops; may be null.
	 */
	protected TreeSet<String> excludedKeys;

	protected BookItem book;
	
	/**
	 * Passed to the parser and to deleteChapters, and in mergeIdeas decides whether the user's own
	 * remote notes are always dropped or only when a local copy matches.
	 */
	protected boolean strictMode;

	protected NoteCacheData ideaData;
	
	/**
	 * Chapters covered by the outstanding fetch, appended by buildFetchUrl and cleared by
	 * IdeaLoadCallback on success or error.
	 */
	protected ArrayList<Integer> pageNumbers;
	
	/**
	 * Non-null while a fetch runs; package-private so IdeaLoadCallback can clear it when the fetch
	 * ends.
	 */
	IdeaResponseParser fetchTask;
	
	public static int prevChapters=1;
	
	public static int nextChapters=1;
	
	/**
	 * Static, so a change affects every loader; a window covers at most batchSize+1 chapters,
	 * startId through startId+batchSize.
	 */
	public static int batchSize=4;

	private String bookKey;
	
	public IdeaLoader(BookItem book,TreeSet<String> excludedKeys){
		this.book=book;
		this.ideaData = new NoteCacheData();
		this.pageNumbers=new ArrayList<Integer>();
		this.bookKey=CloudUtil.getBookKey(book);
		this.excludedKeys=excludedKeys;
	}
	

	public NoteCacheData getIdeaData(){
		return ideaData;
	}


	
	/**
	 * Returns before anything else for a missing book or id 0. Otherwise the previous fetch is
	 * cancelled first, so turning the switch off still stops it. No new fetch starts, and the
	 * callback is never called, when the switch is off, the device type is -1 or chapterId is not
	 * positive.
	 */
	public void loadIdeas(final int chapterId,final IdeaManager.IdeaIdsCallback callback){
		if(book==null||book.mBookID==0){
			return;
		}
		
		//取消上一个请求
		cancelRequest();

		
		//用户设置
		if(!SPHelper.getInstance().isIdeaSwitchOn()){
			return;
		}
		
		if(getDeviceType()==-1){
			return;
		}

		//发送请求并解析
		if(chapterId>0){
			fetchTask= new IdeaResponseParser(book,strictMode);
			fetchTask.setCallback(new IdeaLoadCallback(this,callback));
			fetchTask.fetch(buildFetchUrl(chapterId));
		}
	}

	
	/**
	 * Picks a window of chapters for which containsRemovedId is false, records it in pageNumbers
	 * and returns the URL, or null. With defaults 1, 1 and 4 and chapterId 5, where 5 and 9 are
	 * flagged, startId is 4 and then 6 because 5 is flagged. Since 6 is not flagged and not above
	 * 5+1, endId becomes 10, the downward scan lowers it to 8, and chapters 6 to 8 are requested
	 * with step 2.
	 */
	private String buildFetchUrl(int chapterId){
		int startId= Math.max(1, chapterId - prevChapters);
		if(ideaData.containsRemovedId(chapterId)){
			startId=chapterId+1;
		}
		int endId=startId+nextChapters;
		
		//start+1:已同步第一章
		for(int i=startId;i<=endId;i++){
			if(ideaData.containsRemovedId(i)){
				startId++;
			}else{
				break;
			}
		}
		
		// Flagged chapters pushed the start past chapterId+nextChapters, so nothing is requested.
		if(startId>chapterId+nextChapters){
			//本章以前都同步了
			return null;
		}
		
		//n+4
		endId=startId+batchSize;

		// Scanning downward, the last assignment wins, leaving endId one below the lowest flagged
		// chapter in the window.
		for(int i=endId;i>=startId;i--){
			if(ideaData.containsRemovedId(i)){
				endId=i-1;
			}
		}
		
		//start>end:本章以后都同步了
		if(startId>endId){
			return null;
		}
		
		for(int i=startId;i<=endId;i++){
			pageNumbers.add(i);
		}
		
		String url = URL.appendURLParam(getBaseUrl()) + "&bookId=" + book.mBookID;
		url=url+"&startChapterId="+startId;
		url=url+"&step="+Math.max(0,endId-startId);
		url=url+"&usr="+Account.getInstance().getUserName();
		// fetchData is 1 only for device type 3.
		url+="&fetchData="+(getDeviceType() == 3 ? 1 : 0);
		return url;
		
	}
	
	/**
	 * Returns an empty string, not null, when the subclass gives no filter value; page falls back
	 * to the numeric type when getPageKey is null.
	 */
	protected String buildIdeaUrl(int chapterId,Double chapterOffset,T t,int type,int value){
		String url = URL.appendURLParam(getPostUrl());
		String filter=getValue(chapterId,chapterOffset,t,type,value);
		if(TextUtils.isEmpty(filter)){
			return "";
		}
		url+="&bookId="+book.mBookID;
		url+="&usr="+Account.getInstance().getUserName();
		url+="&chapterId="+chapterId;
		url+="&size="+value;
		url+="&value="+filter;
		url+="&page="+(getPageKey()==null?type:getPageKey());
		return url;
	}
	
	
	
	
	/**
	 * Adds the subclass sums over pending counts and counts by index, then clamps at zero so a
	 * negative total reports 0.
	 */
	protected int countIdeas(int chapterId,Double chapterOffset,T t){
		int sum=sumCounts(ideaData.getPendingCounts(), chapterId, chapterOffset, t)+sumCounts(ideaData.getCountsByIndex(), chapterId, chapterOffset, t);
		return Math.max(sum,0);
	}
	
	
	/**
	 * Remote notes load only when the idea switch is on; an exception from loadRemoteNotes is
	 * printed and the result falls back to local notes.
	 */
	public ArrayList<BaseIdea> getIdeas(int chapterId,Double chapterOffset,T t){
		ArrayList<AbstractIdea> loalNotes = loadLocalNotes(chapterId, chapterOffset, t);
		ArrayList<TopicIdea> remoteNotes =null;
		if(SPHelper.getInstance().isIdeaSwitchOn()){
			try {
				remoteNotes=loadRemoteNotes(chapterId, chapterOffset, t);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return mergeIdeas(loalNotes,remoteNotes);
	}
	
	protected ArrayList<BaseIdea> getMergedIdeas(int chapterId,Double chapterOffset,T t,ArrayList<TopicIdea> remoteNotes){
		ArrayList<AbstractIdea> loalNotes = loadLocalNotes(chapterId, chapterOffset, t);
		if(!SPHelper.getInstance().isIdeaSwitchOn()){
			remoteNotes=null;
		}
		return mergeIdeas(loalNotes,remoteNotes);
	}
	
	
	/**
	 * Returns null when both lists are null, or when remote notes were given and the merged result
	 * is empty. With only local notes it returns them, possibly as an empty list. Both lists are
	 * changed in place: remarkFormat is filled from HTML, and matched remote entries are removed
	 * after their topic, circle, like, author, vip and level fields are copied onto the local idea
	 * with the same unique key.
	 */
	private ArrayList<BaseIdea> mergeIdeas(ArrayList<AbstractIdea> loalNotes,ArrayList<TopicIdea> remoteNotes){
		ArrayList<BaseIdea> result=null;
		if(remoteNotes!=null||loalNotes!=null){
			if(loalNotes!=null){
				for (AbstractIdea abstractIdea : loalNotes) {
					abstractIdea.remarkFormat = ZyEditorHelper.fromHtml(abstractIdea.remark);
				}
			}
			if(remoteNotes!=null){
				for (TopicIdea topicIdea : remoteNotes) {
					topicIdea.remarkFormat = ZyEditorHelper.fromHtml(topicIdea.content);
				}
			}
			result=new ArrayList<BaseIdea>();
			if(remoteNotes==null){
				Collections.sort (loalNotes,timeComparator);
				result.addAll(loalNotes);
			}else{
				String uid=Account.getInstance().getUserName();
				//本地笔记优先于远程笔记
				for (int i=0;i<remoteNotes.size();i++) {
					TopicIdea remoteIdea = remoteNotes.get(i);
					String userId=remoteIdea.getUserId();
					boolean isMyIdea=!TextUtils.isEmpty(userId)&&userId.equalsIgnoreCase(uid);
					// An idea qualifies when it is the current user's or has an empty cycle id.
					// Outside strict mode every qualifying idea is removed, even without a local
					// match; in strict mode it is removed only when a local idea shares its unique
					// key. The i-- keeps the index on the next element.
					if((isMyIdea)||TextUtils.isEmpty(remoteIdea.getCycleId())){
						if(!strictMode){
							remoteNotes.remove(i--);
						
							int loalSize = loalNotes==null?0:loalNotes.size();
							for (int j=0;j<loalSize;j++) {
								AbstractIdea localIdea = loalNotes.get(j);
								if(localIdea.getUnique().equalsIgnoreCase(remoteIdea.getUnique())){
									localIdea.topic_id = remoteIdea.topic_id;
									localIdea.circle_id = remoteIdea.circle_id;
									localIdea.likeNum = remoteIdea.likeNum;
									localIdea.isAuthor = remoteIdea.isAuthor;
									localIdea.liked = remoteIdea.liked;
									localIdea.is_vip = remoteIdea.is_vip;
									localIdea.level = remoteIdea.level;
									break;
								}
							}
						}else{
							//本地笔记优先于远程笔记
							for (int j=0;j<(loalNotes==null?0:loalNotes.size());j++) {
								AbstractIdea localIdea = loalNotes.get(j);
								if(localIdea.getUnique().equalsIgnoreCase(remoteIdea.getUnique())){
									remoteNotes.remove(i--);
									localIdea.topic_id = remoteIdea.topic_id;
									localIdea.circle_id = remoteIdea.circle_id;
									localIdea.likeNum = remoteIdea.likeNum;
									localIdea.isAuthor = remoteIdea.isAuthor;
									localIdea.liked = remoteIdea.liked;
									localIdea.is_vip = remoteIdea.is_vip;
									localIdea.level = remoteIdea.level;
									break;
								}
							}
						}
					}
				}
				//去重后,添加到结果集
				if(loalNotes!=null){
					Collections.sort (loalNotes,timeComparator);
					result.addAll(loalNotes);
				}
				
				Collections.sort(remoteNotes,timeComparator);
				result.addAll(remoteNotes);
				result=result.size()==0?null:result;
			}
		}
		//时间逆序排列
		return result;
	}
	/**
	 * Removes in place, then returns, the user's own remote notes with a unique key that are in
	 * excludedKeys or that the subclass reports as not visible here. A null list or an empty
	 * bookKey returns the list untouched.
	 */
	protected ArrayList<TopicIdea> filterOwnNotes(int chapterId,Double chapterOffset,ArrayList<TopicIdea> remoteNotes){
		if(remoteNotes==null||TextUtils.isEmpty(bookKey)){
			return remoteNotes;
		}
		String uid=Account.getInstance().getUserName();
		
		for (int i=0;i<remoteNotes.size();i++) {
			TopicIdea remoteIdea = remoteNotes.get(i);
			String remoteUserId=remoteIdea.userId;
			String unique=remoteIdea.unique;
			boolean isMyIdea=!TextUtils.isEmpty(unique)&&remoteUserId!=null&&remoteUserId.equalsIgnoreCase(uid);
			//本地笔记优先于远程笔记
			if(isMyIdea&&(excludedKeys!=null&&excludedKeys.contains(remoteIdea.getUnique())||!isVisible(chapterId, chapterOffset, unique))){
				remoteNotes.remove(remoteIdea);
				i--;
			}
		}
		
		return remoteNotes;
	}
	
	

	private int getDeviceType() {
		return Device.getDeviceType();
	}
	
	public abstract int getIdeaCount(int chapterId,Double chapterOffset,T t);

	protected abstract int sumCounts(ConcurrentHashMap<Integer, ConcurrentHashMap<Double, Integer>> entity,int chapterId,Double chapterOffset,T t);

	protected abstract boolean isVisible(int chapterId,Double chapterOffset,String unique);

	protected abstract int countLocal(int chapterId,Double chapterOffset,T t);

	
	protected abstract ArrayList<TopicIdea> applyFilter(int chapterId,Double chapterOffset,T t,ArrayList<TopicIdea> entity);

	protected abstract ArrayList<AbstractIdea> loadLocalNotes(int chapterId,Double chapterOffset,T t);

	protected abstract ArrayList<TopicIdea> loadRemoteNotes(int chapterId,Double chapterOffset,T t);

	protected abstract int countPublic(int chapterId,Double chapterOffset,T t);

	protected abstract String getBaseUrl();

	protected abstract String getPostUrl();

	protected abstract String getValue(int chapterId,Double chapterOffset,T t,int type,int value);

	protected abstract String getPageKey();
	
	

	
	private Comparator timeComparator=new IdeaTimeComparator(this);



	
	public void cancelRequest(){
		//取消上一个请求
		if(fetchTask!=null){
			fetchTask.cancel();
			fetchTask=null;
		}
	}


	public void release(){
		cancelRequest();
	}


	public abstract void fetchIdeas(int chapterId, Double chapterOffset,T t, int type, int value, final String filter,final IdeaManager.IdeaListCallback callback);

	
	



}
