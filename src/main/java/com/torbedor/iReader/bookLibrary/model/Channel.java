/*
 * Parcelable record for one channel: id, display name, url, three boolean flags (showNewIcon,
 * isEditable, isNative), a sort position and a priority, plus a link to the fragment that shows
 * it, which is not parcelled. Two instances compare equal by id alone.
 */
package com.torbedor.iReader.bookLibrary.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.torbedor.iReader.ui.fragment.base.FragmentRecord;

/**
 * 频道对象
 * 支持Parcelable，可直接放入Intent
 */
public class Channel implements Parcelable {

    public String id;

    public String name;

    public String url;

    public boolean showNewIcon;
    public boolean isEditable;

    public int sortIndex;//排序索引

    public int preference;//优先级

    public boolean isNative;

    public static final String IS_EDIT = "isEdit";
    public static final String ID = "id";
    public static final String NAME = "name";
    public static final String URL = "url";
    public static final String SHOW_NEW_ICON = "showNewIcon";
    public static final String SORT_INDEX = "sortIndex";
    public static final String PREFERENCE = "preferenceKey";
    public static final String ISNATIVE = "isNative";

    /**
     * Not written to the parcel, so a channel rebuilt from one has it null; ChannelManager clears
     * it after tearing the fragment down.
     */
    public FragmentRecord mFragmentClient;

    public Channel() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side alone shifts
     * every later field.
     */
    protected Channel(Parcel in) {
        id = in.readString();
        name = in.readString();
        url = in.readString();
        isEditable = in.readByte() != 0;
        showNewIcon = in.readByte() != 0;
        sortIndex = in.readInt();
        preference = in.readInt();
        isNative = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(url);
        dest.writeByte((byte) (isEditable ? 1 : 0));
        dest.writeByte((byte) (showNewIcon ? 1 : 0));
        dest.writeInt(sortIndex);
        dest.writeInt(preference);
        dest.writeInt(isNative ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Channel) {
            // ChannelManager's contains, retainAll and removeAll calls match channels through this
            // id comparison.
            return ((Channel) obj).id.equals(id);
        }
        return false;
    }
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return (Channel) super.clone();
    }

    public static final Creator<Channel> CREATOR = new ChannelCreator();

}
