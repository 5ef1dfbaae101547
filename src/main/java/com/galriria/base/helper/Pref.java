package com.galriria.base.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.galriria.base.proguard.Keep;

import java.util.HashSet;
import java.util.Set;

/**
 * The type To operate shared preference by simple interface method.
 */
public class Pref {
    /**
     * The Pref instance.
     */
    private static SharedPreferences prefs;

    /**
     * Instantiates a new Pref.
     */
    private Pref() {
    }

    /**
     * Initialize {@link SharedPreferences} with default preference name.
     *
     * @param context context
     */
    public static void init(Context context) {
        // Must run before any other method; until then, and after clear(), each accessor throws
        // NullPointerException.
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Clear void.
     */
    public static void clear() {
        prefs = null;
    }

    /**
     * Gets string.
     *
     * @param key          the key
     * @param defaultValue the default value
     * @return string string
     */
    public static String getString(String key, String... defaultValue) {
        // Only the first default is used. With none, a missing key gives null.
        return prefs.getString(key, defaultValue.length > 0 ? defaultValue[0] : null);
    }

    /**
     * Gets boolean.
     *
     * @param key          the key
     * @param defaultValue the default value
     * @return boolean boolean
     */
    public static boolean getBoolean(String key, boolean... defaultValue) {
        // With no default given, a missing key gives false.
        return prefs.getBoolean(key, defaultValue.length > 0 ? defaultValue[0] : Boolean.FALSE);
    }

    /**
     * Gets int.
     *
     * @param key          the key
     * @param defaultValue the default value
     * @return int int
     */
    public static int getInt(String key, int... defaultValue) {
        return prefs.getInt(key, defaultValue.length > 0 ? defaultValue[0] : 0);
    }

    /**
     * Gets long.
     *
     * @param key          the key
     * @param defaultValue the default value
     * @return long long
     */
    public static long getLong(String key, long... defaultValue) {
        return prefs.getLong(key, defaultValue.length > 0 ? defaultValue[0] : 0);
    }

    /**
     * Gets float.
     *
     * @param key          the key
     * @param defaultValue the default value
     * @return float float
     */
    public static float getFloat(String key, float... defaultValue) {
        return prefs.getFloat(key, defaultValue.length > 0 ? defaultValue[0] : 0);
    }

    /**
     * Gets double.
     *
     * @param key          the key
     * @param defaultValue the default value
     * @return double double
     */
    public static double getDouble(String key, double... defaultValue) {
        // Doubles are stored as strings, so a default of 1.5 is passed as "1.5". A stored
        // non-numeric string throws NumberFormatException.
        return Double.valueOf(prefs.getString(key, defaultValue.length > 0 ? String.valueOf(defaultValue[0]) : "0"));
    }

    /**
     * Gets string set.
     *
     * @param key the key
     * @return string set
     */
    public static Set<String> getStringSet(String key) {
        // Returns a copy, so callers can modify it without touching the set that SharedPreferences
        // holds.
        Set<String> setWithAppend = new HashSet<>();
        Set<String> oldSet = prefs.getStringSet(key, new HashSet<String>());
        setWithAppend.addAll(oldSet);
        return setWithAppend;
    }

    /**
     * Edit shared preference. You need to commit or apply the data changes after you modified the value.
     *
     * @return the editor
     */
    public static SharedPreferences.Editor edit() {
        // Edits are not saved until the caller invokes commit() or apply().
        return prefs.edit();
    }

    /**
     * Save.
     *
     * @param <M> the type parameter
     * @param m   the m
     * @return the m
     */
    public static <M extends Rememberable> M save(M m) {
        if (m == null) {
            return null;
        }
        // The key is getKey(), as in reload and delete; loadByType finds it when that is the class
        // name. apply() writes asynchronously.
        edit().putString(m.getKey(), JsonHelper.getGson().toJson(m)).apply();
        return m;
    }

    /**
     * Load.
     *
     * @param <M> the type parameter
     * @param key the key
     * @param type the model class
     * @return the m
     */
    public static <M extends Rememberable> M load(String key, Class<M> type) {
        if (type == null || key == null) {
            return null;
        }
        // A missing key makes getString return null, and Gson then returns null.
        return JsonHelper.getGson().fromJson(getString(key), type);
    }

    /**
     * Load by type.
     *
     * @param <M> the type parameter
     * @param type the model class
     * @return the m
     */
    public static <M extends Rememberable> M loadByType(Class<M> type) {
        if (type == null) {
            return null;
        }
        // Pairs with save() when the model's getKey() is its class name.
        return load(type.getName(), type);
    }

    /**
     * Recover the model with snapshot
     *
     * @param <M>    the type parameter
     * @param oldOne the old one
     * @return the m
     */
    public static <M extends Rememberable> M reload(M oldOne) {
        if (oldOne == null) {
            return null;
        }
        // Reads the entry that save() stored under getKey().
        return load(oldOne.getKey(), (Class<M>) oldOne.getClass());
    }

    public static void remove(String key) {
        if (key != null) {
            edit().remove(key).apply();
        }
    }

    /**
     * Delete.
     *
     * @param <M> the type parameter
     * @param m   the m
     * @return the m
     */
    public static <M extends Rememberable> M delete(M m) {
        if (m != null) {
            // Removes the entry that save() stored under getKey().
            remove(m.getKey());
        }
        return m;
    }

    public static interface Rememberable extends Keep {
        /**
         * Gets key offered for rememberable object achieve key class to fetch the offset object.
         *
         * @return the to be saved key
         */
        String getKey();

        Rememberable snapshot();

        Rememberable reset();
    }
}
