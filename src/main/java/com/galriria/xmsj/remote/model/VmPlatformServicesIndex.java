/*
 * Model for a list of platform services, together with a notice that reuses VmNoticesIndex.Notice,
 * an applied flag and a link. Each Service reports read and share flags and builds SocialShare
 * content.
 */
package com.galriria.xmsj.remote.model;

import com.galriria.umeng.social.SocialShare;

import java.util.List;

public class VmPlatformServicesIndex extends BaseVm {
    public List<Service> serve_list;
    public VmNoticesIndex.Notice notice;
    public int isApply;
    public String aptitude_url;

    public boolean isApplied() {
        // True only when isApply is 1.
        return 1 == isApply;
    }

    public static class Service extends BaseVm {
        public String serve_name;
        public String serve_desc;
        public String serve_picurl;
        public String share_pic;
        public String serve_url;
        public String share_url;
        public int isRead;
        public int isShare;

        public String share_title;
        public String share_desc;
        public int share_type;
        public String share_img_url;

        /**
         * Both flags follow the rule that 1 means yes, and any other value reads as false.
         */
        public boolean isMarkedRead() {
            return 1 == isRead;
        }

        public boolean isShareable() {
            return 1 == isShare;
        }

        public SocialShare.ShareContent buildShareInfo() {
            // Only share_url and share_pic are passed here; serve_url and serve_picurl are not
            // used.
            return SocialShare.buildContent(share_title, share_desc, share_url, share_pic, share_type, share_img_url);
        }
    }
}
