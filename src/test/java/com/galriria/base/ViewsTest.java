package com.galriria.base;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Movie;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galriria.base.view.CheckView;
import com.galriria.base.view.CircleImageView;
import com.galriria.base.view.GifView;
import com.galriria.base.view.IconSwitchView;
import com.galriria.base.view.KeyValueView;
import com.galriria.base.view.PaTextView;
import com.galriria.base.view.RateView;
import com.galriria.base.view.TimelineView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ViewsTest.ShadowGifMovie.class)
public class ViewsTest {

    /**
     * The host has no Movie decoder: this reads the GIF's size and frame delays with javax.imageio,
     * as Movie does natively; drawing a frame does nothing.
     */
    @Implements(Movie.class)
    public static class ShadowGifMovie {
        private int width, height, duration;

        @Implementation
        protected static Movie decodeStream(InputStream in) throws Exception {
            ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
            reader.setInput(ImageIO.createImageInputStream(in));
            Movie movie = ReflectionHelpers.callConstructor(Movie.class,
                    ReflectionHelpers.ClassParameter.from(long.class, 1L));
            ShadowGifMovie shadow = Shadow.extract(movie);
            shadow.width = reader.getWidth(0);
            shadow.height = reader.getHeight(0);
            for (int i = 0; i < reader.getNumImages(true); i++) {
                IIOMetadataNode root = (IIOMetadataNode) reader.getImageMetadata(i).getAsTree("javax_imageio_gif_image_1.0");
                IIOMetadataNode control = (IIOMetadataNode) root.getElementsByTagName("GraphicControlExtension").item(0);
                shadow.duration += 10 * Integer.parseInt(control.getAttribute("delayTime"));
            }
            return movie;
        }

        @Implementation
        protected int width() {
            return width;
        }

        @Implementation
        protected int height() {
            return height;
        }

        @Implementation
        protected int duration() {
            return duration;
        }

