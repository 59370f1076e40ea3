/*
 * Tests the main screen, started through the manifest's launcher intent, so a wrong launcher fails
 * every test. They cover the reading list against the CSV rows, the JSON hand-off to ReadActivity,
 * the banner and the interstitial on back through the ad stubs, the invitation round trip and the
 * sound service's declaration. startApp, list and tapRow also serve the other test classes.
 */
package com.obrorix.usulsalasah;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obrorix.usulsalasah.view.dhikraa.DhikraaItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Starts the app as Android does: the activity that the manifest names as LAUNCHER. */
    static MainActivity startApp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager()
                .getLaunchIntentForPackage(context.getPackageName());
        // Without a LAUNCHER entry launch is null and this line throws; the cast below throws if
        // the launcher is not MainActivity.
        Class<?> launcher = Class.forName(launch.getComponent().getClassName());
        return (MainActivity) Robolectric.buildActivity(launcher.asSubclass(Activity.class), launch)
                .setup().get();
    }

    static RecyclerView list(MainActivity main) {
        RecyclerView list = main.findViewById(R.id.listDhikraa);
        // An explicit layout over a 1080x1920 area makes the RecyclerView attach its rows, so
        // getChildAt finds them; rows beyond that area would not be children.
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** Taps row i of the reading list and returns the intent that the tap started. */
    static Intent tapRow(MainActivity main, int i) {
        // i counts attached children, which match adapter positions only while the list is
        // unscrolled.
        list(main).getChildAt(i).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void listShowsEveryDataRowOfTheCsv() throws Exception {
        RecyclerView list = list(startApp());
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // The cast relies on each row's root being the TextView that the holder finds by
            // textItemTitle.
            shown.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        System.out.println("Reading list: " + shown);
        // Three titles and no title row: the list must leave out row 0 of the CSV.
        assertEquals(List.of("Knowing your Lord", "Knowing your religion", "Knowing your Prophet"),
                shown);
    }

    @Test
    public void tappingRowStartsReadActivityWithTheItemAsJson() throws Exception {
        // Row 1 is the second reading; its JSON extra must rebuild a DhikraaItem with all three
        // fields intact.
        Intent started = tapRow(startApp(), 1);
        assertEquals(ReadActivity.class.getName(), started.getComponent().getClassName());
        DhikraaItem item = new Gson().fromJson(
                started.getStringExtra(ReadActivity.DHIKRAA_ITEM), DhikraaItem.class);
        assertEquals("Knowing your religion", item.getTitle());
        assertEquals("religion.wav", item.getAudio());
        assertEquals("file:///android_asset/religion.html", item.getFile());
    }

    @Test
    public void bannerLoadsAndBackShowsTheLoadedInterstitialThenLeaves() throws Exception {
        MainActivity main = startApp();
        assertNotNull(main.findViewById(R.id.adView).getBackground());
        main.onBackPressed();
        // Back finishes at once. A log under the InterstitialAd tag shows that show was called,
        // and no "wasn't loaded" message appears, because the stub's loadAd marks the ad loaded
        // immediately.
        assertTrue(main.isFinishing());
        assertFalse(ShadowLog.getLogsForTag("InterstitialAd").isEmpty());
        assertTrue(messages().stream().noneMatch(msg -> msg.contains("wasn't loaded")));
    }

    @Test
    public void homeStartsInvitationAndLogsEachSentIdOnlyOnResultOk() throws Exception {
        MainActivity main = startApp();
        main.findViewById(R.id.imageHome).performClick();
        ShadowActivity.IntentForResult invite = shadowOf(main).getNextStartedActivityForResult();
        // receiveResult below matches on invite.intent, so the activity gets this request code
        // back.
        assertEquals(1, invite.requestCode);
        assertEquals(main.getString(R.string.invitation_title),
                invite.intent.getStringExtra(Intent.EXTRA_TITLE));

        Intent sent = new Intent().putExtra("invitation_ids", new String[]{"id-1", "id-2"});
        // The cancelled result carries the same ids but must log nothing; only RESULT_OK adds one
        // line per id, in order.
        shadowOf(main).receiveResult(invite.intent, Activity.RESULT_CANCELED, sent);
        shadowOf(main).receiveResult(invite.intent, Activity.RESULT_OK, sent);
        List<String> logged = messages();
        // Keeps only the result lines, so other MainActivity logs from startup don't change the
        // list.
        logged.removeIf(msg -> !msg.startsWith("onActivityResult"));
        assertEquals(List.of("onActivityResult: sent invitation id-1",
                "onActivityResult: sent invitation id-2"), logged);
    }

    private static List<String> messages() {
        List<String> messages = new ArrayList<>();
        ShadowLog.getLogsForTag("MainActivity").forEach(log -> messages.add(log.msg));
        return messages;
    }

    @Test
    public void soundServiceIsDeclaredAndRefusesBinding() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertNotNull(context.getPackageManager()
                .getServiceInfo(new ComponentName(context, SoundService.class), 0));
        // onBind returning null means the service can be started but not bound.
        assertNull(Robolectric.buildService(SoundService.class).create().get()
                .onBind(new Intent()));
    }
}
