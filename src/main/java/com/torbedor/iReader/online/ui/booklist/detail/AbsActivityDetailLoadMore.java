/*
 * Base screen for a paged list that loads more as the user scrolls. onCreate runs initLayout, then
 * finds the list, adds a footer, builds the adapter from createAdapter and asks for the first
 * page, and then installs the scroll listener. Subclasses supply requestPage and parseResponse,
 * and one callback object serves every request. hasMore is cleared as each request starts, so no
 * further request starts until something sets it true again.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.PlayTrendsView;
import com.torbedor.net.NetCallback;

import java.util.ArrayList;

public abstract class AbsActivityDetailLoadMore<T> extends ActivityBase {
    protected View footerView;
    protected TextView footerText;
    protected View footerProgress;
    public ListView listView;
    public View emptyView;
    protected PlayTrendsView trendsView;
    protected BaseListAdapter<T> adapter;
    protected ArrayList<T> dataList;
    public String sourceTitle;
    protected int pendingCount;

    protected int page = 1;
    protected int loadedCount = 0;
    protected boolean hasMore = true;

    private NetCallback responseCallback = new LoadMoreCallback(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout();
        initViews();
        setupListView();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The change reaches the adapter only in multi-window mode, and only once the adapter
        // exists.
        if (APP.isInMultiWindowMode && adapter != null) {
            adapter.handleConfigurationChange(newConfig);
        }
    }

    protected void setupListView() {
        // Scroll events go through APP's pause-on-scroll wrapper to LoadMoreScrollListener, and
        // item clicks are cleared.
        APP.setPauseOnScrollListener(listView, new LoadMoreScrollListener(this));
        listView.setOnItemClickListener(null);
    }

    protected abstract void initLayout();

    private void initViews() {
        listView = (ListView) findViewById(R.id.booklist_lv);
        listView.setDrawingCacheEnabled(true);

        // The footer is added before setAdapter, which older ListView versions require for
        // addFooterView.
        initFooter();
        adapter = createAdapter();

        listView.setAdapter(adapter);
        // The first page is requested as soon as the views exist.
        loadNextPage();
    }

    protected abstract BaseListAdapter<T> createAdapter();

    private void initFooter() {
        footerView = View.inflate(this, R.layout.booklist_channel_footerview, null);
        footerProgress = footerView.findViewById(R.id.load_more_progress);
        AnimationDrawable progress = (AnimationDrawable) footerProgress.getBackground();
        progress.start();

        footerText = (TextView) footerView.findViewById(R.id.load_more_text);
        // The footer starts disabled; LoadMoreClickListener2 is attached to handle taps on it.
        footerView.setEnabled(false);
        footerView.setOnClickListener(new LoadMoreClickListener2(this));
        listView.addFooterView(footerView);
    }

    void loadNextPage() {
        if (!hasMore) {
            return;
        }
        // Cleared before the request, so repeated calls return at the check above until hasMore is
        // set again.
        hasMore = false;
        requestPage(page, responseCallback);
    }

    /**
     * Starts over from the first page, as after a comment was added or deleted. When the first page
     * itself came back empty, loading ends there instead of asking for it again.
     */
    public void loadFirstPage() {
        if (page == 1 && !hasMore) {
            showLoadEnd();
            return;
        }
        page = 1;
        loadedCount = 0;
        hasMore = true;
        loadNextPage();
    }

    protected abstract void requestPage(int pageNum, NetCallback callback);

    protected abstract void parseResponse(Object msg);

    @SuppressLint("SetTextI18n")
    public void showLoadEnd() {
        // Stops paging and replaces the spinner with the END text.
        hasMore = false;
        footerProgress.setVisibility(View.GONE);
        footerText.setText("END");
    }

    protected void postListData(ArrayList<T> additional) {
        getHandler().post(new SetListTask(this, additional));
    }

    @Override
    public void finish() {
        super.finish();
        Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
    }

    protected void showLoadError(int pending) {
        // Hands the pending count to AddCountTask on the UI thread.
        runOnUiThread(new AddCountTask(this, pending));
    }
}
