/*
 * Drives the library's custom views and EditText helpers inside a Robolectric activity. Views are
 * built from attribute sets, then measured, laid out and drawn into bitmaps, or fed clicks and
 * touch events. The tests check checked state, adapter rows, pixels, loop counts, ratings and
 * drawable taps. ShadowGifMovie stands in for Movie: it gives the GIF view a duration taken from
 * the file's frame delays and records where the view draws. The helpers draw, touch, field and
 * clearShown are shared between tests, and NATIVE graphics mode is asked for only where pixel
 * colours are read.
 */
package com.galriria.base;

import android.app.Activity;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.text.method.PasswordTransformationMethod;
import android.view.*;
import android.widget.*;

import com.galriria.base.helper.DrawableUtils;
import com.galriria.base.helper.EditTextUtils;
import com.galriria.base.view.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.AttributeSetBuilder;
import org.robolectric.annotation.*;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.time.Duration;
import java.util.*;

import javax.imageio.*;
import javax.imageio.metadata.IIOMetadataNode;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ViewsTest.ShadowGifMovie.class)
public class ViewsTest {

    /** The host decodes no Movie: this one reads the GIF's frame delays with javax.imageio. */
    @Implements(Movie.class)
    public static class ShadowGifMovie {
        /**
         * Total length in milliseconds, summed per Movie instance. decodeStream reaches it through
         * Shadow.extract on the Movie it creates.
         */
        private int duration;

        @Implementation
        protected static Movie decodeStream(InputStream in) throws Exception {
            // Takes the first GIF reader that ImageIO offers and reads the resource stream through
            // it.
            ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
            reader.setInput(ImageIO.createImageInputStream(in));
            // Builds the Movie through its long constructor so that no native decoding runs; its
            // shadow then carries the state.
            Movie movie = ReflectionHelpers.callConstructor(Movie.class, ReflectionHelpers.ClassParameter.from(long.class, 1L));
            // GIF delayTime counts hundredths of a second, hence the factor of 10. The two frames
            // of 25 in the library's loading GIF give 2 × 250 = 500 ms.
            for (int i = 0; i < reader.getNumImages(true); i++)
                ((ShadowGifMovie) Shadow.extract(movie)).duration += 10 * Integer.parseInt(((IIOMetadataNode) ((IIOMetadataNode) reader
                        .getImageMetadata(i).getAsTree("javax_imageio_gif_image_1.0")).getElementsByTagName("GraphicControlExtension")
                        .item(0)).getAttribute("delayTime"));
            return movie;
        }

        /**
         * A fixed 8 × 8 size keeps the scaling in gifViewPlaysItsResourceAndLoops predictable.
         */
        @Implementation protected int width() { return 8; }
        @Implementation protected int height() { return 8; }
        @Implementation protected int duration() { return duration; }

        /**
         * The x passed to the last draw call, in the movie's own units before any canvas scaling.
         */
        private float drawnX;

        @Implementation protected void draw(Canvas canvas, float x, float y) { drawnX = x; }
    }

