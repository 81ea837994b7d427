/*
 * Image share request that also carries a local file path; hasLocalFile is true only when that
 * path is non-empty and the file exists, and getImage defers to ShareImageReq.
 */
package com.torbedor.iReader.Platform.Share;

import android.graphics.Bitmap;

import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.StringUtil;

public class ShareLocalImageContent extends ShareImageReq {
    public String title;
    public String url;
    public int    type;
    public String localPath;

    public ShareLocalImageContent(String mDesc, String mText, String mIconURL, String mLink, String title, String summary, String url, String localPath) {
        super(mDesc, mText, mIconURL, mLink, title, summary, url);
        this.title = mDesc;
        this.localPath = localPath;
    }

    public boolean hasLocalFile() {
        // An empty path returns false before the file system is checked.
        if (!StringUtil.isEmpty(localPath) && FILE.isExist(localPath)) {
            return true;
        }
        return false;
    }

    public Bitmap getImage() {
        return super.getImage();
    }

}
