/*
 * Parses a percent-keyed reply into a NoteGroupMap. The index is the sum of every numeric value in
 * "total", and each array in "data" becomes a list of TopicIdeas keyed by its parsed percent.
 */
package com.torbedor.iReader.idea;

import com.torbedor.iReader.idea.bean.NoteGroupMap;
import com.torbedor.iReader.idea.bean.TopicIdea;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *   服务端 段落点评
 * */
public class PercentIdeaChannel extends HttpJsonChannel<NoteGroupMap> {

	private int	bookId;
	private int	chapterIndex;

	public PercentIdeaChannel(int bookId, int chapterIndex) {
		super();
		this.chapterIndex = chapterIndex;
		this.bookId = bookId;
	}

	@Override
	protected NoteGroupMap parseJson(String jsonStr) throws JSONException {
		NoteGroupMap gMap = new NoteGroupMap();

		JSONObject json = new JSONObject(jsonStr);
		JSONObject total = json.optJSONObject("total");
		Iterator<String> itr = total.keys();
		int index = 0;

		while (itr.hasNext()) {
			String t = itr.next();
			// optInt gives 0 for non-numeric values, so {"a":3,"b":4} gives an index of 7.
			index += total.optInt(t);
		}

		gMap.setIndex(index);

		HashMap<Double, ArrayList<TopicIdea>> map = new HashMap<Double, ArrayList<TopicIdea>>();
		JSONObject data = json.optJSONObject("data");
		itr = data.keys();
		while (itr.hasNext()) {
			String percent = itr.next();
			JSONArray arr = data.optJSONArray(percent);
			if (arr == null) {
				continue;
			}

			// Keys that are not numbers are skipped. Keys with the same numeric value, such as
			// "12.5" and "12.50", share one map slot, and the later list replaces the earlier one.
			Double key = 0.0;
			try {
				key = Double.parseDouble(percent);
			} catch (Exception e) {
				continue;
			}

			ArrayList<TopicIdea> list = new ArrayList<TopicIdea>();
			map.put(key, list);
			for (int i = 0, len = arr.length(); i < len; i++) {
				TopicIdea tIdea = TopicIdea.fromJson(arr.getString(i));
				// Stamps each item with the book id, chapter index and its percent key, and sets
				// isAuthorFlag.
				tIdea.orderIndex = this.bookId;
				tIdea.replyCount = this.chapterIndex;
				tIdea.groupId = key;
				tIdea.isAuthorFlag = true;
				list.add(tIdea);
			}
		}
		gMap.putValues(map);
		return gMap;
	}
}
