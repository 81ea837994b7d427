/*
 * Lays out one horizontal row of emoticons from a pack. Text packs (type 0) use single-line
 * TextViews; picture packs use an inflated item holding an image and a name. The constructor
 * clamps pack settings and builds every child view once. onMeasure then gives each child the same
 * exact width, and onLayout places the children left to right. A click on a child walks up the
 * parent chain to the enclosing ZyEditorView and hands it the pack and the EmotInfo stored in that
 * child's tag.
 */
package com.torbedor.iReader.ui.view.widget.editor.emot;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditorHelper;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditorView;
import com.torbedor.iReader.ui.view.widget.editor.bean.EmotInfo;
import com.torbedor.iReader.ui.view.widget.editor.bean.EmotPackInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 一行表情视图，图片表情的每一项使用 R.layout.zyeditor_emot_item
 */
public class EmotRowView extends ViewGroup implements View.OnClickListener {

    private Context context;
    private int itemWidth;
    private int itemHeight;
    private int textColor;
    private List<EmotInfo> emots;
    private List<View> itemViews;
    private EmotPackInfo packInfo;
    private LayoutInflater inflater;

    public EmotRowView(Context context, EmotPackInfo pack, List<EmotInfo> emots) {
        super(context);

        // With a null context, a null pack or no stickers, the constructor returns before any
        // field is set or any child is created.
        if (context == null || pack == null || emots == null || emots.size() == 0) return;

        this.context = context;
        this.packInfo = pack;
        this.emots = emots;

        // These clamps write into the shared pack object, so every other row and page built from
        // the same pack sees a column count of at least 2 and edit sizes of at least 48.
        if (this.packInfo.col < 2) {
            this.packInfo.col = 2;
        }
        if (this.packInfo.edit_width < 48)
            this.packInfo.edit_width = 48;
        if (this.packInfo.edit_height < 48)
            this.packInfo.edit_height = 48;


        initResources();
    }

    private void initResources() {
        inflater = LayoutInflater.from(context);

        textColor = getResources().getColor(R.color.color_A6222222);
        // Edit sizes are divided by 3 with integer division and then converted from dp to pixels;
        // for example, 48 becomes 16dp.
        itemWidth = Util.dipToPixel2(APP.getAppContext(), this.packInfo.edit_width / 3);
        itemHeight = Util.dipToPixel2(APP.getAppContext(), this.packInfo.edit_height / 3);

        addItemViews();
    }

    private void addItemViews() {
        // Builds the children only once; a list that is already filled is kept.
        if (itemViews == null || itemViews.size() <= 0) {
            itemViews = new ArrayList<View>();
            for (int i = 0, size = emots.size(); i < size; i++) {
                // For text packs, only indexes 0 to 3 are used, so a text row holds at most four
                // stickers.
                if (i > 3 && 0 == packInfo.type)
                    break;
                View item = createItemView(emots.get(i));
                addView(item);
                itemViews.add(item);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int itemWidth = 0;
        // For text packs, the first sticker's style picks the column count: style 2 gives 1
        // column, style 1 gives 2, anything else gives 4. Gaps go between columns, so a width of
        // 1000 with a 10px padding and 4 columns gives (1000-30)/4 = 242. Picture packs split the
        // width evenly by pack.col.
        if (packInfo.type == 0) {
            int colNum;
            if (2 == emots.get(0).style) {
                colNum = 1;
            } else if (1 == emots.get(0).style) {
                colNum = 2;
            } else {
                colNum = 4;
            }
            itemWidth = (width - (colNum - 1) * EmotDimens.GRID_PADDING) / colNum;
        } else {
            itemWidth = width / packInfo.col;
        }
        int widthMeasureSpec1 = MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY);
        // The parent height spec is passed on unchanged, so children choose their own heights.
        int heightMeasureSpec1 = heightMeasureSpec;
        int nItemSize = itemViews.size();
        for (int i = 0; i < nItemSize; i++) {
            measureChild(itemViews.get(i), widthMeasureSpec1, heightMeasureSpec1);
        }
        // The row takes the first child's height, so all items in a row are expected to be the
        // same height.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), itemViews.get(0).getMeasuredHeight());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        // Only text items get a gap between them; picture items sit edge to edge because their
        // widths already fill the row.
        int padding = packInfo.type == 0 ? EmotDimens.GRID_PADDING : 0;
        int topHeight = getMeasuredHeight();
        int nItemSize = itemViews.size();
        for (int i = 0; i < nItemSize; i++) {
            // Every child is stretched to the row's full measured height, whatever its own
            // measured height was.
            itemViews.get(i).layout(left, 0, left + itemViews.get(i).getMeasuredWidth(), topHeight);
            left += itemViews.get(i).getMeasuredWidth() + padding;
        }
    }

    @Override
    public void onClick(View v) {
        // If no ZyEditorView is found among the ancestors, the click is dropped.
        if (v.getTag() != null && v.getTag() instanceof EmotInfo) {
            EmotInfo emot = (EmotInfo) v.getTag();
            ViewParent parent = v.getParent();
            while (parent != null) {
                if (parent instanceof ZyEditorView) {
                    ((ZyEditorView) parent).clickEmot(packInfo, emot);
                    break;
                }
                parent = parent.getParent();
            }
        }
    }

    private View createItemView(EmotInfo emot) {
        View emotItem;
        if (packInfo.type == 0) {
            TextView textItem = new TextView(context);
            // The fixed height comes from EmotDimens.ROW_HEIGHT. The MATCH_PARENT width is
            // replaced by the exact width spec in onMeasure.
            textItem.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, EmotDimens.ROW_HEIGHT));
            textItem.setBackgroundResource(R.drawable.select_zyeditor_emot_char);
            textItem.setMaxLines(1);
            textItem.setEllipsize(TextUtils.TruncateAt.END);
            textItem.setGravity(Gravity.CENTER);
            textItem.setTextColor(textColor);
            textItem.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            textItem.setText(emot.sticker_str);
            textItem.setTag(emot);
            textItem.setOnClickListener(this);
            emotItem = textItem;
        } else {
            // Inflated without a parent, so layout params are set by hand below.
            LinearLayout table = (LinearLayout) inflater.inflate(R.layout.zyeditor_emot_item, null);
            table.setTag(emot);
            table.setGravity(Gravity.CENTER);
            table.setOrientation(LinearLayout.VERTICAL);
            table.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            table.setOnClickListener(this);
            ImageView icon = (ImageView) table.findViewById(R.id.zyeditor_emot_item_img);
            ViewGroup.LayoutParams params = icon.getLayoutParams();
            // Sizes the image from the clamped edit sizes computed in initResources, not from the
            // column width.
            params.width = itemWidth;
            params.height = itemHeight;
            ZyEditorHelper.setBitmap(icon, true, emot.id, emot.sticker_url);
            ((TextView) table.findViewById(R.id.zyeditor_emot_item_name)).setText(emot.name);
            emotItem = table;
        }
        return emotItem;
    }

    /**
     * For picture packs, returns the left edge of the first item's first child, measured inside
     * that item; text packs and empty rows give 0. The value is only meaningful after layout.
     */
    public int getFirstItemOffset() {
        return (1 == packInfo.type && itemViews != null && itemViews.size() > 0) ? ((ViewGroup) itemViews.get(0)).getChildAt(0).getLeft() : 0;
    }
}
