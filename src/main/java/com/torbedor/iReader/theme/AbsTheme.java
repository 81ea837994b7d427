/*
 * Shared base for theme implementations. It supplies the resource helpers that look up a
 * drawable's file path through the shared mTypedValue, plus the bitmap decode options. Subclasses
 * must create mTypedValue before is9PathDrawble, isXmlDrawble or resPath run; SkinTheme does this
 * in initVersion and initThemeVersion. The theme add, delete and update hooks from ITheme do
 * nothing here.
 */
package com.torbedor.iReader.theme;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import com.torbedor.iReader.app.APP;

import java.util.ArrayList;

public abstract class AbsTheme implements ITheme
{
    protected Context mAppContext;
    protected TypedValue mTypedValue;
    protected ArrayList<ThemeItem> mThemeItems;
    protected ThemeDrawableLoader mParser;
    protected String mThemeName;
    protected String mDefualtThemeName;
    /**
     * Static, so every theme instance reads the same value; SkinTheme.initThemeVersion compares it
     * to "3".
     */
    public static String mCurrThemeVersion = "";

    public AbsTheme()
    {
    }

    public abstract void initVersion(String name);

    public abstract boolean initThemeVersion(String version);

    public abstract Drawable theme(int id);

    public abstract Bitmap getBitmapByNoState(int id);

    public abstract Bitmap getBitmapByNoState160(int id);

    public abstract boolean isNinePath(int id);

    public abstract boolean isXMLDrawable(int id);

    public abstract Drawable loadDrawable(int id);

    public abstract int loadColor(int id);

    /**
     * Treats sources as 240 dpi and scales them to the screen: at density 2.0 the target is 320,
     * so images grow by 320/240.
     */
    public BitmapFactory.Options getOption()
    {
        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inDensity = 240;
        option.inTargetDensity = (int) (mAppContext.getResources().getDisplayMetrics().density * 160);
        option.inScaled = true;
        return option;
    }

    /**
     * getValue resolves references and fills mTypedValue.string with the resource's file path, so
     * a suffix check on ".9.png" identifies nine-patch resources.
     */
    public boolean is9PathDrawble(int id)
    {
        APP.getAppContext().getResources().getValue(id, mTypedValue, true);
        return isNull(mTypedValue.string) ? false : ((String) mTypedValue.string).endsWith(".9.png");
    }

    public boolean isXmlDrawble(int id)
    {
        APP.getAppContext().getResources().getValue(id, mTypedValue, true);
        return isNull(mTypedValue.string) ? false : ((String) mTypedValue.string).endsWith(".xml");
    }

    /**
     * Keeps only the text after the last slash, e.g. "res/drawable-hdpi/btn.9.png" becomes
     * "btn.9.png"; an empty path gives "".
     */
    public String resPath(int id)
    {
        String fileName = "";
        APP.getAppContext().getResources().getValue(id, mTypedValue, true);

        if (!isNull(mTypedValue.string))
        {
            String s = (String) mTypedValue.string;
            fileName = s.substring(s.lastIndexOf("/") + 1, s.length());
        }
        return fileName;
    }

    public static boolean isNull(CharSequence string)
    {
        return (string == null || string.equals("")) ? true : false;
    }

    protected Bitmap loadBitmap(String path, int id)
    {
        return null;
    }

    @Override
    public void addThemeByThemeName(String name)
    {

    }

    @Override
    public void deleteThemeByThemeName(String name)
    {

    }

    @Override
    public void updateThemeByThemeName(String name)
    {

    }

    protected Bitmap loadBitmap160(int id)
    {
        return null;
    }
}
