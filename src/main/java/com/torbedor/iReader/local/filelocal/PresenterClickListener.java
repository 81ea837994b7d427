/*
 * Click handler that asks the fragment's presenter to open its send list. The clicked view itself
 * is not consulted.
 */
package com.torbedor.iReader.local.filelocal;

import android.view.View;


class PresenterClickListener implements View.OnClickListener {
    final LocalBookFragment fragment;

    PresenterClickListener( LocalBookFragment localbookfragment ) {
        fragment = localbookfragment;
    }

    @Override
    public void onClick( View view ) {
        fragment.mPresenter.openSendList();
    }
}
