/*
 * Shows the match list for the league held in BottomSheetDialogFragmentLeague. It either reuses
 * the static gamesList or fetches the matches on a background thread when that list is empty.
 * leagueObject.gameType picks the source: types 1–2 and 3–5 are HTML pages read with Jsoup and
 * passed to the matching LeagueGameViewModel parser, and types 6–12 are a JSON list fetched with
 * GetRequest and parsed with Gson. The parser returns a row index that is stored in indexToShow,
 * and after loading the list scrolls near that row. onCreateView runs initTitle, initView and
 * initData in that order, because the fetch path needs the list view and snackbar that initView
 * creates.
 */
package com.garlalix.patoopapp.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.garlalix.patoopapp.R;
import com.garlalix.patoopapp.adapter.LeagueMatchweekAdapter;
import com.garlalix.patoopapp.core.GetRequest;
import com.garlalix.patoopapp.model.GameListRespon;
import com.garlalix.patoopapp.model.TeamsNameObject;
import com.garlalix.patoopapp.utils.CustomBottomSheetListView;
import com.garlalix.patoopapp.utils.Utility;
import com.garlalix.patoopapp.viewmodel.LeagueGameViewModel;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class LeagueGamesFragment extends Fragment {
    private View mRootView;

    private LeagueMatchweekAdapter adapter;
    private CustomBottomSheetListView listView;
    private Snackbar snackbar;
    /**
     * Static, so the value written by the worker thread's parser is read later on the main thread
     * when scrolling.
     */
    public static int indexToShow;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a container nothing is inflated and no data is loaded.
        if (container == null) {
            return null;
        }
        mRootView = inflater.inflate(R.layout.tab_league_games, container, false);
        Utility.sendScreenNameAnalytics("LeagueGamesFragment");
        initTitle();
        initView();
        initData();

        return mRootView;
    }

    private void initTitle(){
        if (BottomSheetDialogFragmentLeague.getInstance() != null){
            // The same gameType groups used for loading pick the source label shown in the sheet's
            // header. Any other value shows a dash.
            switch (BottomSheetDialogFragmentLeague.leagueObject.gameType){
                case 1:
                case 2:
                    BottomSheetDialogFragmentLeague.getInstance().setNavigationTitle("منبع: سایت قطره", true);
                    break;
                case 3:
                case 4:
                case 5:
                    BottomSheetDialogFragmentLeague.getInstance().setNavigationTitle("منبع: ویکی\u200cپدیا", true);
                    break;
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                    BottomSheetDialogFragmentLeague.getInstance().setNavigationTitle("منبع: Fixture Download", true);
                    break;
                default:
                    BottomSheetDialogFragmentLeague.getInstance().setNavigationTitle("منبع: -", true);
                    break;
            }
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling listView lets the background task see that the view is gone and skip its UI
        // update.
        adapter = null;
        mRootView = null;
        if (listView != null) listView.setAdapter(null);
        listView = null;
        snackbar = null;
    }

    private void initView() {
        listView = mRootView.findViewById(R.id.pull_refresh_list);
        // The footer is added here, before any adapter is set on the list.
        View footer = ((LayoutInflater) mRootView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.row_footer, null, false);
        listView.addFooterView(footer);

        // Anchored on the activity window, so network-check messages appear over the whole screen.
        snackbar = Snackbar.make(requireActivity().getWindow().getDecorView(), LeagueGamesFragment.this.getResources().getString(R.string.error), Snackbar.LENGTH_SHORT);
    }

    private void initData() {
        // A non-empty gamesList is reused without a network call. When it is empty, only gameType
        // 1–12 triggers a fetch; other types leave the list without an adapter.
        if (BottomSheetDialogFragmentLeague.gamesList.size() == 0) {
            if (BottomSheetDialogFragmentLeague.leagueObject.gameType == 1
                    || BottomSheetDialogFragmentLeague.leagueObject.gameType == 2
                    ||BottomSheetDialogFragmentLeague.leagueObject.gameType == 3
                    || BottomSheetDialogFragmentLeague.leagueObject.gameType == 4
                    || BottomSheetDialogFragmentLeague.leagueObject.gameType == 5
                    || BottomSheetDialogFragmentLeague.leagueObject.gameType == 6
                    || BottomSheetDialogFragmentLeague.leagueObject.gameType == 7
                    || BottomSheetDialogFragmentLeague.leagueObject.gameType == 8
                    || BottomSheetDialogFragmentLeague.leagueObject.gameType == 9
                    || BottomSheetDialogFragmentLeague.leagueObject.gameType == 10
                    || BottomSheetDialogFragmentLeague.leagueObject.gameType == 11
                    || BottomSheetDialogFragmentLeague.leagueObject.gameType == 12 ) {
                arrayIsEmpty();
            }
        }else{
            arrayNotEmpty();
        }
    }

    private void arrayIsEmpty() {
        if (Utility.isNetworkConnectionAvailable(mRootView.getContext(), snackbar)) {
            // The list gets an adapter built with true and is disabled until the worker finishes.
            // The worker then swaps in an adapter built with false.
            adapter = new LeagueMatchweekAdapter(mRootView.getContext(), true);
            listView.setAdapter(adapter);
            listView.setEnabled(false);
            try {
                // Each call starts a new thread, and the result comes back to the UI through
                // Utility.postToView.
                new Thread(new LeagueMatchweekTask(mRootView.getContext())).start();
            } catch (Exception e) {
                Toast.makeText(mRootView.getContext(), R.string.error, Toast.LENGTH_LONG).show();
            }
        }
    }

    private void arrayNotEmpty() {
        try {
            adapter = new LeagueMatchweekAdapter(mRootView.getContext(), false);
            listView.setAdapter(adapter);
        } catch (Exception ignore) {
        }
    }

    private void scrollToIndex() {
        // The 100 ms delay gives the new adapter time to lay out before the jump. Selection is set
        // 4 rows before the target: for example, indexToShow 10 selects row 6 so the match sits
        // lower on screen.
        new Handler().postDelayed(() -> {
            if (listView != null) {
                if (listView.getAdapter() != null) {
                    if (indexToShow - 4 < BottomSheetDialogFragmentLeague.gamesList.size()) {
                        listView.setSelection(indexToShow - 4);
                    }
                }
            }
        }, 100);
    }

    class LeagueMatchweekTask implements Runnable {
        final Context mContext;

        private LeagueMatchweekTask(Context context) {
            mContext = context;
        }

        @Override
        public void run() {
            // This runs on the worker thread with one retry allowed.
            getMatchweek(true);
            try {
                if (listView != null) {
                    Utility.postToView(listView, () -> {
                        // The view may have been destroyed while the fetch ran, so listView is
                        // checked again on the UI thread.
                        if (listView == null) return;
                        // A non-empty list enables the view and scrolls to the match. An empty
                        // list hides the view and shows the no-data toast. A null list hides it
                        // and shows the generic error.
                        if (BottomSheetDialogFragmentLeague.gamesList != null) {
                            if (BottomSheetDialogFragmentLeague.gamesList.size() > 0) {
                                listView.setEnabled(true);
                                adapter = new LeagueMatchweekAdapter(mContext, false);
                                listView.setAdapter(adapter);
                                scrollToIndex();
                            } else {
                                listView.setVisibility(View.GONE);
                                Toast.makeText(mContext, R.string.error_no_data, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            listView.setVisibility(View.GONE);
                            Toast.makeText(mContext, R.string.error, Toast.LENGTH_LONG).show();
                        }
                    });
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * isRepeat allows exactly one retry. The first failure calls this again with false, and a
     * failure on that second call is dropped.
     */
    private void getMatchweek(boolean isRepeat) {
        try {
            String serverURL = BottomSheetDialogFragmentLeague.leagueObject.gamesUrl;


            SharedPreferences prefs =  mRootView.getContext().getSharedPreferences("", Context.MODE_PRIVATE);
            Gson gson = new Gson();
            // Saved team names are read from the "teamsNameObject" preference and passed to each
            // parser.
            String response = prefs.getString("teamsNameObject", "");
            TeamsNameObject teamsNameObject = gson.fromJson(response, TeamsNameObject.class);
            LeagueGameViewModel leagueGameViewModel = new LeagueGameViewModel();
            int gameType = BottomSheetDialogFragmentLeague.leagueObject.gameType;

            // Fixture Download sources come as JSON; the other sources are scraped from HTML
            if (gameType == 6
                    || gameType == 7
                    || gameType == 8
                    || gameType == 9
                    || gameType == 10
                    || gameType == 11
                    || gameType == 12) {

                response = GetRequest.getGeneralMethods(serverURL);
                Type type = new TypeToken<ArrayList<GameListRespon>>() {}.getType();
                List<GameListRespon> items = new Gson().fromJson(response,type);
                // If the JSON parses to null, both gamesList and indexToShow are left as they
                // were.
                if (items != null){
                    indexToShow = leagueGameViewModel.getMatchweekDataFixtureDownload(items, teamsNameObject, BottomSheetDialogFragmentLeague.flagsObject, BottomSheetDialogFragmentLeague.leagueObject);
                }
            }else{
                Document document = Jsoup.connect(serverURL).get();
                // gamesList is replaced with an empty list before parsing, so a parse that throws
                // afterwards leaves an empty list, which the worker then reports as no data.
                BottomSheetDialogFragmentLeague.gamesList = new ArrayList<>();
                if (document != null) {
                    int gameTag = BottomSheetDialogFragmentLeague.leagueObject.gameType;
                    if (gameTag == 1
                            || gameTag == 2) {
                        indexToShow = leagueGameViewModel.getMatchweekDataGhatreh(document,teamsNameObject,BottomSheetDialogFragmentLeague.flagsObject,BottomSheetDialogFragmentLeague.leagueObject);
                    } else if (gameTag == 3
                            || gameTag == 4
                            || gameTag == 5
                            ){
                        indexToShow = leagueGameViewModel.getMatchweekDataWiki(document,teamsNameObject,BottomSheetDialogFragmentLeague.leagueObject.gameType,BottomSheetDialogFragmentLeague.flagsObject,BottomSheetDialogFragmentLeague.leagueObject);
                    }
                }
            }
        } catch (Exception e) {
            // Nothing is retried once the view is destroyed. Otherwise the first failure asks
            // Google Play services to install or update the security provider and then repeats the
            // fetch once. If Play services is missing or needs repair, that is only logged.
            if (mRootView != null) {
                if (isRepeat) {
                    try {
                        ProviderInstaller.installIfNeeded(mRootView.getContext());
                        getMatchweek(false);
                    } catch (GooglePlayServicesRepairableException ignored) {
                        Log.e("SecurityException", "Google Play Services not available.");
                    } catch (GooglePlayServicesNotAvailableException ignored) {
                        Log.e("SecurityException", "Google Play Services not available.");
                    }
                }
            }
        }
    }


}
