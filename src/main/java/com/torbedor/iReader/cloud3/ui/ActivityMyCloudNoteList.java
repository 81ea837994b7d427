/*
 * Shows a list of note books. onCreate inflates the layout, sizes and themes the top shadow, then
 * calls loadNoteBooks. That method shows a cancellable progress dialog, attaches a fresh
 * CloudNoteBookAdapter with a NoteSelectListener and posts refreshTask 800 ms later. openNoteBook
 * saves the scroll position and opens the note list page for a result under request code 5. When
 * that result returns, the edited book is written back into the adapter and the list scrolls back.
 * showNoteBooks hands every list update to the activity handler as a NoteListUpdateRunnable.
 */
package com.torbedor.iReader.cloud3.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.cloud.CloudTask;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.cloud3.vo.BookSyncInfo;
import com.torbedor.iReader.plugin.dync.PageRouter;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;

/**
 * 我的笔记本列表
 *
 */
public class ActivityMyCloudNoteList extends ActivityBase {
    private View contentView;
    /**
     * Set in openNoteBook and read in onActivityResult, which puts the list back at the row that
     * was on top when the user left.
     */
    private int firstVisiblePosition;
    /**
     * Built with this activity and posted only by loadNoteBooks, 800 ms after the progress dialog
     * appears.
     */
    private Runnable refreshTask = new NoteListLoadTask(this);

    CloudTask noteBookManager;
    ListView listView;
    LinearLayout emptyView;
    CloudNoteBookAdapter adapter;

    private View topShadowView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        contentView = View.inflate(this, R.layout.cloud_my_note_book, null);
        setContentView(contentView);

        listView = (ListView) contentView.findViewById(R.id.cloudNoteBookList);
        emptyView = (LinearLayout) contentView.findViewById(R.id.mynoteNull);

        topShadowView = contentView.findViewById(R.id.top_shadow_view);
        topShadowView
                .setBackgroundDrawable(ThemeManager.getInstance().getDrawable(R.drawable.cloud_slid_bar_layer));
        topShadowView.getLayoutParams().height = ThemeManager.getInstance()
                .getDimensionPixelSize(R.dimen.theme_shadow_up_height);
        APP.setPauseOnScrollListener(listView);

        loadNoteBooks();

        BEvent.event("uc01");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish(), so the closing screen uses the push-right animation pair.
        Util.overridePendingTransition(this,
                R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Applied only for result code 5, which is the request code openNoteBook passes, and only
        // with a non-null intent that carries the edited book under "NoteBook".
        if (resultCode == 5 && data != null) {
            BookSyncInfo book = (BookSyncInfo) data
                    .getSerializableExtra("NoteBook");
            adapter.updateBook(book);
            adapter.notifyDataSetChanged();
            listView.setSelection(firstVisiblePosition);

            // If the update emptied the adapter, a null book list is posted through showNoteBooks.
            if (adapter.getCount() == 0) {
                showNoteBooks(null);
            }
        }
    }

    private void loadNoteBooks() {
        APP.showProgressDialog(getString(R.string.cloud_load_my_notebook),
                new CloudNoteListCancelListener(this), null);
        adapter = new CloudNoteBookAdapter(getApplicationContext());
        listView.setAdapter(adapter);
        adapter.setListener(new NoteSelectListener(this));

        // The adapter and listener are set before this post, so they are already in place when the
        // delayed task runs.
        getHandler().postDelayed(refreshTask, 800);

        onThemeChanged(true);
    }

    void openNoteBook(BookSyncInfo noteBookData) {
        firstVisiblePosition = listView.getFirstVisiblePosition();

        Bundle bundle = new Bundle();
        bundle.putSerializable("NoteBook", noteBookData);
        PageRouter.openUrlForResult(this,
                PageRouter.buildPageUrl("BookNoteListFragment"), bundle, 5, false);
        Util.overridePendingTransition(this, R.anim.push_left_in,
                R.anim.push_left_out);
    }

    void showNoteBooks(ArrayList<BookSyncInfo> books) {
        getHandler().post(new NoteListUpdateRunnable(this, books));
    }

    @Override
    public void assembleToolbar() {
        mToolbar.setTitle(R.string.high_line_note);
    }
}
