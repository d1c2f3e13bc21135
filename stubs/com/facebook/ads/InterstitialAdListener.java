/** Stand-in for Audience Network (an ad service; every load succeeds at once with a blank placeholder ad): hears a full-screen ad's events. */
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
