package com.torbedor.iReader.idea.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedList;

/**
 * One page of comments, with the relation key, total count and paging info.
 */
public class WonderfulNoteInfo implements Parcelable {

    /**点评列表*/
    private LinkedList<Note> list;
    /**关联标识*/
    private String rel;
    /**点评数*/
    private int noteCount;
    /**页码信息*/
    private NotePageInfo pageInfo;
    
    public WonderfulNoteInfo() {
        
    }
    
    protected WonderfulNoteInfo(Parcel in) {
        // A fresh list is always created, so after unparcelling list is never null, even if it was
        // null before writing.
        list = new LinkedList<Note>();
        // Each element is a Note read with the Note class loader; order matches writeList.
        in.readList(list, Note.class.getClassLoader());
        rel = in.readString();
        noteCount = in.readInt();
        pageInfo = in.readParcelable(NotePageInfo.class.getClassLoader());
    }
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeList writes each Note along with its class name, which readList needs to rebuild
        // it.
        dest.writeList(list);
        dest.writeString(rel);
        dest.writeInt(noteCount);
        dest.writeParcelable(pageInfo, flags);
    }

    /**
     * @return the list
     */
    public LinkedList<Note> getList() {
        return list;
    }

    /**
     * @param list the list to set
     */
    public void setList(LinkedList<Note> list) {
        this.list = list;
    }

    /**
     * @return the rel
     */
    public String getRel() {
        return rel;
    }

    /**
     * @param rel the rel to set
     */
    public void setRel(String rel) {
        this.rel = rel;
    }

    /**
     * @return the noteCount
     */
    public int getNoteCount() {
        return noteCount;
    }

    /**
     * @param noteCount the noteCount to set
     */
    public void setNoteCount(int noteCount) {
        this.noteCount = noteCount;
    }

    /**
     * @return the pageInfo
     */
    public NotePageInfo getPageInfo() {
        return pageInfo;
    }

    /**
     * @param pageInfo the pageInfo to set
     */
    public void setPageInfo(NotePageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

    public static final Parcelable.Creator<WonderfulNoteInfo> CREATOR
            = new WonderfulNoteInfoCreator();
}
