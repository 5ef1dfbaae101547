/*
 * Picks the launch screen from stored login state and, on each resume, refreshes the remote config
 * for a signed-in user. The screen choice runs once in onInitViews, while the config fetch repeats
 * on every resume.
 */
package com.galriria.xmsj.controller;

import com.galriria.base.StringUtils;
import com.galriria.base.helper.Pref;
import com.galriria.base.ui.BaseActivity;
import com.galriria.base.ui.Navigator;
import com.galriria.umeng.social.SocialShare;
import com.galriria.xmsj.application.App;
import com.galriria.xmsj.remote.api.AccountApi;

public class Main extends BaseActivity {

    @Override
    public void onInitViews() {
        try {
            // Home needs a studio id plus a session user id and phone. With only the session and a
            // true flag stored under the user's key, the platform services index opens instead;
            // otherwise the welcome screen opens.
            if (StringUtils.isNotBlank(App.getOwnerInfo().getStudioId()) &&
                    StringUtils.isNotBlank(App.getSession().getUserId()) &&
                    StringUtils.isNotBlank(App.getSession().getPhone())) {
                navigator.navigateTo( com.galriria.xmsj.controller.HomeFragment.newInstance(), getContentResId());
            } else if (StringUtils.isNotBlank(App.getSession().getUserId()) &&
                    StringUtils.isNotBlank(App.getSession().getPhone()) &&
                    Pref.getBoolean(App.getSession().getUserKey(), false)) {
                navigator.navigateTo( com.galriria.xmsj.controller.PlatformServicesIndexFragment.newLoggedInInstance(), getContentResId());
            } else {
                navigator.navigateTo( com.galriria.xmsj.controller.WelcomeFragment.newInstance(), getContentResId());
            }
        } catch (Navigator.NavigationException e) {
            e.printStackTrace();
        }

        SocialShare.setDebugMode(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Uses the same session check as the routing but without the studio id, so users still on
        // platform services also fetch config.
        if (StringUtils.isNotBlank(App.getSession().getPhone()) &&
                StringUtils.isNotBlank(App.getSession().getUserId())){
            loadConfig();
        }
    }

    /**
     * Fetches the remote config for a signed-in user.
     */
    private void loadConfig() {
        AccountApi.fetchConfig(new ConfigCallback(this, null));
    }

}
