/*
 * Opens the user info page for the presenter's fragment through PageRouter, using
 * URL.URL_USER_INFO with no extra parameters, and does nothing once the fragment or its activity
 * is gone.
 */
package com.torbedor.iReader.setting.ui;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.plugin.dync.PageRouter;
import com.torbedor.iReader.tools.Util;

class UserInfoRunnable implements Runnable
{
    final SettingPresenter owner;

    UserInfoRunnable(SettingPresenter owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        if (owner.getView() != null && owner.getView().getActivity() != null)
        {
            String url = Util.pinUrlParam(URL.URL_USER_INFO, "");
            PageRouter.openUrl(owner.getView().getActivity(), url, null);
        }
    }
}
