/*
 * Runnable that sets the fragment's bind-phone preference title to the bind-phone label and its
 * summary to the string given at construction. The summary therefore shows the value known when
 * the runnable was created.
 */
package com.torbedor.iReader.setting.ui;

import android.annotation.SuppressLint;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;

class BindPhoneTitleUpdater implements Runnable {
    final FragmentSettingAccountSafe fragment;
    final String summary;

    BindPhoneTitleUpdater(FragmentSettingAccountSafe fragment, String summary) {
        this.fragment = fragment;
        this.summary = summary;
    }

    @SuppressLint("RtlHardcoded")
    @Override
    public void run() {
        fragment.bindPhonePref.setTitle(APP.getString(R.string.setting_bind_phone));
        fragment.bindPhonePref.setSummary(summary);
    }
}
