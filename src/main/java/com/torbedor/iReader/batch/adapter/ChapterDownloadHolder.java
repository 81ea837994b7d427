/*
 * Builds, in code, one row of the chapter download-selection list and binds a ChapterBean to it.
 * The constructor lays out a RelativeLayout with a check box on the left, a title of up to two
 * lines, and under the title a strip holding a downloaded icon and the duration. A purchase notice
 * sits to the right of that strip. The constructor then adds the row and a thin divider to the
 * parent. bindView refreshes these views from the bean and attaches fresh check and tap listeners,
 * which report changes by broadcast. The check box is package-visible so that
 * ChapterItemClickListener can read and toggle it.
 */
package com.torbedor.iReader.batch.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.batch.ui.view.ThreeStateCheckBox;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.voice.entity.ChapterBean;

/**
 * Description: 声音章节下载配置列表ViewHolder
 */
class ChapterDownloadHolder extends BaseItemHolder<ChapterBean> {

    private Context context;

    private TextView titleView;

    private ImageView iconView;

    private TextView durationView;

    private TextView priceView;

    ThreeStateCheckBox checkBox;

    ChapterDownloadHolder(LinearLayout parent, Context context) {
        super(parent, context);
        this.context = context;
        RelativeLayout root = new RelativeLayout(context);
        root.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Ten dip of top and bottom padding set the vertical spacing of each row.
        root.setPadding(0, Util.dipToPixel(context, 10), 0, Util.dipToPixel(context, 10));

        checkBox = new ThreeStateCheckBox(context);
        // The check box, title and status strip get ids because the RelativeLayout rules that
        // follow position views relative to them.
        checkBox.setId(R.id.id_download_iv_select);
        // The -1 passed with verb-only rules such as ALIGN_PARENT_LEFT and CENTER_VERTICAL is
        // RelativeLayout.TRUE.
        checkBox.setLayoutParams(new RelativeLayout.LayoutParams(Util.dipToPixel(context, 35),
                Util.dipToPixel(context, 30)));
        ((RelativeLayout.LayoutParams) checkBox.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        ((RelativeLayout.LayoutParams) checkBox.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL, -1);
        ((RelativeLayout.LayoutParams) checkBox.getLayoutParams()).rightMargin = Util.dipToPixel(context, 10);
        root.addView(checkBox);

        titleView = new TextView(context);
        titleView.setId(R.id.id_download_tv_audio);
        titleView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        // Long titles wrap to at most two lines and end with an ellipsis.
        titleView.setMaxLines(2);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTextColor(ContextCompat.getColor(context, R.color.color_222222));
        ((RelativeLayout.LayoutParams) titleView.getLayoutParams()).rightMargin = Util.dipToPixel(context, 5);
        ((RelativeLayout.LayoutParams) titleView.getLayoutParams()).bottomMargin = Util.dipToPixel(context, 6);
        ((RelativeLayout.LayoutParams) titleView.getLayoutParams()).addRule(RelativeLayout.RIGHT_OF, checkBox.getId());
        root.addView(titleView);

        LinearLayout statusLayout = new LinearLayout(context);
        statusLayout.setId(R.id.id_download_ll_status);
        statusLayout.setOrientation(LinearLayout.HORIZONTAL);
        // The status strip has a fixed width of 75 dip, so the purchase notice placed to its right
        // starts at the same x on every row.
        statusLayout.setLayoutParams(new RelativeLayout.LayoutParams(Util.dipToPixel(context, 75),
                ViewGroup.LayoutParams.WRAP_CONTENT));
        ((RelativeLayout.LayoutParams) statusLayout.getLayoutParams()).addRule(RelativeLayout.BELOW, titleView.getId());
        ((RelativeLayout.LayoutParams) statusLayout.getLayoutParams()).addRule(RelativeLayout.RIGHT_OF, checkBox.getId());
        root.addView(statusLayout);

        iconView = new ImageView(context);
        iconView.setId(R.id.id_download_iv_status);
        iconView.setLayoutParams(new LinearLayout.LayoutParams(Util.dipToPixel(context, 11), Util.dipToPixel(context, 11)));
        // The downloaded icon is always this image. bindView only switches its visibility.
        iconView.setImageResource(R.drawable.icon_downloaded);
        ((LinearLayout.LayoutParams) iconView.getLayoutParams()).rightMargin = Util.dipToPixel(context, 3);
        statusLayout.addView(iconView);

        durationView = new TextView(context);
        durationView.setId(R.id.id_download_tv_duration);
        durationView.setLayoutParams(new LinearLayout.LayoutParams(Util.dipToPixel(context, 68),
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // setTextSize without a unit uses scaled pixels, unlike the dip sizes given to the other
        // text views.
        durationView.setTextSize(10);
        durationView.setTextColor(Color.parseColor("#999999"));
        statusLayout.addView(durationView);


        // The purchase notice needs no id because nothing is positioned relative to it.
        priceView = new TextView(context);
        priceView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        priceView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        priceView.setText(context.getString(R.string.selections_need_to_buy));
        priceView.setGravity(Gravity.CENTER);
        priceView.setTextColor(PluginRely.getColor(R.color.theme_red_font_color));
        ((RelativeLayout.LayoutParams) priceView.getLayoutParams()).addRule(RelativeLayout.BELOW, titleView.getId());
        ((RelativeLayout.LayoutParams) priceView.getLayoutParams()).addRule(RelativeLayout.RIGHT_OF, statusLayout.getId());
        root.addView(priceView);

        // The row is added before the divider, so in the vertical parent the divider sits beneath
        // it.
        parent.addView(root);

        View line = new View(context);
        // The divider is one dip converted to pixels, capped at 2. For example, if one dip
        // converts to 3 px, the height becomes 2 px.
        line.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.min(2, Util.dipToPixel(context, 1))));
        line.setBackgroundColor(Color.parseColor("#eeeeee"));
        parent.addView(line);
    }

    @Override
    void bindView(BaseItemHolder holder, ChapterBean data) {
        // The stored status, which DownloadAdapter may have raised to 2, is applied to the box
        // before isDisabled is read below.
        checkBox.setState(data.getCheckedStatus());
        iconView.setVisibility(data.isDownloaded() ? View.VISIBLE : View.GONE);

        String title = data.mChapterName;
        titleView.setText(title);

        // The duration is divided by 1000 before formatting and is prefixed with the
        // downloaded_duration string.
        String duration = context.getString(R.string.downloaded_duration) + Util.getFormatDuration
                (data.mDuration / 1000);
        durationView.setText(duration);

        // Chapters that are neither bought nor free show the purchase notice. Available ones use
        // INVISIBLE, so the notice still keeps its space.
        priceView.setVisibility(isAvailable(data) ? View.INVISIBLE : View.VISIBLE);

        // Only rows whose box is enabled get the pressed highlight. Disabled rows clear the
        // background, so they show no press feedback.
        if (!checkBox.isDisabled()) {
            StateListDrawable drawable = new StateListDrawable();
            drawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(Color.parseColor("#f3f3f3")));
            itemView.setBackgroundDrawable(drawable);
        } else {
            itemView.setBackgroundDrawable(null);
        }


        // Both listeners are created again on each bind so that they refer to the bean now shown,
        // not one bound earlier to these views.
        checkBox.setOnStateChangeListener(new ChapterCheckChangeListener(this, data));
        itemView.setOnClickListener(new ChapterItemClickListener(this, data));
    }

    @Override
    boolean isAvailable(ChapterBean data) {
        return data.isBuy == 1 || data.isFree == 1;
    }

}
