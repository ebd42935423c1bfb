package com.garlalix.patoopapp.activity;

import android.content.Context;
import android.content.SharedPreferences;

import com.garlalix.patoopapp.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * The AdMob interstitial, used when adsStatus is 1. MainActivity creates and loads it once;
 * screens call adMobDidShow when they close, and it is shown only when it has loaded and its
 * turn has come (see isAdTurn).
 */
public class AdManager {

    /**
     * Every this many sheets opened, an interstitial is due.
     */
    private static final int ADS_EVERY = 3;

    private static AdManager instance;

    private InterstitialAd ad;

    public AdManager() {
        instance = this;
    }

    /**
     * Without createAd (ads not set up in this run) the instance has no ad and shows nothing.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public void createAd(Context context) {
        ad = new InterstitialAd(context);
        ad.setAdUnitId(context.getString(R.string.admob_interstitial_id));
        // An interstitial shows once: the next one is loaded when it closes.
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                ad.loadAd(new AdRequest.Builder().build());
            }
        });
        ad.loadAd(new AdRequest.Builder().build());
    }

    public InterstitialAd getAd() {
        return ad;
    }

    public void adMobDidShow(InterstitialAd ad, Context context) {
        if (ad != null && ad.isLoaded() && isAdTurn(context)) {
            ad.show();
        }
    }

    /**
     * Utility.addAdsCount counts the sheets opened in "adsCount" of the "data" preferences,
     * starting from 0 (-1 when absent). True, and the count starts again, once ADS_EVERY sheets
     * have been opened since the last interstitial.
     */
    static boolean isAdTurn(Context context) {
        SharedPreferences data = context.getSharedPreferences("data", Context.MODE_PRIVATE);
        if (data.getInt("adsCount", -1) + 1 < ADS_EVERY) {
            return false;
        }
        data.edit().remove("adsCount").apply();
        return true;
    }
}
