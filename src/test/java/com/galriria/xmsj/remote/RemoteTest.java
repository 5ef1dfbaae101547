/*
 * Exercises the app's remote Api classes end to end under Robolectric, one test per group of
 * routes, plus the failure handling the callbacks share. Every call goes through call() or ok(),
 * which hand the Api method a RemoteCallback that records the outcome and block via Host.waitFor
 * until a reply arrives. The session and owner info are read back through App to check what
 * sign-in and sign-out leave behind. The last three tests swap in a throwaway HttpServer through
 * withReply to produce replies the stub server never sends. They read the toasts the callbacks
 * raise through ShadowToast.
 */
package com.galriria.xmsj.remote;

import android.widget.TextView;

import com.galriria.base.cache.Response;
import com.galriria.base.device.DeviceInfo;
import com.galriria.stubserver.StubServer;
import com.galriria.xmsj.Host;
import com.galriria.xmsj.R;
import com.galriria.xmsj.application.App;
import com.galriria.xmsj.remote.api.AccountApi;
import com.galriria.xmsj.remote.api.BeauticianApi;
import com.galriria.xmsj.remote.api.BonusApi;
import com.galriria.xmsj.remote.api.HomeApi;
import com.galriria.xmsj.remote.api.OrderApi;
import com.galriria.xmsj.remote.api.ServiceApi;
import com.galriria.xmsj.remote.api.SysconfApi;
import com.galriria.xmsj.remote.model.*;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import static org.junit.Assert.*;

