package com.torbedor.iReader.idea.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Source info for a note; the five strings are parcelled in declaration order, and each may be
 * null.
 */
public class NoteCircle implements Parcelable {
    /**来源图片*/
    private String image;
    /**种类*/
    private String circle_type;
    /**内容*/
    private String circle_desc;
    /**来源名称*/
    private String circle_name;
    /**来源Code*/
    private String circle_code;
    
    
    public NoteCircle() {
        
    }
    
    /**
     * Order must match writeToParcel: image, type, desc, name, code.
     */
    protected NoteCircle(Parcel in) {
        image = in.readString();
        circle_type = in.readString();
        circle_desc = in.readString();
        circle_name = in.readString();
        circle_code = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Changing this order without changing the Parcel constructor shifts every string into the
     * wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(image);
        dest.writeString(circle_type);
        dest.writeString(circle_desc);
        dest.writeString(circle_name);
        dest.writeString(circle_code);
    }

    /**
     * @return the image
     */
    public String getImage() {
        return image;
    }

    /**
     * @param image the image to set
     */
    public void setImage(String image) {
        this.image = image;
    }

    /**
     * @return the circle_type
     */
    public String getCircleType() {
        return circle_type;
    }

    /**
     * @param circle_type the circle_type to set
     */
    public void setCircleType(String circle_type) {
        this.circle_type = circle_type;
    }

    /**
     * @return the circle_desc
     */
    public String getCircleDesc() {
        return circle_desc;
    }

    /**
     * @param circle_desc the circle_desc to set
     */
    public void setCircleDesc(String circle_desc) {
        this.circle_desc = circle_desc;
    }

    /**
     * @return the circle_name
     */
    public String getCircleName() {
        return circle_name;
    }

    /**
     * @param circle_name the circle_name to set
     */
    public void setCircleName(String circle_name) {
        this.circle_name = circle_name;
    }

    /**
     * @return the circle_code
     */
    public String getCircleCode() {
        return circle_code;
    }

    /**
     * @param circle_code the circle_code to set
     */
    public void setCircleCode(String circle_code) {
        this.circle_code = circle_code;
    }

    public static final Parcelable.Creator<NoteCircle> CREATOR = new NoteCircleCreator();
}
