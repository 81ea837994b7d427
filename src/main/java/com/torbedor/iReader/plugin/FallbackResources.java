/*
 * Extends Resources so that every overridden lookup except getDisplayMetrics first asks the asset
 * set this object was built with. When that throws NotFoundException, it repeats the same call
 * with the same arguments on the Resources held in the application instance's mResources field.
 * Only NotFoundException from the first lookup triggers the retry. Any other exception from it,
 * and any exception from the retry itself, reaches the caller unchanged. getDrawable(int),
 * getString(int) and both getColorStateList overloads answer id 0 directly with an empty or
 * transparent value and never look it up. getDisplayMetrics falls back to the default display's
 * metrics instead of mResources.
 */
package com.torbedor.iReader.plugin;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Movie;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.AnimRes;
import android.support.annotation.AnyRes;
import android.support.annotation.ArrayRes;
import android.support.annotation.BoolRes;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.FractionRes;
import android.support.annotation.IntegerRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.PluralsRes;
import android.support.annotation.RawRes;
import android.support.annotation.RequiresApi;
import android.support.annotation.StringRes;
import android.support.annotation.XmlRes;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.tools.LOG;

import java.io.InputStream;

public class FallbackResources extends Resources {
    /**
     * Passes the assets, metrics and configuration unchanged to Resources; these form the primary
     * source that each override tries before the fallback.
     */
    public FallbackResources(AssetManager assets, DisplayMetrics metrics, Configuration config) {
        super(assets, metrics, config);
    }

    /**
     * Only delegates to Resources; nothing here touches mResources, so a configuration applied to
     * this object does not change lookups that fall back.
     */
    @Override
    public void updateConfiguration(Configuration config, DisplayMetrics metrics) {
        super.updateConfiguration(config, metrics);
    }

    /**
     * Fills outValue in place: if the primary lookup fails, the same outValue and resolveRefs go
     * to the fallback, so the caller reads whichever lookup succeeded.
     */
    @Override
    public void getValue(int resId, TypedValue outValue, boolean resolveRefs) throws NotFoundException {
        try {
            super.getValue(resId, outValue, resolveRefs);
        } catch (NotFoundException e) {
            IreaderApplication.getInstance().mResources.getValue(resId, outValue, resolveRefs);
        }

    }

    /**
     * Same primary-then-fallback order as the id version, but the resource is named by a string
     * instead of an id.
     */
    @Override
    public void getValue(String name, TypedValue outValue, boolean resolveRefs) throws NotFoundException {
        try {
            super.getValue(name, outValue, resolveRefs);
        } catch (NotFoundException e) {
            IreaderApplication.getInstance().mResources.getValue(name, outValue, resolveRefs);
        }
    }

    /**
     * c is assigned by one of the two lookups; if both fail, the fallback's NotFoundException
     * escapes and the initial null is never returned.
     */
    @Override
    public CharSequence getText(int id) throws NotFoundException {
        CharSequence c = null;
        try {
            c = super.getText(id);
        } catch (NotFoundException e) {
            c = IreaderApplication.getInstance().mResources.getText(id);
        }
        return c;
    }

    @Override
    public Drawable getDrawable(int id) throws NotFoundException {
        Drawable d = null;
        try {
            // Id 0 never reaches either source and yields a ColorDrawable of color 0, which is
            // fully transparent, so an unset id draws nothing instead of throwing.
            if (id == 0) {
                d = new ColorDrawable(0);
            } else {
                d = super.getDrawable(id);
            }
        } catch (NotFoundException e) {
            d = IreaderApplication.getInstance().mResources.getDrawable(id);
        }
        return d;
    }

    @Override
    public String getString(int id) throws NotFoundException {
        String s = "";
        try {
            // Id 0 returns an empty string without any lookup; every other id is resolved by the
            // primary source or, failing that, the fallback.
            if (id == 0)
                s = "";
            else
                s = super.getString(id);
        } catch (NotFoundException e) {
            s = IreaderApplication.getInstance().mResources.getString(id);
        }
        return s;
    }

