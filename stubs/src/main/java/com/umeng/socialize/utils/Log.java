// Stand-in for the Umeng social SDK's com.umeng.socialize.utils.Log, which is not served: the
// switch for the SDK's debug log.
package com.umeng.socialize.utils;

public final class Log {
    public static boolean LOG = false;

    private Log() {
    }
}
