/** Stand-in for Google Mobile Ads 19.x: a native ad's options, none of which are set here. */
package com.google.android.gms.ads.nativead;

public final class NativeAdOptions {
    public static final class Builder {
        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
