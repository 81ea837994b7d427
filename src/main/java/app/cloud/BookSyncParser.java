/*
 * Merges one book's cloud sync payload into the local database and into a BookAnnotations result.
 * parseBook reads the base info first, which fixes the local bookId and readPosition, and then
 * merges bookmarks, highlights and ideas in that order. Each merge first resolves the server's
 * deletion list against local rows and deletes the matches. It then stores the incoming items that
 * were not deleted and adds them to syncData. When conversion is requested and the layout's book
 * came from an EBK3 source, positions and chapter indexes are converted before keys are built.
 */
package app.cloud;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.cloud3.vo.BookAnnotations;
import com.torbedor.iReader.cloud3.vo.BookSnapshot;
import com.torbedor.iReader.idea.bean.IdeaRecord;
import com.torbedor.iReader.idea.bean.NoteIdea;
import com.torbedor.iReader.read.Book.BookMark;

import app.idea.db.PercentIdeaDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

class BookSyncParser {

	/**
	 * Result of the most recent parseBook call; each call replaces it with a fresh object.
	 */
	public BookAnnotations syncData;
	/**
	 * Local id found through the snapshot map, and 0 when the map is empty or has no entry; every
	 * query and insert below uses it.
	 */
	private long bookId;
	/**
	 * Keys deleted on the server; may be null, which every loop treats as an empty list.
	 */
	private JSONArray delList;
	private boolean convertPos;
	private LayoutCore layout;
	
	public BookSyncParser (){
		
	}
	
	/**
	 * 解析书籍同步的基本信息
	 */
	private void parseBaseInfo(LinkedHashMap<String, BookSnapshot> dataMap, JSONObject base) {
		// A payload without "bookbase" passes null here, so this call throws and parseBook stops
		// before any merge.
		syncData.bookName = base.optString("name", "");
		syncData.type = base.optInt("type", 0);
		syncData.bookPath = base.optString("readpostion", "");
		// Float.parseFloat throws on a non-numeric value, which also ends parseBook early.
		syncData.percent = Float.parseFloat(base.optString("readpercent", "0.0"));
		// The "bookid" value is stored as readPosition; it keys the snapshot map and is the prefix
		// passed to the CloudUtil key builders below.
		syncData.readPosition = base.optString("bookid", "");
		syncData.readTime = base.optLong("updatetime", 0);	
		syncData.bookKey = base.optString("deviceName", "");
		
		//伊贝尔转串形的时候需要将阅读进度转一下
		if (convertPos && layout != null && layout.getBookInfo() != null && layout.getBookInfo().mIsFromEBK3Book) {
			syncData.bookPath = layout.convertEBK3PosToSerialEpub(syncData.bookPath);
		}
		
		//设置本地bookId
		bookId = 0l;
		if (dataMap != null && !dataMap.isEmpty()) {
			// Example: a base whose "bookid" is "123" takes the bookId of the snapshot stored
			// under "123", or 0 if there is none.
			BookSnapshot ss = dataMap.get(syncData.readPosition);
			bookId = ss == null ? 0l : ss.bookId;
		}
	}
	
	/**
	 * 解析书籍数据
	 */
	protected void parseBook(LinkedHashMap<String, BookSnapshot> dataMap, JSONObject json, boolean convertPos, LayoutCore layout) {
		syncData = new BookAnnotations();
		this.convertPos = convertPos;
		this.layout = layout;
		JSONObject bookBase = json.optJSONObject("bookbase");
		JSONArray bookMarks = json.optJSONArray("bookmarks");
		JSONArray bookNotes = json.optJSONArray("booknotes");
		JSONArray bookScaleNotes = json.optJSONArray("bookScaleNotes");
		delList = json.optJSONArray("delList"); //已经被删除的标签集合，执行对比删除
		// Must run before the merges, because they query by bookId, build keys from readPosition
		// and read the delList assigned just above.
		parseBaseInfo(dataMap, bookBase);
		mergeBookMarks(bookMarks);
		mergeHighLights(bookNotes);
		mergeIdeas(bookScaleNotes);
	}

