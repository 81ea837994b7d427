/*
 * Syncs the notes of a list of local books with the cloud in two HTTP round trips. requestVersions
 * loads each book, records it in two maps and GETs the server's note versions for those book keys.
 * handleCompressedResponse unzips that reply and passes the JSON to handleJsonResponse. That
 * method uses buildChangedBook to drop every local bookmark, highlight and idea that the server
 * already holds with an equal or newer markTime. buildSyncResults turns the remaining notes into
 * BookSyncData, and backupToCloud posts the zipped request. Only requestVersions fills the maps,
 * so the response handlers rely on it having run first.
 */
package app.cloud;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.cloud3.vo.BookSnapshot;
import com.torbedor.iReader.cloud3.vo.BookSyncRequest;
import com.torbedor.iReader.cloud3.vo.NoteEntry;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.ZipUtil;
import com.torbedor.net.CacheHttpChannel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 查询是否需要更新笔记，并提交。
 */
class BookNoteSyncTask extends CloudTask {
	/**
	 * Given to every BookSyncDataBuilder that this task creates.
	 */
	private String accountId;
	
	/** bookKey => SyncBookInfo */
	private LinkedHashMap<String,SyncBookInfo> infoByBookId;
	/**
	 * Maps each loaded book's local id (the same value as SyncBookInfo.timestamp) to its bookKey,
	 * so removeLocalBooks can find which CloudSyncManager key to clear.
	 */
	private LinkedHashMap<Long,String> bookIdByLocalId;
	
	protected BookNoteSyncTask( ArrayList<Long> itemIds, String URL_check, String userName, String password, String accountId) {
		super(itemIds, userName, password, URL_check);
		this.accountId = accountId;
	}
	
	@Override
	protected void doRequest() {
		requestVersions();
	}
	
	private void requestVersions() {
		// A null or empty itemIds sends nothing, and the maps then stay null.
		int size = itemIds == null ? 0 : itemIds.size();
		if ( 0 != size ) {
			StringBuilder bookIds = new StringBuilder();
			infoByBookId = new LinkedHashMap<String, SyncBookInfo>();
			bookIdByLocalId = new LinkedHashMap<Long, String>();
			
			for ( int i=0; i<size; ++i ) {
				long localId = itemIds.get(i);
				BookSnapshot book = new BookSnapshot( localId );
				// Books whose load() fails are left out of both maps and the query, so the server
				// never reports on them.
				if ( book.load() ) {
					bookIds.append( book.bookKey );
					if ( i < size - 1 ) bookIds.append( "," );
						
					SyncBookInfo info = new SyncBookInfo(); 
					info.versionString = String.valueOf( book.bookNumId );
					// book.bookId is kept so that buildChangedBook can rebuild the snapshot later
					// with new BookSnapshot(info.timestamp).
					info.timestamp = book.bookId;
					infoByBookId.put(book.bookKey, info );
					bookIdByLocalId.put( info.timestamp, book.bookKey );
				}
			}
			
			String ids = bookIds.toString();
			// If no book loaded, no version request is made.
			if ( !StringUtil.isEmpty( ids ) ) {
				CacheHttpChannel request = new CacheHttpChannel();
				request.setEventListener(new ByteResponseListener(this) );
				// The query is URL_VERSION?bookids=key1,key2,…, with the common parameters
				// appended by URL.appendURLParam.
				String url = URL.appendURLParam( URL.URL_VERSION + "?bookids=" + ids );
				request.getUncompressed( url );
			}
		}
	}
	
	void handleCompressedResponse( byte[] data ) {
		// Proceeds only when isCancelled() returns false.
		if ( !isCancelled() ) {
			// Any failure while unzipping, decoding or handling the reply is only printed, and the
			// sync stops without a backup.
			try {
				byte[] unzip =ZipUtil.unzip( data );
				String json = new String( unzip, "UTF-8" );
				handleJsonResponse( json );
			} catch ( Exception e ) {
				e.printStackTrace();
			}
		}
	}

