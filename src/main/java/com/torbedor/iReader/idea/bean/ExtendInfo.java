/*
 * Parcelable wrapper around one Quotation that carries it through Android parcels; the Quotation
 * may be null, which writeParcelable and readParcelable pass through as null.
 */
package com.torbedor.iReader.idea.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ExtendInfo implements Parcelable {
    /**
     * Android uses this static to rebuild ExtendInfo objects from a Parcel.
     */
    public static final Creator<ExtendInfo> CREATOR = new ExtendInfoCreator();
    private Quotation note;
    
    public ExtendInfo() {
        
    }
    
    /**
     * Reads in the same order writeToParcel writes, passing Quotation's class loader so the nested
     * object can be rebuilt.
     */
    protected ExtendInfo(Parcel in) {
        note = in.readParcelable(Quotation.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(note, flags);
    }

    /**
     * @return the note
     */
    public Quotation getNote() {
        return note;
    }

    /**
     * @param note the note to set
     */
    public void setNote(Quotation note) {
        this.note = note;
    }

}
