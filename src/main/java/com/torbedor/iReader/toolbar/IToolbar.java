package com.torbedor.iReader.toolbar;

import android.view.MenuItem;
import android.view.View;

/**
 * A screen that owns a ZYToolbar: ToolbarHelper asks it to fill the toolbar and passes it the
 * menu and navigation clicks.
 */
public interface IToolbar {
    void assembleToolbar();

    boolean onToolMenuItemClick(MenuItem menuItem);

    void onNavigationClick(View view);
}
