/*
 * Model for a list of slides, each carrying one url_1080 string.
 */
package com.galriria.xmsj.remote.model;

import java.util.List;

public class VmWelcome extends BaseVm {
    public List<Slide> banner_list;

    public static class Slide extends BaseVm {
        public String url_1080;
    }
}
