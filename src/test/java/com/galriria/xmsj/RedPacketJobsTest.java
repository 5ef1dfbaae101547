package com.galriria.xmsj;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galriria.xmsj.controller.Main;
import com.galriria.xmsj.controller.RedPacketsIndexController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDatePickerDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RedPacketJobsTest {

    @Test
    public void explore() throws Exception {
        Host.freshServer();
        Host.signIn("13800000001");
        android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
        info.facing = android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK;
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, info);
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        Host.idle(300);
        main.navigator.navigateTo(com.galriria.xmsj.controller.RedPacketsVerifyController.newInstance(), main.getContentResId());
        Host.idle(800);
        dump(main);
        com.galriria.xmsj.controller.QrScanFragment scan = null;
        for (Fragment f : main.getFragmentManager().getFragments())
            if (f instanceof com.galriria.xmsj.controller.QrScanFragment) scan = (com.galriria.xmsj.controller.QrScanFragment) f;
        android.view.SurfaceView preview = main.findViewById(R.id.qr_preview);
        org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder holder = org.robolectric.Shadows.shadowOf(preview).getFakeSurfaceHolder();
        System.out.println("CALLBACKS " + holder.getCallbacks());
        for (android.view.SurfaceHolder.Callback cb : new ArrayList<>(holder.getCallbacks())) cb.surfaceCreated(holder);
        Host.idle(300);
        dump(main);
        System.out.println("OPEN " + scan.getCameraManager().isOpen() + " rect " + scan.getFramingRect() + " res " + scan.getCameraManager().getResolution());
        java.lang.reflect.Field cf = com.barcode.scanner.camera.CameraManager.class.getDeclaredField("camera");
        cf.setAccessible(true);
        android.hardware.Camera camera = (android.hardware.Camera) cf.get(scan.getCameraManager());
        byte[] frame = frame("AB12CD34", scan.getCameraManager().getResolution().x, scan.getCameraManager().getResolution().y, scan.getFramingRect());
        org.robolectric.Shadows.shadowOf(camera).invokePreviewCallback(frame);
        Host.idle(2000);
        dump(main);
    }

    /** An NV21 preview frame (landscape, w x h) whose portrait view shows the text's QR code inside the rect. */
    static byte[] frame(String text, int w, int h, android.graphics.Rect rect) throws Exception {
        int size = Math.min(rect.width(), rect.height());
        com.google.zxing.common.BitMatrix qr = new com.google.zxing.qrcode.QRCodeWriter()
                .encode(text, com.google.zxing.BarcodeFormat.QR_CODE, size, size);
        byte[] data = new byte[w * h * 3 / 2];
        java.util.Arrays.fill(data, (byte) 0xFF);
        java.util.Arrays.fill(data, w * h, data.length, (byte) 128);
        for (int r = 0; r < size; r++)
            for (int c = 0; c < size; c++)
                if (qr.get(c, r)) {
                    int x = rect.top + r, y = h - 1 - (rect.left + c);
                    data[x + y * w] = 0;
                }
        return data;
    }

    static void dump(Activity a) {
        System.out.println("CURRENT " + ((Main) a).navigator.getCurrent());
        System.out.println("TEXTS " + Host.texts(a.getWindow().getDecorView()));
    }

    static void type(Activity a, int id, String text) {
        EditText edit = a.findViewById(id);
        edit.requestFocus();
        edit.setText(text);
    }

    static void pick(Activity a, int id, int year, int month, int day) {
        a.findViewById(id).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDatePickerDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle(50);
    }

    static TextView find(Activity a, String text) {
        List<TextView> found = new ArrayList<>();
        collect(a.getWindow().getDecorView(), text, found);
        if (found.isEmpty())
            throw new AssertionError("no view shows " + text);
        return found.get(found.size() - 1);
    }

    static void click(Activity a, String text) {
        find(a, text).performClick();
    }

    private static void collect(View view, String text, List<TextView> found) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()))
            found.add((TextView) view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), text, found);
    }
}
