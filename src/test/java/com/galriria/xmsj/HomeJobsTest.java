package com.galriria.xmsj;

import android.app.Fragment;
import android.support.design.widget.TabLayout;
import android.view.View;

import com.galriria.base.ui.BaseFragment;
import com.galriria.base.view.RecyclerView;
import com.galriria.xmsj.controller.BeauticiansFragment;
import com.galriria.xmsj.controller.BrowserFragment;
import com.galriria.xmsj.controller.HomeAFragment;
import com.galriria.xmsj.controller.HomeBFragment;
import com.galriria.xmsj.controller.HomeFragment;
import com.galriria.xmsj.controller.HomeFragment2;
import com.galriria.xmsj.controller.Main;
import com.galriria.xmsj.controller.NoticesFragment;
import com.galriria.xmsj.controller.OrdersFragment;
import com.galriria.xmsj.controller.PlatformServicesFragment;
import com.galriria.xmsj.controller.PlatformServicesFragment2;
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
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    private Main main;

    /** Signs the phone in and starts Main, as the app starts for a signed-in owner. */
    private void start(String phone) throws IOException {
        Host.signIn(phone);
        main = Robolectric.buildActivity(Main.class).setup().get();
    }

    private Fragment top() {
        return (Fragment) main.navigator.getCurrent();
    }

    /** Waits until a page of the class is on top and the text shows in it. */
    @SuppressWarnings("unchecked")
    private <T extends BaseFragment> T await(Class<T> page, String text) {
        assertTrue("no " + page.getSimpleName() + " showing " + text, Host.waitFor(() -> page.isInstance(top())
                && top().getView() != null && (text == null || Host.texts(top().getView()).contains(text))));
        return (T) top();
    }

    private static void tab(BaseFragment home, int index) {
        TabLayout tabs = home.find(R.id.home_tab);
        ((View) tabs.getTabAt(index).getCustomView().getParent()).performClick();
    }

    private static void row(BaseFragment page, int listId, int position) {
        RecyclerView list = page.find(listId);
        Host.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Jumps to the last row and starts a scroll there, as a fling at the list's end does. */
    private static void scrollToEnd(RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        Host.idle(100);
        list.smoothScrollBy(0, 10);
    }

    private static String toast() {
        return ((android.widget.TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    private static boolean shows(BaseFragment page, String text) {
        return Host.texts(page.getView()).contains(text);
    }

    @Test
    public void homeTabsAndDoubleBack() throws Exception {
        start("13800000001");
        HomeAFragment dashboard = await(HomeAFragment.class, "Rose Beauty Studio");
        HomeFragment home = (HomeFragment) main.getFragmentManager().findFragmentById(main.getContentResId());
        tab(home, 1);
        await(HomeBFragment.class, null);
        tab(home, 2);
        await(HomeFragment2.class, null);
        tab(home, 0);
        assertTrue(await(HomeAFragment.class, null) == dashboard);
        assertFalse(dashboard.isHidden());
        assertTrue(home.isVisible());

        main.onBackPressed();
        assertEquals(main.getString(R.string.press_back_again_to_exit), toast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void dashboardShowsTotalsAndOpensNoticesAndOrders() throws Exception {
        start("13800000001");
        HomeAFragment dashboard = await(HomeAFragment.class, "Amy Chen");
        List<String> texts = Host.texts(dashboard.getView());
        assertTrue(texts.toString(), texts.contains("Spring campaign"));
        dashboard.find(R.id.home_a_announcement_p).performClick();
        await(NoticesFragment.class, "Spring campaign");
        main.onBackPressed();
        await(HomeAFragment.class, null);
        // Amy Chen's undone count opens her orders of status 1 and 2.
        View amy = ((android.view.ViewGroup) dashboard.find(R.id.home_a_bea_overview)).getChildAt(1);
        amy.findViewById(R.id.home_a_bea_undone).performClick();
        OrdersFragment orders = await(OrdersFragment.class, "Grace");
        assertTrue(shows(orders, "Helen"));
        assertFalse(shows(orders, "Iris"));
    }

    @Test
    public void ordersPageToTheEndAndOpenDetail() throws Exception {
        start("13800000001");
        await(HomeAFragment.class, "Amy Chen").find(R.id.home_a_orders_all).performClick();
        OrdersFragment orders = await(OrdersFragment.class, "Grace");
        RecyclerView list = orders.find(R.id.orders_index_list);
        assertEquals(5, list.getAdapter().getItemCount());
        scrollToEnd(list);
        assertTrue(Host.waitFor(() -> list.getAdapter().getItemCount() == 7));
        scrollToEnd(list);
        Host.idle(300);
        assertEquals(7, list.getAdapter().getItemCount());
        row(orders, R.id.orders_index_list, 0);
        assertTrue(await(BrowserFragment.class, null).getUrl().contains("order"));
    }
}
