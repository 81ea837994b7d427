/*
 * Reacts to status codes from CloudFragment. Code 0 does nothing. Codes 1 and 2 hide the progress
 * dialog and post work to the application handler: code 1 refreshes the current adapter, and code
 * 2 shows a success toast and leaves edit mode.
 */
package com.torbedor.iReader.cloud3.ui;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;

class CloudFragmentStatusListener implements CloudFragment.PageChangeListener {
    final CloudFragment fragment;

    CloudFragmentStatusListener(CloudFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageSelected(int index) {
        switch (index) {
            case 0:
                break;
            case 1:
                APP.hideProgressDialog();
                IreaderApplication.getInstance().getHandler().post(new NotifyDataChangedRunnable(this));
                break;
            case 2:
                APP.hideProgressDialog();
                APP.showToast(R.string.cloud_add_bookshelf_success);
                IreaderApplication.getInstance().getHandler().post(new RefreshBookListRunnable(this));
                break;
        }
    }
}
