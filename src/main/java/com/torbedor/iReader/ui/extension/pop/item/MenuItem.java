package com.torbedor.iReader.ui.extension.pop.item;

import android.view.View;

/** One entry of a pop-up or reading menu: its text, icon, id, visibility and red-dot count. */
public class MenuItem {
    public String mName;
    public int mImageId;
    public int mId;
    public int mVISIBLE = View.VISIBLE;
    public int mRedpointNum;

    public MenuItem(String name, int imageId, int id) {
        mName = name;
        mImageId = imageId;
        mId = id;
    }
}
