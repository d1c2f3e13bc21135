/** Stand-in for Audience Network (an ad service; every load succeeds at once with a blank placeholder ad): hears an ad's events. */
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError error);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
