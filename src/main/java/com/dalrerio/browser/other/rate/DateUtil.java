/*
 * Formats dates with SimpleDateFormat, either from a millisecond timestamp and a caller-given
 * pattern or as today's yyyyMMdd date. It also reads the app's first install time as yyyyMMdd and
 * falls back to today's date when the package lookup throws.
 */
package com.dalrerio.browser.other.rate;

import android.content.pm.PackageInfo;

import com.dalrerio.browser.FocusApplication;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
    public static String getDateStringWithTimeMillis(long dateTimeMillis, String format) {
        Date date = new Date();
        date.setTime(dateTimeMillis);
        // A new formatter is built on each call, using the default locale and time zone; an
        // invalid pattern throws IllegalArgumentException.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        return simpleDateFormat.format(date);
    }

    public static String getTodayString() {
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
        return getFormatDate(new Date(System.currentTimeMillis()), df);
    }

    private static String getFormatDate(Date dateToConvert, DateFormat df) {
        return df.format(dateToConvert);
    }

    /**
     * 获取app安装日期
     *
     * @return 格式：20180808
     */
    public static String getInstallDate() {
        try {
            PackageInfo packageInfo = FocusApplication.getAppContext().getPackageManager()
                    .getPackageInfo(FocusApplication.getAppContext().getPackageName(), 0);
            return getDateStringWithTimeMillis(packageInfo.firstInstallTime, "yyyyMMdd");
        } catch (Exception e) {
            e.printStackTrace();
            // Callers get a yyyyMMdd string even when the install time can't be read.
            return getTodayString();
        }
    }
}
