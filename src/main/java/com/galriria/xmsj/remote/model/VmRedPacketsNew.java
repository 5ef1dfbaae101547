/*
 * Model carrying a single bonus_url string and no logic.
 */
package com.galriria.xmsj.remote.model;

public class VmRedPacketsNew extends BaseVm {
    public String bonus_url;
}
