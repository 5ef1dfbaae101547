/*
 * Activity that inherits all of its WeChat callback handling, unchanged, from Umeng's
 * WXCallbackActivity.
 */
package com.galriria.xmsj.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
