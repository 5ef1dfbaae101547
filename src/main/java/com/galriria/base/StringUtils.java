/*
 * Null-safe string tests plus left padding. Null always counts as both empty and blank.
 */
package com.galriria.base;

/**
 * Static string checks.
 */
public class StringUtils {

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(String text) {
        return !isEmpty(text);
    }

    /**
     * True for null, "" and text made only of whitespace.
     */
    public static boolean isBlank(String text) {
        // trim drops every character up to U+0020, so control characters alone also count as
        // blank.
        return text == null || text.trim().length() == 0;
    }

    public static boolean isNotBlank(String text) {
        return !isBlank(text);
    }

    /**
     * The value as text, padded on the left with pad until it is width characters long, e.g.
     * padLeft(7, 2, "0") gives "07". Longer text is returned unchanged.
     */
    public static String padLeft(Object value, int width, String pad) {
        StringBuilder text = new StringBuilder(String.valueOf(value));
        // Without a usable pad the text is returned as it is, which also keeps the loop from
        // running forever. A pad longer than one character is inserted whole and can overshoot,
        // e.g. padLeft(7, 4, "ab") gives "abab7".
        if (pad != null && pad.length() > 0) {
            while (text.length() < width)
                text.insert(0, pad);
        }
        return text.toString();
    }
}
