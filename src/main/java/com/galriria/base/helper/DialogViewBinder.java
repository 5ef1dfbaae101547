/*
 * When the LightDialogFragment is created, passes its content view to the owning DialogLoading's
 * bindViews, which finds the loading and reload views.
 */
package com.galriria.base.helper;

import com.galriria.base.view.LightDialogFragment;

class DialogViewBinder
    implements LightDialogFragment.OnDialogCreatedListener {
    final LoadingStateHelper.DialogLoading owner;

    DialogViewBinder(LoadingStateHelper.DialogLoading owner) {
        this.owner = owner;
    }

    @Override
    public void onCreated(LightDialogFragment fragment) {
        owner.bindViews(fragment.getContentView());
    }
}
