/*
 * Tests the reading screen, opened through the main screen's row tap so it gets the real JSON
 * extra. Before each test ShadowMediaPlayer is given a fixed 5000 ms duration and a 300 ms prepare
 * delay, and it is reset after each test, so playback moves only as the main looper is advanced.
 * The tests check title, page and banner, the play, pause, seek and completion cycle with its
 * icons and labels, and the home button on both screens.
 */
package com.obrorix.usulsalasah;

import android.media.MediaPlayer;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class ReadActivityTest {

    private static final int DURATION_MS = 5000;
    /**
     * Preparation completes only after this much looper time, so the controls start disabled.
     */
    private static final int PREPARE_MS = 300;

    /** Opens the reading of row i as the app does: MainActivity's tap, then its intent. */
    static ActivityController<ReadActivity> openReading(int i) throws Exception {
        return Robolectric.buildActivity(ReadActivity.class,
                MainActivityTest.tapRow(MainActivityTest.startApp(), i)).setup();
    }

    @Before
    public void giveMediaInfo() {
        // Every data source gets the same info, whatever audio name the reading carries.
        ShadowMediaPlayer.setMediaInfoProvider(
                source -> new ShadowMediaPlayer.MediaInfo(DURATION_MS, PREPARE_MS));
    }

    @After
    public void resetPlayer() {
        // Clears the static provider and player state so they don't leak into later tests.
        ShadowMediaPlayer.resetStaticState();
    }

    @Test
    public void readingShowsTitlePageAndBanner() throws Exception {
        ReadActivity read = openReading(0).get();
        assertEquals("Knowing your Lord",
                ((TextView) read.findViewById(R.id.textDhikraaTitle)).getText().toString());
        assertEquals("file:///android_asset/lord.html",
                shadowOf((WebView) read.findViewById(R.id.webView)).getLastLoadedUrl());
        assertNotNull(read.findViewById(R.id.adView).getBackground());
    }

    @Test
    public void listenPlaysPausesSeeksRestartsAndReleases() throws Exception {
        // A half-hour zone shows whether positions are formatted as times of day.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            ActivityController<ReadActivity> controller = openReading(2);
            ReadActivity read = controller.get();
            ImageButton play = read.findViewById(R.id.imagePlay);
            SeekBar seekBar = read.findViewById(R.id.seekBar);
            TextView time = read.findViewById(R.id.textTime);
            // Read by reflection from a field named mediaPlayer, so renaming that field breaks
            // this test.
            MediaPlayer player = ReflectionHelpers.getField(read, "mediaPlayer");
            assertFalse(play.isEnabled());
            assertFalse(seekBar.isEnabled());

            // Once the shadow finishes preparing, the activity enables the controls and sets the
            // bar's max to the 5000 ms duration.
            idleMainLooper(PREPARE_MS, TimeUnit.MILLISECONDS);
            assertTrue(play.isEnabled());
            assertTrue(seekBar.isEnabled());
            assertEquals(DURATION_MS, seekBar.getMax());
            // In a +05:30 zone a time-of-day formatter would shift the minutes by 30, so 00:00
            // rules that out.
            assertEquals("00:00", time.getText().toString());
            assertEquals("00:05", ((TextView) read.findViewById(R.id.textDuration))
                    .getText().toString());

            play.performClick();
            assertTrue(player.isPlaying());
            assertIcon(R.drawable.ic_pause_circle_filled_white_48px, play);
            play.performClick();
            assertFalse(player.isPlaying());
            assertIcon(R.drawable.ic_play_circle_filled_white_48px, play);

            // Only a drag by the user seeks and shows the time; progress set by code does not.
            SeekBar.OnSeekBarChangeListener listener =
                    shadowOf(seekBar).getOnSeekBarChangeListener();
            time.setText("");
            listener.onProgressChanged(seekBar, 1000, false);
            assertEquals("", time.getText().toString());
            idleMainLooper();
            assertEquals(0, player.getCurrentPosition());
            time.setText("");
            listener.onProgressChanged(seekBar, 3000, true);
            // The label reads 00:00, not 00:03, so it follows the player's position, which the
            // seek changes only once the looper runs.
            assertEquals("00:00", time.getText().toString());
            idleMainLooper();
            assertEquals(3000, player.getCurrentPosition());

            // Played to the end, the play icon is back and the next play starts from 0.
            play.performClick();
            // From position 3000, 5000 ms of looper time is enough to reach the end and fire
            // completion.
            idleMainLooper(DURATION_MS, TimeUnit.MILLISECONDS);
            assertFalse(player.isPlaying());
            assertIcon(R.drawable.ic_play_circle_filled_white_48px, play);
            assertEquals("00:05", time.getText().toString());
            play.performClick();
            assertTrue(player.isPlaying());
            // The shadow applies the seek here (and, started before it landed, also ends play).
            idleMainLooper();
            assertEquals(0, player.getCurrentPosition());

            // Leaving the screen pauses; closing it releases the player.
            controller.pause().stop();
            assertFalse(player.isPlaying());
            assertIcon(R.drawable.ic_play_circle_filled_white_48px, play);
            controller.destroy();
            // END is the state after release, so destroy must release the player.
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    private static void assertIcon(int drawable, ImageButton button) {
        // Compares the resource id the drawable was made from, because the drawable objects
        // themselves do not compare equal.
        assertEquals(drawable, shadowOf(button.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void homeClosesReadingAndAffiliateScreens() throws Exception {
        ReadActivity read = openReading(0).get();
        read.findViewById(R.id.imageHome).performClick();
        // Home must finish each screen.
        assertTrue(read.isFinishing());
        AppsActivity apps = AppsActivityTest.openApps();
        apps.findViewById(R.id.imageHome).performClick();
        assertTrue(apps.isFinishing());
    }
}
