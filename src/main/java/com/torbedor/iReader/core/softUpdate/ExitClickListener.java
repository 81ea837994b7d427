/*
 * Handles the update prompt's close button. A forced update (per SoftUpdateManager) first exits
 * the app. The dialog is then completed if it was opened by showForced, otherwise dismissed.
 */
package com.torbedor.iReader.core.softUpdate;

import android.view.View;

import com.torbedor.iReader.app.APP;

class ExitClickListener implements View.OnClickListener
{
    final SoftUpdateDialog owner;
    
    ExitClickListener(SoftUpdateDialog owner){
        this.owner=owner;
    }
    @Override
    public void onClick(View arg0)
    {
        if (SoftUpdateManager.isForceUpdate())
        {
            // 如果为强制更新 退出软件
            APP.onAppExit();
        }
        // 退出
        if (owner.forceExit)
        {
        	// 强制更新需要退出
        	owner.complete();
        }
        else
        {
        	owner.dismiss();
        }
    }
}
