/*
 * Shows the upload transfer list: a recycler view of LocalFileItem rows, or an empty view when
 * there are none, plus a toolbar item for clearing the list. setItems switches between the two
 * views and creates the adapter once, while updateProgress and updateStatus change single rows in
 * place by finding the visible row whose tag is that item. The presenter is made in the
 * constructor and is also handed to the adapter; showAlert and showClearDialog raise the confirm
 * and clear dialogs with their own listeners.
 */
package com.torbedor.iReader.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.batch.ui.view.EmptyView;
import com.torbedor.iReader.batch.ui.view.UploadStatusView;
import com.torbedor.iReader.local.fileindex.LocalFileItem;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.adapter.WifiSendListAdapter;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.WifiSendListPresenter;
import com.torbedor.iReader.ui.view.widget.dialog.AlertDialogController;

import java.util.List;

public class WifiSendlistFragment extends BaseFragment<WifiSendListPresenter> {

    private RecyclerView recyclerView;
    private EmptyView emptyView;
    private WifiSendListAdapter adapter;

    public WifiSendlistFragment() {
        setPresenter(new WifiSendListPresenter(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wifi_sendlist, null);
        recyclerView = (RecyclerView) view.findViewById(R.id.wifi_send_recycle);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        emptyView = ((EmptyView) view.findViewById(R.id.wifi_send_empty));
        // This view is what appears whenever setItems gets a null or empty list.
        emptyView.setText("暂无上传内容");
        return view;
    }


    @Override
    protected void initToolbar(View view) {
        super.initToolbar(view);
        mToolbar.setTitle("传输列表");
        mToolbar.inflateMenu(R.menu.menu_wifi_sendlist);
        // setItems later enables or disables this item according to whether there are items.
        mToolbar.getMenu().findItem(R.id.menu_wifisend_id).setOnMenuItemClickListener(new ClearUploadListClickListener(this));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Rows that are off screen or have no progress view are skipped. The text is extraSize then
     * extra, each passed through Util.getFileSizeFormatStr and joined by a slash.
     */
    public void updateProgress(LocalFileItem cacheFile) {
        View itemView = findItemView(cacheFile);
        if (itemView == null) {
            return;
        }

        if (itemView.findViewById(R.id.progress) == null) {
            return;
        }

        String progress = String.format("%s/%s",
                Util.getFileSizeFormatStr(cacheFile.extraSize),
                Util.getFileSizeFormatStr(cacheFile.extra));

        ((TextView) itemView.findViewById(R.id.progress)).setText(progress);
    }


    /**
     * Reads cacheFile.position as the upload state and sets the status view from it; 4 and 5 get
     * their own progress text, and every other value, 0 included, shows the waiting text.
     */
    public void updateStatus(LocalFileItem cacheFile) {
        View itemView = findItemView(cacheFile);
        if (itemView == null) {
            return;
        }

        if (itemView.findViewById(R.id.status) != null) {
            ((UploadStatusView) itemView.findViewById(R.id.status)).setStatus(cacheFile.position);
        }

        if (itemView.findViewById(R.id.progress) != null) {
            TextView textView = ((TextView) itemView.findViewById(R.id.progress));
            switch (cacheFile.position) {
                case 4:
                    textView.setText("传输失败");
                    break;
                case 5:
                    textView.setText("传输成功");
                    break;
                default:
                    textView.setText("等待传输");
                    break;
            }

        }

    }

    /**
     * The clear item is enabled only for a non-empty list.
     */
    public void setItems(List<LocalFileItem> items) {
        if (mToolbar.getMenu() != null
                && mToolbar.getMenu().findItem(R.id.menu_wifisend_id) != null) {
            mToolbar.getMenu().findItem(R.id.menu_wifisend_id).setEnabled(items != null && items.size() > 0);
        }
        // On an empty list the rows are hidden, but an existing adapter is still notified.
        if (items == null || items.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            return;
        }

        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);

        // The adapter is created and given items only on the first non-empty call; later calls
        // only call notifyDataSetChanged and do not pass the new list.
        if (adapter == null) {
            adapter = new WifiSendListAdapter(getActivity(), mPresenter);
            adapter.setItems(items);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Tags are compared by reference, so a row's tag must be the very same LocalFileItem instance.
     * Returns null before the view exists or when no visible row matches.
     */
    private View findItemView(LocalFileItem cacheFile) {
        if (recyclerView != null) {
            for (int i = 0; i < recyclerView.getChildCount(); i++) {
                View child = recyclerView.getChildAt(i);
                if (child.getTag() == cacheFile) {
                    return child;
                }
            }
        }
        return null;
    }


    /**
     * The host activity must be an ActivityBase; with no controller no dialog is shown, and the
     * answer goes to WifiSendlistConfirmListener.
     */
    public void showAlert(String message) {
        String title = getResources().getString(R.string.ask_tital);
        AlertDialogController controller =
                ((ActivityBase) getActivity()).getAlertDialogController();
        if (controller != null) {
            controller.showDialog(getActivity(), message, title, R.array.shelf_sync_tip, false);
            controller.setListenerResult(new WifiSendlistConfirmListener(this));
        }
    }

    /**
     * Button labels come from alert_btn_d, choices go to WifiSendlistCancelListener, and null is
     * passed as the last argument.
     */
    final void showClearDialog() {
        APP.showDialog(getResources().getString(R.string.wifi_client_upload_clear_title),
                getResources().getString(R.string.wifi_client_upload_clear_content),
                R.array.alert_btn_d, new WifiSendlistCancelListener(this), null);
    }
}
