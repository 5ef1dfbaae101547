/*
 * Holds the signed-in account in memory and mirrors every change to Pref under three fixed keys.
 * BaseApplication creates it through load. setAccount writes all three values in one edit and
 * clear removes all three in one edit, so memory and storage stay in step. Several getters return
 * the same two values under different names.
 */
package com.galriria.base.application;

import com.galriria.base.helper.Pref;

/**
 * The signed-in account: the server's session id (sid), the user id (suid) and the account's phone
 * number. Kept in Pref, so it survives a restart; empty when nobody is signed in.
 */
public class Session {
    private static final String KEY_SID = "session_sid";
    private static final String KEY_SUID = "session_suid";
    private static final String KEY_PHONE = "session_phone";

    private String sid;
    private String suid;
    private String phone;

    /**
     * The session stored in Pref (empty when none is stored). Pref.init must have run.
     */
    static Session load() {
        Session session = new Session();
        session.sid = Pref.getString(KEY_SID);
        session.suid = Pref.getString(KEY_SUID);
        session.phone = Pref.getString(KEY_PHONE);
        return session;
    }

    /**
     * Stores a new signed-in account.
     *
     * @param sid   the session id from the server
     * @param suid  the user id from the server
     * @param phone the phone number the user signed in with
     */
    public Session setAccount(String sid, String suid, String phone) {
        this.sid = sid;
        this.suid = suid;
        this.phone = phone;
        Pref.edit().putString(KEY_SID, sid).putString(KEY_SUID, suid).putString(KEY_PHONE, phone).apply();
        return this;
    }

    /**
     * Signs out: forgets the account here and in Pref.
     */
    public Session clear() {
        // Memory is cleared before Pref is edited, so every getter returns null from this point
        // on.
        sid = suid = phone = null;
        Pref.edit().remove(KEY_SID).remove(KEY_SUID).remove(KEY_PHONE).apply();
        return this;
    }

    /**
     * The session id sent with each request.
     */
    public String getSessionId() {
        return sid;
    }

    /**
     * Returns the same value as getSessionId.
     */
    public String getSid() {
        return sid;
    }

    /**
     * The user id sent with each request (the same value as getSuid and getUserId).
     */
    public String getCuid() {
        return suid;
    }

    public String getSuid() {
        return suid;
    }

    public String getUserId() {
        return suid;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * A Pref key of this user's own, e.g. "user_42" for user id 42.
     */
    public String getUserKey() {
        // The key is plain concatenation, so after clear suid is null and the key becomes
        // "user_null".
        return "user_" + suid;
    }
}