        @Implementation
        protected boolean setTime(int time) {
            return true;
        }
    }

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private AttributeSet attrs(Object... pairs) {
        org.robolectric.android.AttributeSetBuilder builder = Robolectric.buildAttributeSet();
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

    @Test
    public void checkAndSwitchViewsToggleOnClick() {
        CheckView check = new CheckView(activity, attrs(R.attr.checked, "true"));
        final List<Boolean> seen = new ArrayList<>();
        check.setOnClickListener(v -> seen.add(((CheckView) v).isChecked()));
        assertTrue(check.isChecked());
        check.performClick();
        check.performClick();
        assertEquals(List.of(false, true), seen);
        assertNotNull(check.getCompoundDrawables()[0]);

        IconSwitchView toggle = new IconSwitchView(activity, attrs(R.attr.checked, "false"));
        assertFalse(toggle.isChecked());
        toggle.performClick();
        assertTrue(toggle.isChecked());
        assertNull(toggle.getCompoundDrawables()[0]);
        assertNotNull(toggle.getCompoundDrawables()[2]);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void circleImageViewDrawsRoundWithItsBorder() {
        CircleImageView circle = new CircleImageView(activity, attrs(R.attr.border_width, "4px",
                R.attr.border_color, "#0000FF"));
        Bitmap red = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        circle.setImageDrawable(new BitmapDrawable(activity.getResources(), red));

        Bitmap drawn = draw(circle, 40, 40);
        assertEquals(Color.RED, drawn.getPixel(20, 20));
        assertEquals(Color.BLUE, drawn.getPixel(20, 6));
        assertEquals(Color.TRANSPARENT, drawn.getPixel(1, 1));
        assertEquals(Color.TRANSPARENT, drawn.getPixel(20, 1));
    }

    @Test
    public void gifViewPlaysItsResourceAndLoops() {
        // The real layout that sets GifView's attributes (app:src="@raw/xlxl_loading").
        ViewGroup layout = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.xlxl__loading, null);
        GifView gif = layout.findViewById(R.id.loading);
        activity.setContentView(layout);
        Movie movie = gif.getMovie();
        assertNotNull(movie);
        assertEquals(500, movie.duration());

        final int[] loops = {0};
        gif.setOnLoopListener(view -> loops[0]++);
        Bitmap frame = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
        gif.layout(0, 0, 80, 80);
        for (int i = 0; i < 8; i++) {
            gif.draw(new Canvas(frame));
            ShadowSystemClock.advanceBy(Duration.ofMillis(300));
        }
        // 2100 ms of a 500 ms GIF: the loop count goes on.
        assertTrue(loops[0] >= 4);
        assertEquals(loops[0], gif.getLoop());

        gif.pause();
        int before = gif.getLoop();
        ShadowSystemClock.advanceBy(Duration.ofMillis(2000));
        gif.draw(new Canvas(frame));
        assertEquals(before, gif.getLoop());
        assertTrue(gif.isPaused());
    }

    @Test
    public void keyValueViewShowsItsAttributes() {
        KeyValueView row = new KeyValueView(activity, attrs(R.attr.key, "Phone", R.attr.value, "138",
                R.attr.valueColor, "#FF0000", R.attr.keyColor, "#00FF00"));
        assertEquals("Phone", row.getKey());
        assertEquals("138", row.getValue());
        assertEquals(Color.GREEN, ((TextView) row.getChildAt(0)).getCurrentTextColor());
        assertEquals(Color.RED, ((TextView) row.getChildAt(1)).getCurrentTextColor());
    }

    @Test
    public void paTextViewTakesFirstAndLastStates() {
        LinearLayout list = new LinearLayout(activity);
        PaTextView only = new PaTextView(activity);
        list.addView(only);
        only.refreshDrawableState();
        assertTrue(has(only, android.R.attr.state_first) && has(only, android.R.attr.state_last));

        PaTextView middle = new PaTextView(activity), last = new PaTextView(activity);
        list.addView(middle);
        list.addView(last);
        for (int i = 0; i < 3; i++)
            list.getChildAt(i).refreshDrawableState();
        assertTrue(has(only, android.R.attr.state_first) && !has(only, android.R.attr.state_last));
        assertFalse(has(middle, android.R.attr.state_first) || has(middle, android.R.attr.state_last));
        assertTrue(!has(last, android.R.attr.state_first) && has(last, android.R.attr.state_last));
    }

    private static boolean has(View view, int state) {
        for (int s : view.getDrawableState())
            if (s == state)
                return true;
        return false;
    }

    @Test
    public void rateViewSetsAndReportsByTapAndTouch() {
        RateView rate = new RateView(activity, attrs(R.attr.ratable, "true", R.attr.rate_value, "1"));
        activity.setContentView(rate);
        final List<Integer> reported = new ArrayList<>();
        rate.setOnRateChangeListener(reported::add);

        rate.getChildAt(2).performClick();
        assertEquals(3, rate.getValue());
        assertEquals(List.of(3), reported);
        assertArrayEquals(new boolean[]{true, true, true, false, false}, selected(rate));

        // Touching star 5 previews it while pressed; lifting the finger commits it.
        View fifth = rate.getChildAt(4);
        long t = SystemClock.uptimeMillis();
        fifth.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        fifth.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 2, 2, 0));
        assertArrayEquals(new boolean[]{true, true, true, true, true}, selected(rate));
        assertEquals(3, rate.getValue());
        fifth.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 2, 2, 0));
        ShadowLooper.idleMainLooper();
        assertEquals(5, rate.getValue());
        assertEquals(List.of(3, 5), reported);
    }

    @Test
    public void rateViewKeepsItsValueWithinBounds() {
        RateView rate = new RateView(activity, attrs(R.attr.rate_max, "4"));
        rate.setValue(9);
        assertEquals(4, rate.getValue());
        assertArrayEquals(new boolean[]{true, true, true, true}, selected(rate));
        rate.setValue(-2);
        assertEquals(0, rate.getValue());
        assertFalse(rate.hasValue());
        assertArrayEquals(new boolean[]{false, false, false, false}, selected(rate));
        // Not ratable: taps change nothing.
        rate.getChildAt(1).performClick();
        assertEquals(0, rate.getValue());
    }

    private static boolean[] selected(RateView rate) {
        boolean[] stars = new boolean[rate.getChildCount()];
        for (int i = 0; i < stars.length; i++)
            stars[i] = rate.getChildAt(i).isSelected();
        return stars;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void timelineViewDrawsItsLineAndDots() {
        TimelineView timeline = new TimelineView(activity);
        for (int i = 0; i < 3; i++) {
            View row = new View(activity);
            timeline.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
        }
        Bitmap drawn = draw(timeline, 200, 300);
        // Left padding 65: the rail is at x = 33; dots at the rows' centres, y = 50, 150, 250.
        int dot = drawn.getPixel(33, 50);
        assertTrue(Math.abs(Color.red(dot) - 0xFF) + Math.abs(Color.green(dot) - 0x8A) + Math.abs(Color.blue(dot) - 0xBD) < 6);
        assertEquals(Color.parseColor("#EEEEEE"), drawn.getPixel(33, 150));
        // the 1 px line between the dots (anti-aliased over two pixel columns)
        assertEquals(0xEEEEEE, drawn.getPixel(33, 100) & 0xFFFFFF);
        assertTrue(Color.alpha(drawn.getPixel(33, 100)) > 0x60);
        assertEquals(Color.parseColor("#EEEEEE"), drawn.getPixel(40, 250));
        assertEquals(Color.TRANSPARENT, drawn.getPixel(10, 100));
        assertEquals(Color.TRANSPARENT, drawn.getPixel(33, 20));
    }
}
