// Stand-in for the Umeng social SDK's com.umeng.socialize.common.SocializeConstants, which is not
// served: the app key.
package com.umeng.socialize.common;

public final class SocializeConstants {
    public static String APPKEY = null;

    private SocializeConstants() {
    }
}
