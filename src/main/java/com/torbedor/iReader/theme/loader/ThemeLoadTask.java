/*
 * Loads a skin package off the main thread and installs it into ThemeManager. startSkinLoad
 * executes it with the package path as its single parameter, and onPreExecute reports the start to
 * the callback. doInBackground builds a Resources over the package. onPostExecute, back on the
 * main thread, either swaps that Resources into the manager and saves the mode and path, or
 * reports the failure.
 */
package com.torbedor.iReader.theme.loader;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.AsyncTask;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.theme.listener.ThemeCallback;
import com.torbedor.iReader.tools.Util;

import java.io.File;
import java.lang.reflect.Method;

class ThemeLoadTask extends AsyncTask
{
    final ThemeManager manager ;
    final ThemeCallback callback;
    /**
     * Mode recorded in the manager only after a successful load.
     */
    final int mode;
    final String skinPath;
    ThemeLoadTask(ThemeManager themeManager, ThemeCallback themeListener, String skinPackagePath, int themeMode)
    {
        this.manager = themeManager ;
        callback = themeListener;
        skinPath = skinPackagePath;
        mode = themeMode;
    }

    @Override
    protected Object doInBackground(Object... params) {
        return loadSkinResources((String[])params);
    }

    @Override
    protected void onPostExecute(Object resources) {
        applyResources((Resources)resources);
    }

    @Override
    protected void onPreExecute() {
        if (callback != null)
        {
            callback.onLoadStart();
        }
    }

    /**
     * Returns null when there is not exactly one parameter, when the file is missing, on any
     * exception, or when theme_color reads as 0.
     */
    protected Resources loadSkinResources(String... params)
    {
        Resources resource = null;
        try
        {
            if(params.length != 1){
                return resource;
            }

            String path = params[0];
            String skinDir = PATH.getSkinDir();

            if(path.startsWith("asset://")){
                String assetpath = skinPath.substring("asset://".length());
                Util.copy(manager.context, assetpath, skinDir, assetpath);
                path = skinDir + assetpath;
            }
            manager.themePath = skinPath;

            File file = new File(path);
            if(file == null || !file.exists())
            {
                return resource;
            }
            // load the skin package through the hidden AssetManager#addAssetPath
            AssetManager assetManager = AssetManager.class.newInstance();
            Method method = assetManager.getClass().getMethod("addAssetPath", String.class);
            method.invoke(assetManager, path);
            Resources superRes = manager.context.getResources();
            // The new Resources uses the app's display metrics and configuration, so sizes and
            // qualifiers resolve as they do for the app's own resources.
            resource = new Resources(assetManager, superRes.getDisplayMetrics(), superRes.getConfiguration());

            // A skin is accepted only if it holds a theme_color (getColor throws when it has none).
            int color = ThemeResourceHelper.getColor(resource, R.color.theme_color);
            // A color that reads as 0 is rejected too.
            if(color==0){
                resource = null;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            resource = null;
        }
        return resource;
    }

    protected void applyResources(Resources resource) {
        // State is replaced only for a non-null result, so after a failed load the helper keeps
        // the previous resources and mode.
        if (resource != null)
        {
            manager.resources = resource;
            manager.resourceHelper.setSkipTheme(false);
            manager.resourceHelper.setResources(manager.resources);
            manager.resourceHelper.resolveColors();
            manager.themeMode = mode;
            if(callback != null){
                callback.onLoadSuccess();
            }

            // In color mode the saved color is reapplied, which also notifies listeners; other
            // modes notify listeners directly.
            if(manager.themeMode == ThemeManager.THEME_COLOR){
                manager.setThemeColor(SPHelperTemp.getInstance().getInt(ThemeManager.SP_THEME_COLOR,0));
            }else{
                manager.notifySkinUpdate(true);
            }
            // Mode and path are saved so that the ThemeManager constructor can restore this skin
            // at the next start.
            SPHelperTemp.getInstance().setInt(ThemeManager.SP_THEME_MODE,manager.themeMode);
            SPHelperTemp.getInstance().setString(ThemeManager.SP_THEME_PATH,manager.themePath);
        }
        else
        {
            if(callback != null){
                callback.onLoadFailed();
            }
        }
    }
}
