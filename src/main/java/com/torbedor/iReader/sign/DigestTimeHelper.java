/*
 * Static helpers for the digest header: a week check, drawing the weekly read minutes as one image
 * per digit, the progress percentage, a digest expiry test and a reset of the cached read-time
 * values. Online, updateReadTime uses the controller's ReadingTimeInfo and saves it in
 * SPHelperTemp under SignController's keys. Offline, it rebuilds the display from that cache plus
 * the locally tracked duration, and it discards the cache when the saved date falls outside the
 * current week. All minute counts are capped at one week.
 */
package com.torbedor.iReader.sign;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.task.ReadDurationManager;
import com.torbedor.iReader.tools.Util;

import java.util.Calendar;
import java.util.Date;

public class DigestTimeHelper {

    // 判断时间是否是本周内
    static boolean isSameWeek(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setFirstDayOfWeek(Calendar.MONDAY);

        if (date != null) {
            Calendar current = Calendar.getInstance();
            Calendar old = Calendar.getInstance();

            current.setFirstDayOfWeek(calendar.getFirstDayOfWeek());
            old.setFirstDayOfWeek(calendar.getFirstDayOfWeek());
            current.setTime(new Date());
            old.setTime(date);
            current.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
            old.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
            if (current.get(Calendar.YEAR) == old.get(Calendar.YEAR)
                    && current.get(Calendar.DAY_OF_YEAR) == old.get(Calendar.DAY_OF_YEAR)) {
                return true;
            }
        }
        return false;
    }

    // 显示阅读时间
    static void updateReadTime(LinearLayout timeContainer, TextView weekTextView, ProgressBar readTimeProgress, TextView minuteTextView) {
        // 7 * 24 * 60 = 10080 minutes, one week; this is the cap for both read time and total.
        int reset = 7 * 24 * 60;
        if (Device.getNetType() == -1) {
            // 显示缓存的阅读时长
            int cacheValue = SPHelperTemp.getInstance().getInt(SignController.KEY_READ_TIME, 0);
            int totalReadTime = SPHelperTemp.getInstance().getInt(SignController.KEY_TOTAL_TIME, -1);

            long shelfReadDate = SPHelperTemp.getInstance().getLong(SignController.KEY_READ_DATE, System.currentTimeMillis());

            // 秒转分钟
            long localReadTimeSecond = ReadDurationManager.getCurrentUserTotalDuration();
            long localReadTime = localReadTimeSecond / 60;
            // A value too large for an int is replaced by the one-week cap before the later int
            // addition.
            localReadTime = localReadTime >= Integer.MAX_VALUE ? reset : localReadTime;

            Date tempShelfReadDate = Util.transferLongToDate("MM/dd/yyyy", shelfReadDate);
            // In a different week, the display shows the error text with no digits and zero
            // progress, and the cached read time is zeroed so the stale value is not reused.
            if (!isSameWeek(tempShelfReadDate)) {
                // 当前日期与上次保存的日期不在同一周，则从新开始计时
                weekTextView.setText(APP.getString(R.string.shelf_digest_readtime_error));
                timeContainer.removeAllViews();
                minuteTextView.setVisibility(View.GONE);
                readTimeProgress.setProgress(0);

                // 保存阅读时长
                SPHelperTemp.getInstance().setInt(SignController.KEY_READ_TIME, 0);
                return;
            } else {
                // 加上本地时长
                cacheValue += localReadTime;
                if (cacheValue > reset) {
                    cacheValue = reset;
                }
                showReadTimeDigits(timeContainer, weekTextView, cacheValue, minuteTextView);

                // If no total was ever cached it is -1. Then 130 / -1 * 100 is negative and
                // Math.max makes it 0. A total of 0 gives infinity, which becomes
                // Integer.MAX_VALUE and is clamped to 100 by Math.min.
                int cacheTotalTime = totalReadTime > reset ? reset : totalReadTime;
                int percent = Math.max(0, (int) (1.0 * cacheValue / cacheTotalTime * 100));
                readTimeProgress.setProgress(Math.min(percent, 100));
            }
        } else {
            ReadingTimeInfo readTimeInfo = SignController.getInstance().getReadTimeInfo();
            if (readTimeInfo == null) {
                showReadTimeDigits(timeContainer, weekTextView, 0, minuteTextView);
                readTimeProgress.setProgress(0);
                return;
            }

            // Negative server minutes are shown as 0, and anything above a week is shown as 10080.
            int readingTime = readTimeInfo.readingTime >= 0 ? readTimeInfo.readingTime : 0;
            readingTime = readingTime > reset ? reset : readingTime;
            showReadTimeDigits(timeContainer, weekTextView, readingTime, minuteTextView);

            // 显示进度条
            int total = readTimeInfo.totalTime > 0 ? readTimeInfo.totalTime : reset;
            int totalReadTime = total <= reset ? total : reset;
            int percent = Math.max(0, (int) (1.0 * readingTime / totalReadTime * 100));

            // 保存网络数据至缓存
            SPHelperTemp.getInstance().setLong(SignController.KEY_READ_DATE, System.currentTimeMillis());
            SPHelperTemp.getInstance().setInt(SignController.KEY_READ_TIME, readingTime);
            SPHelperTemp.getInstance().setInt(SignController.KEY_TOTAL_TIME, total);

            readTimeProgress.setProgress(Math.min(percent, 100));
        }
    }

