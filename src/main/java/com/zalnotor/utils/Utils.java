package com.zalnotor.utils;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;

// SKELETON: signatures only; to be written.
public class Utils {

    public static InterstitialAd iAd;

    public static String getJsonDataUTF8(Context context, String fileName) { return null; }

    public static String getString(Context context, String key) { return null; }

    public static void putString(Context context, String key, String value) { }

    public static boolean isSharedPreferencesContains(Context context, String key) { return false; }

    public static boolean isAppInstalled(Context context, String packageName) { return false; }

    public static void gotoPlaystoreLink(Activity activity, String packageName) { }

    public static void hideKeyboard(Activity activity) { }

    public static void showKeyboard(Activity activity) { }

    public static boolean isDeviceOnline(Context context) { return false; }

    public static void showAlertMessage(Context context, String title, String message) { }

    public static void showToast(Context context, String text, boolean isLong) { }

    public static void playSound(Context context) throws IOException { }

    public static void showAdvertisement(Context context) { }
}
