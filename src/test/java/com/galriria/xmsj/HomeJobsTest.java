/*
 * Exercises the signed-in home screens under Robolectric. Each test signs a phone in through Host,
 * builds Main, then clicks tabs, rows and buttons and waits until the expected page class and text
 * reach the top of main.navigator. The helpers all read the main field, so start or a direct
 * buildActivity must run before home, top, await or overlay. Load failures are produced by
 * pointing the xmsj.api.url system property at a local relay that answers 503 until its shared
 * flag is set. Every test that changes that property or stub.server.data restores it in a finally
 * block so later tests reach the normal server.
 */
package com.galriria.xmsj;

import android.app.Fragment;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;

import com.galriria.base.helper.Pref;
import com.galriria.base.view.OverlayFragment;
import com.galriria.xmsj.application.App;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import com.galriria.base.ui.BaseFragment;
import com.galriria.base.view.RecyclerView;
import com.galriria.xmsj.controller.BeauticiansFragment;
import com.galriria.xmsj.controller.BrowserFragment;
import com.galriria.xmsj.controller.HomeAFragment;
import com.galriria.xmsj.controller.HomeBFragment;
import com.galriria.xmsj.controller.HomeFragment;
import com.galriria.xmsj.controller.HomeCFragment;
import com.galriria.xmsj.controller.Main;
import com.galriria.xmsj.controller.NoticesFragment;
import com.galriria.xmsj.controller.OrdersFragment;
import com.galriria.xmsj.controller.PlatformServicesFragment;
import com.galriria.xmsj.controller.PlatformServicesIndexFragment;
import com.galriria.xmsj.controller.RedPacketsIndexController;
import com.galriria.xmsj.controller.RedPacketsVerifyController;
import com.galriria.xmsj.controller.ServicesIndexFragment;
import com.galriria.xmsj.controller.ShopsIndexFragment;
import com.galriria.xmsj.controller.WelcomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Robolectric supplies the Android framework on the JVM, so activities, fragments, toasts and
 * RecyclerViews can be built, laid out and clicked without a device.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    /**
     * The activity under test; reassigned each time a test builds Main again, so every helper
     * looks at the latest instance. It is null until start or a direct build runs.
     */
    private Main main;

    /** Signs the phone in and starts Main, as the app starts for a signed-in owner. */
    private void start(String phone) throws IOException {
        // Sign-in comes first so the session already exists when setup runs the activity's create
        // and resume.
        Host.signIn(phone);
        // setup() takes the activity through create, start and resume, so its first page has been
        // placed by the time get returns.
        main = Robolectric.buildActivity(Main.class).setup().get();
    }

    /** The page in the activity's own container (the tab pages sit inside HomeFragment's). */
    private BaseFragment home() {
        // Takes whatever sits in the activity's content container; for a signed-in studio owner
        // that is HomeFragment, while the tab pages are found through top().
        return (BaseFragment) main.getFragmentManager().findFragmentById(main.getContentResId());
    }

    private Fragment top() {
        // The navigator's current page: for the home screen this is the selected tab's child page,
        // not the HomeFragment hosting it, which is why await and home() can disagree.
        return (Fragment) main.navigator.getCurrent();
    }

    /** Waits until a page of the class is on top and the text shows in it. */
    @SuppressWarnings("unchecked")
    private <T extends BaseFragment> T await(Class<T> page, String text) {
        // The condition needs the class to match, the view to exist and, when text is given, an
        // exact element of Host.texts; substrings do not count, so expected texts such as "Sales:
        // 924 " keep their trailing space. A null text waits for the page alone.
        assertTrue("no " + page.getSimpleName() + " showing " + text, Host.waitFor(() -> page.isInstance(top())
                && top().getView() != null && (text == null || Host.texts(top().getView()).contains(text))));
        // top() is read again after the wait; the unchecked cast holds because the condition just
        // saw an instance of page there.
        return (T) top();
    }

    private static void tab(BaseFragment home, int index) {
        // Index 0 is the dashboard, 1 the tools grid and 2 the owner's page for a level 2 studio;
        // a level 1 studio has platform services on tab 0.
        tab(home, R.id.home_tab, index);
    }

    private static void tab(BaseFragment page, int tabsId, int index) {
        // The click goes to the parent of the tab's custom view, the view TabLayout lays out for
        // the tab, so selection runs as for a real tap. getCustomView() must be non-null.
        TabLayout tabs = page.find(tabsId);
        ((View) tabs.getTabAt(index).getCustomView().getParent()).performClick();
    }

    private static void row(BaseFragment page, int listId, int position) {
        RecyclerView list = page.find(listId);
        // Scrolling first lets layout bind the row; a position off screen has no view holder.
        list.scrollToPosition(position);
        // The wait's result is not checked, so a row that never appears fails on the next line
        // with a NullPointerException rather than an assertion message.
        Host.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Jumps to the last row and starts a scroll there, as a fling at the list's end does. */
    private static void scrollToEnd(RecyclerView list) {
        // Jumps to the last adapter position; idling 100 ms lets layout settle, and the 10 px
        // smooth scroll then fires the list's scroll callbacks, which the orders test needs to
        // load its second page.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        Host.idle(100);
        list.smoothScrollBy(0, 10);
    }

    private static String toast() {
        // The toast's view is read as a TextView; this fails if no toast has been shown since the
        // test started.
        return ((android.widget.TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    private static boolean shows(BaseFragment page, String text) {
        // Exact match against every text the page's view tree holds.
        return Host.texts(page.getView()).contains(text);
    }

    @Test
    public void homeTabsAndDoubleBack() throws Exception {
        start("13800000001");
        HomeAFragment dashboard = await(HomeAFragment.class, "Rose Beauty Studio");
        HomeFragment home = (HomeFragment) home();
        tab(home, 1);
        await(HomeBFragment.class, null);
        assertTrue(dashboard.isHidden());
        tab(home, 2);
        await(HomeCFragment.class, null);
        tab(home, 0);
        // Switching tabs hides the previous page instead of replacing it, so returning to tab 0
        // yields the very same dashboard instance, visible again.
        assertTrue(await(HomeAFragment.class, null) == dashboard);
        assertFalse(dashboard.isHidden());
        assertTrue(home.isVisible());

        // First back only shows the exit toast and keeps the activity; the second back finishes
        // it.
        main.onBackPressed();
        assertEquals(main.getString(R.string.press_back_again_to_exit), toast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void dashboardShowsTotalsAndOpensABeauticiansOrders() throws Exception {
        start("13800000001");
        HomeAFragment dashboard = await(HomeAFragment.class, "Amy Chen");
        List<String> texts = Host.texts(dashboard.getView());
        // Studio 101: done orders 5003, 5004, 5006 (199 + 128 + 597 yuan), paid ones 5001, 5002, 5005, 5007.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Rose Beauty Studio", "Spring campaign",
                "Sales: 924 ", "Paid: 4 ", "Done: 3 ", "Bella Li")));
        // Child 0 of the overview table is its header, so the two beauticians are children 1 and
        // 2, which gives the count of 3 after the refresh.
        ViewGroup table = dashboard.find(R.id.home_a_bea_overview);
        // Holding the old row view shows that the pull-to-refresh rebuilt the table; the wait
        // passes only once child 1 is a different view.
        View amy = table.getChildAt(1);
        Host.refresh(dashboard.find(R.id.home_a_refresher));
        assertTrue(Host.waitFor(() -> table.getChildAt(1) != amy));
        assertEquals(3, table.getChildCount());
        // Amy Chen's undone count opens her orders of status 1 and 2.
        table.getChildAt(1).findViewById(R.id.home_a_bea_undone).performClick();
        // The filtered order list shows two customers of that beautician's undone orders and
        // leaves out one of another status.
        OrdersFragment orders = await(OrdersFragment.class, "Grace");
        assertTrue(shows(orders, "Helen"));
        assertFalse(shows(orders, "Iris"));
        main.onBackPressed();
        assertTrue(await(HomeAFragment.class, null).isVisible());
    }

    @Test
    public void ordersPageToTheEndRefreshAndOpenDetail() throws Exception {
        start("13800000001");
        await(HomeAFragment.class, "Amy Chen").find(R.id.home_a_orders_all).performClick();
        OrdersFragment orders = await(OrdersFragment.class, "Grace");
        // Each order row summarizes its item count and a two-decimal total.
        assertTrue(shows(orders, "1 item(s), total 199.00"));
        assertTrue(shows(orders, main.getString(R.string.orders_status_uncheck)));
        // Grace's order time and service start (ctime 1717100000, pre_st 1717200000).
        SimpleDateFormat time = new SimpleDateFormat("MM-dd HH:mm");
        // ctime and pre_st are in seconds, so three zeros give Date milliseconds; the format uses
        // the JVM's default time zone.
        assertTrue(shows(orders, time.format(new Date(1717100000000L))));
        assertTrue(shows(orders, time.format(new Date(1717200000000L))));
        RecyclerView list = orders.find(R.id.orders_index_list);
        // The first page holds five orders; reaching the end appends a second page of two.
        assertEquals(5, list.getAdapter().getItemCount());
        scrollToEnd(list);
        assertTrue(Host.waitFor(() -> list.getAdapter().getItemCount() == 7));
        // The second page answered pageid -1: scrolling on asks for nothing more.
        scrollToEnd(list);
        Host.idle(300);
        // After the extra 300 ms idle the count is still 7, so the second scroll to the end added
        // no rows.
        assertEquals(7, list.getAdapter().getItemCount());
        // Position 6 is the last of the seven rows, order 5007.
        row(orders, R.id.orders_index_list, 6);
        assertTrue(await(BrowserFragment.class, null).getUrl().contains("/page/order-5007"));
        main.onBackPressed();
        await(OrdersFragment.class, null);
        // A refresh drops the appended page and reloads only the first page's five rows.
        Host.refresh(list.getRefreshLayout());
        assertTrue(Host.waitFor(() -> list.getAdapter().getItemCount() == 5));
    }

    @Test
    public void noticesListWithDatesOpenAPage() throws Exception {
        start("13800000001");
        await(HomeAFragment.class, "Spring campaign").find(R.id.home_a_announcement_p).performClick();
        NoticesFragment notices = await(NoticesFragment.class, "New order rules");
        List<String> texts = Host.texts(notices.getView());
        assertTrue(texts.toString(), texts.contains("Red packets double this month."));
        // The regex accepts a full date with minute-precision time instead of one fixed string,
        // with either of two months.
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.matches("2024-0[45]-\\d\\d \\d\\d:\\d\\d")));
        row(notices, R.id.notices_list, 1);
        assertTrue(await(BrowserFragment.class, null).getUrl().contains("/page/notice-2"));
    }

    @Test
    public void toolsGridOpensToolsAndGatesByLevel() throws Exception {
        start("13800000001");
        await(HomeAFragment.class, null);
        tab(home(), 1);
        HomeBFragment tools = await(HomeBFragment.class, null);
        RecyclerView grid = tools.find(R.id.orders_index_list);
        // Eight cells: the tools plus padding cells that fill out the grid.
        assertTrue(Host.waitFor(() -> grid.getAdapter().getItemCount() == 8));
        // "Coming soon" (status 1) and the padding cells take no taps.
        assertFalse(grid.findViewHolderForAdapterPosition(4).itemView.isClickable());
        assertTrue(grid.findViewHolderForAdapterPosition(3).itemView.isClickable());
        // "Member cards" needs level 5; the studio is level 2.
        row(tools, R.id.orders_index_list, 3);
        assertTrue(Host.texts(overlay().getView()).contains(main.getString(R.string.home_b_tip, 5)));
        assertTrue(top() == tools);
        // Cells 0 and 1 open the red packet pages; cell 2 opens a browser page.
        row(tools, R.id.orders_index_list, 0);
        await(RedPacketsIndexController.class, null);
        main.onBackPressed();
        row(await(HomeBFragment.class, null), R.id.orders_index_list, 1);
        await(RedPacketsVerifyController.class, null);
        main.onBackPressed();
        row(await(HomeBFragment.class, null), R.id.orders_index_list, 2);
        assertTrue(await(BrowserFragment.class, null).getUrl().contains("/page/tool-poster"));
    }

    @Test
    public void myTabShowsStudioAndOpensItsPages() throws Exception {
        start("13800000001");
        await(HomeAFragment.class, null);
        tab(home(), 2);
        HomeCFragment my = await(HomeCFragment.class, "Invite friends");
        assertTrue(Host.texts(my.getView()).toString(), Host.texts(my.getView()).containsAll(
                Arrays.asList("Rose Beauty Studio", "Bea 2 ", "Sv 3 ", "Help")));
        ((ViewGroup) my.find(R.id.home_c_item)).getChildAt(1).performClick();
        BrowserFragment invite = await(BrowserFragment.class, null);
        assertTrue(invite.getUrl().contains("/page/invite"));
        // A shareable item (isShare 1): closing its page offers the share dialog.
        invite.find(R.id.xlxl_actionbar_up).performClick();
        // The share dialog is looked for in the whole window's decor view, since it is not part of
        // any page's view.
        assertTrue(Host.waitFor(() -> Host.texts(main.getWindow().getDecorView()).contains(main.getString(R.string.share_wechat))));
        // This back press closes the share dialog and returns to the owner's page.
        main.onBackPressed();
        await(HomeCFragment.class, null).find(R.id.home_c_system_explain).performClick();
        await(PlatformServicesIndexFragment.class, "Online shop");
        main.onBackPressed();
        await(HomeCFragment.class, null).find(R.id.home_c_customer_service).performClick();
        assertTrue(Host.texts(overlay().getView()).contains(main.getString(R.string.customer_service_phone)));
        // The customer service overlay is dismissed so that the logout alert found next is the
        // newest overlay.
        overlay().dismissOverlay();
        my.find(R.id.home_c_logout).performClick();
        ViewGroup actions = overlay().getView().findViewById(R.id.xlxl_alert_actions_parent);
        // The last child of the alert's action row is the confirming action.
        actions.getChildAt(actions.getChildCount() - 1).performClick();
        // Logout finishes the activity and clears the session phone; null and empty both count as
        // cleared.
        assertTrue(Host.waitFor(() -> main.isFinishing()));
        assertEquals("", App.getSession().getPhone() == null ? "" : App.getSession().getPhone());
    }

    @Test
    public void beauticiansWithTagsAndData() throws Exception {
        start("13800000001");
        await(HomeAFragment.class, null);
        tab(home(), 2);
        await(HomeCFragment.class, "Help").find(R.id.home_c_beas).performClick();
        BeauticiansFragment beauticians = await(BeauticiansFragment.class, "Bella Li");
        RecyclerView list = beauticians.find(R.id.beauticians_index_list);
        // Rows 0 and 1 are read without scrolling because the short list already has them laid
        // out.
        View amy = list.findViewHolderForAdapterPosition(0).itemView;
        View bella = list.findViewHolderForAdapterPosition(1).itemView;
        // Each tag shows its label and value in one text separated by a newline.
        assertTrue(Host.texts(amy).toString(), Host.texts(amy).containsAll(Arrays.asList("Amy Chen", "Skill\nFacial", "Years\n6")));
        assertTrue(amy.findViewById(R.id.beauticians_index_item_home).getVisibility() == View.VISIBLE);
        assertFalse(bella.findViewById(R.id.beauticians_index_item_home).getVisibility() == View.VISIBLE);
        assertFalse(amy.findViewById(R.id.beauticians_index_item_offline).getVisibility() == View.VISIBLE);
        // A row bound again shows its data once.
        list.getAdapter().bindViewHolder(list.findViewHolderForAdapterPosition(0), 0);
        assertEquals(1, java.util.Collections.frequency(Host.texts(amy), "Years\n6"));
    }

    @Test
    public void servicesInTwoTabsOpenAPage() throws Exception {
        start("13800000001");
        await(HomeAFragment.class, null);
        tab(home(), 2);
        await(HomeCFragment.class, "Help").find(R.id.home_c_services).performClick();
        ServicesIndexFragment services = await(ServicesIndexFragment.class, "Back massage");
        assertTrue(shows(services, "Deep facial"));
        // The price shows with the yen sign and no decimals.
        assertTrue(shows(services, "\u00a5199"));
        assertTrue(shows(services, "Time: 60 min"));
        assertFalse(shows(services, "Eyelash lift"));
        tab(services, R.id.services_index_tab, 1);
        // Tab 1 replaces the list: its service appears and tab 0's service is gone.
        assertTrue(Host.waitFor(() -> shows(services, "Eyelash lift") && !shows(services, "Deep facial")));
        row(services, R.id.services_index_list, 0);
        assertTrue(await(BrowserFragment.class, null).getUrl().contains("/page/service-303"));
    }

    @Test
    public void platformServicesJoinTurnsToInReview() throws Exception {
        Host.signIn("13800000002");
        // A signed-in owner without a chosen studio who has seen the services before starts on them.
        Pref.edit().putBoolean(App.getSession().getUserKey(), true).apply();
        // Before a load has succeeded, join opens nothing.
        String url = System.getProperty("xmsj.api.url");
        // With its flag left false the relay answers 503 to every request, so the first load
        // fails.
        HttpServer down = relay(url, new boolean[]{false});
        System.setProperty("xmsj.api.url", "http://127.0.0.1:" + down.getAddress().getPort() + "/");
        try {
            main = Robolectric.buildActivity(Main.class).setup().get();
            PlatformServicesIndexFragment failed = await(PlatformServicesIndexFragment.class, null);
            // The retry view appearing is the sign that the failed load has been handled.
            assertTrue(Host.waitFor(() -> reload(failed) != null));
            failed.find(R.id.platform_services_index_go_to_join).performClick();
            // Join stays on the same page while no load has succeeded.
            assertTrue(top() == failed);
        } finally {
            // Restored before the next build so the new Main talks to the server directly.
            System.setProperty("xmsj.api.url", url);
            down.stop(0);
        }
        main = Robolectric.buildActivity(Main.class).setup().get();
        PlatformServicesIndexFragment services = await(PlatformServicesIndexFragment.class, "Online shop");
        assertTrue(shows(services, "Spring campaign"));
        // Row 2 is a service the studio may not open: only a toast appears and the page stays on
        // top.
        row(services, R.id.platform_services_list, 2);
        assertEquals(main.getString(R.string.platform_services_index_cannot_view), toast());
        assertTrue(top() == services);
        row(services, R.id.platform_services_list, 1);
        assertTrue(await(BrowserFragment.class, null).getUrl().contains("/page/serve-training"));
        main.onBackPressed();
        await(PlatformServicesIndexFragment.class, null).find(R.id.platform_services_index_go_to_join).performClick();
        BrowserFragment aptitude = await(BrowserFragment.class, null);
        assertTrue(aptitude.getUrl().contains("/page/aptitude"));
        ((BridgeWebView) aptitude.find(R.id.browser_web)).handleCall("reviewSubmit", "{}", null);
        // The aptitude page's reviewSubmit bridge handler was called directly with an empty JSON
        // object; after going back, the join button reads in review with no reload in between.
        main.onBackPressed();
        await(PlatformServicesIndexFragment.class, main.getString(R.string.platform_services_index_in_review));
    }

    @Test
    public void levelOneShopGetsPlatformServicesOnTabZero() throws Exception {
        // Studio 102 is level 1: tab 0 holds the platform services.
        Host.signIn("13800000002");
        main = Robolectric.buildActivity(Main.class).setup().get();
        await(WelcomeFragment.class, null);
        // The shops list is opened by hand from the welcome page, since this owner has no chosen
        // studio.
        main.navigator.navigateTo(ShopsIndexFragment.newInstance(), main.getContentResId());
        ShopsIndexFragment shops = await(ShopsIndexFragment.class, "Lily Nail Bar");
        row(shops, R.id.shops_list, 1);
        PlatformServicesFragment services = await(PlatformServicesFragment.class, "Spring campaign");
        // Choosing a level 1 shop puts HomeFragment in the container with the services support
        // tab, while the platform services page is on top.
        assertTrue(home() instanceof HomeFragment);
        assertTrue(Host.texts(home().find(R.id.home_tab)).contains(main.getString(R.string.services_support)));
        row(services, R.id.platform_services_list, 2);
        assertEquals(main.getString(R.string.platform_services_index_cannot_view), toast());
        row(services, R.id.platform_services_list, 1);
        assertTrue(await(BrowserFragment.class, null).getUrl().contains("/page/serve-training"));

    }

    @Test
    public void serverApplicationShowsInReview() throws Exception {
        // 13800000000 has applied (isApply 1): the join button reads "in review" at once.
        Host.signIn("13800000000");
        // Marks the services as seen so this owner starts on the platform services index.
        Pref.edit().putBoolean(App.getSession().getUserKey(), true).apply();
        main = Robolectric.buildActivity(Main.class).setup().get();
        await(PlatformServicesIndexFragment.class, main.getString(R.string.platform_services_index_in_review));
    }

    @Test
    public void emptyListsShowTheirEmptyViews() throws Exception {
        // Studio 101 without beauticians and services.
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        // Drops studio 101's rows from both arrays and keeps all other studios' rows.
        for (String list : new String[]{"beauticians", "services"}) {
            JsonArray kept = new JsonArray();
            for (JsonElement e : data.getAsJsonArray(list))
                if (!"101".equals(e.getAsJsonObject().get("studio_id").getAsString()))
                    kept.add(e);
            data.add(list, kept);
        }
        // The edited data goes to a temporary file so the checked-in stub data stays as it is.
        Path file = Files.createTempFile("home-empty", ".json");
        Files.write(file, data.toString().getBytes(StandardCharsets.UTF_8));
        // Set before Host.freshServer so the fresh server is started with the edited data.
        System.setProperty("stub.server.data", file.toString());
        try {
            Host.freshServer();
            start("13800000001");
            await(HomeAFragment.class, null);
            tab(home(), 2);
            // The owner's page counts zero services once the rows are gone.
            await(HomeCFragment.class, "Sv 0 ").find(R.id.home_c_beas).performClick();
            await(BeauticiansFragment.class, main.getString(R.string.beauticians_index_item_none));
            main.onBackPressed();
            await(HomeCFragment.class, null).find(R.id.home_c_services).performClick();
            await(ServicesIndexFragment.class, main.getString(R.string.services_index_item_none));
        } finally {
            // Clearing the property and starting the server again gives later tests the full data.
            System.clearProperty("stub.server.data");
            Host.freshServer();
        }
    }

    @Test
    public void failedLoadsShowRetryAndRetryLoads() throws Exception {
        Host.signIn("13800000001");
        String url = System.getProperty("xmsj.api.url");
        // A one-element array lets the relay's handler lambda see changes made by the test; a
        // captured local boolean could not be reassigned.
        boolean[] up = {false};
        HttpServer relay = relay(url, up);
        String relayUrl = "http://127.0.0.1:" + relay.getAddress().getPort() + "/";
        System.setProperty("xmsj.api.url", relayUrl);
        try {
            main = Robolectric.buildActivity(Main.class).setup().get();
            HomeAFragment dashboard = await(HomeAFragment.class, null);
            BaseFragment home = home();
            tab(home, 1);
            HomeBFragment tools = await(HomeBFragment.class, null);
            tab(home, 2);
            HomeCFragment my = await(HomeCFragment.class, null);
            my.find(R.id.home_c_beas).performClick();
            BeauticiansFragment beauticians = await(BeauticiansFragment.class, null);
            // All four pages must show their retry view while the relay answers 503.
            for (BaseFragment page : new BaseFragment[]{dashboard, tools, my, beauticians})
                assertTrue(page.getClass().getSimpleName(), Host.waitFor(() -> reload(page) != null));
            // The studio's background opens nothing while there is no data.
            my.find(R.id.home_c_bg).performClick();
            // From here the relay passes requests on, so each retry can succeed.
            up[0] = true;
            reload(beauticians).performClick();
            await(BeauticiansFragment.class, "Amy Chen");
            main.onBackPressed();
            reload(my).performClick();
            await(HomeCFragment.class, "Invite friends");
            tab(home, 1);
            reload(tools).performClick();
            RecyclerView grid = tools.find(R.id.orders_index_list);
            assertTrue(Host.waitFor(() -> grid.getAdapter().getItemCount() == 8));
            // Retry must also hide the status view and give the grid room, not only fill its
            // adapter.
            assertTrue(Host.waitFor(() -> contentShows(tools, R.id.orders_index_list)));
            tab(home, 0);
            reload(dashboard).performClick();
            await(HomeAFragment.class, "Amy Chen");
            assertTrue(Host.waitFor(() -> contentShows(dashboard, R.id.home_a_refresher)));

            // A level 1 studio's tab 0: the platform services.
            Host.signIn("13800000002");
            // Sets and snapshots studio 102 at level 1, so the next Main starts on the home screen
            // with platform services on tab 0.
            App.getOwnerInfo().setStudioId("102").setStudioName("Lily Nail Bar").setShopLevel(1).snapshot();
            System.setProperty("xmsj.api.url", relayUrl);
            // The relay fails again so the level 1 page first shows its retry view.
            up[0] = false;
            main = Robolectric.buildActivity(Main.class).setup().get();
            PlatformServicesFragment services = await(PlatformServicesFragment.class, null);
            assertTrue(Host.waitFor(() -> reload(services) != null));
            up[0] = true;
            reload(services).performClick();
            await(PlatformServicesFragment.class, "Spring campaign");
            assertTrue(Host.waitFor(() -> contentShows(services, R.id.platform_services_list)));
        } finally {
            System.setProperty("xmsj.api.url", url);
            relay.stop(0);
        }
    }

    /** Passes requests on to the server while up[0]; answers 503 while it is down. */
    private static HttpServer relay(String target, boolean[] up) throws IOException {
        // Port 0 takes any free port on the loopback address; backlog 0 leaves the queue length to
        // the system.
        HttpServer relay = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // One context at "/" catches every path the app requests.
        relay.createContext("/", ex -> {
            // The body is read before the up check, so the request stream is drained even when the
            // reply is 503.
            byte[] body = ex.getRequestBody().readAllBytes();
            if (!up[0]) {
                // Length -1 sends the 503 with no response body.
                ex.sendResponseHeaders(503, -1);
                ex.close();
                return;
            }
            // The target ends in "/" and the request URI starts with one, so substring(1) keeps a
            // single slash; the query string is kept.
            HttpURLConnection call = (HttpURLConnection) new URL(target + ex.getRequestURI().toString().substring(1)).openConnection();
            call.setRequestMethod(ex.getRequestMethod());
            call.setRequestProperty("Content-Type", ex.getRequestHeaders().getFirst("Content-Type"));
            call.setDoOutput(true);
            call.getOutputStream().write(body);
            byte[] reply = call.getInputStream().readAllBytes();
            // The target's content type, status code and exact body length are copied into the
            // reply.
            ex.getResponseHeaders().set("Content-Type", call.getContentType());
            ex.sendResponseHeaders(call.getResponseCode(), reply.length);
            ex.getResponseBody().write(reply);
            ex.close();
        });
        relay.start();
        return relay;
    }

    /** The page's retry view when its status view shows it, or null. */
    private static View reload(BaseFragment page) {
        View reload = page.getView().findViewById(R.id.reload);
        // Both the retry view and the status view's root must be visible; a retry view left inside
        // a hidden status view does not count.
        return reload != null && reload.getVisibility() == View.VISIBLE
                && page.statusView.getRootView().getVisibility() == View.VISIBLE ? reload : null;
    }

    /** The page's status view is hidden and the content view takes room on the page. */
    private static boolean contentShows(BaseFragment page, int contentId) {
        // Height above 0 means the content view has been laid out with room on the page.
        return page.statusView.getRootView().getVisibility() != View.VISIBLE && page.find(contentId).getHeight() > 0;
    }

    private OverlayFragment overlay() {
        // Waits until an overlay exists and has created its view, so callers can read its texts at
        // once.
        assertTrue(Host.waitFor(() -> lastOverlay() != null && lastOverlay().getView() != null));
        return lastOverlay();
    }

    private OverlayFragment lastOverlay() {
        // Scans every fragment the manager holds and keeps the last OverlayFragment, which is
        // taken as the newest one; null when none is attached.
        OverlayFragment last = null;
        for (Fragment f : main.getFragmentManager().getFragments())
            if (f instanceof OverlayFragment)
                last = (OverlayFragment) f;
        return last;
    }
}