    static void showReadTimeDigits(LinearLayout timeLayout, TextView weekTextView, int readingTime, TextView minuteTextView) {
        // The digit count comes from the decimal string, so a value of 0 still draws a single zero
        // image.
        int size = String.valueOf(readingTime).length();

        timeLayout.removeAllViews();
        minuteTextView.setVisibility(View.VISIBLE);
        weekTextView.setText(R.string.shelf_digest_readtime_week);

        // 从最后开始取每一位数字
        for (int i = 0; i < size; i++) {
            int digits = readingTime % 10;
            readingTime = readingTime / 10;

            // 获取对应数字的drawable
            int drawable = getDigitDrawable(digits);

            ImageView timeView = new ImageView(APP.getAppContext());
            timeView.setImageResource(drawable);
            timeLayout.addView(timeView, timeLayout.getChildCount() - i);
        }
    }

    static boolean isExpired(String strEndTime) {
        // A null date from stringToDate counts as not expired. Otherwise the end time is compared
        // with the server-or-phone clock.
        Date endTime = Util.stringToDate(strEndTime, "yyyy-MM-dd HH:mm:ss");
        return endTime != null && endTime.getTime() < Util.getServerTimeOrPhoneTime();
    }

    static void resetReadTime() {
        // A date of 0 is never in the current week, so the next offline display resets. A total of
        // -1 makes the offline progress show 0.
        SPHelperTemp.getInstance().setLong(SignController.KEY_READ_DATE, 0);
        SPHelperTemp.getInstance().setInt(SignController.KEY_READ_TIME, 0);
        SPHelperTemp.getInstance().setInt(SignController.KEY_TOTAL_TIME, -1);
    }

    // 根据0~9数字，获取对应的drawable
    private static int getDigitDrawable(int index) {
        // Any value outside 0 to 9 falls back to the zero image.
        switch (index) {
            case 0:
                return R.drawable.shelf_readtime_0;
            case 1:
                return R.drawable.shelf_readtime_1;
            case 2:
                return R.drawable.shelf_readtime_2;
            case 3:
                return R.drawable.shelf_readtime_3;
            case 4:
                return R.drawable.shelf_readtime_4;
            case 5:
                return R.drawable.shelf_readtime_5;
            case 6:
                return R.drawable.shelf_readtime_6;
            case 7:
                return R.drawable.shelf_readtime_7;
            case 8:
                return R.drawable.shelf_readtime_8;
            case 9:
                return R.drawable.shelf_readtime_9;
        }
        return R.drawable.shelf_readtime_0;
    }

}
