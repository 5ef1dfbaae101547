/*
 * Runs one local replacement server per sandbox, started lazily by server() and restarted by
 * freshServer(), and drives the Robolectric main looper for the tests and the start class.
 * server() has to run before the app makes any request, because it sets the API address system
 * property the app reads. signIn() chains the app's two account calls and uses waitFor() between
 * them. texts() and savePng() read or render whatever view tree the caller passes in. Every wait
 * goes through waitFor(), so replies delivered to the main looper are run while the caller waits.
 */
package com.galriria.xmsj;

import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galriria.stubserver.StubServer;
import com.galriria.xmsj.remote.RemoteCallback;
import com.galriria.xmsj.remote.api.AccountApi;
import com.galriria.xmsj.remote.model.VmSignIn;

import org.robolectric.Shadows;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * What the tests and the start share: the replacement server on this machine, with the app's
 * server setting pointed at it, and waiting on the main looper while requests come back.
 */
public final class Host {

    /**
     * Null until server() first runs. freshServer() stops it and clears it, so the next server()
     * starts another.
     */
    private static StubServer server;

    private Host() {
    }

    /**
     * Starts the replacement server once, on the port given by stub.server.port (0: any free), and
     * points the app's server setting at it: a test of another graphics mode runs in a sandbox of
     * its own, with its own Host and server.
     */
    public static synchronized StubServer server() throws IOException {
        if (server == null)
            server = StubServer.start(Integer.getInteger("stub.server.port", 0));
        // The property is set on every call, not only the first. A caller that changed or cleared
        // it is pointed back at the live port, and only code that reads it afterwards sees the new
        // address.
        System.setProperty("xmsj.api.url", "http://127.0.0.1:" + server.port() + "/");
        return server;
    }

    /** A new replacement server with its data as loaded, for a test that must not see another's changes. */
    public static synchronized StubServer freshServer() throws IOException {
        // The old server is stopped before the reference is dropped, which releases its port.
        // Setting the field to null then forces server() into its start branch.
        if (server != null)
            server.stop();
        server = null;
        return server();
    }

    /**
     * Signs the phone in through the app's own calls, as the sign-in screen does: the code is
     * read from the server, as a person reads the SMS. The session and owner end up stored.
     */
    public static void signIn(String phone) throws IOException {
        server();
        // Index 0 marks the code as sent and index 1 marks the sign-in as done. An array is used
        // because the anonymous callbacks may only capture effectively final locals, and they run
        // on the main looper that waitFor() drives.
        boolean[] done = new boolean[2];
        AccountApi.sendValidCode(phone, new RemoteCallback<Void>(null) {
            @Override
            public void onSuccess(Void nothing) {
                done[0] = true;
            }
        });
        if (!waitFor(() -> done[0]))
            throw new AssertionError("no code sent to " + phone);
        // This is reached only after the send succeeded, so lastCode() returns the code issued by
        // that send. A failed reply never sets its flag, so it shows up as the AssertionError
        // after the ten-second wait.
        AccountApi.login(phone, server.lastCode(phone), new RemoteCallback<VmSignIn>(null) {
            @Override
            public void onSuccess(VmSignIn result) {
                result.confirmSignIn(phone);
                done[1] = true;
            }
        });
        if (!waitFor(() -> done[1]))
            throw new AssertionError("sign-in failed for " + phone);
    }

    /** Runs the main looper until the condition holds; false after ten seconds. */
    public static boolean waitFor(BooleanSupplier condition) {
        // Each pass runs every task due on the main looper and then checks the condition. For
        // example, a reply that lands 70 ms in is seen on about the fourth pass, one pass per 20
        // ms sleep.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return true;
            try {
                // The short sleep gives other threads time to post their replies between looper
                // passes, instead of spinning.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The interrupt flag is restored so the caller can still see it, and the wait is
                // reported as failed.
                Thread.currentThread().interrupt();
                return false;
            }
        }
        // One last check after the deadline, so a condition that became true during the final
        // sleep still counts.
        return condition.getAsBoolean();
    }

    /** Runs the main looper for the given time, so that pending replies and timers land. */
    public static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        // Built on waitFor(), so the looper keeps running for the whole time. Any request longer
        // than ten seconds ends at waitFor()'s ten-second limit. For example, idle(300) makes
        // about fifteen looper passes.
        waitFor(() -> System.currentTimeMillis() >= end);
    }

    /**
     * Runs the layout's refresh listener, which it calls at the end of its pull animation (not
     * drawn here).
     */
    public static void refresh(SwipeRefreshLayout layout) throws ReflectiveOperationException {
        // The listener has no public getter, so the private field is read directly. If no listener
        // was set, the value is null and the onRefresh() call throws a NullPointerException.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** The texts of the shown TextViews under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // An INVISIBLE or GONE view hides its whole subtree, so none of its children are read.
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Empty texts are skipped, so blank labels never appear in the result.
            if (text != null && text.length() > 0)
                texts.add(text.toString());
        }
        // The walk is depth-first with the parent first. A view's own text comes before anything
        // nested in it, and siblings follow child order.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
                collect(group.getChildAt(i), texts);
        }
    }

    /** Lays the view out at a phone's size, draws it and saves it as a PNG. */
    public static void savePng(View view, String path) throws IOException {
        int width = 720, height = 1280;
        // EXACTLY specs force the full 720 by 1280 size whatever the layout params ask for.
        // Measure has to come before layout, and layout before draw, or the view has no size to
        // draw at.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            // The quality argument of 100 is ignored for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
