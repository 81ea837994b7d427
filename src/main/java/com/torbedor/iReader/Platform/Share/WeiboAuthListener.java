/*
 * Handles the end of the Weibo authorization started by WeiboShare.execute(); onStart and onError
 * do nothing.
 */
package com.torbedor.iReader.Platform.Share;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.account.AuthListener;
import com.torbedor.iReader.app.APP;

class WeiboAuthListener implements AuthListener {

    final WeiboShare owner;

    public WeiboAuthListener(WeiboShare manager) {
        super();
        this.owner = manager;
    }

    @Override
    public void onStart() {
        // NO need
    }

    @Override
    public void onResult(boolean succ, int type) {
        // A failure without stored authorization shows a toast, and a success without it does
        // nothing. Once authorized, a request without isHideEdit goes to cancel(), and one with it
        // goes to release().
        if (!owner.isAvailable() && !succ) {
            APP.showToast(R.string.authorize_failure);
        } else if (owner.isAvailable()) {
            if (!owner.req.isHideEdit) {// 需要编辑
                owner.cancel();
            } else {
                owner.release();
            }
        }
    }

    @Override
    public void onError() {
        // NO need
    }

}
