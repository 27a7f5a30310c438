/*
 * Tests TTSUtils under Robolectric against a local TranslateTtsServer. setUp points the JVM's http
 * proxy properties at that server's port, so the app's online-voice request lands there, and the
 * server records the tl and q it received. Every MediaPlayer shadow created is collected, so a
 * test can poll the first player's state through waitFor and playing(). tearDown stops the server
 * and clears both proxy properties, so later tests in the same JVM do not route through a closed
 * port.
 */
package com.zalnotor.tts;

import static android.os.Looper.getMainLooper;
import com.melvolio.ar.ta.Activities;
import org.junit.Rule;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.melvolio.ar.ta.DictionaryActivity;
import com.melvolio.ar.ta.R;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The online voice, fetched through the proxy setting from the TranslateTtsServer stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TTSUtilsTest {

    @Rule
    public final Activities activities = new Activities();
    private TranslateTtsServer server;
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; port() reads the real one back for the proxy
        // setting.
        server = new TranslateTtsServer(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.port());
        // Every data source reports a 1000 ms length and no preparation delay, so a player can
        // prepare, start and complete under the paused looper.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((p, s) -> players.add(s));
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls at most 250 times at 20 ms, about 5 s in all, and returns quietly on timeout,
        // leaving the assertions that follow to report the failure. Idling the main looper each
        // round runs work posted to it from other threads, which would otherwise never run.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
    }

    private boolean playing() {
        return !players.isEmpty() && players.get(0).getState() == ShadowMediaPlayer.State.STARTED;
    }

    @Test
    public void pronounceWithoutDeviceVoicePlaysTheOnlineVoiceOrAsksToGoOnline() throws Exception {
        DictionaryActivity a = activities.start().get();
        ((TextView) a.findViewById(R.id.input_text_view)).setText("كتاب");
        a.findViewById(R.id.button_pronunce).performClick();
        waitFor(this::playing);
        assertEquals("ar", server.lastTl);
        assertEquals("كتاب", server.lastQ);
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        // The cached file must hold exactly the bytes wav("ar", "كتاب") builds, so the response
        // body is stored unchanged; with no file named temp*, cached[0] throws.
        File[] cached = a.getCacheDir().listFiles((d, n) -> n.startsWith("temp"));
        assertArrayEquals(TranslateTtsServer.wav("ar", "كتاب"), Files.readAllBytes(cached[0].toPath()));
        // Once played, the player is released.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The 2 s idle outlasts the 1000 ms length given in setUp, so completion has fired by now.
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());

        // Cleared so the assertNull below shows that the offline click sent no request.
        server.lastQ = null;
        // A disconnected Wi-Fi network becomes the active one, and the app then asks the user to
        // go online.
        shadowOf(a.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        a.findViewById(R.id.button_pronunce).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(a.getString(R.string.go_online_request), ShadowToast.getTextOfLatestToast());
        assertNull(server.lastQ);
    }

    @Test
    public void nepaliIsFetchedAsHindi() throws Exception {
        // Calls playBack directly with the application context; the server sees tl=hi for the ne
        // request, with q unchanged.
        TTSUtils.playBack("ne", "नमस्ते", RuntimeEnvironment.getApplication());
        waitFor(this::playing);
        assertEquals("hi", server.lastTl);
        assertEquals("नमस्ते", server.lastQ);
    }
}
