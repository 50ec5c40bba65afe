/* Stand-in for the Facebook Audience Network SDK (not served / an ad service): plain, never loads an ad. */
package com.facebook.ads;

public abstract class AbstractAdListener implements AdListener {
    @Override
    public void onError(Ad ad, AdError adError) {
    }

    @Override
    public void onAdLoaded(Ad ad) {
    }
}
