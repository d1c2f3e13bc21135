/** Stand-in for Audience Network (an ad service; every load succeeds at once with a blank placeholder ad): hears a native ad's events. */
package com.facebook.ads;

public interface NativeAdListener extends AdListener {
    void onMediaDownloaded(Ad ad);
}
