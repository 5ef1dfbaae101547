/*
 * Model for a list of shops, each with a name, an id, a square picture and an integer level.
 */
package com.galriria.xmsj.remote.model;

import java.util.List;

public class VmShopsIndex extends BaseVm {
    public List<Shop> res_studio_list;

    public static class Shop extends BaseVm {
        public String name;
        public String studio_id;
        public String pic_square;
        public int studio_level;
    }
}
