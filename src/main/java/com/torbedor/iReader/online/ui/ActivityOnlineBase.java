package com.torbedor.iReader.online.ui;

import android.os.Bundle;

import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.online.OnlineHelper;

import java.lang.ref.WeakReference;

/**
 * Base of the screens that show an online page in mCustomWebView: their messages (payment results,
 * fee pages, picture uploads) go through an OnlineHelper bound to that web view.
 */
public class ActivityOnlineBase extends ActivityBase {
    public CustomWebView mCustomWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHelper = new OnlineHelper<ActivityOnlineBase>(this, null, this, this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The subclasses find their web view in onCreate, after the helper was made.
        ((OnlineHelper) mHelper).mWebView = new WeakReference<CustomWebView>(mCustomWebView);
    }

    /** A page asked to upload a picture: the user picks where it comes from. */
    public void setUploadUrl(String uploadUrl) {
        uploadIcon(uploadUrl, 0);
    }

    public void uploadIcon(String uploadUrl, int position) {
        ((OnlineHelper) mHelper).showPhotoDialog(uploadUrl, position);
    }
}
