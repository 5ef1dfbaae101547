/*
 * Result listener for a screen opened from the platform services page. When the result reports
 * open, the join button switches to the in-review text and shows the view icon on its left, the
 * same change ServicesLoadCallback makes for an applied index.
 */
package com.galriria.xmsj.controller;

import com.galriria.base.ui.NavigableFragment;
import com.galriria.xmsj.R;

class ServiceReviewCallback implements NavigableFragment.ResultListener {

    final PlatformServicesIndexFragment owner;

    ServiceReviewCallback(PlatformServicesIndexFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(NavigableFragment.NavResult result) {
        if (result.isOpen()) {
            owner.joinButton.setText(R.string.platform_services_index_in_review);
            owner.joinButton.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.platform_services_index_view, 0, 0, 0);
        }
    }
}
