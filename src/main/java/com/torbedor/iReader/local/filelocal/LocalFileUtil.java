/*
 * Static helpers for the local file browser that check directory readability, derive parent and
 * relative paths, and list readable storage volumes. They also sort modification times into today,
 * last week, last month or older. getRecentRanges produces the boundaries that classifyTime
 * expects, describeRange turns classifyTime's code into display text, and formatDate renders a
 * time as a date string.
 */
package com.torbedor.iReader.local.filelocal;

import android.annotation.SuppressLint;
import android.os.storage.StorageManager;
import android.text.TextUtils;
import android.text.format.Time;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.StorageUtil;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class LocalFileUtil {
  public static boolean storageChecked = false;

  /**
   * Range codes returned by classifyTime and accepted by describeRange; they must match the
   * literals 1 to 4 used inside classifyTime.
   */
  public static final char RANGE_DAY = 1;
  public static final char RANGE_WEEK = 2;
  public static final char RANGE_MONTH = 3;
  public static final char RANGE_AFTER_MONTH = 4;

  /**
   * 判断文件是否可读
   *
   * @param dir 文件夹路径
   * @return 是否可读，检查出错时视为可读
   */
  public static boolean isReadableDir(String dir) {
    boolean isReadableDir = false;
    try {
      // An empty path or "/" returns false before the filesystem is touched.
      if (TextUtils.isEmpty(dir) || dir.equals("/")) {
        return isReadableDir;
      }
      File file = new File(dir);
      if (file.exists() && file.canRead()) {
        isReadableDir = true;
      }
    } catch (Exception e) {
      e.printStackTrace();
      isReadableDir = true;
    }
    return isReadableDir;
  }

  /**
   * 获取各路径的父目录
   *
   * @param relatives 文件路径列表
   * @return String[] 各路径的父目录
   */
  public static String[] parentDirs(String relatives[]) {
    if (relatives == null || relatives.length == 0) {
      return null;
    }
    String results[] = null;
    try {
      results = new String[relatives.length];
      for (int i = 0; i < relatives.length; i++) {
        File file = new File(relatives[i]);
        // A path without a parent throws here. The exception is caught and the partly filled array
        // is returned, with null in that slot and in every later one.
        String parent = file.getParentFile().getAbsolutePath();
        results[i] = parent;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return results;
  }

  /**
   * 获取该目录相对于参照目录父目录的路径，以"/"结尾
   *
   * @param base     参照目录
   * @param absolute 该目录绝对路径
   * @return String 该目录的相对路径
   */
  public static String relativePath(String base, String absolute) {
    String relative = "";
    if (TextUtils.isEmpty(base) || TextUtils.isEmpty(absolute)) {
      return relative;
    }
    try {
      File file = new File(base);
      // Everything after the base's parent is kept: base /sdcard/books with absolute
      // /sdcard/books/a gives /books/a/. If base has no parent, or absolute is shorter than that
      // parent, the catch returns absolute unchanged.
      relative = file.getParentFile().getAbsolutePath();
      relative = absolute.substring(relative.length());
      if (!relative.endsWith("/")) {
        relative += "/";
      }
    } catch (Throwable e) {
      relative = absolute;
      e.printStackTrace();
    }
    return relative;
  }

  public static String[] getStoragePaths() {
    String[] paths = null;
    String[] externalPaths = null;
    try {
      // getVolumePaths is looked up by reflection, so any failure just leaves externalPaths null
      // for the fallback below.
      StorageManager storageManager = (StorageManager) APP.getAppContext().getSystemService("storage");
      Method mMethodGetPaths = storageManager.getClass().getMethod("getVolumePaths");
      externalPaths =
          (String[]) mMethodGetPaths.invoke(storageManager);
    } catch (IllegalArgumentException e) {
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    } catch (InvocationTargetException e) {
      e.printStackTrace();
    } catch (NoSuchMethodException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      // The filtering runs in finally, so the default storage path is used whenever reflection
      // fails or finds no volumes.
      if (externalPaths == null || externalPaths.length == 0) {
        externalPaths = new String[]{StorageUtil.getDefaultStoragePath()};
      }
      List<String> mStorageList = new ArrayList<String>();
      for (int i = 0; i < externalPaths.length; i++) {
        File mFile = null;
        LOG.E("devTest", "paths:" + externalPaths[i]);
        mFile = new File(externalPaths[i]);
        if (mFile != null && mFile.canRead()) {
          mStorageList.add(externalPaths[i]);
        }
      }
      // Null, not an empty array, is returned when no path is readable.
      if (mStorageList.size() == 0) {
        return paths;
      } else {
        paths = new String[mStorageList.size()];
        for (int i = 0; i < mStorageList.size(); i++) {
          paths[i] = mStorageList.get(i);
        }
      }
    }

    return paths;
  }

  /**
   * @return [0]标示今天0点; [1]标示一周前; [2]标示一个月前;
   */
  public static long[] getRecentRanges() {
    long[] values = new long[3];
    Time date = new Time();
    date.setToNow();
    date.hour = 0;
    date.minute = 0;
    date.second = 0;
    // Midnight today in the device's default time zone.
    long current = date.toMillis(false);
    long week = current - 7 * 24 * 60 * 60 * 1000;
    // The month span needs a long literal: 30 days is 2,592,000,000 ms, above the int maximum of
    // 2,147,483,647, while 7 days is 604,800,000 ms and fits.
    long month = current - 30L * 24 * 60 * 60 * 1000;
    values[0] = current;
    values[1] = week;
    values[2] = month;
    return values;
  }

  /**
   * 按时间区间归类
   *
   * @param dates   getRecentRanges 返回的时间点
   * @param current 待归类的时间
   * @return char 区间编号
   */
  public static char classifyTime(long dates[], long current) {
    char c = 1;
    try {
      if (!LocalFileUtil.storageChecked) {
        LocalFileUtil.storageChecked = true;
      }
      // Times at or after midnight today, including future ones, stay code 1. A file from three
      // days ago is before dates[0] but not before dates[1], giving code 2. Any exception, such as
      // a dates array shorter than three, gives code 4.
      if (current < dates[0]) {
        if (current >= dates[1]) {
          c = 2;
        } else if (current >= dates[2]) {
          c = 3;
        } else {
          c = 4;
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      c = 4;
    }
    return c;
  }

  /**
   * @param num 区间编号
   * @return String 区间描述
   */
  public static String describeRange(char num) {
    String range =
        APP.getString(R.string.between_day);
    // Codes outside 1 to 4 keep the today label set above.
    switch (num) {
      case RANGE_DAY:
        range =
            APP.getString(R.string.between_day);
        break;
      case RANGE_WEEK:
        range =
            APP.getString(R.string.between_week);
        break;
      case RANGE_MONTH:
        range =
            APP.getString(R.string.between_month);
        break;
      case RANGE_AFTER_MONTH:
        range =
            APP.getString(R.string.after_month);
        break;
    }
    return range;
  }

  /**
   * 时间转化为date
   */
  @SuppressLint("SimpleDateFormat")
  private static SimpleDateFormat dateFormat = new SimpleDateFormat(
      "yyyy-MM-dd");

  /**
   * @param date 修改时间
   * @return String 返回
   */
  public static String formatDate(long date) {
    String str = "";
    try {
      // The shared formatter renders the millisecond value as year-month-day in the default time
      // zone; a formatting exception yields an empty string.
      str = dateFormat.format(date);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return str;
  }
}
