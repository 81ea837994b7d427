/*
 * Routes clicks from a row's menu icon to the adapter, which opens its popup anchored at that
 * icon.
 */
package com.torbedor.iReader.ui.adapter;

import android.view.View;

import com.vellelor.xincao.xdxssq.R;

class MenuClickListener implements View.OnClickListener {
    final WifiSendListAdapter adapter;

    MenuClickListener(WifiSendListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // Views with any other id are ignored.
        switch (v.getId()) {
            case R.id.menu:
                adapter.showPopupMenu(v);
                break;
        }

    }
}
