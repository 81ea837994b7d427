/*
 * Receives the QQ login result started by QqShare.execute and decides whether to share, cancel or
 * report failure.
 */
package com.torbedor.iReader.Platform.Share;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.account.AuthListener;
import com.torbedor.iReader.app.APP;

class QqLoginCallback implements AuthListener {
    final QqShare owner;

    QqLoginCallback(QqShare owner) {
        this.owner = owner;
    }

    @Override
    public void onError() {
    }

    @Override
    public void onResult(boolean success, int type) {
        // isAvailable also refreshes the owner's small-screen flag before release runs. Not
        // authorised and failed: toast only. Authorised: cancel when the edit screen is shown,
        // otherwise share directly. Not authorised despite success: failure code 2.
        if(!this.owner.isAvailable() && !success) {
            APP.showToast(R.string.authorize_failure);
        } else if(this.owner.isAvailable()) {
            if(!this.owner.req.isHideEdit) {
                this.owner.cancel();
            } else {
                this.owner.release();
            }
        } else {
            this.owner.onShareFailure(2, this.owner.context.getString(R.string.authorize_failure));
        }

    }

    @Override
    public void onStart() {
    }
}
