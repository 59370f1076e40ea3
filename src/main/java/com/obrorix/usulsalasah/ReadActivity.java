/*
 * Plays one dhikraa item: its audio asset through a MediaPlayer, with its page loaded in a WebView
 * and its title shown above. The item arrives as JSON under DHIKRAA_ITEM and is parsed with Gson
 * in onCreate. The player is prepared asynchronously, so the play and seek controls stay disabled
 * and mediaPlayerInitialized stays false until onPrepared enables them. onPrepared also sizes the
 * seek bar to the duration in milliseconds. During playback, a Timer started by startUpdate
 * refreshes the seek bar and time label every second on the UI thread, and mediaPause cancels it.
 * onStop pauses playback and onDestroy releases the player.
 */
package com.obrorix.usulsalasah;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.obrorix.usulsalasah.view.dhikraa.DhikraaItem;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class ReadActivity extends AppCompatActivity {

    /**
     * Extra key shared with MainActivity, which puts the item's JSON under it.
     */
    public static final String DHIKRAA_ITEM = "AffiliateItem";
    private static final String TAG = "ReadActivity";
    private TextView textDhikraaTitle;
    private TextView textTime;
    private TextView textDuration;
    private SeekBar seekBar;
    private ImageButton playButton;
    private WebView webView;
    private DhikraaItem dhikraaItem;
    /**
     * Set only in onPrepared; the play button and onStop check it before touching the player.
     */
    private boolean mediaPlayerInitialized = false;
    private MediaPlayer mediaPlayer;
    private SimpleDateFormat timeFormat;
    /**
     * Replaced with a new Timer on each startUpdate, because a cancelled Timer cannot be scheduled
     * again; stopUpdate cancels the latest one.
     */
    private Timer updateTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_read);

        final String json = getIntent().getStringExtra(DHIKRAA_ITEM);
        Gson gson = new Gson();
        dhikraaItem = gson.fromJson(json, DhikraaItem.class);

        // Player positions are milliseconds. The mm:ss pattern keeps only their minutes and
        // seconds, formatted in UTC so that no time zone offset is added to them.
        timeFormat = new SimpleDateFormat("mm:ss", Locale.ENGLISH);
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        seekBar = findViewById(R.id.seekBar);
        playButton = findViewById(R.id.imagePlay);
        textDhikraaTitle = findViewById(R.id.textDhikraaTitle);
        textTime = findViewById(R.id.textTime);
        textDuration = findViewById(R.id.textDuration);
        webView = findViewById(R.id.webView);

        seekBar.setEnabled(false);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek the player. The timer's updateSeekBar call also triggers
                // this callback, and without the check every tick would issue a seek.
                if (fromUser) {
                    setSeek(progress);
                    updateTime(mediaPlayer.getCurrentPosition());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        playButton.setEnabled(false);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before onPrepared do nothing.
                if (!mediaPlayerInitialized) return;
                if (mediaPlayer.isPlaying()) {
                    mediaPause();
                } else {
                    // After completion the position equals the duration, so playback restarts from
                    // 0 instead of starting at the very end.
                    if (mediaPlayer.getCurrentPosition() == mediaPlayer.getDuration()) {
                        mediaPlayer.seekTo(0);
                    }
                    playButton.setImageResource(R.drawable.ic_pause_circle_filled_white_48px);
                    mediaPlayer.start();
                    startUpdate();
                }
            }
        });

        textDhikraaTitle.setText(dhikraaItem.getTitle());

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                playButton.setEnabled(true);
                playButton.setImageResource(R.drawable.ic_play_circle_filled_white_48px);
                seekBar.setEnabled(true);
                // The maximum is in milliseconds, so progress and getCurrentPosition share one
                // unit; a 75,000 ms clip gives a range of 0 to 75000.
                seekBar.setMax(mp.getDuration());
                updateTime(0);
                updateDuration();
                mediaPlayerInitialized = true;
                Log.d(TAG, "Prepared");
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Pausing resets the icon to play and stops the timer; the time label is then set
                // to the final position.
                mediaPause();
                updateTime(mp.getCurrentPosition());
            }
        });
        mediaPlayer.setScreenOnWhilePlaying(true);

        try {
            // openFd needs the asset stored uncompressed in the package. Otherwise it throws an
            // IOException, which is caught below, preparation never starts, and the controls stay
            // disabled.
            AssetFileDescriptor afd = getAssets().openFd(dhikraaItem.getAudio());
            mediaPlayer.setDataSource(afd.getFileDescriptor(),
                    afd.getStartOffset(), afd.getLength());
            // The platform allows the descriptor to be closed once setDataSource has returned.
            afd.close();
            // Returns at once; the onPrepared listener above runs when the player is ready.
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The item's file value is loaded as a URL exactly as given.
        webView.loadUrl(dhikraaItem.getFile());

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
    }

    private void mediaPause() {
        playButton.setImageResource(R.drawable.ic_play_circle_filled_white_48px);
        mediaPlayer.pause();
        stopUpdate();
    }

    private void setSeek(int position) {
        mediaPlayer.seekTo(position);
    }

    private void startUpdate() {
        updateTimer = new Timer();
        // With a delay of 0 and a period of 1000 ms, the first refresh runs immediately and then
        // roughly once a second.
        updateTimer.scheduleAtFixedRate(
                new TimerTask() {
                    @Override
                    public void run() {
                        // TimerTask runs on the Timer's background thread, so the player read and
                        // the view updates are moved to the main thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                textTime.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        int cp = mediaPlayer.getCurrentPosition();
                                        updateSeekBar(cp);
                                        updateTime(cp);
                                    }
                                });
                            }
                        });
                    }
                }, 0, 1000
        );
    }

    private void stopUpdate() {
        // updateTimer is null until the first play, so pausing before that does nothing.
        if (updateTimer == null) return;
        updateTimer.cancel();
        updateTimer.purge();
    }

    private void updateDuration() {
        // For example, a duration of 75,000 ms formats as 01:15.
        textDuration.setText(timeFormat.format(new Date(mediaPlayer.getDuration())));
    }

    private void updateTime(int currentPosition) {
        textTime.setText(timeFormat.format(new Date(currentPosition)));
    }

    private void updateSeekBar(int currentPosition) {
        seekBar.setProgress(currentPosition);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The flag is checked first, so isPlaying is never asked of a player that has not been
        // prepared.
        if (mediaPlayerInitialized && mediaPlayer.isPlaying()) {
            mediaPause();
        }
    }

    @Override
    protected void onDestroy() {
        if (mediaPlayer != null) {
            // Frees the player's native resources; the activity is being destroyed, so nothing
            // uses the player afterwards.
            mediaPlayer.release();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
