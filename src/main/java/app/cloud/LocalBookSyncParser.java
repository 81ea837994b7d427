/*
 * Parses a sync payload into the BookAnnotations result without touching the bookmark or highlight
 * tables. Its bookmark and highlight merges skip the deletion list and the key checks of the base
 * class, and copy each JSON entry straight into syncData. mergeIdeas is not overridden, so the
 * base version still runs and saves ideas through the DAO inside a transaction.
 */
package app.cloud;

import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.idea.bean.IdeaRecord;
import com.torbedor.iReader.read.Book.BookMark;

import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

class LocalBookSyncParser extends BookSyncParser {
	public LocalBookSyncParser() {
	}

	/**
	 * 合并书签
	 */
	@Override
	protected void mergeBookMarks(JSONArray bookMarks) {
		int iSize = bookMarks == null ? 0 : bookMarks.length();
		for (int i = 0; i < iSize; i++) {
			try {
				JSONObject book = bookMarks.getJSONObject(i);
				String unique = book.optString("uniquecheck", "");
				String summary = book.optString("marksummary", "");
				String position = book.optString("markpostion", "");
				String percent = book.optString("markpercent", "0.0");
				int style = book.optInt("markstyle", 0);
				long createTime = book.optLong("marktime", 0);

				// Marks get no book id here, whereas the database merge sets one.
				BookMark mark = new BookMark();
				mark.mDate = createTime;
				mark.mPercent = Float.parseFloat(percent);
				mark.mPositon = position;
				mark.mStyle = style;
				mark.mSummary = summary;

				// A failing entry is logged and skipped, and the remaining entries are still
				// added.
				syncData.addBookMark(mark);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 合并划线
	 */
	@Override
	protected void mergeHighLights(JSONArray bookNotes) {
		int afterSize = bookNotes == null ? 0 : bookNotes.length();
		for (int i = 0; i < afterSize; i++) {
			try {
				JSONObject book = bookNotes.getJSONObject(i);
				String unique = book.optString("uniquecheck", "");
				int style = book.optInt("style", 0);
				int color = book.optInt("color", 0);
				String summary = book.optString("summary", "");
				String remark = book.optString("remark", "");
				String positionS = book.optString("positionstart", "");
				String positionE = book.optString("positionend", "");
				long positionEL = book.optLong("positionendl", 0);
				long positionSL = book.optLong("positionstartl", 0);
				long createTime = book.optLong("marktime", 0);

				BookHighLight highLight = new BookHighLight();
				highLight.color = color;
				highLight.positionE = positionE;
				highLight.positionS = positionS;
				highLight.positionEL = positionEL;
				highLight.positionSL = positionSL;
				highLight.remark = remark;
				highLight.summary = summary;
				// The raw creation time is used as style, so an entry without marktime keeps 0
				// rather than the current time.
				highLight.style = createTime;

				IdeaRecord ir = new IdeaRecord();
				highLight.mIdea = ir;
				// These reads give no default, and org.json returns 0 for a missing or non-numeric
				// key.
				ir.status = book.optInt("notesType");
				ir.notesType = book.optInt("chapterId");
				ir.groupId = book.optInt("paragraphId");
				ir.chapterId = book.optInt("paragraphOffset");
				ir.chapterId = book.optInt("paragraphOffset");

				syncData.addHighLight(highLight);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// The sort covers everything collected in syncData, once all entries have been added.
		int total = syncData.highLights == null ? 0 : syncData.highLights
				.size(); // 将本次导入的记录重新排序
		if (total > 1) {
			Collections
					.sort(syncData.highLights, CloudUtil.ideaNoteComparator());
		}
	}
}
