/*
 * Robolectric tests for the base helpers: audio playback, file storage, date formatting, network
 * state, HTTP image loading, bitmap tools, logging, JSON and preferences. Each test calls a helper
 * as app code would and checks the result against Robolectric's shadows for media, connectivity
 * and logs. The image tests fetch from the server Host exposes and wait with Host.waitFor.
 */
package com.galriria.base;

import android.app.Application;
import android.content.res.Resources;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.ImageView;

import com.galriria.base.cache.*;
import com.galriria.base.helper.*;
import com.galriria.xmsj.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

import java.io.File;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final Resources res = app.getResources();

    @Test
    public void audioPlayerPlaysTheGivenTimesThenReleases() throws Exception {
        // The host's player reads no file (the raw id only names the source); a play lasts 200 ms.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        // Three plays of 200 ms each take 600 ms in all.
        MediaPlayer player = AudioPlayer.createRepeatingPlayer(R.raw.xlxl_loading, 3);
        ShadowLooper.idleMainLooper(450, TimeUnit.MILLISECONDS);
        // At 450 ms the player is in its third play (400 to 600 ms), so it is still playing.
        assertTrue(player.isPlaying());
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        // At 650 ms all three plays have ended and the player has been released.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void fileStoreSavesAndLoadsInEachStorage() throws Exception {
        FileStore store = FileStore.create(app);
        byte[] data = {1, 2, 3};
        // The directory names come in order under the external cache, giving img/2x/a.bin.
        String cached = store.saveToCache(data, "a.bin", "img", "2x");
        assertEquals(new File(app.getExternalCacheDir(), "img/2x/a.bin").getPath(), cached);
        assertArrayEquals(data, Files.readAllBytes(new File(cached).toPath()));
        store.saveToInternalFiles(data, "c.bin", "notes");
        // A file saved to internal storage is not found in external files, yet loadBytes still
        // falls back to it.
        assertNull(store.loadFromExternalFiles("c.bin", "notes"));
        assertArrayEquals(data, store.loadBytes("c.bin", "notes"));
        String external = store.saveBytes(new byte[]{9}, "c.bin", "notes");
        assertTrue(external.startsWith(app.getExternalFilesDir(null).getPath()));
        // Once saveBytes writes an external copy, loadBytes returns {9} rather than the internal
        // {1, 2, 3}.
        assertArrayEquals(new byte[]{9}, store.loadBytes("c.bin", "notes"));
        // One byte over the limit returns null instead of a path.
        assertNull(store.saveBytes(new byte[FileStore.TEN_MEGABYTES + 1], "big.bin"));
    }

    @Test
    public void dateTimeFormatsAndNames() {
        DateTime date = DateTime.newInstance();
        // Calendar months are zero-based, so the MARCH constant is needed. The time is 13:07:09.
        date.getCalendar().set(2024, Calendar.MARCH, 5, 13, 7, 9);
        assertEquals("2024-03-05 13:07", date.formatDateTime());
        // Hour 13 prints as 01 with PM.
        assertEquals("2024.03.05 01:07PM", date.formatDotDate() + " " + date.format12HourTime());
        assertEquals("March Tuesday", date.monthName(res) + " " + date.getWeekday().getDayName(res));
        // A string matching the pattern parses to the 16th day.
        assertEquals(16, date.parse("2026-12-16", "yyyy-MM-dd").getDay());
        // A string that does not match the pattern returns null rather than throwing.
        assertNull(date.parse("16.12.2026", "yyyy-MM-dd"));
    }

    @Test
    public void dateTimeRelativeDayNamesAndTimes() {
        // Offsets from minus two to plus two days have names. Further out, the name falls back to
        // zero-padded month/day.
        assertEquals("Today", DateTime.newInstance().relativeDayName(res));
        assertEquals("Tomorrow", DateTime.newInstance().plusDays(1).relativeDayName(res));
        assertEquals("Day after tomorrow", DateTime.newInstance().plusDays(2).relativeDayName(res));
        assertEquals("Yesterday", DateTime.newInstance().minusDays(1).relativeDayName(res));
        assertEquals("Day before yesterday", DateTime.newInstance().minusDays(2).relativeDayName(res));
        DateTime far = DateTime.newInstance().plusDays(40);
        assertEquals(String.format("%02d/%02d", far.getMonth(), far.getDay()), far.relativeDayName(res));

        // 90 minutes truncates to whole hours, giving 1.
        assertEquals("1 hours later", DateTime.newInstance().plusMinutes(90).relativeTime(res));
        // 75 hours is 3.125 days, which truncates to 3.
        assertEquals("3 days ago", DateTime.newInstance().minusHours(75).relativeTime(res));
        assertEquals("Just now", DateTime.newInstance().relativeTime(res));
    }

    private NetworkState network(int type, int subtype) {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // A negative type clears the active network. snapshot reads the state once, when it is
        // called.
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, subtype, true, NetworkInfo.State.CONNECTED));
        return NetworkState.snapshot(app);
    }

    @Test
    public void networkStateReadsTheActiveNetwork() {
        NetworkState wifi = network(ConnectivityManager.TYPE_WIFI, 0);
        // Wi-Fi also counts as fast, but not as mobile.
        assertTrue(wifi.isWifi() && wifi.isFastMobile() && !wifi.isMobile());
        NetworkState lte = network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
        assertTrue(lte.isMobile() && lte.isFastMobile());
        // EDGE is mobile but not fast.
        assertFalse(network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE).isFastMobile());
        NetworkState none = network(-1, 0);
        assertTrue(none.isUnavailable() && !none.isConnected());
        assertEquals("", none.getTypeLabel());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void httpLoadsImagesThroughTheBitmapCache() throws Exception {
        String url = "http://127.0.0.1:" + Host.server().port() + "/img/studio-101.png";
        ImageView view = new ImageView(app);
        // The size 48 is applied, and the placeholder shows until the load ends.
        Http.loadImage(url, view, R.drawable.xlxl_img_placeholder, 48, 0);
        assertTrue(Host.waitFor(() -> view.getDrawable() instanceof BitmapDrawable));
        Bitmap loaded = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertEquals(Arrays.asList(48, 48), Arrays.asList(loaded.getWidth(), loaded.getHeight()));
        // The same url and size comes from the cache at once.
        ImageView again = new ImageView(app);
        Http.loadImage(url, again, R.drawable.xlxl_img_placeholder, 48, 0);
        // The cache hands back the very same Bitmap object, without waiting.
        assertEquals(loaded, ((BitmapDrawable) again.getDrawable()).getBitmap());

        Object[] result = new Object[2];
        Http.requestImage(url, callback(result, 0));
        // A path the server does not serve reaches onError as NETWORK_ERROR.
        Http.requestImage(url.replace("/img/", "/none/"), callback(result, 1));
        assertTrue(Host.waitFor(() -> result[0] != null && result[1] != null));
        // requestImage applies no size, so the bitmap keeps the server image's 96-pixel width.
        assertEquals(96, ((Bitmap) result[0]).getWidth());
        assertEquals(ErrorCode.NETWORK_ERROR, result[1]);
    }

    private static ResponseCallback<Bitmap> callback(Object[] result, int index) {
        // Writes the bitmap or the error into its slot so the test thread can poll both.
        return new ResponseCallback<Bitmap>() {
            @Override
            public void onSuccess(Bitmap response) {
                result[index] = response;
            }

            @Override
            public void onError(String error) {
                result[index] = error;
            }
        };
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void imageLoaderBitmapHelpers() {
        assertEquals(60, ImageLoader.scaleDimension(100, 30, 200, 100));
        Bitmap red = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        Bitmap scaled = ImageLoader.scaleBitmap(red, 50, 0);
        // 200×100 scaled to width 50 keeps the 2:1 ratio, giving 25.
        assertEquals(Arrays.asList(50, 25), Arrays.asList(scaled.getWidth(), scaled.getHeight()));
        // red weighs 0.3: about 76 of 255 (kept in RGB 565)
        int grey = ImageLoader.toGrayscale(red).getPixel(3, 3);
        // Red equals blue in the grey pixel, and red is within 4 of 76.
        assertTrue(Math.abs(Color.red(grey) - 76) < 4 && Color.red(grey) == Color.blue(grey));
        byte[] png = ImageLoader.toPngBytes(red);
        // The PNG bytes decode back to the full 200-pixel width.
        assertEquals(200, BitmapFactory.decodeByteArray(png, 0, png.length).getWidth());
    }

    @Test
    public void loggerWritesByLevelUnderTheAppTag() {
        // Clears earlier entries so only this test's log lines are counted.
        ShadowLog.clear();
        // A first String argument is a tag: untagged messages are passed as an array.
        Logger.debug(new Object[]{"hidden"});
        Logger.error(new Object[]{"failed", 2001});
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        // The debug call leaves no entry, so only the error line remains.
        assertEquals(1, logs.size());
        // The array elements are joined with spaces under the app's tag.
        assertEquals(Arrays.asList(Log.ERROR, "salonapp", "failed 2001"), Arrays.asList(logs.get(0).type, logs.get(0).tag, logs.get(0).msg));
    }

    static class Note {
        String text = "hi";
        transient String cache = "x";
        final String fixed = "f";
    }

    @Test
    public void jsonHelperLeavesOutTransientAndFinalFields() {
        // Only text is written. The transient and final fields are both left out.
        assertEquals("{\"text\":\"hi\"}", JsonHelper.getGson().toJson(new Note()));
    }

    /** A remembered object whose key is not its class name. */
    static class Draft implements Pref.Rememberable {
        String text;

        /**
         * The fixed key replaces the class name as the storage key.
         */
        @Override public String getKey() { return "draft"; }
        @Override public Pref.Rememberable snapshot() { return Pref.save(this); }
        @Override public Pref.Rememberable reset() { return Pref.reload(this); }
    }

    @Test
    public void prefStoresObjectsAndValues() {
        ModelStoreTest.Shop shop = new ModelStoreTest.Shop().setName("Rose");
        // Saves under the Shop class, which loadByType then finds.
        shop.snapshot();
        assertEquals("Rose", Pref.loadByType(ModelStoreTest.Shop.class).name);
        // reset on a fresh instance reloads the saved name.
        assertEquals("Rose", ((ModelStoreTest.Shop) new ModelStoreTest.Shop().reset()).name);
        Pref.delete(shop);
        assertNull(Pref.loadByType(ModelStoreTest.Shop.class));
        Draft draft = new Draft();
        draft.text = "kept";
        draft.snapshot();
        assertEquals("kept", ((Draft) new Draft().reset()).text);
        Pref.delete(draft);
        // After delete, reset finds nothing and returns null.
        assertNull(new Draft().reset());

        Pref.edit().putString("ratio", "1.5").apply();
        // The value is stored as a string, and getDouble parses it to 1.5.
        assertEquals(1.5, Pref.getDouble("ratio"), 0);
        // A missing key gives back the supplied default.
        assertEquals("none", Pref.getString("missing", "none"));
    }
}
