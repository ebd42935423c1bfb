/*
 * Runs a four-tab main screen that shows one fragment at a time in a single frame and colors the
 * tab buttons to mark the active tab. onCreate resets the shared static lists, restores the saved
 * news sources, then calls initView. initView styles the status bar, binds the buttons, may start
 * one of two ad providers based on cached settings, and opens the news tab. HandleClick takes a
 * tapped button and loads the matching fragment. selectTab keeps selectedTabIndex in step with the
 * button images, so tapping the tab already shown does nothing. Public static fields hold lists,
 * ad status and the analytics instance, which code outside the activity can reach.
 */
package com.garlalix.patoopapp.activity;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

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
import com.garlalix.patoopapp.model.LiveRespons;
import com.garlalix.patoopapp.model.NewsRespons;
import com.garlalix.patoopapp.model.NewsVideosSourceObject;
import com.garlalix.patoopapp.model.StringsObject;
import com.garlalix.patoopapp.utils.Utility;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class MainActivityWithoutVideo extends AppCompatActivity {

    /**
     * Tab indices used as switch case labels in selectTab, so they must stay distinct compile-time
     * constants.
     */
    private final int moreTab = 0;
    private final int liveTab = 1;
    private final int leaguesTab = 2;
    private final int newsTab = 3;
    /**
     * These static lists are replaced with new empty lists on every onCreate, so anything a
     * previous instance left in them is dropped.
     */
    public static List<LiveRespons> liveList;
    public static List<NewsRespons> news;
    public static ArrayList<NewsVideosSourceObject> selectedNewsSources;
    /**
     * Starts at newsTab to match the fragment initView loads first; HandleClick compares against
     * it to skip reloading the tab that is already visible.
     */
    private int selectedTabIndex = newsTab;
    private ImageButton imageButton1;
    private ImageButton imageButton2;
    private ImageButton imageButton3;
    private ImageButton imageButton4;
    /**
     * Ad provider read in initView: 1 starts Google Mobile Ads, 2 starts Adivery, and any other
     * value starts none. It keeps its previous value when the API or network check fails.
     */
    public static int adsStatus;

    public static FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_without_video);
        liveList = new ArrayList<>();
        news = new ArrayList<>();
        // Restores the sources stored under the "selectedNewsSources" key through Utility.
        selectedNewsSources = Utility.getArrayList("selectedNewsSources",getApplicationContext());
        initView();
    }

    private void initView() {
        // Only API 22 passes both checks, because the level must be above LOLLIPOP (21) and below
        // M (23).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                    final Window window = getWindow();
                    // setStatusBarColor only takes effect when translucency is cleared and the
                    // flag for drawing system bar backgrounds is set.
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(getResources().getColor(R.color.white));
                }
            }
        }

        // analytics
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);


        imageButton1 = findViewById(R.id.btn_about);
        imageButton2 = findViewById(R.id.btn_live);
        imageButton3 = findViewById(R.id.btn_leagues);
        imageButton4 = findViewById(R.id.btn_news);
        // Ads are set up only on API 21 or higher with a network connection available.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
           if (Utility.isNetworkConnectionAvailableWithoutText(getApplicationContext())) {

                // Parses the StringsObject cached as JSON under "stringsObject" to get the ad
                // status the server chose.
                SharedPreferences settings = getSharedPreferences("", MODE_PRIVATE);
                String json = settings.getString("stringsObject", "");
                StringsObject stringsObject = new Gson().fromJson(json, StringsObject.class);
                adsStatus = stringsObject.adsStatus;
                if (adsStatus ==1) {
                    // The completion listener is empty, so AdManager creates its ad right away
                    // without waiting for initialization to finish.
                    MobileAds.initialize(this, initializationStatus -> {
                    });
                    new AdManager().createAd(getApplicationContext());

                } else if (adsStatus ==2) {
                    // Any exception from configuring Adivery or creating its ad is caught and
                    // dropped, so the screen still loads.
                    try {
                        Adivery.configure(getApplication(), getResources().getString(R.string.adivery_app_id));
                        new AdiveryAdManager().createAd(getApplicationContext());


                    } catch (Exception e) {
                    }

                }
            }
        }

        // Loading the news fragment last makes the shown tab match the newsTab default of
        // selectedTabIndex.
        loadFragment(new MainTabNewsFragment());
        selectTab(newsTab);
    }
    //////////////// load fragments ///////////////////
    private void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.frameLayout, fragment);
        // commit schedules the replace to run asynchronously, and no back-stack entry is added, so
        // Back does not return to the previous tab.
        fragmentTransaction.commit(); // save the changes
    }

    /**
     * Views other than the four tab buttons are ignored. Each branch builds a new fragment
     * instance, updates the icons, and logs a click event labelled with the tab name.
     */
    public void HandleClick(View v) {
        if (v.getId() == R.id.btn_about) {
            if (selectedTabIndex != moreTab) {
                loadFragment(new MainTabMoreFragment());
                selectTab(moreTab);
                Utility.sendEventAnalytics("clicking", "MainActivityWithoutVideo's moreTab", null);

            }
        } else if (v.getId() == R.id.btn_live) {
            if (selectedTabIndex != liveTab) {
                loadFragment(new MainTabLiveFragment());
                selectTab(liveTab);
                Utility.sendEventAnalytics("clicking", "MainActivityWithoutVideo's liveTab", null);

            }
        } else if (v.getId() == R.id.btn_leagues) {
            if (selectedTabIndex != leaguesTab) {
                loadFragment(new MainTabLeaguesFragment());
                selectTab(leaguesTab);
                Utility.sendEventAnalytics("clicking", "MainActivityWithoutVideo's leaguesTab", null);

            }
        } else if (v.getId() == R.id.btn_news) {
            if (selectedTabIndex != newsTab) {
                loadFragment(new MainTabNewsFragment());
                selectTab(newsTab);
                Utility.sendEventAnalytics("clicking", "MainActivityWithoutVideo's newsTab", null);

            }
        }
    }

    /**
     * Turns the chosen tab's button green and the other three gray, then records the index. An
     * unknown index changes nothing.
     */
    private void selectTab(int tabIndex) {
        switch (tabIndex) {
            case moreTab:
                imageButton1.setImageResource(R.drawable.tab_more_green);
                imageButton2.setImageResource(R.drawable.tab_live_gray);
                imageButton3.setImageResource(R.drawable.tab_tournament_gray);
                imageButton4.setImageResource(R.drawable.tab_news_gray);
                selectedTabIndex = moreTab;
                break;
            case liveTab:
                imageButton1.setImageResource(R.drawable.tab_more_gray);
                imageButton2.setImageResource(R.drawable.tab_live_green);
                imageButton3.setImageResource(R.drawable.tab_tournament_gray);
                imageButton4.setImageResource(R.drawable.tab_news_gray);
                selectedTabIndex = liveTab;
                break;
            case leaguesTab:
                imageButton1.setImageResource(R.drawable.tab_more_gray);
                imageButton2.setImageResource(R.drawable.tab_live_gray);
                imageButton3.setImageResource(R.drawable.tab_tournament_green);
                imageButton4.setImageResource(R.drawable.tab_news_gray);
                selectedTabIndex = leaguesTab;
                break;
            case newsTab:
                imageButton1.setImageResource(R.drawable.tab_more_gray);
                imageButton2.setImageResource(R.drawable.tab_live_gray);
                imageButton3.setImageResource(R.drawable.tab_tournament_gray);
                imageButton4.setImageResource(R.drawable.tab_news_green);
                selectedTabIndex = newsTab;
                break;
        }
    }
}
