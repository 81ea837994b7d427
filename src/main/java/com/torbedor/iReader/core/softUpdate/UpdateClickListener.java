package com.torbedor.iReader.core.softUpdate;

import android.view.View;

/**
 * Update button: starts the update, then closes the prompt in the way that matches how it was
 * opened.
 */
class UpdateClickListener implements View.OnClickListener
{
    final SoftUpdateDialog owner;
    
    UpdateClickListener(SoftUpdateDialog owner){
        
        
        this.owner=owner;
    }
    @Override
    public void onClick(View arg0)
    {
        // 更新
        SoftUpdateManager.handleUpdateClick(arg0.getContext());
        // 退出
        if (owner.forceExit)
        {
            // 强制更新需要退出
            owner.complete();
        }
        else
        {
            // Prompts opened through show are only dismissed; forced ones go through complete.
            owner.dismiss();
        }
        
    }
}
