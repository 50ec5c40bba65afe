/*
 * Keeps one lazily made AdManager. Each createAd call builds a new interstitial for the given
 * activity and starts loading it with the test device ID.
 */
package com.pridatia.photomaker.Utils;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Loads the editors' interstitial through the ads SDK.
 */
public class AdManager {
    private static AdManager instance;
    /**
     * Holds only the newest ad and stays null until createAd runs.
     */
    private InterstitialAd interstitial;

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public void createAd(Activity activity) {
        interstitial = new InterstitialAd(activity);
        interstitial.setAdUnitId(CommonUtilities.AM_INTERTITIAL);
        interstitial.loadAd(new AdRequest.Builder().addTestDevice(CommonUtilities.TestDeviceID).build());
    }
}
