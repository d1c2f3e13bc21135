package com.facebook.ads;

/** Stand-in for Audience Network (an ad service; every load succeeds at once with a blank placeholder ad): why a load failed, which never happens here. */
public final class AdError {
}