	private void handleJsonResponse( String json ) {
		try {
			JSONObject jso = new JSONObject( json );
			String status = jso.optString( "status", "" );
			JSONArray res = jso.optJSONArray( "res" );
			// Any status other than "0", including a missing one (defaulted to ""), ends the sync
			// silently.
			if ( status.equals("0") ) {
				int size = res == null ? 0 : res.length();
				
				ArrayList<BookSyncRequest.BookSyncData> backBooks = null;
				
				// With no entries in res, the pending keys of every requested book are cleared,
				// backBooks stays null, and a BookSyncRequest without books is still posted.
				if ( size <= 0 ) { //without requested items
					removeLocalBooks();
				}
				else {
					ArrayList<BookSnapshot> changedBooks = new ArrayList<BookSnapshot>();
					for ( int i=0; i<size; ++i ) {
						JSONObject jso1 = res.optJSONObject( i );
						BookSnapshot book = buildChangedBook( jso1 );
						if ( book != null ) {
							changedBooks.add( book );
						}
						backBooks = buildSyncResults( changedBooks );
					}
				}
				
				BookSyncRequest syncBooks = new BookSyncRequest();
				syncBooks.setBooks( backBooks );
				String syncJson = syncBooks.getJSONObject().toString(); 
				
				backupToCloud( syncJson );
			}
		} 
		catch ( Exception e ) {
			e.printStackTrace();
		}
	}

