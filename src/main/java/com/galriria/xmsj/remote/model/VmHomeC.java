/*
 * Model that pairs a shop's info and counts with a list of tab items; each item can report whether
 * it is shareable and build SocialShare content from its share fields.
 */
package com.galriria.xmsj.remote.model;

import com.galriria.umeng.social.SocialShare;

import java.util.List;

public class VmHomeC extends BaseVm {
    public ShopInfo beaStudioInfo;
    public ShopData beaStudioData;
    public List<Item> myTab;

    public static class ShopInfo extends BaseVm {
        public String pic_url;
        public String name;
        public String studio_id;
        public String detail_url;
    }

    public static class ShopData extends BaseVm {
        /**
         * Both counts arrive as strings rather than ints.
         */
        public String beaCount;
        public String serviceCount;
    }

    public static class Item extends BaseVm {
        public String name;
        public String url;
        public String icon;

        public int isShare;
        public String share_title;
        public String share_desc;
        public String share_url;
        public String share_pic;
        public int share_type;
        public String share_img_url;

        public boolean isShareable() {
            // Only the value 1 makes an item shareable; 0 and any other value do not.
            return 1 == isShare;
        }

        public SocialShare.ShareContent buildShareInfo() {
            // isShare is not checked here; content is built from whatever share fields are set,
            // including null ones.
            return SocialShare.buildContent(share_title, share_desc, share_url, share_pic, share_type, share_img_url);
        }
    }
}
