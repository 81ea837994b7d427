/*
 * Base list adapter for message-centre rows backed by a list of string-keyed maps. getView
 * inflates the layout only when no convertView is supplied, then calls the subclass's initViews
 * and bindContent in that order. Subclasses can therefore build or reset the view before filling
 * it. It also holds the edit-mode flag and the item-click listener that subclasses read while
 * binding, plus a hideIfEmpty helper for collapsing blank text.
 */
package com.torbedor.iReader.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * 消息中心列表适配器
 */

public abstract class MessageBaseAdapter extends BaseAdapter {

    /**
     * May be null; getCount then reports 0 and getItem returns null.
     */
    private List<? extends Map<String, ?>> data;

    private int layoutResId;//layout资源id
    private LayoutInflater inflater;

    /**
     * Package-visible so the checkbox click listeners in this package can call it. While it is
     * null, those listeners ignore clicks.
     */
    OnItemClickListener listener;//列表项中小控件的点击事件

    public boolean editMode;//列表项编辑模式 true可操作，false不可操作

    public MessageBaseAdapter(Context context, List<? extends Map<String, ?>> data, int layoutResId) {

        this.data = data;
        this.layoutResId = layoutResId;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data == null ? null : data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when items before it are added
        // or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindView(position, convertView, parent, layoutResId);
    }

    //初始化列表项的view，由子类实现
    public abstract void initViews(View view);

    //把数据绑定到列表项的view上
    public abstract void bindContent(int position, View view);


    public List<? extends Map<String, ?>> getData() {
        return data;
    }

    /**
     * 设置数据
     */
    public void setData(List<? extends Map<String, ?>> data) {
        // Only swaps the reference; rows are redrawn once notifyDataSetChanged is called.
        this.data = data;
    }


    /**
     * 如果文本为空或全为空格则隐藏控件，并返回true；控件为null时也返回true；否则不操作，并返回false
     */
    public boolean hideIfEmpty(TextView textView) {

        if (textView == null) {
            return true;
        }

        // Only the plain space character is counted. For example, "  " gives count 2 equal to
        // length 2 and is hidden, while "a " gives 1 of 2 and stays visible. Empty text gives 0
        // equal to 0 and is hidden.
        String s = textView.getText().toString();
        int length = s.length();
        int count = 0;
        for (int i = 0; i < length; i++) {
            if (s.charAt(i) == ' ') {
                count++;
            }
        }
        if (count == length) {
            textView.setVisibility(View.GONE);
            return true;
        }
        return false;
    }


    private View bindView(int position, View convertView, ViewGroup parent, int layout) {
        if (convertView == null) {
            // Inflating with a null parent means the root's XML layout params are not applied to
            // the row.
            convertView = inflater.inflate(layout, null);
        }
        initViews(convertView);//由子类实现
        bindContent(position, convertView);//由子类实现
        return convertView;
    }


    /**
     * The new mode only affects rows bound afterwards.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }


    //是否处于编辑模式
    public boolean isEditMode() {
        return editMode;
    }

    /**
     * 设置列表项小控件的点击监听
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }


    public interface OnItemClickListener {
        //小控件点击的回调方法
        void onItemClick(int position);
    }

}
