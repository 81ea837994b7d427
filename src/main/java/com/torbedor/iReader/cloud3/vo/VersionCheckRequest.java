/*
 * Builds the JSON body for checking annotation versions against the server: user name, rights and
 * one book's version list. BookVersionList carries MD5 strings for notes, scale notes and
 * bookmarks. It also holds per-item lists of VersionItem, each pairing a unique key with a mark
 * time, such as the lists BookSnapshot produces.
 */
package com.torbedor.iReader.cloud3.vo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.torbedor.iReader.idea.bean.JsonConvertible;

public class VersionCheckRequest implements JsonConvertible {

	public String userName;
	public String rights;
	public BookVersionList versionList;

	@Override
	public JSONObject getJSONObject() {
		JSONObject jobj = new JSONObject();
		try {
			jobj.put("usr", userName);
			jobj.put("rgt", rights);
			// A missing version list is sent as an empty object rather than left out.
			jobj.put("versionlist", versionList == null ? new JSONObject() : versionList.getJSONObject());
		} catch (Exception e) {

		}
		return jobj;
	}

	public static class VersionItem implements JsonConvertible {
		public String uniqueCheck;
		public long markTime;

		@Override
		public JSONObject getJSONObject() {
			JSONObject jobj = new JSONObject();
			try {
				jobj.put("uniquecheck", uniqueCheck);
				jobj.put("marktime", markTime);
			} catch (JSONException e) {
			}
			return jobj;
		}
	}

	public static class BookVersionList implements JsonConvertible {

		public String bookId;
		public String notesMd5;
		public String scaleNotesMd5;
		public String bookmarksMd5;	// 书签MD5
		public ArrayList<VersionItem> notesVerList;
		public ArrayList<VersionItem> scaleNotesVerList;
		public ArrayList<VersionItem> bookmarksVerList;

		/**
		 * All three lists start empty, so a fresh instance serialises three empty arrays.
		 */
		public BookVersionList() {
			notesVerList = new ArrayList<VersionCheckRequest.VersionItem>();
			scaleNotesVerList = new ArrayList<VersionCheckRequest.VersionItem>();
			bookmarksVerList = new ArrayList<VersionCheckRequest.VersionItem>();
		}

		@Override
		public JSONObject getJSONObject() {
			JSONObject jobj = new JSONObject();
			// Exceptions are swallowed here.
			try {
				jobj.put("bookid", bookId);
				jobj.put("booknotesmd5", notesMd5);
				jobj.put("bookScaleNotesMd5", scaleNotesMd5);
				jobj.put("bookmarksmd5", bookmarksMd5);
				jobj.put("booknotesVerList", toVerListJson(notesVerList));
				jobj.put("bookScaleNotesVerList", toVerListJson(scaleNotesVerList));
				jobj.put("bookmarksVerList", toVerListJson(bookmarksVerList));
			} catch (Exception e) {
			}
			return jobj;
		}

		public JSONArray toVerListJson(ArrayList<VersionItem> list) throws JSONException {
			// A null list returns null, and org.json's put with a null value removes the key, so
			// that list is left out of the output.
			if (list == null) {
				return null;
			}
			JSONArray array = new JSONArray();
			for (int i = 0; i < list.size(); i++) {
				array.put(i, list.get(i).getJSONObject());
			}
			return array;
		}
	}
}
