/*
 * Builds the views of a download management screen without adding them to any parent: a
 * RecyclerView for the list, a manage bar, a bottom delete bar and an empty view. The constructor
 * stores status and context before building the views, because the manage bar's edit mode depends
 * on status. The selection and mode flags are stored state with getters and setters for the
 * caller; nothing in this class reads them.
 */
package com.torbedor.iReader.batch.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.batch.ui.view.DeleteView;
import com.torbedor.iReader.batch.ui.view.EmptyView;
import com.torbedor.iReader.batch.ui.view.ManageView;

public class DownloadManageLayout {
    public static final String TAG = DownloadManageLayout.class.getSimpleName();
    public static final String DOWNLOADED_STATUS = "已下载";
    public static final String DOWNLOADING_STATUS = "下载中";
    private Context context;
    private DeleteView deleteView;
    private RecyclerView recyclerView;
    private String status;
    private ManageView manageView;
    private boolean manageMode = false;
    private boolean allSelected = false;
    private boolean deleteMode = false;
    private int selectedCount = 0;
    /**
     * Holds the adapter given to the constructor. setAdapter changes only the RecyclerView's
     * adapter, so getAdapter keeps returning this one.
     */
    private RecyclerView.Adapter adapter;
    private EmptyView emptyView;

    public EmptyView getEmptyView() {
        return emptyView;
    }

    public RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public ManageView getManageView() {
        return manageView;
    }

    public DownloadManageLayout(Context context, String status, RecyclerView.Adapter adapter) {
        this.status = status;
        this.context = context;
        // Must run after status and context are set, because the sub views read both.
        setupRecyclerView(adapter);
    }

    private void setupRecyclerView(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        recyclerView = new RecyclerView(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // The top margin equals the manage bar height, so the list starts below the bar when both
        // sit in the same FrameLayout.
        layoutParams.topMargin = context.getResources().getDimensionPixelSize(R.dimen.download_manage_view_height);
        recyclerView.setLayoutParams(layoutParams);

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        // With no item animator, change and removal notifications redraw rows at once.
        recyclerView.setItemAnimator(null);

        // Create the manage, delete and empty views
        setupSubViews();
    }

    private void setupSubViews() {
        // Create manage view
        manageView = new ManageView(context);
        ViewGroup.LayoutParams manageViewLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, context.getResources().getDimensionPixelSize(R.dimen.download_manage_view_height));
        manageView.setLayoutParams(manageViewLayoutParams);
        // Only the downloaded list turns on edit mode in the manage bar. A null or empty status
        // leaves the bar's default.
        if (!TextUtils.isEmpty(status))
            manageView.setEditMode(status.equals(DOWNLOADED_STATUS));
        // The manage bar's callbacks go only to a logger here.
        manageView.setListener(new ManageEventLogger(this));

        // Create delete view
        deleteView = new DeleteView(context);
        FrameLayout.LayoutParams deleteViewLayoutParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, context.getResources().getDimensionPixelSize(R.dimen.download_delete_view_height));
        // Gravity in FrameLayout params pins the delete bar to the bottom of a FrameLayout parent.
        // The bar stays hidden until the caller shows it.
        deleteViewLayoutParam.gravity = Gravity.BOTTOM;
        deleteView.setLayoutParams(deleteViewLayoutParam);
        deleteView.setVisibility(View.GONE);

        // Create empty view
        emptyView = new EmptyView(context);
        // The empty view starts hidden and gets no layout params here.
        emptyView.setVisibility(View.GONE);
    }

    public DeleteView getDeleteView() {
        return deleteView;
    }

    public int getSelectedCount() {
        return selectedCount;
    }

    public void setSelectedCount(int selectedCount) {
        this.selectedCount = selectedCount;
    }

    public boolean isManageMode() {
        return manageMode;
    }

    public void setManageMode(boolean manageMode) {
        this.manageMode = manageMode;
    }

    public boolean isAllSelected() {
        return allSelected;
    }

    public void setAllSelected(boolean allSelected) {
        this.allSelected = allSelected;
    }

    public boolean isDeleteMode() {
        return deleteMode;
    }

    public void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
    }
}
