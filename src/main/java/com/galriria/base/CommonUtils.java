/*
 * Null-tolerant helpers. The collection checks treat null as empty, and the string builders turn
 * their arguments into text that is spaced, separated or run together. Each method stands alone
 * and keeps no state.
 */
package com.galriria.base;

import java.util.Collection;
import java.util.List;

/**
 * Static helpers for collections and strings.
 */
public class CommonUtils {

    /**
     * The arguments as text, separated by single spaces; null becomes "null".
     */
    public static String format(Object... args) {
        // Only a null array gives "null" here. A null element inside the array is written as
        // "null" too, e.g. format("a", null, 3) gives "a null 3".
        if (args == null)
            return "null";
        StringBuilder text = new StringBuilder();
        for (Object arg : args) {
            if (text.length() > 0)
                text.append(' ');
            text.append(String.valueOf(arg));
        }
        return text.toString();
    }

    /**
     * True when value equals one of the candidates.
     */
    public static boolean contains(String value, String... candidates) {
        // A null candidate list matches nothing, and a null value matches a null candidate.
        if (candidates != null) {
            for (String candidate : candidates) {
                if (value == null ? candidate == null : value.equals(candidate))
                    return true;
            }
        }
        return false;
    }

    /**
     * Gives the same answer as isNotEmpty.
     */
    public static boolean hasElements(Collection<?> collection) {
        return isNotEmpty(collection);
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    /**
     * The number of elements; 0 for null.
     */
    public static int size(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }

    /**
     * The parts with separator between them, e.g. join("/", "a", "b") gives "a/b". No parts give "".
     */
    public static String join(String separator, String... parts) {
        StringBuilder text = new StringBuilder();
        if (parts != null) {
            // StringBuilder writes a null part or a null separator as the text "null", e.g.
            // join(",", "a", null) gives "a,null".
            for (int i = 0; i < parts.length; i++) {
                if (i > 0)
                    text.append(separator);
                text.append(parts[i]);
            }
        }
        return text.toString();
    }

    /**
     * The parts separated by single spaces.
     */
    public static String join(List<String> parts) {
        // An empty list gives "", the same as a null one.
        return parts == null ? "" : join(" ", parts.toArray(new String[parts.size()]));
    }

    /**
     * The parts one after the other with nothing between them; null parts are skipped.
     */
    public static String concat(Object... parts) {
        StringBuilder text = new StringBuilder();
        if (parts != null) {
            for (Object part : parts) {
                // Unlike format and join, a null part leaves no trace, e.g. concat("a", null, 1)
                // gives "a1".
                if (part != null)
                    text.append(part);
            }
        }
        return text.toString();
    }
}