	/**
	 * 合并书签
	 */
	protected void mergeBookMarks(JSONArray bookMarks) {
		// Each merge locks the shared adapter and wraps its deletes and inserts in one
		// transaction, so other code that also locks the adapter waits until the merge ends.
		synchronized (DBAdapter.getInstance()) {
			DBAdapter.getInstance().beginTransaction();
			ArrayList<String> delIds = new ArrayList<String>();
			ArrayList<BookMark> sql = DBAdapter.getInstance().queryBookMarksA(bookId);
			int sqlSize = sql == null ? 0 : sql.size();
			// With no local marks, every server deletion key goes into delIds so that matching
			// incoming marks are skipped; otherwise only keys that match an existing local mark
			// are collected, and that mark is deleted.
			if (sqlSize == 0) {
				try {
					int delSize = delList == null ? 0 : delList.length();
					for (int i = 0; i < delSize; i++) {
						delIds.add(delList.getString(i));
					}
				} catch (Exception e) {
					//忽略删除标签错误
				}
			} else {
				try {
					for (int i = 0; i < sqlSize; i++) {
						BookMark mark = sql.get(i);
						String markUnique = CloudUtil.buildKey(syncData.readPosition, mark.mPositon);
						
						int delSize = delList == null ? 0 : delList.length();
						for (int j = 0; j < delSize; j++) {
							String delId = delList.getString(j);
							if (markUnique.equals(delId)) {
								delIds.add(delId);
								DBAdapter.getInstance().deleteBookMark(mark.mID);
								// Stops at the first match, so each local mark is deleted at most
								// once.
								break;
							}
						}
					}				
				} catch (Exception e) {				
				}
			}
			
			int size = bookMarks == null ? 0 : bookMarks.length();
			for (int i = 0; i < size; i++) {
				try {
					JSONObject book = bookMarks.getJSONObject(i);
					String unique = book.optString("uniquecheck", "");
					String summary = book.optString("marksummary", "");
					String position = book.optString("markpostion", "");
					String percent = book.optString("markpercent", "0.0");
					int style = book.optInt("markstyle", 0);
					long createTime = book.optLong("marktime", 0);
					
					if (convertPos && layout != null && layout.getBookInfo() != null && layout.getBookInfo().mIsFromEBK3Book) {
						position = layout.convertEBK3PosToSerialEpub(position);
						// The key is rebuilt from the converted position so that the containment
						// check below compares like with like.
						unique = CloudUtil.buildKey(syncData.readPosition, position);
					}
					
					// A mark is kept only if its key was not deleted and contains its own position
					// text; an empty position always passes, because indexOf of an empty string
					// returns 0.
					if (!delIds.contains(unique) && unique.indexOf(position) >= 0) {
						BookMark mark = new BookMark();
						mark.mBookID = bookId;
						mark.mDate = createTime;
						mark.mPercent = Float.parseFloat(percent);
						mark.mPositon = position;
						mark.mStyle = style;
						mark.mSummary = summary;
						DBAdapter.getInstance().insertBookMark(mark);
						syncData.addBookMark(mark);
					}
				} catch (Exception e) {
					// A bad entry is logged and skipped; the rest of the array is still merged.
					e.printStackTrace();
				}
			}
			DBAdapter.getInstance().setTransactionSuccessful();
			DBAdapter.getInstance().endTransaction();
		}
	}

