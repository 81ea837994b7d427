/*
 * Runnable that switches the fragment's eye-protection switch off. It reads protectSwitch when it
 * runs, not when it is built.
 */
package com.torbedor.iReader.setting.ui;

class ProtectEyeOffFirstRunnable implements Runnable {
    final FragmentSettingProtectEye fragment;

    ProtectEyeOffFirstRunnable(FragmentSettingProtectEye fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.protectSwitch.setChecked(false);
    }
}
