// Stand-in for the Google Mobile Ads SDK, which no registry here serves: a banner that never fills.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    private AdListener listener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        // Fetches nothing; the listener current when answered hears no fill.
        AdRequest.answerLoad(() -> listener);
    }
}
