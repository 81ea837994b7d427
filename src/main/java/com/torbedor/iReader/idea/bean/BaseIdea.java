package com.torbedor.iReader.idea.bean;

import android.text.Spanned;

/**
 * An idea shown in the reader: one of the user's own notes or one from another reader.
 */
public abstract class BaseIdea {
    /**
     * The topic and circle the idea was posted to; empty for an idea only kept on the device.
     */
    public String topic_id;
    public String circle_id;
    public int likeNum;
    public boolean liked;
    public boolean isAuthor;
    public boolean is_vip;
    public int level;

    public String getTopicId() {
        return topic_id;
    }

    public String getCycleId() {
        return circle_id;
    }

    public abstract boolean isOrthersIdea();

    public abstract boolean isPrivate();

    public abstract String getId();

    public abstract int getIdeaType();

    public abstract boolean isPercent();

    public abstract long getIdeaTime();

    public abstract String getNickName();

    public abstract String getUserId();

    public abstract String getUnique();

    public abstract String getRemark();

    public abstract Spanned getRemarkFormat();

    public abstract String getSummary();

    public abstract String getUserIcon();

    public abstract String getUserAvatarUrl();

    public abstract int getFloor();

    public abstract double getGroupId();
}
