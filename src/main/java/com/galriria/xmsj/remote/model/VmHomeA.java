/*
 * Model that groups a notice, overall order totals and a list of per-beautician order counts; it
 * holds no logic of its own.
 */
package com.galriria.xmsj.remote.model;

import java.util.List;

public class VmHomeA extends BaseVm {
    public Notice notice;
    public OrdersOverview order_accu;
    public List<BeaOrders> bea_order_accu_list;

    public static class Notice extends BaseVm {
        public String title;
        public String url;
        public String img;
        public String id;
    }

    public static class OrdersOverview extends BaseVm {
        public int finish_num;
        public int pay_num;
        public int finish_amount;
    }

    public static class BeaOrders extends BaseVm {
        public String name;
        public String buid;
        /**
         * These counts are strings, unlike the int totals in OrdersOverview, so they must be
         * parsed before doing any arithmetic.
         */
        public String finish_num;
        public String undisposed_num;
    }
}
