/*
 * Finishes a folder-tab add on the UI thread. It dismisses the progress dialog, toasts the added
 * count, and refreshes the folder, index and search adapters where they exist. It then logs
 * "mu0104" with "tg" set to 1, which tells this path apart from the index path, which sends 0.
 */
package com.torbedor.iReader.local.filelocal;

import android.support.v4.util.ArrayMap;
import android.text.Html;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;

class AddToShelfSuccessRunnable implements Runnable {
    final AddToShelfCallback outer;
    final int count;

    AddToShelfSuccessRunnable(AddToShelfCallback addtoshelfcallback, int count) {
        outer = addtoshelfcallback;
        this.count = count;
    }

    @Override
    public void run() {
        outer.fragment.progressHelper.dismissDialog();
        String format = APP.getString(R.string.file_tip_add2shelf);
        APP.showToast(Html.fromHtml(String.format(format,
                new Object[] { Integer.valueOf(count) })));
        if (outer.fragment.fileAdapter != null) {
            outer.fragment.fileAdapter.notifyDataSetChanged();
        }
        if (outer.fragment.indexAdapter != null) {
            outer.fragment.indexAdapter.notifyDataSetChanged();
        }
        if (outer.fragment.searchAdapter != null) {
            outer.fragment.searchAdapter.notifyDataSetChanged();
        }
        ArrayMap<String, String> map = new ArrayMap<String, String>();
        map.put("set", String.valueOf(count));
        map.put("tg", String.valueOf(1));
        BEvent.event("mu0104", map);
    }
}
