/*
 * Builds a cartoon chapter selection row in code and binds a CartoonChapter to it. The constructor
 * lays out a RelativeLayout holding a checkbox, a single-line title, an empty horizontal container
 * and a status label, with a thin divider below. bindView then sets the check state, the title and
 * a status that depends on purchase and download flags. It also attaches fresh check and click
 * listeners, which write mCheckStatus and broadcast action_cartoon_check.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.batch.ui.view.ThreeStateCheckBox;
import com.torbedor.iReader.cartoon.CartoonChapter;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.Util;

class CartoonItemHolder extends BaseItemHolder<CartoonChapter> {
    private Context context;
    /**
     * Package-visible so CartoonItemClickListener can read and toggle it.
     */
    ThreeStateCheckBox checkBox;
    private TextView title;
    private TextView status;

    CartoonItemHolder(LinearLayout layout, Context context) {
        super(layout, context);
        this.context = context;
        // Row with full width, wrapped height and 10dp of top and bottom padding.
        RelativeLayout itemLayout = new RelativeLayout(context);
        itemLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        itemLayout.setPadding(0, Util.dipToPixel(context, 10), 0, Util.dipToPixel(context, 10));

        // The checkbox is 35x30dp, sits at the left edge, is centred vertically and has a 10dp gap
        // before the title. The -1 passed to addRule is RelativeLayout.TRUE.
        checkBox = new ThreeStateCheckBox(context);
        // A fixed id lets the title and container refer to the checkbox in their RIGHT_OF rules.
        checkBox.setId(R.id.id_download_iv_select);
        checkBox.setLayoutParams(new RelativeLayout.LayoutParams(Util.dipToPixel(context, 35),
                Util.dipToPixel(context, 30)));
        ((RelativeLayout.LayoutParams) checkBox.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        ((RelativeLayout.LayoutParams) checkBox.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL, -1);
        ((RelativeLayout.LayoutParams) checkBox.getLayoutParams()).rightMargin = Util.dipToPixel(context, 10);
        itemLayout.addView(checkBox);

        // The title is 16dp text on a single line, ellipsized at the end and capped at
        // download_title_max_width, placed right of the checkbox.
        title = new TextView(context);
        title.setId(R.id.id_download_tv_audio);
        title.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16F);
        title.setMaxWidth(context.getResources().getDimensionPixelOffset(R.dimen.download_title_max_width));
        title.setMaxLines(1);
        title.setEllipsize(TextUtils.TruncateAt.END);
        title.setTextColor(ContextCompat.getColor(context, R.color.color_222222));
        ((RelativeLayout.LayoutParams) title.getLayoutParams()).rightMargin = Util.dipToPixel(context, 5);
        ((RelativeLayout.LayoutParams) title.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL);
        ((RelativeLayout.LayoutParams) title.getLayoutParams()).addRule(RelativeLayout.RIGHT_OF, checkBox.getId());
        itemLayout.addView(title);

        // A 75dp-wide horizontal container placed below the title and right of the checkbox;
        // nothing is added to it here.
        LinearLayout contentLayout = new LinearLayout(context);
        contentLayout.setId(R.id.id_download_ll_status);
        contentLayout.setOrientation(LinearLayout.HORIZONTAL);
        contentLayout.setLayoutParams(new RelativeLayout.LayoutParams(Util.dipToPixel(context, 75),
                ViewGroup.LayoutParams.WRAP_CONTENT));
        ((RelativeLayout.LayoutParams) contentLayout.getLayoutParams()).addRule(RelativeLayout.BELOW, title.getId());
        ((RelativeLayout.LayoutParams) contentLayout.getLayoutParams()).addRule(RelativeLayout.RIGHT_OF, checkBox.getId());
        itemLayout.addView(contentLayout);

        // The status label defaults to the red "need to buy" text. It sits at the right edge with
        // a dp_12 margin, and bindView overrides or hides it.
        status = new TextView(context);
        status.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        status.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        status.setText(context.getString(R.string.selections_need_to_buy));
        status.setGravity(Gravity.CENTER);
        status.setTextColor(PluginRely.getColor(R.color.theme_red_font_color));
        ((RelativeLayout.LayoutParams) status.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ((RelativeLayout.LayoutParams) status.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL);
        ((RelativeLayout.LayoutParams) status.getLayoutParams()).rightMargin =
                context.getResources().getDimensionPixelOffset(R.dimen.dp_12);
        itemLayout.addView(status);
        // The row is added before the divider, so the divider sits underneath it in the vertical
        // LinearLayout.
        layout.addView(itemLayout);

        // The divider height is min(2, dipToPixel(1)), so it never exceeds 2px; if 1dp converts to
        // 3px, the line is 2px tall.
        View bottomLine = new View(context);
        bottomLine.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                Math.min(2, Util.dipToPixel(context, 1))));
        bottomLine.setBackgroundColor(Color.parseColor("#eeeeee"));
        layout.addView(bottomLine);
    }

    @Override
    void bindView(BaseItemHolder itemHolder, CartoonChapter item) {
        // Check state comes from the chapter, so a recycled row never shows a previous chapter's
        // selection.
        checkBox.setState(item.getCheckedStatus());
        String name = item.chapterName;
        title.setText(name);
        // Availability is tested first, so an unavailable chapter shows the red "need to buy"
        // label even if isDownloaded() is true. An available downloaded chapter shows blue
        // "downloaded" text, and any other chapter hides the label.
        if (!isAvailable(item)) {
            status.setVisibility(View.VISIBLE);
            // Color and text are set again in each branch because the label may last have shown
            // the other state.
            status.setTextColor(ThemeManager.getInstance().getColor(R.color.theme_red_font_color));
            status.setText(context.getString(R.string.selections_need_to_buy));
        } else if (item.isDownloaded()) {
            status.setVisibility(View.VISIBLE);
            status.setTextColor(Color.parseColor("#8FC2EF"));
            status.setText(context.getString(R.string.download_text_downloaded));
        } else {
            status.setVisibility(View.GONE);
        }
        // Only rows with an enabled checkbox get the grey pressed feedback; a disabled row's
        // background is cleared.
        if (!checkBox.isDisabled()) {
            StateListDrawable drawable = new StateListDrawable();
            drawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(Color.parseColor("#f3f3f3")));
            itemView.setBackgroundDrawable(drawable);
        } else {
            itemView.setBackgroundDrawable(null);
        }
        // New listeners are made per bind so they capture the chapter currently shown by this
        // reused holder.
        checkBox.setOnStateChangeListener(new CartoonItemCheckListener(this, item));
        itemView.setOnClickListener(new CartoonItemClickListener(this, item));
    }

    @Override
    boolean isAvailable(CartoonChapter item) {
        return item.free || item.asset;
    }
}
