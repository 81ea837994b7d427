/*
 * Wraps the host resources so that a fixed set of resource ids is read from a skin package loaded
 * from a file, with a fallback to the host's own value on any failure. The skin resources are
 * created lazily, on the first lookup of a listed id or a skin lookup, from the reader skin named
 * in the general config. If that file is missing, the config is switched to the default skin. A
 * host id is mapped to a skin id by resource name: the host name is looked up, its package is
 * replaced with a fixed one, and the result is resolved in the skin package.
 */
package com.torbedor.iReader.plugin;

import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.theme.ITheme;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.HashSet;

public class SkinResources extends Resources
{
    // resource ids that are looked up in the skin package first
    private static HashSet<Integer> skinResourceIds = new HashSet<Integer>();
    /**
     * Only these ids are redirected; adding an id twice, as with bookshelf_book_shop_arrow, leaves
     * one entry.
     */
    static
    {
        skinResourceIds.add(R.drawable.bookshelf__folder_item_view__background);
        skinResourceIds.add(R.drawable.bookshelf_header_logo);
        skinResourceIds.add(R.drawable.bookshelf_header_shadow);
        skinResourceIds.add(R.drawable.bookshelf_menu_open);
        skinResourceIds.add(R.drawable.bookshelf_sidebar_icon);
        skinResourceIds.add(R.drawable.cover_default_new);
        skinResourceIds.add(R.drawable.cover_net);
        skinResourceIds.add(R.dimen.bookshelf_dock_yoffset);
        skinResourceIds.add(R.color.bookshelf__header_view__text_color_normal);
        skinResourceIds.add(R.drawable.bookshelf_search_icon);
        skinResourceIds.add(R.drawable.bksh_head_recommend_default);
        skinResourceIds.add(R.drawable.recommend_adv_default_background);
        skinResourceIds.add(R.color.book_shelf_head_loading_color);
        skinResourceIds.add(R.drawable.bookshelf_book_shop_arrow);
        skinResourceIds.add(R.drawable.bookshelf_book_shop_arrow);
        skinResourceIds.add(R.drawable.bookshelf_sort_icon);
        skinResourceIds.add(R.drawable.sign_readcake_unsign);
    }

    private String skinPath;

    /**
     * Stays null until loadSkinResources runs, then is kept for the life of this instance; nothing
     * in this class clears it.
     */
    private Resources skinResources;

    public SkinResources(AssetManager assets, DisplayMetrics metrics, Configuration config, String skinPath)
    {
        super(assets, metrics, config);
        this.skinPath = null;
        this.skinResources = null;
        // skinPath is only returned by getSkinPath; loading reads the skin name from the config
        // instead.
        this.skinPath = skinPath;
    }

    public String getSkinPath()
    {
        return skinPath;
    }

    @Override
    public Drawable getDrawable(int id) throws NotFoundException
    {
        Drawable d = null;
        // Ids outside the set go straight to the host resources.
        if (!skinResourceIds.contains(id))
        {
            d = super.getDrawable(id);
        }
        else
        {
            if (id == 0)
            {
                d = null;
            }
            else
            {
                // Any exception from loading, name mapping or the skin lookup falls back to the
                // host drawable.
                try
                {
                    loadSkinResources();
                    d = skinResources.getDrawable(getSkinResourceId(id));
                }
                catch (Exception e)
                {                      
                    e.getMessage();
                    e.printStackTrace();
                    d = super.getDrawable(id);
                }
            }
        }
        return d;
    }

