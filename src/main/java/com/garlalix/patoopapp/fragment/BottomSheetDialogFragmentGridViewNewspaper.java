/*
 * Shows a full-height bottom sheet with a grid of newspaper items loaded from one fixed RSS
 * source. onCreateView inflates the layout, then initView sets up dialog expansion, the shared
 * error snackbar and the back button. After that, initData shows a disabled grid with a
 * placeholder adapter and starts NewsTask on a plain background thread. The task fetches the feed
 * and posts back to the grid, where it either installs a filled adapter and enables the grid or
 * shows the error snackbar. onDestroyView nulls the view fields, and the task checks for that
 * before touching the grid.
 */
package com.garlalix.patoopapp.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.garlalix.patoopapp.R;
import com.garlalix.patoopapp.activity.AdManager;
import com.garlalix.patoopapp.activity.AdiveryAdManager;
import com.garlalix.patoopapp.activity.MainActivity;
import com.garlalix.patoopapp.adapter.BottomSheetNewspaperAdapter;
import com.garlalix.patoopapp.model.NewsRespons;
import com.garlalix.patoopapp.model.NewsVideosSourceObject;
import com.garlalix.patoopapp.utils.CustomBottomSheetGridView;
import com.garlalix.patoopapp.utils.GetSourses;
import com.garlalix.patoopapp.utils.Utility;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.snackbar.Snackbar;

import java.util.List;

public class BottomSheetDialogFragmentGridViewNewspaper extends BottomSheetDialogFragment {
    private View mRootView;
    private BottomSheetNewspaperAdapter adapter;
    private CustomBottomSheetGridView gridView;
    private Snackbar snackbar;

    public BottomSheetDialogFragmentGridViewNewspaper() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.bottom_sheet_newspaper, container, false);
        // initView must run first because arrayIsEmpty reads gridView and snackbar, which initView
        // assigns.
        initView();
        initData();
        return mRootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each time the view is torn down, the ad manager matching MainActivity.adsStatus (1 or 2)
        // is notified. For 2, any exception is swallowed so teardown still finishes.
        switch (MainActivity.adsStatus) {
            case 1:
                AdManager adManager = AdManager.getInstance();
                adManager.adMobDidShow(adManager.getAd(), getContext());
                break;
            case 2:
                try{AdiveryAdManager.getInstance().adMobDidShow(getContext());}catch (Exception e) {}
                break;
            default:
                break;
        }
        // Clearing gridView lets a NewsTask that finishes after the sheet closes see null and skip
        // its UI update.
        mRootView = null;
        adapter = null;
        gridView = null;
        snackbar = null;
    }

    private void initView() {
        //bottomSheetBehavior Full
        getDialog().setOnShowListener(dialogInterface -> BottomSheetBehavior.from(((BottomSheetDialog) dialogInterface).findViewById(R.id.design_bottom_sheet)).setState(BottomSheetBehavior.STATE_EXPANDED));
        // One snackbar, anchored to the dialog window's decor view, is reused for the network
        // check, setup failures and fetch errors.
        snackbar = Snackbar.make(getDialog().getWindow().getDecorView(), getResources().getString(R.string.error), Snackbar.LENGTH_SHORT);
        Utility.sendScreenNameAnalytics("BottomSheetDialogFragmentGridViewNewspaper");

        gridView = mRootView.findViewById(R.id.pull_refresh_list);

        ImageButton backButton = mRootView.findViewById(R.id.btn_back);
        backButton.setOnClickListener(view -> dismiss());
    }

    private void initData() {
        arrayIsEmpty();
    }

    private void arrayIsEmpty() {
        // Nothing is loaded unless Utility reports a connection; the snackbar is handed over so
        // the check can use it.
        if (Utility.isNetworkConnectionAvailable(mRootView.getContext(), snackbar)) {
            try {
                // The grid stays disabled and gets a placeholder adapter (null list, flag true)
                // until the real list arrives.
                gridView.setEnabled(false);
                adapter = new BottomSheetNewspaperAdapter(mRootView.getContext(), null, getChildFragmentManager(), true, snackbar);
                gridView.setAdapter(adapter);
                // The thread is not tied to the fragment lifecycle, which is why the task
                // re-checks gridView before and after posting.
                new Thread(new NewsTask(mRootView.getContext())).start();
            } catch (Exception e) {
                // Any exception while setting up the grid or starting the thread shows the
                // out-of-area message instead.
                Utility.customizeSnackBar(snackbar, mRootView.getContext(), getResources().getString(R.string.error_out_of_area)).show();
            }
        }
    }

    /**
     * Written on the worker thread, the fetched list is then read inside the runnable posted to
     * the grid. The context is captured when the task is created.
     */
    class NewsTask implements Runnable {
        final Context mContext;
        List<NewsRespons> array;

        private NewsTask(Context mContext) {
            this.mContext = mContext;
        }

        @Override
        public void run() {
            // Builds the single fixed source descriptor that getRSS reads from.
            NewsVideosSourceObject object = new NewsVideosSourceObject();
            object.imageName = "";
            object.isActive = true;
            object.sourceId = 1;
            object.title = "خبر ورزشی";
            object.description = "";
            object.url = "https://www.khabarvarzeshi.com/rss/tp/124";
            object.urlType = 0;
            object.minVersion = 2.8;
            object.type = "SOURCE";
            object.imageSize = "SMALL";


            // A blocking fetch on the worker thread; a null result is reported as an error below.
            array = GetSourses.getRSS(object, "newspaper", mContext, true, true);
                if (gridView  != null) {
                    Utility.postToView(gridView, () -> {
                        // Checked again because the view can be destroyed between posting and
                        // running.
                        if (gridView == null) return;
                        if(array != null){
                            adapter = new BottomSheetNewspaperAdapter(mContext, array, getChildFragmentManager(), false, snackbar);
                            gridView.setAdapter(adapter);
                            gridView.setEnabled(true);
                        }else{
                            Utility.customizeSnackBar(snackbar, mRootView.getContext(), getResources().getString(R.string.error)).show();
                        }

                    });
                }
        }
    }
}
