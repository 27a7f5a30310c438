/*
 * Static helpers shared across screens: reading a text asset, default shared preferences, package
 * and network checks, store links, the soft keyboard, dialogs and toasts, a notification tone, and
 * reloading the interstitial ad held in iAd. iAd is the only state kept here.
 */
package com.zalnotor.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.melvolio.ar.ta.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Utils {

    /**
     * Static and not set in this class; showAdvertisement dereferences it, so it must be assigned
     * before that runs.
     */
    public static InterstitialAd iAd;

    /**
     * The asset's text, or null when it can't be read.
     */
    public static String getJsonDataUTF8(Context context, String fileName) {
        // try-with-resources closes the asset stream on both the return path and the IOException
        // path.
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream, which stops the loop; a 0 from read would
            // stop it as well.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // Decoding all the bytes at once keeps a multi-byte UTF-8 character intact even when
            // it spans two 4096-byte reads.
            return out.toString("UTF-8");
        } catch (IOException e) {
            LogUtils.log(context, e);
            return null;
        }
    }

    public static String getString(Context context, String key) {
        // Null when the key was never stored.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
    }

    public static void putString(Context context, String key, String value) {
        // apply writes to disk in the background, but later reads through the same preferences
        // already see the value.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    public static boolean isSharedPreferencesContains(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).contains(key);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Any package found counts as installed; only NameNotFoundException means it is not.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens the app's page in the store app, else the web store page.
     */
    public static void gotoPlaystoreLink(Activity activity, String packageName) {
        try {
            // With no app that handles the market scheme, startActivity throws
            // ActivityNotFoundException, and the web page is opened instead.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // With no focused view there is no window token to use, so nothing is done; showKeyboard
        // follows the same rule.
        if (view != null) {
            getInputMethodManager(activity).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            getInputMethodManager(activity).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    private static InputMethodManager getInputMethodManager(Activity activity) {
        return (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static boolean isDeviceOnline(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network gives null, which counts as offline.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void showAlertMessage(Context context, String title, String message) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    public static void showToast(Context context, String text, boolean isLong) {
        Toast.makeText(context, text, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    /**
     * Plays the short tone in res/raw once; the player is released when it completes.
     */
    public static void playSound(Context context) throws IOException {
        MediaPlayer mediaPlayer = new MediaPlayer();
        // The raw resource is addressed by package name and resource id in an android.resource
        // URI.
        mediaPlayer.setDataSource(context, Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.ad_tone));
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        // prepare runs synchronously before start; it and setDataSource can throw the IOException
        // that the caller receives.
        mediaPlayer.prepare();
        mediaPlayer.start();
    }

    /**
     * Loads the next interstitial after one was shown.
     */
    public static void showAdvertisement(Context context) {
        iAd.loadAd(new AdRequest.Builder().build());
    }
}
