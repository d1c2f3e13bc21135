/** Stand-in for Audience Network (an ad service; every load succeeds at once with a blank placeholder ad): an ad. */
package com.facebook.ads;

public interface Ad {
}
