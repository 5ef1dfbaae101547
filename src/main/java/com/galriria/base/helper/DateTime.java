/*
 * Wraps one mutable Calendar in the default time zone and locale. Its setters and arithmetic
 * return the same instance for chaining. Comparisons work on epoch milliseconds, and field checks
 * such as isToday build a fresh instance at the current time and compare year and day of year.
 * Text comes from SimpleDateFormat patterns or Android string resources. Two nested helpers carry
 * derived values: Weekday wraps a Calendar day-of-week constant, and TimeSpan holds an unsigned
 * millisecond length plus a sign, which it splits into units using the fixed-length constants.
 */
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
     * Fixed lengths: a year is 365 × 86,400,000 ms and a month is 30 × 86,400,000 ms, so
     * TimeSpan's year and month counts ignore leap years and real month lengths.
     */
    public static final long MS_PER_YEAR = 31536000000L;
    public static final long MS_PER_MONTH = 2592000000L;
    public static final long MS_PER_WEEK = 604800000L;
    public static final long MS_PER_DAY = 86400000L;
    public static final long MS_PER_HOUR = 3600000L;
    public static final long MS_PER_MINUTE = 60000L;
    public static final long MS_PER_SECOND = 1000L;

    /**
     * PAD_WIDTH and PAD_CHAR are the width and fill passed to StringUtils.padLeft for month, day,
     * hour, minute and second text.
     */
    private static final int PAD_WIDTH = 2;
    private static final String TIME_SEPARATOR = ":";
    private static final String PAD_CHAR = "0";

    private static final String AM_LABEL = "AM";
    private static final String PM_LABEL = "PM";

    /**
     * Every call returns a separate Calendar set to the current instant.
     */
    public static Calendar currentCalendar() {
        return Calendar.getInstance();
    }

    public static DateTime newInstance() {
        return new DateTime();
    }

    public static DateTime.TimeSpan spanOf(long milli) {
        return new DateTime.TimeSpan(milli);
    }

    /**
     * Returns the live Calendar, not a copy, so changes made through it change this DateTime.
     */
    public Calendar getCalendar() {
        return this.calendar;
    }

    public Date toDate() {
        return this.calendar.getTime();
    }

    /**
     * Every setter and arithmetic method ends here. The null check is needed because the long and
     * Date constructors call this before anything has assigned the calendar field; without it they
     * would throw NullPointerException.
     */
    public DateTime setMillis(long milli) {
        if(this.calendar == null) {
            this.calendar = currentCalendar();
        }

        this.calendar.setTimeInMillis(milli);
        return this;
    }

    public DateTime setSeconds(int seconds) {
        // Multiplying by the long MS_PER_SECOND keeps large inputs from overflowing int; for
        // example, 3,000,000 seconds × 1000 is beyond the int range.
        return this.setMillis(seconds * MS_PER_SECOND);
    }

    public DateTime setToNow() {
        return this.setMillis(currentCalendar().getTimeInMillis());
    }

    /**
     * Parses with the default locale. On a ParseException the trace is printed, the stored time is
     * left unchanged and null is returned, so the caller can tell that parsing failed.
     */
    public DateTime parse(String dateTime, String format) {
        try {
            // A new formatter is built per call, so month or weekday names in the input must match
            // the default locale.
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

    /**
     * The calendar field is still null at this point, so setMillis creates the Calendar before
     * setting the time.
     */
    public DateTime(long milli) {
        this.setMillis(milli);
    }

    public DateTime(Date date) {
        this.setMillis(date.getTime());
    }

    public int getYear() {
        return this.calendar.get(Calendar.YEAR);
    }

    public int getMonth() {
        // Calendar counts MONTH from 0, so the result here is 1–12.
        return this.calendar.get(Calendar.MONTH) + 1;
    }

    public int getDay() {
        return this.calendar.get(Calendar.DAY_OF_MONTH);
    }

    public int getHour() {
        // HOUR_OF_DAY runs 0–23; isAm and isPm depend on this.
        return this.calendar.get(Calendar.HOUR_OF_DAY);
    }

    public int getMinute() {
        return this.calendar.get(Calendar.MINUTE);
    }

    public int getSecond() {
        return this.calendar.get(Calendar.SECOND);
    }

    public int getMillisecond() {
        return this.calendar.get(Calendar.MILLISECOND);
    }

    public int getDayOfYear() {
        // DAY_OF_YEAR is only comparable between instances in the same year, which is why
        // isSameDay checks the year first.
        return this.calendar.get(Calendar.DAY_OF_YEAR);
    }

    public DateTime.Weekday getWeekday() {
        return new DateTime.Weekday(this.calendar.get(Calendar.DAY_OF_WEEK));
    }

    /**
     * Integer division drops the millisecond remainder; for example, 1,500 ms gives 1.
     */
    public int getEpochSeconds() {
        return (int)(this.getMillis() / MS_PER_SECOND);
    }

    public long getMillis() {
        return this.calendar.getTimeInMillis();
    }

    /**
     * days × MS_PER_DAY is computed as a long, so minusDays(2) subtracts 172,800,000 ms. This is a
     * fixed shift of elapsed time, not Calendar.add.
     */
    public DateTime minusDays(int days) {
        return this.setMillis(this.getMillis() - days * MS_PER_DAY);
    }

    /**
     * Delegates with the sign flipped, so plusDays(3) adds 259,200,000 ms; the hour, minute and
     * second pairs below follow the same pattern.
     */
    public DateTime plusDays(int days) {
        return this.minusDays(-days);
    }

    public DateTime minusHours(int hours) {
        return this.setMillis(this.getMillis() - hours * MS_PER_HOUR);
    }

    public DateTime plusHours(int hours) {
        return this.minusHours(-hours);
    }

    public DateTime minusMinutes(int minutes) {
        return this.setMillis(this.getMillis() - minutes * MS_PER_MINUTE);
    }

    public DateTime plusMinutes(int minutes) {
        return this.minusMinutes(-minutes);
    }

    public DateTime minusSeconds(int seconds) {
        return this.setMillis(this.getMillis() - seconds * MS_PER_SECOND);
    }

    public DateTime plusSeconds(int seconds) {
        return this.minusSeconds(-seconds);
    }

    public boolean isBefore(long milli) {
        return this.getMillis() < milli;
    }

    public boolean isBefore(DateTime another) {
        return this.isBefore(another.getMillis());
    }

    public boolean isAfter(long milli) {
        return this.getMillis() > milli;
    }

    public boolean isAfter(DateTime another) {
        return this.isAfter(another.getMillis());
    }

    /**
     * Inclusive: true when this instant is later than milli or exactly equal to it.
     */
    public boolean isOnOrAfter(long milli) {
        return this.isAfter(milli) || this.isSameMillis(milli);
    }

    public boolean isOnOrAfter(DateTime another) {
        return this.isOnOrAfter(another.getMillis());
    }

    public boolean isOnOrBefore(long milli) {
        return this.isBefore(milli) || this.isSameMillis(milli);
    }

    public boolean isOnOrBefore(DateTime another) {
        return this.isOnOrBefore(another.getMillis());
    }

    /**
     * Half-open range that includes start and excludes end. With start 1,000 and end 2,000, an
     * instant of 1,000 gives true and 2,000 gives false.
     */
    public boolean isBetween(long start, long end) {
        return this.isOnOrAfter(start) && this.isBefore(end);
    }

    public boolean isBetween(DateTime start, DateTime end) {
        return this.isOnOrAfter(start.getMillis()) && this.isBefore(end.getMillis());
    }

    public boolean isSameMillis(long milli) {
        return this.getMillis() == milli;
    }

    public boolean isSameYear(DateTime another) {
        return this.getYear() == another.getYear();
    }

    /**
     * Months are compared only after the years match, so March of two different years is not the
     * same month.
     */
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

    /**
     * Each relative check reads the clock again through newInstance, so calls made on either side
     * of midnight can disagree.
     */
    public boolean isThisYear() {
        DateTime now = newInstance();
        return this.isSameYear(now);
    }

    public boolean isThisMonth() {
        DateTime now = newInstance();
        return this.isSameMonth(now);
    }

    public boolean isToday() {
        DateTime today = newInstance();
        return this.isSameDay(today);
    }

    /**
     * The reference is now moved back by one MS_PER_DAY and then compared by year and day of year,
     * so 31 December matches when today is 1 January.
     */
    public boolean isYesterday() {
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

    /**
     * Hours 0 through 11 count as AM and 12 through 23 as PM, so noon is PM.
     */
    public boolean isAm() {
        int h = this.getHour();
        return h >= 0 && h < 12;
    }

    public boolean isPm() {
        int h = this.getHour();
        return 12 <= h && h < 24;
    }

    /**
     * Positive when this instant is later than milli; for example, this at 5,000 and milli at
     * 2,000 gives a positive 3,000 ms span.
     */
    public DateTime.TimeSpan elapsedSince(long milli) {
        return new DateTime.TimeSpan(this.getMillis() - milli);
    }

    /**
     * Opposite sign to elapsedSince: positive when milli is later than this instant.
     */
    public TimeSpan timeUntil(long milli)
    {
        return new DateTime.TimeSpan(milli - this.getMillis());
    }

    public String format(String format)
    {
        return new SimpleDateFormat(format, Locale.getDefault()).format(this.toDate());
    }

    /**
     * "hh" gives 01–12 and the label follows with no space, so 13:05 formats as "01:05PM".
     */
    public String format12HourTime() {
        return this.format("hh:mm") + (this.isAm() ? AM_LABEL : PM_LABEL);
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

    /**
     * Checks run in this order: today, tomorrow, day after tomorrow, yesterday, day before
     * yesterday. If none match, the month and day are each passed through StringUtils.padLeft
     * (width 2, fill "0") as the two format arguments of the month/day resource.
     */
    public String relativeDayName(Resources res) {
        return this.isToday()?res.getString(R.string.xlxl_today):(this.isTomorrow()?res.getString(R.string.xlxl_tomorrow):(this.isDayAfterTomorrow()?res.getString(R.string.xlxl_the_day_after_tomorrow):(this.isYesterday()?res.getString(R.string.xlxl_yestoday):(this.isDayBeforeYesterday()?res.getString(R.string.xlxl_the_day_before_yestoday):res.getString(R.string.xlxl_yue_ri, StringUtils.padLeft(this.getMonth(), PAD_WIDTH, PAD_CHAR), StringUtils.padLeft(this.getDay(), PAD_WIDTH, PAD_CHAR))))));
    }

    public String monthName(Resources res) {
        return res.getString(this.monthNameRes());
    }

    /**
     * getMonth yields 1–12, so the default branch serves December; the short and traditional
     * variants map months the same way.
     */
    public int monthNameRes() {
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

    /**
     * flags are DateUtils FORMAT_* bits, applied to this instant's epoch milliseconds.
     */
    public String formatWithDateUtils(Context context, int flags) {
        return DateUtils.formatDateTime(context, this.getMillis(), flags);
    }

    /**
     * Picks the first unit with a non-zero count, in this order: years, total days, total hours,
     * minutes within the hour, seconds within the minute. The number is followed by the unit
     * string and then the ago or later string. A target 90 minutes ahead gives hours 1, so the
     * result is 1, the hour unit and the later suffix; a target 400 days back gives 1 year ago.
     */
    public String relativeTime(Resources res) {
        long currentMillis = Calendar.getInstance().getTimeInMillis();
        long targetMillis = this.getMillis();
        long diff = targetMillis - currentMillis;
        TimeSpan ts = spanOf(diff);
        // Each condition assigns before it tests, so value ends as the last count examined. It is
        // 0 only when every unit is 0, that is, when the distance is under one second.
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

        if (value == 0) {
            return res.getString(R.string.xlxl_right_now);
        } else {
            String dur = value + res.getString(resId);
            int directionRes;
            if (ts.isNegative()) {
                directionRes = R.string.xlxl_ago;
            } else {
                directionRes = R.string.xlxl_later;
            }

            return dur + res.getString(directionRes);
        }
    }
    /**
     * The only instance state; every getter reads this Calendar and every setter writes it.
     */
    private Calendar calendar;

    /**
     * Holds a Calendar.DAY_OF_WEEK value, in which SUNDAY is 1 and SATURDAY is 7.
     */
    public static class Weekday {
        private int dayOfWeek;

        public Weekday(int dayOfWeek) {
            this.dayOfWeek = dayOfWeek;
        }

        public int getDayOfWeek() {
            return this.dayOfWeek;
        }

        /**
         * Shifts the value to 0–6, so Sunday gives 0 and Saturday gives 6.
         */
        public int getZeroBasedDay() {
            return this.dayOfWeek - 1;
        }

        public String getDayName(Resources res) {
            int resId = 0;
            switch (this.dayOfWeek) {
                case Calendar.SUNDAY:
                    resId = R.string.xlxl_sunday;
                    break;
                case Calendar.MONDAY:
                    resId = R.string.xlxl_monday;
                    break;
                case Calendar.TUESDAY:
                    resId = R.string.xlxl_tuesday;
                    break;
                case Calendar.WEDNESDAY:
                    resId = R.string.xlxl_wednesday;
                    break;
                case Calendar.THURSDAY:
                    resId = R.string.xlxl_thursday;
                    break;
                case Calendar.FRIDAY:
                    resId = R.string.xlxl_friday;
                    break;
                case Calendar.SATURDAY:
                    resId = R.string.xlxl_saturday;
                    break;
            }

            return res.getString(resId);
        }

        public boolean isSunday() {
            return this.isDay(Calendar.SUNDAY);
        }

        public boolean isMonday() {
            return this.isDay(Calendar.MONDAY);
        }

        public boolean isTuesday() {
            return this.isDay(Calendar.TUESDAY);
        }

        public boolean isWednesday() {
            return this.isDay(Calendar.WEDNESDAY);
        }

        public boolean isThursday() {
            return this.isDay(Calendar.THURSDAY);
        }

        public boolean isFriday() {
            return this.isDay(Calendar.FRIDAY);
        }

        public boolean isSaturday() {
            return this.isDay(Calendar.SATURDAY);
        }

        private boolean isDay(int d) {
            return this.dayOfWeek == d;
        }
    }

    /**
     * Keeps the magnitude in millis and the direction in sign, so every unit getter returns a
     * non-negative count. For example, -90,000 ms becomes millis 90,000 with NEGATIVE_SIGN;
     * getMinutesPart then gives 1 and getSecondsPart gives 30.
     */
    public static class TimeSpan {
        private static final int POSITIVE_SIGN = 1;
        private static final int NEGATIVE_SIGN = -1;
        private long millis;
        private int sign;

        /**
         * Zero counts as positive.
         */
        public TimeSpan(long milli) {
            if (milli >= 0L) {
                this.millis = milli;
                this.sign = POSITIVE_SIGN;
            } else {
                this.millis = Math.abs(milli);
                this.sign = NEGATIVE_SIGN;
            }

        }

        public long getMillis() {
            return this.millis;
        }

        public int getYears() {
            return (int) (this.millis / MS_PER_YEAR);
        }

        /**
         * Months, weeks and days are total counts, not remainders: 45 days gives 1 month, 6 weeks
         * and 45 days.
         */
        public int getMonths() {
            return (int) (this.millis / MS_PER_MONTH);
        }

        public int getWeeks() {
            return (int) (this.millis / MS_PER_WEEK);
        }

        public int getDays() {
            return (int) (this.millis / MS_PER_DAY);
        }

        /**
         * Total hours, not hours within a day, so 26 hours gives 26; the minute and second parts
         * below are remainders within the hour and the minute.
         */
        public int getHours() {
            return (int) (this.millis / MS_PER_HOUR);
        }

        public int getMinutesPart() {
            return (int) (this.millis % MS_PER_HOUR / MS_PER_MINUTE);
        }

        public int getSecondsPart() {
            return (int) (this.millis % MS_PER_MINUTE / MS_PER_SECOND);
        }

        public boolean isNegative() {
            return NEGATIVE_SIGN == this.sign;
        }

        public boolean isPositive() {
            return POSITIVE_SIGN == this.sign;
        }

        /**
         * Compares the magnitude only, so a span 5,000 ms in the past is within 5,000 just as a
         * future one is.
         */
        public boolean isWithin(long milli) {
            return this.getMillis() <= milli;
        }

        /**
         * Inclusive: exactly 86,400,000 ms counts as within a day.
         */
        public boolean isWithinADay() {
            return this.millis <= MS_PER_DAY;
        }

        public boolean isWithinDayAhead() {
            return this.isWithinADay() && this.isPositive();
        }

        public boolean isWithinDayAgo() {
            return this.isWithinADay() && this.isNegative();
        }

        /**
         * formatElapsedTime takes whole seconds, so 61,999 ms is formatted as 61 seconds.
         */
        public String formatElapsed() {
            return DateUtils.formatElapsedTime(this.millis / MS_PER_SECOND);
        }

        /**
         * Uses total hours, so a span of 26 h 5 min gives hours 26 and minutes 5, joined by ":".
         */
        public String formatHourMinute() {
            int hours = this.getHours();
            int minutes = this.getMinutesPart();
            return StringUtils.padLeft(hours, PAD_WIDTH, PAD_CHAR)  + TIME_SEPARATOR + StringUtils.padLeft(minutes, PAD_WIDTH, PAD_CHAR);
        }

        public String formatHourMinuteSecond() {
            String hourMinute = this.formatHourMinute();
            int seconds = this.getSecondsPart();
            return hourMinute + TIME_SEPARATOR + StringUtils.padLeft(seconds, PAD_WIDTH, PAD_CHAR);
        }
    }
}
