package com.facebook.ads;

/** Stand-in for Audience Network (an ad service; every load succeeds at once with a blank placeholder ad): an ad. */
public interface Ad {
}
