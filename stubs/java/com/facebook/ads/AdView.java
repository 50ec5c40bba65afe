/* Stand-in for the Facebook Audience Network SDK (not served / an ad service): plain, never loads an ad. */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    private AdListener adListener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    /** Does nothing: no ad is ever loaded and no listener is called. */
    public void loadAd() {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }
}
