/*
 * Model for a list of city entries, each holding a city name and a business contact's name and
 * phone.
 */
package com.galriria.xmsj.remote.model;

import java.util.List;

public class VmBusinessPeopleIndex extends BaseVm {
    public List<BusinessPeople> city_list;

    public static class BusinessPeople extends BaseVm {
        public String city_name;
        public String business_name;
        public String business_phone;
    }
}
