/*
 * Handles a tap on a whole auto-create row. When a network is present, it submits the row's name
 * as a book list and routes the result to AutoCreateAddCallback with the tapped position.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;

class AutoCreateItemClickListener
        implements AdapterView.OnItemClickListener {
    final ActivityBookListCreater creater;

    AutoCreateItemClickListener(ActivityBookListCreater creater) {
        this.creater = creater;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // -1 means no network is available
        if (Device.getNetType() == -1) {
            APP.showToast(R.string.tip_net_error);
        } else {
            // This relies on the folder list's adapter returning row names, as
            // AutoCreateAdapter.getItem does.
            String str1 = (String) ((BaseAdapter) this.creater.folderList.getAdapter()).getItem(position);
            // A null or empty name, such as the null returned past the end of the name array,
            // submits nothing.
            if (!TextUtils.isEmpty(str1)) {
                this.creater.submitBookList(str1, str1, true, new AutoCreateAddCallback(this, position));
            }
        }
    }
}
