/*
 * Shows a league standings table in a tab of the league bottom sheet, caching rows in the static
 * teamList on BottomSheetDialogFragmentLeague. onCreateView sets a navigation title chosen from
 * the table URL, finds the views, adds a footer and then either builds the adapter from the cached
 * list or, when the list is empty and a connection is reported, starts a worker thread. The worker
 * downloads leagueObject.tableUrl with Jsoup and picks a DataManager parser by
 * leagueObject.tableType. It then posts a block that swaps in the final adapter and shows or hides
 * the column header by table type. onDestroyView clears the view fields so a late worker leaves
 * the destroyed view alone.
 */
package com.garlalix.patoopapp.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.garlalix.patoopapp.R;
import com.garlalix.patoopapp.adapter.LeagueTableAdapter;
import com.garlalix.patoopapp.model.TeamsNameObject;
import com.garlalix.patoopapp.utils.CustomBottomSheetListView;
import com.garlalix.patoopapp.utils.DataManager;
import com.garlalix.patoopapp.utils.Utility;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class LeagueTableFragment extends Fragment {

    /**
     * Source of the Context for adapters, toasts, preferences and the network check;
     * getLeagueTable reads it to decide whether its single retry may run.
     */
    private View mRootView;
    private CustomBottomSheetListView listView;
    private RelativeLayout headerLayout;
    private LeagueTableAdapter adapter;
    /**
     * Built once in initView with a generic error text, then reused by the network check and by
     * the unsupported-type branch of getLeagueTable.
     */
    private Snackbar snackbar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //Verify container = null
        if (container == null) {
            // With no parent container no view is created, so no title, views or download are set
            // up.
            return null;
        }

        //Layout
        mRootView = inflater.inflate(R.layout.tab_league_table, container, false);

        Utility.sendScreenNameAnalytics("LeagueTableFragment");

        // initView must run before initData, because initData's branches use listView and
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
        headerLayout = null;
        snackbar = null;
    }

    //=============================================================
    //Init Title
    private void initTitle() {
        // The title depends only on substrings of the table URL; a URL that matches none of the
        // checks keeps the default set on the next line.
        String url = BottomSheetDialogFragmentLeague.leagueObject.tableUrl;
        String navigationTitle = "منبع: ورزش‌سه";
        if (url.contains("wikipedia")) {
            //Wikipedia
            navigationTitle = "منبع: ورزش‌سه";
        }
        else if (url.contains("fifa.com")) {
            //Fifa
            navigationTitle = "منبع : سایت رسمی فیفا";
        }
        else if (url.contains("uefa.com")) {
            //Uefa
            navigationTitle = "منبع : سایت رسمی یوفا";
        }
        // The sheet may not exist, so the title is only set when getInstance returns one.
        if (BottomSheetDialogFragmentLeague.getInstance() != null) {
            BottomSheetDialogFragmentLeague.getInstance().setNavigationTitle(navigationTitle, true);
        }
    }

    //=============================================================
    //Initial ListView
    private void initView() {
        listView = mRootView.findViewById(R.id.pull_refresh_list);
        headerLayout = mRootView.findViewById(R.id.table_header);

        //Add Footer View
        View mFooterView = ((LayoutInflater) mRootView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.row_footer, null, false);

        // The footer is added here, before initData attaches any adapter, and stays for the life
        // of this view.
        listView.addFooterView(mFooterView);

        snackbar = Snackbar.make(requireActivity().getWindow().getDecorView(), getResources().getString(R.string.error), Snackbar.LENGTH_SHORT);
    }

    private void initData() {
        // teamList is static, so a table loaded earlier is reused without a download; only a size
        // of 0 starts a fetch.
        if (BottomSheetDialogFragmentLeague.teamList.size() == 0) {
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
            adapter = new LeagueTableAdapter(mRootView.getContext(), true);
            listView.setAdapter(adapter);
            // Disabled while the loading adapter, built with true, is shown; the posted block
            // enables it again.
            listView.setEnabled(false);
            try {
                // The download blocks, so it runs on its own thread; the context is captured now
                // because mRootView may be null when the worker ends.
                new Thread(new LeagueTableTask(mRootView.getContext())).start();
            }
            catch (Exception e) {
                Toast.makeText(mRootView.getContext(), R.string.error, Toast.LENGTH_LONG).show();
            }
        }
    }

    private void arrayNotEmpty() {
        try {
            // Builds the final adapter from the cached list; this path leaves the header as the
            // layout defines it, unlike the worker path.
            adapter = new LeagueTableAdapter(mRootView.getContext(), false);
            listView.setAdapter(adapter);
        }
        catch (Exception ignored) {
        }
    }

    class LeagueTableTask implements Runnable {
        /**
         * Held separately from mRootView so the posted block can still build the adapter and show
         * a toast after the view fields are cleared.
         */
        final Context mContext;

        public LeagueTableTask(Context mContext) {
            this.mContext = mContext;
        }

        @Override
        public void run() {
            // Blocks until download and parsing end; true allows one retry after a security
            // provider update.
            getLeagueTable(true);
            try {
                if (listView != null) {
                    Utility.postToView(listView, () -> {
                        if (listView == null) return;
                        // getLeagueTable starts from a new empty list, so a failed download leaves
                        // it empty rather than null and this branch still runs with an empty
                        // table.
                        if (BottomSheetDialogFragmentLeague.teamList != null) {
                            listView.setEnabled(true);
                            adapter = new LeagueTableAdapter(mContext, false);
                            listView.setAdapter(adapter);

                            // The header is shown only for table types 1, 5 and 10; for example
                            // type 2 reaches the else branch and GONE also removes its space from
                            // the layout.
                            if (BottomSheetDialogFragmentLeague.leagueObject.tableType == 1 || BottomSheetDialogFragmentLeague.leagueObject.tableType == 5
                                    || BottomSheetDialogFragmentLeague.leagueObject.tableType == 10) {
                                headerLayout.setVisibility(View.VISIBLE);
                            }
                            else {
                                headerLayout.setVisibility(View.GONE);
                            }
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
        // Reset first, so every failure below leaves an empty list; a retry resets it again.
        BottomSheetDialogFragmentLeague.teamList = new ArrayList<>();
        String url = BottomSheetDialogFragmentLeague.leagueObject.tableUrl;

        Document document;
        try {
            // Blocking HTTP GET; network and HTTP errors jump to the outer catch, which may retry.
            document = Jsoup.connect(url).get();
            if (document != null) {
                // Each supported table type maps to one DataManager parser, and types 2, 5, 11 and
                // 12 also pass leagueObject.getTableImage; any type not listed, such as 4 or 6,
                // falls through to the league error.
                if (BottomSheetDialogFragmentLeague.leagueObject.tableType == 1) {
                    BottomSheetDialogFragmentLeague.teamList = DataManager.getTableData(document, BottomSheetDialogFragmentLeague.flagsObject);
                }
                else if (BottomSheetDialogFragmentLeague.leagueObject.tableType == 2) {
                    BottomSheetDialogFragmentLeague.teamList = DataManager.getVarzesh3TableData(document, BottomSheetDialogFragmentLeague.leagueObject.getTableImage, BottomSheetDialogFragmentLeague.flagsObject);
                }
                else if (BottomSheetDialogFragmentLeague.leagueObject.tableType == 3) {
                    BottomSheetDialogFragmentLeague.teamList = DataManager.getVarzesh3Euro(document, BottomSheetDialogFragmentLeague.flagsObject);
                }
                else if (BottomSheetDialogFragmentLeague.leagueObject.tableType == 5) {
                    BottomSheetDialogFragmentLeague.teamList = DataManager.getVarzesh3NewTable(document, BottomSheetDialogFragmentLeague.leagueObject.getTableImage, BottomSheetDialogFragmentLeague.flagsObject);
                }
                else if (BottomSheetDialogFragmentLeague.leagueObject.tableType == 9) {
                    //Errors while parsing are ignored without retry
                    try {
                        // Types 9 and 8 read a team-name mapping stored as JSON under the key
                        // teamsNameObject and turn it into a TeamsNameObject with Gson before
                        // parsing the page; on failure the list keeps the empty value set at the
                        // top.
                        SharedPreferences preferences = mRootView.getContext().getSharedPreferences("", Context.MODE_PRIVATE);
                        BottomSheetDialogFragmentLeague.teamList = DataManager.getFifaFutsalTable(document, new Gson().fromJson(preferences.getString("teamsNameObject", ""), TeamsNameObject.class), BottomSheetDialogFragmentLeague.flagsObject);
                    }
                    catch (Exception ignored) {
                    }
                }
                else if (BottomSheetDialogFragmentLeague.leagueObject.tableType == 10) {
                    // Types 10 and 11 call the same parser name; only 11 also passes
                    // getTableImage.
                    BottomSheetDialogFragmentLeague.teamList = DataManager.getVarzesh3NewSiteTableData(document, BottomSheetDialogFragmentLeague.flagsObject);
                }
                else if (BottomSheetDialogFragmentLeague.leagueObject.tableType == 11) {
                    BottomSheetDialogFragmentLeague.teamList = DataManager.getVarzesh3NewSiteTableData(document, BottomSheetDialogFragmentLeague.leagueObject.getTableImage, BottomSheetDialogFragmentLeague.flagsObject);
                }
                else if (BottomSheetDialogFragmentLeague.leagueObject.tableType == 8) {
                    //Errors while parsing are ignored without retry
                    try {
                        BottomSheetDialogFragmentLeague.teamList = DataManager.getEuroStyle(document, new Gson().fromJson(mRootView.getContext().getSharedPreferences("", Context.MODE_PRIVATE).getString("teamsNameObject", ""), TeamsNameObject.class), BottomSheetDialogFragmentLeague.flagsObject);
                    }
                    catch (Exception ignored) {
                    }
                }
                else if (BottomSheetDialogFragmentLeague.leagueObject.tableType == 12) {
                    BottomSheetDialogFragmentLeague.teamList = DataManager.getVarzesh3NewDesignTournomentTableData(document, BottomSheetDialogFragmentLeague.leagueObject.getTableImage, BottomSheetDialogFragmentLeague.flagsObject);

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
