/*
 * Describes an image inserted into the editor, with display and save URLs, a local path, a circle
 * ID, width and height. It can cross a Parcel, and ParserResultInfo joins the saveImgurl values of
 * its images.
 */
package com.torbedor.iReader.ui.view.widget.editor.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.torbedor.iReader.tools.StringUtil;

/**
 * 图片插入信息
 *
 */
public class ImgInsertInfo implements Parcelable {

    public static final Creator<ImgInsertInfo> CREATOR = new ImgInsertInfoCreator();

    public String showImgurl;// 显示的图片地址
    public String saveImgurl;// 保存的图片地址
    public String mCircleId;// CircleID
    public String mLocalPath;// 本地图片地址
    public int width;// 宽度
    public int height;// 高度


    /**
     * True only when both the show and save URLs are non-empty; a local path alone does not count.
     */
    public boolean hasValidUrls() {
        return !StringUtil.isEmpty(showImgurl) && !StringUtil.isEmpty(saveImgurl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * mLocalPath is written before mCircleId, the reverse of declaration order, and the Parcel
     * constructor mirrors this.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.showImgurl);
        dest.writeString(this.saveImgurl);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeString(this.mLocalPath);
        dest.writeString(this.mCircleId);
    }

    public ImgInsertInfo() {
    }

    protected ImgInsertInfo(Parcel in) {
        this.showImgurl = in.readString();
        this.saveImgurl = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
        this.mLocalPath = in.readString();
        this.mCircleId = in.readString();
    }

}
