/*
 * Describes one highlight or note in a book, holding its colour, long-form positions, on-screen
 * regions and an optional IdeaRecord, and serialises it to JSON for the idea layer it extends.
 * Whether it counts as a plain line or a remark depends only on whether the remark text is empty.
 */
package com.torbedor.iReader.JNI.runtime;

import android.graphics.Region;
import android.text.TextUtils;

import com.torbedor.iReader.idea.bean.AbstractIdea;
import com.torbedor.iReader.idea.bean.IdeaRecord;
import com.torbedor.iReader.tools.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class BookHighLight extends AbstractIdea
{

    public static final int TYPE_HIGHLIGHT_LINE = 0;
    public static final int TYPE_HIGHLIGHT_REMARK = 1;
    public static final int TYPE_HIGHLIGHT_ = 2;
    public static final int TYPE_ENGINE_SELECT = -1;
    public static final int TYPE_ENGINE_KEYWORDS = -2;
    public static final int TYPE_ENGINE_PARAGRAPH = -3;
    public static final int DEFAULT_COLOR = 0xffff7200;

    public int color;
    /**
     * Second position pair in long form, written as positionstartl and positionendl beside the
     * inherited positionS and positionE.
     */
    public long positionSL;
    public long positionEL;
    public Region mHighLightPath;// 选中区域，包括划线
    public Region mMarkPath;// 只包括划线 书签判断用
    public boolean hasRemark; // 是否有批注

    public IdeaRecord mIdea;

    public void setSummary(String summary)
    {
        this.summary = summary;
    }

    public int getType()
    {
        return TextUtils.isEmpty(remark) ? TYPE_HIGHLIGHT_LINE : TYPE_HIGHLIGHT_REMARK;
    }

    public static int getType(String remark)
    {
        return TextUtils.isEmpty(remark) ? TYPE_HIGHLIGHT_LINE : TYPE_HIGHLIGHT_REMARK;
    }

    /**
     * Inherited fields are written with an empty-string default for a blank summary or an empty
     * remark. marktime carries the current time when style is 0 and the style value otherwise.
     * Chapter and paragraph details are added only for a note that has both an IdeaRecord and
     * remark text. A JSONException is swallowed, so the object may come back partly filled.
     */
    @Override
    public JSONObject getJSONObject()
    {
        JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put("uniquecheck", unique);
            jsonObject.put("style", 0);
            jsonObject.put("color", color);
            jsonObject.put("summary", StringUtil.isBlank(summary) ? "" : summary);
            jsonObject.put("color", color);
            jsonObject.put("remark", StringUtil.isEmpty(remark) ? "" : remark);
            jsonObject.put("positionstart", positionS);
            jsonObject.put("positionend", positionE);
            jsonObject.put("positionstartl", positionSL);
            jsonObject.put("positionendl", positionEL);
            jsonObject.put("marktime", style == 0 ? System.currentTimeMillis() : style);
            if (mIdea != null && !TextUtils.isEmpty(remark))
            {
                jsonObject.put("chapterId", mIdea.chapterId);
                jsonObject.put("chaptername", mIdea.chapterName);
                jsonObject.put("paragraphId", mIdea.paragraphId);
                jsonObject.put("paragraphOffset", mIdea.paragraphOffset);
                jsonObject.put("notesType", mIdea.notesType);
                jsonObject.put("versionId", mIdea.versionId);
            }
        } catch (JSONException e)
        {
        }
        return jsonObject;
    }

    /**
     * Maps a plain line to 1 and a remarked highlight to 2.
     */
    @Override
    public int getIdeaType()
    {
        return getType() == TYPE_HIGHLIGHT_LINE ? 1 : 2;
    }

    @Override
    public boolean isPercent()
    {
        return false;
    }

    /**
     * Paragraph id of the attached record widened to double, or -1 when no record is attached.
     */
    @Override
    public double getGroupId()
    {
        return mIdea != null ? mIdea.paragraphId : -1;
    }

    @Override
    public int getChapterId()
    {
        return mIdea != null ? mIdea.chapterId : -1;
    }

    /**
     * Private unless an IdeaRecord is attached whose notesType is 2.
     */
    @Override
    public boolean isPrivate()
    {
        return mIdea == null || mIdea.notesType != 2 ? true : false;
    }

    @Override
    public int getUIType()
    {

        return 2;
    }
}
