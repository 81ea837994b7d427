/*
 * Runs on the fragment's handler after index entries were added to the shelf. It closes the
 * progress dialog, shows a toast built from an HTML format string with the added count, and
 * refreshes whichever of the index, folder and search adapters exist. It then logs an "mu0104"
 * event. The "tg" value 0 marks this path, while the folder-list path logs 1.
 */
package com.torbedor.iReader.local.filelocal;

import android.support.v4.util.ArrayMap;
import android.text.Html;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;

class AddFileSuccessRunnable implements Runnable {
    final AddFileCallback outer;
    final int count;

    AddFileSuccessRunnable(AddFileCallback addfilecallback, int count) {
        outer = addfilecallback;
        this.count = count;
    }

    @Override
    public void run() {
        outer.fragment.progressHelper.dismissDialog();
        String format = APP.getString(R.string.file_tip_add2shelf);
        // The count fills the format's placeholder before Html.fromHtml parses the markup. For
        // example, 3 is substituted first and the resulting HTML is then rendered.
        APP.showToast(Html.fromHtml(String.format(format,
                new Object[] { Integer.valueOf(count) })));
        if (outer.fragment.indexAdapter != null) {
            outer.fragment.indexAdapter.notifyDataSetChanged();
        }
        if (outer.fragment.fileAdapter != null) {
            outer.fragment.fileAdapter.notifyDataSetChanged();
        }
        if (outer.fragment.searchAdapter != null) {
            outer.fragment.searchAdapter.notifyDataSetChanged();
        }
        ArrayMap<String, String> map = new ArrayMap<String, String>();
        map.put("set", String.valueOf(count));
        map.put("tg", String.valueOf(0));
        BEvent.event("mu0104", map);
    }
}
