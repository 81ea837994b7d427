/*
 * Holds one share request: its texts, its origin (pos and msgType), its target channel in mEnum,
 * and an optional JSON string. Fields are public and set directly by callers such as
 * Share.shareWeb. getAttractMap turns the request, plus a user name and id, into the key-ordered
 * map of post-body fields.
 */
package com.torbedor.iReader.Platform.Share;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

import com.torbedor.iReader.tools.StringUtil;

public class MessageReq
{
    public ShareDialog.ShareType mShareType;
    public ShareEnum             mEnum;
    public String                mTitle;
    public String                mSummary;
    public String                mContent;
    public String                mAttract;
    public String                mPos;
    public String                mMsgType;
    public String                mSpeaker;
    public boolean isHideEdit;

    public MessageReq(String title, String content, String summary, String pos, String msgType)
    {
        mPos = pos;
        mMsgType = msgType;
        mContent = content;
        mSummary = summary;
        // Starts true; shareWeb clears it only for Weibo when the page asks for an edit step.
        isHideEdit = true;
        mTitle = title;
    }

    public void setTitle(String title)
    {
        mTitle = title;
    }

    /**
     * Replaces any earlier value; only one string is kept.
     */
    public void add(String attract)
    {
        mAttract = attract;
    }

    public Map<String, String> getAttractMap(String userName, String openId)
    {
        // A TreeMap, so the fields come out sorted by key name.
        TreeMap<String, String> map = new TreeMap<>();
        // On any exception, the map is returned with only the keys added before the failure.
        try
        {
            String msgType = mMsgType;
            String pos = mPos;

            map.put(ShareUtil.POST_BODY_USERNAME, userName);
            map.put(ShareUtil.POST_BODY_OPENUID, openId);
            map.put(ShareUtil.POST_BODY_MSGTYPE, StringUtil.isEmpty(msgType) ? "" : msgType);
            map.put(ShareUtil.POST_BODY_POS, StringUtil.isEmpty(pos) ? "" : pos);
            // An unset mEnum becomes the string "null"; WEIXIN_FRIEND becomes "weixin_friend".
            map.put(ShareUtil.POST_BODY_WAY, String.valueOf(mEnum).toLowerCase());
            // An empty attract string is sent as "{}".
            String attr = StringUtil.isEmpty(mAttract) ? (new JSONObject()).toString() : mAttract;
            map.put(ShareUtil.POST_BODY_ATTRACT, attr);
        } catch (Exception e)
        {
        }
        return map;
    }
}
