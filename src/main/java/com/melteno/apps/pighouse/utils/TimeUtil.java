/*
 * Formats and parses dates for display: turning millisecond or second timestamps into fixed
 * patterns, relative labels such as minutes ago or hours until expiry, and today/yesterday labels,
 * plus a few calendar calculations and a click-debounce check. Most pattern formatting goes
 * through getFormatTimeFromTimestamp, which reconfigures one shared static SimpleDateFormat with
 * applyPattern before each use. getCurrentTime, getTimeFromString and getStringFromTime reuse that
 * same instance, so each must set its pattern immediately before formatting or parsing. The
 * relative-description methods measure a gap in whole seconds against System.currentTimeMillis and
 * compare it with the second-based constants below. equalsTime keeps its own static timestamp
 * between calls.
 */
package com.melteno.apps.pighouse.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class TimeUtil {
    public static final String FORMAT_DATE = "yyyy-M-d";
    public static final String FORMAT_DATE2 = "yyyyMMdd";
    public static final String FORMAT_DATE_SHORT = "yyyy.MM";
    public static final String FORMAT_DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    public static final String FORMAT_DATE_TIME_SHORT = "yyyy-MM-dd HH:mm";
    public static final String FORMAT_DATE_TIME_SHORT2 = "MM-dd HH:mm";
    public static final String FORMAT_DATE_TIME_SHORT3 = "yyyy-MM-dd";
    public static final String FORMAT_DATE_TIME2 = "yyyy/MM/dd";
    public static final String FORMAT_DATE_TIME3 = "yyyyMMddHHmmss";
    public static final String FORMAT_DATE_PUSH = "yyyy年MM月dd日";
    public static final String FORMAT_H_M_S = " HH:mm:ss";
    public static final String FORMAT_H_M_S_SHORT = "HHmmss";
    public static final String FORMAT_H_M_S_XXX = "yyyy年MM月dd日 HH:mm XXX";
    public static final String FORMAT_MONTH_DAY = "MM月dd日";
    public static final String FORMAT_MONTH_DAY2 = "MM-dd";
    public static final String FORMAT_MONTH_DAY3 = "MM/dd";
    public static final String FORMAT_MONTH_DAY_TIME = "MM月dd日 HH:mm";
    public static final String FORMAT_MONTH_DAY_TIME_SHORT = "M-d HH:mm";
    public static final String FORMAT_PICTURE = "yyyyMMdd_hhmm_ss";
    public static final String FORMAT_TIME = "hh:mm";
    public static final String FORMAT_TIME2 = "HH:mm";
    public static final String FORMAT_YEAR_MONTH = "yyyy年MM月";
    public static final String FORMAT_YEAR_MONTH_DAY = "yyyy年MM月dd日";
    public static final String FORMAT_Y_M_D_H_M_2 = "yyyy年MM月dd日 HH:mm";
    public static final String FORMAT_Y_M_D_H_M_3 = "MM/dd/yyyy HH:mm";
    public static final String FORMAT_Y_M_D_H_M_4 = "yyyy/MM/dd HH:mm";
    /**
     * The span constants are in seconds: DAY is 24 × 3600, THREEDAYS and TWODAYS are multiples of
     * DAY, MONTH is 30 days and YEAR is 365 days, while REFRESHTIME is in milliseconds.
     */
    private static final int DAY = 86400;
    private static final int HOUR = 3600;
    private static final int MINUTE = 60;
    private static final int MONTH = 2592000;
    public static final int REFRESHTIME = 3000;
    private static final int THREEDAYS = 259200;
    private static final int TWODAYS = 172800;
    private static final int YEAR = 31536000;
    /**
     * Shared formatter whose pattern is replaced by every method that uses it, so its pattern at
     * any moment depends on the last caller.
     */
    private static SimpleDateFormat sdf = new SimpleDateFormat();

    /**
     * Fixed-pattern formatter used only by dateToYMD.
     */
    private static final SimpleDateFormat dateFormater2 = new SimpleDateFormat("yyyy年MM月dd日");

    /**
     * 获取某月多少天
     *
     * @param month 月份，从1开始，大于等于12时按下一年计算
     * @return
     */
    public static int getDayCount(int month) {
        Calendar calendar = Calendar.getInstance(); //取实例
        // Setting day 1 before changing the month keeps a date such as the 31st from rolling over
        // into the following month when the target month is shorter.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        if (month >= 12) {
            calendar.set(Calendar.YEAR, Calendar.getInstance().get(Calendar.YEAR) + 1);
            // For month 14 this sets month index 1, February of next year; for month 12 the index
            // is -1, which the lenient calendar resolves to December of the current year.
            calendar.set(Calendar.MONTH, month % 12 - 1); //月份月的取值范围在0-11(即一月到十二月)我们要知道2月我们只要2的变化范围在（0-11）
        } else {
            calendar.set(Calendar.YEAR, Calendar.getInstance().get(Calendar.YEAR));
            calendar.set(Calendar.MONTH, month - 1);
        }
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    // 返回当前时间加上指定年数后的时间戳
    public static long getNextYearDay(int years){
        Calendar calendar = Calendar.getInstance();
        // Calendar.add clamps the day when the target month is shorter, so adding a year to
        // February 29 yields February 28.
        calendar.add(Calendar.YEAR,years);
        return calendar.getTimeInMillis();
    }

    public static int dateDiff(Date d) {
        Date now = new Date();
        // 毫秒ms
        long diff = now.getTime() - d.getTime();
        // Integer division truncates to whole days, the absolute value ignores direction, and one
        // is added, so a date on the same day gives 1 and one 36 hours away gives 2.
        long diffDays = diff / (24 * 60 * 60 * 1000);
        return ((int) Math.abs(diffDays) + 1);
    }

    public static String dateToWeek(String date) {
        String week = null;
        String[] weekDays = {
                "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        // Input must be eight digits in year, month, day order; a parse failure returns null.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        Calendar cal = Calendar.getInstance();
        try {
            cal.setTime(sdf.parse(date));
        } catch (ParseException e) {

            e.printStackTrace();
            return null;
        }
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one indexes
        // weekDays, whose first entry is Sunday.
        int w = (cal.get(Calendar.DAY_OF_WEEK)) - 1;
        if (w < 0)
            w = 0;
        week = weekDays[w];
        return week;
    }

    public static String dateToYMD(long time){
        // DateFormat.format accepts a Number and treats it as epoch milliseconds.
        return dateFormater2.format(time);
    }

    /**
     * 时间戳转换成字符窜【短】
     */
    public static String getDescriptionTimeFromTimestamp(long timestamp) {
        long currentMillis;
        long timeGap;
        String timeString = "";

        try {
            currentMillis = System.currentTimeMillis();
            // Dividing and then multiplying by 1000 drops sub-second precision, so timeGap is
            // whole seconds: a timestamp 90.5 s old gives 90, which reaches the minutes branch as
            // 90 / 60 = 1 minute ago.
            timestamp = timestamp / 1000;
            timeGap = ((currentMillis - timestamp * 1000) / 1000);
        } catch (Exception e) {
            return timeString;
        }

        if (currentMillis < timeGap) {
            return timeString;
        }

        // Bounds are strict, so a gap of exactly THREEDAYS matches neither the middle branches and
        // lands in the hours branch as 72 hours ago; a future timestamp gives a negative gap and
        // ends in the just-now branch.
        if (timeGap > YEAR) {
            timeString = getFormatTimeFromTimestamp(timestamp * 1000, TimeUtil.FORMAT_DATE_TIME_SHORT);// 年-月-日

        } else if (timeGap > THREEDAYS && timeGap < YEAR) {
            timeString = getFormatTimeFromTimestamp(timestamp * 1000, TimeUtil.FORMAT_DATE_TIME_SHORT2);// 月-日

        } else if (timeGap > DAY && timeGap < THREEDAYS) {
            // For example, a gap of 100000 seconds gives 100000 / 86400 = 1 day ago.
            timeString = timeGap / DAY + "天前";

        } else if (timeGap > HOUR) {
            timeString = timeGap / HOUR + "小时前";

        } else if (timeGap > MINUTE) {
            timeString = timeGap / MINUTE + "分钟前";

        } else { // 1分钟内
            timeString = "刚刚";
        }

        return timeString;
    }

    /**
     * 时间戳转换成字符窜，过去某天
     */
    public static String getDescriptionTimeSubcribeFromTimestamp(long timestamp) {
        long currentMillis;
        long timeGap;
        String timeString = "";

        try {
            currentMillis = System.currentTimeMillis();
            timestamp = timestamp / 1000;
            timeGap = ((currentMillis - timestamp * 1000) / 1000);
        } catch (Exception e) {
            return timeString;
        }

        if (currentMillis < timeGap) {
            return timeString;
        }

        if (timeGap > YEAR) {
            timeString = getFormatTimeFromTimestamp(timestamp * 1000, TimeUtil.FORMAT_DATE_TIME_SHORT);// 年-月-日

        } else if (timeGap > THREEDAYS && timeGap < YEAR) {
            // Same logic as getDescriptionTimeFromTimestamp, except that gaps between three days
            // and a year use the M-d HH:mm pattern.
            timeString = getFormatTimeFromTimestamp(timestamp * 1000, TimeUtil.FORMAT_MONTH_DAY_TIME_SHORT);// 月-日

        } else if (timeGap > DAY && timeGap < THREEDAYS) {
            timeString = timeGap / DAY + "天前";

        } else if (timeGap > HOUR) {
            timeString = timeGap / HOUR + "小时前";

        } else if (timeGap > MINUTE) {
            timeString = timeGap / MINUTE + "分钟前";

        } else { // 1分钟内
            timeString = "刚刚";
        }
        return timeString;
    }

    /**
     * 时间转换
     *
     * @param lastUpdatedTime 时间戳
     * @return
     */
    public static String getDescriptionTime(long lastUpdatedTime) {
        String timeString = "";
        Date d = new Date();
        // The deprecated setters move to local midnight but keep the current millisecond fraction,
        // so currentTime can lie up to 999 ms after midnight.
        d.setHours(0);
        d.setMinutes(0);
        d.setSeconds(0);
        long currentTime = d.getTime();
        try {
            // Anything at or after today's midnight, including future times, shows only HH:mm; the
            // previous 24 hours get the yesterday prefix, and older times show MM-dd HH:mm.
            if (lastUpdatedTime >= currentTime) {
                timeString = getFormatTimeFromTimestamp(lastUpdatedTime, TimeUtil.FORMAT_TIME2);
            } else {
                long seconds = (currentTime - lastUpdatedTime) / 1000;
                if (seconds < 24 * HOUR) {
                    timeString = ("昨天 " + getFormatTimeFromTimestamp(lastUpdatedTime, TimeUtil.FORMAT_TIME2));
                } else {
                    timeString = getFormatTimeFromTimestamp(lastUpdatedTime, TimeUtil.FORMAT_DATE_TIME_SHORT2);
                }
            }
        } catch (Exception e) {
        }
        return timeString;
    }

    /**
     * 时间轴上的转换（今天显示【今天】，昨天显示【昨天】，另外的显示【日期】）
     *
     * @param lastUpdatedTime 时间戳
     * @return
     */
    public static String getDescriptionTimeForSubscirbeRecord(long lastUpdatedTime) {
        String timeString = "";
        Date d = new Date();
        d.setHours(0);
        d.setMinutes(0);
        d.setSeconds(0);
        // Both values are truncated to seconds, so today needs the input to fall in the same
        // second as today's midnight, and yesterday needs it exactly 86400 s earlier; any other
        // input, even later today, is formatted as month and day.
        long currentTime = d.getTime() / 1000;
        lastUpdatedTime = (lastUpdatedTime / 1000);
        try {
            if (lastUpdatedTime == currentTime) {
                timeString = "今天";
            } else {
                if (currentTime - lastUpdatedTime == DAY) {
                    timeString = "昨天";
                } else {
                    timeString = getFormatTimeFromTimestamp(lastUpdatedTime * 1000, TimeUtil.FORMAT_MONTH_DAY);// 月-日
                }
            }
        } catch (Exception e) {
        }
        return timeString;
    }

    /**
     * 时间转换（今天显示【今天】，昨天显示【昨天】，其余返回null）
     *
     * @param lastUpdatedTime 时间戳
     * @return
     */
    public static String getVplusDescriptionTimeFromTimestamp(long lastUpdatedTime) {
        Date d = new Date();
        d.setHours(0);
        d.setMinutes(0);
        d.setSeconds(0);
        long currentTime = d.getTime();
        String timeString = "";
        try {
            if (lastUpdatedTime >= currentTime) {// 当天
                timeString = "今天";
            } else {
                long seconds = (currentTime - lastUpdatedTime) / 1000;
                if (seconds < 24 * HOUR) {
                    timeString = "昨天 ";
                } else {
                    // Times before yesterday return null, so callers must handle null as well as
                    // the two labels; the yesterday label keeps a trailing space.
                    timeString = null;
                }
            }
        } catch (Exception e) {
        }
        return timeString;
    }

    /**
     * 把时间转换成时间戳
     *
     * @param time
     * @param format
     * @return
     * @throws ParseException
     */
    public static long dataToTimestamp(String time, String format) throws ParseException {
        long timestamp = 0;
        try {
            // The result is epoch milliseconds interpreted in the default time zone; a
            // ParseException reaches the caller unchanged.
            SimpleDateFormat dtSdp = new SimpleDateFormat(format);
            Date date = dtSdp.parse(time);
            timestamp = date.getTime();
        } catch (ParseException e) {
            throw e;
        }
        return timestamp;
    }

    /**
     * 时间戳转换成字符窜【短】
     */
    public static String getTimeAfter(long timestamp) {
        long currentMillis;
        long timeGap;
        String timeString = "";

        try {
            currentMillis = System.currentTimeMillis();
            // Unlike the methods above, this input is in seconds, and the gap is measured forward
            // from now.
            timestamp = timestamp * 1000;
            timeGap = ((timestamp - currentMillis) / 1000);
        } catch (Exception e) {
            return "";
        }

        // A past expiry gives a negative gap and ends in the just-now branch, and every result
        // gets the expiry suffix appended.
        if (timeGap > YEAR) {
            timeString = getFormatTimeFromTimestamp(timestamp, TimeUtil.FORMAT_DATE_TIME);// 年-月-日

        } else if (timeGap > THREEDAYS && timeGap < YEAR) {
            timeString = getFormatTimeFromTimestamp(timestamp, TimeUtil.FORMAT_MONTH_DAY2);// 月-日

        } else if (timeGap > DAY && timeGap < THREEDAYS) {
            timeString = timeGap / DAY + "天后";

        } else if (timeGap > HOUR) {
            timeString = timeGap / HOUR + "小时后";

        } else if (timeGap > MINUTE) {
            timeString = timeGap / MINUTE + "分钟后";

        } else { // 1分钟内
            timeString = "刚刚";
        }
        return timeString + "过期";
    }


    /**
     * 把时间戳换成固定格式
     *
     * @param timestamp
     * @param format
     * @return
     */
    public static String getFormatTimeFromTimestamp(long timestamp, String format) {
        if (format == null || format.trim().equals("")) {
            sdf.applyPattern(FORMAT_DATE);
            // With a blank pattern the year is read from the first four characters of a yyyy-M-d
            // rendering; the current year gets the month, day and time pattern, any other year the
            // full date-time pattern.
            if (Calendar.getInstance().get(Calendar.YEAR) == Integer.valueOf(sdf.format(new Date(timestamp)).substring(0, 4))) {
                sdf.applyPattern(FORMAT_MONTH_DAY_TIME);
            } else {
                sdf.applyPattern(FORMAT_DATE_TIME);
            }
        } else {
            sdf.applyPattern(format);
        }

        Date date = new Date(timestamp);
        return sdf.format(date);
    }

    /**
     * 把秒级时间戳换成固定格式
     *
     * @param timestamp
     * @param format
     * @return
     */
    public static String getFormatTimeFromTimestamp(int timestamp, String format) {
        // Casting to long before multiplying avoids int overflow: 2,000,000,000 × 1000 exceeds the
        // int range.
        return getFormatTimeFromTimestamp((long) timestamp * 1000, format);
    }

    /**
     * 获取显示的时间格式
     *
     * @param time      原始时间 ms
     * @param timeLimit 显示时间段　s为单位
     * @param format    xx时间后的时间显示格式
     * @return
     */
    public static String getMixTimeFromTimestamp(long time, long timeLimit, String format) {
        long currentMillis = System.currentTimeMillis();
        // time is in milliseconds and timeLimit in seconds; gaps up to the limit get a relative
        // description, longer ones the given pattern.
        long timeGap = ((currentMillis - time) / 1000);

        if (timeGap <= timeLimit) {
            return getDescriptionTimeFromTimestamp(time);
        } else {
            return getFormatTimeFromTimestamp(time, format);
        }
    }

    public static String getCurrentTime(String format) {
        if (format == null || format.trim().equals("")) {
            // A blank pattern falls back to the full date-time pattern.
            sdf.applyPattern(FORMAT_DATE_TIME);
        } else {
            sdf.applyPattern(format);
        }
        java.util.Date date = new java.util.Date();
        return sdf.format(date);
    }

    /**
     * 判断 传的时间是否是昨天（显示规则用到）
     */
    public static boolean isYesToday(long timestamp) {

        boolean isYes = true;
        Date thisTime = new Date(timestamp);
        Date now = new Date(System.currentTimeMillis());
        now.setHours(0);
        now.setMinutes(0);
        now.setSeconds(0);
        // Adding each instant's zone offset before dividing by a day's milliseconds yields local
        // calendar-day indices, so any time on the previous local day gives a gap of 1 and returns
        // true, while two days back gives 2.
        long gap = ((now.getTime() + TimeZone.getDefault().getOffset(now.getTime())) / (24 * 60 * 60 * 1000)
                - (thisTime.getTime() + TimeZone.getDefault().getOffset(thisTime.getTime())) / (24 * 60 * 60 * 1000));
        if (gap != 1) {
            isYes = false;
        }
        return isYes;
    }

    /**
     * 获取年份差值
     *
     * @param timestamp
     * @return
     */
    public static int getYearTime(long timestamp) {
        Date now = new Date(System.currentTimeMillis());
        Date thisTime = new Date(timestamp);

        // getYear returns year minus 1900 for both dates, so only calendar years count: a
        // timestamp in December of last year gives 1 even one day later.
        return now.getYear() - thisTime.getYear();
    }

    /**
     * 把字符串转换时间
     */
    @SuppressWarnings("deprecation")
    public static Date getTimeFromString(String dateString, String format) {
        if (format == null || format.trim().equals("")) {
            sdf.applyPattern("yyyy-MM-dd HH:mm:ss");
        } else {
            sdf.applyPattern(format);
        }

        try {
            return sdf.parse(dateString);
        } catch (ParseException e) {
            // An unparseable string yields the current time instead of an exception, so callers
            // cannot tell a failure from a real parse.
            return new Date();
        }
    }

    /**
     * 把时间换成字符串
     */
    public static String getStringFromTime(Date date, String format) {
        if (format == null || format.trim().equals("")) {
            sdf.applyPattern("yyyy-MM-dd HH:mm:ss");
        } else {
            sdf.applyPattern(format);
        }

        return sdf.format(date);
    }

    /**
     * 获取格式化时间 时间戳（10位）：1378981094， 返回 DateFormat：2013-09-12
     *
     * @param timestamp 时间戳
     * @param pattern   格式 如：yyyy-MM-dd HH:mm:ss
     * @return
     */
    public static String getStrTime(String timestamp, String pattern) {
        if (TextUtils.isEmpty(pattern)) {
            pattern = "yyyy-MM-dd HH:mm:ss";
        }

        SimpleDateFormat sdf;
        try {
            sdf = new SimpleDateFormat(pattern);
        } catch (Exception ex) {
            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }

        // Long.valueOf throws NumberFormatException for non-numeric text, which is not caught
        // here.
        long seconds = Long.valueOf(timestamp);// 得出是秒,如果是10位的数，记住要转化为毫秒
        return sdf.format(new Date(seconds * 1000L));// 转化为标准时间
    }

    /**
     * 得到秒数
     *
     * @param time
     * @return
     */
    public static int getTime(String time) {
        SimpleDateFormat format = new SimpleDateFormat(
                "yyyy-MM-dd");
        try {
            Date curr = format.parse(time);
            // The date is parsed as local midnight and returned in seconds; zero means the parse
            // failed.
            return (int) (curr.getTime() / 1000);
        } catch (ParseException e) {
        }
        return 0;
    }

    /**
     * Time of the last accepted click in milliseconds; starting at zero makes the first call pass.
     */
    public static long timeRecording = 0;

    /**
     * 判断两次点击的间隔，如果不大于3000毫秒，则认为是多次无效点击
     */
    public static boolean equalsTime() {
        // A click more than REFRESHTIME ms from the last accepted one is recorded and returns
        // false; closer clicks return true without updating the record, so rapid taps do not
        // extend the window.
        if (Math.abs(System.currentTimeMillis() - timeRecording) > REFRESHTIME) {
            timeRecording = System.currentTimeMillis();
            return false;
        }
        return true;
    }
}
