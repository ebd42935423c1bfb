/*
 * Shows an olympic-style league table in a tab of the league bottom sheet, using a list held
 * statically on BottomSheetDialogFragmentLeague as a cache. onCreateView inflates the layout, sets
 * the sheet's navigation title, finds the views and then takes one of two paths. If the cached
 * list is empty and a connection is reported, it shows a loading adapter and starts a worker
 * thread. The worker downloads leagueObject.tableUrl with Jsoup, parses it through DataManager and
 * posts the final adapter back to the list. If the list is already filled, the adapter is built
 * from it at once.
 */
package com.garlalix.patoopapp.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.garlalix.patoopapp.R;
import com.garlalix.patoopapp.adapter.LeagueOlympicTableAdapter;
import com.garlalix.patoopapp.utils.CustomBottomSheetListView;
import com.garlalix.patoopapp.utils.DataManager;
import com.garlalix.patoopapp.utils.Utility;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class LeagueOlympicTableFragment extends Fragment {

    /**
     * Source of the Context for adapters, toasts and the network check; getLeagueTable also reads
     * it to decide whether a retry may run.
     */
    private View mRootView;
    private CustomBottomSheetListView listView;
    private RelativeLayout headerLayout;
    private LeagueOlympicTableAdapter adapter;
    /**
     * Built once in initView with a generic error text, then passed to the network check and, for
     * unsupported table types, to Utility.customizeSnackBar with the league error text.
     */
    private Snackbar snackbar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //Verify container = null
        if (container == null) {
            // With no parent container no view is created, so neither the title, the views nor the
            // download are set up.
            return null;
        }

        //Layout
        mRootView = inflater.inflate(R.layout.tab_league_olympic_table, container, false);

        Utility.sendScreenNameAnalytics("LeagueOlympicTableFragment");

        // initView must run before initData, because both branches of initData use listView and
        // snackbar.
        initTitle();
        initView();
        initData();

        return mRootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        adapter = null;
        mRootView = null;
        // The worker and the block it posts check listView for null, and getLeagueTable skips its
        // retry once mRootView is null. Clearing both here is how they learn the view is gone.
        if (listView != null) listView.setAdapter(null);
        listView = null;
        snackbar = null;
    }

    //=============================================================
    //Init Title
    private void initTitle() {
        if (BottomSheetDialogFragmentLeague.getInstance() != null) {
            BottomSheetDialogFragmentLeague.getInstance().setNavigationTitle("منبع: ورزش‌سه", true);
        }
    }

    //=============================================================
    //Initial ListView
    private void initView() {
        listView = mRootView.findViewById(R.id.pull_refresh_list);
        headerLayout = mRootView.findViewById(R.id.table_header);

        snackbar = Snackbar.make(requireActivity().getWindow().getDecorView(), getResources().getString(R.string.error), Snackbar.LENGTH_SHORT);
    }

    private void initData() {
        // The list is static, so a table loaded earlier is reused without a new download; only a
        // size of 0 triggers a fetch.
        if (BottomSheetDialogFragmentLeague.olympicList.size() == 0) {
            //Array Is Empty
            arrayIsEmpty();
        }
        else {
            //Array Is Not Empty
            arrayNotEmpty();
        }
    }

    private void arrayIsEmpty() {
        // When no connection is reported, no adapter is attached and no worker starts, so the tab
        // stays empty.
        if (Utility.isNetworkConnectionAvailable(mRootView.getContext(), snackbar)) {
            adapter = new LeagueOlympicTableAdapter(mRootView.getContext(), true);
            listView.setAdapter(adapter);
            // Stays disabled while the loading adapter, built with true, is shown; the block
            // posted by the worker enables it again.
            listView.setEnabled(false);
            try {
                // The download blocks, so it runs on its own thread; the context is captured now
                // because mRootView may be null by the time the worker finishes.
                new Thread(new LeagueTableTask(mRootView.getContext())).start();
            }
            catch (Exception e) {
                Toast.makeText(mRootView.getContext(), R.string.error, Toast.LENGTH_LONG).show();
            }
        }
    }

    private void arrayNotEmpty() {
        try {
            // This path builds the final adapter straight from the cached list and leaves
            // headerLayout as the layout defines it.
            adapter = new LeagueOlympicTableAdapter(mRootView.getContext(), false);
            listView.setAdapter(adapter);
        }
        catch (Exception ignored) {
        }
    }

    class LeagueTableTask implements Runnable {
        final Context mContext;

        public LeagueTableTask(Context mContext) {
            this.mContext = mContext;
        }

        @Override
        public void run() {
            // Blocks until download and parsing end; passing true allows one retry after a
            // security provider update.
            getLeagueTable(true);
            try {
                if (listView != null) {
                    Utility.postToView(listView, () -> {
                        if (listView == null) return;
                        // getLeagueTable starts from a new empty list, so a failed download leaves
                        // it empty rather than null and this branch still runs, showing an empty
                        // table.
                        if (BottomSheetDialogFragmentLeague.olympicList != null) {
                            listView.setEnabled(true);
                            adapter = new LeagueOlympicTableAdapter(mContext, false);
                            listView.setAdapter(adapter);
                            headerLayout.setVisibility(View.VISIBLE);
                        }
                        else {
                            //Show Error
                            Toast.makeText(mContext, R.string.error, Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
            catch (Exception ignored) {
            }
        }
    }

    //=============================================================
    //Get Data

    private void getLeagueTable(boolean connection) {
        // Reset first, so every failure below leaves an empty list; the retry resets it again.
        BottomSheetDialogFragmentLeague.olympicList = new ArrayList<>();
        String url = BottomSheetDialogFragmentLeague.leagueObject.tableUrl;

        Document document;
        try {
            // Blocking HTTP GET; network and HTTP errors land in the catch below.
            document = Jsoup.connect(url).get();
            if (document != null) {
                // Only table type 6 is parsed here; any other type keeps the empty list and shows
                // the league error snackbar.
                if (BottomSheetDialogFragmentLeague.leagueObject.tableType == 6) {
                    BottomSheetDialogFragmentLeague.olympicList = DataManager.getVarzesh3OlympicData(document, BottomSheetDialogFragmentLeague.flagsObject);
                }
                else {
                    //Unsupported table type
                    Utility.customizeSnackBar(snackbar, mRootView.getContext(), getResources().getString(R.string.error_league)).show();
                }
            }
        }
        catch (Exception e) {
            // Update the security provider and retry once
            if (mRootView != null && connection) {
                try {
                    // installIfNeeded updates the platform security provider through Google Play
                    // services; if it succeeds the fetch runs once more with connection false, so
                    // a second failure ends with no further retry.
                    ProviderInstaller.installIfNeeded(mRootView.getContext());
                    getLeagueTable(false);
                }
                catch (GooglePlayServicesRepairableException e1) {
                    // Google Play Services is either not installed or not up to date.
                    Log.e("SecurityException", "Google Play Services not available.");
                }
                catch (GooglePlayServicesNotAvailableException e1) {
                    // Non-recoverable error; the ProviderInstaller is not able to install an up-to-date Provider.
                    Log.e("SecurityException", "Google Play Services not available.");
                }
            }
        }
    }
}
