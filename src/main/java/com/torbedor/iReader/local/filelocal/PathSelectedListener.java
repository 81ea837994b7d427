/*
 * Handles a pick from the storage path popup. It closes the popup and uses the chosen path, or the
 * book directory if the chosen path no longer exists. It then updates the fragment's storage
 * entry, root path and path label. An unreadable directory or an empty root resets the view to the
 * storage root and reloads the list. Otherwise the label shows the path relative to the root, and
 * that directory is scanned.
 */
package com.torbedor.iReader.local.filelocal;

import android.os.Environment;
import android.text.Html;

import com.torbedor.iReader.app.PATH;

import filebrowser.LocalPathPopup;

import java.io.File;

class PathSelectedListener implements LocalPathPopup.PathSelectListener {

    final LocalBookFragment fragment;
    /**
     * Popup that delivered the selection; onPathSelected dismisses it before making any path
     * checks.
     */
    final LocalPathPopup dialog;

    PathSelectedListener(LocalBookFragment fragment,
                         LocalPathPopup dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onPathSelected(LocalPathPopup.PathItem pathresult) {
        String s = null;

        dialog.dismiss();
        // A chosen path that no longer exists falls back to the book directory instead of stopping
        // the selection.
        if (new File(pathresult.path).exists()) {
            s = pathresult.path;
        } else {
            s = PATH.getBookDir();
        }
        fragment.storageEntry.displayPath = s;
        // Choosing the book directory, directly or through the fallback, sets the root to external
        // storage; any other path keeps the current rootPath, which may be empty.
        if (s.equals(PATH.getBookDir())) {
            fragment.rootPath = Environment.getExternalStorageDirectory().toString();
        }

        // Unreadable directory: the entry becomes the root marker File.separator with an empty
        // path and selected set, rootPath is cleared, and the list reloads instead of scanning.
        if (!LocalFileUtil.isReadableDir(s)) {
            fragment.storageEntry.displayName = File.separator;
            fragment.storageEntry.displayPath = "";
            fragment.storageEntry.selected = true;
            fragment.rootPath = "";
            // The label is the storage card name in grey (#666666) followed by the entry's display
            // name, parsed as HTML.
            fragment.pathView.setText(
                    Html.fromHtml(
                            String.format(
                                    (new StringBuilder(
                                            "<font color=#666666>"))
                                            .append(StorageEntry.storageCardLabel)
                                            .append("</font>")
                                            .toString())
                            + fragment.storageEntry.displayName));
            fragment.loadFileList();
            return;
        } else {

            // An empty rootPath leaves nothing to measure the relative path against, so this
            // branch repeats the same reset as the unreadable case.
            if ("".equalsIgnoreCase(fragment.rootPath)) {
                fragment.storageEntry.displayName = File.separator;
                fragment.storageEntry.displayPath = "";
                fragment.storageEntry.selected = true;
                fragment.rootPath = "";
                fragment.pathView.setText(
                        Html.fromHtml(
                                String.format(
                                        (new StringBuilder(
                                                "<font color=#666666>"))
                                                .append(StorageEntry.storageCardLabel)
                                                .append("</font>")
                                                .toString())
                                + fragment.storageEntry.displayName));
                fragment.loadFileList();
                return;
            } else {
                String RELA_PATH = LocalFileUtil.relativePath(fragment.rootPath, s);//根目录到当前位置的相对路径
                fragment.storageEntry.displayName = RELA_PATH;
                fragment.storageEntry.displayPath = s;
                // selected is false only here; both reset branches set it true to mark the root
                // entry.
                fragment.storageEntry.selected = false;
                fragment.pathView.setText(
                        Html.fromHtml(String.format(
                                (new StringBuilder(
                                        "<font color=#666666>"))
                                        .append(StorageEntry.storageCardLabel)
                                        .append("</font>")
                                        .toString())
                                + fragment.storageEntry.displayName));
                // scanCurrentDirectory is called with true only on this successful branch.
                fragment.scanCurrentDirectory(true);
                return;
            }
        }

    }
}
