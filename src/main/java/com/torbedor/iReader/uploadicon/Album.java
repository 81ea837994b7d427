/*
 * Parcelable value holding one album or one photo for the avatar picker: its ids, names, cover
 * path, type, size, EXIF orientation and MIME type. Each constructor fills a different subset of
 * fields, so the rest keep their defaults. Thumbnail sizes depend on mImageType and the display
 * width, and equality and hashing use mAlbumId alone.
 */
package com.torbedor.iReader.uploadicon;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.torbedor.iReader.app.DeviceInfor;

public class Album implements Parcelable {

	/**
	 * Extra key used when either an Album or a bare Uri is put into an Intent.
	 */
	public static final String Object ="Album";

	public String mId;
	public String mNamePic;
	public int mNum = 1;						//相册图片数目
	public int mAlbumId;
	public String mAlbumName;				//相册名
	public String mCoverUrl;				//相册封面图片地址
	public int mOrientation = 0;			//图片方向
	public int mPhotoWidth;
	public int mPhotoHeight;
	public String mMimeType;
	public int mImageType = 0;
	public int mPosition = 0;
	public boolean hasThum;
	Uri uri;



	/**
	 * Values for mImageType; the thumbnail getters size any value other than SHOW_ALUME_STYLE as a
	 * photo.
	 */
	public static final int SHOW_ALUME_STYLE = 0; 

	public static final int SHOW_PHOTO_STYLE = 1;


	private int mWidth;
	private int mHeight;

	Uri uri_Thum;

	public Album() {

	}

	public Album(String id, int albumId, String albumName, String cover, int style) {
		mId = id;
		mAlbumId = albumId;
		mAlbumName = albumName;
		mCoverUrl = cover;
		mImageType = style;
	}

	public Album(String imageUri, String mimetype, String namePic) {
		mCoverUrl = imageUri;
		mMimeType = mimetype;
		mNamePic = namePic;
	}

	public Album(String imageUri, String cover, String name, String pic, int imageType) {
		// Here imageUri goes into mId, not into mCoverUrl.
		mId = imageUri;
		mCoverUrl = cover;
		mAlbumName = name;
		mNamePic = pic;
		mImageType = imageType;
	}

	public Album(String imageUri, String cover, String name, String pic, int imageType, int width, int height, String mimetype){
		mId = imageUri;
		mCoverUrl = cover;
		mAlbumName = name;
		mNamePic = pic;
		mImageType = imageType;
		mPhotoWidth = width;
		mPhotoHeight = height;
		mMimeType = mimetype;
	}



	public Uri getUri() {
		// Parses mCoverUrl on every call and also stores the result in uri, which writeToParcel
		// writes.
		uri = Uri.parse(mCoverUrl);
		return uri;
	}


	public Uri getThumbUri(){
		return uri_Thum;
	}


	public void setThumbUri(Uri uri){
		uri_Thum = uri;
	}

	/**
	 * true:照片样式
	 * false:相册样式
	 */
	public boolean isPhotoStyle() {
		return mImageType == SHOW_PHOTO_STYLE;
	}

	/**
	 * 显示照片的宽度
	 */
	public int getThumbWidth() {
		int width;
		// Example for a 1080-pixel display: album style gives 1080 / 3 = 360, and photo style
		// gives 1080 * 6 / 26 = 249 after integer division.
		if (mImageType == SHOW_ALUME_STYLE) {
			width = DeviceInfor.DisplayWidth() / 3;
		} else {
			width = DeviceInfor.DisplayWidth() * 6 / 26;
		}
		return width;
	}

	/**
	 * 显示照片的高度
	 */
	public int getThumbHeight() {
		int height;
		// With the widths above, an album thumbnail is 360 * 3 / 4 = 270 high and a photo
		// thumbnail is 249.
		int width = getThumbWidth();
		if (mImageType == SHOW_ALUME_STYLE) {
			// Based on getThumbWidth(). Albums use 4:3, photos are square.
			height = width * 3 / 4;
		} else {
			height = width ;
		}
		return height;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The creator must read these back in this exact order. hasThum and both Uris go through
		// writeValue, which records each value's type. mAlbumId, orientation, photo size and MIME
		// type are not written.
		dest.writeString(mId);
		dest.writeString(mAlbumName);
		dest.writeString(mNamePic);
		dest.writeString(mCoverUrl);
		dest.writeInt(mNum);
		dest.writeInt(mImageType);
		dest.writeValue(hasThum);
		dest.writeValue(uri);
		dest.writeValue(uri_Thum);
	}

	public static final Parcelable.Creator<Album> CREATOR = new AlbumCreator(); 

	@Override
	public int hashCode() {
		// Matches equals: Albums with the same mAlbumId are equal whatever their other fields, so
		// a hash set keeps only one of them.
		return mAlbumId;
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof Album) {
			Album info = (Album) o;
			return (mAlbumId == info.mAlbumId);
		}
		return false;
	}

}
