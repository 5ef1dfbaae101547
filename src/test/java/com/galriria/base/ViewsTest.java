package com.galriria.base;

import android.app.Activity;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.*;
import android.widget.*;

import com.galriria.base.helper.DrawableUtils;
import com.galriria.base.helper.EditTextUtils;
import com.galriria.base.view.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.AttributeSetBuilder;
import org.robolectric.annotation.*;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.time.Duration;
import java.util.*;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ViewsTest.ShadowGifMovie.class)
public class ViewsTest {

    /** The host decodes no Movie: this reads the GIF's size and frame delays with javax.imageio. */
    @Implements(Movie.class)
    public static class ShadowGifMovie {
        private int width, height, duration;

        @Implementation
        protected static Movie decodeStream(InputStream in) throws Exception {
            ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
            reader.setInput(ImageIO.createImageInputStream(in));
            Movie movie = ReflectionHelpers.callConstructor(Movie.class, ReflectionHelpers.ClassParameter.from(long.class, 1L));
            ShadowGifMovie shadow = Shadow.extract(movie);
            shadow.width = reader.getWidth(0);
            shadow.height = reader.getHeight(0);
            for (int i = 0; i < reader.getNumImages(true); i++) {
                IIOMetadataNode root = (IIOMetadataNode) reader.getImageMetadata(i).getAsTree("javax_imageio_gif_image_1.0");
                shadow.duration += 10 * Integer.parseInt(((IIOMetadataNode) root
                        .getElementsByTagName("GraphicControlExtension").item(0)).getAttribute("delayTime"));
            }
            return movie;
        }

        @Implementation protected int width() { return width; }
        @Implementation protected int height() { return height; }
        @Implementation protected int duration() { return duration; }
        @Implementation protected boolean setTime(int time) { return true; }
    }

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static AttributeSet attrs(Object... pairs) {
        AttributeSetBuilder builder = Robolectric.buildAttributeSet();
        for (int i = 0; i < pairs.length; i += 2)
            builder.addAttribute((Integer) pairs[i], (String) pairs[i + 1]);
        return builder.build();
    }

