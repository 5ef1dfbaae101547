/*
 * Acts on the choice made in the sheet shown by ImagePickHandler by starting the matching activity
 * from the fragment. The request codes come from BrowserFragment, so the fragment can tell a
 * capture result apart from a gallery pick.
 */
package com.galriria.xmsj.controller;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.galriria.base.helper.ToastUtil;
import com.galriria.base.view.OverlayFragment;
import com.galriria.xmsj.R;

import java.io.File;
import java.io.IOException;

class PickOptionListener implements OverlayFragment.SheetOverlayFragment.OnSheetActionListener {
    final ImagePickHandler handler;

    PickOptionListener(ImagePickHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onAction(int which) {
        switch (which) {
            case 0:
                // The camera writes into a fixed file under external storage. Any older copy is
                // deleted and an empty file is created first, and the file is kept on the
                // fragment.
                handler.fragment.tempImageFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "tmp.png");
                handler.fragment.tempImageFile.delete();
                if (!handler.fragment.tempImageFile.exists()) {
                    try {
                        handler.fragment.tempImageFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                        ToastUtil.showShort(R.string.retry);
                        // This break leaves the switch, so no camera is started when the file
                        // cannot be created.
                        break;
                    }
                }

                Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(handler.fragment.tempImageFile));
                handler.fragment.startActivityForResult(captureIntent, BrowserFragment.REQUEST_CAPTURE_IMAGE);
                break;
            case 1:
                handler.fragment.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), BrowserFragment.REQUEST_PICK_IMAGE);
                break;
            default:
                break;
        }
    }
}
