/*
 * Receives the result of the create request sent by RedPacketsNewController.submitRedPacket,
 * showing a loading status while it runs and dismissing that status when it ends. A non-null
 * result opens the new packet's page, built from the server's bonus_url and the name typed on the
 * form, and then calls clear on the form page. A response passed to onResponse is shown as an
 * alert instead.
 */
package com.galriria.xmsj.controller;

import com.galriria.base.AppCore;
import com.galriria.base.cache.Response;
import com.galriria.base.view.OverlayFragment;
import com.galriria.xmsj.R;
import com.galriria.xmsj.remote.RemoteCallback;
import com.galriria.xmsj.remote.model.VmRedPacketsNew;

class CreateRedPacketRequestCallback extends RemoteCallback<VmRedPacketsNew> {
    final RedPacketsNewController controller;

    CreateRedPacketRequestCallback(RedPacketsNewController controller, AppCore base) {
        super(base);
        this.controller = controller;
    }

    @Override
    public void onProgress(int attempt) {
        super.onProgress(attempt);
        controller.getStatusView().showLoading();
    }

    @Override
    public void onSuccess(VmRedPacketsNew result) {
        super.onSuccess(result);
        controller.getStatusView().dismiss();

        // A null result only closes the loading status and leaves the form open.
        if (result != null) {
            RedPacketFragment.create(result.bonus_url, controller.name)
                    .setPrevious(controller);
            controller.clear();
        }
    }

    @Override
    public void onResponse(Response<VmRedPacketsNew> response) {
        controller.getStatusView().dismiss();
        OverlayFragment.newAlertWithMessage(response.getMessage() != null ? response.getMessage() : controller.getString(R.string.error_network))
                .useNegativeOk()
                .attachTo(controller.getFragmentManager());
    }
}
