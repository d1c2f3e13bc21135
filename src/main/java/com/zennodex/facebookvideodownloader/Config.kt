/*
 * Holds the ad switch and the AdMob and Facebook ad unit IDs; BaseFragment reads the interstitial
 * IDs and the Facebook native ID.
 */
package com.zennodex.facebookvideodownloader

object Config {
    const val isUseAds = true

    const val AM_APP_ID = "YOUR_ADMOB_APP_ID"

    val AM_INTER = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID"
    val AM_NATIVE = "YOUR_ADMOB_NATIVE_UNIT_ID"
    val AM_APP_OPEN = "YOUR_ADMOB_APP_OPEN_UNIT_ID"

    val FB_BANNER = "YOUR_FB_BANNER_PLACEMENT_ID"
    val FB_INTER = "YOUR_FB_INTERSTITIAL_PLACEMENT_ID"
    val FB_NATIVE = "YOUR_FB_NATIVE_PLACEMENT_ID"
}
