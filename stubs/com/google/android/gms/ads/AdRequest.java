/*
 * Stand-in for Google Mobile Ads, which no registry here serves and which is not rebuilt: no ad
 * network. A banner shows nothing; an interstitial reports loaded after loadAd, and show() reports
 * opened and then closed, so the app's listener runs.
 */
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
