/*
 * Keeps one process-wide registry that turns font names into Typeface objects for the reading
 * engine. refreshFonts scans a folder and a few fixed system paths, reads each file's internal
 * font name through FontNameReader, and stores the lowercased name with its File in mFontFileMap
 * and mFontList. mapZYFonts then points the ZY- aliases at any real font that was found.
 * getTypeFace resolves a name through that map, loads the file via addFont into a ten-entry cache,
 * and falls back to built-in Android typefaces or the configured default family. fixZYFontName
 * rewrites alias names in place for the engine using mFontNameMap.
 */
package com.torbedor.iReader.JNI.reflect;

import android.graphics.Typeface;
import android.os.Environment;

import com.torbedor.iReader.JNI.graphics.ITypefaceManager;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Font.FontException;
import com.torbedor.iReader.read.Font.FontNameReader;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TypefaceManager implements ITypefaceManager
{
    /**
     * Alias to real font name pairs; mapFont lowercases both sides, and several aliases may share
     * one real name, e.g. ZY-SONGTI and ZY-ZW-SONGTI.
     */
    public static final String[][] FONT_NAME_MAP = {
            { "ZY-HEITI", "方正悠黑" },
            { "ZY-FANGSONG", "方正仿宋" },//仿宋字体
            { "ZY-XIHEITI", "方正悠黑 511M" },
            { "ZY-KAITI", "方正新楷体" },
            { "ZY-SONGTI", "方正新书宋" },
            { "ZY-XIAOBIAOSONG", "方正小标宋" },
            { "ZY-ZW-SONGTI", "方正新书宋" },
            { "ZY-ZW-HEITI", "方正悠黑" },//黑体简体
            { "ZY-LIBIAN", "方正隶变" },
            { "ZY-SERIF", "Noto Serif" },//NOTO英文
            { "ZY-CODE", "Inconsolata" },//等宽英文
            { "ZY-SYMBOL", "Noto Serif" },//符号英文
            { "ZY-HANDWRITTEN", "Niconne" },//手写英文
            { "ZY-SANSSERIF-B", "Quattrocento Sans" },//无衬线粗体
            { "ZY-SANSSERIF", "Questrial" },//无衬线
    };

    /**
     * Alias to absolute file pairs, registered by refreshFonts only when the file exists on the
     * device; they are added after the folder scan, so an alias key here replaces a same-named
     * entry from the folder.
     */
    public static final String[][] SYSTEM_FONT_NAME_MAP = {
            {"ZY-SYSTEM", "/system/fonts/DroidSansFallback.ttf"},//系统字体-汉字
            {"ZY-CODE", "/system/font/DroidSans.ttf"},//等宽映射到系统字体DroidSans.
            {"ZY-SERIF", "/system/font/DroidSans.ttf"},
            {"ZY-SYMBOL", "/system/font/DroidSans.ttf"}//符号映射到系统字体DroidSans.ttf
    };

    /**
     * Upper bound on mTypefaceBuff; when it is full, addFont drops the oldest entry.
     */
    public static final int TYPEFACE_MAX_CACHE = 10;

    /**
     * Created eagerly at class load; every caller shares this one instance and its maps.
     */
    private static final TypefaceManager mInstance = new TypefaceManager();

    /**
     * Lowercased alias to lowercased real name; filled by mapFont and never cleared, so aliases
     * outlive releaseFonts and refreshFonts.
     */
    private HashMap<String, String> mFontNameMap;
    /**
     * Lowercased font name or alias to the font file; lookups must use lowercase keys to match.
     */
    HashMap<String, File> mFontFileMap;
    /**
     * Names in discovery order; a name found twice is listed twice, while the map keeps only the
     * last file.
     */
    ArrayList<String> mFontList;

    /**
     * Loaded typefaces in insertion order, oldest at index 0.
     */
    private ArrayList<TypefaceItem> mTypefaceBuff = new ArrayList<TypefaceItem>();
    FontNameReader mCurFont;

    private TypefaceManager()
    {
        mFontNameMap = new HashMap<String, String>();
        mFontFileMap = new HashMap<String, File>();
        mFontList = new ArrayList<String>();

        mCurFont = new FontNameReader();
    }

    public static TypefaceManager getInstance()
    {
        return mInstance;
    }

    /**
     * Registers one font file: a readable name is lowercased, mapped to the file and listed, then
     * mapZYFonts reruns so aliases pointing at that name pick up the file. Any exception,
     * including a FontException from the reader, is printed and the font is skipped.
     */
    public void addNewFont(String filePath)
    {
        String fontName;
        try
        {
            fontName = mCurFont.getFontName(filePath);
            if (fontName != null)
            {
                fontName = fontName.toLowerCase();
                mFontFileMap.put(fontName, new File(filePath));
                mFontList.add(fontName);

                mapZYFonts();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the file map and list from scratch. When external storage is not mounted the method
     * returns right after clearing, so neither system fonts nor aliases are re-added; if the
     * storage check itself throws, the scan goes on.
     */
    public void refreshFonts(File folderFile)
    {
        mFontFileMap.clear();
        mFontList.clear();

        try
        {
            if (!Environment.MEDIA_MOUNTED.equals(Environment
                    .getExternalStorageState()))
            {
                return;
            }
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }

        if (folderFile.exists())
        {
            // The filter always answers false, so list returns nothing; it is used only to visit
            // each entry and register fonts as a side effect.
            folderFile.list(new FilenameFilter()
            {

                @Override
                public boolean accept(File dir, String filename)
                {
                    // The labelled do-while(false) gives a single exit: break skips the rest of
                    // the entry and falls through to return false.
                    infLoop: do
                    {

                        // Names shorter than five characters cannot hold a base name plus a
                        // four-character extension such as .ttf, so the reader is not called for
                        // them.
                        if (filename.length() < 5)// *.ttf
                        {
                            break infLoop;
                        }

                        String fontName;
                        try
                        {
                            fontName = mCurFont.getFontName(dir + "/"
                                    + filename);
                        } catch (FontException e)
                        {
                            // A file the reader rejects is skipped and the scan continues with the
                            // next entry.
                            fontName = null;
                        }
                        if (fontName != null)
                        {
                            fontName = fontName.toLowerCase();
                            mFontFileMap.put(fontName, new File(dir + "/"
                                    + filename));
                            mFontList.add(fontName);
                        }

                    } while (false);
                    return false;
                }
            });
        }

        for (int i = 0; i < SYSTEM_FONT_NAME_MAP.length; i++)
        {
            File f = new File(SYSTEM_FONT_NAME_MAP[i][1]);
            if (f.exists())
            {
                mFontFileMap.put(SYSTEM_FONT_NAME_MAP[i][0].toLowerCase(), f);
                mFontList.add(SYSTEM_FONT_NAME_MAP[i][0].toLowerCase());
            }
        }

        
        // Runs after both folder and system fonts are in place, so each alias can find its real
        // font.
        mapZYFonts();
    }

    /**
     * Drops the file map and list but keeps mFontNameMap and the typeface cache.
     */
    public void releaseFonts()
    {
        mFontFileMap.clear();
        mFontList.clear();
    }

    /**
     * Hands out the internal list itself, so a later refresh or release clears what the caller
     * holds.
     */
    public List<String> getFontList()
    {
        return mFontList;
    }

    /**
     * Looks up the name exactly as given, with no lowercasing. ZY-CODE, ZY-SERIF and ZY-SYMBOL
     * count as supported in any case, because getTypeFace has built-in fallbacks for them.
     */
    public boolean isSupportFont(String fontName)
    {
        return mFontFileMap.containsKey(fontName)
                || fontName.compareToIgnoreCase("ZY-CODE") == 0
                || fontName.compareToIgnoreCase("ZY-SERIF") == 0
                || fontName.compareToIgnoreCase("ZY-SYMBOL") == 0;
    }

    /**
     * Batch form: each of the first len names is lowercased before the check, so len must not
     * exceed either array. Only true is ever written; entries of result for unsupported names keep
     * whatever the caller put there.
     */
    public void isSupportFont(String[] fontName, int len, boolean[] result)
    {
        for (int i = 0; i < len; i++)
        {
            String name = fontName[i].toLowerCase();
            if (mFontFileMap.containsKey(name)
                    || name.compareToIgnoreCase("ZY-CODE") == 0
                    || name.compareToIgnoreCase("ZY-SERIF") == 0
                    || name.compareToIgnoreCase("ZY-SYMBOL") == 0)
            {
                System.out.println("support font:" + name);
                result[i] = true;
            }
        }
    }

    /**
     * Resolution order: a null name gives the default typeface for style. Otherwise it tries the
     * named file, from the cache or freshly loaded, then the built-in fallbacks for the three ZY
     * aliases. When mEnableEpubChangeFont is set, it next tries the file of the configured
     * mFontFamily, and finally the default for style. A typeface loaded from a file does not take
     * style into account.
     */
    @Override
    public Typeface getTypeFace(String fontName, int style)
    {
        Typeface tf = null;

        if (fontName == null)
        {
            tf = Typeface.defaultFromStyle(style);
        }
        else
        {
            File font = mFontFileMap.get(fontName);

            if (font != null)
            {
                // Cache entries match on File identity; this works because addFont records the
                // same File object that is stored in mFontFileMap.
                for (int i = 0; i < mTypefaceBuff.size(); i++)
                {
                    TypefaceItem item = mTypefaceBuff.get(i);
                    if (item.file == font)
                    {
                        return item.tf;
                    }
                }
                tf = addFont(fontName, font);
            }

            if (tf == null)
            {
                if (fontName.compareToIgnoreCase("ZY-CODE") == 0)
                {
                    tf = Typeface.MONOSPACE;
                }
                else if (fontName.compareToIgnoreCase("ZY-SERIF") == 0)
                {
                    tf = Typeface.SERIF;
                }
                else if (fontName.compareToIgnoreCase("ZY-SYMBOL") == 0)
                {
                    tf = Typeface.SANS_SERIF;
                }
                else if (ConfigMgr.getInstance().getReadConfig().mEnableEpubChangeFont)
                {
                    String defaultFont = ConfigMgr.getInstance().getReadConfig().mFontFamily;
                    // The configured family is looked up as stored; no lowercasing happens here.
                    font = mFontFileMap.get(defaultFont);
                    if (font != null)
                    {
                        for (int i = 0; i < mTypefaceBuff.size(); i++)
                        {
                            TypefaceItem item = mTypefaceBuff.get(i);
                            if (item.file == font)
                            {
                                return item.tf;
                            }
                        }

                        tf = addFont(fontName, font);
                    }

                    if (tf == null)
                    {

                        tf = Typeface.defaultFromStyle(style);
                    }
                }
                else
                    tf = Typeface.defaultFromStyle(style);
            }
        }

        return tf;
    }

    /**
     * Rewrites the array in place for the engine: each non-null name is lowercased and replaced by
     * its mapped real name, also lowercase. An unknown name becomes an empty string, and null
     * entries stay null.
     */
    public void fixZYFontName(String[] fontnames)
    {
        if (fontnames != null)
        {
            for (int i = 0; i < fontnames.length; i++)
            {
                String name = fontnames[i];
                if (name != null)
                {
                    String real = name.toLowerCase();
                    if (mFontNameMap.containsKey(real))
                    {
                        fontnames[i] = mFontNameMap.get(real);
                    }
                    else
                    {
                        fontnames[i] = "";
                    }
                }
            }
        }
    }

    /**
     * 映射zy别名到底层真实的字体，供引擎查询
     */
    private void mapZYFonts()
    {
        for (int i = 0; i < FONT_NAME_MAP.length; i++)
        {
            mapFont(FONT_NAME_MAP[i][0], FONT_NAME_MAP[i][1]);
        }
    }

    /**
     * The first real name recorded for an alias wins. The file link, however, is rewritten
     * whenever the real font is known, so an alias already tied to a system file switches to the
     * real font once that font is registered.
     */
    private void mapFont(String cssName, String fontname)
    {
        String real = fontname.toLowerCase();
        String css = cssName.toLowerCase();
        if (!mFontNameMap.containsKey(css))
        {
            mFontNameMap.put(css, real);
        }

        File file = mFontFileMap.get(real);
        if (file != null)
        {
            mFontFileMap.put(css, file);
        }
    }

    /**
     * Loads the file; a RuntimeException from Typeface.createFromFile gives null and nothing is
     * cached. When the cache already holds ten items, the oldest item object is taken out,
     * refilled and appended, e.g. loading an eleventh font evicts the first one loaded.
     */
    private Typeface addFont(String fontName, File font)
    {
        Typeface tf = null;
        try
        {
            tf = Typeface.createFromFile(font);
        }
        catch (RuntimeException e)
        {
            e.printStackTrace();
            return null;
        }
        if (mTypefaceBuff.size() < TYPEFACE_MAX_CACHE)
        {
            TypefaceItem item = new TypefaceItem();
            item.file = font;
            item.tf = tf;
            mTypefaceBuff.add(item);
        }
        else
        {
            TypefaceItem item = mTypefaceBuff.remove(0);
            item.file = font;
            item.tf = tf;
            mTypefaceBuff.add(item);
        }
        return tf;
    }

    /**
     * Reports every name as supported without any check.
     */
    @Override
    public boolean isSystemFontSupport(String name)
    {
        return true;
    }

    /**
     * Always false, matching getHyFontPath, which always returns null.
     */
    @Override
    public boolean isHyFontSupport(String name)
    {
        return false;
    }

    @Override
    public String getHyFontPath(String name)
    {
        return null;
    }

}
