package com.torbedor.iReader.idea.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Paging state for a note list; the four ints are parcelled in the order current, size, total
 * pages, total records.
 */
public class NotePageInfo implements Parcelable {
    private int current_page;
    private int page_size;
    private int total_page;
    private int total_record;
    
    public NotePageInfo() {
        
    }
    
    /**
     * Reads the ints back in the same order writeToParcel writes them.
     */
    protected NotePageInfo(Parcel in) {
        current_page = in.readInt();
        page_size = in.readInt();
        total_page = in.readInt();
        total_record = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order must match the Parcel constructor; swapping two ints goes unnoticed but mixes up the
     * values.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(current_page);
        dest.writeInt(page_size);
        dest.writeInt(total_page);
        dest.writeInt(total_record);
    }

    /**
     * @return the current_page
     */
    public int getCurrentPage() {
        return current_page;
    }

    /**
     * @param current_page the current_page to set
     */
    public void setCurrentPage(int current_page) {
        this.current_page = current_page;
    }

    /**
     * @return the page_size
     */
    public int getPageSize() {
        return page_size;
    }

    /**
     * @param pageSize the page_size to set
     */
    public void setPageSize(int pageSize) {
        this.page_size = pageSize;
    }

    /**
     * @return the total_page
     */
    public int getTotalPage() {
        return total_page;
    }

    /**
     * @param total_page the total_page to set
     */
    public void setTotalPage(int total_page) {
        this.total_page = total_page;
    }

    /**
     * @return the total_record
     */
    public int getTotalRecord() {
        return total_record;
    }

    /**
     * @param total_record the total_record to set
     */
    public void setTotalRecord(int total_record) {
        this.total_record = total_record;
    }

    public static final Parcelable.Creator<NotePageInfo> CREATOR = new NotePageInfoCreator();
}
