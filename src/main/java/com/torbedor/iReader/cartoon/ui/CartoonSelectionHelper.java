/*
 * Keeps per-screen chapter selections in a static map keyed by edit keys such as the download and
 * chapter edit keys, and checks the network before work that needs it. All selection methods lock
 * the map, and getSelected returns the stored list itself, not a copy. checkNetworkThen reports
 * through NetworkCallback: no network, proceed at once, or an alert dialog whose checkbox
 * (CheckBoxToggleListener) turns later alerts off and whose footer (NetAlertFooterListener)
 * reports confirm or cancel.
 */
package com.torbedor.iReader.cartoon.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.cartoon.CartoonHelper;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class CartoonSelectionHelper {

    public static final String DOWNLOAD_EDIT_KEY = "Cartoon_Download_Edit";
    public static final String CHAPTER_EDIT_KEY = "Cartoon_Chapter_Edit";

    /**
     * Maps each edit key to its selected indexes; a key's list is created on the first add or set
     * and dropped by clearSelected.
     */
    private static final LinkedHashMap<String, ArrayList<Integer>> selectedIndexes = new LinkedHashMap<>();

    public static final boolean isSelected(String editKey, int index) {
        synchronized (selectedIndexes) {
            // An unknown key reads as not selected.
            return selectedIndexes.containsKey(editKey) ? selectedIndexes.get(editKey).contains(index) : false;
        }
    }

    public static final ArrayList<Integer> getSelected(String editKey) {
        synchronized (selectedIndexes) {
            // Returns null for a key never set; otherwise the caller gets the live list, and
            // changes made through it bypass the lock.
            return selectedIndexes.get(editKey);
        }
    }

    public static final void addSelected(String editKey, int index) {
        synchronized (selectedIndexes) {
            if (selectedIndexes.containsKey(editKey)) {
                // Duplicates are not checked: adding 5 twice leaves two entries, and
                // removeSelected then takes out only one.
                selectedIndexes.get(editKey).add(index);
            } else {
                ArrayList<Integer> selection = new ArrayList<>();
                selection.add(index);
                selectedIndexes.put(editKey, selection);
            }
        }
    }

    /**
     * The map keeps its own copy of the caller's indexes, so later changes to that list do not
     * show up here.
     */
    public static final void setSelected(String editKey, ArrayList<Integer> indexes) {
        synchronized (selectedIndexes) {
            ArrayList<Integer> copy = new ArrayList<Integer>(indexes);
            // Reuses the existing list when there is one, so lists obtained earlier through
            // getSelected see the new contents.
            ArrayList<Integer> selection = selectedIndexes.containsKey(editKey) ? selectedIndexes.get(editKey) : new ArrayList<Integer>();
            selection.clear();
            selection.addAll(copy);
            selectedIndexes.put(editKey, selection);
        }
    }

    public static final void removeSelected(String editKey, Integer chapterIndex) {
        synchronized (selectedIndexes) {
            if (selectedIndexes.containsKey(editKey)) {
                // chapterIndex is an Integer, so this removes by value, not by position: passing 3
                // removes the entry 3, not the fourth element.
                selectedIndexes.get(editKey).remove(chapterIndex);
            }
        }
    }

    public static final void clearSelected(String editKey) {
        synchronized (selectedIndexes) {
            selectedIndexes.remove(editKey);
        }
    }

    public interface NetworkCallback {
        public void onNoNetwork();

        public void onAlertShown();

        public void onProceed();

        public void onDialogConfirmed();

        public void onDialogCancelled();
    }

    public static final void checkNetworkThen(Activity context, int pendingResult, NetworkCallback callback) {
        int netType = DeviceInfor.getNetType(APP.getAppContext());
        if (netType == -1) {
            callback.onNoNetwork();
            return;
        }
        // Net type 3 or disabled alerts mean proceed without asking; any other connected type
        // shows the alert.
        if (netType == 3 || !CartoonHelper.isCartoonNetAlertEnable()) {
            callback.onProceed();
        } else {
            callback.onAlertShown();
            // onAlertShown has already been called even when no dialog can be shown because the
            // context is not an ActivityBase.
            if (context == null || !(context instanceof ActivityBase)) return;
            LayoutInflater inflater = LayoutInflater.from(context);
            ViewGroup content = (ViewGroup) inflater.inflate(R.layout.cartoon_window_net_alert, null);
            Util.applyAlertDialogCenterMargin(content);
            ((TextView) content.findViewById(R.id.delete_source_show)).setText(R.string.chapter_net_not_remind);
            ((CheckBox) content.findViewById(R.id.delete_source_checkbox)).setOnClickListener(new CheckBoxToggleListener());
            IDefaultFooterListener callbackListener = new NetAlertFooterListener(callback);
            ((ActivityBase) context).getAlertDialogController().setListenerResult(callbackListener);
            ((ActivityBase) context).getAlertDialogController().showDialog(context, content, "", pendingResult, false, false);
        }
    }
}
