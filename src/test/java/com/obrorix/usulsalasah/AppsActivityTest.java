/*
 * Tests the affiliate screen, opened the way a user opens it, from the main screen's affiliate
 * image. Fake handlers for the apps' links are registered with the shadow package manager before
 * the screen opens. The test then checks the button labels, the message and the banner, and the
 * intent each button starts: Play Store, then any handler, then the browser link.
 */
package com.obrorix.usulsalasah;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppsActivityTest {

    /**
     * These links must resolve for the first two buttons; the third button's market link gets no
     * handler, so only BROWSER is registered for it.
     */
    private static final String[] MARKET = {
            "market://details?id=com.example.arabicalphabet",
            "market://details?id=com.example.dailyremembrance"};
    private static final String BROWSER =
            "https://play.google.com/store/apps/details?id=com.example.prayertimes";

    /** Opens the affiliate screen as the app does: MainActivity's imageAffiliate. */
    static AppsActivity openApps() throws Exception {
        MainActivity main = MainActivityTest.startApp();
        main.findViewById(R.id.imageAffiliate).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        // Fails early if the image opens anything else; the started intent is then reused, so the
        // screen gets the same extras.
        assertEquals(AppsActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(AppsActivity.class, started).setup().get();
    }

    /**
     * Makes the shadow package manager resolve ACTION_VIEW of the link to an activity of
     * packageName, as if that app were installed; it must run before the tap.
     */
    private static void handle(String link, String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.name = packageName + ".ViewActivity";
        info.activityInfo.packageName = packageName;
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = packageName;
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), info);
    }

    /**
     * Pops the next started intent, so each click needs exactly one read; the result is null if
     * the tap started nothing.
     */
    private static Intent click(AppsActivity apps, int button) {
        apps.findViewById(button).performClick();
        return shadowOf(apps).getNextStartedActivity();
    }

    @Test
    public void affiliateButtonsOpenPlayElseAnyHandlerElseBrowser() throws Exception {
        handle(MARKET[0], "com.android.vending");
        handle(MARKET[1], "com.example.store");
        handle(BROWSER, "com.example.browser");
        AppsActivity apps = openApps();
        assertEquals("Arabic Alphabet", ((Button) apps.findViewById(R.id.button1)).getText());
        assertEquals("Daily Remembrance", ((Button) apps.findViewById(R.id.button2)).getText());
        assertEquals("Prayer Times", ((Button) apps.findViewById(R.id.button3)).getText());
        assertEquals("More apps from the same makers: tap one to see it in the store",
                ((TextView) apps.findViewById(R.id.textAppMessage)).getText().toString());
        // The AdView stub paints a background only in loadAd, so a non-null background proves the
        // banner was requested.
        assertNotNull(apps.findViewById(R.id.adView).getBackground());

        Intent play = click(apps, R.id.button1);
        assertEquals(MARKET[0], play.getDataString());
        assertEquals("com.android.vending", play.getComponent().getPackageName());
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                | Intent.FLAG_ACTIVITY_CLEAR_TOP;
        // Only these three flags are compared, so any other flag the app adds won't fail the test.
        assertEquals(flags, play.getFlags() & flags);

        Intent anyHandler = click(apps, R.id.button2);
        assertEquals(MARKET[1], anyHandler.getDataString());
        assertNull(anyHandler.getComponent());
        // The intent for any handler carries no flags at all, unlike the Play Store one.
        assertEquals(0, anyHandler.getFlags());

        // Nothing takes the third market link, so starting it throws and the browser link opens.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // checkActivities makes startActivity throw for an intent that nothing resolves; it stays
        // on for the rest of the test.
        Intent browser = click(apps, R.id.button3);
        assertEquals(BROWSER, browser.getDataString());
    }
}
