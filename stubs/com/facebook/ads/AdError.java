/** Stand-in for Audience Network (an ad service; every load succeeds at once with a blank placeholder ad): why a load failed, which never happens here. */
package com.facebook.ads;

public final class AdError {
}
