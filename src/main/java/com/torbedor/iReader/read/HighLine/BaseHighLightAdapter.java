/*
 * Shared base for list adapters that show chapter, bookmark or highlight rows. Each subclass sets
 * one of the type constants and implements removal and clearing against its own backing list.
 */
package com.torbedor.iReader.read.HighLine;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.torbedor.iReader.JNI.parser.ChapterItem;

import java.util.ArrayList;

public abstract class BaseHighLightAdapter extends BaseAdapter {
    public final static byte TYPE_CHAPTER = 1;
    public final static byte TYPE_BOOKMARK = 2;
    public final static byte TYPE_HIGHLIGHT = 3;

    protected Context context;
    protected LayoutInflater inflater;
    protected byte type = -1;
    protected ArrayList<ChapterItem> chapters;

    @Override
    public long getItemId(int position) {
        // The id is the row index, so ids shift when an earlier item is removed.
        return position;
    }

    public abstract void removeItem(Object item);

    public abstract void clear();

    public void setType(byte type) {
        this.type = type;
    }

    public byte getType() {
        return this.type;
    }
}
