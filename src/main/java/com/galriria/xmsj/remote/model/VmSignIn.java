/*
 * Sign-in response that confirmSignIn turns into app state. It first stores the session account
 * from sid and res_suid, then updates owner info and snapshots it. That update covers the phone
 * number, studio id and name, agreement flag, shop count, level and agreement id.
 */
package com.galriria.xmsj.remote.model;

import com.galriria.xmsj.application.App;

public class VmSignIn extends BaseVm {
    public static final int NOT_ACCEPTED_AGREEMENT = 0;
    public static final int ACCEPTED_AGREEMENT = 1;

    /**
     * The field starts as NOT_ACCEPTED_AGREEMENT, and only a value of exactly 1 is passed to owner
     * info as accepted.
     */
    public int access_agreement = NOT_ACCEPTED_AGREEMENT;
    public String agreement_url;
    public int agreement_id;
    public String res_suid;
    public String sid;
    public int res_studio_count;

    public Shop res_studio_info;

    public void confirmSignIn(String telephone) {
        // The third account argument is the phone number signed in with.
        App.getSession().setAccount(
                sid,
                res_suid,
                telephone
        );

        // The stored id and name are read first so they can serve as the fallback below.
        String studioId = App.getOwnerInfo().getStudioId();
        String studioName = App.getOwnerInfo().getStudioName();

        // This is the same fallback as VmAgreement.saveStudioInfo: a missing studio or a studio_id
        // of "0" keeps the stored id and name, and the level falls back to 0.
        if (null != res_studio_info && !"0".equals(res_studio_info.studio_id)) {
            studioId = res_studio_info.studio_id;
            studioName =  res_studio_info.studio_name;
        }

        App.getOwnerInfo().update(
                telephone,
                studioId,
                studioName,
                ACCEPTED_AGREEMENT == access_agreement,
                res_studio_count,
                null != res_studio_info ? res_studio_info.studio_level : 0,
                agreement_id
        ).snapshot();
    }

    public static class Shop extends BaseVm {
        public String studio_id;
        public String studio_name;
        public int studio_level;
    }
}
