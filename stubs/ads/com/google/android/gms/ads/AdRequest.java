package com.google.android.gms.ads;

// SKELETON: to be written.
public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
