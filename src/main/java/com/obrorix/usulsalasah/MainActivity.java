/*
 * Runs the list screen: onCreate reads dhikraa.csv from assets into DhikraaItem objects, shows
 * them in a RecyclerView, and loads a banner ad and an interstitial ad. The adapter reports taps
 * through onDhikraaItemInteraction, which serializes the tapped item to JSON with Gson. It then
 * starts ReadActivity with that JSON under ReadActivity.DHIKRAA_ITEM, where it is parsed back. The
 * affiliate button opens AppsActivity, and the home button starts an app invitation whose result
 * returns to onActivityResult under REQUEST_INVITE. Back presses go through launchInterstitial,
 * which shows the interstitial if it is ready before leaving.
 */
package com.obrorix.usulsalasah;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.appinvite.AppInviteInvitation;
import com.google.gson.Gson;
import com.obrorix.usulsalasah.utilities.Csv;
import com.obrorix.usulsalasah.view.dhikraa.DhikraaItem;
import com.obrorix.usulsalasah.view.dhikraa.DhikraaViewAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity implements
        DhikraaViewAdapter.OnDhikraaItemInteractionListener {

    private static final String TAG = "MainActivity";
    /**
     * Request code that onActivityResult matches to tell the invitation result apart from any
     * other result.
     */
    private static final int REQUEST_INVITE = 1;
    private static final String DHIKRAA_CSV = "dhikraa.csv";

    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);

        View listDhikraa = findViewById(R.id.listDhikraa);
        ImageButton affiliateButton = findViewById(R.id.imageAffiliate);
        ImageButton homeButton = findViewById(R.id.imageHome);
        affiliateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, AppsActivity.class));
            }
        });
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new AppInviteInvitation.IntentBuilder(
                        getString(R.string.invitation_title)).build();
                startActivityForResult(intent, REQUEST_INVITE);
            }
        });

        ArrayList<DhikraaItem> dhikraaItems = new ArrayList<>();
        try {
            List<String[]> rows = Csv.readTitledCsv(getAssets().open(DHIKRAA_CSV));
            // Skips the first returned row; each later row needs four fields, in the order the
            // DhikraaItem constructor takes them.
            for (int i = 1, n = rows.size(); i < n; ++i) {
                String[] row = rows.get(i);
                dhikraaItems.add(new DhikraaItem(row[0], row[1], row[2], row[3]));
                Log.d(TAG, dhikraaItems.get(dhikraaItems.size() - 1).toString());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // If the layout's view is not a RecyclerView, no adapter is set and the parsed items are
        // never shown.
        if (listDhikraa instanceof RecyclerView) {
            Context context = listDhikraa.getContext();
            RecyclerView rv = (RecyclerView) listDhikraa;
            rv.setLayoutManager(new LinearLayoutManager(context));
            // Passing this as the listener routes item taps to onDhikraaItemInteraction.
            rv.setAdapter(new DhikraaViewAdapter(dhikraaItems, this));
        }

        AdView mAdView = findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Loaded once here so it can be ready by the first back press; launchInterstitial checks
        // isLoaded before showing it.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void onDhikraaItemInteraction(DhikraaItem item) {
        Gson gson = new Gson();
        // The item travels as a JSON string extra, so DhikraaItem needs no Parcelable support;
        // ReadActivity reverses this with fromJson.
        String json = gson.toJson(item);
        Intent readActivityIntent = new Intent(this, ReadActivity.class);
        readActivityIntent.putExtra(ReadActivity.DHIKRAA_ITEM, json);
        startActivity(readActivityIntent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_INVITE) {
            // Invitation IDs are read only on RESULT_OK. They are logged, not stored.
            if (resultCode == RESULT_OK) {
                // Get the invitation IDs of all sent messages
                String[] ids = AppInviteInvitation.getInvitationIds(resultCode, data);
                for (String id : ids) {
                    Log.d(TAG, "onActivityResult: sent invitation " + id);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        launchInterstitial();
    }

    private void launchInterstitial() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            Log.e(TAG, "The interstitial wasn't loaded yet.");
        }
        // Runs in both branches, so the default back handling happens whether or not the
        // interstitial was shown.
        super.onBackPressed();
    }
}
