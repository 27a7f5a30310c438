/*
 * Checks that the ad countdown timers of the word details screen and the test screen each, within
 * five seconds of a 30-second count, show a toast, play the ad tone once to its end, log one more
 * InterstitialAd entry and set the ad-loaded flag.
 */
package com.melvolio.ar.ta;

import static org.junit.Assert.*;
import org.junit.Rule;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Looper;

import com.zalnotor.utils.Constants;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AdCountdownTest {

    @Rule
    public final Activities activities = new Activities();

    @Test
    public void countdownAfterLookupOrScorePlaysTheSoundToastsAndShowsTheAd() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Shadows are collected in creation order, so players.get(i) belongs to timer i.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // An empty MediaInfo lets the shadow player prepare any source, including the raw tone.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        DictionaryActivity activity = activities.start().get();
        CountDownTimer[] timers = {new WordDetailsViewController(activity).new AdCountDownTimer(30000, 1000),
                new McqViewController(activity, new Bundle()).new AdCountDownTimer(30000, 1000)};
        DataSource tone = DataSource.toDataSource(activity, Uri.parse("android.resource://com.melvolio.ar.ta/" + R.raw.ad_tone));
        for (int i = 0; i < 2; i++) {
            ShadowToast.reset();
            timers[i].start();
            // Runs 5 s of ticks on the main looper; cancel then stops the remaining part of the 30
            // s.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            timers[i].cancel();
            assertEquals("Ad may be displayed in few seconds", ShadowToast.getTextOfLatestToast());
            assertEquals(i + 1, players.size());
            assertEquals(tone, players.get(i).getDataSource());
            assertEquals(ShadowMediaPlayer.State.END, players.get(i).getState());
            // The log is not reset between rounds, so the count grows by one with each timer.
            assertEquals(i + 1, ShadowLog.getLogsForTag("InterstitialAd").size());
            assertTrue(Constants.IS_AD_LOADED);
        }
    }
}
