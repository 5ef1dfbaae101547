/*
 * Model for a list of beauticians, each with an id, name, avatar, integer flags and a list of
 * name/value pairs; it has no logic beyond the inherited JSON toString.
 */
package com.galriria.xmsj.remote.model;

import java.util.List;

public class VmBeauticiansIndex extends BaseVm {
    public List<Beautician> bea;

    public static class Beautician extends BaseVm {
        public String buid;
        public String user_name;
        public String avatar;
        public int use_flag;
        public int studio_service;
        public int home_service;
        public List<BeaData> data;
    }

    /**
     * A single name/value pair.
     */
    public static class BeaData extends BaseVm {
        public String name;
        public String value;
    }
}
