/*
 * Shows a two-row sheet and, when a row is picked, chooses the content, may save a QR picture, and
 * shares to WeChat. The chained setters only store state that onAction reads at tap time, so they
 * must be called before the user picks; show only attaches the sheet. A set red packet replaces
 * the plain share content, and the QR file is scanned only when a QR path is set and the save
 * succeeded. createQrCode supplies the bitmap for BitmapUtil, and thumbData turns the content's
 * thumb resource into JPEG bytes for the share call.
 */
package com.galriria.xmsj.common;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.galriria.base.ui.BaseFragment;
import com.galriria.base.view.OverlayFragment;
import com.galriria.umeng.social.SocialShare;
import com.galriria.xmsj.R;
import com.galriria.xmsj.remote.model.VmRedPackets;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sheet listing the share targets, WeChat session and WeChat timeline. Picking one sends the
 * content to WeChat, then tells the listener. For a red packet the content is built from the
 * packet (the timeline gets its own text), and its QR picture, made from the share url, is first
 * written to the QR path.
 */
public class ShareDialog implements OverlayFragment.SheetOverlayFragment.OnSheetActionListener {
    /**
     * These positions follow the order in which show adds the rows: session first, timeline
     * second. Any position other than TARGET_TIMELINE is shared as a session.
     */
    private static final int TARGET_SESSION = 0;
    private static final int TARGET_TIMELINE = 1;
    /**
     * Edge length in pixels of the square QR picture requested from the encoder.
     */
    private static final int QR_SIZE = 480;
    /**
     * Edge length in pixels of the square thumbnail drawn for WeChat.
     */
    private static final int THUMB_SIZE = 120;

    private final BaseFragment fragment;
    private final boolean dismissOnTouchOutside;
    private SocialShare.ShareContent shareContent;
    private String qrPath;
    private VmRedPackets.RedPacket redPacket;
    private OnShareListener listener;

    public ShareDialog(BaseFragment fragment) {
        this(fragment, false);
    }

    /**
     * @param dismissOnTouchOutside whether a tap outside the sheet closes it
     */
    public ShareDialog(BaseFragment fragment, boolean dismissOnTouchOutside) {
        this.fragment = fragment;
        this.dismissOnTouchOutside = dismissOnTouchOutside;
    }

    public ShareDialog setShareContent(SocialShare.ShareContent shareContent) {
        this.shareContent = shareContent;
        return this;
    }

    public ShareDialog setQrPath(String qrPath) {
        this.qrPath = qrPath;
        return this;
    }

    public ShareDialog setRedPacket(VmRedPackets.RedPacket redPacket) {
        this.redPacket = redPacket;
        return this;
    }

    public ShareDialog setListener(OnShareListener listener) {
        this.listener = listener;
        return this;
    }

    public ShareDialog show() {
        List<String> targets = new ArrayList<>();
        // The row order here must stay in step with TARGET_SESSION and TARGET_TIMELINE, because
        // onAction maps positions by those values.
        targets.add(fragment.getString(R.string.share_wechat));
        targets.add(fragment.getString(R.string.share_wechat_timeline));
        OverlayFragment.newSheet(targets, this)
                .setDismissOnTouchOutside(dismissOnTouchOutside)
                .attachTo(fragment.getFragmentManager());
        return this;
    }

    @Override
    public void onAction(int position) {
        boolean timeline = position == TARGET_TIMELINE;
        SocialShare.ShareContent content = shareContent;
        if (redPacket != null) {
            content = timeline ? redPacket.buildTimelineShareInfo(fragment) : redPacket.buildShareInfo(fragment);
            // A missing or empty share_url makes createQrCode return null. saveJpeg then returns
            // false, so nothing is scanned.
            if (qrPath != null && BitmapUtil.saveJpeg(createQrCode(redPacket.share_url, QR_SIZE), qrPath)) {
                BitmapUtil.scanMediaFile(fragment.getActivity(), qrPath);
            }
        }
        // content is null when neither setShareContent nor setRedPacket was called. Nothing is
        // shared then, but the listener below is still told.
        if (content != null) {
            SocialShare.shareWebpageToWeixin(fragment.getActivity(), content.url, content.title,
                    content.content, thumbData(content), timeline);
        }
        // Runs right after the share call returns, whether or not any content was shared.
        if (listener != null) {
            listener.onShareComplete();
        }
    }

    /**
     * Draws the QR code of the text, black on white, or returns null for an empty text.
     */
    private static Bitmap createQrCode(String text, int size) {
        if (text == null || text.length() == 0) {
            return null;
        }
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            // A margin of 1 module keeps only a thin quiet zone around the code.
            hints.put(EncodeHintType.MARGIN, 1);
            // The matrix can come back larger than requested when the code needs more room, so the
            // bitmap is sized from the matrix's own width and height.
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Row-major index: pixel (x, y) goes to y * width + x, the layout that
                    // setPixels reads with a stride of width.
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            // Encoding failures, such as text too long for a QR code, yield null, which saveJpeg
            // treats as nothing to write.
            return null;
        }
    }

    /**
     * The thumbnail for WeChat, drawn from the content's thumb resource; none without one.
     */
    private byte[] thumbData(SocialShare.ShareContent content) {
        // A thumbRes of 0 means there is no resource. Returning null sends the share without
        // thumbnail bytes.
        if (content.thumbRes == 0) {
            return null;
        }
        Drawable drawable = fragment.getResources().getDrawable(content.thumbRes);
        if (drawable == null) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(THUMB_SIZE, THUMB_SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The canvas is filled white first because JPEG has no alpha. This way the transparent
        // parts of the drawable come out white.
        canvas.drawColor(Color.WHITE);
        drawable.setBounds(0, 0, THUMB_SIZE, THUMB_SIZE);
        drawable.draw(canvas);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // compress copies the encoded bytes into out, so the bitmap can be recycled right after.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        bitmap.recycle();
        return out.toByteArray();
    }

    public interface OnShareListener {
        void onShareComplete();
    }
}
