/*
 * Config model; isAgreementAccepted is true only when access_agreement equals 1.
 */
package com.galriria.xmsj.remote.model;

public class VmConfig extends BaseVm {
    public int access_agreement;
    public int agreement_id;
    public String agreement_url;

    public boolean isAgreementAccepted() {
        return 1 == access_agreement;
    }
}
