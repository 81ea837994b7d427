/*
 * Binds ordinary messages (title, time, icon, read flag and optional selection) into list rows.
 * initViews reuses or creates the row's NormalViewHolder, keeps it in a field and resets it, and
 * bindContent then reads that field. The icon comes from VolleyLoader's cache, or from a request
 * whose reply NormalImageListener applies. In edit mode each checkbox shows the map's is_selected
 * value and reports clicks through NormalCheckClickListener.
 */
package com.torbedor.iReader.message.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.tools.BitmapUtil;

import java.util.List;
import java.util.Map;

/**
 * 消息中心普通，列表类型消息 adapter
 */

public class NormalMessageAdapter extends MessageBaseAdapter {
    /**
     * Set by initViews and read by the bindContent call that follows for the same row.
     */
    private NormalViewHolder holder;

    public NormalMessageAdapter(Context context, List<? extends Map<String, ?>> data, int layoutResId) {
        super(context, data, layoutResId);
    }

    @Override
    public void initViews(View view) {
        //先初始化默认状态的控件
        holder = (NormalViewHolder) view.getTag();
        if (holder == null) {
            holder = new NormalViewHolder();
            holder.icon = (ImageView) view.findViewById(R.id.common_icon);
            holder.title = (TextView) view.findViewById(R.id.common_title);
            holder.time = (TextView) view.findViewById(R.id.common_time);
            holder.redPoint = (ImageView) view.findViewById(R.id.remind_red_point);
            holder.checkBox = (CheckBox) view.findViewById(R.id.message_checkbox);
            view.setTag(holder);
        }
        holder.title.setVisibility(View.VISIBLE);
        holder.time.setVisibility(View.VISIBLE);
        holder.redPoint.setVisibility(View.GONE);
        // The checkbox is unchecked and hidden by default so a reused row never keeps a previous
        // item's checkbox state.
        holder.checkBox.setChecked(false);
        holder.checkBox.setVisibility(View.GONE);
    }


    @Override
    public void bindContent(int position, final View convertView) {
        Map<String, ?> map = getData().get(position);

        String title = (String) map.get("title");
        String content = (String) map.get("content");
        String publish_time = (String) map.get("publish_time");
        // icon must be non-null, because its hashCode is taken below. is_read must likewise be a
        // non-null Integer.
        String icon_url = (String) map.get("icon");
        int is_read = (Integer) map.get("is_read");

        NormalViewHolder holder = this.holder;

        //设置控件属性
        holder.title.setText(title);
        holder.time.setText(publish_time);

        // NormalImageListener compares this tag with the reply's URL to discard replies meant for
        // an earlier item.
        holder.icon.setTag(icon_url);
        String cacheKey = PATH.getCacheDir() + icon_url.hashCode();
        Bitmap bitmap = VolleyLoader.getInstance().getCachedBitmap(cacheKey);
        // The network is used only when the cached bitmap is unusable.
        if (BitmapUtil.isRecycle(bitmap)) {
            Log.d("TAG", "获取网络图片");
            VolleyLoader.getInstance().get(icon_url, cacheKey, new NormalImageListener(this, holder));
        } else {
            Log.d("TAG", "使用缓存图片");
            holder.icon.setImageBitmap(bitmap);
        }

        // Read items hide the red point entirely with GONE, unlike the banner adapter, which keeps
        // its space.
        if (is_read == 1) {
            this.holder.redPoint.setVisibility(View.GONE);
            this.holder.title.setTextColor(APP.getResources().getColor(R.color.color_common_text_tertiary));
        } else {
            this.holder.redPoint.setVisibility(View.VISIBLE);
            this.holder.title.setTextColor(APP.getResources().getColor(R.color.color_common_text_primary));
        }


        hideIfEmpty(holder.time);
        hideIfEmpty(holder.title);


        //编辑模式 ，展示checkbox
        if (isEditMode()) {
            this.holder.checkBox.setVisibility(View.VISIBLE);
            // is_selected is optional: absent means unchecked, and a present value must be a
            // Boolean.
            Object select = map.get("is_selected");

            boolean selected = false;
            if (select != null) {
                selected = (Boolean) select;
            }
            this.holder.checkBox.setChecked(selected);


            // A new listener per bind captures this row's position, so a reused checkbox reports
            // the item it currently shows.
            this.holder.checkBox.setOnClickListener(new NormalCheckClickListener(this, position));
        } else {
            // This repeats the reset done in initViews and also clears a listener left by an
            // earlier edit-mode bind.
            this.holder.checkBox.setChecked(false);
            this.holder.checkBox.setVisibility(View.GONE);
            this.holder.checkBox.setOnClickListener(null);
        }

    }

    /**
     * icon is package-visible because NormalImageListener reads it; the other fields are only used
     * by this adapter.
     */
    class NormalViewHolder {
        private TextView title;
        private TextView time;
        private ImageView redPoint;


        ImageView icon;

        private CheckBox checkBox;

        private NormalViewHolder() {}
    }


}