    /**
     * Looks up an identifier in the skin resources.
     * 
     * @return 0 if not found
     */
    public int getSkinIdentifier(String name, String defType, String defPackage)
    {
        // Returns 0 if the skin cannot load or has no such name.
        int id = 0;
        try
        {
            loadSkinResources();
            id = skinResources.getIdentifier(name, defType, defPackage);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * Gets a drawable from the skin resources by its skin id.
     * 
     * @return null if not found
     */
    public Drawable getSkinDrawable(int id) throws NotFoundException
    {
        Drawable d = null;
        // The id here is already a skin id, so it is not mapped. Failures are swallowed and give
        // null.
        if (id != 0)
        {
            try
            {
                loadSkinResources();
                d = skinResources.getDrawable(id);
            }
            catch (Exception e)
            {
            }
        }
        return d;
    }

    @Override
    public int getColor(int id) throws NotFoundException
    {
        int color = 0;
        if (!skinResourceIds.contains(id))
        {
            color = super.getColor(id);
        }
        else
        {
            // Same fallback as getDrawable: any failure returns the host color.
            try
            {
                loadSkinResources();
                int skinId = getSkinResourceId(id);
                color = skinResources.getColor(skinId);
            }
            catch (Exception e)
            {
                color = super.getColor(id);
            }
        }
        return color;
    }

    @Override
    public InputStream openRawResource(int id, TypedValue value) throws NotFoundException
    {
        InputStream is = null;
        if (!skinResourceIds.contains(id))
        {
            is = super.openRawResource(id, value);
        }
        else
        {
            // A failed skin open falls back to the host stream for the same id and value.
            try
            {
                loadSkinResources();
                is = skinResources.openRawResource(getSkinResourceId(id), value);
            }
            catch (Exception e)
            {
                is = super.openRawResource(id, value);
            }
        }
        return is;
    }

    @Override
    public int getDimensionPixelOffset(int id) throws NotFoundException
    {
        int dimension = 0;
        if (!skinResourceIds.contains(id))
        {
            dimension = super.getDimensionPixelOffset(id);
        }
        else
        {
            // Any failure returns the host's pixel offset.
            try
            {
                loadSkinResources();
                dimension = skinResources.getDimensionPixelOffset(getSkinResourceId(id));
            }
            catch (Exception e)
            {
                dimension = super.getDimensionPixelOffset(id);
            }
        }
        return dimension;
    }

    @Override
    public ColorStateList getColorStateList(int id) throws NotFoundException
    {
        ColorStateList list = null;
        if (!skinResourceIds.contains(id))
        {
            list = super.getColorStateList(id);
        }
        else
        {
            // Any failure returns the host's color state list.
            try
            {
                loadSkinResources();
                list = skinResources.getColorStateList(getSkinResourceId(id));
            }
            catch (Exception e)
            {
                list = super.getColorStateList(id);
            }
        }
        return list;
    }

    private int getSkinResourceId(int id) throws NotFoundException
    {
        // Id 0 is rejected before getResourceName is called. The exception makes callers fall back
        // to the host.
        if (id == 0)
        {
            throw new NotFoundException("resource id is 0");
        }
        int pluginId = 0;
        // The name has the form "package:type/entry". Replacing the package with the fixed one
        // lets getIdentifier with null type and package resolve "fixed:drawable/cover_net" in the
        // skin.
        String name = IreaderApplication.getInstance().getApplicationContext().getResources().getResourceName(id);
        try
        {
            // If the replacement throws, the original name is kept.
            name = name.replace(APP.getAppContext().getPackageName(), "com.vellelor.iReaderFree");
        }
        catch (Exception e)
        {
            
        }
        pluginId = skinResources.getIdentifier(name, null, null);
        // A name the skin does not define gives 0, which becomes a NotFoundException and therefore
        // a host fallback.
        if (pluginId == 0)
        {
            throw new NotFoundException("skin resource id is 0");
        }
        return pluginId;
    }
    
    public static String getSkinFilePath(String skinName)
    {
        // For a skin named "night", this gives getSkinDir() + "night/zy.skin".
        return PATH.getSkinDir() + skinName + "/zy.skin";
    }

    private void loadSkinResources() throws Exception
    {
        if (skinResources == null)
        {
            // The AssetManager is created and addAssetPath is called by reflection, because that
            // method is not part of the public API.
            AssetManager assetManager = AssetManager.class.newInstance();
            Method addAssertPath = assetManager.getClass().getMethod("addAssetPath", String.class);
            File skinFile = new File(getSkinFilePath(ConfigMgr.getInstance().getGeneralConfig().mReaderSkin));
            // A missing skin file switches the config to the default skin. The path is then read
            // again from the config, so the default skin is loaded.
            if (!skinFile.exists())
            {
                ConfigMgr.getInstance().getGeneralConfig().changeReaderSkinTo(ITheme.DEFAULT_SKIN_NAME);
            }
            addAssertPath.invoke(assetManager, getSkinFilePath(ConfigMgr.getInstance().getGeneralConfig().mReaderSkin));
            // The skin resources use this instance's display metrics and configuration, so
            // dimensions resolve the same way as in the host.
            skinResources = new Resources(assetManager, getDisplayMetrics(), getConfiguration());
        }
    }

    @Override
    public void updateConfiguration(Configuration config, DisplayMetrics metrics)
    {
        super.updateConfiguration(config, metrics);
        // Before the first skinned lookup there are no skin resources to update; once loaded, they
        // must follow configuration changes.
        if (skinResources != null)
        {
            skinResources.updateConfiguration(config, metrics);
        }
    }
}
