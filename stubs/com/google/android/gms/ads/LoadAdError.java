/** Stand-in for Google Mobile Ads 19.x: why a load failed. */
package com.google.android.gms.ads;

public final class LoadAdError {
    /** The only answer here: no ad server, so no ad to fill the slot. */
    static final LoadAdError NO_FILL = new LoadAdError();
}
