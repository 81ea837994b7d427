package com.torbedor.iReader.online.ui.booklist;

import com.torbedor.iReader.app.APP;

/**
 * For codes 31213 to 31220 the tapped row is refreshed with the message; other codes are shown as
 * a toast.
 */
class AutoCreateAddCallback implements ActivityBookListCreater.CreateCallback {
    final AutoCreateItemClickListener parent;
    final int position;

    AutoCreateAddCallback(AutoCreateItemClickListener paramAutoCreateItemClickListener, int paramInt) {
        this.parent = paramAutoCreateItemClickListener;
        this.position = paramInt;
    }

    @Override
    public void onResult(int paramInt, String paramString) {
        if ((paramInt >= 31213) && (paramInt <= 31220)) {
            this.parent.creater.refreshFolderItem(paramString, this.position);
        } else {
            APP.showToast(paramString);
        }
    }

    @Override
    public void onComplete() {
    }
}
