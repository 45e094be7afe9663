/*
 * Two stateless static helpers: one resolves a colour resource onto a TextView, and the other
 * starts loading an interstitial ad with a fresh request.
 */
package com.norronix.cricketphotosuit.utils;

import android.content.Context;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/** The app's small helpers: text colours from resources, and loading the interstitial ad. */
public class AppUtils {
    /** Sets the text colour of textView from the colour resource colorRes. */
    public static void setTextColor(Context context, int colorRes, TextView textView) {
        // colorRes must be a colour resource id, not a colour value, because
        // ContextCompat.getColor resolves it against the context's resources.
        textView.setTextColor(ContextCompat.getColor(context, colorRes));
    }

    /** Loads the interstitial with a new request. */
    public static void loadInterstitial(InterstitialAd interstitialAd) {
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }
}
