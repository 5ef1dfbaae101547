/*
 * Model for a list of notices, each with a title, an intro, a creation time stored as a long and a
 * content link; VmPlatformServicesIndex reuses Notice as well.
 */
package com.galriria.xmsj.remote.model;

import java.util.List;

public class VmNoticesIndex extends BaseVm {
    public List<Notice> notice_list;

    public static class Notice extends BaseVm {
        public String title;
        public String intro;
        public long ctime;
        public String content_url;
    }
}
