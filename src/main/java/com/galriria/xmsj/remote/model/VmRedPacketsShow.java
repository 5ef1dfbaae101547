/*
 * Model for the details of a single red packet: its code, owning studio, expiry time, and a status
 * read through three predicates.
 */
package com.galriria.xmsj.remote.model;

public class VmRedPacketsShow extends BaseVm {
    public Show bonus;

    public static class Show extends BaseVm {
        /**
         * The numbering differs from VmRedPackets.RedPacket, where 1 means normal and 3 expired,
         * while here 0 means applicable and 2 expired, so the two sets of constants are not
         * interchangeable. A status outside 0 to 2 makes all three predicates return false.
         */
        public static final int STATUS_APPLICABLE = 0;
        public static final int STATUS_HAS_USED = 1;
        public static final int STATUS_EXPIRED = 2;

        public String bonus_name;
        public String remark;
        public String suid;
        public String bonus_code;
        public String studio_id;
        public String studio_name;
        public String bonus_id;
        public int et_time;
        public int status;  // 0 -> 可用  1 -> 已使用  2 -> 已过期

        public boolean isApplicable() {
            return STATUS_APPLICABLE == status;
        }

        public boolean isUsed() {
            return STATUS_HAS_USED == status;
        }

        public boolean isExpired() {
            return STATUS_EXPIRED == status;
        }
    }
}
