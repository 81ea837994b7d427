/*
 * Handles the login prompt for the account-safety screen. When the user confirms with code 11, it
 * opens LoginActivity for result with request code 28672. It passes the launcher under the
 * "LauncherBy" extra and overrides the transition with push_bottom_in and options_panel_out. Any
 * other code does nothing.
 */
package com.torbedor.iReader.setting.ui;

import android.content.Intent;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.account.LoginEntrance;
import com.torbedor.iReader.account.Login.ui.LoginActivity;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

class LoginDialogListener implements IDefaultFooterListener {
    final FragmentSettingAccountSafe fragment;
    final LoginEntrance launcher;

    LoginDialogListener(FragmentSettingAccountSafe fragment, LoginEntrance launcher) {
        this.fragment = fragment;
        this.launcher = launcher;
    }

    @Override
    public void onEvent(int code, Object obj) {
        if (code != 1 && code == 11) {
            Intent intent = new Intent(fragment.getActivity(), LoginActivity.class);
            intent.putExtra("LauncherBy", launcher);
            fragment.getActivity().startActivityForResult(intent, 28672);
            Util.overridePendingTransition(fragment.getActivity(), R.anim.push_bottom_in, R.anim.options_panel_out);
        }
    }
}
