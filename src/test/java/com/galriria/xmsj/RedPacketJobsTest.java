/*
 * Exercises the red packet tools end to end on the replacement server: listing, paging, stopping,
 * creating, sharing and verifying. Each test starts Main through openTool(), which signs in only
 * when no session exists, then taps the tools tab and a tool by its adapter position. The tests
 * then act through clicks, typing, date dialogs, touch drags and a faked camera frame, and check
 * the shown texts or the current navigator page. The helpers find views by their text and wait
 * through Host, and the static activity field keeps the last controller for lifecycle calls.
 */
package com.galriria.xmsj;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.barcode.scanner.camera.CameraManager;
import com.galriria.base.ui.BaseFragment;
import com.galriria.xmsj.controller.Main;
import com.galriria.xmsj.controller.QrScanFragment;
import com.galriria.xmsj.controller.RedPacketFragment;
import com.galriria.xmsj.controller.RedPacketQrFragment;
import com.galriria.xmsj.controller.RedPacketShowFragment;
import com.galriria.xmsj.controller.RedPacketsIndexController;
import com.galriria.xmsj.controller.RedPacketsVerifyController;
import com.galriria.xmsj.remote.RemoteCallback;
import com.galriria.xmsj.remote.api.BonusApi;
import com.galriria.xmsj.remote.model.VmRedPacketsNew;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDatePickerDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RedPacketJobsTest {

    /**
     * Adapter positions of the tools in the Tools tab's list, passed to openTool().
     */
    private static final int TOOL_LIST = 0, TOOL_VERIFY = 1;

    /** The activity that openTool started. */
    private static ActivityController<Main> activity;

    @Test
    public void listShowsPacketsStopsOneAndOpensIt() throws Exception {
        // No sign-in here: openTool() signs in only when there is no session, so these rows come
        // from the server's own packets.
        Main main = openTool(TOOL_LIST);
        List<String> texts = Host.texts(main.getWindow().getDecorView());
        // The expected dates go through date(), which uses the same pattern strings and the JVM's
        // default time zone. Only the stopped packet's row shows the "Stopped" text.
        assertTrue(texts.containsAll(Arrays.asList("Summer gift", "Collected 2", "Used 1",
                "Collect until " + date(1924992000, "yyyy-MM-dd HH:mm:ss"),
                "Use " + date(1714521600, "yyyy.MM.dd") + " - " + date(1893456000, "yyyy.MM.dd"), "New year gift", "Stopped")));
        // The stopped packet's row shows its expire view, and the running packet's row has it
        // GONE.
        assertEquals(View.VISIBLE, row(main, "New year gift").findViewById(R.id.red_packets_expire).getVisibility());
        assertEquals(View.GONE, row(main, "Summer gift").findViewById(R.id.red_packets_expire).getVisibility());

        // Stopping asks for confirmation first. The idle lets the dialog appear before its OK
        // button is looked up.
        row(main, "Summer gift").findViewById(R.id.red_packets_index_stop).performClick();
        Host.idle(100);
        click(main, "OK");
        // The row is rebuilt after the reply, so it is looked up again inside the condition. Once
        // the packet is stopped, the stop_get button replaces the stop button.
        assertTrue(Host.waitFor(() -> !find(main, "Summer gift").isEmpty()
                && row(main, "Summer gift").findViewById(R.id.red_packets_index_stop_get).isShown()));
        assertFalse(row(main, "Summer gift").findViewById(R.id.red_packets_index_stop).isShown());
        // Read straight from the server: the public page of packet 701 now reports none left.
        assertTrue(get("bonus/701").contains("No red packets left."));

        row(main, "Summer gift").performClick();
        Host.idle(300);
        // A stopped packet's page has no Share action, unlike a new one's in
        // createOpensTheNewPacketWhichIsListed.
        assertTrue(main.navigator.getCurrent() instanceof RedPacketFragment);
        assertFalse(Host.texts(main.getWindow().getDecorView()).contains("Share"));
    }

    @Test
    public void listPagesToTheLastPageAndRefreshesFromTheFirst() throws Exception {
        // A fresh server, so only the server's own packets and the five made below exist.
        signIn();
        for (int i = 1; i <= 5; i++)
            create("Gift " + i);
        Main main = openTool(TOOL_LIST);
        android.support.v7.widget.RecyclerView list = main.findViewById(R.id.red_packets);
        // The first page holds five rows. Reaching the end requests page 2, which brings the total
        // to seven.
        assertEquals(5, list.getAdapter().getItemCount());
        scrollToEnd(list);
        assertTrue(Host.waitFor(() -> list.getAdapter().getItemCount() == 7));
        // A second scroll to the end adds nothing, because seven is every packet there is.
        scrollToEnd(list);
        Host.idle(500);
        assertEquals(7, list.getAdapter().getItemCount());

        create("Gift 6");
        pullToRefresh(main);
        // The refresh starts over from page 1: five rows, including Gift 6, with New year gift
        // moved off the first page.
        assertTrue(Host.waitFor(() -> list.getAdapter().getItemCount() == 5 && !find(main, "Gift 6").isEmpty()));
        assertTrue(find(main, "New year gift").isEmpty());
        // after the refresh, the end of the list asks for page 2 again
        scrollToEnd(list);
        // Eight is the five rows of page 1 plus the three that are now on page 2.
        assertTrue(Host.waitFor(() -> list.getAdapter().getItemCount() == 8));
    }

    @Test
    public void aShopWithoutPacketsShowsNone() throws Exception {
        Host.signIn("13800000002");
        // the shop picked, as the shop list does
        com.galriria.xmsj.application.App.getOwnerInfo().setStudioId("102").setStudioName("Lily Nail Bar").setShopLevel(1).snapshot();
        Main main = openTool(TOOL_LIST);
        assertTrue(Host.waitFor(() -> !find(main, main.getString(R.string.red_packets_none)).isEmpty()));
    }

    @Test
    public void createOpensTheNewPacketWhichIsListed() throws Exception {
        Main main = openTool(TOOL_LIST);
        click(main, "New");
        Host.idle(200);
        // The count is 3 here. The next test leaves the count empty to get the server's refusal.
        fillForm(main, "3");
        View create = main.findViewById(R.id.red_packets_new_create);
        assertTrue(create.isEnabled());
        create.performClick();
        Host.idle(100);
        // OK confirms the creation dialog. The app then opens the new packet's page.
        click(main, "OK");
        assertTrue(Host.waitFor(() -> main.navigator.getCurrent() instanceof RedPacketFragment));
        assertFalse(find(main, "Share").isEmpty());

        main.onBackPressed();
        Host.idle(300);
        assertTrue(main.navigator.getCurrent() instanceof RedPacketsIndexController);
        // Back on the list, the new packet appears only after a refresh.
        pullToRefresh(main);
        assertTrue(Host.waitFor(() -> !find(main, "Autumn gift").isEmpty()));
    }

    @Test
    public void createIsEnabledOnlyWithEveryCheckedFieldAndShowsServerErrors() throws Exception {
        Main main = openTool(TOOL_LIST);
        click(main, "New");
        Host.idle(200);
        View create = main.findViewById(R.id.red_packets_new_create);
        type(main, R.id.red_packets_new_name, " Autumn gift ");
        // The counter shows 11 for a name typed with a space at each end, so it counts the trimmed
        // name.
        assertFalse(find(main, "11 characters").isEmpty());
        // Months are 0-based as in DatePicker: 2030, 0, 5 is shown as 2030-01-05, which the assert
        // below checks.
        pick(main, R.id.red_packets_new_time_start, 2030, 0, 5);
        pick(main, R.id.red_packets_new_time_end, 2030, 1, 5);
        pick(main, R.id.red_packets_new_time_expire, 2030, 2, 5);
        type(main, R.id.red_packets_new_phone, "13800000001");
        // The dates and the phone are set, but the remark is still empty.
        assertFalse(create.isEnabled());
        type(main, R.id.red_packets_new_remark, "   ");
        // A remark of only spaces counts as empty.
        assertFalse(create.isEnabled());
        type(main, R.id.red_packets_new_remark, "One per visit");
        assertTrue(create.isEnabled());
        assertEquals("2030-01-05", ((TextView) main.findViewById(R.id.red_packets_new_time_start)).getText().toString());

        // the count is not checked here: the server's refusal is shown
        create.performClick();
        Host.idle(100);
        click(main, "OK");
        // The error text comes from the server's reply and is shown on the form.
        assertTrue(Host.waitFor(() -> !find(main, "The number of red packets must be 1 to 1000").isEmpty()));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // as the start runs the app
    public void shareFromTheListOrThePageShowsTheSavedQr() throws Exception {
        Main main = openTool(TOOL_LIST);
        // The list row's start button offers the share targets. Choosing one opens the QR page.
        row(main, "Summer gift").findViewById(R.id.red_packets_index_start).performClick();
        Host.idle(100);
        click(main, "WeChat");
        assertTrue(Host.waitFor(() -> main.navigator.getCurrent() instanceof RedPacketQrFragment));
        String url = "http://127.0.0.1:" + Host.server().port() + "/bonus/701";
        // shownQr() decodes both the shown picture and this file and requires them to agree. The
        // file has to exist by then.
        File saved = new File(Environment.getExternalStorageDirectory(), "Salon Owner/Summer gift.jpg");
        assertEquals(url, shownQr(main, saved));
        ((BaseFragment) main.navigator.getCurrent()).getTitleBar().getRightView().performClick();
        assertEquals(main.getString(R.string.red_packet_qr_save_complete),
                ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());

        // Deleted so that the second share, from the packet's own page, must write the file again
        // before shownQr() reads it.
        saved.delete();
        main.onBackPressed();
        Host.idle(300);
        row(main, "Summer gift").performClick();
        Host.idle(300);
        click(main, "Share");
        Host.idle(100);
        click(main, "WeChat Moments");
        assertTrue(Host.waitFor(() -> main.navigator.getCurrent() instanceof RedPacketQrFragment));
        assertEquals(url, shownQr(main, saved));
    }

    @Test
    public void verifyByTypedCodeOpensThePacket() throws Exception {
        // Eight characters, so verifyCode() finds confirm enabled and presses it.
        Main main = verifyCode("AB12CD34");
        assertTrue(Host.waitFor(() -> main.navigator.getCurrent() instanceof RedPacketShowFragment));
        assertTrue(Host.texts(main.getWindow().getDecorView()).containsAll(
                Arrays.asList("Rose Beauty Studio", "Summer gift", "One per visit",
                date(1924992000, "yyyy-MM-dd"), "Can be used")));
    }

    @Test
    public void verifyNeedsEightCharactersAndShowsServerErrors() throws Exception {
        // Seven characters leave confirm disabled, so verifyCode() returns without confirming.
        Main main = verifyCode("AB12CD3");
        View confirm = main.findViewById(R.id.red_packets_verify_code_confirm);
        assertFalse(confirm.isEnabled());
        type(main, R.id.red_packets_verify_code_input, "AB12CD345");
        assertFalse(confirm.isEnabled());
        // Spaces around eight characters are accepted, so the input is trimmed before its length
        // is checked.
        type(main, R.id.red_packets_verify_code_input, " ZZ99ZZ99 ");
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        assertTrue(Host.waitFor(() -> !find(main, "Unknown red packet code").isEmpty()));
        assertTrue(main.navigator.getCurrent() instanceof RedPacketsVerifyController);
        // The system destroys the page after the activity has saved its state.
        activity.pause().stop().saveInstanceState(new android.os.Bundle()).destroy();
    }

    @Test
    public void verifyByScanOpensThePacket() throws Exception {
        // A back-facing camera registered at id 0 lets CameraManager open it.
        // aCameraThatCannotOpenIsReported clears the list to get the opposite case.
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
        Main main = openTool(TOOL_VERIFY);
        QrScanFragment scan = startScan(main);
        CameraManager cameraManager = scan.getCameraManager();
        assertTrue(cameraManager.isOpen());
        // The open Camera is kept in a private field with no getter.
        java.lang.reflect.Field field = CameraManager.class.getDeclaredField("camera");
        field.setAccessible(true);
        // The frame is sized by the camera's preview resolution. It places the code inside the
        // scan page's framing rect, where the scan page reads the frame.
        byte[] frame = frame("AB12CD34", cameraManager.getResolution().x, cameraManager.getResolution().y,
                scan.getFramingRect());
        // Delivers the frame as if the camera produced it. The scan page decodes it and opens the
        // packet.
        Shadows.shadowOf((Camera) field.get(cameraManager)).invokePreviewCallback(frame);
        assertTrue(Host.waitFor(() -> main.navigator.getCurrent() instanceof RedPacketShowFragment));
        assertTrue(Host.texts(main.getWindow().getDecorView()).containsAll(Arrays.asList("Summer gift", "Can be used")));
    }

    @Test
    public void aCameraThatCannotOpenIsReported() throws Exception {
        // With no camera info registered, opening the camera fails and the scan page shows an
        // error dialog.
        ShadowCamera.clearCameraInfo();
        Main main = openTool(TOOL_VERIFY);
        startScan(main);
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(main.getString(R.string.camera_open_error),
                Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void usingAPacketMarksItUsedOnce() throws Exception {
        Main main = verifyCode("AB12CD34");
        assertTrue(Host.waitFor(() -> main.navigator.getCurrent() instanceof RedPacketShowFragment));
        View use = main.findViewById(R.id.red_packet_action);
        assertTrue(use.isEnabled());
        // A single use disables the button and turns the status to "Used" without leaving the
        // page.
        use.performClick();
        assertTrue(Host.waitFor(() -> !find(main, main.getString(R.string.red_packet_show_use_success)).isEmpty()));
        assertFalse(use.isEnabled());
        assertEquals("Used", ((TextView) main.findViewById(R.id.red_packet_status)).getText().toString());
        click(main, "OK");
        Host.idle(300);
        assertTrue(main.navigator.getCurrent() instanceof RedPacketsVerifyController);

        // The input still holds the code, so confirming again reopens the same packet, now shown
        // as used.
        main.findViewById(R.id.red_packets_verify_code_confirm).performClick();
        assertTrue(Host.waitFor(() -> main.navigator.getCurrent() instanceof RedPacketShowFragment));
        assertFalse(main.findViewById(R.id.red_packet_action).isEnabled());
        assertEquals("Used", ((TextView) main.findViewById(R.id.red_packet_status)).getText().toString());
    }

    @Test
    public void expiredAndUsedPacketsCannotBeUsed() throws Exception {
        // Each pair is a code and the status it must show. Both states disable the action and hide
        // the verification tip.
        for (String[] code : new String[][]{{"NP34QR56", "Expired"}, {"EF56GH78", "Used"}}) {
            Main main = verifyCode(code[0]);
            assertTrue(Host.waitFor(() -> main.navigator.getCurrent() instanceof RedPacketShowFragment));
            assertFalse(main.findViewById(R.id.red_packet_action).isEnabled());
            assertFalse(main.findViewById(R.id.red_packet_verification_tip).isShown());
            assertEquals(code[1], ((TextView) main.findViewById(R.id.red_packet_status)).getText().toString());
        }
    }

    // ---- helpers ----

    private static void signIn() throws Exception {
        // The fresh server comes first, so the sign-in starts from the server's data as loaded.
        Host.freshServer();
        Host.signIn("13800000001");
    }

    /** Starts the app signed in (on a fresh server unless already signed in), opens the tools tab and taps the tool. */
    private static Main openTool(int position) throws Exception {
        // A null or empty sid means nobody is signed in. Otherwise the current session and the
        // server's state are kept from earlier calls in the same test.
        if (com.galriria.xmsj.application.App.getSession().getSid() == null
                || com.galriria.xmsj.application.App.getSession().getSid().isEmpty())
            signIn();
        activity = Robolectric.buildActivity(Main.class).setup();
        Main main = activity.get();
        Host.idle(300);
        ((View) find(main, main.getString(R.string.home_b)).get(0).getParent()).performClick();
        android.support.v7.widget.RecyclerView.ViewHolder[] tool = new android.support.v7.widget.RecyclerView.ViewHolder[1];
        // The tools list uses the id orders_index_list. The holder is null until that position is
        // laid out, and it is stored in the array inside the condition so the code after the wait
        // can use it.
        assertTrue(Host.waitFor(() -> main.findViewById(R.id.orders_index_list) != null && (tool[0] =
                ((android.support.v7.widget.RecyclerView) main.findViewById(R.id.orders_index_list))
                        .findViewHolderForAdapterPosition(position)) != null));
        tool[0].itemView.performClick();
        // Gives the tool's page time to open and make its first request.
        Host.idle(800);
        return main;
    }

    /** Opens the verify tool, picks the typed-code tab and types the code; confirms it when it is enabled. */
    private static Main verifyCode(String code) throws Exception {
        Main main = openTool(TOOL_VERIFY);
        ((View) find(main, main.getString(R.string.red_packets_verify_code)).get(0).getParent()).performClick();
        Host.idle(200);
        type(main, R.id.red_packets_verify_code_input, code);
        View confirm = main.findViewById(R.id.red_packets_verify_code_confirm);
        // A code of the wrong length leaves confirm disabled, so the caller can check that state
        // itself.
        if (confirm.isEnabled())
            confirm.performClick();
        return main;
    }

    /** The host creates the preview surface of the scan tab. */
    private static QrScanFragment startScan(Main main) {
        SurfaceView preview = main.findViewById(R.id.qr_preview);
        SurfaceHolder holder = Shadows.shadowOf(preview).getFakeSurfaceHolder();
        // The callbacks are run from a copy, so a callback that adds or removes callbacks during
        // surfaceCreated() does not disturb the loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(Shadows.shadowOf(preview).getFakeSurfaceHolder().getCallbacks()))
            callback.surfaceCreated(holder);
        Host.idle(200);
        // The scan page is a platform Fragment, searched among all of the activity's fragments.
        for (Fragment fragment : main.getFragmentManager().getFragments())
            if (fragment instanceof QrScanFragment)
                return (QrScanFragment) fragment;
        throw new AssertionError("no scan page");
    }

    /** An NV21 landscape preview frame (w x h) whose portrait picture shows the text's QR code inside the rect. */
    private static byte[] frame(String text, int w, int h, Rect rect) throws Exception {
        // The code fills a square on the rect's shorter side. The encoded picture includes its
        // quiet zone.
        int size = Math.min(rect.width(), rect.height());
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        // NV21 is a w*h luma plane followed by interleaved chroma at half that size. For 640 by
        // 480 that is 307200 luma bytes plus 153600 chroma bytes, 460800 in all.
        byte[] data = new byte[w * h * 3 / 2];
        Arrays.fill(data, 0, w * h, (byte) 0xFF);
        // 0xFF luma is white, and 128 chroma is neutral, so the frame is a plain white picture.
        Arrays.fill(data, w * h, data.length, (byte) 128);
        for (int r = 0; r < size; r++)
            for (int c = 0; c < size; c++)
                if (qr.get(c, r))
                    data[rect.top + r + (h - 1 - rect.left - c) * w] = 0;
        return data;
    }

    /** The text of the QR picture the QR page shows, which is the saved file's picture. */
    private static String shownQr(Main main, File saved) throws Exception {
        // The QR page shows the picture as the image view's background, not as its source.
        Bitmap bitmap = ((BitmapDrawable) main.findViewById(R.id.red_packet_qr_image).getBackground()).getBitmap();
        int[] shown = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(shown, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        java.awt.image.BufferedImage image = javax.imageio.ImageIO.read(saved);
        int[] pixels = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
        String text = qrText(bitmap.getWidth(), bitmap.getHeight(), shown);
        // The shown picture and the saved file must carry the same text, so the file is exactly
        // what the page shows.
        assertEquals(qrText(image.getWidth(), image.getHeight(), pixels), text);
        return text;
    }

    private static String qrText(int width, int height, int[] pixels) throws Exception {
        // QRCodeReader throws NotFoundException when the pixels hold no readable code, which fails
        // the test.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(width, height, pixels)))).getText();
    }

    private static void create(String name) {
        boolean[] done = new boolean[1];
        // Creates the packet through the API directly, without the form. The fixed dates, count
        // and remark are expected to pass the server's checks, since only success is awaited.
        BonusApi.createRedPacket(name, "2030-01-01", "2030-02-01", "2030-03-01", "13800000001", "Any day", 2,
                new RemoteCallback<VmRedPacketsNew>(null) {
                    @Override
                    public void onSuccess(VmRedPacketsNew result) {
                        done[0] = true;
                    }
                });
        assertTrue(Host.waitFor(() -> done[0]));
    }

    private static void fillForm(Activity a, String count) {
        type(a, R.id.red_packets_new_name, "Autumn gift");
        pick(a, R.id.red_packets_new_time_start, 2030, 0, 5);
        pick(a, R.id.red_packets_new_time_end, 2030, 1, 5);
        pick(a, R.id.red_packets_new_time_expire, 2030, 2, 5);
        type(a, R.id.red_packets_new_num, count);
        type(a, R.id.red_packets_new_phone, "13800000001");
        type(a, R.id.red_packets_new_remark, "One per visit");
    }

    private static void type(Activity a, int id, String text) {
        EditText edit = a.findViewById(id);
        edit.requestFocus();
        edit.setText(text);
    }

    private static void pick(Activity a, int id, int year, int month, int day) {
        a.findViewById(id).performClick();
        // Clicking the field opens a DatePickerDialog, and the latest dialog shown is the one just
        // opened.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDatePickerDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        // The positive button hands the date to the app's listener. The idle lets the field's text
        // update.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle(50);
    }

    private static void scrollToEnd(android.support.v7.widget.RecyclerView list) {
        // Aiming at the last row brings the list to its end, where the next page is requested. The
        // long idle gives both the scroll and the reply time.
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        Host.idle(1000);
    }

    /**
     * Pulls the list down as a finger does: drags down over most of the refresh layout's height,
     * first until the list is back at its top, then once more, which turns the spinner on; then
     * the layout's listener runs, as at the end of its animation.
     */
    private static void pullToRefresh(Activity a) throws Exception {
        View list = a.findViewById(R.id.red_packets);
        SwipeRefreshLayout layout = (SwipeRefreshLayout) list.getParent();
        // While the list can still scroll up, a drag scrolls it instead of pulling the layout, so
        // a list far down needs several drags.
        while (list.canScrollVertically(-1))
            drag(layout);
        drag(layout);
        assertTrue("the pull turns the spinner on", layout.isRefreshing());
        Host.refresh(layout);
        Host.idle(500);
    }

    /** Down, moves and up, downwards over most of the view's height. */
    private static void drag(View view) {
        long time = SystemClock.uptimeMillis();
        // The gesture starts at y = 1 and covers 0.8 of the height. For a 1000-pixel view, ten
        // moves of 80 pixels end at y = 801.
        float x = view.getWidth() / 2f, height = view.getHeight() * 0.8f;
        // Every event shares the same down time. Only the event time advances, by 16 ms per move.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, 1, 0));
        for (int i = 1; i <= 10; i++)
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 16, MotionEvent.ACTION_MOVE, x, 1 + height * i / 10, 0));
        // UP comes at 176 ms, one step after the last move at 160 ms, at the final move's
        // position.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 176, MotionEvent.ACTION_UP, x, 1 + height, 0));
        Host.idle(500);
    }

    /** The list row showing the name. */
    private static View row(Activity a, String name) {
        // Takes the first match. The name has to be shown inside a row: otherwise the walk leaves
        // the view tree, and the cast or the lookup throws.
        View view = find(a, name).get(0);
        while (view.getId() != R.id.red_packets_index_item)
            view = (View) view.getParent();
        return view;
    }

    private static void click(Activity a, String text) {
        List<TextView> found = find(a, text);
        assertFalse("no view shows " + text, found.isEmpty());
        // The last match is the latest in layout order, so a dialog's button wins over page text
        // with the same words.
        found.get(found.size() - 1).performClick();
    }

    /** The shown TextViews with the text, in layout order (overlays last). */
    private static List<TextView> find(Activity a, String text) {
        List<TextView> found = new ArrayList<>();
        collect(a.getWindow().getDecorView(), text, found);
        return found;
    }

    private static void collect(View view, String text, List<TextView> found) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        // contentEquals compares the characters of any CharSequence, so styled texts match too.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()))
            found.add((TextView) view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), text, found);
    }

    /** The server's time (seconds) as the phone shows it. */
    private static String date(long seconds, String pattern) {
        // Uses the JVM's default time zone and locale. Because seconds is a long, multiplying by
        // 1000 cannot overflow.
        return new java.text.SimpleDateFormat(pattern).format(new java.util.Date(seconds * 1000));
    }

    private static String get(String path) throws Exception {
        try (InputStream in = new URL("http://127.0.0.1:" + Host.server().port() + "/" + path).openStream()) {
            // The "\A" delimiter makes the whole body a single token. An empty body makes next()
            // throw NoSuchElementException.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }
}
