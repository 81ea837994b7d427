/*
 * Lays out one page of an emoticon pack: an optional one-line description when the pack must be
 * bought, followed by rows of EmotRowView. The constructor keeps the start..end slice of the
 * pack's sticker list, and buildRows must run before measuring, because onMeasure and onLayout
 * read rowViews. Type 0 packs break rows where EmotInfo.row changes, and other packs break every
 * col items. onMeasure works out the gap between big emoticons, and onLayout stacks the rows and
 * pushes them down by half of any spare height.
 */
package com.torbedor.iReader.ui.view.widget.editor.emot;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditorHelper;
import com.torbedor.iReader.ui.view.widget.editor.bean.EmotInfo;
import com.torbedor.iReader.ui.view.widget.editor.bean.EmotPackInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情包容器
 */
public class EmotPackLayout extends ViewGroup {

    private Context context;
    private EmotPackInfo packInfo; // 表情包对象
    private List<EmotInfo> emotInfos;
    private List<EmotRowView> rowViews; // 行容器
    private TextView descView; // 表情描述信息
    private int descColor;

    private int sidePadding; // 边距
    private int rowGap; // 大表情列间距
    private int itemWidth; // 大表情宽度

    public EmotPackLayout(Context context, EmotPackInfo packInfo, int start, int end) {
        super(context);

        // A valid slice needs 0 <= start < end <= size; otherwise context, packInfo and emotInfos
        // stay null.
        if (packInfo == null || packInfo.sticker_info == null
                || start < 0 || end <= start || end > packInfo.sticker_info.size()) {
            return;
        }

        this.context = context;
        this.packInfo = packInfo;
        // subList is a view over packInfo.sticker_info, not a copy.
        this.emotInfos = packInfo.sticker_info.subList(start, end); // 设置表情列表

        initMetrics();
    }

    private void initMetrics() {
        descColor = APP.getResources().getColor(R.color.editor_emot_buy_prompt);
        // itemWidth uses the same edit_width/3 dp conversion as EmotDimens.getColumnCount.
        sidePadding = packInfo.type == 0 ? EmotDimens.SIDE_PADDING : EmotDimens.ITEM_PADDING;
        itemWidth = Util.dipToPixel2(APP.getAppContext(), packInfo.edit_width / 3);
    }

