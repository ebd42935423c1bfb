/*
 * Checks what the main screen does with the stored ads status: status 1 starts MobileAds and the
 * AdManager, and status 2 sets up Adivery and shows its ad on every third closed news sheet.
 * openMain writes the config strings into the default preferences, builds MainActivity and drains
 * the main looper. readNewsAndClose then opens one reader sheet through TransferClass and taps its
 * close button, so each call is one ad opportunity. MainActivity.adsStatus is static and outlives
 * the activity, so noAds puts it back to 0 after every test.
 */
package com.garlalix.patoopapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.adivery.sdk.Adivery;
import com.garlalix.patoopapp.R;
import com.garlalix.patoopapp.StubbedTest;
import com.garlalix.patoopapp.model.NewsRespons;
import com.garlalix.patoopapp.utils.TransferClass;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdsTest extends StubbedTest {

    /** Stores the config's strings with this ads status, as SplashActivity does, and opens the main screen. */
    private MainActivity openMain(int adsStatus) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context); // before Firebase's worker reads it
        // The status is spliced into the stored JSON, so openMain(2) stores
        // {"liveScoreType":1,"adsStatus":2} under the same unnamed preferences file the app reads.
        context.getSharedPreferences("", Context.MODE_PRIVATE).edit()
                .putString("stringsObject", "{\"liveScoreType\":1,\"adsStatus\":" + adsStatus + "}")
                .putString("sourcesInfoObject", LiveActivityTest.standIn("sourcesInfoAndroid1.0.json"))
                .putString("adsArrayObject", LiveActivityTest.standIn("adsAndroid1.2.json"))
                // the news tab behind gets one picked source, an inactive one it skips
                .putString("selectedNewsSources", "[{\"title\":\"طرفداری\",\"urlType\":0,\"isActive\":false}]").commit();
        // setup() runs the whole lifecycle up to a visible activity, so the ads code in its
        // start-up callbacks has already run.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Draining the main looper lets posted work, such as ad set-up and fragment transactions,
        // finish before the assertions read their results.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Opens a news page in the reader sheet the way the news tab does (ads on dismiss), then closes it. */
    private static void readNewsAndClose(MainActivity main) {
        NewsRespons news = new NewsRespons();
        news.title = "پیروزی پرسپولیس در دربی";
        news.source = "ورزش سه";
        news.actionParam = "https://www.varzesh3.com/news/1";
        TransferClass.openWebViewBottomSheet(news, main.getSupportFragmentManager(), true, true);
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> shown = main.getSupportFragmentManager().getFragments();
        // The sheet just opened is the last fragment added, so it sits at the end of the manager's
        // list.
        DialogFragment sheet = (DialogFragment) shown.get(shown.size() - 1);
        // The close button lives in the dialog's view, not the activity's, so it is looked up
        // through getDialog().
        sheet.getDialog().findViewById(R.id.btn_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void noAds() {
        // Without this reset the next test, or a later class, would open its screens with ads
        // still switched on.
        MainActivity.adsStatus = 0;
    }

    @Test
    public void status1StartsMobileAdsAndAdManagerAndASheetClosesWithoutAnAdService() throws Exception {
        MainActivity main = openMain(1);
        assertEquals(1, MainActivity.adsStatus);
        assertNotNull(MobileAds.getInitializationStatus());
        assertNotNull(AdManager.getInstance().getAd());
        readNewsAndClose(main);
        // No dialog fragment remains, so the sheet went away and status 1 put no ad dialog in its
        // place.
        assertTrue(main.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof DialogFragment));
    }

    @Test
    public void status2ConfiguresAdiveryAndShowsItsAdOnEveryThirdSheet() throws Exception {
        MainActivity main = openMain(2);
        assertEquals(2, MainActivity.adsStatus);
        assertTrue(Adivery.isLoaded("patoop-adivery-interstitial"));
        List<Integer> shown = new ArrayList<>();
        for (int sheet = 1; sheet <= 4; sheet++) {
            readNewsAndClose(main);
            // A round counts as showing an ad when the Adivery tag's total log count grows past
            // the number of ads counted so far; here rounds 1 and 2 add nothing and round 3 does,
            // so shown becomes [3].
            if (ShadowLog.getLogsForTag("Adivery").size() > shown.size()) shown.add(sheet);
        }
        // Only sheet 3 of the four shows the ad, so sheet 4 starts a new count instead of showing
        // one again.
        assertEquals(List.of(3), shown);
    }
}
