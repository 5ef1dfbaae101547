/*
 * Model holding two lists of the same Service type, one online and one unused, where each service
 * has an id, a name, time text, an integer price, a thumbnail and a detail link.
 */
package com.galriria.xmsj.remote.model;

import java.util.List;

public class VmServicesIndex extends BaseVm {
    public List<Service> onlineService;
    public List<Service> unUsedService;

    public static class Service extends BaseVm {
        public String service_id;
        public String service_name;
        public String service_time;
        public int service_price;
        public String weixin_thumb;
        public String detail_url;
    }
}
