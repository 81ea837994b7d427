/*
 * Presenter for the main tab fragment. On creation it registers an AccountChangeCallback with the
 * account singleton, so a finished account switch refreshes the mine tab while the view is
 * attached.
 */
package com.torbedor.iReader.ui.presenter;

import android.os.Bundle;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.IAccountChangeCallback;
import com.torbedor.iReader.ui.fragment.MainTabFragment;

public class MainTabPresenter extends FragmentPresenter<MainTabFragment> {

    private IAccountChangeCallback accountCallback = new AccountChangeCallback(this);

    public MainTabPresenter(MainTabFragment view) {
        super(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Account.getInstance().addAccountChangeListener(accountCallback);
    }
}
