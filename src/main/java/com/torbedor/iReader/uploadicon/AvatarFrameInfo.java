/*
 * Holds one avatar frame's id, icon URL, deadline in milliseconds and free flag, as parsed by
 * AvatarFrameInfoUtil.
 */
package com.torbedor.iReader.uploadicon;

public class AvatarFrameInfo {
    public String avatarId;
    public String avatarIcon;
    public long deadline;
    public boolean isFree;

    public boolean isExpired() {
        return this.isFree || this.deadline > System.currentTimeMillis();
    }

    /**
     * Returns the object to its empty state: deadline 0, not free, empty icon and no id.
     */
    public void reset() {
        this.deadline = 0;
        this.isFree = false;
        this.avatarIcon = "";
        this.avatarId = null;
    }
}
