/*
 * Models another user's topic comment on a paragraph, built from a server JSON string, with
 * display data such as likes, author flag, VIP level and avatar frame held both on the base fields
 * and in an ExtraInfo copy. ExtraInfo turns that copy into a compact JSON string and back, so it
 * can be stored and restored apart from the full topic. The overrides fix the idea as public,
 * non-percent, of type 0 and with no time or summary.
 */
package com.torbedor.iReader.idea.bean;

import android.text.Spanned;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class TopicIdea extends BaseIdea {
    public boolean isAuthorFlag;
    public int orderIndex;
    public String userIcon;
    public String nickName;
    /**
     * 本地段落评论的进度
     */
    public double groupId;
    public int floor;
    public String content;
    public String userId;
    public String unique;
    public Spanned remarkFormat;
    public int replyCount;
    public ExtraInfo extraInfo = new ExtraInfo();

    /**
     * Parses a topic from its JSON form (topic_id, content, nick_name, user, circle_id, uniq_check, avatar,
     * avatarFrame, user_info, floor, like_num, liked, is_author).
     *
     * @param jSONString
     * @return
     * @throws JSONException
     */
    public static TopicIdea fromJson(String jSONString) throws JSONException {
        // A malformed string throws JSONException from the constructor; absent keys fall back to
        // opt defaults, empty strings and 0, and liked and is_author become true only when the
        // value is exactly 1.
        JSONObject json = new JSONObject(jSONString);
        TopicIdea idea = new TopicIdea();

        idea.topic_id = json.optString("topic_id");
        idea.content = json.optString("content");
        idea.nickName = json.optString("nick_name");
        idea.userId = json.optString("user");
        idea.circle_id = json.optString("circle_id");
        idea.unique = json.optString("uniq_check");
        idea.userIcon = json.optString("avatar");
        idea.floor = json.optInt("floor");
        idea.likeNum = json.optInt("like_num");
        idea.liked = json.optInt("liked") == 1;
        idea.isAuthor = json.optInt("is_author") == 1;

        // Without an avatarFrame object the frame URL keeps its empty-string default.
        JSONObject frameJson = json.optJSONObject("avatarFrame");
        if (frameJson != null) {
            String icon = frameJson.optString("icon");
            idea.extraInfo.avatarFrameUrl = icon;
        }

        // VIP and level come only from the nested user_info object and stay false and 0 when it is
        // missing.
        JSONObject userInfoJson = json.optJSONObject("user_info");
        if (userInfoJson != null) {
            idea.is_vip = userInfoJson.optInt("is_vip") == 1;
            idea.level = userInfoJson.optInt("level");
        }

        // 复制一份到 extraInfo
        idea.extraInfo.liked = idea.liked;
        idea.extraInfo.likeNum = idea.likeNum;
        idea.extraInfo.isAuthor = idea.isAuthor;
        idea.extraInfo.isVip = idea.is_vip;
        idea.extraInfo.level = idea.level;

        return idea;
    }

    @Override
    public boolean isOrthersIdea() {
        return true;
    }

    @Override
    public boolean isPrivate() {
        return false;
    }

    @Override
    public String getId() {
        return topic_id;
    }

    @Override
    public int getIdeaType() {
        return 0;
    }

    @Override
    public boolean isPercent() {
        return false;
    }

    @Override
    public long getIdeaTime() {
        return 0;
    }

    @Override
    public String getNickName() {
        return nickName;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public String getUnique() {
        return unique;
    }

    /**
     * The remark shown for a topic is its content field.
     */
    @Override
    public String getRemark() {
        return content;
    }

    @Override
    public Spanned getRemarkFormat() {
        return remarkFormat;
    }

    @Override
    public String getSummary() {
        return "";
    }

    @Override
    public String getUserIcon() {
        return userIcon;
    }

    /**
     * Returns the avatar frame URL from extraInfo, not the userIcon avatar.
     */
    @Override
    public String getUserAvatarUrl() {
        return extraInfo.avatarFrameUrl;
    }

    @Override
    public int getFloor() {
        return floor;
    }

    @Override
    public double getGroupId() {
        return groupId;
    }

    /**
     * Inner class, so each instance is bound to its enclosing TopicIdea.
     */
    public class ExtraInfo {
        public static final String KEY_AVATAR_FRAME_URL = "avatarFrameUrl";
        public boolean isAuthor;
        public int likeNum;
        public boolean liked;
        public String avatarFrameUrl = "";
        public int level;
        public boolean isVip;

        /**
         * Returns an empty string if building the JSON fails; liked, is_author and is_vip are
         * written as booleans, which ExtraInfo.fromJson reads back with optBoolean, unlike the 0
         * or 1 integers TopicIdea.fromJson expects.
         */
        public String toJson() {
            String jsonStr = "";
            try {
                JSONObject json = new JSONObject();
                json.put(KEY_AVATAR_FRAME_URL, avatarFrameUrl);
                json.put("like_num", likeNum);
                json.put("liked", liked);
                json.put("is_author", isAuthor);
                json.put("is_vip", isVip);
                json.put("level", level);
                jsonStr = json.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonStr;
        }

        /**
         * Writes into the enclosing topic's extraInfo field, the same object when called as
         * idea.extraInfo.fromJson. Empty or null input resets frame, liked, author and like count
         * but leaves isVip and level untouched.
         */
        public void fromJson(String jsonStr) {
            if (TextUtils.isEmpty(jsonStr)) {
                TopicIdea.this.extraInfo.avatarFrameUrl = "";
                TopicIdea.this.extraInfo.liked = false;
                TopicIdea.this.extraInfo.isAuthor = false;
                TopicIdea.this.extraInfo.likeNum = 0;
                return;
            }
            try {
                JSONObject json = new JSONObject(jsonStr);
                TopicIdea.this.extraInfo.avatarFrameUrl = json.optString(KEY_AVATAR_FRAME_URL, "");
                TopicIdea.this.extraInfo.liked = json.optBoolean("liked");
                TopicIdea.this.extraInfo.isAuthor = json.optBoolean("is_author");
                TopicIdea.this.extraInfo.likeNum = json.optInt("like_num");
                TopicIdea.this.extraInfo.isVip = json.optBoolean("is_vip");
                TopicIdea.this.extraInfo.level = json.optInt("level");
            } catch (JSONException e) {
                TopicIdea.this.extraInfo.avatarFrameUrl = "";
                e.printStackTrace();
            }
        }
    }
}