/**
 * Every route of the replacement server, called through the app's own Api classes, and the
 * failure paths RemoteCallback and the base request layer check.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteTest {

    /** What a call came back with: the model (onSuccess) or the failed response (onResponse). */
    static class Result<T> {
        /**
         * Set only by onSuccess, so it stays false whenever onResponse reported a failure instead.
         */
        boolean success;
        T vm;
        /**
         * Null after a successful call; ok() prints it in the assertion message when a call fails.
         */
        Response<T> failure;
    }

    /**
     * Runs one Api call and waits for either callback, returning whichever outcome arrived first.
     */
    static <T> Result<T> call(Consumer<RemoteCallback<T>> api) {
        Result<T> result = new Result<>();
        // A one-element array because the anonymous callback can only capture effectively final
        // locals but must flip this flag.
        boolean[] done = {false};
        // The callback gets null for its constructor argument.
        api.accept(new RemoteCallback<T>(null) {
            @Override
            public void onSuccess(T vm) {
                // Calling super first keeps the base callback's own handling, such as the toasts
                // and the session clearing that the later tests assert.
                super.onSuccess(vm);
                result.success = true;
                result.vm = vm;
                done[0] = true;
            }

            @Override
            public void onResponse(Response<T> response) {
                super.onResponse(response);
                result.failure = response;
                done[0] = true;
            }
        });
        // Host.waitFor reports false when the flag never turns true, and the test then fails with
        // "no reply" instead of hanging.
        assertTrue("no reply", Host.waitFor(() -> done[0]));
        return result;
    }

    /**
     * Shortcut for calls that must succeed: fails the test with the failed response if onResponse
     * fired, otherwise returns the model.
     */
    static <T> T ok(Consumer<RemoteCallback<T>> api) {
        Result<T> result = call(api);
        assertTrue("failed: " + result.failure, result.success);
        return result.vm;
    }

    /**
     * Reads the text of the most recent toast by casting its view to a TextView; tests compare it
     * with the expected message after the call.
     */
    static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    @Test
    public void account() throws Exception {
        // A fresh server, because the agreement flag and sign-out state changed below must start
        // from the seed.
        StubServer server = Host.freshServer();
        String phone = "13800000003";
        ok((RemoteCallback<Void> cb) -> AccountApi.sendValidCode(phone, cb));
        // The code sendValidCode asked for is read back from the stub server, since the test has
        // no SMS to read it from.
        String code = server.lastCode(phone);
        assertTrue(code.matches("\\d{6}"));
        VmSignIn signIn = ok((RemoteCallback<VmSignIn> cb) -> AccountApi.login(phone, code, cb));
        assertEquals("u103", signIn.res_suid);
        assertEquals(0, signIn.access_agreement);
        assertEquals(3, signIn.agreement_id);
        assertEquals(1, signIn.res_studio_count);
        assertEquals("104", signIn.res_studio_info.studio_id);
        assertEquals("Daisy Salon", signIn.res_studio_info.studio_name);
        // confirmSignIn is what stores the session id and studio; the two asserts after it check
        // exactly that.
        signIn.confirmSignIn(phone);
        assertEquals(signIn.sid, App.getSession().getSessionId());
        assertEquals("104", App.getOwnerInfo().getStudioId());

        VmConfig config = ok((RemoteCallback<VmConfig> cb) -> AccountApi.fetchConfig(cb));
        assertFalse(config.isAgreementAccepted());
        assertTrue(config.agreement_url.endsWith("/page/agreement"));
        VmAgreement agreement = ok((RemoteCallback<VmAgreement> cb) -> AccountApi.setAgreement(phone, cb));
        agreement.saveStudioInfo();
        assertEquals(1, App.getOwnerInfo().getShopCount());
        assertEquals(1, App.getOwnerInfo().getShopLevel());
        // The same fetchConfig route now reports the agreement as accepted, proving setAgreement
        // changed server state.
        assertTrue(ok((RemoteCallback<VmConfig> cb) -> AccountApi.fetchConfig(cb)).isAgreementAccepted());

        ok((RemoteCallback<Void> cb) -> AccountApi.logout(cb));
        // A second logout still succeeds, so signing out twice is not an error.
        ok((RemoteCallback<Void> cb) -> AccountApi.logout(cb));
        // Once signed out, a session-bound route fails with code 1010, the same code an invalid
        // session gets.
        assertEquals("1010", call((RemoteCallback<VmConfig> cb) -> AccountApi.fetchConfig(cb)).failure.getCode());
    }

    @Test
    public void studio() throws Exception {
        Host.signIn("13800000001");
        VmShopsIndex shops = ok((RemoteCallback<VmShopsIndex> cb) -> AccountApi.fetchShops("13800000001", cb));
        assertEquals(1, shops.res_studio_list.size());
        assertEquals("Rose Beauty Studio", shops.res_studio_list.get(0).name);
        assertEquals(2, shops.res_studio_list.get(0).studio_level);

        VmHomeB tools = ok((RemoteCallback<VmHomeB> cb) -> HomeApi.fetchToolConfig(cb));
        List<Integer> uiids = new ArrayList<>();
        for (VmHomeB.Tool tool : tools.mytool)
            uiids.add(tool.uiid);
        // Only membership is checked, so the test does not depend on the order of the tool list.
        assertTrue(uiids.contains(1000) && uiids.contains(1001));
        // The fifth tool, index 4, is expected to come back disabled.
        assertFalse(tools.mytool.get(4).isEnabled());

        VmHomeC my = ok((RemoteCallback<VmHomeC> cb) -> HomeApi.fetchUserInfo(cb));
        assertEquals("Rose Beauty Studio", my.beaStudioInfo.name);
        assertEquals("2", my.beaStudioData.beaCount);
        assertEquals("3", my.beaStudioData.serviceCount);
        assertTrue(my.myTab.get(1).isShareable());
    }

    @Test
    public void orders() throws Exception {
        Host.signIn("13800000001");
        VmHomeA home = ok((RemoteCallback<VmHomeA> cb) -> HomeApi.fetchOverview(cb));
        assertEquals(3, home.order_accu.finish_num);
        assertEquals(4, home.order_accu.pay_num);
        // finish_amount is the sum of the three finished orders' prices: 19900 + 12800 + 59700 =
        // 92400.
        assertEquals(19900 + 12800 + 59700, home.order_accu.finish_amount);
        assertEquals("202", home.bea_order_accu_list.get(1).buid);
        assertEquals("1", home.bea_order_accu_list.get(1).finish_num);
        assertEquals("2", home.bea_order_accu_list.get(1).undisposed_num);
        assertEquals("Spring campaign", home.notice.title);

        // Page 1 of all orders holds five entries and pageid 2 points at the next page.
        VmOrders first = ok((RemoteCallback<VmOrders> cb) -> OrderApi.fetchOrders(null, 0, 1, cb));
        assertEquals(5, first.order_list.size());
        assertEquals(2, first.pageid);
        assertEquals("Amy Chen", first.order_list.get(0).bea_name);
        assertEquals(19900, first.order_list.get(0).price);
        // Requesting page 2 returns the remaining two orders, seven in all, and pageid -1 marks
        // that there is no further page.
        VmOrders last = ok((RemoteCallback<VmOrders> cb) -> OrderApi.fetchOrders(null, 0, first.pageid, cb));
        assertEquals(2, last.order_list.size());
        assertEquals(-1, last.pageid);
        // Filtering by beautician 202 narrows the list to that beautician's three orders.
        assertEquals(3, ok((RemoteCallback<VmOrders> cb) -> OrderApi.fetchOrders("202", 0, 1, cb)).order_list.size());
        // Every order returned under status filter 1 must have STATUS_SERVED.
        for (VmOrders.Order order : ok((RemoteCallback<VmOrders> cb) -> OrderApi.fetchOrders(null, 1, 1, cb)).order_list)
            assertEquals(VmOrders.Order.STATUS_SERVED, order.status);
        VmOrders undone = ok((RemoteCallback<VmOrders> cb) -> OrderApi.fetchOrders("201", 2, 1, cb));
        assertEquals(2, undone.order_list.size());
        assertEquals(-1, undone.pageid);
    }

    @Test
    public void noticesBannersCities() throws Exception {
        Host.signIn("13800000001");
        VmNoticesIndex notices = ok((RemoteCallback<VmNoticesIndex> cb) -> AccountApi.fetchNotices(cb));
        assertEquals(2, notices.notice_list.size());
        // ctime is compared as a long count of seconds, not milliseconds.
        assertEquals(1714521600L, notices.notice_list.get(0).ctime);
        VmWelcome welcome = ok((RemoteCallback<VmWelcome> cb) -> SysconfApi.fetchWelcome(cb));
        assertTrue(welcome.banner_list.get(0).url_1080.endsWith("/img/banner-1.png"));
        VmBusinessPeopleIndex cities = ok((RemoteCallback<VmBusinessPeopleIndex> cb) -> SysconfApi.fetchCityList(cb));
        assertEquals("Shanghai", cities.city_list.get(0).city_name);
        assertEquals("02100000001", cities.city_list.get(0).business_phone);
    }

    /** The three routes whose replies are plain JSON (the requests disable decryption). */
    @Test
    public void beauticiansServicesPlatformServices() throws Exception {
        Host.signIn("13800000001");
        VmBeauticiansIndex beauticians = ok((RemoteCallback<VmBeauticiansIndex> cb) -> BeauticianApi.fetchBeauticians(cb));
        assertEquals(2, beauticians.bea.size());
        assertEquals("Amy Chen", beauticians.bea.get(0).user_name);
        assertEquals("Facial", beauticians.bea.get(0).data.get(0).value);
        VmServicesIndex services = ok((RemoteCallback<VmServicesIndex> cb) -> ServiceApi.fetchServices(cb));
        assertEquals(2, services.onlineService.size());
        assertEquals("Eyelash lift", services.unUsedService.get(0).service_name);
        assertEquals(19900, services.onlineService.get(0).service_price);
        VmPlatformServicesIndex serves = ok((RemoteCallback<VmPlatformServicesIndex> cb) -> SysconfApi.fetchPlatformServices(cb));
        assertEquals(3, serves.serve_list.size());
        assertFalse(serves.serve_list.get(2).isMarkedRead());
        assertFalse(serves.isApplied());
        assertEquals("Spring campaign", serves.notice.title);
    }

    @Test
    public void bonus() throws Exception {
        // Starts from a fresh server because this test creates, stops and uses red packets, and
        // the later index-0 lookups depend on the seeded list.
        Host.freshServer();
        Host.signIn("13800000001");
        VmRedPackets list = ok((RemoteCallback<VmRedPackets> cb) -> BonusApi.fetchRedPackets(1, cb));
        assertEquals(-1, list.pageid);
        VmRedPackets.RedPacket summer = list.bonusList.get(0);
        assertTrue(summer.isNormal());
        assertEquals(2, summer.accepte_count);
        assertEquals(1, summer.used_count);
        assertTrue(list.bonusList.get(1).isExpired());

        // The name goes through the form encoding and comes back as typed.
        String name = "Tea & cake = 50% off";
        VmRedPacketsNew created = ok((RemoteCallback<VmRedPacketsNew> cb) -> BonusApi.createRedPacket(name,
                "2030-01-01", "2030-02-01", "2030-03-01", "13800000001", "One each", 3, cb));
        // The new packet is expected first in the list, so index 0 is the one just created.
        VmRedPackets.RedPacket fresh = ok((RemoteCallback<VmRedPackets> cb) -> BonusApi.fetchRedPackets(1, cb)).bonusList.get(0);
        assertEquals(name, fresh.bonus_name);
        assertEquals(created.bonus_url, fresh.share_url);
        ok((RemoteCallback<Void> cb) -> BonusApi.stopRedPacket(fresh.bonus_id, cb));
        assertTrue(ok((RemoteCallback<VmRedPackets> cb) -> BonusApi.fetchRedPackets(1, cb)).bonusList.get(0).isStopped());

        // A lowercase code still finds the seeded packet, while the scanned form below returns it
        // upper-case.
        VmRedPacketsShow shown = ok((RemoteCallback<VmRedPacketsShow> cb) -> BonusApi.verifyRedPacketCode("ab12cd34", cb));
        assertEquals("Summer gift", shown.bonus.bonus_name);
        assertEquals("Rose Beauty Studio", shown.bonus.studio_name);
        assertTrue(shown.bonus.isApplicable());
        // A scanned string of the form code=... is accepted and resolves to the bare code.
        VmRedPacketsShow scanned = ok((RemoteCallback<VmRedPacketsShow> cb) -> BonusApi.scanRedPacketCode("code=AB12CD34", cb));
        assertEquals("AB12CD34", scanned.bonus.bonus_code);
        ok((RemoteCallback<Void> cb) -> BonusApi.useRedPacket(scanned.bonus.bonus_code, cb));
        assertTrue(ok((RemoteCallback<VmRedPacketsShow> cb) -> BonusApi.verifyRedPacketCode("AB12CD34", cb)).bonus.isUsed());
        // Using the same code a second time fails with 2402, and the callback toasts the server's
        // own message.
        Response<Void> used = call((RemoteCallback<Void> cb) -> BonusApi.useRedPacket("AB12CD34", cb)).failure;
        assertEquals("2402", used.getCode());
        assertEquals(used.getMessage(), toast());
        // A code the server does not know fails with 2401.
        assertEquals("2401", call((RemoteCallback<VmRedPacketsShow> cb) -> BonusApi.verifyRedPacketCode("ZZZZZZZZ", cb)).failure.getCode());
    }

    @Test
    public void invalidSessionClearsItAndShowsTheMessage() throws Exception {
        Host.signIn("13800000001");
        // Overwrites the stored session id with one the server will reject, keeping the user id
        // and phone.
        App.getSession().setAccount("not-a-session", "u101", "13800000001");
        Response<VmNoticesIndex> failure = call((RemoteCallback<VmNoticesIndex> cb) -> AccountApi.fetchNotices(cb)).failure;
        assertEquals("1010", failure.getCode());
        // The callback drops the session it was given, so the session id reads back as null.
        assertNull(App.getSession().getSessionId());
        assertEquals("Please sign in again", toast());
    }

    /** Replies the server cannot be made to send: a server error, a failure without code. */
    @Test
    public void serverErrorAndFailureWithoutCode() throws Exception {
        // The body is Base64 of JSON because that is the form the request layer decodes replies
        // from.
        withReply(base64("{\"status\":1,\"code\":\"999\",\"msg\":\"boom\"}"), () -> {
            // A retry while the request is still in flight posts no second request.
            assertEquals("999", call((RemoteCallback<VmWelcome> cb) -> {
                SysconfApi.fetchWelcome(cb);
                // retry() is called right after the request is posted, while it is still in
                // flight.
                cb.retry();
            }).failure.getCode());
            Host.idle(300);
            // Waiting 300 ms leaves time for any second request to reach the server; the count of
            // one shows the retry posted nothing.
            assertEquals(1, requests.get());
        });
        // For code 999 the toast shows the app's generic server error string, not the reply's msg
        // "boom".
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_server), toast());

        withReply(base64("{\"status\":1,\"msg\":\"No code here\"}"), () -> {
            Result<VmWelcome> result = call((RemoteCallback<VmWelcome> cb) -> SysconfApi.fetchWelcome(cb));
            // Without a code the reply still counts as failed, and the toast below falls back to
            // the reply's msg.
            assertTrue(result.failure.isFailed());
            assertNull(result.failure.getCode());
        });
        assertEquals("No code here", toast());
    }

    /** Transport failures: a reply that is not Base64 (1001) and no network (2001), toasted at most every 2 s. */
    @Test
    public void undecodableReplyAndNoNetwork() throws Exception {
        // Idling 2100 ms first lets the two-second window between toasts pass, so this failure's
        // toast is not swallowed by an earlier one.
        Host.idle(2100);
        withReply("<not base64>", () ->
                assertEquals("1001", call((RemoteCallback<VmWelcome> cb) -> SysconfApi.fetchWelcome(cb)).failure.getCode()));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_server), toast());

        Host.idle(2100);
        Host.server();
        // A static switch, so it is reset in the finally below; left on, it would break every
        // later test in the same JVM.
        DeviceInfo.networkUnavailable = true;
        try {
            Response<VmWelcome> failure = call((RemoteCallback<VmWelcome> cb) -> SysconfApi.fetchWelcome(cb)).failure;
            assertEquals("2001", failure.getCode());
            // The no-network failure is also reported as expired.
            assertTrue(failure.isExpired());
        } finally {
            DeviceInfo.networkUnavailable = false;
        }
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.network_off), toast());
    }

    /** The requests that the last withReply server has had. */
    private static final AtomicInteger requests = new AtomicInteger();

    private static String base64(String json) {
        // Encodes as UTF-8 so non-ASCII JSON survives the Base64 round trip.
        return Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8));
    }

    /** Runs the calls against a server that gives every request the same reply body. */
    private static void withReply(String body, Runnable calls) throws Exception {
        // Port 0 lets the system pick a free port on loopback, and backlog 0 takes the default.
        HttpServer fake = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Reset before the server starts, so the count covers only this server's requests.
        requests.set(0);
        fake.createContext("/", ex -> {
            requests.incrementAndGet();
            byte[] out = body.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            // The length given is the byte count of the UTF-8 body, so the client reads exactly
            // that many bytes.
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        fake.start();
        // The current value is kept so it can be put back when the calls finish.
        String url = System.getProperty("xmsj.api.url");
        System.setProperty("xmsj.api.url", "http://127.0.0.1:" + fake.getAddress().getPort() + "/");
        try {
            calls.run();
        } finally {
            // Runs even when an assertion inside calls throws, so later tests see the old address;
            // the property is cleared when none had been set.
            if (url == null)
                System.clearProperty("xmsj.api.url");
            else
                System.setProperty("xmsj.api.url", url);
            // stop(0) shuts the server down at once, without waiting for exchanges still open.
            fake.stop(0);
        }
    }
}