	/** 
	 * 去掉服务器上已有且不旧于本地的笔记，剩下的为待备份的笔记。
	 * 未知的书返回 null。
	 */
	private BookSnapshot buildChangedBook( JSONObject jso1 ) {
		BookSnapshot book = null;
		
		// The server's bookid is matched against the bookKey values used as keys in infoByBookId.
		String serverBookId = jso1.optString("bookid", "");
		
		JSONArray booknotesVerList = jso1.optJSONArray( "booknotesVerList" );
		JSONArray bookmarksVerList = jso1.optJSONArray( "bookmarksVerList" );
		JSONArray bookScaleNotesVerList = jso1.optJSONArray( "bookScaleNotesVerList" );
		
		int bookMarkServer = bookmarksVerList == null ? 0 : bookmarksVerList.length();
		int highlightServer = booknotesVerList == null ? 0 : booknotesVerList.length();
		int ideaServer = bookScaleNotesVerList == null ? 0 : bookScaleNotesVerList.length();
		
		SyncBookInfo info = infoByBookId.get( serverBookId );
		if ( info == null ) {
			return book;
		}
		
		// Each map goes from uniquecheck to marktime. A missing marktime counts as 0, and when a
		// uniquecheck repeats, the last entry wins.
		LinkedHashMap<String,Long> serverBookMarks = new LinkedHashMap<String,Long>();
		LinkedHashMap<String,Long> serverHighlights = new LinkedHashMap<String,Long>();
		LinkedHashMap<String,Long> serverIdeas = new LinkedHashMap<String,Long>();
		
		for ( int j=0; j<bookMarkServer; ++j ) {
			JSONObject jso2 = bookmarksVerList.optJSONObject( j );
			String noteKey = jso2.optString( "uniquecheck", "" );
			long timeStamp = jso2.optLong("marktime", 0 );
			serverBookMarks.put(noteKey, timeStamp );
		}
		for ( int j=0; j<highlightServer; ++j ) {
			JSONObject jso2 = booknotesVerList.optJSONObject( j );
			String noteKey = jso2.optString( "uniquecheck", "" );
			long timeStamp = jso2.optLong("marktime", 0 );
			serverHighlights.put(noteKey, timeStamp );
		}
		for ( int j=0; j<ideaServer; ++j ) {
			JSONObject jso2 = bookScaleNotesVerList.optJSONObject( j );
			String noteKey = jso2.optString( "uniquecheck", "" );
			long timeStamp = jso2.optLong("marktime", 0 );
			serverIdeas.put(noteKey, timeStamp );
		}
		
		// A fresh snapshot is loaded, so the notes removed below are taken only from this copy,
		// which buildSyncResults then reads.
		book = new BookSnapshot( info.timestamp );
		book.load();
		
		ArrayList<String> noteDeletes = new ArrayList<String>();
		ArrayList<String> highlightDeletes = new ArrayList<String>();
		ArrayList<String> ideaDeletes = new ArrayList<String>();
		
		Long timestamp = null;
		
		// Every local note id found below is taken out of this list of pending ids for the book.
		ArrayList<String> keys = CloudSyncManager.getInstance().getIds( book.bookKey );
		int pendingKeys = keys == null ? 0 : keys.size();
		
		if ( book.bookMarkNotes != null ) {
			for ( Map.Entry<String,NoteEntry> e : book.bookMarkNotes.entrySet() ) {
				String uniqueId = e.getKey();
				
				if ( keys != null ) {
					// uniqueId 存在的话，就删除存在的 Id。
					keys.remove( uniqueId );
				}
				
				timestamp = serverBookMarks.get( uniqueId );
				// A note is dropped when the server copy is at least as new: server 1000 and local
				// 900 means it is dropped, while local 1200, or no server entry at all, keeps it
				// for backup.
				if ( timestamp != null && timestamp >= e.getValue().markTime ) {
					noteDeletes.add( uniqueId );
				}
			}
		}
		
		if ( book.highLightNotes != null ) {
			for ( Map.Entry<String,NoteEntry> e : book.highLightNotes.entrySet() ) {
				String uniqueId = e.getKey();
				
				if ( keys != null ) {
					// uniqueId 存在的话，就删除存在的 Id。
					keys.remove( uniqueId );
				}
				
				timestamp = serverHighlights.get( uniqueId );
				if ( timestamp != null && timestamp >= e.getValue().markTime ) {
					highlightDeletes.add( uniqueId );
				}
			}
		}
		
		if ( book.ideaNotes != null ) {
			for ( Map.Entry<String,NoteEntry> e : book.ideaNotes.entrySet() ) {
				String uniqueId = e.getKey();
				
				if ( keys != null ) {
					// uniqueId 存在的话，就删除存在的 Id。
					keys.remove( uniqueId );
				}
				
				timestamp = serverIdeas.get( uniqueId );
				if ( timestamp != null && timestamp >= e.getValue().markTime ) {
					ideaDeletes.add( uniqueId );
				}
			}
		}
		
		int del1 = noteDeletes.size();
		int del2 = highlightDeletes.size();
		int del3 = ideaDeletes.size();
				
		//删除某些笔记，剩下的就是服务器上没有的
		int i=0;
		// The removals run after the loops, because removing entries from a java.util map while a
		// for-each walks its entrySet throws ConcurrentModificationException.
		for ( ; i<del1; ++i ) {
			String del = noteDeletes.get( i );
			book.bookMarkNotes.remove( del );
		}
		for ( i=0; i<del2; ++i ) {
			String del = highlightDeletes.get( i );
			book.highLightNotes.remove( del );
		}
		for ( i=0; i<del3; ++i ) {
			String del = ideaDeletes.get( i );
			book.ideaNotes.remove( del );
		}
		
		return book;
	}
	
