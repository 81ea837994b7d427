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
import android.widget.ListView;
import android.widget.TextView;

import app.batch.presenter.SelectionPresenter;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.batch.adapter.DownloadAdapter;
import com.torbedor.iReader.batch.model.DownloadData;
import com.torbedor.iReader.batch.ui.view.EmptyView;
import com.torbedor.iReader.batch.ui.view.ThreeStateCheckBox;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

import java.util.List;

/**
 * Chapter selection for a batch download: a select-all box over the chapter list, and at the
 * bottom the count of running downloads (opens "my downloads") and the button that downloads the
 * checked chapters. The presenter loads the chapters and keeps the counts.
 */
public class SelectionsFragment<T extends DownloadData> extends BaseFragment<SelectionPresenter> {
    private ThreeStateCheckBox selectAllBox;
    private ListView listView;
    private TextView loadingView;
    private EmptyView emptyView;
    private TextView bubbleView;
    private TextView downloadButton;
    private DownloadAdapter<T> adapter;

    public SelectionsFragment() {
        setPresenter(new SelectionPresenter(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        int pad = Util.dipToPixel(context, 12);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setPadding(pad, 0, pad, 0);
        selectAllBox = new ThreeStateCheckBox(context);
        selectAllBox.setOnStateChangeListener(new ThreeStateCheckBox.CheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                mPresenter.checkAllChapters(0, isChecked);
            }
        });
        header.addView(selectAllBox);
        TextView label = new TextView(context);
        label.setText(R.string.public_select_all);
        label.setTextColor(Color.DKGRAY);
        header.addView(label);
        root.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.download_manage_view_height)));

        FrameLayout content = new FrameLayout(context);
        listView = new ListView(context);
        content.addView(listView);
        loadingView = new TextView(context);
        loadingView.setText(R.string.selections_loading);
        loadingView.setGravity(Gravity.CENTER);
        content.addView(loadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        emptyView = new EmptyView(context);
        content.addView(emptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout footer = new LinearLayout(context);
        bubbleView = new TextView(context);
        bubbleView.setGravity(Gravity.CENTER);
        bubbleView.setTextColor(Color.DKGRAY);
        bubbleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.openDownloadFragment();
            }
        });
        downloadButton = new TextView(context);
        downloadButton.setGravity(Gravity.CENTER);
        downloadButton.setTextColor(Color.WHITE);
        downloadButton.setBackgroundColor(0xFF1E88E5);
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.download();
            }
        });
        footer.addView(bubbleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        footer.addView(downloadButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        root.addView(footer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.download_delete_view_height)));

        setBubbleCount(0);
        showLoading(true, false);
        return root;
    }

    @Override
    public void assembleToolbar() {
        mToolbar.setTitle(mPresenter.getTitle());
    }

    /** While loading only the loading text shows; after it, the list or (when empty) the empty view. */
    public void showLoading(boolean loading, boolean empty) {
        loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(!loading && empty ? View.VISIBLE : View.GONE);
        listView.setVisibility(!loading && !empty ? View.VISIBLE : View.GONE);
    }

    public void setSelections(List<T> data) {
        setAdapterData(data);
        showLoading(false, data == null || data.isEmpty());
        resetDownloadButton();
    }

    public void setAdapterData(List<T> data) {
        if (data == null) {
            return;
        }
        adapter = new DownloadAdapter<T>(getActivity(), data);
        listView.setAdapter(adapter);
    }

    public void refreshAdapters() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        resetDownloadButton();
    }

    public void refresh() {
        refreshAdapters();
    }

    public void updateSelections() {
        refreshAdapters();
    }

    public void setBubbleCount(int count) {
        bubbleView.setText(getString(R.string.selections_downloading, count));
    }

    /** The button shows the checked count; the box is checked, unchecked or disabled (all done). */
    public void resetDownloadButton() {
        int count = mPresenter.getSelectCount();
        downloadButton.setText(getString(R.string.selections_download, count));
        downloadButton.setEnabled(count > 0);
        downloadButton.setAlpha(count > 0 ? 1f : 0.5f);
        selectAllBox.setState(mPresenter.getCheckedStatus(0));
    }
}
