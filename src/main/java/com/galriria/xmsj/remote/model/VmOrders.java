/*
 * Paged model for orders: each Order holds the beautician, the customer, a price and times given
 * as second counts. It formats those times through a DateTime that it creates lazily and keeps. It
 * also sets the text and colour of a status TextView from its status code.
 */
package com.galriria.xmsj.remote.model;

import android.widget.TextView;

import com.galriria.base.helper.DateTime;
import com.galriria.xmsj.R;
import com.galriria.base.ui.BaseFragment;

import java.util.List;

public class VmOrders extends BaseVm {
    public List<Order> order_list;
    public int pageid;

    public static class Order extends BaseVm {
        /**
         * These are the status values bindStatus recognises; any other status leaves the TextView
         * unchanged.
         */
        public static final transient int STATUS_UNCHECK = 1;
        public static final transient int STATUS_DONT_SERVICE = 2;
        public static final transient int STATUS_SERVED = 3;

        public String order_id;
        public String bea_avater;
        public String bea_name;
        public String cus_name;
        public String cus_avater;
        public int service_num;
        public int price;
        public int pre_et;
        public int pre_st;
        public int ctime;
        public String detail_url;
        public int status;

        public String formatCreateTime() {
            return formatTime(ctime, "MM-dd HH:mm");
        }

        public String formatStartTime() {
            return formatTime(pre_st, "MM-dd HH:mm");
        }

        /**
         * The start and end helpers give hour and minute only, with no date.
         */
        public String formatStartHourMinute() {
            return formatTime(pre_st, "HH:mm");
        }

        public String formatEndHourMinute() {
            return formatTime(pre_et, "HH:mm");
        }

        /**
         * The DateTime is created on first use and then reused by every later format call on the
         * same order, and each call sets the seconds before it formats.
         */
        private String formatTime(int time, String pattern) {
            if (null == dateTime) {
                dateTime = new DateTime();
            }
            return dateTime.setSeconds(time).format(pattern);
        }

        public void bindStatus(TextView tv, BaseFragment page) {
            // Nothing changes when tv or page is null; the strings and colours come from the
            // page's resources.
            if (tv != null && page != null) {
                switch (status) {
                    case STATUS_UNCHECK:
                        tv.setText(page.getString(R.string.orders_status_uncheck));
                        tv.setTextColor(page.getResources().getColor(R.color.color));
                        break;

                    case STATUS_DONT_SERVICE:
                        tv.setText(page.getString(R.string.orders_status_dont_service));
                        tv.setTextColor(page.getResources().getColor(R.color.color_o));
                        break;

                    case STATUS_SERVED:
                        tv.setText(page.getString(R.string.orders_status_served));
                        tv.setTextColor(page.getResources().getColor(R.color.color_g));
                        break;
                }
            }
        }

        /**
         * Being transient keeps the formatter out of the Gson output that toString produces.
         */
        private transient DateTime dateTime;
    }
}
