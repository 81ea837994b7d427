/*
 * Opens the account flow from the shelf. A user with complete info and an active session goes to
 * the online account page; anyone else gets the login activity.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.content.Intent;
import android.view.View;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.Entrance.OnlinePageLauncher;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.Login.ui.LoginActivity;
import com.torbedor.iReader.account.LoginEntrance;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.Util;

class ShelfLoginClickListener implements View.OnClickListener {
    final BookShelfFragment fragment;

    ShelfLoginClickListener(BookShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (Account.getInstance().isInfoComplete() && Account.getInstance().hasSession()) {
            // The login target is passed as the to=login query parameter, and the URL is built
            // without a signature.
            String url = URL.appendURLParamNoSign(URL.URL_ONLINE_ACCOUNT + "&to=login");
            OnlinePageLauncher.openOnlineInActivity(fragment.getActivity(), url, "");
        } else {
            Intent intent = new Intent(fragment.getActivity(), LoginActivity.class);
            intent.putExtra("LauncherBy", LoginEntrance.Person);
            // Request code 28672 identifies this login's result when it returns to the fragment.
            // The Person entrance is passed as the LauncherBy extra, and a custom slide transition
            // follows.
            fragment.startActivityForResult(intent, 28672);
            Util.overridePendingTransition(fragment.getActivity(), R.anim.push_left_in, R.anim.options_panel_out);
        }
    }
}
