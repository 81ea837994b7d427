/*
 * Tracks the progress and result of an account request for the account-safety screen. A progress
 * dialog shows when the request starts and is hidden when the result arrives. The result decides
 * whether the fragment's phoneBound flag is set.
 */
package com.torbedor.iReader.setting.ui;

import android.os.Bundle;
import android.text.TextUtils;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.account.LoginListener;
import com.torbedor.iReader.app.APP;

class AccountSafeLoginCallback implements LoginListener {
    final FragmentSettingAccountSafe fragment;

    AccountSafeLoginCallback(FragmentSettingAccountSafe fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStart() {
        APP.showProgressDialog(APP.getString(R.string.progressing));
    }

    @Override
    public void onResult(boolean isSucess, Bundle bundle) {
        APP.hideProgressDialog();
        String summary;
        // A success whose "phone" value is missing or empty still counts as not bound. It falls
        // back to the bind tip, the same as a failure does.
        if (isSucess) {
            summary = bundle.getString("phone");

            if (TextUtils.isEmpty(summary)) {
                fragment.phoneBound = false;
                summary = APP.getString(R.string.setting_bind_phone_tip);
            } else {
                fragment.phoneBound = true;
            }
        } else {
            fragment.phoneBound = false;
            summary = APP.getString(R.string.setting_bind_phone_tip);
        }

        // When a phone is bound, the number itself is shown as a toast. Otherwise the fragment is
        // asked to post a UI update, and the tip summary is not passed on from here.
        if (fragment.phoneBound) {
            fragment.showToast(summary);
        } else {
            fragment.postUiUpdate();
        }
    }
}
