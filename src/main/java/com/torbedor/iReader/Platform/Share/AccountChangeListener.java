/*
 * Account-change callback that QqShare passes to the QQ login flow; it checks each account switch
 * before it happens and accepts every completed change.
 */
package com.torbedor.iReader.Platform.Share;

import com.torbedor.iReader.account.IAccountChangeCallback;
import com.torbedor.iReader.tools.StringUtil;

class AccountChangeListener implements IAccountChangeCallback {
    final QqShare owner;

    AccountChangeListener(QqShare owner) {
        this.owner = owner;
    }

    @Override
    public boolean onAfterAccountChange(String before, String after) {
        return true;
    }

    @Override
    public boolean onBeforeAccountChange(String before, String after) {
        boolean allowed;
        // Reduces to: refuse when before is non-blank and differs from after; e.g. "a" to "b" is
        // refused, while "" to "b" and "a" to "a" are allowed.
        if(!StringUtil.isBlank(before) && (StringUtil.isBlank(before) || !before.equals(after))) {
            allowed = false;
        } else {
            allowed = true;
        }

        return allowed;
    }
}
