/** Stand-in for Audience Network (an ad service; every load succeeds at once with a blank placeholder ad): the AdChoices icon of a native ad. */
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

public class AdOptionsView extends LinearLayout {
    public AdOptionsView(Context context, NativeAd nativeAd, NativeAdLayout nativeAdLayout) {
        super(context);
    }
}
