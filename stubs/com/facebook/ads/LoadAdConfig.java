/** Stand-in for Audience Network (an ad service; every load succeeds at once with a blank placeholder ad): the settings of one load, from buildLoadAdConfig(). */
package com.facebook.ads;

public final class LoadAdConfig<L extends AdListener> {
    L listener;

    public LoadAdConfig<L> withAdListener(L listener) {
        this.listener = listener;
        return this;
    }

    public LoadAdConfig<L> build() {
        return this;
    }
}
