// Stand-in for the Umeng social SDK's com.umeng.socialize.bean.SHARE_MEDIA, which is not served:
// the share platforms the project uses.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, SINA
}
