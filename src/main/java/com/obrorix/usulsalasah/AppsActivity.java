/*
 * Shows a screen of three affiliate app links read from bundled assets, with a banner ad and a
 * message line. onCreate parses affiliates.csv into AffiliateItem objects held in affiliateItems,
 * labels three buttons with the first three titles, and reads the message text from affmsg.txt.
 * Each button passes its index to buttonClick, which looks up the same list. buttonClick opens the
 * item's market link in the Google Play app when that app is installed, otherwise in any handler
 * of the link, and finally opens the browser link. The list is built before any listener is wired,
 * so clicks always find it filled.
 */
package com.obrorix.usulsalasah;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.obrorix.usulsalasah.utilities.Csv;
import com.obrorix.usulsalasah.view.affiliate.AffiliateItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AppsActivity extends AppCompatActivity {

    public static final String AFFILIATES_CSV = "affiliates.csv";
    public static final String AFFMSG_TXT = "affmsg.txt";
    private static final String TAG = "AppsActivity";
    /**
     * Filled once in onCreate and read by index 0 to 2 in buttonClick, the same indices the three
     * buttons pass.
     */
    private ArrayList<AffiliateItem> affiliateItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_apps);

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        ImageButton homeButton = findViewById(R.id.imageHome);
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Created before the try block, so a failed asset read leaves an empty list rather than
        // null.
        affiliateItems = new ArrayList<>();
        try {
            List<String[]> rows = Csv.readTitledCsv(getAssets().open(AFFILIATES_CSV));
            // Starts at index 1, so the first returned row never becomes an item. Each later row
            // needs at least four fields, in the order the AffiliateItem constructor takes them.
            for (int i = 1, n = rows.size(); i < n; ++i) {
                String[] row = rows.get(i);
                affiliateItems.add(new AffiliateItem(row[0], row[1], row[2], row[3]));
                Log.d(TAG, affiliateItems.get(affiliateItems.size() - 1).toString());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        Button button1 = findViewById(R.id.button1);
        Button button2 = findViewById(R.id.button2);
        Button button3 = findViewById(R.id.button3);

        // Needs at least three items. Index 0 to 2 labels button1 to button3 and is the same index
        // that button's listener passes to buttonClick.
        button1.setText(affiliateItems.get(0).getTitle());
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonClick(0);
            }
        });
        button2.setText(affiliateItems.get(1).getTitle());
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonClick(1);
            }
        });
        button3.setText(affiliateItems.get(2).getTitle());
        button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonClick(2);
            }
        });

        TextView textAppMessage = findViewById(R.id.textAppMessage);
        try {
            List<String[]> rows = Csv.readTitledCsv(getAssets().open(AFFMSG_TXT));
            // Only the first field of the first returned row is shown; unlike the affiliate list,
            // this row is not skipped.
            String[] msg = rows.get(0);
            textAppMessage.setText(msg[0]);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void buttonClick(int i) {
        AffiliateItem item = affiliateItems.get(i);

        // A plain view intent on the market URI, so the package manager can list every activity
        // that accepts it.
        Intent marketIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(item.getMarketlink()));
        boolean marketFound = false;

        // find all applications able to handle this intent
        PackageManager pm = getPackageManager();
        // Flags of 0 means the query applies no extra filtering.
        final List<ResolveInfo> otherApps = pm.queryIntentActivities(marketIntent, 0);
        for (ResolveInfo otherApp : otherApps) {
            // look for Google Play application
            if (otherApp.activityInfo.applicationInfo.packageName
                    .equals("com.android.vending")) {

                // The matching activity's package and class name make the intent explicit, so it
                // is delivered to that activity alone.
                ActivityInfo otherAppActivity = otherApp.activityInfo;
                ComponentName componentName = new ComponentName(
                        otherAppActivity.applicationInfo.packageName,
                        otherAppActivity.name
                );
                // make sure it does NOT open in the stack of your activity
                marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // task reparenting if needed
                marketIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                // if the Google Play was already open in a search result
                // this make sure it still go to the app page you requested
                marketIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // this make sure only the Google Play app is allowed to
                // intercept the intent
                marketIntent.setComponent(componentName);
                startActivity(marketIntent);
                marketFound = true;
                // Stops at the first match; marketFound then skips the fallback below.
                break;

            }
        }
        // if GP not present on device, try any handler of the market link, then the web browser
        if (!marketFound) {
            try {
                // A fresh intent without component or flags, so the system may pick any activity
                // that accepts the market URI.
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(item.getMarketlink())));
            } catch (ActivityNotFoundException e) {
                // Reached only when no activity accepts the market URI.
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(item.getBrowserlink())));
            }
        }
    }
}
