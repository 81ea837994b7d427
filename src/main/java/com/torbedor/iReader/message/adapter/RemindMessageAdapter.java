/*
 * Binds reminder messages into list rows with description, content, time, source, an unread red
 * point and an edit-mode checkbox. initViews finds or reuses the row's RemindViewHolder, keeps it
 * in a field and makes every widget visible again, then bindContent fills that holder. Every map
 * key is optional, falling back to an empty string or to unread. Blank texts are then collapsed
 * with hideIfEmpty, and in edit mode checkbox clicks go through RemindCheckClickListener with the
 * row position.
 */
package com.torbedor.iReader.message.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;

import java.util.List;
import java.util.Map;

/**
 * 消息中心提醒类型消息列表适配器
 */

public class RemindMessageAdapter extends MessageBaseAdapter {
    /**
     * Set by initViews and read by the bindContent call that follows for the same row.
     */
    private RemindViewHolder holder;

    public RemindMessageAdapter(Context context, List<? extends Map<String, ?>> data, int layoutResId) {
        super(context, data, layoutResId);//layoutResId参数为列表项的布局文件
    }

    @Override
    public void initViews(View view) {
        //先初始化默认状态的控件
        holder = (RemindViewHolder) view.getTag();
        if (holder == null) {
            holder = new RemindViewHolder();
            holder.descText = (TextView) view.findViewById(R.id.remind_desc);
            holder.contentText = (TextView) view.findViewById(R.id.remind_content);
            holder.timeText = (TextView) view.findViewById(R.id.remind_time);
            holder.sourceText = (TextView) view.findViewById(R.id.remind_source);
            holder.redPoint = (ImageView) view.findViewById(R.id.remind_red_point);
            holder.checkBox = (CheckBox) view.findViewById(R.id.message_checkbox);
            view.setTag(holder);
        }
        // All four texts become visible again because hideIfEmpty may have set them GONE while
        // this view showed another item.
        holder.descText.setVisibility(View.VISIBLE);
        holder.contentText.setVisibility(View.VISIBLE);
        holder.timeText.setVisibility(View.VISIBLE);
        holder.sourceText.setVisibility(View.VISIBLE);
        holder.redPoint.setVisibility(View.GONE);
        holder.checkBox.setChecked(false);
        holder.checkBox.setVisibility(View.GONE);
    }


    @Override
    public void bindContent(int position, final View convertView) {
        Map<String, ?> map = getData().get(position);

        // A missing or null value keeps the empty default, while a present value must be a String.
        String desc = "";
        if (map.get("ext") != null) {
            desc = (String) map.get("ext");
        }

        String content = "";
        if (map.get("contentFormat") != null) {
            content = (String) map.get("contentFormat");
        }

        String publish_time = "";
        if (map.get("publish_time") != null) {
            publish_time = (String) map.get("publish_time");
        }

        String source = "";
        if (map.get("source") != null) {
            source = (String) map.get("source");
        }

        // A missing is_read counts as unread (0), so the red point is shown.
        int is_read = 0;
        if (map.get("is_read") != null) {
            is_read = (Integer) map.get("is_read");
        }


        //设置控件属性
        RemindViewHolder holder = this.holder;
        holder.descText.setText(desc);
        holder.contentText.setText(content);
        holder.timeText.setText(publish_time);
        holder.sourceText.setText(source);

        // Read rows get tertiary colour on both texts and a GONE red point. Unread rows use
        // primary for the description and secondary for the content.
        if (is_read == 1) {
            this.holder.redPoint.setVisibility(View.GONE);
            this.holder.descText.setTextColor(APP.getResources().getColor(R.color.color_common_text_tertiary));
            this.holder.contentText.setTextColor(APP.getResources().getColor(R.color.color_common_text_tertiary));
        } else {
            this.holder.redPoint.setVisibility(View.VISIBLE);
            this.holder.descText.setTextColor(APP.getResources().getColor(R.color.color_common_text_primary));
            this.holder.contentText.setTextColor(APP.getResources().getColor(R.color.color_common_text_secondary));
        }


        // This must run after setText and before the padding step, which reads descText's
        // visibility.
        hideIfEmpty(holder.descText);
        hideIfEmpty(holder.contentText);
        hideIfEmpty(holder.timeText);
        hideIfEmpty(holder.sourceText);


        //描述文本显示时，内容控件有上边距
        int padding = holder.descText.getVisibility() != View.GONE ? (int) convertView.getResources().getDimension(R.dimen.message_item_text_top_padding) : 0;
        // The padding is set on every bind, so a reused row drops its previous item's top padding;
        // left, right and bottom padding are forced to 0.
        holder.contentText.setPadding(0, padding, 0, 0);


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
            this.holder.checkBox.setOnClickListener(new RemindCheckClickListener(this, position));
        } else {
            // This clears the listener left by an earlier edit-mode bind of this reused row.
            this.holder.checkBox.setChecked(false);
            this.holder.checkBox.setVisibility(View.GONE);
            this.holder.checkBox.setOnClickListener(null);
        }

    }

    /**
     * Its private fields are reached only from the enclosing adapter, which may access them
     * directly.
     */
    private class RemindViewHolder {
        private TextView descText;
        private TextView contentText;
        private TextView timeText;
        private TextView sourceText;
        private ImageView redPoint;
        private CheckBox checkBox;
    }


}
