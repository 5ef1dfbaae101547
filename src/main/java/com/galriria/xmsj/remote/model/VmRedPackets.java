/*
 * Paged model for red packets: each RedPacket reports its status through three predicates. It
 * builds two kinds of share content from its name, the studio name stored in owner info and string
 * resources. It also computes a JPEG file path under external storage for a share picture.
 */
package com.galriria.xmsj.remote.model;

import android.os.Environment;

import com.galriria.base.ui.BaseFragment;
import com.galriria.umeng.social.SocialShare;
import com.galriria.xmsj.R;
import com.galriria.xmsj.application.App;

import java.io.File;
import java.util.List;

public class VmRedPackets extends BaseVm {
    public List<RedPacket> bonusList;
    public int pageid;

    public static class RedPacket extends BaseVm {
        /**
         * These are the status values the predicates test; a status outside 1 to 3 makes all three
         * return false.
         */
        public static final int STATUS_NORMAL = 1;
        public static final int STATUS_STOPPED = 2;
        public static final int STATUS_EXPIRED = 3;

        public String bonus_id;
        public String bonus_name;
        public int expire_time;
        public int st_time;
        public int et_time;
        public int used_count;
        public int accepte_count;
        public int status; // 1 -> 正常  2 -> 已停发  3 -> 已过期
        public String share_url;

        public boolean isExpired() {
            return STATUS_EXPIRED == status;
        }

        public boolean isNormal() {
            return STATUS_NORMAL == status;
        }

        public boolean isStopped() {
            return STATUS_STOPPED == status;
        }

        public SocialShare.ShareContent buildShareInfo(BaseFragment fragment) {
            // The title is bonus_name, and the description is a resource string formatted with the
            // studio name first and bonus_name second. A bundled icon serves as the thumbnail,
            // with the text share type.
            return SocialShare.buildContentWithThumbRes(
                    bonus_name,
                    fragment.getString(
                            R.string.red_packets_share_desc,
                            App.getOwnerInfo().getStudioName(),
                            bonus_name
                    ),
                    share_url,
                    R.mipmap.red_packet_share_icon,
                    SocialShare.ShareContent.SHARE_TYPE_TEXT,
                    ""
            );
        }

        public SocialShare.ShareContent buildTimelineShareInfo(BaseFragment fragment) {
            // This timeline variant puts the formatted text in the title position and the literal
            // "-" in the description; the other arguments match buildShareInfo, though it uses a
            // different resource string.
            return SocialShare.buildContentWithThumbRes(
                    fragment.getString(
                            R.string.red_packets_share_timeline_desc,
                            App.getOwnerInfo().getStudioName(),
                            bonus_name
                    ),
                    "-",
                    share_url,
                    R.mipmap.red_packet_share_icon,
                    SocialShare.ShareContent.SHARE_TYPE_TEXT,
                    ""
            );
        }

        /**
         * The path is the external storage root, then the app name taken from resources, then
         * bonus_name with .jpg added; for example, bonus_name "Spring" with an app name of "Demo"
         * gives root/Demo/Spring.jpg.
         */
        public String getSharePicPath() {
            String path = Environment.getExternalStorageDirectory().getPath() + File.separator
                    + App.getInstance().getString(R.string.app_name);
            File file = new File(path);
            if (!file.exists()) {
                // mkdirs also creates any missing parent directories.
                file.mkdirs();
            }
            // bonus_name is used unchanged, so two packets that share a name map to the same file.
            return path + File.separator + bonus_name + ".jpg";
        }
    }
}
