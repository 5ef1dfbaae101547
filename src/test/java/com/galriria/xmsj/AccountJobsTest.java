/*
 * Runs the shop owner's account flows end to end. Main is started under Robolectric against the
 * StubServer that Host provides, and the tests type into and tap the shown fragment's views and
 * advance the main looper's clock. They then check which fragment is shown, which toast appeared,
 * and what App's session and OwnerInfo hold. The helpers build on one another: openSignIn starts
 * the server, Main and the sign-in screen, and signInOnScreen adds the code request, reading the
 * code the server recorded. restart rebuilds the application and Main from what is stored. Every
 * Host.waitFor result is asserted, so a flow that never arrives fails the test instead of hanging.
 */
package com.galriria.xmsj;

import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galriria.base.cache.Response;
import com.galriria.stubserver.StubServer;
import com.galriria.xmsj.application.App;
import com.galriria.xmsj.application.OwnerInfo;
import com.galriria.xmsj.controller.BrowserFragment;
import com.galriria.xmsj.controller.BusinessPeopleFragment;
import com.galriria.xmsj.controller.HomeFragment;
import com.galriria.xmsj.controller.Main;
import com.galriria.xmsj.controller.PlatformServicesIndexFragment;
import com.galriria.xmsj.controller.ShopsIndexFragment;
import com.galriria.xmsj.controller.SignInFragment;
import com.galriria.xmsj.controller.WelcomeFragment;
import com.galriria.xmsj.remote.RemoteCallback;
import com.galriria.xmsj.remote.api.AccountApi;
import com.galriria.xmsj.remote.model.VmConfig;
import com.galriria.xmsj.view.SlideViewPager;
import com.github.lzyzsd.jsbridge.BridgeWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The account jobs of a shop owner, run from Main against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Replaced by restart, and again whenever Main finishes and a new Main is built from the
     * intent it started.
     */
    private Main main;

    private Fragment shown() {
        // The fragment in Main's content container, which changes on every screen transition.
        return main.getFragmentManager().findFragmentById(main.getContentResId());
    }

    private View view(int id) {
        // Ids are looked up in whichever fragment is shown at the moment of the call, so an id
        // from the previous screen is not found after a transition.
        return shown().getView().findViewById(id);
    }

    /** Starts Main on the Welcome screen and taps its sign-in button. */
    private void openSignIn() throws Exception {
        Host.server();
        main = Robolectric.buildActivity(Main.class).setup().get();
        // Lets Main's startup work run before the Welcome screen's button is tapped.
        Host.idle(100);
        view(R.id.welcome_sign_in).performClick();
        Host.idle(100);
        assertTrue(shown() instanceof SignInFragment);
    }

    /** Lets the main looper's clock run on, so timers and delayed posts fire. */
    private static void later(long millis) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The text of the latest toast (the app's toasts are custom TextViews); null if none. */
    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // The cast assumes the app's toasts carry a TextView as their view.
        return toast == null ? null : ((TextView) toast.getView()).getText().toString();
    }

    /** Starts the app and Main again, as after the app was closed, with what is stored. */
    private void restart() {
        if (main != null)
            main.finish();
        // Running Application.onCreate again makes App load the stored session and owner afresh,
        // as a new process would.
        RuntimeEnvironment.getApplication().onCreate();
        main = Robolectric.buildActivity(Main.class).setup().get();
        Host.idle(200);
    }

    private void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    @Test
    public void welcomeShowsBannersAndOpensSignIn() throws Exception {
        Host.server();
        main = Robolectric.buildActivity(Main.class).setup().get();
        // Three banners give three indicator dots once the server's answer is in, and the default
        // background is then hidden.
        assertTrue(Host.waitFor(() -> ((LinearLayout) view(R.id.welcome_images_indicator)).getChildCount() == 3));
        SlideViewPager pager = (SlideViewPager) view(R.id.welcome_images_index);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(View.GONE, view(R.id.welcome_default_bg).getVisibility());
        // 6.5 s of main-looper time moves the pager on to its second page and selects the matching
        // dot.
        later(6500);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(((LinearLayout) view(R.id.welcome_images_indicator)).getChildAt(1).isSelected());
        view(R.id.welcome_sign_in).performClick();
        Host.idle(100);
        assertTrue(shown() instanceof SignInFragment);
    }

    @Test
    public void getCodeCountsDownAndComesBackAsResend() throws Exception {
        openSignIn();
        type(R.id.sign_in_phone, "13800000001");
        TextView button = (TextView) view(R.id.sign_in_get_verification_code);
        button.performClick();
        StubServer server = Host.server();
        // Waits until the server has issued a code for the phone; the countdown is checked only
        // after that.
        assertTrue(Host.waitFor(() -> server.lastCode("13800000001") != null));
        Host.idle(100);
        // After 1.5 s of clock the button is disabled and the delayed-resend label shows 58.
        later(1500);
        assertFalse(button.isEnabled());
        assertEquals(main.getString(R.string.sign_in_code_resend_delayed, 58L), button.getText().toString());
        // Once the countdown has run out, the button is enabled again and shows the plain resend
        // label.
        later(60000);
        assertTrue(button.isEnabled());
        assertEquals(main.getString(R.string.sign_in_code_resend), button.getText().toString());
    }

    @Test
    public void shortOrEmptyPhoneSendsNoCode() throws Exception {
        openSignIn();
        TextView button = (TextView) view(R.id.sign_in_get_verification_code);
        String label = button.getText().toString();
        // Both an empty phone and a ten-digit one are rejected with the phone hint. The button
        // stays enabled with its old label, so no countdown starts.
        for (String phone : new String[]{"", "1380000000"}) {
            type(R.id.sign_in_phone, phone);
            // Clears earlier toasts so that toast() reports only what this click showed.
            ShadowToast.reset();
            view(R.id.sign_in_get_verification_code).performClick();
            Host.idle(300);
            assertEquals(main.getString(R.string.sign_in_phone_hint), toast());
            assertTrue(button.isEnabled());
            assertEquals(label, button.getText().toString());
        }
    }

    @Test
    public void signInChecksFieldsAndShowsServersMessageForWrongCode() throws Exception {
        openSignIn();
        // Each case lacks something: an empty code, a ten-digit phone, or an empty phone. Each
        // gets the same not-enough-information toast.
        String[][] cases = {{"13800000001", ""}, {"1380000000", "123456"}, {"", "123456"}};
        for (String[] c : cases) {
            type(R.id.sign_in_phone, c[0]);
            type(R.id.sign_in_verification_code, c[1]);
            ShadowToast.reset();
            view(R.id.sign_in_sign_in).performClick();
            Host.idle(300);
            assertEquals(main.getString(R.string.sign_in_information_not_enough), toast());
        }
        type(R.id.sign_in_phone, "13800000001");
        // A code the server never issued. The toast shows the server's own message, the sign-in
        // screen stays, and no session id is stored.
        type(R.id.sign_in_verification_code, "000000");
        ShadowToast.reset();
        view(R.id.sign_in_sign_in).performClick();
        assertTrue(Host.waitFor(() -> toast() != null));
        assertEquals("Wrong or used verification code", toast());
        assertTrue(shown() instanceof SignInFragment);
        assertNull(App.getSession().getSid());
    }

    @Test
    public void signInWithCodeStoresSessionAndOwner() throws Exception {
        openSignIn();
        type(R.id.sign_in_phone, "13800000000");
        view(R.id.sign_in_get_verification_code).performClick();
        StubServer server = Host.server();
        assertTrue(Host.waitFor(() -> server.lastCode("13800000000") != null));
        type(R.id.sign_in_verification_code, server.lastCode("13800000000"));
        view(R.id.sign_in_sign_in).performClick();
        assertTrue(Host.waitFor(() -> shown() instanceof PlatformServicesIndexFragment));
        // This phone's account has accepted the agreement and has no shops, so sign-in routes to
        // the platform services index.
        assertEquals("u100", App.getSession().getUserId());
        assertEquals("13800000000", App.getSession().getPhone());
        assertEquals("13800000000", App.getOwnerInfo().getPhone());
        assertTrue(App.getOwnerInfo().isAcceptedAgreement());
        assertEquals(0, App.getOwnerInfo().getShopCount());
        // After a restart, the stored session and owner lead straight back to the same screen
        // without signing in.
        restart();
        assertTrue(shown() instanceof PlatformServicesIndexFragment);
    }

    /** Signs the phone in on the sign-in screen, as a person does: code sent, read from the SMS, typed. */
    private void signInOnScreen(String phone) throws Exception {
        openSignIn();
        type(R.id.sign_in_phone, phone);
        view(R.id.sign_in_get_verification_code).performClick();
        StubServer server = Host.server();
        assertTrue(Host.waitFor(() -> server.lastCode(phone) != null));
        type(R.id.sign_in_verification_code, server.lastCode(phone));
        view(R.id.sign_in_sign_in).performClick();
    }

    /** Makes the page's bridge call through the web view's JS interface, as a loaded page does. */
    private static void pageCalls(BridgeWebView webView, String name, String data) throws Exception {
        // Reaches the bridge object registered on the web view and calls its callHandler with a
        // handler name, JSON data and a callback id, as the page's script would.
        Object bridge = Shadows.shadowOf(webView).getJavascriptInterface(BridgeWebView.JS_INTERFACE_NAME);
        bridge.getClass().getMethod("callHandler", String.class, String.class, String.class)
                .invoke(bridge, name, data, "cb_1");
    }

    @Test
    public void agreementPageAcceptsAndRoutesOn() throws Exception {
        // Starts from a fresh server, so this phone's owner has not yet accepted the agreement.
        Host.freshServer();
        signInOnScreen("13800000003");
        assertTrue(Host.waitFor(() -> shown() instanceof BrowserFragment));
        assertFalse(App.getOwnerInfo().isAcceptedAgreement());
        BridgeWebView webView = (BridgeWebView) view(R.id.browser_web);
        assertTrue(Shadows.shadowOf(webView).getLastLoadedUrl().contains("/page/agreement"));
        // The up button has no listener, so the agreement page cannot be left through the action
        // bar.
        assertFalse(view(R.id.xlxl_actionbar_up).hasOnClickListeners());
        pageCalls(webView, "coAgree", "{}");
        assertTrue(Host.waitFor(() -> shown() instanceof HomeFragment));
        // Accepting through the page stores the owner's studio and a shop count of 1, then routes
        // to Home.
        assertEquals("104", App.getOwnerInfo().getStudioId());
        assertEquals(1, App.getOwnerInfo().getShopCount());
    }

    @Test
    public void signInRoutesByStudioCountAndStartGoesStraightThere() throws Exception {
        signInOnScreen("13800000001");
        assertTrue(Host.waitFor(() -> shown() instanceof HomeFragment));
        // An owner with a single studio goes straight to Home with that studio chosen, and a
        // restart keeps it.
        assertEquals("101", App.getOwnerInfo().getStudioId());
        restart();
        assertTrue(shown() instanceof HomeFragment);
        App.getSession().clear();
        App.clearOwnerInfo();
        // With session and owner cleared, a phone with several studios gets the shop picker, and
        // no studio is chosen yet.
        signInOnScreen("13800000002");
        assertTrue(Host.waitFor(() -> shown() instanceof ShopsIndexFragment));
        assertNull(App.getOwnerInfo().getStudioId());
    }

    @Test
    public void startFetchesConfigAndShowsAgreementWhenNotAccepted() throws Exception {
        Host.freshServer();
        // Host.signIn stores a session without going through the screens. The restart then has to
        // fetch the config itself and route to the agreement page.
        Host.signIn("13800000003");
        restart();
        assertTrue(Host.waitFor(() -> shown() instanceof BrowserFragment));
        main.onBackPressed();
        // Back on the startup agreement page closes Main instead of going back to another screen.
        assertTrue(main.isFinishing());
    }

    /** Taps the row at the adapter position of the list, once the server's rows are in. */
    private static void tapRow(RecyclerView list, int position, int rows) {
        // Waits until all rows have arrived and the holder at the position is bound, since tapping
        // before either would find no view.
        assertTrue(Host.waitFor(() -> list.getAdapter().getItemCount() == rows
                && list.findViewHolderForAdapterPosition(position) != null));
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        Host.idle(100);
    }

    /** Taps the shown view whose text is the given one (an overlay's action, a link). */
    private void tapText(String text) {
        View found = find(main.getWindow().getDecorView(), text);
        assertTrue("no " + text, found != null);
        found.performClick();
        Host.idle(100);
    }

    private static View find(View view, String text) {
        // An invisible view hides its whole subtree from the search.
        if (view.getVisibility() != View.VISIBLE)
            return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
            return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Searches children from last to first, so a view drawn on top, such as a dialog's
            // button, wins over one with the same text below it.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = find(group.getChildAt(i), text);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    @Test
    public void shopPickerStoresChosenShopAndOpensHomeOrRestartsMain() throws Exception {
        signInOnScreen("13800000002");
        assertTrue(Host.waitFor(() -> shown() instanceof ShopsIndexFragment));
        // Row 2 of 4 picks a studio, which is kept both in memory and in the stored OwnerInfo.
        tapRow((RecyclerView) view(R.id.shops_list), 2, 4);
        assertTrue(Host.waitFor(() -> shown() instanceof HomeFragment));
        assertEquals("103", App.getOwnerInfo().getStudioId());
        assertEquals("Orchid Spa", App.getOwnerInfo().getStudioName());
        assertEquals("103", OwnerInfo.load().getStudioId());
        // Tapping the studio name shown on Home reopens the shop picker.
        tapText("Orchid Spa");
        assertTrue(Host.waitFor(() -> shown() instanceof ShopsIndexFragment));
        tapRow((RecyclerView) view(R.id.shops_list), 1, 4);
        // Choosing another studio from Home finishes Main and starts a new Main. The test builds
        // that Main from the intent and expects it to open on Home.
        assertTrue(main.isFinishing());
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(Main.class.getName(), next.getComponent().getClassName());
        assertEquals("102", App.getOwnerInfo().getStudioId());
        main = Robolectric.buildActivity(Main.class, next).setup().get();
        Host.idle(200);
        assertTrue(shown() instanceof HomeFragment);
    }

    @Test
    public void businessContactsAndCustomerServiceCallOnConfirm() throws Exception {
        openSignIn();
        String service = main.getString(R.string.customer_service_phone);
        view(R.id.sign_in_ask_for_help).performClick();
        Host.idle(100);
        tapText(main.getString(R.string.xlxl_ok));
        // The OK in the help dialog dials the customer service number through a tel: intent.
        assertEquals("tel:" + service, Shadows.shadowOf(main).getNextStartedActivity().getData().toString());
        signInOnScreen("13800000002");
        assertTrue(Host.waitFor(() -> shown() instanceof ShopsIndexFragment));
        tapRow((RecyclerView) view(R.id.shops_list), 3, 4);
        assertTrue(Host.waitFor(() -> shown() instanceof BusinessPeopleFragment));
        RecyclerView list = (RecyclerView) view(R.id.business_people_list);
        tapRow(list, 2, 3);
        // Tapping a contact row first shows a confirmation with that contact's name and number;
        // only OK places the call.
        assertTrue(Host.texts(main.getWindow().getDecorView()).contains("Ms. Qian: 057100000002"));
        tapText(main.getString(R.string.xlxl_ok));
        Intent call = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals("tel:057100000002", call.getData().toString());
    }

    /** After a logout: nothing stored, the old server session refused, Main restarted on Welcome. */
    private void assertLoggedOut(String sid, String suid) throws Exception {
        // Logout finishes Main, so the test waits for that before checking the cleared state.
        assertTrue(Host.waitFor(() -> main.isFinishing()));
        assertNull(App.getSession().getSid());
        assertNull(App.getOwnerInfo().getPhone());
        assertNull(OwnerInfo.load());
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(Main.class.getName(), next.getComponent().getClassName());
        main = Robolectric.buildActivity(Main.class, next).setup().get();
        Host.idle(200);
        assertTrue(shown() instanceof WelcomeFragment);
        // Puts the old session ids back and makes a request with them. The server's refusal code
        // shows that the logout ended the session on the server too.
        App.getSession().setAccount(sid, suid, "x");
        String[] code = new String[1];
        AccountApi.fetchConfig(new RemoteCallback<VmConfig>(null) {
            @Override
            public void onResponse(Response<VmConfig> response) {
                code[0] = response.getCode();
            }
        });
        assertTrue(Host.waitFor(() -> code[0] != null));
        assertEquals("1010", code[0]);
    }

    @Test
    public void logoutFromMyTabEndsSessionAndRestartsOnWelcome() throws Exception {
        Host.signIn("13800000001");
        String sid = App.getSession().getSid();
        restart();
        assertTrue(shown() instanceof HomeFragment);
        ((TabLayout) view(R.id.home_tab)).getTabAt(2).select();
        assertTrue(Host.waitFor(() -> view(R.id.home_c_logout) != null));
        view(R.id.home_c_logout).performClick();
        Host.idle(100);
        tapText(main.getString(R.string.xlxl_ok));
        assertLoggedOut(sid, "u101");
    }

    @Test
    public void logoutFromServicesMenuEndsSessionAndRestartsOnWelcome() throws Exception {
        signInOnScreen("13800000000");
        assertTrue(Host.waitFor(() -> shown() instanceof PlatformServicesIndexFragment));
        String sid = App.getSession().getSid();
        // The actions menu asks for confirmation before logging out.
        view(R.id.xlxl_actionbar_more).performClick();
        assertTrue(Host.waitFor(() -> find(main.getWindow().getDecorView(), main.getString(R.string.xlxl_ok)) != null));
        tapText(main.getString(R.string.xlxl_ok));
        assertLoggedOut(sid, "u100");
    }

    @Test
    public void sessionEndedByServerIsClearedAndMessageShown() throws Exception {
        Host.signIn("13800000001");
        // The server is replaced after sign-in, so the restarted app's requests carry a session
        // the new server refuses; the app then clears the session and tells the owner to sign in
        // again.
        Host.freshServer();
        restart();
        assertTrue(Host.waitFor(() -> App.getSession().getSid() == null));
        assertEquals("Please sign in again", toast());
    }
}
