/*
 * Bridge handler for an image pick request that stores the page's upload settings and reply
 * function on the fragment, then shows a sheet offering camera or gallery, whose choice
 * PickOptionListener handles.
 */
package com.galriria.xmsj.controller;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.galriria.base.helper.JsonHelper;
import com.galriria.base.view.OverlayFragment;
import com.galriria.xmsj.R;

import java.util.ArrayList;

class ImagePickHandler implements BridgeHandler {
    final BrowserFragment fragment;

    ImagePickHandler(BrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handler(String data, CallBackFunction function) {
        // Both fields are set before the sheet appears, because the upload callbacks later read
        // and clear them.
        fragment.uploadConfig = JsonHelper.getGson().fromJson(data, BrowserFragment.UploadConfig.class);
        fragment.uploadCallback = function;
        ArrayList<String> options = new ArrayList<String>();
        // The order matters: PickOptionListener treats index 0 as camera and 1 as gallery.
        options.add(fragment.getString(R.string.camera));
        options.add(fragment.getString(R.string.gallery));
        OverlayFragment.newSheet(options, new PickOptionListener(this)).attachTo(fragment.getFragmentManager());
    }
}
