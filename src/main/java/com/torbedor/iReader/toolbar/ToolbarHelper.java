/*
 * Finds a ZYToolbar in an activity or view and remembers it with its IToolbar listener. It then
 * sets the toolbar up once through initToolbar, which binds the click forwarders and lets the
 * listener assemble the toolbar.
 */
package com.torbedor.iReader.toolbar;

import android.app.Activity;
import android.view.View;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.ui.activity.ActivityContainer;

public class ToolbarHelper
{
    protected ZYToolbar toolbar;

    IToolbar toolbarListener;

    private boolean initialized;

    public ZYToolbar getToolbarFromActivity(IToolbar iToolbar, Activity activity)
    {
        // Container activities get no toolbar from here.
        if (activity instanceof ActivityContainer)
        {
            return null;
        }
        // Only the first lookup stores the toolbar and listener; later calls return the cached
        // toolbar even when given a different listener.
        if (toolbar == null)
        {
            toolbarListener = iToolbar;
            toolbar = (ZYToolbar) activity.findViewById(R.id.toolbar_layout_id);
        }
        return toolbar;
    }

    public ZYToolbar getToolbarFromView(IToolbar iToolbar, View view)
    {
        if (toolbar == null)
        {
            toolbarListener = iToolbar;
            toolbar = (ZYToolbar) view.findViewById(R.id.toolbar_layout_id);
        }
        return toolbar;
    }

    public void initToolbar(boolean statusBarPadding)
    {
        // Needs a prior lookup that found a toolbar; the initialized flag makes repeat calls do
        // nothing.
        if (!initialized)
        {
            bindListeners();
            toolbar.setStatusBarPadding(statusBarPadding);
            toolbarListener.assembleToolbar();
            initialized = true;
        }
    }

    private void bindListeners()
    {
        toolbar.setOnMenuItemClickListener(new MenuItemClickListener(this));
        toolbar.setNavigationOnClickListener(new NavigationClickListener(this));
    }

}
