/*
 * Runnable that opens a URL either through PageRouter or as a web page. URLs starting with page:
 * or plugin: go to PageRouter with a bundle carrying the startShelef flag. Any other URL,
 * including null, starts the web activity with needStartBookShelf as an extra.
 * OnlinePageLauncher.runPluginOrWebOnUiThread queues it on the UI thread.
 */
package com.torbedor.iReader.Entrance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.vellelor.iReader.ui.activity.ShowAdActivity;
import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.plugin.dync.PageRouter;
import com.torbedor.iReader.tools.Util;

final class PluginOrWebOpenTask
    implements Runnable
{

    final Activity activity;
    final boolean needStartBookShelf;
    final String url;

    PluginOrWebOpenTask(String url, boolean needStartBookShelf, Activity activity)
    {
        this.url = url;
        this.needStartBookShelf = needStartBookShelf;
        this.activity = activity;
    }

    @Override
    public void run()
    {
        // The null check comes first, so a null URL skips startsWith and falls through to the web
        // branch.
        if(url != null && (url.startsWith("page:") || url.startsWith("plugin:")))
        {
            Bundle bundle = new Bundle();
            bundle.putBoolean("startShelef", needStartBookShelf);
            // From the ad screen the page is opened for result with code -1 and slides in over an
            // unmoving ad screen (anim_none); from elsewhere PageRouter applies its own handling.
            if(activity instanceof ShowAdActivity)
            {
                PageRouter.openUrlForResult(activity, url, bundle, -1, true);
                Util.overridePendingTransition(activity, R.anim.push_left_in, R.anim.anim_none);
            } else
            {
                PageRouter.openUrl(activity, url, bundle);
            }
        } else
        {
            // The same book shelf flag travels here as an Intent extra named needStartBookShelf,
            // not in a bundle.
            Intent intent = new Intent(activity, OnlinePageLauncher.getWebActivityClass(url));
            intent.putExtra("url", url);
            intent.putExtra("needStartBookShelf", needStartBookShelf);
            activity.startActivity(intent);
            Util.setStartActivitTransition(activity);
        }
    }
}
