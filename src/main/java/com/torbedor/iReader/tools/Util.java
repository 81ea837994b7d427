/*
 * Gathers static helpers used across the reader app: unit and colour conversion, date, size and
 * number formatting, reflection on hidden framework members, file and stream I/O, resolving
 * content URIs to local paths, device and ROM detection, and turning the eye-protection screen
 * filter on and off. Most methods are independent and stateless. Some share static fields: the
 * click timestamps behind doubleClickFilter and inQuickClick, cached ROM flags and status-bar
 * height, the cached getRealMetrics Method, and the position1, position2 and distance values that
 * determinFirstPosition must fill before determinSecondPosition reads them. Server time is saved
 * through SPHelperTemp by setServerTime and projected forward by getServerTime. Many methods catch
 * exceptions and return null, 0, -1, false or an empty string instead of throwing.
 */
package com.torbedor.iReader.tools;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityOptions;
import android.app.AppOpsManager;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.preference.Preference;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.ColorInt;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.SwitchCompat;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.JNI.ui.JNIEnum;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.Platform.Collection.behavior.repair.EventConfig;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.batch.ui.view.CoverView;
import com.torbedor.iReader.bookshelf.ui.BookImageView;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.idea.bean.BaseIdea;
import com.torbedor.iReader.idea.bean.TopicIdea;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.reject.VersionCode;
import com.torbedor.iReader.service.ScreenFilterService;
import com.torbedor.iReader.setting.ui.PreferenceSwitch;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.ui.view.widget.ToastUtil;

import dalvik.system.DexClassLoader;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.apache.http.impl.cookie.DateUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import permission.PermissionUtils;

/**
 * 公共工具类
 */
@SuppressWarnings("deprecation")
public class Util
{
    /**
     * Window used by the no-argument inQuickClick(); a second call arriving sooner than this
     * counts as a quick click.
     */
    public static final long INTERVAL = 500; // 快速点击判断间隔

    private final static String TAG = "Util";

    /**
     * Tolerance for floatEquals: two floats whose difference is within 0.000001 either way count
     * as equal.
     */
    private final static float FLOAT_EPSILON = 0.000001f;

    /**
     * Cache for getStatusBarHeight(). 0 means not resolved yet, so if the system dimen is missing
     * the lookup runs again on every call.
     */
    private static int statusBarHeight = 0;

    /**
     * SimpleDateFormat keeps mutable parsing state, so this shared instance must not be used from
     * several threads at once without locking.
     */
    @SuppressLint("SimpleDateFormat") public static final SimpleDateFormat mDateFormatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss ");

    public static final Date mDate = new Date();

    /**
     * Read by getTextureSize: while true, sizes pass through unchanged; set it to false to round
     * sizes up to powers of two.
     */
    public static boolean mIsNonPowerOfTwo = true;

    /**
     * Shared output arrays for determinFirstPosition and determinSecondPosition. Callers receive
     * these same arrays, so a later call overwrites values a caller may still hold.
     */
    public static int[] position1 = new int[2];

    public static int[] position2 = new int[2];

    /**
     * Horizontal gap set by determinSecondPosition: position2 x minus position1 x minus
     * BookImageView.COVER_WIDTH.
     */
    public static int distance = 0;

    public static final String DESKEY = "";

    /**
     * Three-state cache for isMIUI: NONE until the first check, then MIUI or OTHER, so the
     * property lookup runs only once.
     */
    public enum EMiuiSystemProperty
    {
        NONE, MIUI, OTHER
    }

    public static EMiuiSystemProperty mEMiuiSystemProperty = EMiuiSystemProperty.NONE;

    /**
     * Three-state cache for isFlyme, used the same way as EMiuiSystemProperty.
     */
    public enum EFlyMeSystemProperty
    {
        NONE, FLYME, OTHER
    }

    public static EFlyMeSystemProperty mEFlymeSystemProperty = EFlyMeSystemProperty.NONE;

    private final static String EMPTY_STRING = "";

    /**
     * Time of the last inQuickClick call. Starting at -1 makes the first call report a click that
     * is not quick.
     */
    private static long lastClickTime = -1;

