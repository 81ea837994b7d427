/*
 * Runnable that sets the fragment's bind-phone preference summary to the bind-phone tip text and
 * leaves its title unchanged. It reads bindPhonePref when it runs, not when it is built.
 */
package com.torbedor.iReader.setting.ui;

import android.annotation.SuppressLint;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;

class BindPhoneTipUpdater implements Runnable {
    final FragmentSettingAccountSafe fragment;

    BindPhoneTipUpdater(FragmentSettingAccountSafe fragment) {
        this.fragment = fragment;
    }

    @SuppressLint("RtlHardcoded")
    @Override
    public void run() {
        String title = APP.getString(R.string.setting_bind_phone_tip);
        fragment.bindPhonePref.setSummary(title);
    }
}
