/*
 * Formats and compares dates for display. Most methods turn millisecond timestamps into strings
 * whose patterns come from FunSDK.TS, and others parse yyyy-MM-dd style strings back into
 * timestamps. Each comparison with the present reads a fresh Calendar in the default time zone.
 * getStr chooses a coarser label the further a timestamp lies from today, and ZhiJin turns a full
 * date-time string into a relative age. The parse helpers fall back to the current time on bad
 * input instead of throwing.
 */
package com.sydevia.utils;

import android.annotation.SuppressLint;

import com.lib.FunSDK;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class MyDateUtils {

    /**
     * 获得当前日期和时间
     * 
     * @return 当前日期和时间的 Calendar
     */
    public static Calendar getDate() {
        return Calendar.getInstance();
    }

    /**
     * 获得当前日期
     */
    public static String getStrDate() {
        // The string FunSDK.TS returns is used as the pattern, so it must be a valid
        // SimpleDateFormat pattern. An unquoted letter that is not a pattern letter makes the
        // constructor throw IllegalArgumentException.
        SimpleDateFormat bartDateFormat = new SimpleDateFormat(
                FunSDK.TS("yyyy year MM month"));
        return bartDateFormat.format(getDate().getTime());
    }

    /**
     * 检测是否是今年
     * 
     * @param year
     */
    public static boolean isThisYear(int year) {
        return (year == getDate().get(Calendar.YEAR));
    }

    /**
     * 检测是否是本月
     * 
     * @param month
     */
    public static boolean isThisMonth(int month) {
        // Takes a month numbered from 1 and subtracts one because Calendar.MONTH counts from 0.
        // March is passed as 3 and matches Calendar.MONTH 2.
        return ((month - 1) == getDate().get(Calendar.MONTH));
    }

    /**
     * 检测是否是今天
     * 
     * @param day
     */
    public static boolean isThisDay(int day) {
        // Calendar.DATE is the day of the month, so only the day number is compared. getStr checks
        // the year and the month before calling this.
        return (day == getDate().get(Calendar.DATE));
    }

    /**
     * 日期完全比较
     * 
     * @param date
     */
    public static boolean checkDateAll(Date date) {
        // True only when the date equals the current instant to the millisecond.
        return (getDate().getTimeInMillis() - date.getTime() == 0);
    }

    /**
     * 获得本月份有多少天
     */
    public static int getThisMonthDayCount() {
        // The actual length of the current month, for example 28 or 29 in February.
        return Calendar.getInstance().getActualMaximum(Calendar.DATE);
    }

    /**
     * 获得年
     * 
     * @param millis
     */
    public static String getYear(Long millis) {
        // The parameter is a boxed Long, so passing null throws NullPointerException when it is
        // unboxed here.
        Date date = new Date(millis);
        SimpleDateFormat bartDateFormat = new SimpleDateFormat("yyyy");
        return bartDateFormat.format(date);
    }

    /**
     * 获得月
     * 
     * @param millis
     */
    public static String getMonth(Long millis) {
        Date date = new Date(millis);
        SimpleDateFormat bartDateFormat = new SimpleDateFormat("MM");
        return bartDateFormat.format(date);
    }

    /**
     * 获得几日
     * 
     * @param millis
     */
    public static String getStrDateDD(Long millis) {
        Date date = new Date(millis);
        SimpleDateFormat bartDateFormat = new SimpleDateFormat(FunSDK.TS("dd day"));
        return bartDateFormat.format(date);
    }

    /**
     * 获得几月
     * 
     * @param millis
     */
    public static String getStrDateMM(Long millis) {
        Date date = new Date(millis);
        SimpleDateFormat bartDateFormat = new SimpleDateFormat(FunSDK.TS("MM month"));
        return bartDateFormat.format(date);
    }

    /**
     * 获得几年几月
     * 
     * @param millis
     */
    public static String getStrDateYYMM(Long millis) {
        Date date = new Date(millis);
        SimpleDateFormat bartDateFormat = new SimpleDateFormat(
                FunSDK.TS("yyyy year MM month"));
        return bartDateFormat.format(date);
    }

    public static String getStrDateYYMM(Long millis, String patten) {
        Date date = new Date(millis);
        SimpleDateFormat bartDateFormat = new SimpleDateFormat(patten);
        return bartDateFormat.format(date);
    }

    /**
     * 获得几月几日
     * 
     * @param millis
     */
    public static String getStrDateMMDD(Long millis) {
        Date date = new Date(millis);
        SimpleDateFormat bartDateFormat = new SimpleDateFormat(
                FunSDK.TS("MM month DD day"));
        return bartDateFormat.format(date);
    }

    /**
     * 时间戳格式化为日期字符串
     * 
     * @param millis
     */
    public static String getStrDate(Long millis) {
        Date date = new Date(millis);
        SimpleDateFormat bartDateFormat = new SimpleDateFormat(
                FunSDK.TS("yyyy year MM month dd day"));
        return bartDateFormat.format(date);
    }

    /**
     * 时间戳按指定格式格式化为日期字符串
     * 
     * @param millis
     * @param patten
     */
    public static String getStrDate(Long millis, String patten) {
        Date date = new Date(millis);
        SimpleDateFormat bartDateFormat = new SimpleDateFormat(patten);
        return bartDateFormat.format(date);
    }

    /**
     * 将 yyyy-MM-dd 格式的日期重新格式化
     * 
     * @param string
     */
    public static String getStrDate(String string) {
        // Parses the string as yyyy-MM-dd, then formats it with the year, month and day pattern. A
        // string that cannot be parsed formats the current date.
        return getStrDate(getStringToDate(string));
    }

    /**
     * 将 yyyy-MM-dd 格式的日期按指定格式重新格式化
     * 
     * @param string
     * @param data
     */
    public static String getStrDate(String string , String data) {
        return getStrDate(getStringToDate(string), data);
    }

    /**
     * 获得具体时间
     * 
     * @param millis
     */
    public static String getFullDate(Long millis) {
        Date date = new Date(millis);
        SimpleDateFormat bartDateFormat = new SimpleDateFormat(
                FunSDK.TS("yyyy year MM month dd day HH:mm"));
        return bartDateFormat.format(date);
    }

    /**
     * 获得具体时间
     * 
     * @param str
     */
    public static String getFullDate(String str) {
        // A parsed string gives local midnight, so the HH:mm part shows 00:00. Only the fallback
        // to the current time shows a real time of day.
        return getFullDate(getStringToDate(str));
    }

    /**
     * 格式化为时分
     * 
     * @param millis
     */
    public static String getStrTime(Long millis) {
        Date date = new Date(millis);
        SimpleDateFormat bartDateFormat = new SimpleDateFormat("HH:mm");
        return bartDateFormat.format(date);
    }

    /**
     * 获取几号
     *
     * @param millis
     */
    private static String getDay(Long millis) {
        Date date = new Date(millis);
        SimpleDateFormat bartDateFormat = new SimpleDateFormat("dd");
        return bartDateFormat.format(date);
    }

    /**
     * Chooses a label by distance from today: the translated "today" for the same day, the day for
     * the same month, the month for the same year, and the year and month otherwise. Each part is
     * formatted as text and then parsed back to an int for comparison, so "03" becomes 3 before
     * isThisMonth.
     */
    public static String getStr(long millis) {
        String str = null;
        if (isThisYear(Integer.parseInt(MyDateUtils.getYear(millis)))) {
            // 如果是今年
            if (isThisMonth(Integer.parseInt(MyDateUtils.getMonth(millis)))) {
                // 如果是本月
                if (isThisDay(Integer.parseInt(MyDateUtils.getDay(millis)))) {
                    // 如果是今天
                    str = FunSDK.TS("today");
                } else {
                    // 如果不是今天
                    str = MyDateUtils.getStrDateDD(millis);
                }
            } else {
                // 如果不是本月
                str = MyDateUtils.getStrDateMM(millis);
            }
        } else {
            // 如果不是今年
            str = MyDateUtils.getStrDateYYMM(millis);
        }

        return str;
    }

    public static String getGroupItemTime(long millis) {
        return MyDateUtils.getStrDateYYMM(millis);
    }

    public static String getChildItemTime(long millis) {
        // Puts the day label and the HH:mm time on separate lines.
        return MyDateUtils.getStrDateDD(millis) + "\n"
                + MyDateUtils.getStrTime(millis);
    }

    /**
     * 把时间根据时间格式转为时间戳，解析失败时返回当前时间
     */
    @SuppressLint("SimpleDateFormat")
    public static long getStringToDate(String dateString) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Starts as the current time, which is returned if parse throws, including for a null
        // string.
        Date date = new Date();
        try {
            // parse(String) reads only a leading date and ignores the text after it, so a string
            // that also has a time of day still parses to that day's midnight.
            date = sdf.parse(dateString);
        } catch (Exception e) {
        }
        return date.getTime();
    }

    /**
     * 把时间根据时间格式转为时间戳，解析失败时返回当前时间
     */
    public static long getStringToDate(String dateString, String patten) {
        // The pattern is compiled outside the try, so an invalid pattern throws out of this method
        // instead of falling back.
        SimpleDateFormat sdf = new SimpleDateFormat(patten);
        Date date = new Date();
        try {
            date = sdf.parse(dateString);
        } catch (Exception e) {
        }
        return date.getTime();
    }

    /**
     * 一分钟前 24小时内 1天前 这种形式
     *
     * @param time
     */
    public static String ZhiJin(String time) {
        // Returns the translated "just" for input that cannot be parsed or for an age of at most
        // one minute. Older times show whole days, then whole hours, then whole minutes. An age of
        // more days than the current month has shows the date instead.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = df.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
            return FunSDK.TS("just");
        }
        // A time in the future gives a negative diff, which falls into the first branch and also
        // yields "just".
        long diff = getDate().getTimeInMillis() - date.getTime();
        String s = null;
        if (diff <= 60 * 1000) {
            s = FunSDK.TS("just");
        } else {
            // Integer division truncates, so a diff of 90,000,000 ms gives 1 day, because a day is
            // 86,400,000 ms.
            long day = diff / (24 * 3600 * 1000);
            // The cut-off is the length of the current month, so it lies between 28 and 31 days
            // depending on when this runs.
            if (day > getThisMonthDayCount()) {
                // 一个月以上
                s = getStrDate(getStringToDate(time));
            } else if (day > 0) {
                s = day + FunSDK.TS("day ago");
            } else {
                // day is 0 here, so subtracting day * 24 changes nothing. The hours truncate, so
                // 5,400,000 ms gives 1.
                long hour = (diff / (3600 * 1000) - day * 24);
                if (hour > 0) {
                    s = hour + FunSDK.TS("hour ago");
                } else {
                    // With day and hour both 0, this is diff in whole minutes, so 150,000 ms gives
                    // 2.
                    long min = ((diff / (60 * 1000)) - day * 24 * 60 - hour * 60);
                    if (min > 0) {
                        s = min + FunSDK.TS("minute ago");
                    } else {
                        s = null;
                    }
                }
            }
        }
        return s;
    }

    /**
     * Formats the current time in GMT in the HTTP date style. Locale.US keeps the day and month
     * names in English whatever the device language is.
     */
    public static String getGMTTime() {
        SimpleDateFormat sdf = new SimpleDateFormat(
                "EEE, d MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        return sdf.format(getDate().getTime());
    }

    /**
     * Moves the current time by the given number of minutes, backwards when negative, and formats
     * it as ISO 8601 in GMT with a literal Z.
     */
    public static String getLimitGMTTime(int minute) {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat(
                "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.CHINA);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        cal.add(Calendar.MINUTE, minute);
        return sdf.format(cal.getTime());
    }
}
