package com.galriria.base.helper;

import android.content.Context;
import android.content.res.Resources;
import android.text.format.DateUtils;

import com.galriria.base.StringUtils;
import com.galriria.base.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateTime {

    /**
     * A year here is a fixed 365 days and a month a fixed 30 days (30 × 86400000 = 2592000000), so
     * spans built on them are approximate calendar units.
     */
    public static final long MS_PER_YEAR = 31536000000L;
    public static final long MS_PER_MONTH = 2592000000L;
    public static final long MS_PER_WEEK = 604800000L;
    public static final long MS_PER_DAY = 86400000L;
    public static final long MS_PER_HOUR = 3600000L;
    public static final long MS_PER_MINUTE = 60000L;
    public static final long MS_PER_SECOND = 1000L;

    private static final int PAD_WIDTH = 2;
    private static final String TIME_SEPARATOR = ":";
    private static final String PAD_CHAR = "0";

    private static final String AM_LABEL = "AM";
    private static final String PM_LABEL = "PM";

    public static Calendar currentCalendar() {
        return Calendar.getInstance();
    }

    public static DateTime newInstance() {
        return new DateTime();
    }

    public static DateTime.TimeSpan spanOf(long milli) {
        return new DateTime.TimeSpan(milli);
    }

    public Calendar getCalendar() {
        return this.calendar;
    }

    public Date toDate() {
        return this.calendar.getTime();
    }

    /**
     * The null check is needed because the calendar field has no initializer, and the long and
     * Date constructors reach this method before anything else has assigned it.
     */
    public DateTime setMillis(long milli) {
        if(this.calendar == null) {
            this.calendar = currentCalendar();
        }

        this.calendar.setTimeInMillis(milli);
        return this;
    }

    public DateTime setSeconds(int seconds) {
        // Widening to long before multiplying keeps large inputs from overflowing int; for
        // example, 3,000,000 seconds × 1000 is beyond the int range.
        long ms = (long)seconds * 1000L;
        return this.setMillis(ms);
    }

    public DateTime setToNow() {
        long ms = currentCalendar().getTimeInMillis();
        return this.setMillis(ms);
    }

    /**
     * Parses with the default locale. On a ParseException the trace is printed, the stored time is
     * left unchanged and null is returned, so the caller can tell that parsing failed.
     */
    public DateTime parse(String dateTime, String format) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
            Date date = sdf.parse(dateTime);
            long ms = date.getTime();
            this.setMillis(ms);
        } catch (ParseException ex) {
            ex.printStackTrace();
            return null;
        }

        return this;
    }

    public DateTime() {
        this.calendar = currentCalendar();
    }

    public DateTime(long milli) {
        this.setMillis(milli);
    }

    public DateTime(Date date) {
        this.setMillis(date.getTime());
    }

    public int getYear() {
        // Calendar field 1 is YEAR.
        return this.calendar.get(1);
    }

    public int getMonth() {
        // Field 2 is MONTH, which Calendar counts from 0, so the result here is 1–12.
        return this.calendar.get(2) + 1;
    }

    public int getDay() {
        // Field 5 is DAY_OF_MONTH.
        return this.calendar.get(5);
    }

    public int getHour() {
        // Field 11 is HOUR_OF_DAY, which runs 0–23; isAm and isPm depend on this.
        return this.calendar.get(11);
    }

    public int getMinute() {
        return this.calendar.get(12);
    }

    public int getSecond() {
        return this.calendar.get(13);
    }

    public int getMillisecond() {
        return this.calendar.get(14);
    }

    public int getDayOfYear() {
        // Field 6 is DAY_OF_YEAR. It is only comparable between instances in the same year, which
        // is why isSameDay checks the year first.
        return this.calendar.get(6);
    }

    public DateTime.Weekday getWeekday() {
        // Field 7 is DAY_OF_WEEK, with 1 for Sunday through 7 for Saturday.
        return new DateTime.Weekday(this.calendar.get(7));
    }

    public int getEpochSeconds() {
        long milli = this.getMillis();
        return (int)(milli / 1000L);
    }

    public long getMillis() {
        return this.calendar.getTimeInMillis();
    }

    /**
     * Mutates this instance. Days are a fixed 24 hours, so across a daylight-saving change the
     * local time of day shifts by the offset.
     */
    public DateTime minusDays(int days) {
        long ms = this.getMillis() - days * 86400000L;
        return this.setMillis(ms);
    }

    public DateTime plusDays(int days) {
        // Adding is done by subtracting the negated count, so both directions share one code path.
        int minus = days * -1;
        return this.minusDays(minus);
    }

    public DateTime minusHours(int hours) {
        long ms = this.getMillis() - hours * 3600000L;
        return this.setMillis(ms);
    }

    public DateTime plusHours(int hours) {
        int minus = hours * -1;
        return this.minusHours(minus);
    }

    public DateTime minusMinutes(int minutes) {
        long ms = this.getMillis() - minutes * 60000L;
        return this.setMillis(ms);
    }

    public DateTime plusMinutes(int minutes) {
        int minus = minutes * -1;
        return this.minusMinutes(minus);
    }

    public DateTime minusSeconds(int seconds) {
        long ms = this.getMillis() - seconds * 1000L;
        return this.setMillis(ms);
    }

    public DateTime plusSeconds(int seconds) {
        int minus = seconds * -1;
        return this.minusSeconds(minus);
    }

    public boolean isBefore(long milli) {
        long ms = this.getMillis();
        return ms < milli;
    }

    public boolean isBefore(DateTime another) {
        long milli = another.getMillis();
        return this.isBefore(milli);
    }

    public boolean isAfter(long milli) {
        long ms = this.getMillis();
        return ms > milli;
    }

    public boolean isAfter(DateTime another) {
        long milli = another.getMillis();
        return this.isAfter(milli);
    }

    public boolean isOnOrAfter(long milli) {
        return this.isAfter(milli) || this.isSameMillis(milli);
    }

    public boolean isOnOrAfter(DateTime another) {
        long milli = another.getMillis();
        return this.isOnOrAfter(milli);
    }

    public boolean isOnOrBefore(long milli) {
        return this.isBefore(milli) || this.isSameMillis(milli);
    }

    public boolean isOnOrBefore(DateTime another) {
        long milli = another.getMillis();
        return this.isOnOrBefore(milli);
    }

    /**
     * Half-open range: start is included and end is excluded.
     */
    public boolean isBetween(long start, long end) {
        return this.isOnOrAfter(start) && this.isBefore(end);
    }

    public boolean isBetween(DateTime start, DateTime end) {
        long s = start.getMillis();
        long e = end.getMillis();
        return this.isOnOrAfter(s) && this.isBefore(e);
    }

    public boolean isSameMillis(long milli) {
        long ms = this.getMillis();
        return ms == milli;
    }

    public boolean isSameYear(DateTime another) {
        int y1 = this.getYear();
        int y2 = another.getYear();
        return y1 == y2;
    }

    public boolean isSameMonth(DateTime another) {
        boolean same = this.isSameYear(another);
        if(same) {
            int m1 = this.getMonth();
            int m2 = another.getMonth();
            same = m1 == m2;
        }

        return same;
    }

    public boolean isSameDay(DateTime another) {
        boolean same = this.isSameYear(another);
        if(same) {
            int d1 = this.getDayOfYear();
            int d2 = another.getDayOfYear();
            same = d1 == d2;
        }

        return same;
    }

    public boolean isThisYear() {
        DateTime now = newInstance();
        return this.isSameYear(now);
    }

    public boolean isThisMonth() {
        DateTime another = newInstance();
        return this.isSameMonth(another);
    }

    public boolean isToday() {
        DateTime today = newInstance();
        return this.isSameDay(today);
    }

    public boolean isYesterday() {
        // Compares against the calendar day of the moment exactly 24 hours before now.
        DateTime yesterday = newInstance().minusDays(1);
        return this.isSameDay(yesterday);
    }

    public boolean isDayBeforeYesterday() {
        DateTime d = newInstance().minusDays(2);
        return this.isSameDay(d);
    }

    public boolean isTomorrow() {
        DateTime t = newInstance().plusDays(1);
        return this.isSameDay(t);
    }

    public boolean isDayAfterTomorrow() {
        DateTime t = newInstance().plusDays(2);
        return this.isSameDay(t);
    }

    public boolean isAm() {
        int h = this.getHour();
        return h >= 0 && h < 12;
    }

    public boolean isPm() {
        int h = this.getHour();
        return 12 <= h && h < 24;
    }

    /**
     * Positive when this instance is later than milli.
     */
    public DateTime.TimeSpan elapsedSince(long milli) {
        long ms = this.getMillis();
        long diff = ms - milli;
        return new DateTime.TimeSpan(diff);
    }

    public TimeSpan timeUntil(long milli)
    {
        long ms = this.getMillis();
        // Positive when milli is later than this instance.
        long diff = milli - ms;
        return new DateTime.TimeSpan(diff);
    }

    /**
     * A new formatter is built on every call, with the default locale and default time zone.
     */
    public String format(String format)
    {
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        return sdf.format(this.toDate());
    }

    public String format12HourTime() {
        // Example: 13:05 gives "01:05PM", with no space before the label.
        String s = this.format("hh:mm");
        return s + (this.isAm() ? "AM" : "PM");
    }

    public String format24HourTime() {
        return this.format("HH:mm");
    }

    public String formatDotDate() {
        return this.format("yyyy.MM.dd");
    }

    public String formatDate() {
        return this.format("yyyy-MM-dd");
    }

    public String formatDay() {
        return this.format("dd");
    }

    public String formatDayNoPad() {
        return this.format("d");
    }

    public String relativeDayName(Resources res) {
        // Checks run from today through the day before yesterday. Any other date falls back to a
        // month/day string with both parts left-padded with "0" to width 2, for example 3 and 7
        // give "03" and "07".
        return this.isToday()?res.getString(R.string.xlxl_today):(this.isTomorrow()?res.getString(R.string.xlxl_tomorrow):(this.isDayAfterTomorrow()?res.getString(R.string.xlxl_the_day_after_tomorrow):(this.isYesterday()?res.getString(R.string.xlxl_yestoday):(this.isDayBeforeYesterday()?res.getString(R.string.xlxl_the_day_before_yestoday):res.getString(R.string.xlxl_yue_ri, StringUtils.padLeft(Integer.valueOf(this.getMonth()), 2, "0"), StringUtils.padLeft(Integer.valueOf(this.getDay()), 2, "0"))))));
    }

    public String monthName(Resources res) {
        int resId = this.monthNameRes();
        return res.getString(resId);
    }

    public int monthNameRes() {
        // getMonth is always 1–12, so the default branch is reached only for December.
        switch(this.getMonth()) {
            case 1:
                return R.string.xlxl_month_1;
            case 2:
                return R.string.xlxl_month_2;
            case 3:
                return R.string.xlxl_month_3;
            case 4:
                return R.string.xlxl_month_4;
            case 5:
                return R.string.xlxl_month_5;
            case 6:
                return R.string.xlxl_month_6;
            case 7:
                return R.string.xlxl_month_7;
            case 8:
                return R.string.xlxl_month_8;
            case 9:
                return R.string.xlxl_month_9;
            case 10:
                return R.string.xlxl_month_10;
            case 11:
                return R.string.xlxl_month_11;
            default:
                return R.string.xlxl_month_12;
        }
    }

    public int shortMonthNameRes() {
        switch(this.getMonth()) {
            case 1:
                return R.string.xlxl_month_1_short;
            case 2:
                return R.string.xlxl_month_2_short;
            case 3:
                return R.string.xlxl_month_3_short;
            case 4:
                return R.string.xlxl_month_4_short;
            case 5:
                return R.string.xlxl_month_5_short;
            case 6:
                return R.string.xlxl_month_6_short;
            case 7:
                return R.string.xlxl_month_7_short;
            case 8:
                return R.string.xlxl_month_8_short;
            case 9:
                return R.string.xlxl_month_9_short;
            case 10:
                return R.string.xlxl_month_10_short;
            case 11:
                return R.string.xlxl_month_11_short;
            default:
                return R.string.xlxl_month_12_short;
        }
    }

    public int traditionalMonthNameRes() {
        switch(this.getMonth()) {
            case 1:
                return R.string.xlxl_month_1_traditional;
            case 2:
                return R.string.xlxl_month_2_traditional;
            case 3:
                return R.string.xlxl_month_3_traditional;
            case 4:
                return R.string.xlxl_month_4_traditional;
            case 5:
                return R.string.xlxl_month_5_traditional;
            case 6:
                return R.string.xlxl_month_6_traditional;
            case 7:
                return R.string.xlxl_month_7_traditional;
            case 8:
                return R.string.xlxl_month_8_traditional;
            case 9:
                return R.string.xlxl_month_9_traditional;
            case 10:
                return R.string.xlxl_month_10_traditional;
            case 11:
                return R.string.xlxl_month_11_traditional;
            default:
                return R.string.xlxl_month_12_traditional;
        }
    }



    public String formatDateTime() {
        return this.format("yyyy-MM-dd HH:mm");
    }

    public String formatWithDateUtils(Context context, int flags) {
        long ms = this.getMillis();
        return DateUtils.formatDateTime(context, ms, flags);
    }

    /**
     * The difference is target minus now, so a future time is positive. Only the largest non-zero
     * unit is shown, in the order years, whole days, whole hours, minutes, then seconds. Example:
     * 90 minutes ahead has 0 days and 1 hour, so it produces "1" + hour + later.
     */
    public String relativeTime(Resources res) {
        long currentMillis = Calendar.getInstance().getTimeInMillis();
        long targetMillis = this.getMillis();
        long diff = targetMillis - currentMillis;
        TimeSpan ts = spanOf(diff);
        int value = 0;
        int resId = R.string.xlxl_nothing;
        if ((value = ts.getYears()) > 0) {
            resId = R.string.xlxl_year;
        } else if ((value = ts.getDays()) > 0) {
            resId = R.string.xlxl_day;
        } else if ((value = ts.getHours()) > 0) {
            resId = R.string.xlxl_hour;
        } else if ((value = ts.getMinutesPart()) > 0) {
            resId = R.string.xlxl_minute;
        } else if ((value = ts.getSecondsPart()) > 0) {
            resId = R.string.xlxl_second;
        }

        // Each condition reassigns value, so value is 0 here only when every unit was 0, meaning
        // the gap is under one second.
        if (value == 0) {
            return res.getString(R.string.xlxl_right_now);
        } else {
            String dur = value + res.getString(resId);
            int afterBefore;
            if (ts.isNegative()) {
                afterBefore = R.string.xlxl_ago;
            } else {
                afterBefore = R.string.xlxl_later;
            }

            String direction = res.getString(afterBefore);
            return dur + direction;
        }
    }
    private Calendar calendar;

    /**
     * Wraps a Calendar DAY_OF_WEEK value, where 1 is Sunday and 7 is Saturday.
     */
    public static class Weekday {
        private int dayOfWeek;

        public Weekday(int dayOfWeek) {
            this.dayOfWeek = dayOfWeek;
        }

        public int getDayOfWeek() {
            return this.dayOfWeek;
        }

        public int getZeroBasedDay() {
            // Gives 0 for Sunday through 6 for Saturday.
            return this.dayOfWeek - 1;
        }

        public String getDayName(Resources res) {
            int resId = 0;
            switch (this.dayOfWeek) {
                case 1:
                    resId = R.string.xlxl_sunday;
                    break;
                case 2:
                    resId = R.string.xlxl_monday;
                    break;
                case 3:
                    resId = R.string.xlxl_tuesday;
                    break;
                case 4:
                    resId = R.string.xlxl_wednesday;
                    break;
                case 5:
                    resId = R.string.xlxl_thursday;
                    break;
                case 6:
                    resId = R.string.xlxl_friday;
                    break;
                case 7:
                    resId = R.string.xlxl_saturday;
                    break;
            }

            return res.getString(resId);
        }

        public boolean isSunday() {
            return this.isDay(1);
        }

        public boolean isMonday() {
            return this.isDay(2);
        }

        public boolean isTuesday() {
            return this.isDay(3);
        }

        public boolean isWednesday() {
            return this.isDay(4);
        }

        public boolean isThursday() {
            return this.isDay(5);
        }

        public boolean isFriday() {
            return this.isDay(6);
        }

        public boolean isSaturday() {
            return this.isDay(7);
        }

        private boolean isDay(int d) {
            return this.dayOfWeek == d;
        }
    }

    /**
     * Stores the magnitude and the sign separately, so every getter returns a non-negative amount.
     * A zero span counts as positive.
     */
    public static class TimeSpan {
        private static final int POSITIVE_SIGN = 1;
        private static final int NEGATIVE_SIGN = -1;
        private long millis;
        private int sign;

        public TimeSpan(long milli) {
            if (milli >= 0L) {
                this.millis = milli;
                this.sign = 1;
            } else {
                this.millis = Math.abs(milli);
                this.sign = -1;
            }

        }

        public long getMillis() {
            return this.millis;
        }

        /**
         * getYears, getMonths, getWeeks, getDays and getHours are whole totals of the full span,
         * not remainders.
         */
        public int getYears() {
            return (int) (this.millis / 31536000000L);
        }

        public int getMonths() {
            int months = (int) (this.millis / 2592000000L);
            return months;
        }

        public int getWeeks() {
            return (int) (this.millis / 604800000L);
        }

        public int getDays() {
            return (int) (this.millis / 86400000L);
        }

        public int getHours() {
            return (int) (this.millis / 3600000L);
        }

        public int getMinutesPart() {
            // Remainder within the hour, 0–59. Example: 3,723,000 ms gives 1 hour, 2 minutes and 3
            // seconds.
            return (int) (this.millis % 3600000L / 60000L);
        }

        public int getSecondsPart() {
            return (int) (this.millis % 60000L / 1000L);
        }

        public boolean isNegative() {
            return -1 == this.sign;
        }

        public boolean isPositive() {
            return 1 == this.sign;
        }

        /**
         * Inclusive: a span exactly equal to milli counts as within.
         */
        public boolean isWithin(long milli) {
            long ms = this.getMillis();
            return ms <= milli;
        }

        public boolean isWithinADay() {
            long day = 86400000L;
            return this.millis <= day;
        }

        public boolean isWithinDayAhead() {
            return this.isWithinADay() && this.isPositive();
        }

        public boolean isWithinDayAgo() {
            return this.isWithinADay() && this.isNegative();
        }

        public String formatElapsed() {
            // Sub-second remainder is truncated before formatting.
            long seconds = this.millis / 1000L;
            return DateUtils.formatElapsedTime(seconds);
        }

        public String formatHourMinute() {
            // Hours are not wrapped at 24, so a 30-hour span shows as "30:…".
            int hours = this.getHours();
            int minutes = this.getMinutesPart();
            return StringUtils.padLeft(Integer.valueOf(hours), 2, "0")  + ":" + StringUtils.padLeft(Integer.valueOf(minutes), 2, "0");
        }

        public String formatHourMinuteSecond() {
            String hourMinute = this.formatHourMinute();
            int seconds = this.getSecondsPart();
            return hourMinute + ":" + StringUtils.padLeft(Integer.valueOf(seconds), 2, "0");
        }
    }
}
