/*
 * Percent-positioned note idea that carries its chapter, scale and privacy type and converts to
 * and from a JSON object.
 */
package com.torbedor.iReader.idea.bean;

import org.json.JSONObject;

public class NoteIdea extends AbstractIdea {
    public double scale;
    public int chapterId;
    public String chapterName;
    public int notesType;

    /**
     * Any exception while filling the object makes this return null rather than a partial object;
     * the style value is written under the marktime key.
     */
    @Override
    public JSONObject getJSONObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("remark", remark);
            json.put("positionstart", positionS);
            json.put("positionend", positionE);
            json.put("summary", summary);
            json.put("chaptername", chapterName);
            json.put("uniquecheck", unique);
            json.put("marktime", style);
            json.put("chapterId", chapterId);

            json.put("scale", scale);
            json.put("notesType", notesType);// 1 为私有
        } catch (Exception e) {
            return null;
        }
        return json;
    }

    public static NoteIdea fromJson(JSONObject json) throws Exception {
        NoteIdea idea = new NoteIdea();

        idea.remark = json.optString("remark");
        idea.summary = json.optString("summary");
        idea.chapterName = json.optString("chaptername");
        idea.unique = json.optString("uniquecheck");
        idea.style = json.optLong("marktime");
        idea.chapterId = json.optInt("chapterId");

        // scale is the only required field: getString throws when it is absent, and the value
        // passes through float precision before being stored as a double; other fields fall back
        // to opt defaults.
        idea.scale = Float.parseFloat(json.getString("scale"));
        idea.notesType = json.optInt("notesType");
        idea.positionS = json.optString("positionstart");
        idea.positionE = json.optString("positionend");

        return idea;
    }

    @Override
    public int getIdeaType() {
        return 3;
    }

    @Override
    public boolean isPercent() {
        return true;
    }

    /**
     * Scales the position up by 100, so a scale of 0.25 yields group id 25.0.
     */
    @Override
    public double getGroupId() {
        return scale * 100.0;
    }

    @Override
    public int getChapterId() {
        return chapterId;
    }

    @Override
    public boolean isPrivate() {
        return notesType == 1;
    }

    @Override
    public int getUIType() {
        return 3;
    }
}
