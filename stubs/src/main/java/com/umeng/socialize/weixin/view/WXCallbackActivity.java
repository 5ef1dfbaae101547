// Stand-in for the Umeng social SDK's com.umeng.socialize.weixin.view.WXCallbackActivity, which is
// not served: the activity WeChat answers a share to (the app's wxapi.WXEntryActivity extends it).
// It passes the answer to the share's listener and closes.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.weixin.controller.UMWXHandler;

public class WXCallbackActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        String appId = UMWXHandler.getLastAppId();
        if (appId == null || !WXAPIFactory.createWXAPI(this, appId).handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        UMWXHandler.onShareResponse(resp);
        finish();
    }
}