	/**
	 * For each book, collects the noteId of every note left after filtering, builds one
	 * BookSyncData from them along with bookId and bookKey, and then clears the book's pending key
	 * in CloudSyncManager.
	 */
	private ArrayList<BookSyncRequest.BookSyncData> buildSyncResults( ArrayList<BookSnapshot> changings ) {
		int len = changings == null ? 0 : changings.size();
		ArrayList<BookSyncRequest.BookSyncData> results = new ArrayList<BookSyncRequest.BookSyncData>();
		
		for ( int i=0; i<len; ++i ) {
			BookSnapshot book = changings.get( i );
			ArrayList<Long> highlightIdes = new ArrayList<Long>();
			ArrayList<Long> booknoteIdes = new ArrayList<Long>();
			ArrayList<Long> ideaIdes = new ArrayList<Long>();
			
			// A new BookSyncDataBuilder per book; only its buildSyncData result is kept.
			BookSyncDataBuilder requestTask = new BookSyncDataBuilder( accountId );
			
			if ( book.bookMarkNotes != null ) {
				for ( Map.Entry<String,NoteEntry> e : book.bookMarkNotes.entrySet() ) {
					// Bookmark ids go into booknoteIdes, which is the second list passed to
					// buildSyncData.
					booknoteIdes.add( e.getValue().noteId );
				}
			}
			
			if ( book.highLightNotes != null ) {
				for ( Map.Entry<String,NoteEntry> e : book.highLightNotes.entrySet() ) {
					highlightIdes.add( e.getValue().noteId );
				}
			}
			
			if ( book.ideaNotes != null ) {
				for ( Map.Entry<String,NoteEntry> e : book.ideaNotes.entrySet() ) {
					ideaIdes.add( e.getValue().noteId );
				}
			}
			
			BookSyncRequest.BookSyncData sync = requestTask.buildSyncData(highlightIdes, booknoteIdes, ideaIdes, book.bookId, book.bookKey);
			
			results.add( sync );
			
			//处理完毕后，key 即可删除。
			CloudSyncManager.getInstance().removeKey( book.bookKey );
		}
		
		return results;
	}
	
	
	/**
	 * Clears the CloudSyncManager key of every requested local id. An id whose book did not load
	 * has no entry in bookIdByLocalId, so removeKey then receives null.
	 */
	private String removeLocalBooks() {
		int size = itemIds == null ? 0 : itemIds.size();
		StringBuilder buffer = new StringBuilder();
		for ( int i=0; i<size; ++i ) {
			long localId = itemIds.get( i );
			
			BookSyncDataBuilder request1 = new BookSyncDataBuilder( accountId );
			String bookKey = this.bookIdByLocalId.get( localId );
			
			if ( i < size - 1 ) buffer.append( "," );
			
			CloudSyncManager.getInstance().removeKey( bookKey );
		}
		return buffer.toString();
	}
	
	/**
	 * One record per loaded book, stored in infoByBookId under its bookKey.
	 */
	private class SyncBookInfo {
		public long timestamp; //在本地是 localId
		public String versionString;
	}

	private void backupToCloud(String json) {
		LOG.I("Cloud", "BackUp:" + json );
		// Nothing is posted when url or json is empty.
		if ( StringUtil.isEmpty( url ) || StringUtil.isEmpty( json ) ) return;
		try {
			// The JSON is sent as zipped UTF-8 bytes, the same form in which the version reply is
			// unzipped. Exceptions raised here are swallowed.
			byte[] zip = ZipUtil.zip(json.getBytes("UTF-8"));
			httpClient.setEventListener( new ObjectResponseListener( this ) );
			httpClient.postUncompressed(url, zip);
		} catch ( Exception e ) {
		}
	}

	private void onBackupResult( String body ) {
	}
	
	/**
	 * Parses the body of the backup reply as UTF-8 JSON. A cancelled task, or null or empty data,
	 * is ignored.
	 */
	void handleCheckResponse( Object obj ) {
		// Body is read only when isCancelled() is false.
		if ( !isCancelled() ) {
			byte[] data = (byte[])obj;
			if ( data != null && data.length > 0 ) {
				try {
					String body = new String( data, "UTF-8" );
					JSONObject jso = new JSONObject( body );
					String status = jso.optString( "status", "" );
					String msg = jso.optString( "msg", "" );
					if ( status.equals("0") ) {
						
					}
					else {
						
					}
				} catch ( Exception e ) {
				}
			}
		}
	}
}
