/*
 * Applies a finished scan on the fragment's handler. It passes the items to the presenter and the
 * index adapter, shows either the empty view or the list, and appends a total footer for Wi-Fi
 * sessions. It then hides the loading view, scrolls to the top and applies the stored sort to the
 * index list. The tab refresh and the bottom bar update run only while tabIndex is 0.
 */
package com.torbedor.iReader.local.filelocal;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;

import java.util.ArrayList;

class FileListUpdateTask implements Runnable {
    final ArrayList files;
    final FileLoadCallback owner;

    FileListUpdateTask(FileLoadCallback callback, ArrayList arraylist) {
        owner = callback;
        files = arraylist;
    }

    @Override
    public void run() {//更新adapter
        owner.fragment.mPresenter.addFiles(files);
        // fileItems must be assigned before the emptiness check below, because that check reads
        // the field rather than the local list.
        owner.fragment.fileItems = files;
        owner.fragment.indexAdapter.setItems(owner.fragment.fileItems);//设置文件

        if (owner.fragment.fileItems == null || owner.fragment.fileItems.size() == 0) {//是否加载显示为空的视图
            owner.fragment.showInitialEmptyView();
            owner.fragment.indexListView.setVisibility(View.INVISIBLE);
        } else {
            owner.fragment.notResultView.setVisibility(View.INVISIBLE);
            owner.fragment.indexListView.setVisibility(View.VISIBLE);
            if (owner.fragment.mPresenter.isFromWifi() && owner.fragment.getActivity() != null) {//底部的总数统计
                View footer = LayoutInflater.from(owner.fragment.getActivity()).inflate(R.layout.file_browser_list_footer, null);
                TextView num = (TextView) footer.findViewById(R.id.wifi_client_search_num);
                num.setText(String.format("\u5171%s\u9879", owner.fragment.countSelectable()));//设置总条数
                owner.fragment.indexListView.addFooterView(footer);//加底部
            }
        }
        owner.fragment.loadingView.setVisibility(View.INVISIBLE);
        if (owner.fragment.tabIndex == 0) {
            owner.fragment.refreshTab();
        }
        owner.fragment.indexListView.setSelection(0);//滚动到顶部

        // Sort codes match SortOptionListener (1 time, 2 name, 3 size); the stored type, with 1 as
        // the default argument, is passed to dampDelta.
        int sortType = owner.fragment.mPresenter.getSortType(1);//默认时间
        owner.fragment.indexListView.dampDelta(sortType);//设置排序
        if (owner.fragment.tabIndex == 0) {
            owner.fragment.updateBottomBar();
        }

    }
}
