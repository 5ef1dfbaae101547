/*
 * Agreement response whose saveStudioInfo copies the studio count and studio level into the app's
 * owner info, along with the studio id and name when they are usable, and then snapshots it.
 */
package com.galriria.xmsj.remote.model;

import com.galriria.xmsj.application.App;

public class VmAgreement extends BaseVm {
    private int res_studio_count;
    private VmSignIn.Shop res_studio_info;

    public void saveStudioInfo() {
        String studioId = App.getOwnerInfo().getStudioId();
        String studioName = App.getOwnerInfo().getStudioName();

        // A missing studio or a studio_id of "0" keeps the stored id and name; the count is still
        // overwritten and the level falls back to 0.
        if (null != res_studio_info && !"0".equals(res_studio_info.studio_id)) {
            studioId = res_studio_info.studio_id;
            studioName =  res_studio_info.studio_name;
        }

        App.getOwnerInfo()
                .setStudioId(studioId)
                .setStudioName(studioName)
                .setShopCount(res_studio_count)
                .setShopLevel(null != res_studio_info ? res_studio_info.studio_level : 0)
                .snapshot();
    }
}
