/*
 * Receives the result of the user-info request from DataSyncManager.refreshUserInfo and logs the
 * account out when a successful response carries errno 6; a failed request, another errno or a
 * missing one (read as -1) does nothing.
 */
package config;

import android.os.Bundle;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.LoginListener;

class LoginCallback implements LoginListener {

    final DataSyncManager manager;

    LoginCallback(DataSyncManager manager) {
        this.manager = manager;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResult(boolean failed, Bundle result) {
        try {
            if (!failed) {
                int errNo = result.getInt("errno", -1);
                if (errNo == 6)
                    Account.getInstance().logout();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
