// Stand-in for the Google Mobile Ads SDK, which no registry here serves: there is no ad network.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import java.util.function.Supplier;

public class AdRequest {
    /** Error code of a load that found no ad to fill. */
    static final int NO_FILL = 3;

    /** Answers a load later on the main thread, as the SDK does: the listener set by then hears no fill. */
    static void answerLoad(Supplier<AdListener> listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            AdListener l = listener.get();
            if (l != null)
                l.onAdFailedToLoad(NO_FILL);
        });
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
