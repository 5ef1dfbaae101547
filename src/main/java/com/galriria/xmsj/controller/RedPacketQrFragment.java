/*
 * Shows a red packet's title and a QR image decoded from the file path given to newInstance, with
 * a save icon in the title bar. newInstance stores the title and path in fields, and onInitViews
 * reads them when it builds the views.
 */
package com.galriria.xmsj.controller;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.galriria.xmsj.R;

/**
 * 红包二维码页面
 */
public class RedPacketQrFragment extends TrackedPage {

    public static RedPacketQrFragment newInstance(String title, String imgPath) {
        RedPacketQrFragment fragment = new RedPacketQrFragment();
        fragment.title = title;
        fragment.imagePath = imgPath;

        return fragment;
    }

    private String title;
    private String imagePath;

    private ImageView qrImage;

    @Override
    public int getLayoutResId() {
        return R.layout.red_packet_qr;
    }

    @Override
    public int getContentResId() {
        return R.id.red_packet_qr;
    }

    @Override
    public void onInitViews() {
        getTitleBar()
                .setTitle(R.string.title_red_packet)
                .setRightIcon(R.mipmap.red_packet_qr_save)
                .setRightClickListener(new SaveQrClickListener(this));

        TextView titleView = findView(R.id.red_packet_name);
        titleView.setText(title);

        qrImage = findView(R.id.red_packet_qr_image);

        // The file is decoded synchronously each time the views are set up. It is used as the
        // background, so the bitmap stretches to the view's bounds.
        qrImage.setBackground(new BitmapDrawable(getResources(), BitmapFactory.decodeFile(imagePath)));
    }

    /**
     * No data loading or listener binding is needed here, because the save listener is attached in
     * onInitViews.
     */
    @Override
    public void onInitData() {

    }

    @Override
    public void onBindListeners() {

    }
}
