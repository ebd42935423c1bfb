package com.garlalix.patoopapp.activity;

import android.content.Context;

import com.adivery.sdk.Adivery;
import com.garlalix.patoopapp.R;

/**
 * The Adivery interstitial, used when adsStatus is 2, after MainActivity has called
 * Adivery.configure. Shown on the same turns as AdManager's.
 */
public class AdiveryAdManager {

    private static AdiveryAdManager instance;

    private String placementId;

    public AdiveryAdManager() {
        instance = this;
    }

    /**
     * Without createAd the instance has no placement and shows nothing.
     */
    public static AdiveryAdManager getInstance() {
        if (instance == null) {
            instance = new AdiveryAdManager();
        }
        return instance;
    }

    public void createAd(Context context) {
        placementId = context.getString(R.string.adivery_interstitial_id);
        Adivery.prepareInterstitialAd(context, placementId);
    }

    public void adMobDidShow(Context context) {
        if (placementId != null && Adivery.isLoaded(placementId) && AdManager.isAdTurn(context)) {
            Adivery.showAd(placementId);
        }
    }
}
