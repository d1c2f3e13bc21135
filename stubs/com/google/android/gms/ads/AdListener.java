/**
 * Stand-in for Google Mobile Ads 19.x (an ad service; no Google ad server is reachable here, so every
 * load fails with no fill): hears an ad's events.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdClicked() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
