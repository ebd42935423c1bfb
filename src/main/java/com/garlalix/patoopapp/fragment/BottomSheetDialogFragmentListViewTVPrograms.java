/*
 * Shows TV programs in a bottom sheet, loaded on a background thread. When the dialog is shown,
 * onCreateView expands the sheet and builds a disabled list with a footer. If the network check
 * passes, it sets a first adapter built with true and no data, then starts GetSourcesTask. The
 * task collects GetSourses.getTVProgram() results and posts back to the list to swap in an adapter
 * built with false and those results, show the error text when nothing came back, and enable the
 * list. onDestroyView reports to the ad manager picked by MainActivity.adsStatus and nulls the
 * view fields, which the task checks before it touches the list.
 */
package com.garlalix.patoopapp.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garlalix.patoopapp.R;
import com.garlalix.patoopapp.activity.AdManager;
import com.garlalix.patoopapp.activity.AdiveryAdManager;
import com.garlalix.patoopapp.activity.MainActivity;
import com.garlalix.patoopapp.adapter.BottomSheetTVAdapter;
import com.garlalix.patoopapp.model.TVRespons;
import com.garlalix.patoopapp.utils.CustomBottomSheetListView;
import com.garlalix.patoopapp.utils.CustomTextView;
import com.garlalix.patoopapp.utils.GetSourses;
import com.garlalix.patoopapp.utils.Utility;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.snackbar.Snackbar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BottomSheetDialogFragmentListViewTVPrograms extends BottomSheetDialogFragment {

    private View mRootView;
    private CustomBottomSheetListView listView;
    private BottomSheetTVAdapter adapter;
    private CustomTextView errorText;
    private Snackbar snackbar;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Dialog d = getDialog();
        assert d != null;
        // Runs once the dialog is on screen, when the design_bottom_sheet view exists, and sets
        // the sheet fully expanded.
        d.setOnShowListener(dialog -> {
            BottomSheetDialog d1 = (BottomSheetDialog) dialog;
            BottomSheetBehavior.from(d1.findViewById(R.id.design_bottom_sheet)).setState(BottomSheetBehavior.STATE_EXPANDED);

        });
        mRootView = inflater.inflate(R.layout.bottom_sheet_tv, container, false);
        // The snackbar is anchored to the dialog window's decor view and is handed to the network
        // check and to both adapters.
        snackbar = Snackbar.make(d.getWindow().getDecorView(),  getResources().getString(R.string.error), Snackbar.LENGTH_SHORT);
        Utility.sendScreenNameAnalytics("BottomSheetDialogFragmentListViewTVPrograms");
        ImageButton btnBack = mRootView.findViewById(R.id.btn_back);
        btnBack.setOnClickListener(view -> dismiss());
        listView = mRootView.findViewById(R.id.listview);
        errorText = mRootView.findViewById(R.id.error_text);
        // The list stays disabled until the background load posts its result; the posted runnable
        // enables it.
        listView.setEnabled(false);
        View footer = ((LayoutInflater) mRootView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.row_footer, null, false);
        listView.addFooterView(footer);
        // When this check returns false, no adapter is set and no load starts, so only the footer
        // shows and the list stays disabled.
        if (Utility.isNetworkConnectionAvailable(mRootView.getContext(), snackbar)) {
            adapter = new BottomSheetTVAdapter(mRootView.getContext(), true, null, getChildFragmentManager(), snackbar);
            listView.setAdapter(adapter);
            Thread thread = new Thread(new GetSourcesTask(mRootView.getContext()));
            thread.start();
        }
        return mRootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A status of 1 goes to AdManager with its current ad, and 2 goes to AdiveryAdManager with
        // any exception swallowed; any other value reports nothing.
        if (MainActivity.adsStatus == 1){
            AdManager.getInstance().adMobDidShow(AdManager.getInstance().getAd(), getContext());
        }
        else if (MainActivity.adsStatus == 2){
            try {
                AdiveryAdManager.getInstance().adMobDidShow(getContext());
            }catch (Exception ignored){
            }
        }
        // Clearing listView is how a still-running GetSourcesTask learns the view is gone, since
        // run() and its posted runnable both test it.
        mRootView = null;
        listView = null;
        adapter = null;
        snackbar = null;
    }

    class GetSourcesTask implements Runnable {
        final Context mContext;
        /**
         * Filled on the worker thread and then read on the UI thread inside the posted runnable.
         */
        List<TVRespons> res = new ArrayList<>();

        private GetSourcesTask(Context mContext) {
            this.mContext = mContext;
        }

        @Override
        public void run() {
            try {
                // If the fetch throws, nothing is added, so res stays empty and the error text is
                // shown later.
                res.addAll(GetSourses.getTVProgram());
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (listView != null) {
                Utility.postToView(listView, () -> {
                    // Checked again because the view can be destroyed between posting and running.
                    if (listView == null) return;
                    // Replaces the placeholder adapter with one holding the loaded rows, using the
                    // context captured when the task was created.
                    adapter = new BottomSheetTVAdapter(mContext, false, res, getChildFragmentManager(), snackbar);
                    listView.setAdapter(adapter);
                    if (res == null){
                        errorText.setVisibility(View.VISIBLE);
                    }
                    else if (res.size() == 0){
                        errorText.setVisibility(View.VISIBLE);
                    }
                    listView.setEnabled(true);
                });
            }
        }

    }
}
