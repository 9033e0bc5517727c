// Stand-in for the Google Mobile Ads SDK, which no registry here serves: an interstitial that never fills.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        AdRequest.answerLoad(() -> listener);
    }

    public boolean isLoaded() {
        // Always false: this stub never holds an ad, unlike the SDK.
        return false;
    }

    public void show() {
    }
}
