/*
 * Parses an idea-list reply into a NoteGroup whose index is the reply's "total" and whose entries
 * are TopicIdeas built from the "data" array.
 */
package com.torbedor.iReader.idea;

import com.torbedor.iReader.idea.bean.NoteGroup;
import com.torbedor.iReader.idea.bean.TopicIdea;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IdeaListChannel extends HttpJsonChannel<NoteGroup> {

	private int		chapterIndex;
	private int		bookId;
	private Double	percent;

	public IdeaListChannel(int chapterIdx, int bookId, Double percent) {
		super();
		this.chapterIndex = chapterIdx;
		this.bookId = bookId;
		this.percent = percent;
	}

	@Override
	protected NoteGroup parseJson(String jsonStr) throws JSONException {
		JSONObject json = new JSONObject(jsonStr);
		NoteGroup group = new NoteGroup();

		// optInt yields 0 when "total" is absent, but getJSONArray throws JSONException when
		// "data" is missing, failing the whole parse.
		group.setIndex(json.optInt("total"));
		JSONArray arr = json.getJSONArray("data");
		ArrayList<TopicIdea> itemList = new ArrayList<TopicIdea>();
		for (int i = 0; i < arr.length(); i++) {
			TopicIdea tIdea = TopicIdea.fromJson(arr.getString(i));
			// Copies the three constructor values onto every item and clears isAuthorFlag;
			// PercentIdeaChannel sets that flag to true instead.
			tIdea.orderIndex = this.chapterIndex;
			tIdea.replyCount = this.bookId;
			tIdea.groupId = this.percent;
			tIdea.isAuthorFlag = false;
			itemList.add(tIdea);
		}
		group.addEntries(itemList);
		return group;
	}
}