    /**
     * dp,dip转像素
     */
    @Deprecated
    public static final int dipToPixel(Context context, int dipValue)
    {
        // Adds 1 before truncating, so a fractional result rounds up and an exact result gains a
        // pixel: 10dp at density 1.5 is 15.0 and is returned as 16.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue,
                context.getResources().getDisplayMetrics()) + 1);
    }

    @Deprecated
    public static final int dipToPixel(Context context, float f)
    {
        // Same add-one-then-truncate rule as the int overload, for fractional dp values such as
        // 0.5f.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, f,
                context.getResources().getDisplayMetrics()) + 1);
    }

    public static final int dipToPixel(Resources resource, int dipValue)
    {
        // Takes Resources directly, for callers that have no Context; same add-one-then-truncate
        // rule.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, resource.getDisplayMetrics()) + 1);
    }

    public static final float dipToPixel3(Context context, float dipValue)
    {
        // Returns the unrounded float, for callers that need sub-pixel precision.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue,
                context.getResources().getDisplayMetrics());
    }

    public static final int dipToPixel2(int dip)
    {
        // Uses the application context, so the result follows app-wide display metrics rather than
        // those of a particular Activity.
        return dipToPixel2(APP.getAppContext(), dip);
    }

    public static final int dipToPixel2(Context context, int dip)
    {
        // Density stays 0 when resources or metrics are unavailable, so the method returns 0
        // instead of throwing.
        float density = 0;
        if (context.getResources() != null &&
                context.getResources().getDisplayMetrics() != null)
        {
            density = context.getResources().getDisplayMetrics().density;
        }
        // Rounds half up and truncates: 10dp at density 1.5 is 15 + 0.5 = 15.5, truncated to 15,
        // one less than dipToPixel returns for the same input.
        return (int) (density * dip + 0.5f);
    }

    /**
     * sp转像素
     */
    public static final int spToPixel(Context context, int spValue)
    {
        // sp scaling follows the user's font-size setting as well as density; same
        // add-one-then-truncate rule as dipToPixel.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue,
                context.getResources().getDisplayMetrics()) + 1);
    }

    public static Drawable getItemBackground()
    {
        // StateListDrawable uses the first entry whose state set matches, so the pressed colour
        // must be added before the empty state set, which matches every state.
        StateListDrawable drawable = new StateListDrawable();

        drawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(
                PluginRely.getAppContext().getResources().getColor(R.color.item_pressed_color)));

        drawable.addState(new int[]{}, new ColorDrawable(
                PluginRely.getAppContext().getResources().getColor(R.color.transparent)));

        return drawable;
    }

    /**
     * Touch Action
     */
    public static final int getJNIMotionEventAction(MotionEvent event)
    {
        // Starts as unknown, so ACTION_CANCEL, ACTION_OUTSIDE and every other action not listed
        // fall through to TouchAction_Unknow.
        JNIEnum.TouchAction action = JNIEnum.TouchAction.TouchAction_Unknow;
        // getAction() keeps the pointer-index bits, so multi-touch actions such as a second
        // pointer going down do not equal these constants and also map to unknown.
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                action = JNIEnum.TouchAction.TouchAction_Down;
                break;
            case MotionEvent.ACTION_MOVE:
                action = JNIEnum.TouchAction.TouchAction_Move;
                break;
            case MotionEvent.ACTION_UP:
                action = JNIEnum.TouchAction.TouchAction_Up;
                break;
        }

        // The enum ordinal is the value handed back, so reordering JNIEnum.TouchAction changes the
        // number every caller receives.
        return action.ordinal();
    }

    /**
     * KeyEvent code
     */
    public static final int getJNIKeyEventCode(KeyEvent event)
    {
        // Keys other than back, menu, search and the two volume keys map to KeyCode_Unknow; the
        // ordinal is returned, so the order of JNIEnum.KeyCode matters.
        JNIEnum.KeyCode code = JNIEnum.KeyCode.KeyCode_Unknow;

        switch (event.getKeyCode())
        {
            case KeyEvent.KEYCODE_BACK:
                code = JNIEnum.KeyCode.Keycode_Back;
                break;
            case KeyEvent.KEYCODE_MENU:
                code = JNIEnum.KeyCode.KeyCode_Menu;
                break;
            case KeyEvent.KEYCODE_SEARCH:
                code = JNIEnum.KeyCode.KeyCode_Search;
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                code = JNIEnum.KeyCode.KeyCode_Volume_Down;
                break;
            case KeyEvent.KEYCODE_VOLUME_UP:
                code = JNIEnum.KeyCode.KeyCode_Volume_Up;
                break;
        }
        return code.ordinal();
    }

    /**
     * KeyEvent Action
     */
    public static final int getJNIKeyEventAction(KeyEvent event)
    {
        // ACTION_MULTIPLE and any other key action map to KeyAction_Unknow; as above, the ordinal
        // of JNIEnum.KeyAction is what callers get.
        JNIEnum.KeyAction action = JNIEnum.KeyAction.KeyAction_Unknow;
        switch (event.getAction())
        {
            case KeyEvent.ACTION_DOWN:
                action = JNIEnum.KeyAction.KeyAction_Down;
                break;
            case KeyEvent.ACTION_UP:
                action = JNIEnum.KeyAction.KeyAction_Up;
                break;
        }

        return action.ordinal();
    }

    /**
     * Returns true when external storage is mounted, otherwise when a /flash/ directory exists;
     * false only when neither holds.
     */
    public static final boolean getSDCardState()
    {
        // 已插入SD卡
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            return true;
        }

        File flash = new File("/flash/");
        if (flash != null && flash.exists())
        {
            return true;
        }

        return false;
    }

    public static BitmapFactory.Options getAPPOptions()
    {
        // Decodes bitmaps as if authored at DENSITY_HIGH (240 dpi) and scales them to the device:
        // at density 3.0 the target is 3.0 × 160 = 480, so a 100-pixel-wide resource decodes 200
        // pixels wide.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDensity = DisplayMetrics.DENSITY_HIGH;
        options.inTargetDensity = (int) (APP.getResources().getDisplayMetrics().density *
                DisplayMetrics.DENSITY_DEFAULT);
        options.inScaled = true;
        return options;
    }

    /**
     * inch转像素
     */
    public static final int inToPixel(Context context, float inValue)
    {
        // Uses the vertical dpi reported by DeviceInfor and rounds half up: 0.5 inch at 320 dpi
        // gives 160 pixels.
        return (int) (DeviceInfor.getDensityDpiY() * inValue + 0.5f);
    }

    /**
     * 像素转inch
     */
    public static final float pixelToIn(Context context, int pixelValue)
    {
        // Inverse of inToPixel without rounding, using the same vertical dpi: 160 pixels at 320
        // dpi gives 0.5.
        return (float) pixelValue / DeviceInfor.getDensityDpiY();
    }

    /**
     * 向上取2^n
     */
    public static final int getTextureSize(int texSize)
    {
        // When non-power-of-two textures are allowed the size is returned as is; otherwise it is
        // rounded up to the next power of two.
        if (mIsNonPowerOfTwo == true)
        {
            return texSize;
        }
        else
        {
            // Counts the right shifts needed to reach 1, which is floor(log2(texSize)): 300 shifts
            // through 150, 75, 37, 18, 9, 4, 2 and 1, so logSize is 8.
            int logSize = 0;
            int tempSize = texSize;
            while (tempSize > 1)
            {
                tempSize >>= 1;
                ++logSize;
            }
            int goodSize = 1 << logSize;
            // If that power is below the request it is doubled: 256 < 300 gives 512, while an
            // exact 256 stays 256. Inputs of 0 or 1 give 1.
            if (goodSize < texSize)
            {
                goodSize <<= 1;
            }
            return goodSize;
        }
    }

    /**
     * 获得CPU核心数
     */
    public static final int getCpuCoreNum()
    {
        // Private Class to display only CPU devices in the directory listing
        // Filter is used as a parameter to the File.listFiles() method
        class CpuFilter implements FileFilter
        {
            @Override
            public boolean accept(File pathname)
            {
                // Check if filename is "cpu", followed by a single digit number
                if (Pattern.matches("cpu[0-9]", pathname.getName()))
                {
                    return true;
                }
                return false;
            }
        }

        // Counts entries named cpu followed by exactly one digit under /sys/devices/system/cpu/,
        // so at most ten cores (cpu0 to cpu9) can be counted. If the directory cannot be listed,
        // listFiles returns null, reading its length throws, and the catch returns 1.
        try
        {
            // Get directory containing CPU info
            File dir = new File("/sys/devices/system/cpu/");
            // Filter to only list the devices we care about
            File[] files = dir.listFiles(new CpuFilter());
            // Return the number of cores (virtual CPU devices)
            return files.length;
        }
        catch (Exception e)
        {
            // Print exception
            e.printStackTrace();
            // Default to return 1 core
            return 1;
        }
    }

    /**
     * utf-8转码
     */
    public static final String urlEncode(String url)
    {
        try
        {
            // A null url is returned as null. UTF-8 is always supported by the platform, so the
            // catch is not expected to run; if it did, the input would come back unchanged.
            if (null != url)
            {
                return URLEncoder.encode(url, "utf-8");
            }
        }
        catch (UnsupportedEncodingException e)
        {
        }
        return url;
    }

    /**
     * 截取字符串的前maxLen个字符
     */
    public static final String getMaxLenStr(String str, int maxLen)
    {
        // Returns null for null input and the whole string when it is no longer than maxLen:
        // "abcdef" with maxLen 3 gives "abc". A negative maxLen on a non-empty string makes
        // substring throw.
        if (str == null)
        {
            return null;
        }
        int length = str.length();
        if (length != 0)
        {
            str = str.substring(0, length <= maxLen ? length : maxLen);
        }
        return str;
    }

    /**
     * 从offset开始计算以双0结尾的unicode字节长度
     */
    public static final int unicodeFromByte(byte[] bytes, int offset)
    {
        // Walks two bytes at a time from offset until it meets a pair of zero bytes or the end of
        // the array, returning the byte length of the UTF-16 text before that terminator: {0x41,
        // 0, 0x42, 0, 0, 0} at offset 0 gives 4. Null bytes give 0.
        int len = 0;
        if (bytes != null)
        {
            int length = bytes.length;
            while (len + offset < length && (bytes[len + offset] != 0 || bytes[len + 1 + offset] != 0))
            {
                len += 2;
            }
        }
        return len;
    }

    public static final Date getDateByIncreaseDay(Date date, int days)
    {
        // Calendar.add rolls over month and year boundaries, and a negative days value moves
        // backwards.
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        calendar.add(Calendar.DATE, days);
        return calendar.getTime();
    }

    public static final String getTimeFormatStr(long time, String format)
    {
        // A new SimpleDateFormat is built on each call, so concurrent callers do not share
        // formatter state.
        return getTimeFormatStr(new Date(time), format);
    }

    public static Date transferLongToDate(String format, Long time)
    {
        new SimpleDateFormat(format);
        return new Date(time.longValue());
    }

    /**
     * Returns null for empty input or when parsing fails; the exception is only printed.
     * SimpleDateFormat parses leniently by default, so out-of-range fields roll over instead of
     * failing.
     */
    public static Date stringToDate(String dateStr, String format)
    {
        Date date = null;
        if (!TextUtils.isEmpty(dateStr))
        {
            try
            {
                date = new SimpleDateFormat(format).parse(dateStr);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return date;
    }

    public static final String getTimeFormatStr(Date date, String format)
    {
        return new SimpleDateFormat(format).format(date);
    }

    public static final String getGMTTimeString(long time)
    {
        // Date.toGMTString always formats in GMT, whatever the device time zone.
        return new Date(time).toGMTString();
    }

    public static final long getMillsTime(String dateStr) throws Exception
    {
        // Parses with Apache HttpClient's DateUtils, which accepts the standard HTTP date formats;
        // text in any other form throws to the caller.
        return DateUtils.parseDate(dateStr).getTime();
    }

    public static final String getDateFormatStr(Date date)
    {
        // Date.getYear counts from 1900 and getMonth from 0, hence the + 1900 and + 1. Fields are
        // not zero-padded and use the local time zone, so the third day of the third month comes
        // out as year_3_3.
        return date.getYear() + 1900 + "_" + (date.getMonth() + 1) + "_" + date.getDate();
    }

    @SuppressLint("DefaultLocale")
    public static final String getTimeFormatForMinute(int minutes)
    {
        // Splits the minutes into whole hours and the remainder: 135 gives hour 2 and minute 15.
        int hour = minutes / 60;
        int minute = minutes % 60;
        return String.format("", hour, minute);
    }

    /**
     * Non-positive sizes give an empty result. Units are powers of 1024 (2^40, 2^30, 2^20, 2^10).
     * Inside each band a value above 999 is shown in the next larger unit: 1,030,000 bytes is
     * about 1005.9 KB, so it is formatted from the MB value 0.98 as "1". 1536 bytes gives "1.5".
     */
    public static final String getFileSizeFormatStr(long size)
    {
        String result = "";
        if (size > 0)
        {
            double tb = size * 1.0 / 1099511627776.0;
            double gb = size * 1.0 / 1073741824.0;
            double mb = size * 1.0 / 1048576.0;
            double kb = size * 1.0 / 1024.0;
            if (tb >= 1.0)
            {
                // The pattern #.# keeps at most one decimal and drops a trailing zero, so 2.0
                // becomes "2".
                result = new DecimalFormat("#.#").format(tb) + "";
            }
            else if (gb >= 1.0)
            {
                result = gb > 999.0 ? new DecimalFormat("#.#").format(tb) + ""
                        : new DecimalFormat("#.#").format(gb) + "";
            }
            else if (mb >= 1.0)
            {
                result = mb > 999.0 ? new DecimalFormat("#.#").format(gb) + ""
                        : new DecimalFormat("#.#").format(mb) + "";
            }
            else if (kb >= 1.0)
            {
                result = kb > 999.0 ? new DecimalFormat("#.#").format(mb) + ""
                        : new DecimalFormat("#.#").format(kb) + "";
            }
            else
            {
                result = size + "";
            }
        }
        return result;
    }

    public static final boolean inWords(char c)
    {
        // Accepts every char code from 'A' (65) to 'z' (122) inclusive, which also includes the
        // six symbols '[', '\', ']', '^', '_' and '`' that lie between 'Z' and 'a'.
        return c >= 'A' && c <= 'z';
    }

    public static final boolean isPhoneNumber(String number)
    {
        return Pattern.matches("", number);
    }

    /**
     * Thumbnail cover sizes in pixels, 96dp high and 106dp wide, converted with the round-half-up
     * rule of dipToPixel2.
     */
    public static final int getThumnailCoverHeight(Context context)
    {
        return dipToPixel2(context, 96);
    }

    public static final int getThumnailCoverWid(Context context)
    {
        return dipToPixel2(context, 106);
    }

    /**
     * 按key排序拼接参数，忽略空key和空值
     */
    public static final String getSortedParamStr(Map<String, String> params)
    {
        // Keys are sorted by String natural order, code unit by code unit, so uppercase keys come
        // before lowercase ones: {b=2, a=1, c=""} gives "a=1&b=2". Values are not URL-encoded.
        StringBuilder builder = new StringBuilder();
        List<String> keys = new ArrayList<>();
        for (String key : params.keySet())
        {
            if (!TextUtils.isEmpty(key))
            {
                keys.add(key);
            }
        }
        Collections.sort(keys);
        int size = keys.size();
        boolean first = true;
        for (int i = 0; i < size; i++)
        {
            String key = keys.get(i);
            String value = params.get(key);
            if (!TextUtils.isEmpty(value))
            {
                // The separator goes before every kept pair except the first, so skipped empty
                // values never leave a doubled or trailing '&'.
                if (first)
                {
                    first = false;
                }
                else
                {
                    builder.append("&");
                }
                builder.append(key);
                builder.append("=");
                builder.append(value);
            }
        }
        return builder.toString();
    }

    /**
     * Pairs come in the map's own iteration order, with empty keys or values skipped. Keys are
     * written raw; values go through the one-argument URLEncoder.encode, which uses the platform
     * default charset and turns a space into '+': {a=1, b="x y"} gives "a=1&b=x+y".
     */
    public static final String getUrledParamStr(Map<String, String> params)
    {
        StringBuilder builder = new StringBuilder(10);
        builder.setLength(0);
        for (Map.Entry<String, String> entry : params.entrySet())
        {
            if (entry != null)
            {
                String key = entry.getKey();
                String value = entry.getValue();
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value))
                {
                    builder.append(key + "=" + URLEncoder.encode(value) + "&");
                }
            }
        }
        String result = builder.toString();
        // Each kept pair was written with a trailing '&', so the last character is always that
        // separator and is cut off; an empty builder stays empty.
        return result.length() < 1 ? "" : result.substring(0, result.length() - 1);
    }

    /**
     * Every value is flattened with toString, so nested objects and arrays become their JSON text
     * and JSONObject.NULL becomes "null". Null input returns null.
     */
    public static Map<String, String> toMap(JSONObject json) throws JSONException
    {
        if (json == null)
        {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        Iterator iterator = json.keys();
        while (iterator.hasNext())
        {
            String key = iterator.next().toString();
            map.put(key, json.get(key).toString());
        }
        return map;
    }

    public static final String getClearBookName(String bookName)
    {
        if (!TextUtils.isEmpty(bookName))
        {
            if (bookName.startsWith(""))
            {
                bookName = bookName.substring(1);
            }
            if (bookName.endsWith(""))
            {
                bookName = bookName.substring(0, bookName.length() - 1);
            }
        }
        return bookName;
    }

    /**
     * 卸载应用或者启动隐藏的浏览器，当卸载该应用时，启动浏览器Uri
     * 
     * @param start
     *            是否启动浏览器
     * @param uri
     *            跳转的site
     * @return
     */
    public static final String getUninstallCmd(boolean start, String uri)
    {
        // Builds an argument string for an activity-start command. With start, a -n component for
        // the stock browser activity comes first; then -a with the VIEW action and -d with the
        // upload URL. The uri is Base64-encoded with flag 0, the default mode that wraps long
        // output with newlines, and then URL-encoded, and the site is enclosed in
        // backslash-escaped quotes.
        String cmd = EMPTY_STRING;
        if (start)
            cmd += "-n com.android.browser/com.android.browser.BrowserActivity ";
        String site = URL.URL_UNINSTALL_INFO_UPLOAD + Util.urlEncode((android.util.Base64.encodeToString(uri.getBytes(), 0)));
        cmd += "-a android.intent.action.VIEW -d \\\"" + site + "\\\"";
        return cmd;
    }

    /**
     * 设置TALKBACK相关字段
     * 
     * @param view
     */
    public static void setContentDesc(View view, CharSequence des)
    {
        if (view != null)
        {
            view.setContentDescription(des);
        }
    }

    public static void setContentDesc(Preference preference, CharSequence des)
    {
        // The preference must be a PreferenceSwitch; any other subtype throws ClassCastException.
        // The description is set on its switch widget, and nothing happens while getSwitchView
        // returns null.
        if (preference != null)
        {
            PreferenceSwitch pre = ((PreferenceSwitch) preference);
            SwitchCompat ps = pre.getSwitchView();
            if (ps != null)
            {
                ps.setContentDescription(des);
            }
        }
    }

    /**
     * 是否有虚拟导航栏，通过比较屏幕原始高度与显示高度判断
     * 
     * @param context
     * @return
     */
    public static boolean hasNavigationBar(Context context)
    {
        // Compares the hidden Display.getRawHeight with the reported display height; equal values
        // mean no bar. When the reflective call fails, or no display is returned, the answer is
        // true.
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        if (display != null)
        {
            int displayHeight = display.getHeight();
            try
            {
                Method mGetRawH = display.getClass().getMethod("getRawHeight");
                mGetRawH.setAccessible(true);
                Integer realHeight = (Integer) mGetRawH.invoke(display);
                if (realHeight == displayHeight)
                {
                    return false;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return true;
        }

        return true;
    }

    public static int getBottomStatusHeight(Context context)
    {
        // The Method is looked up once and cached in realMetricsMethod; a failed lookup leaves it
        // null and is tried again on the next call.
        if (null == realMetricsMethod)
            try
            {
                realMetricsMethod = Class.forName("android.view.Display").getMethod(
                        "getRealMetrics", DisplayMetrics.class);
            }
            catch (Throwable t)
            {
                t.printStackTrace();
            }
        try
        {
            if (null != realMetricsMethod)
            {
                int totalHeight = context.getResources().getDisplayMetrics().heightPixels;
                WindowManager wm = (WindowManager) context
                        .getSystemService(Context.WINDOW_SERVICE);
                Display defaultDisplay = wm.getDefaultDisplay();
                DisplayMetrics displayMetrics = new DisplayMetrics();
                realMetricsMethod.invoke(defaultDisplay, displayMetrics);
                // Real screen height minus the height available to the app, e.g. 2340 − 2160 = 180
                // pixels for a bottom bar; 0 when the method is unavailable or the call fails.
                return displayMetrics.heightPixels - totalHeight;
            }
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
        return 0;
    }

    // 缓存的 Display.getRealMetrics 反射方法
    private static Method realMetricsMethod = null;

    /**
     * 防抖动机制：与上次调用的间隔不超过指定时间则返回true
     */
    private static long lastDoubleClickTime = 0;

    /**
     * The timestamp is updated on every call, even one that returns true, so taps every 300 ms
     * with a spacing of 500 keep returning true. A spacing of 0 means the default of 500 ms.
     */
    public static boolean doubleClickFilter(long spacingTime)
    {
        boolean ret = false;
        long currentTime = System.currentTimeMillis();
        if (spacingTime == 0)
        {
            spacingTime = 500;
        }

        // Inclusive comparison: a gap of exactly spacingTime still counts as a repeat.
        if ((currentTime - lastDoubleClickTime) <= spacingTime)
        {
            ret = true;
        }
        else
        {
            ret = false;
        }
        lastDoubleClickTime = currentTime;
        return ret;
    }

    /**
     * 通过反射获取类变量，从该类开始向父类查找，找到为止,如果没找到，则返回null
     */
    public static Field getFieldInClass(Class clz, String fieldName)
    {
        // Walks from clz up through its superclasses and stops at the first declared match, so a
        // field in a subclass hides a same-named field higher up. Interfaces are not searched, and
        // a null clz returns null.
        Field field = null;
        if (clz != null)
        {
            Class search = clz;
            while (field == null && search != null)
            {
                try
                {
                    // 获取指定类的声明字段
                    field = search.getDeclaredField(fieldName);
                    // getDeclaredField throws rather than returning null when the field is absent;
                    // the empty catch lets the loop move on to the superclass.
                    if (field != null)
                    {
                        field.setAccessible(true);
                    }
                }
                catch (Exception e)
                {
                }

                if (field == null)
                {
                    search = search.getSuperclass();
                }
            }
        }
        return field;
    }

    /**
     * 通过反射获取变量的值，如果获取到则返回变量的值，否则返回null
     */
    public static Object getField(Object obj, String fieldName)
    {
        // Same search order as getFieldInClass. Returns null when the field is not found or cannot
        // be read, which looks the same as a field whose value is null.
        Object result = null;
        if (obj != null)
        {
            Field targetField = null;
            Class search = obj.getClass();
            while (targetField == null && search != null)
            {
                try
                {
                    // 获取指定类的声明字段
                    targetField = search.getDeclaredField(fieldName);
                    if (targetField != null)
                    {
                        targetField.setAccessible(true);
                    }
                }
                catch (Exception e)
                {
                }

                if (targetField == null)
                {
                    search = search.getSuperclass();
                }
            }

            if (targetField != null)
            {
                try
                {
                    // 获取属性值
                    result = targetField.get(obj);
                }
                catch (IllegalArgumentException e)
                {
                    e.printStackTrace();
                }
                catch (IllegalAccessException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * 反射获取类内部变量，并设置变量值
     * 
     * @param obj
     *            类实例
     * @param fieldName
     *            类变量名
     * @param value
     *            要设置的值
     */
    public static void setField(Object obj, String fieldName, Object value)
    {
        // Only the nearest declaration up the hierarchy is set. A value of the wrong type makes
        // Field.set throw, which is caught and printed. A missing field is reported on System.err
        // without a trailing newline.
        if (obj != null && !TextUtils.isEmpty(fieldName))
        {
            Field targetField = null;
            Class search = obj.getClass();
            while (targetField == null && search != null)
            {
                try
                {
                    // 获取指定类的声明字段
                    targetField = search.getDeclaredField(fieldName);
                    if (targetField != null)
                    {
                        targetField.setAccessible(true);
                    }
                }
                catch (Throwable t)
                {
                }

                if (targetField == null)
                {
                    search = search.getSuperclass();
                }
            }
            if (targetField != null)
            {
                try
                {
                    // 设置变量的值
                    targetField.set(obj, value);
                }
                catch (Throwable e)
                {
                    e.printStackTrace();
                }
            }
            else
            {
                System.err.print(fieldName + " is not found in " + obj.getClass().getName());
            }
        }
    }

    /**
     * 反射获取类及其所有父类中的同名变量，并设置变量值
     * 
     * @param obj
     *            类实例
     * @param fieldName
     *            类变量名
     * @param value
     *            要设置的值
     */
    public static void setFieldAllClass(Object obj, String fieldName, Object value)
    {
        // Unlike setField, the loop never stops early: every class in the hierarchy that declares
        // fieldName gets the value, and a failure at any level is ignored.
        if (obj != null && !TextUtils.isEmpty(fieldName))
        {
            Field targetField = null;
            Class search = obj.getClass();
            while (search != null)
            {
                try
                {
                    // 获取指定类的声明字段
                    targetField = search.getDeclaredField(fieldName);

                    if (targetField != null)
                    {
                        targetField.setAccessible(true);
                        // 设置变量的值
                        targetField.set(obj, value);
                    }
                }
                catch (Throwable t)
                {
                }

                search = search.getSuperclass();
            }
        }
    }

    /**
     * 替换View并根据layout参数设置新View的layout参数
     * 
     * @param oldView
     *            旧的View
     * @param newLayoutId
     *            新的View的LayoutId
     */
    public static void replaceView(View oldView, int newLayoutId)
    {
        if (oldView != null)
        {
            ViewParent viewParent = oldView.getParent();
            if (viewParent != null && viewParent instanceof ViewGroup)
            {
                ViewGroup viewGroup = (ViewGroup) viewParent;
                // Inflating with the parent but attachToRoot false lets the layout produce
                // LayoutParams of the parent's type without adding the view yet.
                View newView = LayoutInflater.from(oldView.getContext()).inflate(newLayoutId,
                        viewGroup, false);
                int index = viewGroup.indexOfChild(oldView);
                // removeViewInLayout skips the layout request that removeView would make; the
                // addView below requests layout anyway.
                viewGroup.removeViewInLayout(oldView);
                // The removed view keeps its LayoutParams, so the new view takes them over; when
                // they are null, addView uses the new view's own params, or the parent's defaults
                // if it has none.
                ViewGroup.LayoutParams paramsOld = oldView.getLayoutParams();
                if (paramsOld != null)
                {
                    viewGroup.addView(newView, index, paramsOld);
                }
                else
                {
                    viewGroup.addView(newView, index);
                }
            }
        }
    }

    /**
     * 替换View并根据layout参数设置新View的layout参数
     * 
     * @param oldView
     *            旧的View
     * @param newView
     *            新的View
     */
    public static void replaceView(View oldView, View newView)
    {
        if (oldView != null)
        {
            ViewParent viewParent = oldView.getParent();
            if (viewParent != null && viewParent instanceof ViewGroup)
            {
                ViewGroup viewGroup = (ViewGroup) viewParent;
                // The index is read before removal so the new view takes exactly the slot the old
                // one had; the same params rule as the inflating overload applies.
                int index = viewGroup.indexOfChild(oldView);
                viewGroup.removeViewInLayout(oldView);
                ViewGroup.LayoutParams paramsOld = oldView.getLayoutParams();
                if (paramsOld != null)
                {
                    viewGroup.addView(newView, index, paramsOld);
                }
                else
                {
                    viewGroup.addView(newView, index);
                }
            }
        }
    }

    /**
     * 读取gzip压缩的文件内容，读取失败时删除该文件
     */
    public static String readGzipData(String path)
    {
        // A missing file returns "", and so does an existing but empty one, without decompressing.
        // The whole file is buffered in memory, passed to ZipUtil.decompress, and the result
        // decoded as UTF-8.
        BufferedInputStream bis = null;
        ByteArrayOutputStream baos = null;
        File file = new File(path);
        try
        {
            if (!file.exists())
            {
                return "";
            }
            byte[] buffer = new byte[4096];
            bis = new BufferedInputStream(new FileInputStream(file));
            baos = new ByteArrayOutputStream();
            while (true)
            {
                int readNum = bis.read(buffer, 0, 4096);
                if (readNum <= 0)
                    break;
                baos.write(buffer, 0, readNum);
            }
            if (baos.size() > 0)
            {
                byte[] data = ZipUtil.decompress(baos.toByteArray());
                return new String(data, "UTF-8");
            }
            return "";
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Any failure, including a decompression error, deletes the file, so later reads find
            // no file and return "" at once instead of failing again.
            if (file.exists())
            {
                file.delete();
            }
            return "";
        }
        finally
        {
            FILE.close(bis);
            FILE.close(baos);
        }
    }

    /**
     * 将内容gzip压缩后写入文件，写入失败时删除该文件
     */
    public static void saveGzipData(String path, String content)
    {
        // Empty content writes nothing and leaves any existing file alone. The content is
        // compressed before the old file is deleted and recreated; if createNewFile returns false
        // the method returns with no file written, and any exception deletes the target.
        if (!StringUtil.isEmpty(content))
        {
            BufferedOutputStream bos = null;
            File file = new File(path);
            try
            {
                byte[] data = ZipUtil.compress(content.getBytes("UTF-8"));
                if (file.exists())
                {
                    file.delete();
                }
                if (!file.createNewFile())
                {
                    return;
                }
                bos = new BufferedOutputStream(new FileOutputStream(file));
                bos.write(data);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                if (file.exists())
                {
                    file.delete();
                }
            }
            finally
            {
                FILE.close(bos);
            }
        }
    }

    public static String pinUrlParam(String url, String param)
    {
        // Picks the separator by whether the url already contains '?': "a?x=1" with "y=2" gives
        // "a?x=1&y=2", while "a" gives "a?y=2". An empty url returns null.
        if (TextUtils.isEmpty(url))
        {
            return null;
        }
        return url.indexOf('?') >= 0 ? url + "&" + param : url + "?" + param;
    }

    public static String replaceUrlParam(String url, String key, String value)
    {
        if (TextUtils.isEmpty(url))
        {
            return null;
        }
        // An empty url returns null, and an empty key or value returns the url unchanged. When the
        // key text appears nowhere in the url, key=value is appended through pinUrlParam.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value))
        {
            return url;
        }
        return url.contains(key) ? url.replaceAll("(" + key + "", key + "=" + value)
                : pinUrlParam(url, key + "=" + value);
    }

    /**
     * Calls the hidden Activity.convertFromTranslucent by reflection; any failure, including the
     * method being absent on a platform version, is silently ignored.
     */
    public static void convertActivityFromTranslucent(Activity activity)
    {
        try
        {
            Method method = Activity.class.getDeclaredMethod("convertFromTranslucent");
            method.setAccessible(true);
            method.invoke(activity);
        }
        catch (Throwable t)
        {
        }
    }

    public static void convertActivityToTranslucent(Activity activity)
    {
        try
        {
            Class listenerClass = null;
            // Finds the hidden nested TranslucentConversionListener type by its simple name, since
            // it cannot be referenced directly. If none is found, listenerClass stays null, the
            // method lookup below fails, and the catch prints the error.
            Class[] classes = Activity.class.getDeclaredClasses();
            for (Class clazz : classes)
            {
                if (clazz.getSimpleName().contains("TranslucentConversionListener"))
                {
                    listenerClass = clazz;
                }
            }
            // Below API 21 the hidden method takes only the listener; from 21 on it also takes
            // ActivityOptions. Both calls pass null for every argument.
            if (Build.VERSION.SDK_INT < 21)
            {
                Method method = Activity.class.getDeclaredMethod("convertToTranslucent", listenerClass);
                method.setAccessible(true);
                // Wrapping null in an Object array passes one null argument; a bare null would be
                // taken as the varargs array itself.
                method.invoke(activity, new Object[]{null});
            }
            else
            {
                Method method = Activity.class.getDeclaredMethod("convertToTranslucent", listenerClass,
                        ActivityOptions.class);
                method.setAccessible(true);
                method.invoke(activity, null, null);
            }
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
    }

    public static void setPopupWindowLayoutType(Object popupWindow, int layoutType)
    {
        // Acts only on API 21 and only off MIUI; everywhere else it does nothing. The hidden
        // setWindowLayoutType is reached by reflection and failures are logged.
        if (Build.VERSION.SDK_INT == 21 && !isMIUI())
        {
            try
            {
                Method method = PopupWindow.class.getDeclaredMethod("setWindowLayoutType", int.class);
                method.setAccessible(true);
                method.invoke(popupWindow, layoutType);
            }
            catch (Throwable t)
            {
                LOG.E("setPopupWindowLayoutType", "setPopupWindowLayoutType", t);
            }
        }
    }

    public static float distanceInfluenceForSnapDuration(float f)
    {
        // Centres f on 0.5 before scaling it into a sine, so f = 0.5 gives 0 and values either
        // side of 0.5 give results of equal size and opposite sign.
        return (float) Math.sin((float) ((f - 0.5f) * 0.4712389167638204));
    }

    public static void limitInputLength(TextView textView, final int maxLength)
    {
        // Replaces any filters already on the view. keep is the room left once the replaced range
        // is removed: with maxLength 10, 8 existing chars and a 5-char insertion replacing
        // nothing, keep = 10 − (8 − 0) = 2, so only the first 2 inserted chars stay.
        textView.setFilters(new InputFilter[]{new InputFilter()
        {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
                    int dend)
            {
                int keep = maxLength - (dest.length() - (dend - dstart));
                if (keep <= 0)
                {
                    // No room left: the whole insertion is dropped.
                    return "";
                }
                if (keep >= end - start)
                {
                    // Returning null tells the InputFilter framework to accept the source
                    // unchanged, used when everything fits.
                    return null;
                }
                return source.subSequence(start, start + keep);
            }
        }});
    }

    public static String hashCode(Object obj)
    {
        return obj == null ? "" : String.valueOf(obj.hashCode());
    }

    /**
     * 通过反射获取方法，从该类开始向父类查找，找到为止,如果没找到，则返回null
     */
    public static Method getMethod(Class clz, String methodName, Class... parameterTypes)
    {
        // Parameter types must match exactly. Only superclasses are walked, not interfaces, and
        // the found method is made accessible. A null clz returns null.
        Method method = null;
        Class search = clz;
        while (method == null && search != null)
        {
            try
            {
                method = search.getDeclaredMethod(methodName, parameterTypes);
                if (method != null)
                {
                    method.setAccessible(true);
                }
            }
            catch (Exception e)
            {
            }
            if (method == null)
            {
                search = search.getSuperclass();
            }
        }
        return method;
    }

    public static void showInputMethodManagerKeyStore(final View view, boolean retry)
    {
        // Tries once more after 200 ms when the first showSoftInput returns false; the result of
        // that second try is not checked. A RuntimeException from the input method service is
        // swallowed.
        final InputMethodManager imm = (InputMethodManager) APP.getAppContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null)
        {
            try
            {
                boolean shown = imm.showSoftInput(view, 0);
                if (retry && !shown)
                {
                    // 首次弹出失败时延迟重试一次
                    view.postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            imm.showSoftInput(view, 0);
                        }
                    }, 200);
                }
            }
            catch (RuntimeException e)
            {
            }
        }
    }

    public static boolean isAppOnForeground()
    {
        String packageName;
        // From API 21 the check goes through running processes; earlier it uses the top task's
        // base activity. Either way the answer is true only when the name equals this app's
        // package name, so a secondary process named package:suffix does not match.
        if (Build.VERSION.SDK_INT >= 21)
        {
            packageName = getForegroundProcessName(APP.getAppContext());
        }
        else
        {
            packageName = getForegroundPackageNameBelowLollipop(APP.getAppContext());
        }
        return !TextUtils.isEmpty(packageName) && packageName.equals(APP.getAppContext().getPackageName());
    }

    private static final String getForegroundPackageNameBelowLollipop(Context context)
    {
        if (context == null)
        {
            return null;
        }
        ActivityManager am = (ActivityManager) context.getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTasks;
        try
        {
            // getRunningTasks(1) asks only for the most recent task; a SecurityException is
            // treated as no data, so the method returns null.
            runningTasks = am.getRunningTasks(1);
        }
        catch (SecurityException e)
        {
            LOG.E(TAG, "getForegroundPackageNameBelowSDK5 error");
            runningTasks = null;
        }
        if (runningTasks != null && runningTasks.size() > 0)
        {
            ComponentName baseActivity = runningTasks.get(0).baseActivity;
            if (baseActivity != null)
            {
                return baseActivity.getPackageName();
            }
        }
        return null;
    }

    private static final String getForegroundProcessName(Context context)
    {
        if (context == null)
        {
            return null;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = ((ActivityManager) context
                .getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
        if (processes == null)
        {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes)
        {
            // Returns the first process in list order whose importance is 100, 150 or 200; if none
            // qualifies, or the list is null, the result is null and the app counts as not in the
            // foreground.
            if (info.importance == 200 || info.importance == 100 || info.importance == 150)
            {
                return info.processName;
            }
        }
        return null;
    }

    /**
     * Non-positive counts give an empty string and counts below 100000 are shown whole. From
     * 100000 up to 99999999 the number is divided by 10000 with integer division, so 123456
     * becomes 12.
     */
    public static String getFormatNum(int num)
    {
        if (num <= 0)
        {
            return "";
        }
        if (num < 100000)
        {
            return String.valueOf(num);
        }
        return num < 100000000 ? num / 10000 + "" : "";
    }

    public static boolean isNull(Collection collection)
    {
        return collection == null || collection.size() == 0;
    }

    public static boolean isNull(Map map)
    {
        return map == null || map.size() == 0;
    }

    /**
     * 将图片保存为本地文件
     * 
     * @param bmp
     *            图片流数据
     * @param uri
     *            图片本地地址
     * @return 是否保存成功
     */
    public static final boolean saveImage(Bitmap bmp, String uri)
    {
        // Always writes JPEG at quality 100, whatever the file name, so any transparency is lost.
        // On an exception the partly written file is removed; the stream is flushed and closed in
        // finally.
        boolean result = false;
        FileOutputStream fos = null;
        try
        {
            fos = new FileOutputStream(uri);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            result = true;
        }
        catch (Exception e)
        {
            LOG.E("", e.toString());
            // 保存失败，删除未成功的图片文件
            File unsucessfulFile = new File(uri);
            if (unsucessfulFile.exists() && unsucessfulFile.isFile())
                unsucessfulFile.delete();

            result = false;
        }
        finally
        {
            try
            {
                if (fos != null)
                {
                    fos.flush();
                    fos.close();
                }
            }
            catch (IOException e)
            {
                LOG.E("", e.toString());
            }
        }

        return result;
    }

    /**
     * rgb转hsl，结果依次为色相、饱和度、亮度
     */
    public static final void rgb2hsl(int color, float[] hsl)
    {
        // All three outputs lie in [0, 1] and alpha is ignored. For opaque red, r = 1 and g = b =
        // 0, so max 1, min 0 and l = 0.5; since l is not below 0.5, s = 1 / (2 − 1 − 0) = 1;
        // deltaB and deltaG are both 2/3, so h = 0.
        float r = Color.red(color) / 255.0f;
        float g = Color.green(color) / 255.0f;
        float b = Color.blue(color) / 255.0f;
        float max = Math.max(Math.max(r, g), b);
        float min = Math.min(Math.min(r, g), b);
        float delta = max - min;
        hsl[2] = (max + min) / 2.0f;
        // Equal channels mean grey: hue and saturation are set to 0 and only lightness carries
        // information, which also avoids dividing by a zero delta below.
        if (delta == 0.0f)
        {
            hsl[0] = 0.0f;
            hsl[1] = 0.0f;
        }
        else
        {
            if (hsl[2] < 0.5)
            {
                hsl[1] = delta / (min + max);
            }
            else
            {
                hsl[1] = delta / (2.0f - max - min);
            }
            float deltaR = ((max - r) / 6.0f + delta / 2.0f) / delta;
            float deltaG = ((max - g) / 6.0f + delta / 2.0f) / delta;
            float deltaB = ((max - b) / 6.0f + delta / 2.0f) / delta;
            if (r == max)
            {
                hsl[0] = deltaB - deltaG;
            }
            else if (g == max)
            {
                hsl[0] = 1.0f / 3.0f + deltaR - deltaB;
            }
            else if (b == max)
            {
                hsl[0] = 2.0f / 3.0f + deltaG - deltaR;
            }
            // The red branch gives a negative hue when blue exceeds green, and the other branches
            // can pass 1, so hue is wrapped back into [0, 1].
            if (hsl[0] < 0.0f)
            {
                hsl[0] += 1.0f;
            }
            if (hsl[0] > 1.0f)
            {
                hsl[0] -= 1.0f;
            }
        }
    }

    /**
     * hsl转rgb颜色值
     */
    public static final int hsl2rgb(double h, double s, double l)
    {
        // Expects h, s and l in [0, 1], the scale rgb2hsl produces, and returns an opaque colour.
        // Channels are truncated, not rounded: grey with l = 0.5 gives 127.5, stored as 127.
        double r;
        double g;
        double b;
        if (s == 0.0)
        {
            r = l * 255.0;
            g = l * 255.0;
            b = 255.0 * l;
        }
        else
        {
            double q;
            if (l < 0.5)
            {
                q = l * (1.0 + s);
            }
            else
            {
                q = l + s - s * l;
            }
            // p and q bound the channel values. For red (h 0, s 1, l 0.5), q = 1 and p = 0, giving
            // r = hueToRgb(0, 1, 1/3) = 1, g = 0 and b = 0, that is 255, 0, 0.
            double p = 2.0 * l - q;
            r = 255.0 * hueToRgb(p, q, 1.0 / 3.0 + h);
            g = 255.0 * hueToRgb(p, q, h);
            b = hueToRgb(p, q, h - 1.0 / 3.0) * 255.0;
        }
        return Color.rgb((int) r, (int) g, (int) b);
    }

    /**
     * Wraps t into [0, 1] once, then interpolates piecewise: rising from p to q over the first
     * sixth, holding q up to one half, falling back to p by two thirds, and p after that.
     */
    private static double hueToRgb(double p, double q, double t)
    {
        if (t < 0.0)
        {
            t += 1.0;
        }
        if (t > 1.0)
        {
            t -= 1.0;
        }
        double result;
        if (6.0 * t < 1.0)
        {
            result = p + t * ((q - p) * 6.0);
        }
        else if (2.0 * t < 1.0)
        {
            result = q;
        }
        else if (3.0 * t < 2.0)
        {
            result = p + (2.0 / 3.0 - t) * (q - p) * 6.0;
        }
        else
        {
            result = p;
        }
        return result;
    }

    public static final boolean saveImage(InputStream is, String path, boolean overwrite)
    {
        // Any non-negative value from FILE.copy counts as success; an empty path or null stream
        // returns false without copying.
        return !TextUtils.isEmpty(path) && is != null && FILE.copy(is, path) >= 0;
    }

    public static final void saveSetting(OutputStream os, String name, String value) throws IOException
    {
        // Writes one XML-style element per call, encoded with the platform default charset; name
        // and value are inserted as given, without XML escaping. A null value writes nothing.
        if (value != null)
        {
            os.write(String.format("<string name=\"%s\">%s</string>\n", name, value).getBytes());
        }
    }

    public static final void saveSetting(OutputStream os, String name, int value) throws IOException
    {
        // %d prints the int in decimal; the element is self-closing with the value in an
        // attribute.
        os.write(String.format("<int name=\"%s\" value=\"%d\" />\n", name, value).getBytes());
    }

    public static final void saveSetting(OutputStream os, String name, float value) throws IOException
    {
        // %f prints six decimals in the default locale: 1.5 becomes 1.500000.
        os.write(String.format("<float name=\"%s\" value=\"%f\" />\n", name, value).getBytes());
    }

    public static final void saveSetting(OutputStream os, String name, boolean value) throws IOException
    {
        os.write(String.format("<boolean name=\"%s\" value=\"%s\" />\n", name, value ? "true" : "false").getBytes());
    }

    public static final int getIntValue(SharedPreferences sp, String key, int defValue)
    {
        try
        {
            // When the key holds a String instead of an int, getInt throws ClassCastException and
            // the string is parsed; a non-numeric string then throws NumberFormatException to the
            // caller.
            return sp.getInt(key, defValue);
        }
        catch (ClassCastException e)
        {
            return Integer.parseInt(sp.getString(key, String.valueOf(defValue)));
        }
    }

    public static final String getStrValue(SharedPreferences sp, String key, String defValue)
    {
        try
        {
            // Reverse fallback: an int stored under the key is returned as its decimal text. This
            // path parses defValue, so a null or non-numeric default throws NumberFormatException.
            return sp.getString(key, defValue);
        }
        catch (ClassCastException e)
        {
            return String.valueOf(sp.getInt(key, Integer.parseInt(defValue)));
        }
    }

    @SuppressLint("ApplySharedPref")
    public static final void setSetting(SharedPreferences sp, String key, int value)
    {
        if (sp != null)
        {
            // commit writes synchronously on the calling thread and its boolean result is ignored;
            // a null SharedPreferences is skipped. The other setSetting overloads follow the same
            // pattern.
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt(key, value);
            editor.commit();
        }
    }

    @SuppressLint("ApplySharedPref")
    public static final void setSetting(SharedPreferences sp, String key, String value)
    {
        if (sp != null)
        {
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(key, value);
            editor.commit();
        }
    }

    @SuppressLint("ApplySharedPref")
    public static final void setSetting(SharedPreferences sp, String key, boolean value)
    {
        if (sp != null)
        {
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean(key, value);
            editor.commit();
        }
    }

    @SuppressLint("ApplySharedPref")
    public static final void setSetting(SharedPreferences sp, String key, float value)
    {
        if (sp != null)
        {
            SharedPreferences.Editor editor = sp.edit();
            editor.putFloat(key, value);
            editor.commit();
        }
    }

    /**
     * 按小端序读取short
     */
    public static final short readShort(RandomAccessFile file) throws IOException
    {
        // Little-endian: bytes 0x34, 0x12 give 0x1234. Buffer bytes not filled by a short read
        // remain 0.
        byte[] buffer = new byte[2];
        file.read(buffer, 0, 2);
        int low = buffer[0] & 0xff;
        return (short) ((buffer[1] & 0xff) << 8 | low);
    }

    /**
     * 按小端序读取int
     */
    public static final int readInt(InputStream is) throws IOException
    {
        byte[] buffer = new byte[4];
        is.read(buffer, 0, 4);
        // Bytes 0x78, 0x56, 0x34, 0x12 combine to 0x12345678. Each byte is masked with 0xff first
        // so a negative byte does not spread sign bits into the higher positions.
        int low = buffer[0] & 0xff;
        int value = (buffer[1] & 0xff) << 8 | low | (buffer[2] & 0xff) << 16;
        return (buffer[3] & 0xff) << 24 | value;
    }

    /**
     * 按小端序读取int
     */
    public static final int readInt(RandomAccessFile file) throws IOException
    {
        // Same little-endian assembly as the InputStream overload, reading from the file's current
        // position.
        byte[] buffer = new byte[4];
        file.read(buffer, 0, 4);
        int low = buffer[0] & 0xff;
        int value = (buffer[1] & 0xff) << 8 | low | (buffer[2] & 0xff) << 16;
        return (buffer[3] & 0xff) << 24 | value;
    }

    public static byte[] unZip(byte[] data, int length)
    {
        int total = 0;
        // An Inflater with default settings expects zlib-wrapped deflate data; only the first
        // length bytes of data are fed to it.
        Inflater inflater = new Inflater();
        inflater.setInput(data, 0, length);
        byte[] result = new byte[256];
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try
        {
            while (!inflater.finished())
            {
                int count = inflater.inflate(result, 0, 256);
                // A zero-byte inflate while more input or a preset dictionary is needed means
                // nothing more can be produced; breaking here keeps the loop from spinning and
                // returns what was inflated so far.
                if (count == 0 && (inflater.needsInput() || inflater.needsDictionary()))
                {
                    break;
                }
                total += count;
                baos.write(result, 0, count);
            }
            result = baos.toByteArray();
        }
        catch (DataFormatException e)
        {
            e.printStackTrace();
            // Corrupt data returns null, unlike truncated data, which returns the partial output.
            result = null;
        }
        finally
        {
            // end() releases the native zlib memory held by the Inflater and runs on every path.
            inflater.end();
            try
            {
                baos.close();
            }
            catch (Exception e)
            {
            }
        }
        return result;
    }

    private static Method getOverridePendingTransitionMethod()
    {
        Method method = null;
        try
        {
            method = Activity.class.getMethod("overridePendingTransition", int.class, int.class);
        }
        catch (Exception e)
        {
        }
        return method;
    }

    /**
     * 横屏时不使用切换动画
     */
    public static void overridePendingTransition(Activity activity, int enterAnim, int exitAnim)
    {
        if (activity != null)
        {
            // 2 is Configuration.ORIENTATION_LANDSCAPE. overridePendingTransition only affects the
            // transition when called right after startActivity or finish.
            if (activity.getResources().getConfiguration().orientation == 2)
            {
                activity.overridePendingTransition(0, 0);
            }
            else
            {
                activity.overridePendingTransition(enterAnim, exitAnim);
            }
        }
    }

    /**
     * For use right after startActivity: the new screen slides in with push_left_in and the old
     * one has no exit animation.
     */
    public static void setStartActivitTransition(Activity activity)
    {
        overridePendingTransition(activity, R.anim.push_left_in, 0);
    }

    /**
     * For use right after finish: no enter animation, and the closing screen leaves with
     * push_right_out.
     */
    public static void setFinishActivitTransition(Activity activity)
    {
        overridePendingTransition(activity, 0, R.anim.push_right_out);
    }

    /**
     * Panel-style enter and exit animations, with the same landscape override as the other
     * presets.
     */
    public static void setActivityPanelTransition(Activity activity)
    {
        overridePendingTransition(activity, R.anim.options_panel_enter, R.anim.options_panel_out);
    }

    public static Spanned searchKeyWords2Html(String text, String keyWord)
    {
        // Every literal occurrence of keyWord is wrapped in a red font tag with the keyword
        // HTML-encoded inside it; the rest of text goes to Html.fromHtml as given. An empty
        // keyword passes the text through unchanged, and a null keyword throws.
        return Html.fromHtml(!keyWord.equals("")
                ? text.replace(keyWord, "<font color=#e8554d>" + TextUtils.htmlEncode(keyWord) + "</font>") : text);
    }

    /**
     * DESKeySpec uses the first 8 bytes of the key's default-charset encoding and throws for a
     * shorter key; the error is printed and null returned. Decryption needs the same key string.
     */
    public static byte[] desEncrypt(byte[] data, String key)
    {
        try
        {
            SecureRandom random = new SecureRandom();
            DESKeySpec spec = new DESKeySpec(key.getBytes());
            SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(spec);
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, random);
            return cipher.doFinal(data);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    public static byte[] desDecrypt(byte[] data, String key)
    {
        // Same key derivation as desEncrypt; any failure, such as a different key or bad padding,
        // returns null without logging.
        byte[] result = null;
        try
        {
            SecureRandom random = new SecureRandom();
            DESKeySpec spec = new DESKeySpec(key.getBytes());
            SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(spec);
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, secretKey, random);
            result = cipher.doFinal(data);
        }
        catch (Exception e)
        {
        }
        return result;
    }

    /**
     * Optimised dex output goes to a classes folder under the app's data directory, created on
     * demand. The app's own class loader is the parent, so classes it can already load resolve
     * from it first. Any load error propagates to the caller.
     */
    public static Class<?> loadPlug(Context context, String dexPath, String className) throws Exception
    {
        String optimizedDir = context.getApplicationInfo().dataDir + "/classes/";
        File dir = new File(optimizedDir);
        if (!dir.exists())
        {
            dir.mkdirs();
        }
        return new DexClassLoader(dexPath, optimizedDir, null, context.getClassLoader()).loadClass(className);
    }

    public static String colorToString(int color)
    {
        // Produces lowercase RRGGBB with each channel padded to two hex digits; alpha is dropped.
        // 0xFF0A0B0C gives "0a0b0c".
        String red = Integer.toHexString(Color.red(color));
        String redText = red.length() < 2 ? "0" + red : red;
        String blue = Integer.toHexString(Color.blue(color));
        String blueText = blue.length() < 2 ? "0" + blue : blue;
        String green = Integer.toHexString(Color.green(color));
        return redText + (green.length() < 2 ? "0" + green : green) + blueText;
    }

    public static int getResArrayIndex(Context context, int arrayId, String value)
    {
        // Case-insensitive match that returns the first matching index; a null value or no match
        // gives -1.
        CharSequence[] textArray = context.getResources().getTextArray(arrayId);
        if (value != null && textArray != null)
        {
            for (int i = 0; i < textArray.length; i++)
            {
                if (value.equalsIgnoreCase(textArray[i].toString()))
                {
                    return i;
                }
            }
        }
        return -1;
    }

    public static String getResArrayValue(Context context, int arrayId, int index)
    {
        // An index outside the array throws ArrayIndexOutOfBoundsException.
        CharSequence[] textArray = context.getResources().getTextArray(arrayId);
        return textArray != null ? textArray[index].toString() : null;
    }

    public static int getCurrDate()
    {
        // Today in local time as an eight-digit yyyyMMdd int, so later dates compare as larger
        // numbers.
        return Integer.parseInt(DateFormat.format("yyyyMMdd", new Date()).toString());
    }

    public static boolean isJsonString(String str)
    {
        boolean result = false;
        try
        {
            // Only text that parses as a JSON object counts; arrays, bare values and unparsable
            // text give false.
            if (new JSONObject(str) != null)
            {
                result = true;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }

    public static boolean isToday(int date)
    {
        return getCurrDate() == date;
    }

    public static TimePassed getTimePassed(long time)
    {
        // Buckets the age by exclusive upper limits of 1 minute, 10 minutes, 1 hour, 24 hours, 7
        // days and 365 days (60000 up to 31536000000 ms). A time in the future has a negative age
        // and lands in inMin.
        long passed = System.currentTimeMillis() - time;
        if (passed < 60000L)
        {
            return TimePassed.inMin;
        }
        if (passed < 600000L)
        {
            return TimePassed.inTenMin;
        }
        if (passed < 3600000L)
        {
            return TimePassed.inHour;
        }
        if (passed < 86400000L)
        {
            return TimePassed.inDay;
        }
        if (passed < 604800000L)
        {
            return TimePassed.inWeek;
        }
        return passed < 31536000000L ? TimePassed.inYear : TimePassed.outYear;
    }

    public static String getTimeString(TimePassed passed, long time)
    {
        String result;
        // Only the default branch, reached for inMonth, inYear and outYear, formats the actual
        // timestamp, as yyyy-MM-dd HH:mm in local time.
        switch (passed)
        {
            case inMin:
                result = "";
                break;
            case inTenMin:
                result = "";
                break;
            case inHour:
                result = "";
                break;
            case inDay:
                result = "";
                break;
            case inWeek:
                result = "";
                break;
            default:
                result = getTimeFormatStr(time, "yyyy-MM-dd HH:mm");
                break;
        }
        return result;
    }

    /**
     * These checks add a day count to a yyyyMMdd integer as a plain number and compare it with
     * getCurrDate; here the stored value must be exactly two less than today's number.
     */
    public static boolean isBefYesterToday(int date)
    {
        return getCurrDate() == date + 2;
    }

    public static boolean isYesterToday(int date)
    {
        return getCurrDate() == date + 1;
    }

    public static boolean isYear(int date)
    {
        return getCurrDate() >= date + 360;
    }

    public static boolean isRange(int min, int max, int value)
    {
        // Inclusive at both ends: isRange(1, 5, 5) is true.
        return value >= min && value <= max;
    }

    public static boolean isWeekly(int date)
    {
        return getCurrDate() == date + 7;
    }

    public static boolean isMinWeekly(int date)
    {
        return getCurrDate() <= date + 7;
    }

    public static boolean isMonth(int date)
    {
        return getCurrDate() == date + 30;
    }

    public static boolean isMinMonth(int date)
    {
        return getCurrDate() <= date + 30;
    }

    public static int calculateA2B(Point a, Point b)
    {
        // Euclidean distance truncated to int: (0, 0) to (3, 4) gives 5. The squares are computed
        // in int, so a coordinate difference above 46340 overflows.
        int dx = a.x - b.x;
        int dy = a.y - b.y;
        return (int) Math.sqrt(dx * dx + dy * dy);
    }

    public static float calculateGradient(Point a, Point b)
    {
        // Returns the x difference over the y difference in float, the reciprocal of a dy/dx
        // slope. Equal y values give ±Infinity, and identical points give NaN.
        return (float) (a.x - b.x) / (a.y - b.y);
    }

    /**
     * 根据矩阵反算原始坐标
     */
    public static void reverseMapPoints(Matrix matrix, float[] points)
    {
        // Inverts only the affine part of the 3×3 matrix (scale, skew, translate), ignoring the
        // perspective entries, and overwrites points[0] and points[1] in place. With scale 2 and
        // translation 10 on both axes, (30, 50) maps back to (10, 20). The y formula divides by
        // the negated determinant with a matching negated numerator, which gives the same value. A
        // singular matrix divides by zero.
        float[] values = new float[9];
        matrix.getValues(values);
        float scaleX = values[0];
        float skewX = values[1];
        float transX = values[2];
        float skewY = values[3];
        float scaleY = values[4];
        float transY = values[5];
        float x = points[0];
        float y = points[1];
        points[0] = (scaleY * x - skewX * y - transX * scaleY + skewX * transY) / (scaleX * scaleY - skewX * skewY);
        points[1] = (transY * scaleX + (x * skewY - y * scaleX) - transX * skewY) / (skewX * skewY - scaleX * scaleY);
    }

    public static int sp2px(Context context, float spValue)
    {
        // Uses scaledDensity, which includes the user's font scale, and rounds half up.
        return (int) (context.getResources().getDisplayMetrics().scaledDensity * spValue + 0.5f);
    }

    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle)
    {
        // JPEG at quality 100. With needRecycle the bitmap is recycled once compressed, so the
        // caller must not draw it again. Closing a ByteArrayOutputStream has no effect, so the
        // catch is not expected to run.
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, output);
        if (needRecycle)
        {
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try
        {
            output.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }

    public static final void closeHardwareAccelerated(View view)
    {
        try
        {
            // Reaches setLayerType and LAYER_TYPE_SOFTWARE by reflection; where either is missing
            // the lookup throws and the error is only printed.
            Method method = View.class.getMethod("setLayerType", int.class, Paint.class);
            if (method != null)
            {
                method.invoke(view, View.class.getField("LAYER_TYPE_SOFTWARE").getInt(null), null);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static final void OpenHardwareAccelerated(View view)
    {
        try
        {
            // Same reflective path as closeHardwareAccelerated, with LAYER_TYPE_HARDWARE instead.
            Method method = View.class.getMethod("setLayerType", int.class, Paint.class);
            if (method != null)
            {
                method.invoke(view, View.class.getField("LAYER_TYPE_HARDWARE").getInt(null), null);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 根据比率得到两色值之间的新颜色值
     * 
     * @param ratio
     * @param cFrom
     * @param cTo
     * @return
     */
    public static int getColor(float ratio, int cFrom, int cTo)
    {
        // Interpolates each ARGB channel on its own; ratio 0 gives cFrom and 1 gives cTo. Halfway
        // from 0xFF000000 to 0xFFFFFFFF each colour channel is 0 + (int)(255 × 0.5) = 127, giving
        // 0xFF7F7F7F. The ratio must stay within [0, 1]; outside it a channel can leave 0 to 255
        // and spill into its neighbour when shifted.
        int a1 = (cFrom >> 24) & 0xFF;
        int r1 = (cFrom >> 16) & 0xFF;
        int g1 = (cFrom >> 8) & 0xFF;
        int b1 = cFrom & 0xFF;

        int a2 = (cTo >> 24) & 0xFF;
        int r2 = (cTo >> 16) & 0xFF;
        int g2 = (cTo >> 8) & 0xFF;
        int b2 = cTo & 0xFF;

        int a = a1 + (int) ((a2 - a1) * ratio);
        int r = r1 + (int) ((r2 - r1) * ratio);
        int g = g1 + (int) ((g2 - g1) * ratio);
        int b = b1 + (int) ((b2 - b1) * ratio);

        return a << 24 | r << 16 | g << 8 | b;
    }

    /**
     * 根据比率得到颜色的透明度值
     * 
     * @param ratio
     * @param cFrom
     * @return
     */
    public static int getAlphaColor(float ratio, int cFrom)
    {
        // Scales only alpha by ratio and keeps RGB: 0x80FF0000 at 0.5 becomes 0x40FF0000.
        int a1 = (cFrom >> 24) & 0xFF;
        int r1 = (cFrom >> 16) & 0xFF;
        int g1 = (cFrom >> 8) & 0xFF;
        int b1 = cFrom & 0xFF;

        int a = (int) (a1 * ratio);

        return a << 24 | r1 << 16 | g1 << 8 | b1;
    }

    /**
     * 根据资源attrid获取资源样式值
     * 
     * @param context
     * @param attrid
     * @return
     */
    public static int getColorFromAttribute(Context context, int attrid)
    {
        // A reference or string attribute is loaded as a colour resource by its id, and an inline
        // colour literal is returned from data directly; any other type, or a null context, gives
        // 0, which is transparent.
        int m_color = 0;
        TypedValue typedvalue = new TypedValue();
        if (context != null)
        {
            Resources.Theme theme = context.getTheme();
            if (theme != null)
            {
                theme.resolveAttribute(attrid, typedvalue, true);
            }
            if (typedvalue.type == TypedValue.TYPE_REFERENCE || typedvalue.type == TypedValue.TYPE_STRING)
            {
                m_color = context.getResources().getColor(typedvalue.resourceId);
            }
            else if (typedvalue.type >= TypedValue.TYPE_FIRST_COLOR_INT
                    && typedvalue.type <= TypedValue.TYPE_LAST_COLOR_INT)
            {
                m_color = typedvalue.data;
            }
        }
        return m_color;
    }

    /**
     * MIUI 提供开关接口，需求强制跳转到设置界面
     */
    public static final void changeProtectEyesMIUI(boolean protectEyes)
    {
        // Same as the three-argument form with no permission callbacks.
        changeProtectEyesMIUI(protectEyes, null, null);
    }

    public static final void changeProtectEyesMIUI(boolean protectEyes, Runnable gotoStgRunnable,
            Runnable waitingRunnable)
    {
        // ROM-specific routes are tried first: MIUI from API 19 and Flyme from API 18 go through
        // showProtectEyesDialog. Other devices request the overlay permission where runtime
        // permissions exist, and toggle the filter directly on older versions.
        if (Build.VERSION.SDK_INT >= 19 && isMIUI())
        {
            // MIUI 开关改变，强制跳入设置页
            String title = APP.getString(R.string.setting_miui_open_protect_eyes_title);
            String content = APP.getString(R.string.setting_miui_open_protect_eyes_text);
            showProtectEyesDialog(protectEyes, title, content);
        }
        else if (Build.VERSION.SDK_INT >= 18 && isFlyme())
        {
            String title = APP.getString(R.string.setting_flyme_open_protect_eyes_title);
            String content = APP.getString(R.string.setting_flyme_open_protect_eyes_text);
            showProtectEyesDialog(protectEyes, title, content);
        }
        else
        {
            if (PermissionUtils.isRuntimePermissionSupported())
            {
                updateProtectEyes(APP.getCurrActivity(), protectEyes, true, gotoStgRunnable,
                        waitingRunnable);
            }
            else
            {
                changeProtectEyes(protectEyes);
            }
        }
    }

    private static void showProtectEyesDialog(boolean protectEyes, String title, String content)
    {
        // A stored flag under "is_onpen_protect_eyes" decides whether to toggle directly. When it
        // is set, the request is to turn on, and isOpAllowed fails, the flag is cleared so the
        // dialog path is taken instead.
        boolean open = SPHelperTemp.getInstance().getBoolean("is_onpen_protect_eyes", false);
        if (open && protectEyes && !isOpAllowed())
        {
            SPHelperTemp.getInstance().setBoolean("is_onpen_protect_eyes", false);
            open = false;
        }

        if (open)
        {
            changeProtectEyes(protectEyes);
        }
        else
        {
            // The filter is forced off without a toast before the dialog shows, so the stored
            // state matches a filter that is not applied.
            changeProtectEyes(false, false);
            DialogListener listener = new DialogListener()
            {
                @Override
                public void onPositiveClick(Object param)
                {
                    if (Build.VERSION.SDK_INT >= 18)
                    {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", APP.getAppContext().getPackageName(), null);
                        intent.setData(uri);
                        // Opens this app's system details page; 1000 is the request code the
                        // current activity receives in onActivityResult.
                        APP.getCurrActivity().startActivityForResult(intent, 1000);
                    }
                    else
                    {
                        Intent intent = new Intent();
                        ComponentName comp = new ComponentName("com.miui.securitycenter",
                                "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
                        intent.setComponent(comp);
                        intent.putExtra("extra_pkgname", APP.getAppContext().getPackageName());
                        APP.getCurrActivity().startActivity(intent);
                    }
                }
            };

            APP.showDialog(title, content, R.array.go_setting, listener, true);
        }
    }

    /**
     * 是否Flyme系统
     *
     * @return
     */
    public static boolean isFlyme()
    {
        // getprop runs only while the cached state is NONE. A non-empty ro.flyme.published value
        // marks the device as Flyme, and the answer stays cached in mEFlymeSystemProperty.
        boolean ret = true;
        if (mEFlymeSystemProperty == EFlyMeSystemProperty.NONE)
        {
            String flymeSysName = getSystemProperty("ro.flyme.published");
            ret = !TextUtils.isEmpty(flymeSysName);

            if (ret == true)
            {
                mEFlymeSystemProperty = EFlyMeSystemProperty.FLYME;
            }
            else
            {
                mEFlymeSystemProperty = EFlyMeSystemProperty.OTHER;
            }
        }
        else
        {
            ret = mEFlymeSystemProperty == EFlyMeSystemProperty.FLYME;
        }
        return ret;
    }

    /**
     * 是否小米系统
     *
     * @return
     */
    public static boolean isMIUI()
    {
        // Same one-time property check as isFlyme, cached in mEMiuiSystemProperty; a failed
        // getprop returns null, which counts as not MIUI.
        boolean ret = true;
        if (mEMiuiSystemProperty == EMiuiSystemProperty.NONE)
        {
            String misysName = getSystemProperty(EMPTY_STRING);
            ret = !TextUtils.isEmpty(misysName);
            if (ret == true)
            {
                mEMiuiSystemProperty = EMiuiSystemProperty.MIUI;
            }
            else
            {
                mEMiuiSystemProperty = EMiuiSystemProperty.OTHER;
            }
        }
        else
        {
            ret = mEMiuiSystemProperty == EMiuiSystemProperty.MIUI;
        }
        return ret;
    }

    private static boolean isOpAllowed()
    {
        // Calls AppOpsManager.checkOp by reflection with a fixed op code and this package; only
        // MODE_ALLOWED counts as allowed. Below API 19, or when reflection fails, it returns true.
        if (Build.VERSION.SDK_INT >= 19)
        {
            try
            {
                Context ctx = APP.getAppContext();
                AppOpsManager appOpsManager = (AppOpsManager) ctx
                        .getSystemService(Context.APP_OPS_SERVICE);
                Class appOpsCls = AppOpsManager.class;
                Method checkOpNoThrowMethod = appOpsCls.getDeclaredMethod("checkOp", int.class,
                        int.class, String.class);
                Object result = checkOpNoThrowMethod.invoke(appOpsManager, 24, Binder.getCallingUid(),
                        ctx.getPackageName());
                return (Integer) result == AppOpsManager.MODE_ALLOWED;
            }
            catch (Exception e)
            {
            }
        }

        return true;
    }

    public static final void changeProtectEyes(boolean protectEyes)
    {
        changeProtectEyes(protectEyes, true);
    }

    /**
     * Starts or stops ScreenFilterService only when the request differs from the stored read
     * config, so repeated calls do not start or stop it twice; the config is updated on every
     * call, after the service call.
     */
    public static final void changeProtectEyes(boolean protectEyes, boolean needToast)
    {
        // 新旧changed 一样则不更改
        if (protectEyes != ConfigMgr.getInstance().getReadConfig().mProtectEyes)
        {
            if (protectEyes)
            {
                ScreenFilterService.startFilter(APP.getAppContext());
                if (needToast)
                {
                    APP.showToast(R.string.eyes_protect_start_title);
                }
            }
            else
            {
                ScreenFilterService.stopFilter(APP.getAppContext());
                if (needToast)
                {
                    APP.showToast(R.string.eyes_protect_stop_title);
                }
            }
        }

        ConfigMgr.getInstance().getReadConfig().changeProtectEyes(protectEyes);
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static final void updateProtectEyes(final Context context, boolean protectEyes,
            final boolean needToast, Runnable gotoStgRunnable,
            final Runnable waitingRunnable)
    {
        // Turning on waits for requestOverlayPermission to return true; when it returns false
        // nothing changes here, and gotoStgRunnable and waitingRunnable are handed to that
        // request. Turning off is applied at once.
        if (protectEyes)
        {
            if (PermissionUtils.requestOverlayPermission(context, gotoStgRunnable, waitingRunnable))
            {
                changeProtectEyes(protectEyes, needToast);
            }
        }
        else
        {
            // 关闭过滤无需权限判断
            changeProtectEyes(protectEyes, needToast);
        }
    }

    /**
     * 获得状态栏的高度
     *
     * @return
     */
    public static int getStatusBarHeight()
    {
        // Reads the framework dimen status_bar_height and caches it; a missing resource leaves the
        // cache at 0, so the lookup repeats next time.
        if (statusBarHeight <= 0)
        {
            int resourceId = APP.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0)
            {
                statusBarHeight = APP.getResources().getDimensionPixelSize(resourceId);
            }
        }
        return statusBarHeight;
    }

    /**
     * 获取状态栏高度
     *
     * @param activity
     * @return
     */
    public static final int getStatusBarHeight(Activity activity)
    {
        int statusBarHeight = 0;
        if (activity != null)
        {
            Rect frame = new Rect();
            // Top edge of the window's visible display frame; a null activity gives 0.
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            statusBarHeight = frame.top;
        }
        return statusBarHeight;
    }

    /**
     * 获取窗口可见区域的高度
     *
     * @param activity
     * @return
     */
    public static final int getDialogShowHeight(Activity activity)
    {
        int statusBarHeight = 0;
        if (activity != null)
        {
            Rect frame = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            // Visible frame height, bottom minus top; a null activity gives 0.
            statusBarHeight = frame.bottom - frame.top;
        }
        return statusBarHeight;
    }

    /**
     * @param bookId
     * @param chapterId
     * @return
     */
    public static String getBookChapTmpDownloadURL(int bookId, int chapterId)
    {
        if (TextUtils.isEmpty(URL.BOOK_CHAP_DOWNLOAD_URL_TMP))
        {
            return EMPTY_STRING;
        }
        else
        {
            // An empty base URL gives an empty string; otherwise bookId and chapterId are appended
            // to URL.BOOK_CHAP_DOWNLOAD_URL_TMP.
            return URL.BOOK_CHAP_DOWNLOAD_URL_TMP + "" + bookId + ""
                    + chapterId;
        }
    }

    public static String getBookChapDownloadURL(int bookId, int chapterId)
    {
        if (TextUtils.isEmpty(URL.BOOK_CHAP_DOWNLOAD_URL))
        {
            return EMPTY_STRING;
        }
        else
        {
            // The same chapterId is used as both start and end, so the requested range covers a
            // single chapter.
            return URL.BOOK_CHAP_DOWNLOAD_URL + "" + bookId
                    + "&startChapID=" + chapterId + "&endChapID=" + chapterId;
        }
    }

    // 对比两个time的格式是否为同一天
    public static boolean compareToday(long time1, long time2)
    {
        // Compares year, month and day of month in the device's local time zone, so two instants 1
        // ms apart on either side of local midnight count as different days.
        Date date1 = new Date(time1);
        Date date2 = new Date(time2);
        if (date1.getYear() == date2.getYear() && date1.getDate() == date2.getDate()
                && date1.getMonth() == date2.getMonth())
        {
            return true;
        }
        return false;
    }

    /**
     * 得到时间yyyyMMdd格式
     *
     * @param time
     * @return
     */
    public static int getyyyyMMdd(long time)
    {
        // Same local-time yyyyMMdd int as getCurrDate, for any millisecond time.
        return Integer.parseInt(DateFormat.format("yyyyMMdd", time).toString());
    }

    /**
     * 得到时间yyyy-MM-dd格式
     *
     * @param time
     * @return
     */
    public static String getyyyy_MM_dd(long time)
    {
        return DateFormat.format("yyyy-MM-dd", time).toString();
    }

    /**
     * 得到时间yyyy-MM-dd HH:mm:ss格式
     *
     * @param time
     * @return
     */
    public static String getyyyy_MM_dd_HH_mm_ss(long time)
    {
        return DateFormat.format("yyyy-MM-dd HH:mm:ss", time).toString();
    }

    /**
     * 得到时间(h:mm)格式
     *
     * @param time
     * @return
     */
    public static String getHH_mm(long time)
    {
        // Uses the 24-hour clock in local time; hours are not padded and minutes are, so 9 hours 5
        // minutes gives 9:05.
        Date date = new Date(time);
        int min = date.getMinutes();
        String minText = min + "";
        if(min < 10){
            minText = "0" + min;
        }
        return date.getHours() + ":" + minText;
    }

    /**
     * 是否开启调试模式 true 开启, false 未开启
     */
    public static boolean isApkDebugable(Context context)
    {
        try
        {
            ApplicationInfo info = context.getApplicationInfo();
            // FLAG_DEBUGGABLE is set for builds marked debuggable in the manifest; any failure
            // reading it gives false.
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        }
        catch (Exception e)
        {
        }
        return false;
    }

    public static boolean writeString(String filename, String aStaticTextString)
    {
        boolean result = false;

        // Creates the parent directories first. filename must contain a directory part, because
        // getParentFile would otherwise return null and the exists call outside the try would
        // throw. Writing truncates existing content and uses the platform default charset; any
        // failure while writing returns false.
        File file = new File(filename);
        final File parent = file.getParentFile();
        if (!parent.exists())
        {
            parent.mkdirs();
        }

        FileOutputStream fos = null;
        try
        {
            if (!file.exists())
            {
                file.createNewFile();
            }
        
            fos = new FileOutputStream(file);
            fos.write(aStaticTextString.getBytes());

            result = true;
        }
        catch (Exception e)
        {
            result = false;
        }
        finally
        {
            try
            {
                if (fos != null)
                {
                    fos.close();
                }
            }
            catch (IOException e)
            {
            }
        }

        return result;
    }

    public static String readString(String filename)
    {
        // Returns null when filename is empty, names nothing, is not a regular file, or cannot be
        // read.
        String result = null;
        if (!TextUtils.isEmpty(filename))
        {
            File config = new File(filename);
            if (config.exists() && config.isFile())
            {
                try
                {
                    result = readString(new FileInputStream(config));
                }
                catch (IOException e)
                {
                }
            }
        }
        return result;
    }

    public static String readString(InputStream is) throws IOException
    {
        // Decodes the stream as UTF-8 in 2048-char chunks until end of stream and leaves it open
        // for the caller to close.
        char[] buf = new char[2048];
        Reader r = new InputStreamReader(is, "UTF-8");
        StringBuilder s = new StringBuilder();
        while (true)
        {
            int n = r.read(buf);
            if (n < 0)
                break;
            s.append(buf, 0, n);
        }
        return s.toString();
    }

    public static String readJson(String filePath)
    {
        // Reads the whole file and decodes it as UTF-8; an empty file or any exception gives null.
        // The content is not checked to be JSON.
        String result = null;
        try
        {
            File file = new File(filePath);
            if (file != null && file.exists())
            {
                FileInputStream fis = new FileInputStream(file);
                byte[] buffer = new byte[1024];
                ByteArrayOutputStream baos = new ByteArrayOutputStream();

                while (true)
                {
                    int readNum = fis.read(buffer, 0, 1024);
                    if (readNum <= 0)
                        break;
                    baos.write(buffer, 0, readNum);
                }

                int len = baos.size();
                if (len > 0)
                {
                    result = new String(baos.toByteArray(), "UTF-8");
                }
                fis.close();
            }
        }
        catch (Exception e)
        {
        }
        return result;
    }

    public static byte byteOfInt(int value, int which)
    {
        // which counts bytes from the low end: 0 is bits 0–7 and 3 is bits 24–31; the cast keeps
        // only the low 8 bits after shifting.
        int shift = which * 8;
        return (byte) (value >> shift);
    }

    public static InetAddress intToInet(int value)
    {
        // Byte 0 of the int becomes the first octet, so the int is read in little-endian order.
        // Four bytes is a valid IPv4 length, and getByAddress does no name lookup.
        byte[] bytes = new byte[4];
        for (int i = 0; i < 4; i++)
        {
            bytes[i] = byteOfInt(value, i);
        }

        InetAddress naddr = null;
        try
        {
            naddr = InetAddress.getByAddress(bytes);
        }
        catch (UnknownHostException e)
        {
        }
        return naddr;
    }

    public static boolean floatEquals(float f1, float f2)
    {
        // Both bounds are inclusive, so a difference of exactly FLOAT_EPSILON still counts as
        // equal.
        return (f1 - f2) >= -FLOAT_EPSILON && (f1 - f2) <= FLOAT_EPSILON;
    }

    public static void close(Cursor c)
    {
        // Null is ignored, and any Throwable from close, runtime errors included, is printed and
        // swallowed; the Closeable overload behaves the same way.
        if (c != null)
        {
            try
            {
                c.close();
            }
            catch (Throwable e)
            {
                e.printStackTrace();
            }
        }
    }

    public static void close(Closeable c)
    {
        if (c != null)
        {
            try
            {
                c.close();
            }
            catch (Throwable e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * 作为窗口的子View，第一次只获取值
     */
    public static final int[] determinPositionInWindow(View v)
    {
        // Returns a new array each call: the window location with y moved up by
        // IMenu.MENU_HEAD_HEI.
        int[] position = new int[2];
        v.getLocationInWindow(position);
        position[1] = position[1] - IMenu.MENU_HEAD_HEI;
        return position;
    }

    /**
     * 作为窗口的子View，第一次只获取值
     */
    public static final int[] determinFirstPosition(BookImageView v)
    {
        if (v == null)
        {
            return position1;
        }
        // Writes into the shared position1, so every caller gets the same array; a null view
        // returns its current contents unchanged.
        v.getLocationInWindow(position1);
        position1[1] += BookImageView.OFFSET_TOP + BookImageView.COVER_OFFSET_TOP - IMenu.MENU_HEAD_HEI;
        position1[0] += BookImageView.OFFSET_LEFT;
        return position1;
    }

    /**
     * 作为窗口的子View，第一次只获取一次值
     */
    public static final int[] determinSecondPosition(BookImageView v)
    {
        if (v == null)
        {
            return position2;
        }
        // The position is measured only while position2[0] is 0, so after one measurement later
        // calls return the cached value. determinFirstPosition must run first because distance is
        // taken from position1. If the measured x comes out 0, the measurement repeats on the next
        // call.
        if (position2[0] != 0)
        {
            return position2;
        }
        v.getLocationInWindow(position2);
        position2[0] += BookImageView.OFFSET_LEFT;
        distance = position2[0] - position1[0] - BookImageView.COVER_WIDTH;
        return position2;
    }

    public static String getSystemProperty(String propName)
    {
        String line;
        BufferedReader input = null;
        try
        {
            // Starts a getprop process and returns its first line of output; null when nothing was
            // printed or the process could not start. The process is not waited for.
            java.lang.Process p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 4096);
            line = input.readLine();
            input.close();
        }
        catch (IOException ex)
        {
            return null;
        }
        finally
        {
            if (input != null)
            {
                try {
                    input.close();
                } catch (IOException e) {
                }
            }
        }
        return line;
    }

    public static void printStackTraceOnDebug() {
    }

    public static String testWriteFile() {
        String cache = "";
        try {
            // getExternalCacheDir can return null when external storage is unavailable; the
            // resulting exception switches to a path built from the package name.
            cache = APP.getAppContext().getExternalCacheDir().getAbsolutePath() + File.separator + "download/";
        }
        catch (Throwable e) {
            cache = "" + APP.getAppContext().getPackageName() + "/cache/download/";
        }

        FILE.createDir(cache);
        cache = cache + "testWriteFile";
        // Returns the text from FILE.writeFileReturnError with "testWriteFile=" in front.
        String r = FILE.writeFileReturnError("test".getBytes(), cache);
        return "testWriteFile=" + r;
    }

    /**
     * 修改dialog居中时的margin
     * @param view
     */
    public static void applyAlertDialogCenterMargin(View view)
    {
        // Replaces the view's layout params with new FrameLayout ones, so the view belongs under a
        // FrameLayout parent. Width matches the parent, height wraps, and the margins come from
        // dimen resources.
        FrameLayout.LayoutParams FLParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        int topMargin = APP.getResources().getDimensionPixelSize(R.dimen.alert_center_padding_top);
        int sideMargin = APP.getResources().getDimensionPixelSize(R.dimen.alert_center_padding_left);
        FLParams.setMargins(sideMargin, topMargin, sideMargin, APP.getResources().getDimensionPixelSize(R.dimen.alert_center_padding_bottom));
        view.setLayoutParams(FLParams);
    }

    public static int getNightColor(int color)
    {
        // In night mode each RGB channel is scaled to about 40% and truncated while alpha is kept:
        // 0xFFFF8000 becomes red 101, green 51, blue 0. Outside night mode the colour is returned
        // unchanged.
        if (ConfigMgr.getInstance().getGeneralConfig().mEnableNight)
        {
            float b = 0.39999998f;
            return Color.argb(Color.alpha(color), (int) (Color.red(color) * b),
                    (int) (Color.green(color) * b), (int) (Color.blue(color) * b));
        }
        return color;
    }

    /**
     * @return
     */
    @VersionCode(750)
    public static int getNightShadowColor()
    {
        // 0.6 × 255 rounds to 153, so the result is 0x99000000, a translucent black.
        int alpha = Math.round(0.6f * 255);
        return Color.argb(alpha, 0, 0, 0);
    }

    /**
     * Age buckets ordered from shortest to longest, returned by getTimePassed and turned into text
     * by getTimeString.
     */
    public enum TimePassed
    {
        inMin, // 1分钟内
        inTenMin, // 10分钟内
        inHour, // 1小时内
        inDay, // 1天内
        inWeek, // 一周内
        inMonth, // 一月内
        inYear, // 一年内
        outYear // 超过1年
    }

    /**
     * 获取服务器返回的时间
     *
     * @param headerMaps
     */
    public static void setServerTimeFromHeader(Object headerMaps)
    {
        // Only a non-empty Map is used, and the header key must be exactly lowercase "date". The
        // cast to String happens before the try, so a non-String value there throws
        // ClassCastException to the caller.
        if (headerMaps instanceof Map<?, ?> && !((Map) headerMaps).isEmpty())
        {
            Map mapHeaders = (Map) headerMaps;
            String dateTime = (String) mapHeaders.get("date");
            if (!StringUtil.isEmpty(dateTime))
            {
                try
                {
                    // The deprecated Date(String) constructor parses the HTTP date text; a parse
                    // failure is caught and the saved server time stays as it was.
                    Date date = new Date(dateTime);
                    long timeInMillis = date.getTime();
                    setServerTime(timeInMillis);
                }
                catch (Throwable t)
                {
                    t.printStackTrace();
                }
            }
        }
    }

    public static void setServerTime(long timeInMillis)
    {
        // Saves the server time together with elapsedRealtime at the same moment; getServerTime
        // needs both values to project the current server time forward.
        SPHelperTemp.getInstance().setLong("server_time", timeInMillis);
        SPHelperTemp.getInstance().setLong("server_time_elapsed",
                SystemClock.elapsedRealtime());
    }

    /**
     * 获取当前服务器时间，时间戳 附带了系统运行时间计算
     *
     * @return millisecond 这里是毫秒 请慎用
     */
    public static long getServerTime()
    {
        long serverTime = SPHelperTemp.getInstance().getLong("server_time", 0);
        long serverSaveOffsetTime = SPHelperTemp.getInstance().getLong(
                "server_time_elapsed", 0);
        // Adds the elapsed time since the save to the saved server time, without using the phone's
        // wall clock: saved 1,000,000 at elapsed 5,000 and now at elapsed 8,000 gives 1,003,000.
        long currentServerTime = SystemClock.elapsedRealtime() - serverSaveOffsetTime + serverTime;
        // elapsedRealtime restarts from zero after a reboot, which makes the projection fall below
        // serverTime; that case, or values never saved, returns -1.
        if (serverTime <= 0 || serverSaveOffsetTime <= 0 || currentServerTime <= 0
                || currentServerTime < serverTime)
        {
            return -1;
        }
        return currentServerTime;
    }

    /**
     * 获取当前服务器时间，时间戳 附带了系统运行时间计算
     * @return millisecond 服务器时间不合法时返回手机当前时间
     */
    public static long getServerTimeOrPhoneTime()
    {
        long mCurrentTime = Util.getServerTime();
        if (mCurrentTime == -1)
        {// 服务器取到的时间不合法则使用手机当前时间
            mCurrentTime = System.currentTimeMillis();
        }
        return mCurrentTime;
    }

    /**
     * 秒转毫秒
     *
     * @param timeStampSec
     * @return millisecond
     */
    public static long convertTimeStampSecToMsec(long timeStampSec)
    {
        return timeStampSec * 1000;
    }

    /**
     * 获取百分数值
     *
     * @param context
     * @param attrid
     * @return
     */
    public static float getFractionFromAttribute(Context context, int attrid)
    {
        // Defaults to 1.0 when the attribute is missing or not a fraction; getFraction(1, 1) turns
        // "50%" into 0.5.
        float m_fraction = 1.0f;
        TypedValue typedvalue = new TypedValue();
        if (context != null)
        {
            Resources.Theme theme = context.getTheme();
            if (theme != null)
            {
                theme.resolveAttribute(attrid, typedvalue, true);
            }
            if (typedvalue.type == TypedValue.TYPE_FRACTION)
            {
                m_fraction = typedvalue.getFraction(1.0f, 1.0f);
            }
        }
        return m_fraction;
    }

    public static String getFormatDuration(long millisecond)
    {
        String strTime = "";
        // The arithmetic treats the argument as seconds: 3725 gives hour 1, minute 2 and second 5.
        // With at least one hour, hours are folded back into minutes, so 3725 is shown from 62
        // minutes and 5 seconds.
        int durationHour = (int) (millisecond / (60 * 60));
        int durationMin = (int) ((millisecond - durationHour * 60 * 60) / 60);
        int durationSecoend = (int) ((millisecond - durationHour * 60 * 60) % 60);

        if (durationHour > 0)
        {
            strTime = ( durationHour * 60 + durationMin) + "" + durationSecoend + "";
        }
        else if (durationMin > 0)
        {
            strTime = durationMin + "" + durationSecoend + "";
        }
        else
        {
            strTime = durationSecoend + "";
        }
        return strTime;
    }

    public static String fileSizeToM(long fileS)
    {
        // Picks the unit by the largest of 1 GiB, 1 MiB and 1 KiB that fileS reaches; in the MB
        // and KB bands a value above 100 uses a different pattern from smaller values.
        String fileSizeString = "";
        long kb = 1024;
        long MB = kb * 1024;
        long GB = MB * 1024;

        if (fileS >= GB)
        {
            fileSizeString = String.format("", (float) fileS / GB);
        }
        else if (fileS >= MB)
        {
            float fileSize = (float) fileS / MB;
            fileSizeString = String.format(fileSize > 100.0f ? "" : "",
                    fileSize);
        }
        else if (fileS >= kb)
        {
            float fileSize = (float) fileS / kb;
            fileSizeString = String.format(fileSize > 100.0f ? ""
                    : "", fileSize);
        }
        else
        {
            fileSizeString = String.format("", fileS);
        }
        return fileSizeString;
    }

    /**
     * 内置存储空间
     *
     * @param fileS
     * @return
     */
    public static String fastFileSizeToM(long fileS)
    {
        return StorageUtil.formatFileSize(fileS);
    }

    public static void setCover(final CoverView coverView, final String coverPath)
    {
        if (coverView != null)
        {
            // The cover is reset first so the view does not keep a previous image while loading.
            // The tag derived from the path keys both the bitmap cache and the view. A cached,
            // unrecycled bitmap is shown at once; otherwise PluginRely loads it and the runnable
            // shows the result, or the default cover when none arrived.
            coverView.resetCover();

            if (!TextUtils.isEmpty(coverPath))
            {
                String tag = PluginRely.getDownloadFullIconPathHashCode(coverPath);
                coverView.setTag(tag);
                Bitmap cb = VolleyLoader.getInstance().getCachedBitmap(tag);
                if (cb != null && !cb.isRecycled())
                {
                    coverView.setCoverBitmap(cb, false);
                }
                else
                {
                    IDefaultLoadRunnable run = new IDefaultLoadRunnable()
                    {
                        @Override
                        public void run()
                        {
                            if (mImg != null && !mImg.isRecycled())
                            {
                                coverView.setCoverBitmap(mImg, mIsDef);
                            }
                            else
                            {
                                coverView.showDefaultCover();
                            }
                        }
                    };

                    PluginRely.volleyGetWh(run, coverPath, tag, 0, 0);
                }
            }
            else
            {
                coverView.setTag("");
                coverView.showDefaultCover();
            }
        }
    }

    // 异或加解密，加密与解密使用同一方法
    public static String encrypt(String key)
    {
        // Each char is XORed with the same constant and cast back to char, which keeps only its
        // low 16 bits; since XOR with the same value undoes itself, passing the output through
        // encrypt again restores the input.
        char[] keyChar = key.toCharArray();
        for (int i = 0; i < keyChar.length; i++)
            keyChar[i] = (char) (keyChar[i] ^ 0x133c654);
        return new String(keyChar);
    }

    public static int getNotificationIconId()
    {
        // From Android N a dedicated notification drawable is used, otherwise the launcher icon.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? R.drawable.ic_notification
                : R.mipmap.icon;
    }

    public static boolean isBrandAndLowerAndroid50(String brand)
    {
        boolean brandAndLowerAndroid50 = false;
        // True only for a case-insensitive brand match on a device below API 21 (Lollipop).
        if (Build.BRAND.equalsIgnoreCase(brand) && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            brandAndLowerAndroid50 = true;
        return brandAndLowerAndroid50;
    }

    // 递归查找class和他的父类中是否存在targetClass
    public static boolean instanceOfClass(Class<? extends Object> c, Class<? extends Object> targetClass)
    {
        // Checks exact class equality along the superclass chain only, so interfaces never match;
        // a null c returns false.
        while (c != null)
        {
            if (c.equals(targetClass))
            {
                return true;
            }
            c = c.getSuperclass();
        }
        return false;
    }

    @SuppressWarnings("deprecation")
    public static boolean copyText(CharSequence text)
    {
        boolean ret = false;
        try
        {
            // Uses the deprecated android.content.ClipboardManager.setText; any failure, such as a
            // missing service, is logged and reported as false.
            ClipboardManager clipboardManager = (ClipboardManager) APP.getAppContext().getSystemService(
                    Context.CLIPBOARD_SERVICE);
            clipboardManager.setText(text);
            ret = true;
        }
        catch (Throwable e)
        {
            LOG.e(e);
        }
        return ret;
    }

    // 判断父view是否包含子view
    public static boolean containView(ViewGroup parent, View target)
    {
        boolean result = false;
        // Depth-first search through nested ViewGroups comparing by identity, stopping at the
        // first hit; parent itself is not compared with target.
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++)
        {
            View childView = parent.getChildAt(i);
            if (childView == target)
            {
                result = true;
                break;
            }

            if (childView instanceof ViewGroup)
            {
                result = containView((ViewGroup) childView, target);
                if (result)
                    break;
            }
        }
        return result;
    }

    public static Drawable getShapeRoundBg(int strokeWidth, int strokeColor, float radius, int drawColor)
    {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(radius);
        drawable.setColor(drawColor);
        drawable.setStroke(strokeWidth, strokeColor);
        return drawable;
    }

    /**
     * 生成阴影bitmap
     *
     * @param bitmap
     * @param radius
     * @param lineWidth
     * @param gap
     * @param pStyle
     * @return
     */
    public static Bitmap createShadowBitmap(Bitmap bitmap, float radius, int lineWidth, int gap, int pStyle)
    {
        if (bitmap == null || bitmap.isRecycled())
        {
            return null;
        }

        // 绘制范围
        int shadowWidth = bitmap.getWidth() - lineWidth;
        // shadowHeight keeps the bitmap's aspect ratio at the narrowed width: 100 × 150 with
        // lineWidth 4 gives 96 × 144.
        int shadowHeight = shadowWidth * bitmap.getHeight() / bitmap.getWidth();

        // 生成bitmap
        Bitmap retBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(retBitmap);
        BlurMaskFilter filter = new BlurMaskFilter(radius, BlurMaskFilter.Blur.INNER);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        paint.setColor(pStyle);
        paint.setMaskFilter(filter);
        // The blurred copy is drawn first into the rect inset by lineWidth on the left and gap at
        // the top, then the sharp copy over it into the rect from the origin. Both end at
        // shadowWidth and shadowHeight, so the rightmost lineWidth columns and the rows below
        // shadowHeight stay empty.
        canvas.drawBitmap(bitmap, null, new Rect(lineWidth, gap, shadowWidth, shadowHeight), paint);
        paint.setMaskFilter(null);
        canvas.drawBitmap(bitmap, null, new Rect(0, 0, shadowWidth, shadowHeight), paint);
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        return retBitmap;
    }

    /**
     * 拷贝asset下assetName到指定的目录(targetDir)
     *
     * @param context
     * @param assetName
     * @param targetDir
     * @param targetName
     */
    public static void copy(Context context, String assetName, String targetDir, String targetName)
    {
        // targetDir must end with a separator, since targetName is appended directly, and mkdir
        // creates only one directory level. An existing target is left untouched; on failure the
        // partly written target is deleted.
        String targetFile = targetDir + targetName;
        File mWorkingPath = new File(targetDir);
        if (!mWorkingPath.exists())
        {
            mWorkingPath.mkdir();
        }

        InputStream is = null;
        FileOutputStream fos = null;
        try
        {
            if (!(new File(targetFile)).exists())
            {
                is = context.getResources().getAssets().open(assetName);
                fos = new FileOutputStream(targetFile);

                byte[] buffer = new byte[7 * 1024];
                int count = 0;
                // 循环从输入流读取buffer字节
                while ((count = is.read(buffer)) > 0)
                {
                    // 将读取的输入流写入到输出流
                    fos.write(buffer, 0, count);
                }
                fos.close();
                is.close();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            new File(targetFile).delete();
        }
        finally
        {
            FILE.close(is);
            FILE.close(fos);
        }
    }

    public static StateListDrawable getThemeListDrawable(Drawable off, Drawable on)
    {
        // Sets the colour filter on the passed off drawable itself, so other users of that
        // instance see the tint too. The checked state shows it and any other enabled state shows
        // on; the checked entry comes first because the first matching entry wins.
        off.setColorFilter(ThemeManager.getInstance().getColor(R.color.theme_image_color2), PorterDuff.Mode.SRC_ATOP);
        StateListDrawable d = new StateListDrawable();
        d.addState(new int[]{android.R.attr.state_checked}, off);
        d.addState(new int[]{android.R.attr.state_enabled}, on);
        return d;
    }

    /**
     * 安全修改EditText光标颜色
     *
     * @param editText
     * @param color
     */
    public static void setCursorColor(EditText editText, @ColorInt int color)
    {
        // Works through private TextView and Editor fields by reflection, storing the tinted
        // drawable twice in the Editor's cursor array. If any field is missing or has another
        // type, the exception is ignored and the cursor keeps its default look.
        try
        {
            // mCursorDrawableRes用来获取光标图片资源的变量名
            Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            mCursorDrawableRes.setAccessible(true);
            int mCursorDrawableResId = mCursorDrawableRes.getInt(editText);

            // mEditor光标所在的对象
            Field mEditorField = TextView.class.getDeclaredField("mEditor");
            mEditorField.setAccessible(true);
            Object mEditor = mEditorField.get(editText);

            // 从ContextCompat类中获取光标图片资源
            Drawable mCursorDrawable = ContextCompat.getDrawable(editText.getContext(),
                    mCursorDrawableResId);
            // 改变该光标图片的颜色
            mCursorDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);

            Drawable[] mCursorDrawables = {mCursorDrawable, mCursorDrawable};

            // mCursorDrawable在Editor类中，且是Drawable数组
            Field mCursorDrawableField = mEditor.getClass().getDeclaredField(
                    "mCursorDrawable");
            mCursorDrawableField.setAccessible(true);
            mCursorDrawableField.set(mEditor, mCursorDrawables);
        }
        catch (Exception ignored)
        {
        }
    }

    /**
     * @param context
     * @param pid
     * @return
     */
    public final static String getPackageNameByPid(Context context, int pid)
    {
        String packageName = null;

        // Matches the pid against running processes and keeps the process name only when
        // PackageManager resolves it as an installed package; a process name with a ':' suffix, or
        // a pid not found, gives null.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> allTask = am.getRunningAppProcesses();
        PackageManager pm = context.getPackageManager();

        for (ActivityManager.RunningAppProcessInfo ti : allTask)
        {
            try
            {
                if (ti.pid == pid)
                {
                    ApplicationInfo ai = pm.getApplicationInfo(ti.processName,
                            PackageManager.GET_META_DATA);
                    pm.getApplicationLabel(ai);
                    packageName = ti.processName;
                }

            }
            catch (Exception e)
            {
            }
        }

        return packageName;
    }

    /**
     * 根据uid取包名，优先返回符合后缀的包名
     *
     * @param context
     * @param uid
     * @return
     */
    public final static String getPackageNameByUidForZyGame(Context context, int uid)
    {
        String packageName = null;
        String otherName = null;
        // Several packages can share one uid. The first name passing the endsWith check is
        // returned at once; otherwise the last non-empty name seen is used, and null when the uid
        // has no packages.
        String[] packagesList = context.getPackageManager().getPackagesForUid(uid);
        if (packagesList != null)
        {
            for (String p : packagesList)
            {
                if (!TextUtils.isEmpty(p))
                {
                    if (p.endsWith(""))
                    {
                        packageName = p;
                        break;
                    }
                    otherName = p;
                }
            }
        }

        if (packageName == null)
        {
            packageName = otherName;
        }

        return packageName;
    }

    /**
     * 根据包名返回签名的MD5
     *
     * @param context
     * @param packageName
     * @return
     */
    public final static String getPackageSignatureByPackageName(Context context, String packageName)
    {
        String md5 = null;
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = null;

        try
        {
            // MD5 of the first signing certificate from the legacy GET_SIGNATURES data; an unknown
            // package gives null.
            packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            md5 = MD5.getMD5(packageInfo.signatures[0].toByteArray());
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
            packageInfo = null;
        }

        return md5;
    }

    public final static PackageInfo getPackageInfoByPackageName(Context context, String packageName)
    {
        PackageInfo packageInfo = null;
        PackageManager pm = context.getPackageManager();
        try
        {
            packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }

        return packageInfo;
    }

    public static final String colorChangeAlpha(String colorHex, String newAlpha)
    {
        // Keeps only the last six characters, the RRGGBB part, of a longer colorHex, so
        // "#FF112233" with alpha "80" gives "80112233"; a six-character input simply gets the
        // prefix. No '#' is added.
        if (TextUtils.isEmpty(colorHex))
        {
            return null;
        }
        else if (colorHex.length() > 6)
        {
            return newAlpha + colorHex.substring(colorHex.length() - 6, colorHex.length());
        }
        return newAlpha + colorHex;
    }

    public static ColorStateList createColorStateList(int normal, int pressed, int disabled)
    {
        // ColorStateList uses the first state set that matches: pressed and enabled gives the
        // pressed colour, enabled gives normal, and the empty last set catches everything left,
        // which is a disabled view.
        int[] colors = new int[] {pressed, normal, disabled};
        int[][] states = new int[3][];
        states[0] = new int[] {android.R.attr.state_pressed, android.R.attr.state_enabled};
        states[1] = new int[] {android.R.attr.state_enabled};
        states[2] = new int[] {};
        return new ColorStateList(states, colors);
    }

    public static StateListDrawable getStateDrawable(Drawable normal, Drawable pressed) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        // Pressed must be added before the empty state set, which matches every state and would
        // otherwise hide it.
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
        stateListDrawable.addState(new int[]{}, normal);
        return stateListDrawable;
    }

    /**
     * 获取文件的的uri
     *
     * @param context
     * @param file
     * @return
     */
    public static Uri getFileUrl(Context context, File file)
    {
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            uri = FileProvider.getUriForFile(context, "", file);
        }
        else
        {
            uri = Uri.fromFile(file);
        }
        return uri;
    }

    public static boolean equalsNull(String url)
    {
        boolean result = false;
        // Treats empty text and the words "null" and "NULL" as null; other casings such as "Null"
        // do not match.
        if (TextUtils.isEmpty(url) || url.equals("null") || url.equals("NULL"))
        {
            result = true;
        }
        return result;
    }

    public static boolean inQuickClick()
    {
        return inQuickClick(INTERVAL);
    }

    public static boolean inQuickClick(long interval)
    {
        // The gap must be positive and below interval: the first call measures from -1 and is not
        // quick, and a second call in the same millisecond is not quick either. lastClickTime is
        // updated on every call.
        boolean click = System.currentTimeMillis() - lastClickTime > 0 && System.currentTimeMillis() - lastClickTime < interval;
        lastClickTime = System.currentTimeMillis();
        return click;
    }

    public static void resetLastClickTime()
    {
        // Marks now as the last click, so an inQuickClick call within the interval after this
        // reports a quick click.
        lastClickTime = System.currentTimeMillis();
    }

    /**
     * 检查sdcard相关情况 如果发现空间不足 弹框提示
     *
     * @return 如果有错误 弹出提示框对应返回true
     */
    public static boolean toastSdcard()
    {
        // Missing storage is checked before free space, so at most one toast shows.
        if (!StorageUtil.hasSdcard())
        {
            ToastUtil.showToast( R.string.tip_sdcard_error);
            return true;
        }
        else if (!StorageUtil.hasEnoughFreeSpace())
        {
            ToastUtil.showToast(R.string.storage_not_min_freeSpcae);
            return true;
        }
        return false;
    }

    /**
     * @return
     */
    public static ColorMatrixColorFilter getNightModeColorFilter()
    {
        ColorMatrix LightColorMatrix = new ColorMatrix();
        float range = 0.39999998f;
        // Row-major 4×5 colour matrix that scales R, G and B to about 40% and leaves alpha and the
        // offsets alone, the same factor getNightColor applies to a single colour.
        float[] colorArray = new float[] {
                range, 0, 0, 0, 0,
                0, range, 0, 0, 0,
                0, 0, range, 0, 0,
                0, 0, 0, 1, 0,
        };
        LightColorMatrix.set(colorArray);
        return new ColorMatrixColorFilter(LightColorMatrix);
    }

    public final static void disableAccessibility(Context context)
    {
        try {
            // 仅在API 17上，辅助功能开启时将其状态重置
            int sdkInt = Build.VERSION.SDK_INT;
            if(sdkInt == 17 && context != null) {
                AccessibilityManager manager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
                if(manager.isEnabled()){
                    // Calls the hidden AccessibilityManager.setState with 0 by reflection; any
                    // failure is ignored.
                    Method setState = manager.getClass().getDeclaredMethod("setState",int.class);
                    setState.setAccessible(true);
                    setState.invoke(manager,0);
                }
            }
        } catch (Throwable e) {
        }
    }

    /**
     * 5.0以下需自行获取SmartBar的高度
     * @return
     */
    public static int getMZSmartBarHeight()
    {
        // From API 21 the answer is always 0. Otherwise, when the brand check passes and the
        // system setting mz_smartbar_auto_hide is not 1, the hidden internal dimen
        // mz_action_button_min_height is found by reflection and converted to pixels. Any failure
        // leaves 0.
        int navigationBarHeight = 0;
        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion >= 21)
        {
            return navigationBarHeight;
        }

        String brand = DeviceInfor.mBrand == null ? Build.BRAND : DeviceInfor.mBrand;
        if ("".equals(brand))
        {
            try
            {
                boolean hasSmartBosrd;
                int hasNavBar = Settings.System.getInt(APP.getAppContext().getContentResolver(), "mz_smartbar_auto_hide", 0);
                hasSmartBosrd = hasNavBar == 1;
                if (!hasSmartBosrd)
                {
                    Class<?> c = null;
                    Object obj = null;
                    Field field = null;
                    int x = 0;
                    c = Class.forName("com.android.internal.R$dimen");
                    obj = c.newInstance();
                    field = c.getField("mz_action_button_min_height");
                    x = Integer.parseInt(field.get(obj).toString());
                    navigationBarHeight = APP.getAppContext().getResources().getDimensionPixelSize(x);
                }
            }
            catch (Throwable e)
            {
                e.printStackTrace();
            }
        }
        return navigationBarHeight;
    }

    public static String parseUriFile(Context context, Uri uri)
    {
        Cursor cursor = null;
        String dst = null;
        try
        {
            // Queries only the _data column. Zero rows or more than one row throw
            // FileNotFoundException, which the catch turns into a null result, as it does when the
            // column is absent.
            cursor = context.getContentResolver().query(uri, new String[] {"_data"}, null, null, null);
            int count = (cursor != null) ? cursor.getCount() : 0;
            if (count != 1)
            {
                // If there is not exactly one result, throw an appropriate
                // exception.
                if (count == 0)
                {
                    throw new FileNotFoundException("No entry for " + uri);
                }

                throw new FileNotFoundException("Multiple items at " + uri);
            }
            cursor.moveToFirst();

            int index = cursor.getColumnIndex("_data");
            if (index >= 0)
            {
                dst = cursor.getString(index);
            }

            if (dst == null)
            {
                throw new FileNotFoundException("Column _data not found.");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            Util.close(cursor);
        }
        return dst;
    }

    public static String parseAndCopyUriFile(Context context, Uri uri, String targetPath)
    {
        String copyPath = null;
        Cursor cursor = null;
        try
        {
            // Grants this package read access to the URI for the lookup; each successful return
            // revokes it again.
            context.grantUriPermission(context.getPackageName(), uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            int count = (cursor != null) ? cursor.getCount() : 0;
            if (count != 1)
            {
                // If there is not exactly one result, throw an appropriate
                // exception.
                if (count == 0)
                {
                    throw new FileNotFoundException("No entry for " + uri);
                }

                throw new FileNotFoundException("Multiple items at " + uri);
            }
            cursor.moveToFirst();

            int index = cursor.getColumnIndex("_data");
            String name = null;
            if (index >= 0)
            {
                copyPath = cursor.getString(index);
            }

            // If the provider exposes a real path that already exists, that path is returned and
            // nothing is copied.
            if (FILE.isExist(copyPath))
            {
                context.revokeUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                return copyPath;
            }

            index = cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME);
            if (index >= 0)
            {
                name = cursor.getString(index);
            }

            if (!TextUtils.isEmpty(name))
            {
                // File.getName keeps only the last path segment and '.' or '..' are rejected, so
                // the copy lands directly inside targetPath. targetPath must end with a separator
                // because the name is appended as text.
                name = new File(name).getName();
            }
            if (!TextUtils.isEmpty(name) && !".".equals(name) && !"..".equals(name))
            {
                copyPath = targetPath + name;
            }
            // An existing file with the copy's name is reused instead of being overwritten.
            if (FILE.isExist(copyPath))
            {
                context.revokeUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                return copyPath;
            }
            InputStream inputStream = context.getContentResolver().openInputStream(uri);
            FILE.copy(inputStream, copyPath);
            context.revokeUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        catch (Exception e)
        {
            // 查询失败时按FileProvider配置的路径映射解析文件
            HashMap<String, String> rootFileMap = getRootFileMap(context, uri);
            // Fallback: the first segment of the URI path names a FileProvider root and the rest
            // is the path under it, so "/files/docs/a.txt" resolves "docs/a.txt" under the
            // directory mapped to "files". An unknown root name gives a null rootPath, which
            // isInsideRoot rejects.
            String path = uri.getPath();
            if (rootFileMap == null || path.indexOf("/", 1) < 0)
            {
                return null;
            }
            String rootPath = rootFileMap.get(path.substring(1, path.indexOf("/", 1)));
            File file = new File(rootPath, path.substring(path.indexOf("/", 1)));

            // isInsideRoot compares canonical paths, so a path whose '..' segments resolve outside
            // the mapped root is refused.
            if (file.exists() && file.isFile() && isInsideRoot(file, rootPath))
            {
                copyPath = targetPath + file.getName();
                if (!FILE.isExist(copyPath))
                {
                    FILE.copy(file.getAbsolutePath(), copyPath);
                }
                return copyPath;
            }
            return null;
        }
        finally
        {
            Util.close(cursor);
        }
        return copyPath;
    }

    /** True when the file's canonical path lies inside the root folder (which is canonical). */
    private static boolean isInsideRoot(File file, String rootPath)
    {
        try
        {
            String filePath = file.getCanonicalPath();
            // The separator is appended before the prefix test so a root of "/data/abc" does not
            // accept "/data/abcdef/x". rootPath must already be canonical, as the paths built by
            // getRootFileMap are.
            return rootPath != null && filePath.startsWith(rootPath.endsWith(File.separator) ? rootPath : rootPath + File.separator);
        }
        catch (IOException e)
        {
            return false;
        }
    }

    public static HashMap<String, String> getRootFileMap(Context context, Uri uri)
    {
        // Finds the provider by the URI authority and reads its FileProvider paths XML; each
        // element maps its name attribute to the canonical directory for its tag type, and unknown
        // tags are skipped.
        HashMap<String, String> strategyMap = null;
        // 解析FileProvider配置中的路径名与实际目录的映射
        ProviderInfo info = context.getPackageManager().resolveContentProvider(
                uri.getHost(),
                PackageManager.GET_META_DATA);
        if (info == null)
        {
            return null;
        }
        XmlResourceParser in = info.loadXmlMetaData(context.getPackageManager(), "android.support.FILE_PROVIDER_PATHS");
        try
        {
            int event = in.getEventType();
            while (event != XmlPullParser.END_DOCUMENT)
            {
                switch (event)
                {
                    case XmlPullParser.START_DOCUMENT:
                    {
                        // The map is created at START_DOCUMENT, so a provider with no paths
                        // meta-data, where reading throws inside the try, gives null.
                        strategyMap = new HashMap<>();
                        break;
                    }
                    case XmlPullParser.START_TAG:
                    {
                        String tag = in.getName();

                        String paraName = in.getAttributeValue(null, "path");
                        String fileName = in.getAttributeValue(null, "name");
                        if ("root-path".equalsIgnoreCase(tag))
                        {
                            strategyMap.put(fileName, new File("/", paraName).getCanonicalPath());
                        }
                        else if ("files-path".equalsIgnoreCase(tag))
                        {
                            // Replacing this app's package name with the provider's package turns
                            // this app's internal directory into the provider app's; it relies on
                            // the directory path containing the package name.
                            strategyMap.put(fileName, new File(context.getFilesDir().getAbsolutePath().replace(context.getPackageName(), info.applicationInfo.packageName), paraName).getCanonicalPath());
                        }
                        else if ("cache-path".equalsIgnoreCase(tag))
                        {
                            strategyMap.put(fileName, new File(context.getCacheDir().getAbsolutePath().replace(context.getPackageName(), info.applicationInfo.packageName), paraName).getCanonicalPath());
                        }
                        else if ("external-path".equalsIgnoreCase(tag))
                        {
                            strategyMap.put(fileName, new File(Environment.getExternalStorageDirectory(), paraName).getCanonicalPath());
                        }
                        else if ("external-cache-path".equalsIgnoreCase(tag))
                        {
                            strategyMap.put(fileName, new File(context.getExternalCacheDir().getAbsolutePath().replace(context.getPackageName(), info.applicationInfo.packageName), paraName).getCanonicalPath());
                        }
                        else if ("external-files-path".equalsIgnoreCase(tag))
                        {
                            strategyMap.put(fileName, new File(context.getExternalFilesDir(null).getAbsolutePath().replace(context.getPackageName(), info.applicationInfo.packageName), paraName).getCanonicalPath());
                        }
                        break;
                    }
                }
                event = in.next();
            }
        }
        catch (Throwable t)
        {
        }
        // A parse error ends the loop and returns whatever was mapped so far.
        return strategyMap;
    }

    public static String parseUriByFileProviderRoot(Uri uri)
    {

        // Drops the first path segment, decodes the rest and resolves it under "/": the encoded
        // path "/root/sdcard/a%20b.txt" becomes "/sdcard/a b.txt" before canonical resolution,
        // which may follow symbolic links. Failures print the exception and return null.
        String copyPath = null;
        try
        {
            String path = null;
            String filePath = null;

            path = uri.getEncodedPath();
            filePath = path.substring(path.indexOf('/', 1) + 1);
            filePath = Uri.decode(filePath);
            File root = new File("/");

            if (root == null)
            {
                throw new IllegalArgumentException("Unable to find configured root for " + uri);
            }

            File file = new File(root, filePath);

            try
            {
                file = file.getCanonicalFile();
            }
            catch (IOException e)
            {
                throw new IllegalArgumentException("Failed to resolve canonical path for " + file);
            }

            if (!file.getPath().startsWith(root.getPath()))
            {
                throw new SecurityException("Resolved path jumped beyond configured root");
            }

            copyPath = file.getAbsolutePath();
        }
        catch (Exception e)
        {
            e.printStackTrace();

        }
        return copyPath;
    }

    /**
     * 获取newList中相比oldList增加的数据
     *        oldList newList
     *        1        1
     *        3        2
     *      不进行排序情况下, 2是增加的数据
     * @param oldList
     * @param newList
     * @return
     */
    public static List<BaseIdea> getDifferent(List<BaseIdea> oldList, List<BaseIdea> newList)
    {
        // A null or empty old list returns newList itself, not a copy, and an empty new list
        // returns a fresh empty list. Otherwise the result keeps newList order and holds every
        // item whose id never appears in oldList, duplicates included: for old ids 1, 3 and new
        // ids 1, 2 it returns the item with id 2.
        if (oldList == null || oldList.size() == 0)
        {
            return newList;
        }
        else if (newList == null || newList.size() == 0)
        {
            return new ArrayList<BaseIdea>();
        }

        List<BaseIdea> different = new ArrayList<BaseIdea>();
        // Holds the ids found only in newList; the final loop uses it to pick items while keeping
        // newList order.
        Map<String, Integer> intersection = new HashMap<String, Integer>();
        Map<String, Integer> oldMap = new HashMap<String, Integer>(oldList.size());
        for (BaseIdea idea : oldList)
        {
            oldMap.put(idea.getId(), 1);
        }

        for (BaseIdea idea : newList)
        {
            if (oldMap.get(idea.getId()) == null)
            {
                intersection.put(idea.getId(), 1);
            }
        }

        for (int i = 0; i < newList.size(); i++)
        {
            if (intersection.get(newList.get(i).getId()) != null)
            {
                different.add(newList.get(i));
            }
        }

        return different;
    }

    public static void sortServerIdeaBeanList(ArrayList<TopicIdea> mList)
    {
        // Sorts in place by ascending floor; Collections.sort is stable, so items with equal
        // floors keep their relative order.
        Collections.sort(mList, new Comparator<TopicIdea>()
        {

            @Override
            public int compare(TopicIdea arg0, TopicIdea arg1)
            {
                int addTime = arg0.getFloor();
                int containTime = arg1.getFloor();
                if (addTime > containTime)
                {
                    return 1;
                }
                if (addTime < containTime)
                {
                    return -1;
                }
                else
                {
                    return 0;
                }
            }
        });
    }

    public static void setText(TextView tv, String text)
    {
        // Skips setText when the text would not change, avoiding a needless relayout and
        // text-watcher callbacks; a null text clears the view only if it currently shows
        // something.
        if (text == null)
        {
            if (!TextUtils.isEmpty(tv.getText()))
            {
                tv.setText(text);
            }
        }
        else
        {
            if (!text.equals(tv.getText()))
            {
                tv.setText(text);
            }
        }
    }

    public static int getNavigationBarHeight(Context context)
    {
        int navigationBarHeight = 0;
        // Returns the framework navigation_bar_height dimen only when hasNavBar reports a bar;
        // otherwise, or when the dimen is missing, 0.
        if (hasNavBar(context))
        {
            Resources resources = context.getResources();
            int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0)
            {
                navigationBarHeight = resources.getDimensionPixelSize(resourceId);
            }
        }
        return navigationBarHeight;
    }

    @TargetApi(14)
    public static boolean hasNavBar(Context context)
    {
        boolean hasNavBar = false;
        Resources resources = context.getResources();
        // When the framework config_showNavigationBar exists, an override of "1" means no bar, "0"
        // forces a bar, and anything else, null included, keeps the config value. Without that
        // resource, a device with no permanent menu key is treated as having a bar.
        int resourceId = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        if (resourceId != 0)
        {
            boolean configValue = resources.getBoolean(resourceId);
            // 系统属性可覆盖配置：1 为隐藏，0 为显示
            String navBarOverride = getNavBarOverride();
            if (!"1".equals(navBarOverride))
            {
                hasNavBar = "0".equals(navBarOverride) ? true : configValue;
            }
        }
        else
        {
            hasNavBar = !ViewConfiguration.get(context).hasPermanentMenuKey();
        }
        return hasNavBar;
    }

    private static String getNavBarOverride()
    {
        String navBarOverride = null;
        // Read through the hidden android.os.SystemProperties.get from API 19 only; earlier
        // versions, or any reflection failure, give null, which hasNavBar treats as no override.
        if (Build.VERSION.SDK_INT >= 19)
        {
            try
            {
                Method method = Class.forName("android.os.SystemProperties").getDeclaredMethod("get", String.class);
                method.setAccessible(true);
                navBarOverride = (String) method.invoke(null, "");
            }
            catch (Throwable t)
            {
            }
        }
        return navBarOverride;
    }

    public static long currentTimeSecond()
    {
        return System.currentTimeMillis() / 1000;
    }

    public static void clickEvent(EventMapData data)
    {
        if (data != null)
        {
            // fastjson turns the bean into a JSONObject of its properties; the cast assumes the
            // bean serialises to an object. Null data sends nothing.
            com.alibaba.fastjson.JSONObject json = (com.alibaba.fastjson.JSONObject) JSON.toJSON(data);
            BEvent.clickEvent(null, true, new EventConfig.Builder().setParamData(json).build());
        }
    }

    public static void showEvent(EventMapData data)
    {
        if (data != null)
        {
            // Same conversion as clickEvent, reported as a show event instead of a click.
            com.alibaba.fastjson.JSONObject json = (com.alibaba.fastjson.JSONObject) JSON.toJSON(data);
            BEvent.showEvent(null, true, new EventConfig.Builder().setParamData(json).build());
        }
    }

    /**
     * 移除WebView中有安全隐患的JS接口并关闭密码保存
     */
    public static void fixWebView(WebView webView)
    {
        // Removes JavaScript interfaces with these three names, which some platform versions
        // register on every WebView, and turns off password saving.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        webView.getSettings().setSavePassword(false);
    }

    public static boolean isIreaderMarket(){
        return "".equalsIgnoreCase(APP.getPackageName());
    }

    /**
     * 是否是vivo的手机
     *
     * @return
     */
    public static boolean isVivoPhone()
    {
        String brand = DeviceInfor.mBrand;
        // Case-insensitive match on DeviceInfor.mBrand; a null or empty brand gives false.
        return !TextUtils.isEmpty(brand) ? brand.equalsIgnoreCase("vivo") : false;
    }

    /**
     * 当前屏幕是否是竖屏，通过配置文件判断
     *
     * @return
     */
    public static boolean isScreenPortrait() {
        return APP.isScreenPortrait;
    }

}
