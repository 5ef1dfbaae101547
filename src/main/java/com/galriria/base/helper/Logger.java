/*
 * Sends formatted messages to the Android log, filtered by a single shared threshold. Each
 * severity method logs only when level is at or below that method's LogLevel value, and only then
 * formats its arguments with CommonUtils.format. The tag-less overloads use the tag read from
 * DeviceInfo.logTag when the class loads. The threshold starts at ERROR, so only error and wtf
 * output appears until setDebugLevel(true) lowers it to VERBOSE.
 */
package com.galriria.base.helper;

import android.util.Log;

import com.galriria.base.CommonUtils;
import com.galriria.base.device.DeviceInfo;

public class Logger {
    /**
     * Public and mutable: assigning it directly, for example level = LogLevel.DEBUG (2), enables
     * debug through wtf while verbose stays silent.
     */
    public static int level = setDebugLevel(false);
    /**
     * Read once when the class is initialised; later changes to DeviceInfo.logTag are not seen.
     */
    private static String tag = DeviceInfo.logTag;

    /**
     * true sets VERBOSE (1), letting every message through; false sets ERROR (5), keeping only
     * error and wtf.
     */
    public static int setDebugLevel(boolean debug) {
        level = debug ? LogLevel.VERBOSE : LogLevel.ERROR;

        return level;
    }

    public static void verbose(Object... msgFormat) {
        verbose(tag, msgFormat);
    }

    public static void debug(Object... msgFormat) {
        debug(tag, msgFormat);
    }

    public static void info(Object... msgFormat) {
        info(tag, msgFormat);
    }

    public static void warn(Object... msgFormat) {
        warn(tag, msgFormat);
    }

    public static void error(Object... msgFormat) {
        error(tag, msgFormat);
    }

    public static void wtf(Object... msgFormat) {
        wtf(tag, msgFormat);
    }

    /**
     * Always tags with "dev_user" instead of the shared tag, still subject to the DEBUG threshold.
     */
    public static void debugWithFixedTag(Object... msgFormat) {
        debug("dev_user", msgFormat);
    }

    public static void verbose(String tag, Object... msgFormat) {
        // Comparison with the threshold comes before formatting, so suppressed messages are never
        // formatted.
        if (Logger.level <= LogLevel.VERBOSE)
            Log.v(tag, CommonUtils.format(msgFormat));
    }

    public static void debug(String tag, Object... msgFormat) {
        if (Logger.level <= LogLevel.DEBUG)
            Log.d(tag, CommonUtils.format(msgFormat));
    }

    /**
     * Same as {@link #debug(String, Object...)}.
     */
    public static void d(String tag, Object... msgFormat) {
        debug(tag, msgFormat);
    }

    public static void info(String tag, Object... msgFormat) {
        if (Logger.level <= LogLevel.INFO)
            Log.i(tag, CommonUtils.format(msgFormat));
    }

    public static void warn(String tag, Object... msgFormat) {
        if (Logger.level <= LogLevel.WARN)
            Log.w(tag, CommonUtils.format(msgFormat));
    }

    public static void error(String tag, Object... msgFormat) {
        if (Logger.level <= LogLevel.ERROR)
            Log.e(tag, CommonUtils.format(msgFormat));
    }

    public static void wtf(String tag, Object... msgFormat) {
        // ASSERT is the highest value, so wtf logs at any threshold from 1 to 6.
        if (Logger.level <= LogLevel.ASSERT)
            Log.wtf(tag, CommonUtils.format(msgFormat));
    }

    /**
     * Ascending severities from 1 to 6; a larger threshold lets fewer methods through.
     */
    public static final class LogLevel {
        public static final int VERBOSE = 1;
        public static final int DEBUG = 2;
        public static final int INFO = 3;
        public static final int WARN = 4;
        public static final int ERROR = 5;
        public static final int ASSERT = 6;
    }
}
