/*
 * Holds the process-wide theme state: the mode bits, the Resources used for theme lookups and the
 * registered listeners. The constructor reads the saved mode and path from SPHelperTemp and starts
 * a skin load with ResetThemeCallback, so that a failed restore falls back to the default theme.
 * setThemeMode either starts a ThemeLoadTask, which later fills resources and mode, or switches
 * back to the app's own resources at once. A successful switch ends with listeners being notified,
 * and the getters forward to ThemeResourceHelper.
 */
package com.torbedor.iReader.theme.loader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.theme.listener.OnThemeChangedListener;
import com.torbedor.iReader.theme.listener.ThemeCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ThemeManager
{
    @SuppressLint("StaticFieldLeak")
    private static ThemeManager sInstance;
    private static Object       sLock        = new Object();
    /**
     * Created on the first attach and held weakly; removeListener prunes cleared references along
     * with the listener.
     */
    private List<WeakReference<OnThemeChangedListener>> listeners;
    Context context = IreaderApplication.getInstance();
    Resources resources;
    int       themeMode;
    String themePath;
    /**
     * Helper behind every resource getter; its Resources are replaced on each successful mode
     * switch.
     */
    ThemeResourceHelper resourceHelper = new ThemeResourceHelper(IreaderApplication.getInstance());

    public static final String SP_THEME_MODE  = "themeMode";
    public static final String SP_THEME_PATH  = "themePath";
    public static final String SP_THEME_COLOR = "themeColor";

    /**
     * default theme
     **/
    public static final int THEME_DEFAULT = 0x00;
    /**
     * color theme
     **/
    public static final int THEME_COLOR   = 0x01;
    /**
     * night theme
     **/
    public static final int THEME_NIGHT   = 0x02;
    /**
     * skin theme
     **/
    public static final int THEME_SKIN    = 0x04;

    public boolean isDefaultTheme()
    {
        return  themeMode == THEME_DEFAULT;
    }

    private ThemeManager()
    {
        //获取themeMode参数
        int mode = SPHelperTemp.getInstance().getInt(SP_THEME_MODE, THEME_DEFAULT);
        //恢复上次保存的皮肤
        if(mode != THEME_DEFAULT)
        {
            // Runs during the first getInstance call; the load is asynchronous, so mode and
            // resources keep their defaults until ThemeLoadTask finishes.
            setThemeMode(mode, SPHelperTemp.getInstance().getString(SP_THEME_PATH, null),new ResetThemeCallback(this));
        }
    }

    /**
     * get the instance of ThemeManager
     *
     * @return the instance of ThemeManager
     */
    public static ThemeManager getInstance()
    {
        // Created lazily under sLock, with the null check repeated inside the lock so that only
        // one instance is built.
        if(sInstance == null)
        {
            synchronized(sLock)
            {
                if(sInstance == null)
                {
                    sInstance = new ThemeManager();
                }
            }
        }
        return sInstance;
    }

    @Deprecated
    public boolean isDarkTheme()
    {
        // Counts the default mode as dark as well as night.
        return themeMode == THEME_DEFAULT || themeMode == THEME_NIGHT;
    }

    public Resources getResources()
    {
        return resources;
    }

    /**
     * 切换皮肤
     *
     * @param themeMode   ThemeManager#THEME_DEFAULT  ThemeManager#THEME_COLOR or   ThemeManager#THEME_NIGHT or  ThemeManager#THEME_SKIN
     * @param skinPackage 皮肤所在路径
     * @param callback    用于回调
     */
    public void setThemeMode(int themeMode, String skinPackage, ThemeCallback callback)
    {

        // COLOR and NIGHT reload only when the mode changes; SKIN always reloads, so a different
        // package under the same mode is loaded. In these cases the state changes later, in
        // ThemeLoadTask.
        switch (themeMode)
        {
            case THEME_COLOR:
            case THEME_NIGHT:
                if(themeMode != this.themeMode)
                {
                    startSkinLoad(skinPackage, themeMode, callback);
                }
                break;
            case THEME_SKIN:
                startSkinLoad(skinPackage, themeMode, callback);
                break;
            // THEME_DEFAULT reports success and then falls through to default, as does any other
            // value, such as a combined mask 0x06. That branch returns without notifying if the
            // mode is unchanged; otherwise it switches to the app's resources, stores the mode,
            // notifies listeners and saves the mode.
            case THEME_DEFAULT:
                if(callback != null)
                {
                    callback.onLoadSuccess();
                }
            default:
                if(themeMode == this.themeMode)
                {
                    return;
                }
                resourceHelper.setSkipTheme(true);
                resources = context.getResources();
                resourceHelper.setResources(resources);
                resourceHelper.resolveColors();
                this.themeMode = themeMode;
                notifySkinUpdate(true);
                SPHelperTemp.getInstance().setInt(SP_THEME_MODE, this.themeMode);
                break;
        }
    }

    public int getThemeMode()
    {
        return themeMode;
    }

    private void startSkinLoad(String skinPkgPath, int type, ThemeCallback themeListener)
    {
        // A fresh task is made for each load because an AsyncTask can be executed only once.
        new ThemeLoadTask(this, themeListener, skinPkgPath, type).execute(new String[]{skinPkgPath});
    }

    /**
     * 通知皮肤更新
     */
    public void notifySkinUpdate(boolean firstResume)
    {
        // Does nothing before the first attach; calls each live listener in registration order.
        if(listeners != null)
        {
            for(WeakReference<OnThemeChangedListener> observerWeakReference : listeners)
            {
                if(observerWeakReference != null && observerWeakReference.get() != null)
                {
                    observerWeakReference.get().onThemeChanged(firstResume);
                }
            }
        }
    }

    /**
     * 注册观察者
     *
     * @param listener
     */
    public void attach(OnThemeChangedListener listener)
    {
        if (listeners == null)
        {
            listeners = new ArrayList<>();
        }

        // Repeated attaches of the same object are ignored, compared by identity.
        if (!isListenerAttached(listener))
        {
            listeners.add(new WeakReference<OnThemeChangedListener>(listener));
        }
    }

    private boolean isListenerAttached(OnThemeChangedListener listener)
    {
        for (WeakReference<OnThemeChangedListener> observer : listeners)
        {
            if (observer != null && observer.get() == listener)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Walks backwards so that removing index i does not shift entries still to be visited; cleared
     * references are removed along with the given listener.
     */
    private void removeListener(OnThemeChangedListener listener)
    {
        //listeners is not null here, detach checks it first
        for (int i = listeners.size() - 1; i >= 0; i--)
        {
            WeakReference<OnThemeChangedListener> observerWeakReference = listeners.get(i);
            if (observerWeakReference == null || observerWeakReference.get() == null || observerWeakReference.get() == listener)
            {
                listeners.remove(i);
            }
        }
    }

    public void detach(OnThemeChangedListener listener)
    {
        // A listener that was never attached makes this a no-op.
        if (listeners == null || !isListenerAttached(listener))
        {
            return;
        }
        removeListener(listener);
    }

    public void setThemeColorId(int... ids)
    {
        resourceHelper.registerResourceIds(ids);
    }

    /**
     * Notifies with false, unlike the mode switches, and saves the color, which ThemeLoadTask
     * reapplies after a color-mode load.
     */
    public void setThemeColor(int color)
    {
        resourceHelper.setDefaultColor(color);
        notifySkinUpdate(false);
        SPHelperTemp.getInstance().setInt(SP_THEME_COLOR, color);
    }

    /**
     * Like the getters below, forwards to resourceHelper, so the value comes from the Resources
     * installed by the last successful switch.
     */
    public int getColor(int id)
    {
        return resourceHelper.getColor(id);
    }


    public String getString(int id)
    {
        return resourceHelper.getString(id);
    }

    public ColorStateList getColorStateList(int id)
    {
        return resourceHelper.getColorStateList(id);
    }

    public Drawable getDrawable(int id)
    {
        return getDrawable(id, false);
    }

    public Drawable getDrawable(int id, boolean cache)
    {
        return resourceHelper.getDrawable(id, cache);
    }

    public int getDimensionPixelSize(int id)
    {
        return resourceHelper.getDimensionPixelSize(id);
    }

    /**
     * Looks the name up through the helper rather than through the app's Resources.
     */
    public int getIdentifier(String name, String defType)
    {
        return resourceHelper.findResourceId(name, defType);
    }

    public int getInteger(int id)
    {
        return resourceHelper.getInteger(id);
    }

    public boolean getBoolean(int id)
    {
        return resourceHelper.getBoolean(id);
    }

}
