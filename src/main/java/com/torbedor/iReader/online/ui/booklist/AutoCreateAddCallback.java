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
            ActivityBookListCreater localActivityBookListCreater = this.parent.creater;
            String str1 = paramString;
            int i = this.position;
            localActivityBookListCreater.refreshFolderItem(str1, i);
        } else {
            String str2 = paramString;
            APP.showToast(str2);
        }
    }

    @Override
    public void onComplete() {
    }
}
