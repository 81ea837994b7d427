/*
 * Account-change hooks passed to the Weibo login in WeiboShare.execute(); the after-change hook
 * always returns true.
 */
package com.torbedor.iReader.Platform.Share;

import com.torbedor.iReader.account.IAccountChangeCallback;
import com.torbedor.iReader.tools.StringUtil;

class WeiboAccountChangeListener implements IAccountChangeCallback {

    final WeiboShare owner;

    public WeiboAccountChangeListener(WeiboShare manager) {
        super();
        this.owner = manager;
    }

    @Override
    public boolean onBeforeAccountChange(String login_result,
                                         String third_login_result) {
        // True if login_result is blank, or if it is non-blank and equal to third_login_result;
        // e.g. ("a","a") gives true and ("a","b") gives false.
        return StringUtil.isBlank(login_result) || !StringUtil.isBlank(login_result)
                && login_result.equals(third_login_result);
    }

    @Override
    public boolean onAfterAccountChange(String login_result,
                                        String third_login_result) {
        return true;
    }
}