    private static Bitmap draw(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static void assertNear(int rgb, int pixel) {
        assertTrue(Integer.toHexString(pixel), Math.abs(Color.red(pixel) - Color.red(rgb))
                + Math.abs(Color.green(pixel) - Color.green(rgb)) + Math.abs(Color.blue(pixel) - Color.blue(rgb)) < 8);
    }

    private static void tap(View view, float x) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 1, 0));
    }

    @Test
    public void checkAndSwitchViewsToggleOnClick() {
        CheckView check = new CheckView(activity, attrs(R.attr.checked, "true"));
        List<Boolean> seen = new ArrayList<>();
        check.setOnClickListener(v -> seen.add(((CheckView) v).isChecked()));
        check.performClick();
        check.performClick();
        assertEquals(Arrays.asList(false, true), seen);

        IconSwitchView toggle = new IconSwitchView(activity, attrs(R.attr.checked, "false"));
        toggle.performClick();
        assertTrue(toggle.isChecked());
        assertNotNull(toggle.getCompoundDrawables()[2]);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void circleImageViewDrawsRoundWithItsBorder() {
        CircleImageView circle = new CircleImageView(activity, attrs(R.attr.border_width, "4px", R.attr.border_color, "#0000FF"));
        Bitmap red = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        circle.setImageDrawable(new BitmapDrawable(activity.getResources(), red));
        Bitmap drawn = draw(circle, 40, 40);
        assertEquals(Color.RED, drawn.getPixel(20, 20));
        assertEquals(Color.BLUE, drawn.getPixel(20, 6));
        assertEquals(Color.TRANSPARENT, drawn.getPixel(1, 1));
    }

    @Test
    public void gifViewPlaysItsResourceAndLoops() {
        // The library's own layout sets app:src="@raw/xlxl_loading".
        View layout = LayoutInflater.from(activity).inflate(R.layout.xlxl__loading, null);
        activity.setContentView(layout);
        GifView gif = layout.findViewById(R.id.loading);
        assertEquals(500, gif.getMovie().duration());
        int[] loops = {0};
        gif.setOnLoopListener(view -> loops[0]++);
        Bitmap frame = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 8; i++) {
            gif.draw(new Canvas(frame));
            ShadowSystemClock.advanceBy(Duration.ofMillis(300));
        }
        assertTrue(loops[0] >= 4);
        assertEquals(loops[0], gif.getLoop());
        gif.pause();
        ShadowSystemClock.advanceBy(Duration.ofMillis(2000));
        gif.draw(new Canvas(frame));
        assertEquals(loops[0], gif.getLoop());
    }

    @Test
    public void keyValueViewShowsItsAttributes() {
        KeyValueView row = new KeyValueView(activity, attrs(R.attr.key, "Phone", R.attr.value, "138", R.attr.valueColor, "#FF0000"));
        assertEquals("Phone", row.getKey());
        assertEquals("138", row.getValue());
        assertEquals(Color.RED, ((TextView) row.getChildAt(1)).getCurrentTextColor());
    }

    @Test
    public void paTextViewTakesFirstAndLastStates() {
        LinearLayout list = new LinearLayout(activity);
        for (int i = 0; i < 3; i++)
            list.addView(new PaTextView(activity));
        List<Integer> first = new ArrayList<>(), last = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            for (int state : list.getChildAt(i).getDrawableState()) {
                if (state == android.R.attr.state_first) first.add(i);
                if (state == android.R.attr.state_last) last.add(i);
            }
        }
        assertEquals(Arrays.asList(0), first);
        assertEquals(Arrays.asList(2), last);
    }

    private static String stars(RateView rate) {
        StringBuilder stars = new StringBuilder();
        for (int i = 0; i < rate.getChildCount(); i++)
            stars.append(rate.getChildAt(i).isSelected() ? '*' : '.');
        return stars.toString();
    }

    @Test
    public void rateViewSetsAndReportsByTapAndTouch() {
        RateView rate = new RateView(activity, attrs(R.attr.ratable, "true", R.attr.rate_value, "1"));
        activity.setContentView(rate);
        List<Integer> reported = new ArrayList<>();
        rate.setOnRateChangeListener(reported::add);
        rate.getChildAt(2).performClick();
        assertEquals("***..", stars(rate));

        // Star 5 is previewed while pressed and committed when the finger lifts.
        View fifth = rate.getChildAt(4);
        fifth.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        fifth.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 2, 2, 0));
        assertEquals("*****", stars(rate));
        assertEquals(3, rate.getValue());
        fifth.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 2, 2, 0));
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList(3, 5), reported);
    }

    @Test
    public void rateViewKeepsItsValueWithinBounds() {
        RateView rate = new RateView(activity, attrs(R.attr.rate_max, "4"));
        rate.setValue(9);
        assertEquals(4, rate.getValue());
        rate.setValue(-2);
        assertEquals(0, rate.getValue());
        assertEquals("....", stars(rate));
        rate.getChildAt(1).performClick();
        assertEquals(0, rate.getValue());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void timelineViewDrawsItsLineAndDots() {
        TimelineView timeline = new TimelineView(activity);
        for (int i = 0; i < 3; i++)
            timeline.addView(new View(activity), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
        Bitmap drawn = draw(timeline, 200, 300);
        // The rail is at x = 33 (left padding 65), dots at the rows' centres.
        assertNear(0xFF8ABD, drawn.getPixel(33, 50));
        assertNear(0xEEEEEE, drawn.getPixel(33, 100));
        assertNear(0xEEEEEE, drawn.getPixel(40, 250));
        assertEquals(Color.TRANSPARENT, drawn.getPixel(10, 100));
    }

    private EditText field(String text) {
        EditText field = new EditText(activity);
        activity.setContentView(field);
        field.setText(text);
        field.layout(0, 0, 300, 80);
        return field;
    }

    private static boolean clearShown(EditText field) {
        return DrawableUtils.getCompoundDrawable(field, DrawableUtils.RIGHT) != null;
    }

    @Test
    public void clearButtonShowsWithTextAndClearsOnTap() {
        EditText field = field("");
        EditTextUtils.setupClearButton(field);
        assertFalse(clearShown(field));
        field.setText("13800000001");
        assertTrue(clearShown(field));
        tap(field, 295);
        assertEquals("", field.getText().toString());
        assertFalse(clearShown(field));
    }

    @Test
    public void clearButtonStateFollowsTheText() {
        EditText field = field("kept");
        EditTextUtils.setupClearButton(field);
        // Hidden at the start even with text; the next change shows it.
        assertFalse(clearShown(field));
        field.append("!");
        assertTrue(clearShown(field));
        tap(field, 20);
        assertEquals("kept!", field.getText().toString());
        field.getText().clear();
        assertFalse(clearShown(field));
    }

    @Test
    public void passwordVisibilityAndDrawableTaps() {
        EditText field = field("");
        EditTextUtils.setPasswordVisible(field, false);
        assertTrue(field.getTransformationMethod() instanceof PasswordTransformationMethod);
        EditTextUtils.setPasswordVisible(field, true);
        assertFalse(field.getTransformationMethod() instanceof PasswordTransformationMethod);

        List<String> taps = new ArrayList<>();
        DrawableUtils.setCompoundDrawable(field, DrawableUtils.LEFT, R.drawable.xlxl_edit_clear);
        DrawableUtils.setLeftDrawableClickListener(field, v -> taps.add("left"));
        tap(field, 5);
        tap(field, 200);
        DrawableUtils.setCompoundDrawable(field, DrawableUtils.RIGHT, R.drawable.xlxl_edit_clear);
        DrawableUtils.setRightDrawableClickListener(field, v -> taps.add("right"));
        tap(field, 5);
        tap(field, 295);
        assertEquals(Arrays.asList("left", "right"), taps);
    }
}