    /**
     * Returns the full package:type/entry name from whichever source knows resid.
     */
    @Override
    public String getResourceName(int resid) throws NotFoundException {
        String s = "";
        try {
            s = super.getResourceName(resid);
        } catch (NotFoundException e) {
            s = IreaderApplication.getInstance().mResources.getResourceName(resid);
        }
        return s;
    }

    /**
     * The parser comes from whichever source resolved id, so a layout absent from the primary
     * assets is read from the fallback's XML.
     */
    @Override
    public XmlResourceParser getLayout(int id) throws NotFoundException {
        XmlResourceParser xml = null;
        try {
            xml = super.getLayout(id);
        } catch (NotFoundException e) {
            xml = IreaderApplication.getInstance().mResources.getLayout(id);
        }
        return xml;
    }

    /**
     * Pixel conversion uses the display metrics of the source that answers, so a fallback result
     * is scaled by mResources' metrics, not this object's.
     */
    @Override
    public int getDimensionPixelOffset(int id) throws NotFoundException {
        int i = 0;
        try {
            i = super.getDimensionPixelOffset(id);
        } catch (NotFoundException e) {
            i = IreaderApplication.getInstance().mResources.getDimensionPixelOffset(id);
        }
        return i;
    }

    @Override
    @Nullable
    @RequiresApi(api = Build.VERSION_CODES.M)
    public ColorStateList getColorStateList(int id, Theme theme) throws NotFoundException {
        ColorStateList colorStateList = null;
        try {
            // Id 0 becomes a single-color list of color 0 without lookup; any other id is resolved
            // with the theme forwarded to both sources.
            if (id == 0) {
                colorStateList = ColorStateList.valueOf(0);
            } else {
                colorStateList = super.getColorStateList(id, theme);
            }
        } catch (NotFoundException e) {
            colorStateList = IreaderApplication.getInstance().mResources.getColorStateList(id, theme);
        }
        return colorStateList;
    }

    @Override
    @Nullable
    public ColorStateList getColorStateList(int id) throws NotFoundException {
        ColorStateList colorStateList = null;
        try {
            // Same id 0 shortcut and fallback order as the themed overload above, without a theme.
            if (id == 0) {
                colorStateList = ColorStateList.valueOf(0);
            } else {
                colorStateList = super.getColorStateList(id);
            }
        } catch (NotFoundException e) {
            colorStateList = IreaderApplication.getInstance().mResources.getColorStateList(id);
        }
        return colorStateList;
    }

