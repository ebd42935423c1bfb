/*
 * Hosts the app's five-tab bottom bar, swapping one fragment into R.id.frameLayout at a time and
 * tinting the chosen tab. onCreate resets the static lists and loads saved source lists, then
 * initView binds the tab views, starts the ad SDK picked by a stored settings object and opens the
 * news tab, and initData restores the team and country values from preferences. Those static
 * fields are shared state that other classes can read. HandleClick routes each tab button through
 * a network check before loadFragment and selectTab, so the highlight and selectedTabIndex change
 * together.
 */
package com.garlalix.patoopapp.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.adivery.sdk.Adivery;
import com.garlalix.patoopapp.R;
import com.garlalix.patoopapp.fragment.MainTabLeaguesFragment;
import com.garlalix.patoopapp.fragment.MainTabLiveFragment;
import com.garlalix.patoopapp.fragment.MainTabMoreFragment;
import com.garlalix.patoopapp.fragment.MainTabNewsFragment;
import com.garlalix.patoopapp.fragment.MainTabVideosFragment;
import com.garlalix.patoopapp.model.CountryObject;
import com.garlalix.patoopapp.model.LiveRespons;
import com.garlalix.patoopapp.model.NewsRespons;
import com.garlalix.patoopapp.model.NewsVideosSourceObject;
import com.garlalix.patoopapp.model.StringsObject;
import com.garlalix.patoopapp.model.TeamsNameObject;
import com.garlalix.patoopapp.utils.CustomTextView;
import com.garlalix.patoopapp.utils.TransferClass;
import com.garlalix.patoopapp.utils.Utility;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {
    private ImageView imageButton1, imageButton2, imageButton3, imageButton4, imageButton5;
    private CustomTextView text1, text2, text3, text4, text5;
    private Snackbar snackbar;
    private StringsObject stringsObject;
    /**
     * Tab ids used both as switch labels in selectTab and as values of selectedTabIndex; they must
     * stay distinct constants for the switch to compile.
     */
    private final int moreTab = 0;
    private final int liveTab = 1;
    private final int leaguesTab = 2;
    private final int videosTab = 3;
    private final int newsTab = 4;
    /**
     * Starts on news to match the fragment initView loads; HandleClick compares against it to
     * ignore taps on the tab already shown.
     */
    private int selectedTabIndex = newsTab;
    /**
     * Static fields below are replaced on each onCreate, so any holder of an older list reference
     * keeps the previous instance.
     */
    public static TeamsNameObject teamsDetailObject;
    public static String countryCode;
    public static int adsStatus;
    public static List<LiveRespons> liveList;

    public static ArrayList<NewsVideosSourceObject> selectedNewsSources, selectedVideosSources;
    public static List<NewsRespons> videos;
    public static List<NewsRespons> news;
    public static FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Set by the first back press and cleared 2000 ms later, giving the two-press exit window.
     */
    boolean doubleBackToExitPressedOnce = false;

    @Override
    public void onBackPressed() {
        // A second press inside the window finishes normally; otherwise the hint is shown and the
        // flag arms, for example presses at 0 ms and 1500 ms exit, but 0 ms and 2500 ms only show
        // the hint twice.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
        } else {
            doubleBackToExitPressedOnce = true;
            Utility.customizeSnackBar(snackbar, getApplicationContext(), getResources().getString(R.string.hint_exit)).show();
            // The reset is posted to the main looper, so it runs on the UI thread that also reads
            // the flag.
            new Handler(Looper.getMainLooper()).postDelayed(() -> doubleBackToExitPressedOnce = false, 2000);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The shared lists are created before initView so the first fragment load finds empty
        // lists rather than null ones.
        liveList = new ArrayList<>();
        videos = new ArrayList<>();
        news = new ArrayList<>();
        // Restores the user's chosen news and video sources under these keys through Utility.
        selectedNewsSources = Utility.getArrayList("selectedNewsSources", getApplicationContext());
        selectedVideosSources = Utility.getArrayList("selectedVideosSources", getApplicationContext());
        initView();
        initData();
    }

    private void initView() {
        // Both checks together match only API 22: above LOLLIPOP (21) and below M (23).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                Window w = getWindow();
                // Clearing the translucent flag and adding system-bar backgrounds is required for
                // setStatusBarColor to take effect.
                w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                w.setStatusBarColor(getResources().getColor(R.color.white));
            }
        }

        // One snackbar is built here and reused; later calls pass it to Utility to change its text
        // before showing it.
        snackbar = Snackbar.make(getWindow().getDecorView(), getResources().getString(R.string.error), Snackbar.LENGTH_SHORT);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        imageButton1 = findViewById(R.id.image_about);
        imageButton2 = findViewById(R.id.image_live);
        imageButton3 = findViewById(R.id.image_leagues);
        imageButton4 = findViewById(R.id.image_videos);
        imageButton5 = findViewById(R.id.image_news);

        text1 = findViewById(R.id.text_about);
        text2 = findViewById(R.id.text_live);
        text3 = findViewById(R.id.text_leagues);
        text4 = findViewById(R.id.text_videos);
        text5 = findViewById(R.id.text_news);

        try {
            // Ads are set up only on API 21+ with a live connection; otherwise adsStatus keeps its
            // current value, which for a static int is 0 on a new process.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Utility.isNetworkConnectionAvailableWithoutText(getApplicationContext())) {
                String json = getSharedPreferences("", Context.MODE_PRIVATE).getString("stringsObject", "");
                // The settings object is stored as JSON; when Gson returns null, adsStatus is left
                // unchanged and HandleClick later treats the live tab as not active.
                stringsObject = new Gson().fromJson(json, StringsObject.class);
                if (stringsObject != null)
                    adsStatus = stringsObject.adsStatus;

                // adsStatus 1 initializes Google Mobile Ads then builds ads via AdManager; 2
                // configures Adivery with the app id resource then uses AdiveryAdManager; any
                // other value starts no ad SDK.
                if (adsStatus == 1) {
                    MobileAds.initialize(this, initializationStatus -> {
                    });
                    new AdManager().createAd(getApplicationContext());
                } else if (adsStatus == 2) {
                    // An Adivery failure is swallowed here, so adsStatus stays 2 even though no ad
                    // was created.
                    try {
                        Adivery.configure(getApplication(), getResources().getString(R.string.adivery_app_id));
                        new AdiveryAdManager().createAd(getApplicationContext());
                    } catch (Exception e) {
                    }
                }
            }
        } catch (Exception e) {
            Log.e("hi", "" + e);
            // Any other failure in this block forces adsStatus to 0 so later code sees ads as off.
            adsStatus = 0;
        }

        // The news fragment is loaded and highlighted regardless of the ad outcome, matching
        // selectedTabIndex's initial value.
        loadFragment(new MainTabNewsFragment());
        selectTab(newsTab);
    }

    private void initData() {
        SharedPreferences sharedPreferences = getSharedPreferences("", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        // The stored team object may deserialize to null; readers of teamsDetailObject must allow
        // for that.
        teamsDetailObject = gson.fromJson(sharedPreferences.getString("teamsDetailObject", ""), TeamsNameObject.class);
        String countryJson = sharedPreferences.getString("countryObject", "");
        // countryCode always ends up non-null because initCountryCode maps a null object or null
        // field to an empty string, which keeps the equalsIgnoreCase call in HandleClick from
        // failing.
        if (countryJson != null)
            countryCode = initCountryCode(gson.fromJson(countryJson, CountryObject.class));
        else
            countryCode = "";
    }

    /**
     * Returns the stored code, or an empty string when the object or its code field is null.
     */
    private String initCountryCode(CountryObject countryObject) {
        if (countryObject == null) return "";
        if (countryObject.countryCode == null) return "";
        return countryObject.countryCode;
    }

    /**
     * Uses replace so only one tab fragment occupies the container; commit schedules the change
     * rather than running it immediately.
     */
    private void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.frameLayout, fragment);
        fragmentTransaction.commit();
    }

    /**
     * On button clicked
     *
     * @param view that clicked.
     */
    public void HandleClick(View view) {
        // Each branch skips taps on the current tab, then requires a connection;
        // Utility.isNetworkConnectionAvailable is given the snackbar so it can report the failure
        // itself.
        if (view.getId() == R.id.btn_about) {
            if (selectedTabIndex != moreTab) {
                if (Utility.isNetworkConnectionAvailable(getApplicationContext(), snackbar)) {
                    loadFragment(new MainTabMoreFragment());
                    selectTab(moreTab);
                    Utility.sendEventAnalytics("clicking", "MainActivityWithoutVideo's moreTab", null);
                }
            }
        } else if (view.getId() == R.id.btn_live) {
            if (selectedTabIndex != liveTab) {
                if (Utility.isNetworkConnectionAvailable(getApplicationContext(), snackbar)) {
                    // Without the settings object the live tab cannot open and an error is shown;
                    // the analytics event below is still sent.
                    if (stringsObject != null) {
                        // Types 3 and 4 open a web-view bottom sheet instead, leaving the current
                        // fragment and tab highlight unchanged, so the tab can be tapped again
                        // later.
                        if (stringsObject.liveScoreType == 3 || stringsObject.liveScoreType == 4)
                            TransferClass.openLiveScoreWebViewBottomSheet(getSupportFragmentManager());
                        else {
                            loadFragment(new MainTabLiveFragment());
                            selectTab(liveTab);
                        }
                    } else
                        Utility.customizeSnackBar(snackbar, getApplicationContext(), getResources().getString(R.string.error_not_active_string)).show();

                    Utility.sendEventAnalytics("clicking", "MainActivityWithoutVideo's liveTab", null);
                }
            }
        } else if (view.getId() == R.id.btn_leagues) {
            if (selectedTabIndex != leaguesTab) {
                if (Utility.isNetworkConnectionAvailable(getApplicationContext(), snackbar)) {
                    loadFragment(new MainTabLeaguesFragment());
                    selectTab(leaguesTab);
                    Utility.sendEventAnalytics("clicking", "MainActivityWithoutVideo's leaguesTab", null);
                }
            }
        } else if (view.getId() == R.id.btn_videos) {
            if (selectedTabIndex != videosTab) {
                if (Utility.isNetworkConnectionAvailable(getApplicationContext(), snackbar)) {
                    // The videos tab opens only when the stored country code equals "IR" ignoring
                    // case; an empty code shows the out-of-area message.
                    if (countryCode.equalsIgnoreCase("IR")) {
                        loadFragment(new MainTabVideosFragment());
                        selectTab(videosTab);
                        Utility.sendEventAnalytics("clicking", "MainActivity's videosTab", null);
                    } else {
                        Utility.customizeSnackBar(snackbar, getApplicationContext(), getResources().getString(R.string.error_out_of_area)).show();
                    }
                }
            }
        } else if (view.getId() == R.id.btn_news) {
            if (selectedTabIndex != newsTab) {
                if (Utility.isNetworkConnectionAvailable(getApplicationContext(), snackbar)) {
                    loadFragment(new MainTabNewsFragment());
                    selectTab(newsTab);
                    Utility.sendEventAnalytics("clicking", "MainActivityWithoutVideo's newsTab", null);
                }
            }
        }
    }

    /**
     * Sets the chosen tab's icon to its green drawable and label to colorPrimary, the other four
     * to gray, then records the index; an unknown index changes nothing.
     */
    private void selectTab(int tabIndex) {
        switch (tabIndex) {
            case moreTab:
                imageButton1.setImageResource(R.drawable.tab_more_green);
                imageButton2.setImageResource(R.drawable.tab_live_gray);
                imageButton3.setImageResource(R.drawable.tab_tournament_gray);
                imageButton4.setImageResource(R.drawable.tab_videos_gray);
                imageButton5.setImageResource(R.drawable.tab_news_gray);
                text1.setTextColor(getResources().getColor(R.color.colorPrimary));
                text2.setTextColor(getResources().getColor(R.color.lightGray));
                text3.setTextColor(getResources().getColor(R.color.lightGray));
                text4.setTextColor(getResources().getColor(R.color.lightGray));
                text5.setTextColor(getResources().getColor(R.color.lightGray));
                selectedTabIndex = moreTab;
                break;
            case liveTab:
                imageButton1.setImageResource(R.drawable.tab_more_gray);
                imageButton2.setImageResource(R.drawable.tab_live_green);
                imageButton3.setImageResource(R.drawable.tab_tournament_gray);
                imageButton4.setImageResource(R.drawable.tab_videos_gray);
                imageButton5.setImageResource(R.drawable.tab_news_gray);
                text1.setTextColor(getResources().getColor(R.color.lightGray));
                text2.setTextColor(getResources().getColor(R.color.colorPrimary));
                text3.setTextColor(getResources().getColor(R.color.lightGray));
                text4.setTextColor(getResources().getColor(R.color.lightGray));
                text5.setTextColor(getResources().getColor(R.color.lightGray));
                selectedTabIndex = liveTab;
                break;
            case leaguesTab:
                imageButton1.setImageResource(R.drawable.tab_more_gray);
                imageButton2.setImageResource(R.drawable.tab_live_gray);
                imageButton3.setImageResource(R.drawable.tab_tournament_green);
                imageButton4.setImageResource(R.drawable.tab_videos_gray);
                imageButton5.setImageResource(R.drawable.tab_news_gray);
                text1.setTextColor(getResources().getColor(R.color.lightGray));
                text2.setTextColor(getResources().getColor(R.color.lightGray));
                text3.setTextColor(getResources().getColor(R.color.colorPrimary));
                text4.setTextColor(getResources().getColor(R.color.lightGray));
                text5.setTextColor(getResources().getColor(R.color.lightGray));
                selectedTabIndex = leaguesTab;
                break;
            case videosTab:
                imageButton1.setImageResource(R.drawable.tab_more_gray);
                imageButton2.setImageResource(R.drawable.tab_live_gray);
                imageButton3.setImageResource(R.drawable.tab_tournament_gray);
                imageButton4.setImageResource(R.drawable.tab_videos_green);
                imageButton5.setImageResource(R.drawable.tab_news_gray);
                text1.setTextColor(getResources().getColor(R.color.lightGray));
                text2.setTextColor(getResources().getColor(R.color.lightGray));
                text3.setTextColor(getResources().getColor(R.color.lightGray));
                text4.setTextColor(getResources().getColor(R.color.colorPrimary));
                text5.setTextColor(getResources().getColor(R.color.lightGray));
                selectedTabIndex = videosTab;
                break;
            case newsTab:
                imageButton1.setImageResource(R.drawable.tab_more_gray);
                imageButton2.setImageResource(R.drawable.tab_live_gray);
                imageButton3.setImageResource(R.drawable.tab_tournament_gray);
                imageButton4.setImageResource(R.drawable.tab_videos_gray);
                imageButton5.setImageResource(R.drawable.tab_news_green);
                text1.setTextColor(getResources().getColor(R.color.lightGray));
                text2.setTextColor(getResources().getColor(R.color.lightGray));
                text3.setTextColor(getResources().getColor(R.color.lightGray));
                text4.setTextColor(getResources().getColor(R.color.lightGray));
                text5.setTextColor(getResources().getColor(R.color.colorPrimary));
                selectedTabIndex = newsTab;
                break;
        }
    }
}
