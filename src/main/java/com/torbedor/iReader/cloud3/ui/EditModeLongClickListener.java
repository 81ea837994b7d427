/*
 * Enters edit mode when a book item is long-pressed. It selects the pressed book, updates the
 * adapter's counters and locks paging. It then builds a top edit bar and a bottom action bar, adds
 * them to the root layout and slides them in. The listeners attached here handle select-all, exit,
 * batch and delete actions, and EditBarAnimationListener finishes the layout after the bottom
 * bar's animation.
 */
package com.torbedor.iReader.cloud3.ui;

import android.support.v4.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import anim.AnimationUtils2;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.cloud3.vo.ShelfBook;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.ThemeUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.widget.BottomNavigationLayout;
import com.torbedor.iReader.widget.CloudTopEditLayout;

class EditModeLongClickListener implements View.OnLongClickListener {
    final CloudFragment fragment;

    EditModeLongClickListener(CloudFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onLongClick(View v) {
        boolean handled = false;
        fragment.hideSearchKeyboard();
        CloudBaseAdapter adapter = fragment.getCurrentAdapter();
        // selectionLocked makes a second long press a no-op while edit mode is active, and the
        // method then returns false, leaving the long click unhandled.
        if (!adapter.selectionLocked) {
            adapter.selectionLocked = true;
            // The item's tag must be its ShelfBook. A book already on the shelf adds 1 to
            // selectedInShelfCount, for example taking it from 0 to 1.
            ShelfBook bookProp = (ShelfBook) v.getTag();
            bookProp.mSelect = true;
            adapter.selectedCount++;
            adapter.selectedInShelfCount += bookProp.mIsInBookShelf ? 1 : 0;
            adapter.notifyDataSetChanged();
            fragment.viewPager.setCanScroll(false);
            //设置顶部编辑条
            fragment.topEditLayout = new CloudTopEditLayout(fragment.getActivity());
            fragment.topEditLayout.setActionClickListener(new SelectAllClickListener(this, adapter));
            fragment.topEditLayout.setBackgroundDrawable(ThemeUtil.getTitleBarBackground());
            int topMargin = 0;
            // In immersive mode the top bar sits below the status bar, with its height reduced by
            // the status bar height and its top margin equal to it. For example, a 200 px header
            // and a 60 px status bar give a 140 px bar placed at offset 60.
            if (fragment.getIsImmersive()) {
                topMargin = Util.getStatusBarHeight();
            }
            RelativeLayout.LayoutParams topEditParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, fragment.headerLayout.getHeight() - topMargin);
            topEditParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            topEditParams.topMargin = topMargin;
            fragment.rootLayout.addView(fragment.topEditLayout, topEditParams);
            //设置底部操作条
            RelativeLayout.LayoutParams bottomEditParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    fragment.getResources().getDimensionPixelSize(R.dimen.bottom_navigation_bar_height));
            bottomEditParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            fragment.bottomNavLayout = new BottomNavigationLayout(fragment.getActivity());
            fragment.bottomNavLayout.getSelectAllView().setVisibility(View.INVISIBLE);
            // Page 1 hides the delete view. Page 2 removes the add-to-shelf view and pins the
            // delete view to the right edge.
            if (fragment.getCurrentPage() == 1) {
                fragment.bottomNavLayout.getDeleteView().setVisibility(View.INVISIBLE);
            } else if (fragment.getCurrentPage() == 2) {
                fragment.bottomNavLayout.getAddToShelfView().setVisibility(View.GONE);
                ((RelativeLayout.LayoutParams)fragment.bottomNavLayout.getDeleteView().getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }
            fragment.rootLayout.addView(fragment.bottomNavLayout, bottomEditParams);
            //播放编辑条出现动画
            AnimationUtils2.playAlphaTranslation(fragment.topEditLayout, 0, 1, -fragment.headerLayout.getHeight(), 0, 200, null);
            AnimationUtils2.playAlphaTranslation(fragment.bottomNavLayout, 0, 1, bottomEditParams.height, 0, 200,
                    new EditBarAnimationListener(this));
            fragment.bottomNavLayout.setActionClickListener(new EditBarClickListener(this, adapter));
            //设置底部阴影
            fragment.bottomContent = new View(fragment.getActivity());
            fragment.bottomContent.setBackgroundDrawable(ThemeManager.getInstance().getDrawable(R.drawable.local_book_bottom_layer));

            adapter.notifySelectionChanged();
            handled = true;
            //埋点
            ArrayMap<String, String> args = new ArrayMap<>();
            args.put("page_type", "my_book");
            args.put("page_name", "我的书籍");
            args.put("page_key", "");
            args.put("cli_res_type", "bulk_edit");
            args.put("cli_res_name", bookProp.getBookName());
            args.put("cli_res_id", bookProp.getBookId());
            args.put("cli_res_pos", String.valueOf(v.getTag(R.id.cloud_item_position)));
            args.put("block_type", "tab");
            args.put("block_name", fragment.pagerAdapter.getPageTitle(fragment.getCurrentPage()).toString());
            args.put("block_id", "");
            args.put("block_pos", String.valueOf(fragment.getCurrentPage() + 1));
            BEvent.clickEvent(args, true, null);
        }
        return handled;
    }
}
