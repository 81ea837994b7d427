/*
 * Shows a list dialog built from Aliquot entries and sends taps back to a ListenerSlideText. The
 * shorter build overloads fill in defaults, such as an empty title and a 20dp padding, and all of
 * them end in the six-argument build. That build turns the list into an id-to-text map, attaches a
 * ContextMenuClickListener over the same list and shows the dialog. dismiss closes whichever
 * dialog the latest build created.
 */
package com.torbedor.iReader.ui.extension.dialog;

import android.content.Context;
import android.support.v7.app.AlertDialog;

import com.torbedor.iReader.View.box.Aliquot;
import com.torbedor.iReader.View.box.listener.ListenerSlideText;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.dialog.helper.ListDialogHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class ZYContextMenu {
    private AlertDialog dialog;
    private Context context;

    public ZYContextMenu(Context context) {
        this.context = context;
    }

    public void build(ArrayList<Aliquot> po, int widge, int selectId, ListenerSlideText slideText) {
        build("", po, widge, selectId, slideText);
    }

    public void build(ArrayList<Aliquot> po, int selectId, ListenerSlideText slideText) {
        build("", po, selectId, 0, slideText);
    }

    public void build(String title, ArrayList<Aliquot> po, int widge, int selectId,
                      ListenerSlideText slideText) {
        build(title, po, widge, selectId, Util.dipToPixel(APP.getAppContext(), 20), slideText);
    }

    public void build(String title, ArrayList<Aliquot> po, int widge, int selectId, int padding,
                      ListenerSlideText slideText) {
        // A null list shows nothing and keeps any earlier dialog reference.
        if (po != null) {
            // LinkedHashMap keeps list order so dialog rows line up with list positions in the
            // click listener. A repeated mAliquotId replaces the earlier text but keeps the first
            // slot, which leaves fewer rows than list entries.
            Map<Integer, String> map = new LinkedHashMap<Integer, String>();
            for (int i = 0; i < po.size(); i++) {
                map.put(po.get(i).mAliquotId, po.get(i).mContent);
            }

            ContextMenuClickListener clickListener = new ContextMenuClickListener(this, slideText, po);
            ListDialogHelper helper = new ListDialogHelper(context, map);
            dialog = helper.buildDialogSys(context, clickListener, null);
            dialog.show();
        }
    }

    public void dismiss() {
        // Covers calls made before any build and calls made after the dialog has already closed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