    /**
     * 分行构建
     */
    public void buildRows() {

        // The guard makes building happen only once, so a second call adds no duplicate children.
        if (rowViews != null && rowViews.size() > 0) {
            return;
        }

        // The description is added before any row, and only when a purchase is needed and desc1 is
        // non-empty.
        if (ZyEditorHelper.isNeedBuy(packInfo)) { // 需要购买
            descView = createDescView();
            if (descView != null) {
                addView(descView);
            }
        }

        // 项分行
        rowViews = new ArrayList<>();
        List<EmotInfo> rowEmots = new ArrayList<>();

        if (packInfo.type == 0) { // 小表情
            // A new row starts whenever the row number differs from the first item in the current
            // group, so items of one row must be adjacent: rows 0,0,1,1,1 give groups of 2 and 3,
            // while 0,1,0 gives three groups.
            for (EmotInfo emotInfo : emotInfos) {
                // 新行读取
                if (rowEmots.size() > 0 && emotInfo.row != rowEmots.get(0).row) {
                    EmotRowView rowView = new EmotRowView(context, packInfo, rowEmots);
                    addView(rowView);
                    rowViews.add(rowView);
                    rowEmots = new ArrayList<>();
                }
                rowEmots.add(emotInfo);
            }
        } else {
            for (EmotInfo emotInfo : emotInfos) {
                // 新行读取
                if (rowEmots.size() == packInfo.col) {
                    EmotRowView rowView = new EmotRowView(context, packInfo, rowEmots);
                    addView(rowView);
                    rowViews.add(rowView);
                    rowEmots = new ArrayList<>();
                }
                rowEmots.add(emotInfo);
            }
        }

        // 最后一行
        EmotRowView rowView = new EmotRowView(context, packInfo, rowEmots);
        // The last group is always added, and since end > start it holds at least one item, which
        // onLayout relies on when it reads rowViews.get(0).
        addView(rowView);
        rowViews.add(rowView);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int width = MeasureSpec.getSize(widthMeasureSpec);

        if (packInfo.type != 1) {
            rowGap = 0;
        } else {
            // Leftover width is spread over the col-1 gaps and halved, because each row is widened
            // by rowGap on both sides: (1080-120-4*198)/6=28.
            rowGap = (width - sidePadding * 2 - packInfo.col * itemWidth) / ((packInfo.col - 1) * 2);
        }

        // 计算宽度
        int spacingWidth = MeasureSpec.makeMeasureSpec(width - (sidePadding - rowGap) * 2, MeasureSpec.EXACTLY);
        // Children get exactly width-2*(sidePadding-rowGap), so 1080-2*(60-28)=1016, and the
        // height spec is passed through unchanged.
        if (descView != null) {
            measureChild(descView, spacingWidth, heightMeasureSpec);
        }

        int count = rowViews.size();
        for (int i = 0; i < count; i++) {
            EmotRowView view = rowViews.get(i);
            measureChild(view, spacingWidth, heightMeasureSpec);
        }

        // The measured height is the spec's size whatever its mode.
        setMeasuredDimension(width, MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        // 纵向布局
        int spacing = 0; // 描述行行距
        int rowSpacing = 0; // 表情行行距
        int left = sidePadding - rowGap;
        int right = getMeasuredWidth() - (sidePadding - rowGap);
        int top = 0;
        int bottom = 0;

        // 描述行布局
        if (descView != null) {
            top = EmotDimens.getTopPadding();
            bottom = top + descView.getMeasuredHeight();
            spacing = right - left;
            // Adding half the free width to left centres the text horizontally, while the right
            // edge stays at right.
            int padding = (spacing - descView.getMeasuredWidth()) / 2;
            descView.layout(padding + left, top, right, bottom);
            spacing = EmotDimens.getTopPadding();
            // 第一行起始offset
            top = bottom + spacing;
        } else {
            top = EmotDimens.getBottomPadding();
        }

        if (packInfo.type == 0) { // 小表情
            rowSpacing = EmotDimens.ROW_SPACING;
        } else {
            // Big-pack rows are spaced by the scale times the first row's height, matching
            // EmotDimens.getRowCount.
            rowSpacing = (int) (EmotDimens.getEmotScale() * rowViews.get(0).getMeasuredHeight());
        }

        // 表情行底部留空
        spacing = getMeasuredHeight() - top - rowViews.get(0).getMeasuredHeight() * packInfo.row - (packInfo.row - 1) * rowSpacing - EmotDimens.getFooterHeight();

        // Spare height counts packInfo.row rows, not rowViews.size(): with height 600, top 33,
        // rows of 90, row 3, spacing 36 and footer 84, 600-33-270-72-84=141, so rows move down by
        // 70.
        if (spacing > 0) {
            // 有剩余空间时，将其一半加到表情行的起始位置
            top += spacing / 2;
            // 调整描述行布局
            if (descView != null) {
                // The description is recentred vertically in the space above the shifted first
                // row.
                int offset = (top - descView.getMeasuredHeight()) / 2;
                descView.layout(descView.getLeft(), offset, descView.getRight(), offset + descView.getMeasuredHeight());
            }
        }
        // 表情行布局 L-R-U-D
        int count = rowViews.size();
        // Every row shares the same left and right edges, and each one starts rowSpacing below the
        // previous row.
        for (int i = 0; i < count; i++) {
            EmotRowView itemLayout = rowViews.get(i);
            itemLayout.layout(left, top, right, top + itemLayout.getMeasuredHeight());
            top += itemLayout.getMeasuredHeight() + rowSpacing;
        }
    }

    private TextView createDescView() {
        TextView descView;
        // Returns null when there is no text, so callers must check before adding it.
        if (StringUtil.isEmpty(packInfo.desc1)) {
            // 未获取到描述文本不显示
            descView = null;
        } else {
            descView = new TextView(context);
            descView.setTextSize(12);
            descView.setTextColor(descColor);

            // 设置介绍行文案
            descView.setText(packInfo.desc1);
            descView.setGravity(Gravity.CENTER);
            descView.setMaxLines(1);
            descView.setEllipsize(TextUtils.TruncateAt.END);
        }
        return descView;
    }

    /**
     * 更新描述视图
     */
    public void updateDescView() {
        if (packInfo != null) {
            if (ZyEditorHelper.isNeedBuy(packInfo)) {
                // 可以被购买
                if (descView == null) { // 描述行
                    descView = createDescView();
                }
                // The getParent check stops the same view being added twice; a view added here is
                // placed after the rows, but onLayout reaches it through the field.
                if (descView != null && descView.getParent() == null) {
                    addView(descView);
                    invalidate();
                }
            } else {
                if (descView != null && descView.getParent() != null) {
                    ((ViewGroup) descView.getParent()).removeView(descView);
                    // Clearing the field makes a later call build a fresh view.
                    descView = null;
                    invalidate();
                }
            }
        }
    }
}
