/*
 * Model for a list of tools, each carrying display fields, a status flag, a required level and
 * share fields; its helpers read the flags, compare the level with the stored shop level and build
 * SocialShare content.
 */
package com.galriria.xmsj.remote.model;

import com.galriria.umeng.social.SocialShare;
import com.galriria.xmsj.application.App;

import java.util.List;

public class VmHomeB extends BaseVm {
    public List<Tool> mytool;

    public static class Tool extends BaseVm {
        public String tool_id;
        public int uiid;
        public String tool_url;
        public String tool_picurl;
        public String tool_name;
        public String tool_desc;
        public int status;

        public int isShare;
        public int tool_level;
        public String share_title;
        public String share_desc;
        public String share_url;
        public String share_pic;
        public int share_type;
        public String share_img_url;

        public boolean isShareable() {
            // Only the value 1 makes a tool shareable.
            return 1 == isShare;
        }

        public boolean isEnabled() {
            // The convention here is reversed: a status of 0 means enabled, and any other value
            // means disabled.
            return 0 == status;
        }

        public boolean meetsLevel() {
            // The comparison is against the level held in owner info, which VmSignIn and
            // VmAgreement write, so the result follows the latest saved level; for example, a shop
            // at level 2 meets tool_level 0, 1 or 2 but not 3.
            return App.getOwnerInfo().getShopLevel() >= tool_level;
        }

        public SocialShare.ShareContent buildShareInfo() {
            // isShare is not consulted here; content is built from the share fields as they are.
            return SocialShare.buildContent(share_title, share_desc, share_url, share_pic, share_type, share_img_url);
        }
    }
}
