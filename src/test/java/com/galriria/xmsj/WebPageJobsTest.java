/*
 * Drives the in-app browser page and the native bridge its script calls, with the replacement
 * server serving the pages, images and uploads. openPoster() signs in, opens the Tools tab and
 * taps the poster entry. loadPage() then fetches the page over HTTP itself and reports its
 * progress and title to the web view's chrome client, because Robolectric's web view loads
 * nothing. call() invokes the bridge object by reflection. The answer comes back as a javascript:
 * URL loaded into the web view, so answer() and waitAnswer() compare the last loaded URL with the
 * one from before the call.
 */
package com.galriria.xmsj;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.galriria.base.broadcast.NetworkChangeReceiver;
import com.galriria.base.device.DeviceInfo;
import com.galriria.base.ui.NavigableFragment;
import com.galriria.xmsj.application.App;
import com.galriria.xmsj.controller.BrowserFragment;
import com.galriria.xmsj.controller.Main;
import com.galriria.xmsj.remote.RemoteCallback;
import com.galriria.xmsj.remote.api.AccountApi;
import com.galriria.xmsj.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The in-app web page and what its page asks of the app through the bridge, from a signed-in
 * owner's Tools tab: the "Poster" tool opens a shareable page.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPageJobsTest {

    /**
     * Set by openPoster() or by a test itself. The helpers click(), shown() and loadingShown()
     * read it.
     */
    private Main main;
    /**
     * The web view the bridge helpers act on. previewAndReviewSubmitted points it at the form's
     * web view.
     */
    private WebView web;

    @After
    public void tearDown() {
        // One test points uploads at a route that does not exist. Clearing the property after
        // every test puts later tests back on the default upload address.
        System.clearProperty("xmsj.upload.url");
    }

    /** Signs in the owner of studio 101, starts the app and opens the Poster tool's page. */
    private void openPoster() throws Exception {
        Host.signIn("13800000001");
        main = Robolectric.buildActivity(Main.class).setup().get();
        assertTrue(Host.waitFor(() -> main.findViewById(R.id.home_tab) != null));
        ((TabLayout) main.findViewById(R.id.home_tab)).getTabAt(1).select();
        assertTrue(Host.waitFor(() -> main.findViewById(R.id.orders_index_list) != null
                && ((ViewGroup) main.findViewById(R.id.orders_index_list)).getChildCount() > 2));
        ((ViewGroup) main.findViewById(R.id.orders_index_list)).getChildAt(2).performClick();
        Host.idle(200);
        web = main.findViewById(R.id.browser_web);
        assertNotNull(web);
    }

    /** Does what the web view does with the page at its url: reads it and reports its title and the end of loading. */
    private String loadPage() throws Exception {
        // The web view's last loaded URL is fetched over HTTP, and get() fails unless the status
        // is 200.
        String html = new String(get(shadowOf(web).getLastLoadedUrl()), StandardCharsets.UTF_8);
        // The greedy group takes everything up to the last "</title>" on the same line.
        Matcher m = Pattern.compile("<title>(.*)</title>").matcher(html);
        assertTrue(m.find());
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        // Robolectric's web view answers getTitle() with the url, so the title is given last.
        chrome.onProgressChanged(web, 100);
        chrome.onReceivedTitle(web, m.group(1));
        return m.group(1);
    }

    /** Makes the page's bridge call as the page's script does; returns the page's answer, or null. */
    private String call(String name, String data) throws Exception {
        String before = shadowOf(web).getLastLoadedUrl();
        Object bridge = shadowOf(web).getJavascriptInterface("WebViewJavascriptBridgeNative");
        // The bridge's callHandler method is called by reflection, with "cb_1" as the callback id
        // that answer() looks for.
        bridge.getClass().getMethod("callHandler", String.class, String.class, String.class)
                .invoke(bridge, name, data, "cb_1");
        // The idle runs whatever the handler posted to the looper. Slower answers are left to
        // waitAnswer().
        Host.idle(100);
        return answer(before);
    }

    private String answer(String before) throws Exception {
        String url = shadowOf(web).getLastLoadedUrl();
        String prefix = "javascript:WebViewJavascriptBridge._handleAnswer(\"cb_1\",";
        // Null when nothing new was loaded since the call, or when the last load is not an answer
        // to "cb_1".
        if (url == null || url.equals(before) || !url.startsWith(prefix))
            return null;
        // The last two characters of the URL are cut off, and the rest is parsed as the only
        // element of a JSON array. A quoted JSON string comes back unquoted, for example "" gives
        // an empty string.
        return new JSONArray("[" + url.substring(prefix.length(), url.length() - 2) + "]").getString(0);
    }

    private String waitAnswer(String before) throws Exception {
        String[] got = new String[1];
        // BooleanSupplier cannot throw checked exceptions, so a parse error is rethrown as an
        // AssertionError. If no answer comes within ten seconds, the result is null.
        Host.waitFor(() -> {
            try {
                got[0] = answer(before);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            return got[0] != null;
        });
        return got[0];
    }

    private static byte[] get(String address) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(address).openConnection();
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            return in.readAllBytes();
        }
    }

    /** Clicks the shown view whose text is the given one (or its clickable parent). */
    private void click(String text) {
        View view = find(main.getWindow().getDecorView(), text);
        assertNotNull("no view shows " + text, view);
        // Climbs to the nearest ancestor that has a click listener. If none has one, it stops at
        // the root and clicks it.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View)
            view = (View) view.getParent();
        view.performClick();
        Host.idle(100);
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE)
            return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()))
            return view;
        if (view instanceof ViewGroup)
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** The text of the last toast (the app's toasts show their own text view). */
    private static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // Null when no toast was shown. The cast assumes the toast's view is a TextView.
        return toast == null ? null : ((TextView) toast.getView()).getText().toString();
    }

    private List<String> shown() {
        return Host.texts(main.getWindow().getDecorView());
    }

    private boolean loadingShown() {
        // Searched within browser_body, so a loading view elsewhere in the window is not picked
        // up.
        View loading = main.findViewById(R.id.browser_body).findViewById(R.id.loading);
        return loading.isShown();
    }

    @Test
    public void openPageWithUserParamsAndTitleThenOfferShare() throws Exception {
        openPoster();
        Uri url = Uri.parse(shadowOf(web).getLastLoadedUrl());
        // The page URL carries the session and the studio's ids as query parameters.
        assertEquals("/page/tool-poster", url.getPath());
        assertEquals(App.getSession().getSessionId(), url.getQueryParameter("sid"));
        assertEquals("u101", url.getQueryParameter("suid"));
        assertEquals("101", url.getQueryParameter("studio_id"));
        // The loading view stays up until loadPage() reports progress 100.
        assertTrue(loadingShown());

        String title = loadPage();
        TextView titleView = main.findViewById(R.id.browser).findViewById(R.id.xlxl_actionbar_title);
        assertEquals(title, titleView.getText().toString());
        assertFalse(loadingShown());

        // The up button does not leave the page here. It offers the two share targets.
        main.findViewById(R.id.browser).findViewById(R.id.xlxl_actionbar_up).performClick();
        Host.idle(100);
        assertTrue(shown().contains(main.getString(R.string.share_wechat)));
        assertTrue(shown().contains(main.getString(R.string.share_wechat_timeline)));
    }

    @Test
    public void pageSharesToWeChatAndWeChatAnswers() throws Exception {
        openPoster();
        loadPage();
        // WeChat is on the phone.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // The SDK checks the installed chat app's signature. The expected one is read from the
        // SDK's own private constant, so the check passes.
        java.lang.reflect.Field sig = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm")
                .getDeclaredField("WX_APP_SIGNATURE");
        sig.setAccessible(true);
        wechat.signatures = new Signature[]{new Signature((String) sig.get(null))};
        shadowOf(main.getPackageManager()).installPackage(wechat);

        String shared = new JSONObject().put("shareName", "Spring offers").put("shareDesc", "Half price")
                .put("shareUrl", "http://127.0.0.1/page/offers").put("shareImageUrl", "xmgj_pptg").toString();
        // The share handler answers at once with an empty result. The share itself happens only
        // when a target is picked.
        assertEquals("", call("share", shared));
        click(main.getString(R.string.share_wechat));

        Intent toWeChat = shadowOf(main).getNextStartedActivity();
        assertNotNull(toWeChat);
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        // The request is rebuilt from the started intent's extras, as the chat app would read it.
        SendMessageToWX.Req req = new SendMessageToWX.Req(toWeChat.getExtras());
        assertEquals("Spring offers", req.message.title);
        assertEquals("Half price", req.message.description);
        assertEquals("http://127.0.0.1/page/offers", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertNotNull(req.message.thumbData);
        // Picking the first target sends to a chat session, not to the timeline scene.
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);

        // WeChat answers through the app's WXEntryActivity, which takes it and closes.
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.transaction = req.transaction;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        Intent answer = new Intent(main, WXEntryActivity.class).putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        Activity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
        // The entry activity handles the reply in its setup and finishes at once.
        assertTrue(entry.isFinishing());
    }

    @Test
    public void pageSavesImageToAppFolder() throws Exception {
        openPoster();
        loadPage();
        String image = "http://127.0.0.1:" + Host.server().port() + "/img/poster.png";
        String before = shadowOf(web).getLastLoadedUrl();
        call("download_file", new JSONObject().put("url", image).toString());
        // Status 0 means saved. The answer arrives only after the download, so waitAnswer() polls
        // for it.
        assertEquals(0, new JSONObject(waitAnswer(before)).getInt("status"));
        assertFalse(loadingShown());
        File folder = new File(Environment.getExternalStorageDirectory(), main.getString(R.string.app_name));
        File[] saved = folder.listFiles();
        // Exactly one file: the app's folder is expected to be empty when the test starts.
        // listFiles() returns null if the folder was never made, and then the length read throws.
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg"));
        assertTrue(saved[0].length() > 0);
        // The saved file is also handed to the media scanner so galleries list it.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].getPath()));
    }

    @Test
    public void saveImageWithBlankUrlOrFailedLoad() throws Exception {
        openPoster();
        loadPage();
        // No url: nothing is loaded and the page gets no answer.
        assertNull(call("download_file", "{\"url\":\" \"}"));
        assertFalse(loadingShown());
        // The image is not there: the page gets status 1 and the loading view goes.
        String before = shadowOf(web).getLastLoadedUrl();
        call("download_file", "{\"url\":\"http://127.0.0.1:" + Host.server().port() + "/missing.png\"}");
        // The server does not serve the missing file, so the answer's status is 1.
        assertEquals(1, new JSONObject(waitAnswer(before)).getInt("status"));
        assertFalse(loadingShown());
    }

    /** Picks the option, and answers the app's picture request with a picture, as the gallery or camera app does. */
    private void pickPicture(String option) throws Exception {
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.example.photos";
        app.activityInfo.name = "Photos";
        // Each intent needs a resolvable activity registered, or the app finds nothing to start
        // for it.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), app);
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), app);
        click(option);
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        assertNotNull(asked);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        Intent result = new Intent();
        // The camera writes to the URI the app passed in EXTRA_OUTPUT. The gallery returns its own
        // file's URI as the result data.
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(asked.intent.getAction())) {
            Uri output = asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            try (FileOutputStream out = new FileOutputStream(output.getPath())) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } else {
            assertEquals(Intent.ACTION_GET_CONTENT, asked.intent.getAction());
            File picked = new File(main.getCacheDir(), "picked.png");
            try (FileOutputStream out = new FileOutputStream(picked)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            result.setData(Uri.fromFile(picked));
        }
        // Delivers RESULT_OK with the prepared intent to the activity, as if the started app had
        // finished.
        shadowOf(main).receiveResult(asked.intent, Activity.RESULT_OK, result);
    }

    @Test
    public void pageUploadsOnePickedPicture() throws Exception {
        openPoster();
        loadPage();
        String before = shadowOf(web).getLastLoadedUrl();
        // The upload handler answers only after a picture is picked and uploaded, so this call
        // returns null and shows the chooser.
        assertNull(call("uploadfile", "{\"key\":\"avatar\"}"));
        assertTrue(shown().contains(main.getString(R.string.camera)));
        pickPicture(main.getString(R.string.gallery));
        JSONObject answer = new JSONObject(waitAnswer(before));
        assertEquals("avatar", answer.getString("key"));
        // One picture gives a single URL under the server's /files/ path.
        String url = answer.getString("urls");
        assertTrue(url, url.startsWith("http://127.0.0.1:" + Host.server().port() + "/files/"));
        assertTrue(get(url).length > 0);
        assertFalse(loadingShown());
    }

    @Test
    public void uploadWithSeveralOptionsJoinsUrlsAndFailureShowsError() throws Exception {
        openPoster();
        loadPage();
        String before = shadowOf(web).getLastLoadedUrl();
        // Two options produce two uploaded sizes, joined with commas in "urls".
        call("uploadfile", "{\"options\":[{\"x_gmkerl_type\":\"fix_width\",\"x_gmkerl_value\":\"200\"},"
                + "{\"x_gmkerl_type\":\"fix_width\",\"x_gmkerl_value\":\"600\"}]}");
        pickPicture(main.getString(R.string.camera));
        String[] urls = new JSONObject(waitAnswer(before)).getString("urls").split(",");
        assertEquals(2, urls.length);
        // Each option gives its own stored file, so the two URLs differ.
        assertFalse(urls[0].equals(urls[1]));
        for (String url : urls)
            assertTrue(get(url).length > 0);

        // The upload route cannot be reached.
        System.setProperty("xmsj.upload.url", "http://127.0.0.1:" + Host.server().port() + "/nothing");
        before = shadowOf(web).getLastLoadedUrl();
        call("uploadfile", "{}");
        pickPicture(main.getString(R.string.gallery));
        assertTrue(Host.waitFor(() -> main.getString(R.string.error_network).equals(toast())));
        assertFalse(loadingShown());
        // A failed upload shows the network error toast and never answers the page.
        assertNull(answer(before));
    }

    @Test
    public void pageCallsNumberOnConfirm() throws Exception {
        openPoster();
        loadPage();
        // Without "num", no dialog appears.
        call("callPhone", "{}");
        assertFalse(shown().contains("4001234567"));
        call("callPhone", "{\"num\":\"4001234567\"}");
        assertTrue(shown().contains("4001234567"));
        // The number is dialed only after the dialog's OK.
        click(main.getString(android.R.string.ok));
        Intent dial = shadowOf(main).getNextStartedActivity();
        // The number becomes a tel: URI.
        assertEquals(Uri.parse("tel:4001234567"), dial.getData());
    }

    @Test
    public void previewAndReviewSubmitted() throws Exception {
        openPoster();
        loadPage();
        // pre_share answers at once with an empty result.
        assertEquals("", call("pre_share", "{\"imageUrl\":\"http://127.0.0.1:" + Host.server().port() + "/img/p.png\"}"));

        // A page opened for a result (the join form) tells the app the review was submitted.
        List<Boolean> results = new ArrayList<>();
        BrowserFragment form = BrowserFragment.newInstance("http://127.0.0.1:" + Host.server().port() + "/page/aptitude");
        // Records only the isOpen() value of each result delivered when the form closes.
        form.setResultListener(result -> results.add(result.isOpen()));
        main.navigator.navigateTo(form, main.getContentResId());
        Host.idle(200);
        // From here on, call() and the other bridge helpers act on the form's web view instead of
        // the poster's.
        web = form.getView().findViewById(R.id.browser_web);
        call("reviewSubmit", "{}");
        form.getView().findViewById(R.id.xlxl_actionbar_up).performClick();
        Host.idle(200);
        // Exactly one result, true, because the review was submitted before the form closed.
        assertEquals(List.of(true), results);
    }

    @Test
    public void networkChangeUpdatesDeviceAndRequestsFailAtOnce() throws Exception {
        // A fresh server only, with no sign-in, because the request below never reaches the server
        // anyway.
        Host.freshServer();
        main = Robolectric.buildActivity(Main.class).setup().get();
        int[] told = new int[1];
        NetworkChangeReceiver.NetworkListener listener = () -> told[0]++;
        NetworkChangeReceiver.addListener(listener);
        try {
            ConnectivityManager cm = (ConnectivityManager) main.getSystemService(ConnectivityManager.class);
            // A null active network makes the device count as offline when the broadcast arrives.
            shadowOf(cm).setActiveNetworkInfo(null);
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            Host.idle(100);
            assertEquals(1, told[0]);
            assertTrue(DeviceInfo.networkUnavailable);
            // Offline, the network type is recorded as an empty string.
            assertEquals("", DeviceInfo.networkType);

            boolean[] answered = new boolean[1];
            AccountApi.sendValidCode("13800000001", new RemoteCallback<Void>(null) {
                @Override
                public void onSuccess(Void nothing) {
                    answered[0] = true;
                }
            });
            Host.idle(300);
            // With the device offline, the request fails before it is sent: there is no success,
            // the network_off toast is shown, and the server has no code for the phone.
            assertFalse(answered[0]);
            assertEquals(main.getString(R.string.network_off), toast());
            assertNull(Host.server().lastCode("13800000001"));
        } finally {
            // Removed even when an assertion fails, so the counting listener does not stay
            // registered after this test.
            NetworkChangeReceiver.removeListener(listener);
        }
    }
}
