/* Stand-in for the Facebook Audience Network SDK (not served / an ad service): plain, never loads an ad. */
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);
}
