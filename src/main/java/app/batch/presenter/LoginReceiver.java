package app.batch.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered for "action_login": after a login the chapters the account owns are queried again.
 */
class LoginReceiver extends BroadcastReceiver {
    final SelectionPresenter presenter;

    LoginReceiver(SelectionPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (presenter.isViewAttached()) {
            presenter.fetchAssets();
        }
    }
}
