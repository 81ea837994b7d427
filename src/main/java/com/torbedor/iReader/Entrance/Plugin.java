/*
 * Static launchers for the download-backed screens: fonts, skins, the plugin page and the download
 * list. An optional array of file paths is passed as the downloads extra for the target screen.
 * The PDF, office, TTS and dictionary launchers build that array themselves from
 * FileDownloadConfig paths, and all of them open ActivityPluginMain. Each applies the push-left
 * transition to APP's current activity rather than to the activity argument.
 */
package com.torbedor.iReader.Entrance;

import android.app.Activity;
import android.content.Intent;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.fileDownload.UI.ActivityAllFont;
import com.torbedor.iReader.fileDownload.UI.ActivityDownload;
import com.torbedor.iReader.fileDownload.UI.ActivityPluginMain;
import com.torbedor.iReader.fileDownload.UI.ActivitySkin;
import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import com.torbedor.iReader.tools.Util;

import config.DataSyncManager;

public class Plugin

{

    /**
     * i doubles as the request code: for example i = 7 starts the font page for result 7, while 0
     * starts it with no result. When called from the TXT reader, the reader's menu is hidden
     * first.
     */
    public static final void startFont(Activity activity, String strings[], int i)
    {
        if(activity != null)
        {
            if(activity instanceof Activity_BookBrowser_TXT)
                ((Activity_BookBrowser_TXT)activity).hideMenu();
            Intent intent = new Intent(activity, ActivityAllFont.class);
            if(strings != null)
                intent.putExtra("downloads", strings);
            if(i != 0)
                activity.startActivityForResult(intent, i);
            else
                activity.startActivity(intent);
            // Runs after the start call, on APP's current activity, which is assumed to be the
            // same screen as the caller.
            Util.overridePendingTransition(APP.getCurrActivity(), R.anim.push_left_in, R.anim.push_left_out);
        }
    }

    /**
     * Here i is sent as the skin_pos extra and is not a request code; the skin page always starts
     * without a result.
     */
    public static final void startSkin(Activity activity, String strings[], int i)
    {
        if(activity != null)
        {
            Intent intent = new Intent(activity, ActivitySkin.class);
            intent.putExtra("skin_pos", i);
            if(strings != null)
                intent.putExtra("downloads", strings);
            activity.startActivity(intent);
            Util.overridePendingTransition(APP.getCurrActivity(), R.anim.push_left_in, R.anim.push_left_out);
        }
    }

    /**
     * Leaves out the downloads extra when strings is null, so the plugin page opens with nothing
     * queued.
     */
    public static final void startPlugin(Activity activity, String strings[])
    {
        if(activity != null)
        {
            Intent intent = new Intent(activity, ActivityPluginMain.class);
            if(strings != null)
                intent.putExtra("downloads", strings);
            activity.startActivity(intent);
            Util.overridePendingTransition(APP.getCurrActivity(), R.anim.push_left_in, R.anim.push_left_out);
        }
    }

    /**
     * No null check here, unlike the other launchers; a null activity fails when the Intent is
     * started.
     */
    public static final void startDownload(Activity activity, String strings[])
    {
        Intent intent = new Intent(activity, ActivityDownload.class);
        if(strings != null)
            intent.putExtra("downloads", strings);
        activity.startActivity(intent);
        Util.overridePendingTransition(APP.getCurrActivity(), R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * Queues the PDF plugin download only when it is not installed or DataSyncManager reports a
     * PDF update. Otherwise the plugin page opens with no downloads extra.
     */
    public static final void startPluginPDF(Activity activity)
    {
        if(activity != null)
        {
            Intent intent = new Intent(activity, ActivityPluginMain.class);
            if(!PluginManager.isInstall("pluginwebdiff_pdf") || DataSyncManager.getInstance().isPdfUpdate())
            {
                String as[] = new String[1];
                as[0] = FileDownloadConfig.getDownloadFullPath("pluginwebdiff_pdf");
                intent.putExtra("downloads", as);
            }
            activity.startActivity(intent);
            Util.overridePendingTransition(APP.getCurrActivity(), R.anim.push_left_in, R.anim.push_left_out);
        }
    }

    /**
     * Always queues the office plugin's download path, without checking whether it is already
     * installed.
     */
    public static final void startPluginOffice(Activity activity)
    {
        if(activity != null)
        {
            Intent intent = new Intent(activity, ActivityPluginMain.class);
            String as[] = new String[1];
            as[0] = FileDownloadConfig.getDownloadFullPath("plugin_office");
            intent.putExtra("downloads", as);
            activity.startActivity(intent);
            Util.overridePendingTransition(APP.getCurrActivity(), R.anim.push_left_in, R.anim.push_left_out);
        }
    }

    /**
     * Always queues the TTS plugin's download path, whatever the install state.
     */
    public static final void startPluginTTS(Activity activity)
    {
        if(activity != null)
        {
            Intent intent = new Intent(activity, ActivityPluginMain.class);
            String as[] = new String[1];
            as[0] = FileDownloadConfig.getDownloadFullPath("plugin_tts");
            intent.putExtra("downloads", as);
            activity.startActivity(intent);
            Util.overridePendingTransition(APP.getCurrActivity(), R.anim.push_left_in, R.anim.push_left_out);
        }
    }

    /**
     * Always queues the plugin_dict2 download path, whatever the install state.
     */
    public static final void startPluginDICT(Activity activity)
    {
        if(activity != null)
        {
            Intent intent = new Intent(activity, ActivityPluginMain.class);
            String as[] = new String[1];
            as[0] = FileDownloadConfig.getDownloadFullPath("plugin_dict2");
            intent.putExtra("downloads", as);
            activity.startActivity(intent);
            Util.overridePendingTransition(APP.getCurrActivity(), R.anim.push_left_in, R.anim.push_left_out);
        }
    }
}
