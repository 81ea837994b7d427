package com.torbedor.iReader.local.filelocal;

import filebrowser.LocalPathPopup;

/**
 * A folder picked in the path popup becomes the browsed folder.
 */
class PathSelectListener implements LocalPathPopup.PathSelectListener {
    final LocalBookFragment fragment;
    final LocalPathPopup popup;

    PathSelectListener(LocalBookFragment fragment, LocalPathPopup popup) {
        this.fragment = fragment;
        this.popup = popup;
    }

    @Override
    public void onPathSelected(LocalPathPopup.PathItem item) {
        popup.dismiss();
        if (item == null || item.path == null) {
            return;
        }
        fragment.storageEntry.displayPath = item.path;
        fragment.storageEntry.displayName = LocalFileUtil.relativePath(fragment.rootPath, item.path);
        fragment.storageEntry.selected = false;
        fragment.scanCurrentDirectory(false);
    }
}
