/*
 * Stand-in for Google Mobile Ads, which no registry here serves and which is not rebuilt: no ad
 * network. A banner shows nothing; an interstitial reports loaded after loadAd, and show() reports
 * opened and then closed, so the app's listener runs.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
    }
}
