/*
 * Shows the download detail list in a RecyclerView with a manage bar and a delete footer, driven
 * by a DownloadDetailPresenter created in the constructor. The presenter pushes state back through
 * refreshList, setDeleteCount, showDeleteDialog and showEmptyAndFinish. showManageMode and
 * hideManageMode animate the visible rows and the footer into or out of edit mode, and the
 * listener classes finish the work when each animation ends. Deletion goes through handleMessage:
 * message 201 starts a DeleteChaptersThread for the chapters carried in the message, and message
 * 202 hides the progress dialog and asks the presenter to reload. Views are bound in
 * onViewCreated, and refreshList returns early until they exist.
 */
package com.torbedor.iReader.batch.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.batch.presenter.DownloadDetailPresenter;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.batch.adapter.DownloadDetailAdapter;
import com.torbedor.iReader.batch.model.DownloadData;
import com.torbedor.iReader.batch.ui.view.DeleteView;
import com.torbedor.iReader.batch.ui.view.EmptyView;
import com.torbedor.iReader.batch.ui.view.ManageView;
import com.torbedor.iReader.batch.ui.view.ThreeStateCheckBox;
import com.torbedor.iReader.cartoon.DeleteChaptersThread;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class DownloadDetailFragment extends BaseFragment<DownloadDetailPresenter> {
    public static final String fragmentTag = DownloadDetailFragment.class.getSimpleName();

    RecyclerView recyclerView;
    ManageView manageView;
    DeleteView deleteView;
    private EmptyView emptyView;
    DownloadDetailAdapter adapter;

    /**
     * Holds the most recent delete thread started by message 201; each new message replaces the
     * reference.
     */
    DeleteChaptersThread loadTask;

    public DownloadDetailFragment() {
        // The presenter is set in the constructor, so mPresenter already exists when toolbar and
        // view callbacks use it.
        setPresenter(new DownloadDetailPresenter(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_download_detail, container, false);
    }

    @Override
    public void assembleToolbar() {
        mToolbar.setTitle(mPresenter.getTitle());
        // Keeps the existing left, top and bottom padding and adds 50dp, converted to pixels, on
        // the right so the title stops short of that edge.
        mToolbar.setPadding(mToolbar.getPaddingLeft(), mToolbar.getPaddingTop(),
                mToolbar.getPaddingRight() + Util.dipToPixel(getActivity(), 50), mToolbar.getPaddingBottom());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_album_detail);
        manageView = (ManageView) view.findViewById(R.id.manage_view_album_detail);
        deleteView = (DeleteView) view.findViewById(R.id.delete_view);
        // Looked up through the fragment's own findViewById, unlike the three views above, which
        // come from the inflated view.
        emptyView = (EmptyView) findViewById(R.id.download_detail_empty_view);

        adapter = new DownloadDetailAdapter<>(getActivity(), mPresenter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

        // The manage bar starts in edit mode, while the delete footer stays hidden until
        // showManageMode slides it in.
        manageView.setEditMode(true);
        manageView.setManageListener(new DetailManageListener(this));
        deleteView.setVisibility(View.GONE);
        deleteView.setOnClickListener(new DeleteClickListener(this));
    }

    @Override
    public boolean onBackPress() {
        // When everything is selected, Back clears the selection, leaves edit mode, hides the
        // footer and consumes the event; otherwise the base class handles it.
        if (manageView.isAllSelected()) {
            manageView.toggleSelectAll();
            manageView.clearSelection();

            adapter.setEditMode(false);
            deleteView.setVisibility(View.GONE);
            return true;
        }

        return super.onBackPress();
    }

    final void showManageMode() {
        // Only rows currently laid out are animated. With no visible rows, both positions are
        // RecyclerView.NO_POSITION (-1), so the loop runs once with i = -1, gets a null view and
        // skips it.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        for (int i = firstVisiblePosition; i <= lastVisiblePosition; i++) {
            View view = layoutManager.findViewByPosition(i);
            if (view == null) {
                continue;
            }

            ThreeStateCheckBox checkBox = (ThreeStateCheckBox) view.findViewById(R.id.cb_download);
            LinearLayout contentView = (LinearLayout) view.findViewById(R.id.ll_download_content);
            checkBox.setVisibility(View.VISIBLE);
            // The checkbox is set to alpha 0 first so it does not flash at full opacity during its
            // 100 ms start delay.
            checkBox.setAlpha(0f);

            // The content slides right by the manage-view height dimension, making room for the
            // checkbox on the left.
            float dstPosition = getResources().getDimensionPixelSize(R.dimen.download_manage_view_height);
            ObjectAnimator contentSlideIn = ObjectAnimator.ofFloat(contentView, "translationX", 0f, dstPosition);
            ObjectAnimator checkBoxScaleX = ObjectAnimator.ofFloat(checkBox, "scaleX", 0f, 1f);
            ObjectAnimator checkBoxScaleY = ObjectAnimator.ofFloat(checkBox, "scaleY", 0f, 1f);
            ObjectAnimator checkBoxAlpha = ObjectAnimator.ofFloat(checkBox, "alpha", 0f, 1f);
            // setDuration on the set below forces every child to 200 ms, so the slide runs from 0
            // to 200 ms and the checkbox from 100 to 300 ms.
            checkBoxScaleX.setStartDelay(100);
            checkBoxScaleY.setStartDelay(100);
            checkBoxAlpha.setStartDelay(100);

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(contentSlideIn, checkBoxScaleX, checkBoxScaleY, checkBoxAlpha);
            animatorSet.setDuration(200);
            // The listener gets the row's position and the first visible position, so it can
            // relate this row to the range animated in this pass.
            animatorSet.addListener(new CheckBoxAnimatorListener(this, i, firstVisiblePosition, checkBox));
            animatorSet.start();
        }

        deleteView.setVisibility(View.VISIBLE);
        // The footer rises from 53dp below its resting place to 0 over 200 ms;
        // ShowFooterAnimatorListener runs when that ends.
        ObjectAnimator animator = ObjectAnimator.ofFloat(
                deleteView, "translationY",
                Util.dipToPixel(IreaderApplication.getInstance(), 53), 0);
        animator.setDuration(200);
        animator.addListener(new ShowFooterAnimatorListener(this));
        animator.start();
    }

    final void hideManageMode() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        for (int i = firstVisiblePosition; i <= lastVisiblePosition; i++) {
            View view = layoutManager.findViewByPosition(i);
            if (view == null) {
                continue;
            }

            ThreeStateCheckBox checkBox = (ThreeStateCheckBox) view.findViewById(R.id.cb_download);
            LinearLayout contentView = (LinearLayout) view.findViewById(R.id.ll_download_content);
            ObjectAnimator checkBoxScaleX = ObjectAnimator.ofFloat(checkBox, "scaleX", 1f, 0f);
            ObjectAnimator checkBoxScaleY = ObjectAnimator.ofFloat(checkBox, "scaleY", 1f, 0f);
            ObjectAnimator checkBoxAlpha = ObjectAnimator.ofFloat(checkBox, "alpha", 1f, 0f);

            float dstPosition = getResources().getDimensionPixelSize(R.dimen.download_manage_view_height);
            // This is the reverse of showManageMode: the content slides back to 0 while the
            // checkbox shrinks and fades, all with no start delay.
            ObjectAnimator contentSlideIn = ObjectAnimator.ofFloat(contentView, "translationX", dstPosition, 0);

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(checkBoxScaleX, checkBoxScaleY, checkBoxAlpha, contentSlideIn);
            animatorSet.setDuration(200);
            animatorSet.addListener(new RefreshAnimatorListener(this, i, firstVisiblePosition));
            animatorSet.start();
        }

        ObjectAnimator animator = ObjectAnimator.ofFloat(
                deleteView, "translationY", 0, Util.dipToPixel(IreaderApplication.getInstance(), 53));
        animator.setDuration(200).addListener(new HideFooterAnimatorListener(this));
        animator.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void refreshList(List<? extends DownloadData> list, int resId, String bookName) {
        if (deleteView == null || manageView == null) {
            return;
        }

        if (deleteView.getVisibility() == View.VISIBLE && manageView.isAllChecked()) {
            deleteView.updateDeleteCount(list.size());
        }

        // The adapter gets the all-checked flag so it can mark the new rows before it counts them.
        adapter.updateItems(list, manageView.isAllChecked());
        adapter.notifyDataSetChanged();
        deleteView.updateDeleteCount(adapter.getCheckedCount());

        // The counter is reset after it is read, so the next refresh counts from zero.
        adapter.resetCheckedCount();

        manageView.setChapterInfo(resId, bookName, mPresenter.getReqType());
    }

    public void onLoadError(Exception e) {
    }

    public void setManageEnabled(boolean isCheckedAll) {
        manageView.setCheckedAll(isCheckedAll);
    }

    public void setDeleteCount(int count) {
        // Negative counts are ignored, and the footer keeps its previous number.
        if (count >= 0) {
            deleteView.updateDeleteCount(count);
        }
    }

    public void showDeleteDialog(DownloadData bean) {
        // The dialog's delete listener gets this fragment and the bean, so it can act on that one
        // item.
        APP.showDialog(APP.getString(R.string.ask_tital), APP.getString(R.string.download_delete_items)
                , R.array.alert_btn_delete, new ItemDeleteListener(this, bean), null);
    }

    public void showEmptyAndFinish() {
        deleteView.setVisibility(View.GONE);
        manageView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        // The empty view is shown and then the fragment finishes at once.
        finish();
    }

    public void showDeleteProgress(boolean showProgress) {
        if (showProgress) {
            showProgressDialog(getString(R.string.message_delete_process));
        } else {
            hideProgressDialog();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean result = false;
        switch (msg.what) {
            // Message 201 swaps the delete progress dialog for a cancellable processing dialog,
            // then deletes the chapter list in msg.obj for the presenter's book on a background
            // thread.
            case 201:
                showDeleteProgress(false);

                APP.showProgressDialog(getString(R.string.dealing_tip), new DialogCancelListener(this), null);
                loadTask = new DeleteChaptersThread(mPresenter.getBookId(), (ArrayList) msg.obj);
                loadTask.start();
                result = true;
                break;
            // Message 202 closes the progress dialog and reloads the chapters so the list reflects
            // the deletion.
            case 202:
                hideProgressDialog();
                mPresenter.reloadChapters();
                result = true;
                break;
            default:
                break;
        }

        // Messages not handled here, 201 and 202 aside, go to the base class.
        return result || super.handleMessage(msg);
    }

}