    /**
     * JUnit makes a new test instance for each test, so every test gets a fresh, fully set up
     * activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private static AttributeSetBuilder attrs(int attr, String value) {
        return Robolectric.buildAttributeSet().addAttribute(attr, value);
    }

    /**
     * EXACTLY specs force the view to the given size whatever its layout params say. Layout at the
     * origin then renders the whole view into an ARGB bitmap of that size.
     */
    private static Bitmap draw(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * The summed red, green and blue difference must stay under 8, which allows for antialiasing;
     * alpha is not compared. A failure message shows the pixel in hex.
     */
    private static void assertNear(int rgb, int pixel) {
        assertTrue(Integer.toHexString(pixel), Math.abs(Color.red(pixel) - Color.red(rgb))
                + Math.abs(Color.green(pixel) - Color.green(rgb)) + Math.abs(Color.blue(pixel) - Color.blue(rgb)) < 8);
    }

    /** Touches the view at x, the view sitting 100 px from the screen's left edge. */
    private static void touch(View view, float x, int... actions) {
        for (int action : actions) {
            // The event is built at screen x + 100 and then offset by −100. The view-local x
            // becomes x again, while the raw x stays at x + 100, as for a view sitting that far
            // from the left edge.
            MotionEvent event = MotionEvent.obtain(0, 0, action, x + 100, 1, 0);
            event.offsetLocation(-100, 0);
            view.dispatchTouchEvent(event);
        }
    }

    @Test
    public void checkAndSwitchViewsToggleOnClick() {
        CheckView check = new CheckView(activity, attrs(R.attr.checked, "true").build());
        List<Boolean> seen = new ArrayList<>();
        // The listener sees the state after the toggle. Starting from checked="true", two clicks
        // report false, then true.
        check.setOnClickListener(v -> seen.add(((CheckView) v).isChecked()));
        check.performClick();
        check.performClick();
        assertEquals(Arrays.asList(false, true), seen);
        IconSwitchView toggle = new IconSwitchView(activity);
        toggle.performClick();
        assertTrue(toggle.isChecked());
        // ViewUtil.toggle flips between VISIBLE and GONE and returns the view it was given.
        assertEquals(View.GONE, com.galriria.base.helper.ViewUtil.toggle(toggle).getVisibility());
        assertEquals(View.VISIBLE, com.galriria.base.helper.ViewUtil.toggle(toggle).getVisibility());
    }

    @Test
    public void adaptersMapRowsAfterInsertsAndKeepTheirCountOnRemove() {
        // A factory that returns null is enough here, because no view holder is ever created.
        RecyclerView.ViewHolderFactory none = (parent, type) -> null;
        RecyclerView.InsertAdapter insert = new RecyclerView.InsertAdapter(Arrays.asList("a", "b", "c", "d", "e", "f"), none);
        // Rows: a b [2] c d e [6] f, whatever the order of the inserts, and after a replacement.
        insert.insert(5, none).insert(2, none).insert(2, none);
        assertEquals(8, insert.getItemCount());
        // An inserted row's view type is its row number, and item rows report −1.
        assertEquals(Arrays.asList(-1, 2, -1, 6), Arrays.asList(insert.getItemViewType(1),
                insert.getItemViewType(2), insert.getItemViewType(5), insert.getItemViewType(6)));

        // Items on even rows, dividers between: removing an item takes two rows, a divider none.
        RecyclerView.DividerAdapter divider = new RecyclerView.DividerAdapter(
                new ArrayList<>(Arrays.asList("a", "b", "c")), none, none);
        // An array gives the anonymous observer a count it can change.
        int[] rows = {divider.getItemCount()};
        divider.registerAdapterDataObserver(new android.support.v7.widget.RecyclerView.AdapterDataObserver() {
            @Override public void onChanged() { rows[0] = divider.getItemCount(); }
            // onChanged takes the full count again, while a range removal subtracts, so rows[0]
            // shows which notification the adapter sent.
            @Override public void onItemRangeRemoved(int start, int count) { rows[0] -= count; }
        });
        divider.removeItem(1);
        // Three items make 5 rows: a, divider, b, divider, c. Row 1 is a divider, so removing it
        // takes no rows and the count stays 5.
        assertEquals(5, rows[0]);
        divider.removeItem(2);
        assertEquals(3, divider.getItemCount());
        // Row 2 holds the item b; removing it takes the item and a divider, 5 − 2 = 3.
        assertEquals(3, rows[0]);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void circleImageViewDrawsRoundWithItsBorder() {
        // A 4 px blue border around a plain red image.
        CircleImageView circle = new CircleImageView(activity,
                attrs(R.attr.border_width, "4px").addAttribute(R.attr.border_color, "#0000FF").build());
        Bitmap red = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        circle.setImageDrawable(new BitmapDrawable(activity.getResources(), red));
        Bitmap drawn = draw(circle, 40, 40);
        // The centre shows the image, a point 6 px below the top shows the border, and the corner
        // outside the circle stays transparent.
        assertEquals(Arrays.asList(Color.RED, Color.BLUE, Color.TRANSPARENT),
                Arrays.asList(drawn.getPixel(20, 20), drawn.getPixel(20, 6), drawn.getPixel(1, 1)));
    }

    @Test
    public void gifViewPlaysItsResourceAndLoops() {
        // The library's own layout sets app:src="@raw/xlxl_loading" (2 frames of 250 ms).
        GifView gif = LayoutInflater.from(activity).inflate(R.layout.xlxl__loading, null).findViewById(R.id.loading);
        Canvas canvas = new Canvas(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        // Eight draws, 300 ms apart, move the clock 2400 ms. Against a 500 ms movie that makes at
        // least 4 loops.
        for (int i = 0; i < 8; i++) {
            gif.draw(canvas);
            ShadowSystemClock.advanceBy(Duration.ofMillis(300));
        }
        assertTrue(gif.getLoopCount() >= 4);
        int loops = gif.getLoopCount();
        // After pause, 2 s of clock and another draw must leave the loop count unchanged.
        gif.pause();
        ShadowSystemClock.advanceBy(Duration.ofMillis(2000));
        gif.draw(canvas);
        assertEquals(loops, gif.getLoopCount());
        // At 40 x 24 the 8 px movie is drawn 3 times its size, centred: 8 px in on the screen.
        draw(gif, 40, 24);
        // At 40 × 24 the scale is min(40 / 8, 24 / 8) = 3, so the movie is 24 px wide and centred
        // at (40 − 24) / 2 = 8. drawnX is in movie units, so 3 × drawnX must come to 8.
        assertEquals(8, 3 * ((ShadowGifMovie) Shadow.extract(gif.getMovie())).drawnX, 0.01);
    }

    @Test
    public void keyValueViewShowsItsAttributes() {
        KeyValueView row = new KeyValueView(activity, attrs(R.attr.key, "Phone")
                .addAttribute(R.attr.value, "138").addAttribute(R.attr.valueColor, "#FF0000").build());
        assertEquals("Phone 138", row.getKey() + " " + row.getValue());
        // The value is the view's second child and takes its colour from valueColor.
        assertEquals(Color.RED, ((TextView) row.getChildAt(1)).getCurrentTextColor());
    }

    @Test
    public void paTextViewTakesFirstAndLastStates() {
        LinearLayout list = new LinearLayout(activity);
        String states = "";
        for (int i = 0; i < 3; i++)
            list.addView(new PaTextView(activity));
        for (int i = 0; i < 3; i++) {
            // refreshDrawableState recomputes the states after the views are added; only then can
            // first and last reflect their positions.
            list.getChildAt(i).refreshDrawableState();
            for (int state : list.getChildAt(i).getDrawableState())
                states += state == android.R.attr.state_first ? "first" + i : state == android.R.attr.state_last ? "last" + i : "";
        }
        // Only the first child carries state_first and only the last carries state_last; the
        // middle one has neither.
        assertEquals("first0last2", states);
    }

    /**
     * One character per star child: '*' if selected, '.' if not.
     */
    private static String stars(RateView rate) {
        String stars = "";
        for (int i = 0; i < rate.getChildCount(); i++)
            stars += rate.getChildAt(i).isSelected() ? '*' : '.';
        return stars;
    }

    @Test
    public void rateViewSetsAndReportsByTapAndTouch() {
        // ratable="true" enables input. The view is set as the content view so that it sits in a
        // window while touches are sent.
        RateView rate = new RateView(activity, attrs(R.attr.ratable, "true").build());
        activity.setContentView(rate);
        List<Integer> reported = new ArrayList<>();
        rate.setOnRateChangeListener(reported::add);
        // A click on the third star sets the value to 3 and selects the first three stars.
        rate.getChildAt(2).performClick();
        assertEquals("***..", stars(rate));
        // Star 5 is previewed while pressed and kept when the finger lifts.
        touch(rate.getChildAt(4), 1, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE);
        // While the finger is down, the stars show the preview of 5, but the value is still 3.
        assertEquals("***** 3", stars(rate) + " " + rate.getValue());
        touch(rate.getChildAt(4), 1, MotionEvent.ACTION_UP);
        // Runs pending main-looper work so that the listener's calls are in before they are read.
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList(3, 5), reported);
        // A touch that a scrolling parent cancels drops its preview.
        touch(rate.getChildAt(0), 1, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_CANCEL);
        // After the cancel, the stars go back to the stored value of 5, and the value itself does
        // not change.
        assertEquals("***** 5", stars(rate) + " " + rate.getValue());
    }

    @Test
    public void rateViewKeepsItsValueWithinBounds() {
        // rate_max="4" gives four stars, so values are clamped to 0..4: 9 becomes 4, and −2
        // becomes 0 with no star selected.
        RateView rate = new RateView(activity, attrs(R.attr.rate_max, "4").build());
        rate.setValue(9);
        assertEquals(4, rate.getValue());
        rate.setValue(-2);
        assertEquals("0 ....", rate.getValue() + " " + stars(rate));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void timelineViewDrawsItsLineAndDots() {
        TimelineView timeline = new TimelineView(activity);
        for (int i = 0; i < 3; i++)
            timeline.addView(new View(activity), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
        // Three rows of 100 px each, drawn at 200 × 300, so the rows' centres are at y = 50, 150
        // and 250.
        Bitmap drawn = draw(timeline, 200, 300);
        // The rail is at x = 33 (left padding 65), dots at the rows' centres.
        assertNear(0xFF8ABD, drawn.getPixel(33, 50));
        assertNear(0xEEEEEE, drawn.getPixel(33, 100));
        assertNear(0xEEEEEE, drawn.getPixel(40, 250));
        // Left of the rail nothing is drawn.
        assertEquals(Color.TRANSPARENT, drawn.getPixel(10, 100));
    }

    /**
     * Attached as content and laid out at 300 × 80, so touch positions map onto a real width and
     * the right drawable sits near x = 300.
     */
    private EditText field(String text) {
        EditText field = new EditText(activity);
        activity.setContentView(field);
        field.setText(text);
        field.layout(0, 0, 300, 80);
        return field;
    }

    /**
     * The clear button is the right compound drawable, so its presence is read from there.
     */
    private static boolean clearShown(EditText field) {
        return DrawableUtils.getCompoundDrawable(field, DrawableUtils.RIGHT) != null;
    }

    @Test
    public void clearButtonShowsOnlyWithTextAndClearsOnTap() {
        EditText field = field("kept");
        EditTextUtils.setupClearButton(field);
        // Hidden at the start even with text; the next change shows it.
        assertFalse(clearShown(field));
        field.append("!");
        assertTrue(clearShown(field));
        // A tap at x = 20 misses the button and leaves the text alone.
        touch(field, 20, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
        assertEquals("kept!", field.getText().toString());
        // A tap at x = 295 hits the right drawable: it clears the text, and with no text the
        // button hides.
        touch(field, 295, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
        assertEquals("", field.getText().toString());
        assertFalse(clearShown(field));
    }

    @Test
    public void passwordVisibilityAndDrawableTaps() {
        EditText field = field("");
        // false installs PasswordTransformationMethod, and true removes it.
        EditTextUtils.setPasswordVisible(field, false);
        assertTrue(field.getTransformationMethod() instanceof PasswordTransformationMethod);
        EditTextUtils.setPasswordVisible(field, true);
        assertFalse(field.getTransformationMethod() instanceof PasswordTransformationMethod);

        List<String> taps = new ArrayList<>();
        DrawableUtils.setCompoundDrawable(field, DrawableUtils.LEFT, R.drawable.xlxl_edit_clear);
        DrawableUtils.setLeftDrawableClickListener(field, v -> taps.add("left"));
        for (int x : new int[]{5, 200})
            touch(field, x, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
        DrawableUtils.setCompoundDrawable(field, DrawableUtils.RIGHT, R.drawable.xlxl_edit_clear);
        DrawableUtils.setRightDrawableClickListener(field, v -> taps.add("right"));
        // Once the right listener is set, the tap at 5 no longer reports "left". Only the tap at
        // 295 reports, so only the latest drawable listener is active.
        for (int x : new int[]{5, 200, 295})
            touch(field, x, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
        assertEquals(Arrays.asList("left", "right"), taps);
    }
}
