// Stand-in for the Adivery ad service's SDK (com.adivery:sdk is not served by Maven, and there is
// no ad network here). Only the members the app calls. An ad "loads" at once once the SDK is
// configured, and "showing" it only writes a log line (tag "Adivery"); nothing is displayed.
package com.adivery.sdk;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class Adivery {

    private static String appId;

    private static final Set<String> prepared = new HashSet<>();

    public static void configure(Application application, String appId) {
        Adivery.appId = appId;
    }

    public static void prepareInterstitialAd(Context context, String placementId) {
        if (appId != null) {
            prepared.add(placementId);
        }
    }

    public static boolean isLoaded(String placementId) {
        return prepared.contains(placementId);
    }

    public static void showAd(String placementId) {
        Log.i("Adivery", "interstitial shown: " + placementId);
    }
}
