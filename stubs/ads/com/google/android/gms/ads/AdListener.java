package com.google.android.gms.ads;

// SKELETON: to be written.
public abstract class AdListener {
    public void onAdLoaded() {
    }
}