    @Override
    public DisplayMetrics getDisplayMetrics() {
        DisplayMetrics d = null;
        // Unlike the other overrides, any Throwable here triggers the fallback, and the fallback
        // does not consult mResources.
        try {
            d = super.getDisplayMetrics();
        } catch (Throwable e) {
            d = new DisplayMetrics();
            try {
                // Reads metrics from the default display through the application context's
                // WindowManager; if that throws, the error is logged and d keeps its freshly
                // constructed values.
                WindowManager windowManager = (WindowManager) APP.getAppContext().getSystemService(Context.WINDOW_SERVICE);
                // With no default display, d is returned as constructed, without display values.
                if (windowManager.getDefaultDisplay() != null)
                    windowManager.getDefaultDisplay().getMetrics(d);
            } catch (Throwable e2) {
                LOG.E("getDisplayMetrics", e2.getMessage());
            }
        }
        return d;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public Drawable getDrawable(@DrawableRes int id, @Nullable Theme theme) throws NotFoundException {
        Drawable d = null;
        try {
            d = super.getDrawable(id, theme);
        } catch (NotFoundException e) {
            d = IreaderApplication.getInstance().mResources.getDrawable(id, theme);
        }
        return d;
    }

    @Override
    public boolean getBoolean(@BoolRes int id) throws NotFoundException {
        boolean b = false;
        try {
            b = super.getBoolean(id);
        } catch (NotFoundException e) {
            b = IreaderApplication.getInstance().mResources.getBoolean(id);
        }
        return b;
    }

    @Override
    public int getDimensionPixelSize(@DimenRes int id) throws NotFoundException {
        int i = 0;
        try {
            i = super.getDimensionPixelSize(id);
        } catch (NotFoundException e) {
            i = IreaderApplication.getInstance().mResources.getDimensionPixelSize(id);
        }
        return i;
    }

    @NonNull
    @Override
    public String getString(@StringRes int id, Object... formatArgs) throws NotFoundException {
        String s = null;
        try {
            s = super.getString(id, formatArgs);
        } catch (NotFoundException e) {
            s = IreaderApplication.getInstance().mResources.getString(id, formatArgs);
        }
        return s;
    }

    @NonNull
    @Override
    public CharSequence getQuantityText(@PluralsRes int id, int quantity) throws NotFoundException {
        CharSequence s = null;
        try {
            s = super.getQuantityText(id, quantity);
        } catch (NotFoundException e) {
            s = IreaderApplication.getInstance().mResources.getQuantityText(id, quantity);
        }
        return s;
    }

    @Override
    public CharSequence getText(@StringRes int id, CharSequence def) {
        CharSequence s = null;
        try {
            s = super.getText(id, def);
        } catch (NotFoundException e) {
            s = IreaderApplication.getInstance().mResources.getText(id, def);
        }
        return s;
    }

    @NonNull
    @Override
    public CharSequence[] getTextArray(@ArrayRes int id) throws NotFoundException {
        CharSequence[] s = null;
        try {
            s = super.getTextArray(id);
        } catch (NotFoundException e) {
            s = IreaderApplication.getInstance().mResources.getTextArray(id);
        }
        return s;
    }

    @Override
    public float getDimension(@DimenRes int id) throws NotFoundException {
        float f = 0;
        try {
            f = super.getDimension(id);
        } catch (NotFoundException e) {
            f = IreaderApplication.getInstance().mResources.getDimension(id);
        }
        return f;
    }

    @Override
    public int getInteger(@IntegerRes int id) throws NotFoundException {
        int i = 0;
        try {
            i = super.getInteger(id);
        } catch (NotFoundException e) {
            i = IreaderApplication.getInstance().mResources.getInteger(id);
        }
        return i;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public Drawable getDrawableForDensity(@DrawableRes int id, int density, @Nullable Theme theme) {
        Drawable d = null;
        try {
            d = super.getDrawableForDensity(id, density, theme);
        } catch (NotFoundException e) {
            d = IreaderApplication.getInstance().mResources.getDrawableForDensity(id, density, theme);
        }
        return d;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public int getColor(@ColorRes int id, @Nullable Theme theme) throws NotFoundException {
        int c = 0;
        try {
            c = super.getColor(id, theme);
        } catch (NotFoundException e) {
            c = IreaderApplication.getInstance().mResources.getColor(id, theme);
        }
        return c;
    }

    @NonNull
    @Override
    public int[] getIntArray(@ArrayRes int id) throws NotFoundException {
        int[] i = null;
        try {
            i = super.getIntArray(id);
        } catch (NotFoundException e) {
            i = IreaderApplication.getInstance().mResources.getIntArray(id);
        }
        return i;
    }

    @Override
    public int getColor(@ColorRes int id) throws NotFoundException {
        int c = 0;
        try {
            c = super.getColor(id);
        } catch (NotFoundException e) {
            c = IreaderApplication.getInstance().mResources.getColor(id);
        }
        return c;
    }

    @Override
    public int getIdentifier(String name, String defType, String defPackage) {
        int i = 0;
        try {
            i = super.getIdentifier(name, defType, defPackage);
        } catch (NotFoundException e) {
            i = IreaderApplication.getInstance().mResources.getIdentifier(name, defType, defPackage);
        }
        return i;
    }

    @Override
    public XmlResourceParser getXml(@XmlRes int id) throws NotFoundException {
        XmlResourceParser x = null;
        try {
            x = super.getXml(id);
        } catch (NotFoundException e) {
            x = IreaderApplication.getInstance().mResources.getXml(id);
        }
        return x;
    }

    @Override
    public XmlResourceParser getAnimation(@AnimRes int id) throws NotFoundException {
        XmlResourceParser x = null;
        try {
            x = super.getAnimation(id);
        } catch (NotFoundException e) {
            x = IreaderApplication.getInstance().mResources.getAnimation(id);
        }
        return x;
    }

    @NonNull
    @Override
    public String[] getStringArray(@ArrayRes int id) throws NotFoundException {
        String[] s = null;
        try {
            s = super.getStringArray(id);
        } catch (NotFoundException e) {
            s = IreaderApplication.getInstance().mResources.getStringArray(id);
        }
        return s;
    }

    @Override
    public String getResourceTypeName(@AnyRes int resid) throws NotFoundException {
        String s = null;
        try {
            s = super.getResourceTypeName(resid);
        } catch (NotFoundException e) {
            s = IreaderApplication.getInstance().mResources.getResourceTypeName(resid);
        }
        return s;
    }

    @Override
    public String getResourceEntryName(@AnyRes int resid) throws NotFoundException {
        String s = null;
        try {
            s = super.getResourceEntryName(resid);
        } catch (NotFoundException e) {
            s = IreaderApplication.getInstance().mResources.getResourceEntryName(resid);
        }
        return s;
    }

    @Override
    public String getResourcePackageName(@AnyRes int resid) throws NotFoundException {
        String s = null;
        try {
            s = super.getResourcePackageName(resid);
        } catch (NotFoundException e) {
            s = IreaderApplication.getInstance().mResources.getResourcePackageName(resid);
        }
        return s;
    }

    @NonNull
    @Override
    public String getQuantityString(@PluralsRes int id, int quantity) throws NotFoundException {
        String s = null;
        try {
            s = super.getQuantityString(id, quantity);
        } catch (NotFoundException e) {
            s = IreaderApplication.getInstance().mResources.getQuantityString(id, quantity);
        }
        return s;
    }

    @Override
    public float getFraction(@FractionRes int id, int base, int pbase) {
        float f = 0;
        try {
            f = super.getFraction(id, base, pbase);
        } catch (NotFoundException e) {
            f = IreaderApplication.getInstance().mResources.getFraction(id, base, pbase);
        }
        return f;
    }

    @Override
    public Movie getMovie(@RawRes int id) throws NotFoundException {
        Movie m = null;
        try {
            m = super.getMovie(id);
        } catch (NotFoundException e) {
            m = IreaderApplication.getInstance().mResources.getMovie(id);
        }
        return m;
    }

    @NonNull
    @Override
    public String getQuantityString(@PluralsRes int id, int quantity, Object... formatArgs) throws NotFoundException {
        String s = null;
        try {
            s = super.getQuantityString(id, quantity, formatArgs);
        } catch (NotFoundException e) {
            s = IreaderApplication.getInstance().mResources.getQuantityString(id, quantity, formatArgs);
        }
        return s;
    }

    @Override
    public InputStream openRawResource(@RawRes int id) throws NotFoundException {
        InputStream i = null;
        try {
            i = super.openRawResource(id);
        } catch (NotFoundException e) {
            i = IreaderApplication.getInstance().mResources.openRawResource(id);
        }
        return i;
    }

    @Override
    public InputStream openRawResource(@RawRes int id, TypedValue value) throws NotFoundException {
        InputStream i = null;
        try {
            i = super.openRawResource(id, value);
        } catch (NotFoundException e) {
            i = IreaderApplication.getInstance().mResources.openRawResource(id, value);
        }
        return i;
    }

    @Override
    public AssetFileDescriptor openRawResourceFd(@RawRes int id) throws NotFoundException {
        AssetFileDescriptor a = null;
        try {
            a = super.openRawResourceFd(id);
        } catch (NotFoundException e) {
            a = IreaderApplication.getInstance().mResources.openRawResourceFd(id);
        }
        return a;
    }


}
