/*
 * Robolectric tests for the dialog, overlay, loading-state and action-bar helpers, run against a
 * plain Activity that is built and set up. Each test drives a widget through its builder, lets
 * fragment transactions and dialogs settle with Host.idle, then checks the visible texts, the
 * listener calls gathered in events, and whether the fragment is still added. The class installs
 * ViewsTest's gif movie shadow for every test.
 */
package com.galriria.base;

import android.app.*;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.*;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galriria.base.helper.ActionBarBuilder;
import com.galriria.base.helper.LoadingStateHelper;
import com.galriria.base.view.GifView;
import com.galriria.base.view.LightDialogFragment;
import com.galriria.base.view.OverlayFragment;
import com.galriria.xmsj.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.*;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ViewsTest.ShadowGifMovie.class)
public class DialogsTest {

    /** A caller's page: a fragment whose view is an empty frame. */
    public static class Page extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
            return new FrameLayout(inflater.getContext());
        }
    }

    /**
     * JUnit makes a new test instance per test, so every test gets its own activity, manager and
     * empty events list.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final FragmentManager fm = activity.getFragmentManager();
    private final List<Object> events = new ArrayList<>();

    /**
     * Clicks the first touchable TextView whose text equals the given string exactly, then idles.
     * If none matches, the error lists every text under root.
     */
    private static void click(View root, String text) {
        for (View v : root.getTouchables())
            if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
                v.performClick();
                Host.idle(50);
                return;
            }
        throw new AssertionError(text + " not in " + Host.texts(root));
    }

    @Test
    public void lightDialogShowsItsLayoutAndCallsItsListeners() {
        // The created listener records whether the content layout has a reload view. Cancel and
        // dismiss each add a marker, so their order can be checked.
        LightDialogFragment dialog = LightDialogFragment.newInstance(fm)
                .setContentLayout(R.layout.xlxl__loading_android)
                .setCreatedListener(f -> events.add(f.findViewById(R.id.reload) != null))
                .setCancelListener(() -> events.add("cancel"))
                .setDismissListener(() -> events.add("dismiss"))
                .showDialog();
        Host.idle(50);
        assertTrue(dialog.getDialog().isShowing());
        dialog.dismissDialog();
        Host.idle(50);
        // Order is checked: created (true), then cancel, then dismiss. dismissDialog fires the
        // cancel listener as well as the dismiss listener.
        assertEquals(Arrays.asList(true, "cancel", "dismiss"), events);
        assertFalse(dialog.isAdded());
    }

    @Test
    public void lightDialogBuilderWithButtonsOnTheBackStack() {
        // enableBackStack puts the dialog's transaction on the back stack: the count is 1 while it
        // shows and 0 once a button closes it.
        LightDialogFragment dialog = LightDialogFragment.newInstance(fm).enableBackStack()
                .setBuilderConfigurer(b -> b.setMessageText("Delete?").setDefaultPositive()
                        .setNegativeListener((d, which) -> events.add(which)))
                .showDialog();
        Host.idle(50);
        AlertDialog alert = (AlertDialog) dialog.getDialog();
        assertEquals(1, fm.getBackStackEntryCount());
        assertEquals("Delete?", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        // The negative listener gets the which code, so events should hold BUTTON_NEGATIVE alone.
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.idle(50);
        assertEquals(Arrays.asList(DialogInterface.BUTTON_NEGATIVE), events);
        assertFalse(alert.isShowing());
        assertEquals(0, fm.getBackStackEntryCount());
    }

    @Test
    public void overlayAlertShowsTextsAndRunsItsActions() {
        OverlayFragment alert = OverlayFragment.newAlertWithTitleAndMessage("Sign out", "Are you sure?")
                .setPositiveText("Yes").setPositiveListener(() -> events.add("yes"))
                .setNegativeListener(() -> events.add("no"))
                .setDismissListener(() -> events.add("dismissed"))
                .attachTo(fm);
        Host.idle(50);
        // Texts come in layout order: title, message, positive text, then the negative button's
        // default text OK.
        assertEquals(Arrays.asList("Sign out", "Are you sure?", "Yes", "OK"), Host.texts(alert.getView()));
        click(alert.getView(), "Yes");
        // The positive action runs before the dismiss listener, and the negative one never runs.
        assertEquals(Arrays.asList("yes", "dismissed"), events);
        assertFalse(alert.isAdded());
    }

    @Test
    public void overlayShowsItsLayoutAgainWhenTheActivityIsRecreated() {
        // A separate controller is needed because recreate works on an ActivityController, not on
        // the shared activity.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        OverlayFragment.newInstance(R.layout.xlxl__loading_android).attachWithTag(controller.get().getFragmentManager(), "overlay");
        Host.idle(50);
        // recreate tears the activity down and rebuilds it. The overlay is found again by its tag
        // and its layout is inflated again.
        controller.recreate();
        Fragment restored = controller.get().getFragmentManager().findFragmentByTag("overlay");
        assertNotNull(restored.getView().findViewById(R.id.reload));
    }

    @Test
    public void overlaySheetPassesTheItemIndex() {
        // events::add receives the chosen index.
        OverlayFragment sheet = OverlayFragment.newSheet(Arrays.asList("Camera", "Album"), events::add)
                .setTitle("Pick a photo").attachTo(fm);
        Host.idle(50);
        assertEquals(Arrays.asList("Pick a photo", "Camera", "Album", "Cancel"), Host.texts(sheet.getView()));
        click(sheet.getView(), "Album");
        // Album is index 1, counting items from 0. Neither the title nor the appended Cancel row
        // counts.
        assertEquals(Arrays.asList(1), events);
        assertFalse(sheet.isAdded());
    }

    @Test
    public void loadingStatesShowHideAndReload() {
        FrameLayout parent = new FrameLayout(activity);
        // isShown needs the view attached to a window, so the frame becomes the activity's content
        // first.
        activity.setContentView(parent);
        // The plain Android variant: shown, switched to error and back, hidden, then released.
        LoadingStateHelper android = LoadingStateHelper.createAndroid(parent).show();
        showErrorAndReload(android);
        android.hide();
        assertFalse(android.getRootView().isShown());
        android.release();
        // release takes the loading root out of the parent, leaving no children.
        assertEquals(0, parent.getChildCount());

        LoadingStateHelper gif = LoadingStateHelper.createGif(parent).show();
        GifView gifView = gif.getRootView().findViewById(R.id.loading);
        // While shown, the gif view has a movie and is not paused.
        assertTrue(gifView.isShown() && gifView.getMovie() != null && !gifView.isPaused());
        // showError also accepts a null reload action. hide then drops the movie.
        gif.showError(null).hide();
        assertNull(gifView.getMovie());
        assertFalse(gif.getRootView().isShown());

        // setTip runs before show, and the tip view is visible once shown.
        LoadingStateHelper web = LoadingStateHelper.createWeb(parent).setTip("Opening the page").show();
        assertTrue(web.getRootView().findViewById(R.id.loading_web_tip).isShown());
    }

    @Test
    public void dialogLoadingShowsErrorReloadsAndHides() {
        // The dialog variant lives in a fragment, so the looper must idle before its views exist.
        LoadingStateHelper loading = LoadingStateHelper.createDialog(fm).show();
        Host.idle(50);
        showErrorAndReload(loading);
        loading.hide();
        Host.idle(50);
        assertFalse(loading.getRootView().isShown());
    }

    /**
     * Expects events to be empty on entry, so each test can call it only once.
     */
    private void showErrorAndReload(LoadingStateHelper loading) {
        View root = loading.getRootView();
        assertTrue(root.findViewById(R.id.loading).isShown());
        loading.showError(() -> events.add("reload"));
        // An error replaces the loading view.
        assertFalse(root.findViewById(R.id.loading).isShown());
        root.findViewById(R.id.reload).performClick();
        assertEquals(Arrays.asList("reload"), events);
        // Clicking reload runs the action once and brings the loading view back.
        assertTrue(root.findViewById(R.id.loading).isShown());
    }

    @Test
    public void actionBarTakesItsThreeStyles() {
        Page page = new Page();
        // commitNow makes the page's view exist before the builders look for bars in it.
        fm.beginTransaction().add(android.R.id.content, page).commitNow();
        // A page without a bar: the existing bar's views stay null.
        assertNull(ActionBarBuilder.createExisting(page).getTitleView());
        // The overlay bar goes into the page's view, with the up text placed before the title.
        ActionBarBuilder bar = ActionBarBuilder.createOverlay(page).setTitleText("Orders").setUpText("Back")
                .setUpClickListener(v -> events.add("up"));
        assertEquals(Arrays.asList("Back", "Orders"), Host.texts(page.getView()));
        bar.getUpView().performClick();
        assertEquals(Arrays.asList("up"), events);

        TextView title = (TextView) bar.getTitleView();
        bar.setStyle(ActionBarBuilder.OverlayActionBar.ActionBarMode.MODE_DEFAULT);
        // The default style pairs dark text with a light grey background.
        assertEquals(Color.parseColor("#333333"), title.getCurrentTextColor());
        assertEquals(Color.parseColor("#F8F8F8"), background(bar));
        bar.setStyle(ActionBarBuilder.OverlayActionBar.ActionBarMode.MODE_TRANSPARENT);
        assertEquals(Color.WHITE, title.getCurrentTextColor());
        // The transparent style turns the text white and the background alpha to 0.
        assertEquals(0, bar.getRoot().getBackground().getAlpha());
        bar.setStyle(ActionBarBuilder.OverlayActionBar.ActionBarMode.MODE_LIGHT);
        assertEquals(activity.getColor(R.color.xlxl_xmdj), background(bar));
        // The light style uses the brand colour and sets the alpha back to 255.
        assertEquals(255, bar.getRoot().getBackground().getAlpha());
    }

    private static int background(ActionBarBuilder bar) {
        // Casts to GradientDrawable, so it works only while the bar's background is one.
        return ((GradientDrawable) bar.getRoot().getBackground()).getColor().getDefaultColor();
    }
}
