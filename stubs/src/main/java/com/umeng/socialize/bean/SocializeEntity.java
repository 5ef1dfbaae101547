// Stand-in for the Umeng social SDK's com.umeng.socialize.bean.SocializeEntity, which is not
// served: names the share service a result comes from.
package com.umeng.socialize.bean;

public class SocializeEntity {
    private final String descriptor;

    public SocializeEntity(String descriptor) {
        this.descriptor = descriptor;
    }
}
