/*
 * Formats second and millisecond durations as zero-padded clock strings, and turns timestamps into
 * relative phrases measured against the current time. formatLongToTimeStr pads its fields through
 * getTwoLength, while getTime does its own padding branch by branch. The friendly-span overloads
 * form a chain. A string is parsed with string2Millis, using DEFAULT_FORMAT unless a format is
 * passed. A parse failure yields -1, and the text is then returned unchanged. Otherwise the long
 * overload compares the time with now and with the start of today from getWeeOfToday.
 */
package com.qualaro.ivy.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class TimeFormatUtils {

    /**
     * Formats a duration in milliseconds as HH:mm:ss followed by two digits of hundredths.
     */
    public static String formatLongToTimeStr(int millis) {
        // Example: millis 3725040 gives second 3725, then minute 62 and second 5, then hour 1 and
        // minute 2; hundredths are (40 / 10) = 4, padded, so the result is "01:02:05.04".
        int hour = 0;
        int second = 0;
        int minute = 0;
        second = millis / 1000;
        // Carries whole minutes and hours upward; the hour field is never wrapped, so 100 hours
        // prints as "100".
        if (second >= 60) {
            minute = second / 60;
            second = second % 60;
        }
        if (minute >= 60) {
            hour = minute / 60;
            minute = minute % 60;
        }
        return getTwoLength(hour) + ":" + getTwoLength(minute) + ":" + getTwoLength(second)
                + "." + (((millis % 1000) / 10) < 10 ? ("0" + ((millis % 1000) / 10)) : (((millis % 1000) / 10) + ""));
    }


    /**
     * Pads only single digits; 7 gives "07" while 125 stays "125".
     */
    public static String getTwoLength(final int data) {
        if (data < 10) {
            return "0" + data;
        } else {
            return data + "";
        }
    }

    /**
     * Takes whole seconds and returns mm:ss under one hour and HH:mm:ss from then on; for example
     * 3725 gives shi 1, remainder 125, fen 2, miao 5, so "01:02:05".
     */
    public static String getTime(int time) {
        if (time < 10) {
            return "00:" + "0" + time;
        } else if (time < 60) {
            return "00:" + time;
        } else if (time < 60 * 60) {
            int fen = time / 60;
            int miao = time - fen * 60;
            if (fen < 10) {
                if (miao < 10) {
                    return "0" + fen + ":" + "0" + miao;
                } else {
                    return "0" + fen + ":" + miao;
                }
            } else {
                if (miao < 10) {
                    return fen + ":" + "0" + miao;
                } else {
                    return fen + ":" + miao;
                }
            }
        } else {
            int shi = time / 3600;
            int sy = time - shi * 3600;
            int fen = sy / 60;
            int miao = sy - fen * 60;
            if (shi < 10) {
                if (fen < 10) {
                    if (miao < 10) {
                        return "0" + shi + ":" + "0" + fen + ":" + "0" + miao;
                    } else {
                        return "0" + shi + ":" + "0" + fen + ":" + miao;
                    }
                } else {
                    if (miao < 10) {
                        return "0" + shi + ":" + fen + ":" + "0" + miao;
                    } else {
                        return "0" + shi + ":" + fen + ":" + miao;
                    }
                }
            } else {
                if (fen < 10) {
                    if (miao < 10) {
                        return shi + ":" + "0" + fen + ":" + "0" + miao;
                    } else {
                        return shi + ":" + "0" + fen + ":" + miao;
                    }
                } else {
                    if (miao < 10) {
                        return shi + ":" + fen + ":" + "0" + miao;
                    } else {
                        return shi + ":" + fen + ":" + miao;
                    }

                }
            }
        }
    }

    /**
     * One instance is shared by every call to the single-argument overload, and it parses in the
     * default time zone.
     */
    private static final DateFormat DEFAULT_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Get friendly time span by now.
     */
    public static String getFriendlyTimeSpanByNow(String time) {
        return getFriendlyTimeSpanByNow(time, DEFAULT_FORMAT);
    }

    /**
     * Get friendly time span by now; a time that does not parse is returned as it is.
     */
    public static String getFriendlyTimeSpanByNow(String time, DateFormat format) {
        long millis = string2Millis(time, format);
        return millis == -1 ? time : getFriendlyTimeSpanByNow(millis);
    }

    /**
     * string format to mill second
     */
    public static long string2Millis(final String time, final DateFormat format) {
        // Returns epoch millis, or prints the parse error and falls through to the -1 result.
        try {
            return format.parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Get friendly time span by now
     */
    public static String getFriendlyTimeSpanByNow(final long millis) {
        long now = System.currentTimeMillis();
        long span = now - millis;
        // A future time is not made relative but printed as a full date and time with %tc.
        if (span < 0)
            return String.format("%tc", millis);
        // Under one hour the phrase uses whole seconds or minutes by integer division, so 59999 ms
        // still counts as 59 seconds.
        if (span < 1000) {
            return "刚刚";
        } else if (span < 60 * 1000) {
            return String.format(Locale.getDefault(), "%d秒前", span / 1000);
        } else if (span < 60 * 60 * 1000) {
            return String.format(Locale.getDefault(), "%d分钟前", span / (60 * 1000));
        }

        // From one hour back, the wording depends on calendar days rather than on the span: today
        // gives whole hours, the previous day gives a yesterday label with %tR (HH:mm), and
        // anything older gives %tF (yyyy-MM-dd).
        long wee = getWeeOfToday();
        if (millis >= wee) {
            return String.format(Locale.getDefault(), "%d小时前", span / (60 * 60 * 1000));
        } else if (millis >= wee - 24 * 60 * 60 * 1000) {
            return String.format("昨天%tR", millis);
        } else {
            return String.format("%tF", millis);
        }
    }

    /**
     * Get the millis of the start of today.
     */
    private static long getWeeOfToday() {
        // Starts from the current instant in the default zone and zeroes the time of day while
        // keeping the date.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

}
