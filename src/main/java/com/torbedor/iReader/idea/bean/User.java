package com.torbedor.iReader.idea.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Poster profile; writeToParcel sits above the constructors, but both must keep the same field
 * order.
 */
public class User implements Parcelable {
    /**个人ID*/
    private String name;
    /**个人头像*/
    public String avatar;
    /**个人昵称*/
    public String nick;
    /**等级*/
    private int level;
    /**是否VIP*/
    private boolean is_vip;
    /**头像框*/
    private String avatarFrame;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order here is name, avatar, nick, level, vip byte, avatarFrame, and the Parcel constructor
     * reads it in that order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(avatar);
        dest.writeString(nick);
        dest.writeInt(level);
        // is_vip travels as one byte, 1 for true and 0 for false.
        dest.writeByte((byte) (is_vip ? 1 : 0));
        dest.writeString(avatarFrame);
    }
    
    public User() {
        
    }
    
    /**
     * Mirrors writeToParcel; a null string written there comes back as null.
     */
    protected User(Parcel in) {
        name = in.readString();
        avatar = in.readString();
        nick = in.readString();
        level = in.readInt();
        is_vip = in.readByte() != 0;
        avatarFrame = in.readString();
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the avatar
     */
    public String getAvatar() {
        return avatar;
    }

    /**
     * @param avatar the avatar to set
     */
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * @return the nick
     */
    public String getNick() {
        return nick;
    }

    /**
     * @param nick the nick to set
     */
    public void setNick(String nick) {
        this.nick = nick;
    }

    /**
     * @return the level
     */
    public int getLevel() {
        return level;
    }

    /**
     * @param level the level to set
     */
    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * @return the is_vip
     */
    public boolean isVip() {
        return is_vip;
    }

    /**
     * @param is_vip the is_vip to set
     */
    public void setVip(boolean is_vip) {
        this.is_vip = is_vip;
    }

    /**
     * @return the avatarFrame
     */
    public String getAvatarFrame() {
        return avatarFrame;
    }

    /**
     * @param avatarFrame the avatarFrame to set
     */
    public void setAvatarFrame(String avatarFrame) {
        this.avatarFrame = avatarFrame;
    }

    public static final Parcelable.Creator<User> CREATOR = new UserCreator();

}
