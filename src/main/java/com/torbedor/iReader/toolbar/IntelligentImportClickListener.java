/*
 * Handles a tap on the intelligent-import item. It moves the popup from its first to its second
 * state, disabling this item and enabling the local-directory item, then forwards the tap to the
 * popup's listener.
 */
package com.torbedor.iReader.toolbar;

import android.view.View;

class IntelligentImportClickListener implements View.OnClickListener
{

    final ToolBarPop owner;

    IntelligentImportClickListener(ToolBarPop owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View v)
    {
        if (owner.isFirstState())
        {
            // 切换到二次状态
            owner.state = 16;
            owner.setItemsEnabled(false, true);
        }
        if (owner.listener != null)
        {
            owner.listener.onIntelligentImportClick(v);
        }
    }
}
