/*
 * Theme that loads drawables from a skin folder, PATH.getSkinDir() plus the current theme name.
 * initVersion must run first: it sets mThemeName and creates mTypedValue, which theme() and the
 * inherited path checks rely on. theme() then chooses the XML, nine-patch or plain-bitmap route
 * for a resource id, and ThemeColors applies or clears the matching color set.
 */
package com.torbedor.iReader.theme;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.tools.FILE;

import java.io.File;

import ninepatch.ThemeColors;

public final class SkinTheme extends AbsTheme
{

	private ThemeColors skinConfig;

	public SkinTheme(String defaultThemeName, Context context)
	{
		mDefualtThemeName = defaultThemeName;
		mAppContext = context;
		skinConfig = new ThemeColors();
		if (!hasSkinDirectory())
		{
		}
	}

	private boolean hasSkinDirectory()
	{
		String skinDir = PATH.getSkinDir();

		// True only when the skin path is non-null, non-empty and exists on disk.
		return (null != skinDir && !(skinDir.equals("")) && new File(skinDir).exists());
	}

	@Override
	public void doSkin(String themeName)
	{
	}

	@Override
	public boolean isCurrDefaultSkin(String themeName)
	{
		// With no default name set, every name counts as the default skin.
		return (mDefualtThemeName == null || mDefualtThemeName.equals(themeName));
	}

	@Override
	public boolean loadThemeCheckXML(int resId)
	{
		return false;
	}

	@Override
	public Drawable theme(int id)
	{
		// Returns null when the theme folder is missing, when no bitmap is produced, or when any
		// step throws.
		Drawable drawable = null;
		if (mParser == null)
		{
			// The loader is created on first use and kept for later calls.
			mParser = new ThemeDrawableLoader(mAppContext, this);
		}
		if (FILE.isDirExist(PATH.getSkinDir() + mThemeName))
		{
			try
			{
				// The XML check comes first, so a path ending in ".xml" never reaches the bitmap
				// routes.
				if (isXmlDrawble(id))
				{
					drawable = loadXmlDrawable(mThemeName, id);
				} else if (is9PathDrawble(id))
				{
					Bitmap bitmap = getBitmapByNoState160(id);
					if (null != bitmap)
					{
						drawable = mParser.toNinePatchDrawable(bitmap);
					}
				} else
				{
					Bitmap bitmap = getBitmapByNoState160(id);
					if (null != bitmap)
					{
						drawable = new BitmapDrawable(bitmap);
					}
				}
			} catch (Exception e)
			{
			}
		}

		return drawable;
	}

	private Drawable loadXmlDrawable(String themeName, int id)
	{
		return null;
	}

	@Override
	public Bitmap getBitmapByNoState(int id)
	{
		return null;
	}

	@Override
	public Bitmap getBitmapByNoState160(int id)
	{
		return null;
	}

	@Override
	public boolean isNinePath(int id)
	{
		return is9PathDrawble(id);
	}

	@Override
	public boolean isXMLDrawable(int id)
	{
		return isXmlDrawble(id);
	}

	@Override
	public Drawable loadDrawable(int id)
	{
		return null;
	}

	@Override
	public int loadColor(int id)
	{
		// Colors always come from the app's own resources, not from the skin folder.
		return APP.getResources().getColor(id);
	}

	@Override
	public void initVersion(String versionName)
	{

		// The cache skin name and mThemeName are updated before the colors are applied, so later
		// lookups use the new theme.
		VolleyLoader.getInstance().switchSkinName(versionName);
		this.mThemeName = versionName;
		if (skinConfig == null)
		{
			skinConfig = new ThemeColors();
		}
		if (mTypedValue == null)
		{
			mTypedValue = new TypedValue();
		}
		skinConfig.applyTheme(this.mThemeName);
	}

	@Override
	public boolean initThemeVersion(String version)
	{
		if (skinConfig == null)
		{
			skinConfig = new ThemeColors();
		}
		if (skinConfig == null)
		{
			skinConfig = new ThemeColors();
		}
		if (mTypedValue == null)
		{
			mTypedValue = new TypedValue();
		}
		// Clears colors for the given version; the return value depends only on the shared
		// mCurrThemeVersion being "3", not on the argument.
		skinConfig.clearTheme(version);

		if ("3".equals(AbsTheme.mCurrThemeVersion))
			return true;
		return false;
	}
}
