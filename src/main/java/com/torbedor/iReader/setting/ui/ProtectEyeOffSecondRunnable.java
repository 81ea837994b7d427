/*
 * Runnable that unchecks the fragment's eye-protection switch. The protectSwitch field is read
 * when the runnable runs.
 */
package com.torbedor.iReader.setting.ui;

class ProtectEyeOffSecondRunnable implements Runnable {
    final FragmentSettingProtectEye fragment;

    ProtectEyeOffSecondRunnable(FragmentSettingProtectEye fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.protectSwitch.setChecked(false);
    }
}
