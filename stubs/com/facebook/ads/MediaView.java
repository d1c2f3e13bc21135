/** Stand-in for Audience Network (an ad service; every load succeeds at once with a blank placeholder ad): shows an ad's image or video. */
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
