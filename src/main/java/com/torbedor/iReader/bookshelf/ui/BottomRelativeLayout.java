/*
 * Builds the bottom bar used in shelf edit mode by inflating its content into this theme-aware
 * linear layout. There are five action areas: delete, move, share, add-to-booklist and detail.
 * Each area gets an Integer tag and the same click listener, so that one listener can tell the
 * areas apart by tag. A count badge shows the selection size and is hidden when that size is zero.
 * Enabling is applied recursively, so each area's child views grey out together with it.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.ThemeLinearLayout;

/**
 * 编辑模式下底部布局
 **/
public class BottomRelativeLayout extends ThemeLinearLayout {

    private View moveLayout, shareLayout, addToBooklistLayout;
    private View deleteLayout;
    private View detailLayout;
    private TextView countView;

    /**
     * Package-private. It is stored by setBottomBarListener and not read anywhere in this class.
     */
    ShelfListeners.MenuClickListener bottomBarListener;

    public BottomRelativeLayout(Context context) {
        super(context);
        initView(context);
    }

    public BottomRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as the root attaches the content directly, so the findViewById calls
        // below only work after this line.
        inflater.inflate(R.layout.bookshelf_bottom_bar_content, this);

        countView = (TextView) this.findViewById(R.id.tv_count);
        Util.setContentDesc(countView, "bookshelf_delete_num");

        deleteLayout = this.findViewById(R.id.tv_delete_layout);
        moveLayout = this.findViewById(R.id.tv_move_layout);
        shareLayout = this.findViewById(R.id.tv_share_layout);
        addToBooklistLayout = this.findViewById(R.id.tv_add_to_booklist_layout);
        detailLayout = this.findViewById(R.id.tv_detail_layout);

        // Tags 1, 2, 4, 6 and 3 identify delete, move, share, add-to-booklist and detail for the
        // shared listener. Changing a value here changes which action a tap is reported as.
        deleteLayout.setTag(Integer.valueOf(1));
        moveLayout.setTag(Integer.valueOf(2));
        shareLayout.setTag(Integer.valueOf(4));
        addToBooklistLayout.setTag(Integer.valueOf(6));
        detailLayout.setTag(Integer.valueOf(3));

        // clickListener is a field initializer, so it is already assigned when the constructor
        // body calls initView.
        deleteLayout.setOnClickListener(clickListener);
        moveLayout.setOnClickListener(clickListener);
        shareLayout.setOnClickListener(clickListener);
        addToBooklistLayout.setOnClickListener(clickListener);
        detailLayout.setOnClickListener(clickListener);

        Drawable drawable = APP.getResources().getDrawable(R.drawable.bookshelf_edit_del_bg);
        countView.setBackgroundDrawable(drawable);
    }

    public void setBottomBarListener(ShelfListeners.MenuClickListener bottomBarListene) {
        this.bottomBarListener = bottomBarListene;
    }

    @SuppressLint("SetTextI18n")
    public void setCount(int count) {
        // A count of zero hides the badge completely (GONE, not blank). Any other value, including
        // a negative one, is shown as its decimal text. For example, 3 shows "3".
        if (count == 0) {
            countView.setVisibility(View.GONE);
        } else {
            countView.setVisibility(View.VISIBLE);
            countView.setText(count + "");
        }
    }

    public void setButtonsEnabled(boolean enabled) {
        setEnabledRecursive(this, enabled);
    }

    /**
     * Depth-first. The view itself is set first, then each child. Child views inside an action
     * area are disabled along with the area itself.
     */
    public void setEnabledRecursive(View v, boolean enabled) {
        v.setEnabled(enabled);
        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            for (int i = 0; i < vg.getChildCount(); i++) {
                setEnabledRecursive(vg.getChildAt(i), enabled);
            }
        }
    }

    /**
     * The null check only matters if this is called before initView has assigned the view. After
     * construction, the area is always found.
     */
    public void setShareEnabled(boolean enabled) {
        if (shareLayout != null) {
            setEnabledRecursive(shareLayout, enabled);
        }
    }

    public void setAddToBooklistEnabled(boolean enabled) {
        if (addToBooklistLayout != null) {
            setEnabledRecursive(addToBooklistLayout, enabled);
        }
    }

    /**
     * One instance handles clicks for all five areas, and it is given this bar as its constructor
     * argument.
     */
    private OnClickListener clickListener = new BottomBarClickListener(this);
}
