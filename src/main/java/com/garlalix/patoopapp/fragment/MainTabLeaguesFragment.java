/*
 * Shows the leagues tab as a list whose first rows are a title and a favorites row, followed by
 * every stored league. onCreateView inflates the list and its footer, then initData starts a
 * LeagueTask on a plain thread. That task reads a JSON leagues object and the favorite league ids
 * from preferences and looks up each id with getTabsResponseWithLeagueId. It then posts an adapter
 * over the finished rows back to the list view. The task reads the fragment's listView and
 * snackbar fields, which onDestroyView sets to null, so its null checks decide whether a late
 * result is shown.
 */
package com.garlalix.patoopapp.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.garlalix.patoopapp.R;
import com.garlalix.patoopapp.adapter.MainTabLeaguesAdapter;
import com.garlalix.patoopapp.model.LeagueObject;
import com.garlalix.patoopapp.model.LeaguesObject;
import com.garlalix.patoopapp.model.TabsRespons;
import com.garlalix.patoopapp.utils.Utility;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MainTabLeaguesFragment extends Fragment {

    /**
     * Returns the fragment stored by the latest onCreateView that had a container; the weak
     * reference does not keep that fragment from being collected.
     */
    public static MainTabLeaguesFragment getInstance() {
        return instance.get();
    }

    private static WeakReference<MainTabLeaguesFragment> instance;
    private View mRootView;

    /**
     * Runs off the main thread and builds the whole row list; only the posted lambda touches the
     * views.
     */
    class LeagueTask implements Runnable{
        final Context mContext;

        public LeagueTask(Context context) {
            mContext = context;
        }

        ArrayList <LeagueObject> leaguesList;

        @Override
        public void run() {
            // An absent key yields an empty string, which Gson parses to null, so a missing
            // leagues object arrives here as null.
            SharedPreferences preferences = mContext.getSharedPreferences("", Context.MODE_PRIVATE);
            LeaguesObject leaguesObject = new Gson().fromJson(preferences.getString("leagueObject",""), LeaguesObject.class);
            // With no stored leagues object or no allLeagues, leaguesList stays null here, no
            // favorite is looked up, and it is replaced by an empty list further down.
            if (leaguesObject!=null && leaguesObject.allLeagues!=null) {
                leaguesList = leaguesObject.allLeagues;
            }

            ArrayList<Integer> leagueFavList = Utility.getLeagueFavArrayList("leagueFavList", mContext);
            ArrayList<TabsRespons> favoriteIdArray = new ArrayList<>();
            if (leagueFavList!=null && leaguesList!=null) {
                // Favorites keep their stored order, and an id with no matching league is skipped,
                // so favorites [5, 9] with only 5 present give one resolved entry.
                for (int leagueFavId : leagueFavList) {
                    TabsRespons leagueObject = getTabsResponseWithLeagueId(leagueFavId, leaguesList);
                    if (leagueObject != null) {
                        favoriteIdArray.add(leagueObject);
                    }
                }
            }
            // The NEW entry is always appended last, so the favorites row holds at least one entry
            // even with no favorites: [entry for 5, NEW] in the example above.
            TabsRespons actionParams = new TabsRespons();
            actionParams.actionType = "NEW";
            favoriteIdArray.add(actionParams);
            // Type 2 is the row type that getTabsResponseWithLeagueId scans, and favorites are
            // stored in actionParams the same way as in league rows.
            LeagueObject homeObject = new LeagueObject();
            homeObject.type = 2;

            homeObject.actionParams = favoriteIdArray;
            if (leaguesList == null) {
                leaguesList = new ArrayList<>();
            }

            // favorites row and its title are put in front of all leagues
            leaguesList.add(0,homeObject);

            LeagueObject titleObject = new LeagueObject();
            titleObject.title = "لیگهای مورد علاقه";
            titleObject.type = 0;

            // Both rows are inserted at index 0, so the title added second ends up first: title,
            // favorites row, then the stored leagues.
            leaguesList.add(0,titleObject);

            try {
                // listView is null once onDestroyView has run, so a task that finishes late posts
                // nothing, and a posted result that runs after it is dropped.
                if (listView!=null) {
                    Utility.postToView(listView, () -> {
                        if (listView == null) return;
                        if (leaguesList != null) {
                            // Replaces the adapter that initData built without a list;
                            // getChildFragmentManager is called here on the UI thread.
                            adapter = new MainTabLeaguesAdapter(mContext,false,getChildFragmentManager(),leaguesList,snackbar);
                            listView.setAdapter(adapter);
                            listView.setEnabled(true);
                        } else {
                            listView.setVisibility(View.GONE);
                        }
                    });
                }
            }
            catch (Exception ignored){

            }
        }
    }

    private ListView listView;
    private MainTabLeaguesAdapter adapter;
    private Snackbar snackbar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // With no container no view is built, instance keeps its old value and no task starts.
        if (container==null) {
            return null;
        }
        instance = new WeakReference<>(this);

        mRootView = inflater.inflate(R.layout.tab_league, container, false);
        Utility.sendScreenNameAnalytics("MainTabLeaguesFragment");
        listView = mRootView.findViewById(R.id.listview);
        LayoutInflater footerInflater = (LayoutInflater) mRootView.getContext().
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The footer is inflated without a parent and added before any adapter is set on the list.
        View footerView = footerInflater.inflate(R.layout.row_footer, null,false);
        listView.addFooterView(footerView);
        // The snackbar is anchored on the activity's decor view and passed to each adapter so that
        // they can show the same error message.
        snackbar = Snackbar.make(requireActivity().getWindow().getDecorView(), getResources().getString(R.string.error), Snackbar.LENGTH_SHORT);
        initData();
        return mRootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mRootView = null;
        listView = null;
        adapter = null;
        snackbar = null;
    }

    public void initData(){
        // Needs mRootView, so it only works after inflation; the thread gets the root view's
        // context rather than the fragment.
        adapter = new MainTabLeaguesAdapter(mRootView.getContext(),true,getChildFragmentManager(),null,snackbar);
        new Thread(new LeagueTask(mRootView.getContext())).start();
    }

    /**
     * Scans only type-2 rows and their actionParams in list order and returns the first entry
     * whose leagueId matches, or null; for rows [title, league row with ids 3 and 7], id 7 returns
     * the second entry.
     */
    private TabsRespons getTabsResponseWithLeagueId(int leagueId, ArrayList<LeagueObject> leagueObjects){
        for (LeagueObject leagueObject : leagueObjects) {
            if (leagueObject.type == 2) {
                for (TabsRespons tabLeagueRespons : leagueObject.actionParams) {
                    if (tabLeagueRespons.leagueId == leagueId){
                        return tabLeagueRespons;
                    }
                }
            }
        }
        return null;
    }
}
