package com.torbedor.iReader.batch.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.batch.presenter.DownloadPresenter;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.batch.adapter.DownloadListAdapter;
import com.torbedor.iReader.batch.adapter.DownloadManageLayout;
import com.torbedor.iReader.batch.adapter.DownloadingListAdapter;
import com.torbedor.iReader.batch.model.DownloadData;
import com.torbedor.iReader.batch.ui.view.ManageView;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

import download.callback.DownloadDataCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * "My downloads": a downloading tab (progress rows, pause or start all, clear all) and a
 * downloaded tab (books or albums, with an edit mode that deletes the checked ones). The presenter
 * loads both lists and feeds them in.
 */
public class DownloadFragment extends BaseFragment<DownloadPresenter> {
    DownloadManageLayout downloadingPage;
    DownloadManageLayout downloadedPage;
    DownloadingListAdapter downloadingAdapter;
    DownloadListAdapter downloadedAdapter;
    private TextView downloadingTab;
    private TextView downloadedTab;
    private FrameLayout downloadingFrame;
    private FrameLayout downloadedFrame;

    public DownloadFragment() {
        setPresenter(new DownloadPresenter(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout tabs = new LinearLayout(context);
        downloadingTab = newTab(context, R.string.download_text_downloading, 0);
        downloadedTab = newTab(context, R.string.download_text_downloaded, 1);
        tabs.addView(downloadingTab, new LinearLayout.LayoutParams(0, Util.dipToPixel(context, 44), 1));
        tabs.addView(downloadedTab, new LinearLayout.LayoutParams(0, Util.dipToPixel(context, 44), 1));
        root.addView(tabs);

        FrameLayout content = new FrameLayout(context);
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        downloadingAdapter = new DownloadingListAdapter(mPresenter);
        downloadingAdapter.setListener(new DownloadDataCallback() {
            @Override
            public void onDownloadStart(DownloadData downloadData) {
                mPresenter.handleItemAction(downloadData);
            }

            @Override
            public void onDownloadStop(DownloadData downloadData) {
                mPresenter.onClearItem(downloadData);
            }
        });
        downloadingPage = new DownloadManageLayout(context, DownloadManageLayout.DOWNLOADING_STATUS, downloadingAdapter);
        downloadingFrame = newPage(context, downloadingPage);
        content.addView(downloadingFrame);
        downloadingPage.getManageView().setManageListener(new PageEditListener(this, false));
        downloadingPage.getManageView().setListener(new DownloadingManageListener(this));

        downloadedAdapter = new DownloadListAdapter(context, mPresenter);
        downloadedPage = new DownloadManageLayout(context, DownloadManageLayout.DOWNLOADED_STATUS, downloadedAdapter);
        downloadedFrame = newPage(context, downloadedPage);
        content.addView(downloadedFrame);
        downloadedPage.getManageView().setManageListener(new PageEditListener(this, true));
        downloadedPage.getDeleteView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.confirmDeleteItems(downloadedAdapter.getItems());
            }
        });
        showTab(0);
        return root;
    }

    private TextView newTab(Context context, int textId, final int index) {
        TextView tab = new TextView(context);
        tab.setText(textId);
        tab.setGravity(Gravity.CENTER);
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(index);
            }
        });
        return tab;
    }

    private static FrameLayout newPage(Context context, DownloadManageLayout page) {
        FrameLayout frame = new FrameLayout(context);
        frame.addView(page.getRecyclerView());
        frame.addView(page.getManageView());
        frame.addView(page.getDeleteView());
        frame.addView(page.getEmptyView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return frame;
    }

    final void showTab(int index) {
        downloadingFrame.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
        downloadedFrame.setVisibility(index == 1 ? View.VISIBLE : View.GONE);
        downloadingTab.setTextColor(index == 0 ? 0xFF1E88E5 : Color.DKGRAY);
        downloadedTab.setTextColor(index == 1 ? 0xFF1E88E5 : Color.DKGRAY);
    }

    final void setDownloadedEditMode(boolean edit) {
        downloadedAdapter.setEditMode(edit);
        downloadedPage.getDeleteView().setVisibility(edit ? View.VISIBLE : View.GONE);
        if (!edit) {
            downloadedPage.getManageView().clearSelection();
        }
    }

    @Override
    public boolean onBackPress() {
        ManageView manageView = downloadedPage.getManageView();
        if (manageView.isAllSelected()) {
            manageView.toggleSelectAll();
            setDownloadedEditMode(false);
            return true;
        }
        return super.onBackPress();
    }

    public DownloadManageLayout getDownloadingPage() {
        return downloadingPage;
    }

    public void setDownloadingData(List list) {
        downloadingAdapter.setItems(list);
        downloadingAdapter.notifyDataSetChanged();
        downloadingPage.getEmptyView().setVisibility(View.GONE);
        downloadingPage.getManageView().setVisibility(View.VISIBLE);
    }

    public void showDownloadingEmpty() {
        downloadingAdapter.clearItems();
        downloadingPage.getManageView().setVisibility(View.GONE);
        downloadingPage.getEmptyView().setVisibility(View.VISIBLE);
    }

    public void updatePauseOrStartButton(boolean noRunningTasks) {
        downloadingPage.getManageView().setPausedState(noRunningTasks);
    }

    public void updateDownloadingItem(String bookId, int chapterId, int status, int progress) {
        downloadingAdapter.updateDownloadStatus(bookId, chapterId, status, progress);
    }

    public void setDownloadedData(List list, String storageSpace) {
        ManageView manageView = downloadedPage.getManageView();
        downloadedAdapter.setItems(list, manageView.isAllChecked());
        downloadedAdapter.notifyDataSetChanged();
        manageView.setChapterInfo(list.size(), storageSpace, mPresenter.getReqType());
        manageView.setVisibility(View.VISIBLE);
        downloadedPage.getEmptyView().setVisibility(View.GONE);
    }

    public void showDownloadedEmpty() {
        downloadedAdapter.setItems(new ArrayList<DownloadData>(), false);
        downloadedAdapter.notifyDataSetChanged();
        downloadedPage.getManageView().setVisibility(View.GONE);
        downloadedPage.getDeleteView().setVisibility(View.GONE);
        downloadedPage.getEmptyView().setVisibility(View.VISIBLE);
    }

    public void setDownloadedAllChecked(boolean checked) {
        downloadedPage.getManageView().setCheckedAll(checked);
    }

    public void setDownloadedCount(int count) {
        downloadedPage.getDeleteView().updateDeleteCount(count);
    }

    public void setDeleteProgress(boolean showProgress) {
        if (showProgress) {
            showProgressDialog(getString(R.string.message_delete_process));
        } else {
            hideProgressDialog();
        }
    }
}
