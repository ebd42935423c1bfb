/*
 * Shows live scores for yesterday, today or tomorrow in a pull-to-refresh list. onResume parses a
 * strings object from preferences, and its liveScoreType picks the path: types 1 and 2 load data,
 * while 0 and unknown values show an error text and disable the buttons. fetchDataWithType reuses
 * the static MainActivity.liveList when it belongs to the selected day, and otherwise calls
 * arrayIsEmpty. arrayIsEmpty sets a placeholder adapter, disables input and starts LiveTaskType1
 * or LiveTaskType2 on a plain thread. The task fills MainActivity.liveList through
 * MainTabLiveViewModel and records liveListDay, then finalizeData posts to the UI thread to
 * re-enable controls, stamp the time and bind the list. The day buttons, the refresh button and
 * pull-to-refresh all reload through arrayIsEmpty using the type stored by onResume.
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
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garlalix.patoopapp.R;
import com.garlalix.patoopapp.activity.MainActivity;
import com.garlalix.patoopapp.adapter.MainTabLiveAdapter;
import com.garlalix.patoopapp.model.FlagsObject;
import com.garlalix.patoopapp.model.LiveRespons;
import com.garlalix.patoopapp.model.StringsObject;
import com.garlalix.patoopapp.utils.CustomButton;
import com.garlalix.patoopapp.utils.CustomTextView;
import com.garlalix.patoopapp.utils.Utility;
import com.garlalix.patoopapp.viewmodel.MainTabLiveViewModel;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class MainTabLiveFragment extends Fragment {

    /**
     * These three values are passed as the day to the view model, stored in liveListDay and used
     * as the case labels in initSelectedDay.
     */
    private final int yesterday = 0;
    private final int today = 1;
    private final int tomorrow = 2;
    /**
     * Reset to today on every onCreateView and changed only by initSelectedDay.
     */
    private int selectedDay;
    /**
     * The day MainActivity.liveList was fetched for. A new view starts on today, so it reuses the
     * list only when this is today.
     */
    private static int liveListDay;
    private android.view.View mRootView;
    private CustomButton btnYesterday;
    private CustomButton btnToday;
    private CustomButton btnTomorrow;
    private ImageView imgYesterday;
    private ImageView imgToday;
    private ImageView imgTomorrow;
    private ListView mPullRefreshListView;
    private SwipeRefreshLayout pullToRefresh;
    private CustomTextView noVideoFound;
    private CustomTextView lastUpdate;
    private ImageButton btnRefresh;
    private MainTabLiveAdapter adapter;
    private Snackbar snackbar;
    private StringsObject stringsObject;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        if (container==null) {
            return null;
        }
        selectedDay = today;

        mRootView = inflater.inflate(R.layout.tab_live, container, false);
        Utility.sendScreenNameAnalytics("MainTabLiveFragment");
        initView();
        initPullRefresh();
        return mRootView;
    }

    /**
     * Returns the fresh default object only when reading or parsing throws; an absent key parses
     * to null, and that null is returned. It is called from the worker thread.
     */
    private FlagsObject getFlagObject() {
        FlagsObject flagsObject = new FlagsObject();
        try {
            SharedPreferences sharedPreferences = mRootView.getContext().getSharedPreferences("", Context.MODE_PRIVATE);
            flagsObject = new Gson().fromJson(sharedPreferences.getString("flagsObject", ""), FlagsObject.class);
        }
        catch (Exception ignored){

        }
        return flagsObject;
    }

    private void initView() {
        lastUpdate = mRootView.findViewById(R.id.last_update);
        noVideoFound = mRootView.findViewById(R.id.no_game_text);

        btnToday = mRootView.findViewById(R.id.btn_today);
        btnTomorrow = mRootView.findViewById(R.id.btn_tomorrow);
        btnYesterday = mRootView.findViewById(R.id.btn_yesterday);

        imgToday = mRootView.findViewById(R.id.img_today);
        imgTomorrow = mRootView.findViewById(R.id.img_tomorrow);
        imgYesterday = mRootView.findViewById(R.id.img_yesterday);  

        btnRefresh = mRootView.findViewById(R.id.btn_referesh);
        // Refresh reloads the current day with no check, unlike the day buttons below.
        btnRefresh.setOnClickListener(view ->  arrayIsEmpty(stringsObject.liveScoreType));

        snackbar = Snackbar.make(requireActivity().getWindow().getDecorView(), getResources().getString(R.string.error), Snackbar.LENGTH_SHORT);

        btnYesterday.setOnClickListener(view -> {
            // Tapping the day already shown does nothing; otherwise the highlight moves first, so
            // the reload reads the new selectedDay.
            if (selectedDay!=yesterday){
                initSelectedDay(yesterday);
                arrayIsEmpty(stringsObject.liveScoreType);
            }
        });

        btnToday.setOnClickListener(view -> {
            if (selectedDay!=today){
                initSelectedDay(today);
                arrayIsEmpty(stringsObject.liveScoreType);
            }
        });

        btnTomorrow.setOnClickListener(view -> {
            if (selectedDay!=tomorrow){
                initSelectedDay(tomorrow);
                arrayIsEmpty(stringsObject.liveScoreType);
            }
        });
    }

    private void initPullRefresh(){
        mPullRefreshListView = mRootView.findViewById(R.id.pull_refresh_list);
        LayoutInflater inflater = (LayoutInflater) mRootView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View footerView = inflater.inflate(R.layout.row_footer, null,false);
        mPullRefreshListView.addFooterView(footerView);
        pullToRefresh = mRootView.findViewById(R.id.pullToRefresh);
        // setRefreshing(false) runs right after the thread starts, so the spinner hides at once;
        // arrayIsEmpty has already disabled the list and swiping until finalizeData enables them
        // again.
        pullToRefresh.setOnRefreshListener(() -> {
            arrayIsEmpty(stringsObject.liveScoreType);
            pullToRefresh.setRefreshing(false);
        });
    }

    /**
     * Colors the chosen day's button with colorPrimary and the others with generalFonts, shows
     * only the matching indicator image and stores the day. A value outside the three constants
     * matches no case and changes nothing.
     */
    private void initSelectedDay(int day){
        switch (day){
            case today:
                btnYesterday.setTextColor(mRootView.getResources().getColor(R.color.generalFonts));
                btnToday.setTextColor(mRootView.getResources().getColor(R.color.colorPrimary));
                btnTomorrow.setTextColor(mRootView.getResources().getColor(R.color.generalFonts));
                imgYesterday.setVisibility(android.view.View.INVISIBLE);
                imgToday.setVisibility(android.view.View.VISIBLE);
                imgTomorrow.setVisibility(android.view.View.INVISIBLE);
                selectedDay = today;
                break;

            case tomorrow:
                btnYesterday.setTextColor(mRootView.getResources().getColor(R.color.generalFonts));
                btnToday.setTextColor(mRootView.getResources().getColor(R.color.generalFonts));
                btnTomorrow.setTextColor(mRootView.getResources().getColor(R.color.colorPrimary));
                imgYesterday.setVisibility(android.view.View.INVISIBLE);
                imgToday.setVisibility(android.view.View.INVISIBLE);
                imgTomorrow.setVisibility(android.view.View.VISIBLE);
                selectedDay = tomorrow;
                break;

            case yesterday:
                btnYesterday.setTextColor(mRootView.getResources().getColor(R.color.colorPrimary));
                btnToday.setTextColor(mRootView.getResources().getColor(R.color.generalFonts));
                btnTomorrow.setTextColor(mRootView.getResources().getColor(R.color.generalFonts));
                imgYesterday.setVisibility(android.view.View.VISIBLE);
                imgToday.setVisibility(android.view.View.INVISIBLE);
                imgTomorrow.setVisibility(android.view.View.INVISIBLE);
                selectedDay = yesterday;
                break;

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        SharedPreferences sharedPreferences = mRootView.getContext().getSharedPreferences("", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        stringsObject = gson.fromJson(sharedPreferences.getString("stringsObject", ""), StringsObject.class);

        // Types 1 and 2 share one path that differs only in the task started later. Type 0 shows
        // the text supplied in liveScoreError, and any other value shows a fixed message built
        // into the code.
        switch (stringsObject.liveScoreType) {
            case 1:
            case 2:
                fetchDataWithType(stringsObject.liveScoreType);
                break;
            case 0:
                noVideoFound.setVisibility(android.view.View.VISIBLE);
                showErrorWithString(stringsObject.liveScoreError);
                break;
            default:
                showErrorWithString("نسخه پاتوپ شما قدیمی است و برای دسترسی به این بخش، نسخه جدید را دریافت کنید");
                break;
        }
    }

    /**
     * Disables all four buttons; in this class only finalizeData, after a load, enables them
     * again.
     */
    private void showErrorWithString(String error) {
        noVideoFound.setVisibility(android.view.View.VISIBLE);
        noVideoFound.setText(error);
        btnRefresh.setEnabled(false);
        btnTomorrow.setEnabled(false);
        btnYesterday.setEnabled(false); 
        btnToday.setEnabled(false); 
    }

    /**
     * Reuses MainActivity.liveList when it is non-empty and of the selected day, and fetches
     * otherwise. Nothing happens when there is no connection. A null liveList throws and the catch
     * also triggers a fetch.
     */
    private void fetchDataWithType(int liveType) {
        try {
            if (Utility.isNetworkConnectionAvailable(mRootView.getContext(), snackbar)) {
                // Example: after yesterday is loaded and the view is rebuilt, selectedDay is today
                // (1) but liveListDay is yesterday (0), so the list is fetched again instead of
                // reused.
                if (MainActivity.liveList.size()==0 || liveListDay != selectedDay) {
                    arrayIsEmpty(liveType);
                } else {
                    initListView(MainActivity.liveList);
                }
            }
        }
        catch (Exception e){
            arrayIsEmpty(liveType);
        }
    }

    /**
     * Buttons are disabled only when the connection check passes, but the placeholder adapter, the
     * disabled list and the thread start happen either way.
     */
    private void arrayIsEmpty(int liveType) {
        try {
            if (Utility.isNetworkConnectionAvailable(mRootView.getContext(), snackbar)) {
                disableButtons();
            }
        }
        catch (Exception ignored){

        }
        // A placeholder adapter with no list takes the place of the old rows while the thread
        // runs.
        adapter = new MainTabLiveAdapter(mRootView.getContext(),true,null,getChildFragmentManager(),getActivity(),snackbar);
        mPullRefreshListView.setAdapter(adapter);
        mPullRefreshListView.setEnabled(false);
        pullToRefresh.setEnabled(false);
        try {
            noVideoFound.setVisibility(View.GONE);
            // A type other than 1 or 2 starts no thread, so the list and pull-to-refresh stay
            // disabled.
            switch (liveType) {
                case 1:
                    new Thread(new LiveTaskType1()).start();
                    break;
                case 2:
                    new Thread(new LiveTaskType2()).start();
                    break;
            }
        }
        catch (Exception e){
            Utility.customizeSnackBar(snackbar,mRootView.getContext(),getResources().getString(R.string.error)).show();
        }
    }

    /**
     * Both tasks fetch first and then call finalizeData, so MainActivity.liveList and liveListDay
     * are set before the UI update is posted.
     */
    class LiveTaskType1 implements Runnable {
        @Override
        public void run() {
            getLiveScoreType1();
            finalizeData();
        }
    }

    class LiveTaskType2 implements Runnable {
        @Override
        public void run() {
            getLiveScoreType2();
            finalizeData();
        }
    }

    /**
     * A null list only shows the error snackbar and leaves the list disabled. An empty list shows
     * the no-game text but still binds an adapter and enables input.
     */
    private void initListView(List<LiveRespons> list){
        try {
            if (list!=null) {
                if (list.size() == 0) {
                    noVideoFound.setVisibility(android.view.View.VISIBLE);
                }
                else {
                    noVideoFound.setVisibility(android.view.View.GONE);
                }
                adapter = new MainTabLiveAdapter(mRootView.getContext(),false,list,getChildFragmentManager(),getActivity(),snackbar);
                mPullRefreshListView.setAdapter(adapter);
                mPullRefreshListView.setEnabled(true);
                pullToRefresh.setEnabled(true);
            }
            else {
                Utility.customizeSnackBar(snackbar,mRootView.getContext(),getResources().getString(R.string.error)).show();
            }
        }
        catch (Exception ignored){

        }
    }

    private void disableButtons(){
        btnRefresh.setEnabled(false);
        btnToday.setEnabled(false);
        btnTomorrow.setEnabled(false);
        btnYesterday.setEnabled(false);
    }

    private void enableButtons(){
        btnRefresh.setEnabled(true);
        btnToday.setEnabled(true);
        btnTomorrow.setEnabled(true);
        btnYesterday.setEnabled(true);
    }

    private void getLiveScoreType1() {
        MainTabLiveViewModel mainTabLiveViewModel = new MainTabLiveViewModel();
        FlagsObject flagObject = getFlagObject();
        // While the view-model call runs, any reader sees an empty list rather than the previous
        // day's rows.
        MainActivity.liveList = new ArrayList<>();
        MainActivity.liveList = mainTabLiveViewModel.getLiveGamesType1(selectedDay, flagObject, stringsObject.liveScoreUrl);
        // Tags the list with the day it was fetched for; fetchDataWithType compares this value
        // with selectedDay.
        liveListDay = selectedDay;
    }

    private void getLiveScoreType2() {
        MainTabLiveViewModel mainTabLiveViewModel = new MainTabLiveViewModel();
        FlagsObject flagObject = getFlagObject();
        MainActivity.liveList = new ArrayList<>();
        // Type 2 differs from type 1 only in the view-model method and the context it also
        // receives.
        MainActivity.liveList = mainTabLiveViewModel.getLiveGamesType2(selectedDay, flagObject, stringsObject.liveScoreUrl, mRootView.getContext());
        liveListDay = selectedDay;
    }

    /**
     * Runs on the worker thread and only posts to the UI thread; exceptions thrown while posting
     * are swallowed.
     */
    private void finalizeData() {
        try {
            if (mPullRefreshListView != null) {
                Utility.postToView(mPullRefreshListView, () -> {
                    enableButtons();
                    mPullRefreshListView.setEnabled(true);
                    pullToRefresh.setEnabled(true);
                    Calendar calendar = Calendar.getInstance();
                    // HH:mm is the 24-hour clock, so a load at 2:05 pm shows 14:05; Locale.US
                    // gives ASCII digits whatever the device locale.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm", Locale.US);
                    lastUpdate.setText(simpleDateFormat.format(calendar.getTime()));
                    lastUpdate.setVisibility(android.view.View.VISIBLE);
                    initListView(MainActivity.liveList);
                });
            }
        }
        catch (Exception ignored){

        }
    }
}
