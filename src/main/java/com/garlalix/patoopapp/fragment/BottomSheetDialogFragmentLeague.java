/*
 * Shows a bottom sheet for one league with up to three tabs (table, games, news), depending on
 * which of those the LeagueObject passed in the arguments provides. onCreateView stores a weak
 * reference to the sheet for getInstance, then runs initData and initView in that order. initData
 * resets the public static lists and loads the league and flags. initView decides which fragment
 * fills each tab slot, hides unused slots and loads the first tab. The league, result lists and
 * flags live in public static fields, so any code reading them while the sheet is open shares
 * them, and they are replaced each time a view is created. Tab taps swap the child fragment
 * through loadFragment and restyle the tab bar through selectTab, which also records
 * selectedTabIndex.
 */
package com.garlalix.patoopapp.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.garlalix.patoopapp.R;
import com.garlalix.patoopapp.activity.AdManager;
import com.garlalix.patoopapp.activity.AdiveryAdManager;
import com.garlalix.patoopapp.activity.MainActivity;
import com.garlalix.patoopapp.model.FlagsObject;
import com.garlalix.patoopapp.model.GameRespons;
import com.garlalix.patoopapp.model.LeagueObject;
import com.garlalix.patoopapp.model.LeagueOlympicTableRespons;
import com.garlalix.patoopapp.model.LeagueTableRespons;
import com.garlalix.patoopapp.model.LeagueVolleyballTableResponse;
import com.garlalix.patoopapp.model.NewsRespons;
import com.garlalix.patoopapp.utils.CustomTextView;
import com.garlalix.patoopapp.utils.Utility;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class BottomSheetDialogFragmentLeague extends BottomSheetDialogFragment {
    /**
     * Set in onCreateView and nulled in onDestroyView, so getInstance only yields the sheet
     * between those two calls.
     */
    private static WeakReference<BottomSheetDialogFragmentLeague> mInstance;
    public static LeagueObject leagueObject;
    public static List<GameRespons> gamesList;
    public static List<LeagueTableRespons> teamList;
    public static List<LeagueVolleyballTableResponse> teamVolleyballList;
    public static List<NewsRespons> news;
    public static List<LeagueOlympicTableRespons> olympicList;
    public static FlagsObject flagsObject;
    private View mRootView;
    private FragmentManager fm;

    /**
     * These are constant values, which is what lets selectTab use them as switch case labels.
     */
    private final int tab1 = 0, tab2 = 1, tab3 = 2;
    /**
     * selectedTabIndex starts at 0, which equals tab1. tabSize counts the enabled tabs, from 0 to
     * 3.
     */
    private int selectedTabIndex, tabSize = 0;
    private ImageButton imageButton1, imageButton2, imageButton3;
    private ImageView image1, image2, image3;
    private CustomTextView text1, text2, text3;
    private RelativeLayout layout1, layout2, layout3;


    public BottomSheetDialogFragmentLeague() {
    }

    public static BottomSheetDialogFragmentLeague getInstance() {
        return mInstance.get();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.bottom_sheet_league, container, false);
        //bottomSheetBehavior Full
        getDialog().setOnShowListener(dialogInterface -> BottomSheetBehavior.from(((BottomSheetDialog) dialogInterface).findViewById(R.id.design_bottom_sheet)).setState(BottomSheetBehavior.STATE_EXPANDED));
        // The weak reference is published before the child fragments are created.
        mInstance = new WeakReference<>(this);
        fm = getChildFragmentManager();
        // initData must come first: initView dereferences leagueObject, which initData reads from
        // the arguments.
        initData();
        initView();
        return mRootView;
    }

    /**
     * A null fragment returns without a transaction. Otherwise the fragment replaces the frame's
     * content, and the switch is added to the child back stack.
     */
    private void loadFragment(Fragment fragment) {
        if (fragment == null) return;
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.frameLayout, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Sets the source label and shows or removes the separator line. It reads mRootView, so it
     * only works while the view exists.
     */
    public void setNavigationTitle(String source, boolean showLine) {
        TextView sourceTextView = mRootView.findViewById(R.id.source);
        sourceTextView.setText(source);
        if (showLine) {
            mRootView.findViewById(R.id.line).setVisibility(View.VISIBLE);
        } else {
            mRootView.findViewById(R.id.line).setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each time the view is torn down, the ad manager matching MainActivity.adsStatus is
        // notified; for 2, exceptions are ignored.
        switch (MainActivity.adsStatus) {
            case 1:
                AdManager adManager = AdManager.getInstance();
                adManager.adMobDidShow(adManager.getAd(), getContext());
                break;
            case 2:
                try {
                    AdiveryAdManager.getInstance().adMobDidShow(getContext());
                } catch (Exception e) {
                }
                break;
            default:
                break;
        }
        // Dropping the weak reference and all view fields means nothing keeps the destroyed view
        // alive.
        mInstance = null;
        mRootView = null;
        fm = null;
        image1 = null;
        image2 = null;
        image3 = null;
        imageButton1 = null;
        imageButton2 = null;
        imageButton3 = null;
        text1 = null;
        text2 = null;
        text3 = null;
        layout1 = null;
        layout2 = null;
        layout3 = null;
    }

    private void initData() {
        // Fresh empty lists on each view creation keep one league's data from showing under the
        // next.
        gamesList = new ArrayList<>();
        teamList = new ArrayList<>();
        teamVolleyballList = new ArrayList<>();
        news = new ArrayList<>();
        olympicList = new ArrayList<>();
        flagsObject = new FlagsObject();
        SharedPreferences sharedPreferences = mRootView.getContext().getSharedPreferences("data", Context.MODE_PRIVATE);
        // Passes the "data" preferences to Utility.addAdsCount each time the sheet's view is
        // created.
        Utility.addAdsCount(sharedPreferences);

        // The arguments must hold a LeagueObject under "leagueObject"; everything in initView
        // depends on it.
        leagueObject = (LeagueObject) getArguments().getSerializable("leagueObject");

        try {
            sharedPreferences = mRootView.getContext().getSharedPreferences("", Context.MODE_PRIVATE);
            // The flags come from JSON stored under "flagsObject"; the "{}" default gives a
            // FlagsObject with default fields. If parsing throws, the empty FlagsObject created
            // above remains.
            flagsObject = new Gson().fromJson(sharedPreferences.getString("flagsObject", "{}"), FlagsObject.class);
        }catch (Exception e){
        }
    }

    private void initView() {
        Utility.sendScreenNameAnalytics("BottomSheetDialogFragmentLeague");

        image1 = mRootView.findViewById(R.id.image_tab1);
        image2 = mRootView.findViewById(R.id.image_tab2);
        image3 = mRootView.findViewById(R.id.image_tab3);

        imageButton1 = mRootView.findViewById(R.id.btn_tab1);
        imageButton2 = mRootView.findViewById(R.id.btn_tab2);
        imageButton3 = mRootView.findViewById(R.id.btn_tab3);

        text1 = mRootView.findViewById(R.id.text_tab1);
        text2 = mRootView.findViewById(R.id.text_tab2);
        text3 = mRootView.findViewById(R.id.text_tab3);

        layout1 = mRootView.findViewById(R.id.layout_tab1);
        layout2 = mRootView.findViewById(R.id.layout_tab2);
        layout3 = mRootView.findViewById(R.id.layout_tab3);

        // Reset before counting, because initView can run again when the view is recreated.
        tabSize = 0;

        Fragment tab1Fragment = null;
        Fragment tab2Fragment = null;
        Fragment tab3Fragment = null;

        // Kinds are assigned in the order table, games, news, each taking the first free slot.
        // Example: tableType 0, gameType non-zero, news present gives slot 1 games and slot 2
        // news, so tabSize is 2.
        if(leagueObject.tableType != 0){
            tabSize += 1;
            // tableType 13 or 4 selects the volleyball table, 6 the Olympic table, and any other
            // non-zero value the generic table.
            if (leagueObject.tableType == 13 || leagueObject.tableType == 4)
                tab1Fragment = new LeagueVolleyballTableFragment();
            else if(leagueObject.tableType == 6)
                tab1Fragment = new LeagueOlympicTableFragment();
            else
                tab1Fragment = new LeagueTableFragment();
        }
        if(leagueObject.gameType != 0){
            tabSize += 1;
            if (tab1Fragment != null){
                tab2Fragment = new LeagueGamesFragment();
            }else{
                tab1Fragment = new LeagueGamesFragment();
            }
        }
        // For a non-empty leagueNews, news takes the first free slot of the three.
        if(leagueObject.leagueNews.length() != 0) {
            tabSize += 1;
            if (tab1Fragment == null){
                tab1Fragment = new LeagueNewsFragment();
            }else if (tab2Fragment == null){
                tab2Fragment = new LeagueNewsFragment();
            }else {
                tab3Fragment = new LeagueNewsFragment();
            }
        }

        // Unused slot layouts are hidden. When news is present, it is always the last visible
        // slot, so only that slot's icon and label are switched to news.
        switch (tabSize){
            case 0:
                break;
            case 1:
                layout2.setVisibility(View.GONE);
                layout3.setVisibility(View.GONE);
                if(leagueObject.leagueNews.length() != 0){
                    image1.setImageResource(R.drawable.tab_news_gray);
                    text1.setText("اخبار");
                }
                break;
            case 2:
                layout3.setVisibility(View.GONE);

                if(leagueObject.leagueNews.length() != 0){
                    image2.setImageResource(R.drawable.tab_news_gray);
                    text2.setText("اخبار");
                }
                break;
            case 3:
                image3.setImageResource(R.drawable.tab_news_gray);
                text3.setText("اخبار");
                break;
        }

        //Text View
        CustomTextView nameTextView = mRootView.findViewById(R.id.name_textview);
        // The league name is the sheet's title text.
        nameTextView.setText(leagueObject.leagueName);

        //ImageButton
        ImageButton backButton = mRootView.findViewById(R.id.btn_back);
        backButton.setOnClickListener(view -> dismiss());

        // The local fragment variables are reassigned above, so effectively final copies are
        // needed for capture in the lambdas.
        Fragment finalTab1Fragment = tab1Fragment;
        imageButton1.setOnClickListener(view -> {
            // Tapping the current tab does nothing.
            if (selectedTabIndex != tab1) {
                loadFragment(finalTab1Fragment);
                selectTab(tab1);
            }
        });

        Fragment finalTab2Fragment = tab2Fragment;
        imageButton2.setOnClickListener(view -> {
            if (selectedTabIndex != tab2) {
                loadFragment(finalTab2Fragment);
                selectTab(tab2);
            }
        });

        Fragment finalTab3Fragment = tab3Fragment;
        imageButton3.setOnClickListener(view -> {
            if (selectedTabIndex != tab3) {
                loadFragment(finalTab3Fragment);
                selectTab(tab3);
            }
        });

        // The initial load calls loadFragment and selectTab directly rather than going through the
        // click listener, so tab1's content shows even though selectedTabIndex already equals
        // tab1.
        loadFragment(tab1Fragment);
        selectTab(tab1);
    }

    /**
     * Restyles the tab bar: the selected slot gets a green icon and colorPrimary text, and the
     * others get gray icons and lightGray text. The icon for each slot is derived from tabSize
     * plus which of table, games and news exist, matching the slot order in initView.
     */
    private void selectTab(int tabSelect) {

        switch (tabSelect) {
            case tab1:
                switch (tabSize) {
                    // With three tabs the slots are always table, games, news, so the icons are
                    // fixed.
                    case 3:
                        image1.setImageResource(R.drawable.tab_table_green);
                        image2.setImageResource(R.drawable.tab_live_gray);
                        image3.setImageResource(R.drawable.tab_news_gray);
                        text1.setTextColor(getResources().getColor(R.color.colorPrimary));
                        text2.setTextColor(getResources().getColor(R.color.lightGray));
                        text3.setTextColor(getResources().getColor(R.color.lightGray));
                        break;
                    case 2:
                        // Two tabs with a table means slot 1 is the table, and slot 2 is news if
                        // leagueNews is non-empty, otherwise games.
                        if (leagueObject.tableType != 0) {
                            image1.setImageResource(R.drawable.tab_table_green);
                            text1.setTextColor(getResources().getColor(R.color.colorPrimary));
                            if (!leagueObject.leagueNews.equalsIgnoreCase("")) {
                                image2.setImageResource(R.drawable.tab_news_gray);
                                text2.setTextColor(getResources().getColor(R.color.lightGray));
                            } else {
                                image2.setImageResource(R.drawable.tab_live_gray);
                                text2.setTextColor(getResources().getColor(R.color.lightGray));
                            }
                        } else {
                            // Two tabs without a table means slot 1 is games and slot 2 is news.
                            if (leagueObject.gameType != 0) {
                                image1.setImageResource(R.drawable.tab_live_green);
                                text1.setTextColor(getResources().getColor(R.color.colorPrimary));
                                if (!leagueObject.leagueNews.equalsIgnoreCase("")) {
                                    image2.setImageResource(R.drawable.tab_news_gray);
                                    text2.setTextColor(getResources().getColor(R.color.lightGray));
                                }
                            }
                        }
                        break;
                    case 1:
                        // A single tab takes the icon of whichever kind exists, checked in the
                        // order table, games, news.
                        if (leagueObject.tableType != 0) {
                            image1.setImageResource(R.drawable.tab_table_green);
                            text1.setTextColor(getResources().getColor(R.color.colorPrimary));
                        } else if (leagueObject.gameType != 0){
                            image1.setImageResource(R.drawable.tab_live_green);
                            text1.setTextColor(getResources().getColor(R.color.colorPrimary));
                        } else {
                            image1.setImageResource(R.drawable.tab_news_green);
                            text1.setTextColor(getResources().getColor(R.color.colorPrimary));
                        }
                        break;
                }
                selectedTabIndex = tab1;
                break;
            case tab2:
                switch (tabSize) {
                    case 3:
                        image1.setImageResource(R.drawable.tab_table_gray);
                        image2.setImageResource(R.drawable.tab_live_green);
                        image3.setImageResource(R.drawable.tab_news_gray);
                        text1.setTextColor(getResources().getColor(R.color.lightGray));
                        text2.setTextColor(getResources().getColor(R.color.colorPrimary));
                        text3.setTextColor(getResources().getColor(R.color.lightGray));
                        break;
                    case 2:
                        // Example: tableType non-zero and gameType 0 with two tabs gives slot 1 a
                        // gray table and slot 2 green news.
                        if (leagueObject.tableType != 0) {
                            image1.setImageResource(R.drawable.tab_table_gray);
                            text1.setTextColor(getResources().getColor(R.color.lightGray));
                            if (leagueObject.gameType != 0){
                                image2.setImageResource(R.drawable.tab_live_green);
                                text2.setTextColor(getResources().getColor(R.color.colorPrimary));
                            } else {
                                image2.setImageResource(R.drawable.tab_news_green);
                                text2.setTextColor(getResources().getColor(R.color.colorPrimary));
                            }
                        } else {
                            if(leagueObject.gameType != 0){
                                image1.setImageResource(R.drawable.tab_live_gray);
                                text1.setTextColor(getResources().getColor(R.color.lightGray));
                                if(!leagueObject.leagueNews.equalsIgnoreCase("")){
                                    image2.setImageResource(R.drawable.tab_news_green);
                                    text2.setTextColor(getResources().getColor(R.color.colorPrimary));
                                }
                            }
                        }
                        break;
                }
                // selectedTabIndex is recorded even when tabSize has no case here, so a repeat tap
                // on the same button is still ignored.
                selectedTabIndex = tab2;
                break;
            case tab3:
                // tab3 is only populated when all three kinds exist, so its icons are fixed as
                // table, games, news.
                image1.setImageResource(R.drawable.tab_table_gray);
                image2.setImageResource(R.drawable.tab_live_gray);
                image3.setImageResource(R.drawable.tab_news_green);
                text1.setTextColor(getResources().getColor(R.color.lightGray));
                text2.setTextColor(getResources().getColor(R.color.lightGray));
                text3.setTextColor(getResources().getColor(R.color.colorPrimary));
                selectedTabIndex = tab3;
                break;
        }
    }
}
