/*
 * Stand-in for Google Mobile Ads, which no registry here serves and which is not rebuilt: no ad
 * network. A banner shows nothing; an interstitial reports loaded after loadAd, and show() reports
 * opened and then closed, so the app's listener runs.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }
}
