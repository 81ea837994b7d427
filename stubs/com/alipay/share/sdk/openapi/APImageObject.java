// Stand-in for the Alipay share SDK: a shared picture.
package com.alipay.share.sdk.openapi;

import android.graphics.Bitmap;

public class APImageObject implements APMediaMessage.IMediaObject {
    public Bitmap bitmap;
    public String imagePath;
    public String imageUrl;

    public APImageObject() {
    }

    public APImageObject(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
