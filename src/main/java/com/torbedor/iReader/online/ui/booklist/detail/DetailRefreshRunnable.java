/*
 * Fills the detail screen from the editor's parsed bookListDetail. A null detail shows the empty
 * view and stops. Otherwise it sets the bottom bar by mode, counts a loaded page, builds a fresh
 * owner adapter when there are books, and writes the update time, tags, counts, name, description,
 * append toggle and public-state icons.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import android.annotation.SuppressLint;
import android.view.View;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;

/**
 * Binds editor.bookListDetail to the detail screen. It touches views, so it must run on the UI thread.
 */
class DetailRefreshRunnable implements Runnable {
    final ActivityDetailEdit editor;

    DetailRefreshRunnable(ActivityDetailEdit activity) {
        this.editor = activity;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void run() {
        if (null == editor.bookListDetail) {
            editor.emptyView.setVisibility(View.VISIBLE);
            return;
        } else {
            editor.emptyView.setVisibility(View.GONE);
        }

        // 根据书单状态显示底部栏
        if (2 == editor.bookListDetail.mode) {
            editor.bottomView.setVisibility(View.VISIBLE);
        } else if (1 == editor.bookListDetail.mode) {
            editor.bottomView.setVisibility(View.GONE);
        }

        // The page counter rises on every run with a detail, even when it holds no books.
        editor.loadedPages = editor.loadedPages + 1;

        // 书籍显示
        if (editor.bookListDetail.bookItems != null && editor.bookListDetail.bookItems.size() > 0) {
            editor.updateLoadState(editor.bookListDetail.bookItems.size());
            editor.listView.setVisibility(View.VISIBLE);

            // A new adapter is built on each run with owner true and no fragment manager, so book
            // opens from this screen never take the plugin fragment path; the mode is set before
            // the adapter is attached and notified.
            editor.adapter = new BookListInfo(null, editor.bookListDetail.bookItems, editor, true, editor.bookListId);
            editor.adapter.setDisplayMode(editor.bookListDetail.mode);
            editor.listView.setOnLoadMoreListener(editor.loadMoreListener);
            editor.listView.setAdapter(editor.adapter);
            editor.adapter.notifyDataSetChanged();
        } else {
            // With no books a zero count is reported and the list's visibility is left unchanged.
            editor.updateLoadState(0);
        }

        // 更新时间
        String time = BookListUtil.formatDateOnly("" + editor.bookListDetail.updateTime);
        editor.createTimeTv.setText(time);

        // 书单标签
        editor.tagsTv.setText(APP.getString(R.string.booklist_detail_tag) + editor.bookListDetail.tags);

        // 收藏
        editor.collectNumView.setText("" + editor.bookListDetail.collectNum);

        // 评论
        editor.commentNumView.setText("" + editor.bookListDetail.commentCount);

        // 点赞
        editor.likeNumView.setText("" + editor.bookListDetail.likeCount);

        // 书单名称
        editor.nameView.setText(editor.bookListDetail.info.name);

        // 书单描述
        String introduce = editor.bookListDetail.info.description;
        // bookListDetail.info is dereferenced without a check, so it must be present whenever detail is.
        editor.setIntroduceText(introduce);

        // 补齐
        if ("yes".equalsIgnoreCase(editor.bookListDetail.info.canAdd)) {
            // Any canAdd other than yes, compared ignoring case and including null, selects the
            // closed icon.
            editor.setToggleIcon(R.drawable.booklist_replenish_open);
        } else {
            editor.setToggleIcon(R.drawable.booklist_replenish_close);
        }

        // 公开状态
        if ("public".equalsIgnoreCase(editor.bookListDetail.info.isPublic)) {
            // The more menu is shown only for public lists and only when the menu and its view
            // exist; any other isPublic value hides it.
            if (editor.moreMenu != null && editor.moreMenu.getMenuView() != null) {
                editor.moreMenu.getMenuView().setVisibility(View.VISIBLE);
            }
            editor.switchView.setImageResource(R.drawable.booklist_switch_icon_visible);
        } else {
            if (editor.moreMenu != null && editor.moreMenu.getMenuView() != null) {
                editor.moreMenu.getMenuView().setVisibility(View.GONE);
            }
            editor.switchView.setImageResource(R.drawable.booklist_switch_icon_invisible);
        }
    }
}
