/** Stand-in for Google Mobile Ads 19.x: an ad request, which carries nothing here. */
package com.google.android.gms.ads;

public final class AdRequest {
    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