	/**
	 * 合并划线
	 */
	protected void mergeHighLights(JSONArray bookNotes) {
		synchronized (DBAdapter.getInstance()) {
			DBAdapter.getInstance().beginTransaction();
			ArrayList<String> delIds = new ArrayList<String>();
			ArrayList<BookHighLight> sql = DBAdapter.getInstance().queryHighLightsList(bookId);
			int sqlSize = sql == null ? 0 : sql.size();
			if (sqlSize == 0) {
				try {
					int delSize = delList == null ? 0 : delList.length();
					for (int i = 0; i < delSize; i++) {
						delIds.add(delList.getString(i));
					}
				} catch (Exception e) {
					//忽略删除标签错误
				}
			} else {
				try {
					for (int i = 0; i < sqlSize; i++) {
						BookHighLight high = sql.get(i);
						// Highlight keys combine the start and end positions, whereas bookmark
						// keys use one position.
						String highUnique = CloudUtil.buildKeyWithSuffix(syncData.readPosition, high.positionS, high.positionE);

						int delSize = delList == null ? 0 : delList.length();
						for (int j = 0; j < delSize; j++) {
							String delId = delList.getString(j);
							if (highUnique.equals(delId)) {
								delIds.add(delId);
								DBAdapter.getInstance().deleteHighLight(high.id);
								break;
							}
						}
					}
				} catch (Exception e) {
				}
			}

			int size = bookNotes == null ? 0 : bookNotes.length();
			ArrayList<BookHighLight> highLights = new ArrayList<BookHighLight>();
			for (int i = 0; i < size; i++) {
				try {
					JSONObject book = bookNotes.getJSONObject(i);
					String unique = book.optString("uniquecheck", "");
					int color = book.optInt("color", 0);
					String summary = book.optString("summary", "");
					String remark = book.optString("remark", "");
					String positionS = book.optString("positionstart", "");
					String positionE = book.optString("positionend", "");
					long positionSL = book.optLong("positionstartl", 0);
					long positionEL = book.optLong("positionendl", 0);
					long createTime = book.optLong("marktime", 0);
					int itemId = book.optInt("paragraphId", 0);
					int chapterIndex = book.optInt("paragraphOffset", 0);
					int state = book.optInt("notesType", 0);
					String chapterName = book.optString("chaptername");
					int chapterId = book.optInt("chapterId", 0);

					if (convertPos && layout != null && layout.getBookInfo() != null && layout.getBookInfo().mIsFromEBK3Book) {
						positionS = layout.convertEBK3PosToSerialEpub(positionS);
						positionE = layout.convertEBK3PosToSerialEpub(positionE);
						unique = CloudUtil.buildKeyWithSuffix(syncData.readPosition, positionS, positionE);
						// The converted chapter index has 1 added before it is stored.
						chapterId = layout.convertEBK3ChapIndexToSerialEpub(chapterId) + 1;
					}

					if (!delIds.contains(unique) && unique.indexOf(positionS) >= 0) {
						BookHighLight highLight = new BookHighLight();
						highLight.bookId = bookId;
						highLight.color = color;
						highLight.positionE = positionE;
						highLight.positionS = positionS;
						highLight.positionEL = positionEL;
						highLight.positionSL = positionSL;
						highLight.remark = remark;
						// A summary equal to this fixed marker is stored as empty.
						highLight.summary = "1234@5678&0000".equals(summary) ? "" : summary;
						// A createTime of 0 falls back to the current time, so every merged
						// highlight gets a non-zero style for the later sorting.
						highLight.style = createTime != 0 ? createTime
								: System.currentTimeMillis();
						highLight.chapterName = chapterName;
						highLight.unique = unique;

						IdeaRecord ir = new IdeaRecord();
						// Mapping as written: chapterId goes to notesType, chapterName to unique,
						// paragraphId to groupId and paragraphOffset to chapterId.
						ir.notesType = chapterId;
						ir.unique = chapterName;
						ir.groupId = itemId;
						ir.chapterId = chapterIndex;
						ir.status = state;
						highLight.mIdea = ir;

						// A second check: the key must contain the end position as well as the
						// start.
						if (highLight.unique.indexOf(highLight.positionS) >= 0
								&& highLight.unique
								.indexOf(highLight.positionE) >= 0) {
							highLights.add(highLight);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			try {
				// 插入到数据库
				int afterSize = highLights.size();
				
				if (afterSize > 0) {
					Collections.sort(highLights, CloudUtil.highLightTimeComparator());
				}
				
				for (int i = 0; i < afterSize; i++) {
					BookHighLight highLight = highLights.get(i);
					// An existing row at the same position is updated first, and a new row is
					// inserted only when the update reports no rows changed.
					if (DBAdapter.getInstance().updateHighLightByPostion(highLight, false) <= 0) {		
						DBAdapter.getInstance().insertHighLight(highLight);
					}
					syncData.addHighLight(highLight);
				}
				
				int total = syncData.highLights == null ? 0 : syncData.highLights.size(); // 将本次导入的记录重新排序
				if (total > 1) {
					Collections.sort(syncData.highLights, CloudUtil.ideaNoteComparator());
				}					
				// Reached only when nothing in this block threw, so a failure leaves the
				// transaction unmarked when the finally block ends it.
				DBAdapter.getInstance().setTransactionSuccessful();
			} catch (Exception e) {

			} finally {
				DBAdapter.getInstance().endTransaction();
			}
		}
	}

	/**
	 * 合并想法
	 */
	protected void mergeIdeas(JSONArray scaleNotes) {
		synchronized (DBAdapter.getInstance()) {
			DBAdapter.getInstance().beginTransaction();
			ArrayList<String> delIds = new ArrayList<String>();
			ArrayList<NoteIdea> sql = PercentIdeaDao.getInstance().listByBook(bookId);
			int sqlSize = sql == null ? 0 : sql.size();
			if (sqlSize == 0) {
				try {
					int delSize = delList == null ? 0 : delList.length();
					for (int i = 0; i < delSize; i++) {
						delIds.add(delList.getString(i));
					}
				} catch (Exception e) {
					//忽略删除标签错误
				}
			} else {
				try {
					for (int i = 0; i < sqlSize; i++) {
						NoteIdea idea = sql.get(i);
						// Idea keys are compared as stored, without being rebuilt from
						// readPosition.
						String ideaUnique = idea.unique;
						
						int delSize = delList == null ? 0 : delList.length();
						for (int j = 0; j < delSize; j++) {
							String delId = delList.getString(j);
							if (ideaUnique.equals(delId)) {
								delIds.add(delId);
								PercentIdeaDao.getInstance().deleteById(idea.id);
								break;
							}
						}
					}				
				} catch (Exception e) {				
				}
			}
			
			int size = scaleNotes == null ? 0 : scaleNotes.length();
			ArrayList<NoteIdea> noteIdeas = new ArrayList<NoteIdea>();
			for (int i = 0; i < size; i++) {
				try {
					JSONObject scale = scaleNotes.getJSONObject(i);
					
					// fromJson supplies the key, and the conversion below changes positions and
					// chapter but does not rebuild the key.
					NoteIdea idea = NoteIdea.fromJson(scale);
					if (convertPos && layout != null && layout.getBookInfo() != null && layout.getBookInfo().mIsFromEBK3Book) {
						idea.positionS = layout.convertEBK3PosToSerialEpub(idea.positionS);
						idea.positionE = layout.convertEBK3PosToSerialEpub(idea.positionE);
						idea.chapterId = layout.convertEBK3ChapIndexToSerialEpub(idea.chapterId) + 1;
					}
					idea.bookId = bookId;

					if (!delIds.contains(idea.unique)) {
						noteIdeas.add(idea);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			try {
				// 插入到数据库
				int afterSize = noteIdeas.size();
				if (afterSize > 0) {
					// Like the highlights, ideas were already filtered against delIds when
					// parsed; every remaining idea is saved.
					Collections.sort(noteIdeas, CloudUtil.ideaItemComparator());
				}
				
				for (int i = 0; i < afterSize; i++) {
					NoteIdea idea = noteIdeas.get(i);
					// Ideas are saved directly, without the update-first step used for highlights.
					PercentIdeaDao.getInstance().save(idea);
					syncData.addIdea(idea);
				}
				
				int total = syncData.ideas == null ? 0 : syncData.ideas.size(); // 将本次导入的记录重新排序
				if (total > 1) {
					Collections.sort(syncData.ideas, CloudUtil.ideaItemComparator());
				}					
				DBAdapter.getInstance().setTransactionSuccessful();
			} catch (Exception e) {

			} finally {
				DBAdapter.getInstance().endTransaction();
			}
		}
	}
}
