/*
 * Runs after the default eye-protection preference's view is bound. It sets that preference's
 * title colour to the accent colour read from the fragment's resources.
 */
package com.torbedor.iReader.setting.ui;

import com.vellelor.xincao.xdxssq.R;

class ProtectEyeColorListener implements PreferenceRightIcon.OnViewBoundListener {
    final FragmentSettingProtectEye fragment;

    ProtectEyeColorListener(FragmentSettingProtectEye fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onViewBound() {
        fragment.defaultPref.setTitleColor(fragment.getResources().getColor(R.color.colorAccent));
    }
}
