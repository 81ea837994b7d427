/*
 * Turns skin files into drawables for AbsTheme. loadStateListDrawable walks a selector XML and
 * builds each item's state set from the platform state attributes in stateAttrMap. It resolves
 * each item's drawable id to a file in the theme folder through the theme's resPath. It then wraps
 * the loaded bitmap as a nine-patch or plain drawable via toNinePatchDrawable. loadCachedBitmap
 * decodes scaled bitmaps and shares them through VolleyLoader's cache.
 */
package com.torbedor.iReader.theme;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;

import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.tools.BitmapUtil;
import com.torbedor.iReader.tools.LOG;

import java.util.LinkedHashMap;

import ninepatch.NinePatchChunk;

class ThemeDrawableLoader
{
    private Context context;
    private AbsTheme theme;
    private static final String DRAWABLE_TAG = "drawable";
    /**
     * Maps selector attribute names to platform state ids; a LinkedHashMap keeps them in insertion
     * order. Attributes not listed here leave their slot at 0.
     */
    private LinkedHashMap<String, Integer> stateAttrMap;

    protected ThemeDrawableLoader(Context context, AbsTheme abstractTheme)
    {
        this.context = context;
        this.theme = abstractTheme;
        initStateAttrs();
    }

    private void initStateAttrs()
    {
        stateAttrMap = new LinkedHashMap<String, Integer>();
        stateAttrMap.put("state_pressed", android.R.attr.state_pressed);
        stateAttrMap.put("state_enabled", android.R.attr.state_enabled);
        stateAttrMap.put("state_focused", android.R.attr.state_focused);
        stateAttrMap.put("state_selected", android.R.attr.state_selected);
        stateAttrMap.put("state_window_focused", android.R.attr.state_window_focused);
        stateAttrMap.put("state_checked", android.R.attr.state_checked);
    }

    public void reset()
    {
    }

    protected StateListDrawable loadStateListDrawable(XmlResourceParser parser, String themePath)
    {
        // Adds a missing trailing slash so that the file name joins cleanly onto the folder path.
        if (!themePath.endsWith("/"))
        {
            themePath += "/";
        }
        StateListDrawable ret = null;
        try
        {
            // Steps through every parser event until the end of the document; only start tags
            // named "item" are handled.
            while (XmlResourceParser.END_DOCUMENT != parser.getEventType())
            {
                if (XmlResourceParser.START_TAG == parser.getEventType())
                {
                    if (parser.getName().equalsIgnoreCase("item"))
                    {
                        int attrCount = parser.getAttributeCount();
                        // Sized to the attribute count, so each attribute has its own slot; the
                        // drawable attribute's slot stays 0.
                        int[] attrs = new int[attrCount];
                        for (int i = 0; attrCount > i; i++)
                        {
                            String attrName = parser.getAttributeName(i);

                            if (stateAttrMap.containsKey(attrName))
                            {
                                int stateAttr = stateAttrMap.get(attrName);
                                // A false value stores the negated state id, which
                                // StateListDrawable reads as "this state must be absent".
                                attrs[i] = parser.getAttributeBooleanValue(i, true) ? stateAttr : -stateAttr;
                            }
                            if (attrName.equalsIgnoreCase(DRAWABLE_TAG))
                            {
                                String drawableResId = stripResourcePrefix(parser.getAttributeValue("http://schemas.android.com/apk/res/android", DRAWABLE_TAG));
                                // A value such as "@2130837504" becomes "2130837504" here.
                                // Anything that isn't numeric throws, and that drops the whole
                                // result to null.
                                int drawableId = Integer.parseInt(drawableResId);
                                String id = theme.resPath(drawableId);
                                String drawablePath = themePath + id;
                                Bitmap bitmap = loadBitmapFromPath(drawablePath);
                                if (null != bitmap)
                                {
                                    Drawable ninePatchDrawable = null;
                                    if (theme.is9PathDrawble(drawableId))
                                    {
                                        ninePatchDrawable = toNinePatchDrawable(bitmap);
                                    } else
                                    {
                                        ninePatchDrawable = new BitmapDrawable(bitmap);
                                    }
                                    // The StateListDrawable is only created once some item
                                    // produces a bitmap; if none does, the method returns null.
                                    if (null == ret)
                                    {
                                        ret = new StateListDrawable();
                                    }
                                    ret.addState(attrs, ninePatchDrawable);
                                }
                            }
                        }
                    }
                }

                parser.next();
            }
        } catch (Exception e)
        {
            // Any failure throws away the states built so far and returns null rather than a
            // partial selector.
            e.printStackTrace();
            LOG.I("LOG", "===========State List Drawable===========");
            ret = null;
        }
        return ret;
    }

    protected Bitmap loadBitmapFromPath(String path)
    {
        return null;
    }

    protected Bitmap loadCachedBitmap(String path)
    {
        // Same scaling as AbsTheme.getOption: sources treated as 240 dpi, target is density times
        // 160.
        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inDensity = 240;
        option.inTargetDensity = (int) (context.getResources().getDisplayMetrics().density * 160);
        option.inScaled = true;

        Bitmap bitmap = null;
        if (VolleyLoader.getInstance().isCached(path))
        {
            bitmap = VolleyLoader.getInstance().get(path, 0, 0);
        } else
        {
            // A fresh decode goes into the cache under its path, so the next call for that path
            // takes the cached branch.
            bitmap = BitmapUtil.decodeBitmap(path, option);
            VolleyLoader.getInstance().addCache(path, bitmap);
        }
        return bitmap;
    }

    private String stripResourcePrefix(String fid)
    {
        if (fid.startsWith("@"))
        {
            fid = fid.substring(1, fid.length());
        } else if (fid == null || fid.equals(""))
        {

        } else
        {
            String[] chars = fid.split("/");
            int len = chars.length;
            if (len >= 2)
            {
                fid = chars[1];
            }
        }

        return fid;
    }

    protected Drawable toNinePatchDrawable(Bitmap bitmap)
    {
        Drawable d = null;
        try
        {
            if (null != bitmap)
            {
                byte[] chunk = bitmap.getNinePatchChunk();
                // Only bitmaps that carry a valid nine-patch chunk are wrapped; otherwise, or on
                // an exception, the result is null.
                if (NinePatch.isNinePatchChunk(chunk))
                {
                    NinePatchChunk ninePatchChunk = NinePatchChunk.fromBytes(chunk);
                    // Padding is read from the parsed chunk, while the raw chunk bytes go to the
                    // drawable unchanged.
                    d = new NinePatchDrawable(bitmap, chunk, ninePatchChunk.mPaddings, "XML 9-patch");
                }
            }
        } catch (Exception e)
        {
            LOG.I("LOG", "====getNineDrawable error====");
            d = null;
        }
        return d;
    }

}
