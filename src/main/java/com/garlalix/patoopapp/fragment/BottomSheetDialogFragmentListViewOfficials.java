/*
 * Shows a bottom sheet listing officials that are loaded from a remote JSON config. initView
 * expands the sheet on show, wires the back button and adds a footer. If the network check passes,
 * it shows a loading BottomSheetOfficialAdapter and starts GetSourcesTask on a new thread. The
 * task fetches and parses the JSON, then posts back to the list to set a filled adapter or to show
 * the error snackbar. onDestroyView nulls the view fields, which makes a late task skip its
 * update.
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

import com.garlalix.patoopapp.R;
import com.garlalix.patoopapp.adapter.BottomSheetOfficialAdapter;
import com.garlalix.patoopapp.core.GetRequest;
import com.garlalix.patoopapp.model.OfficialsObject;
import com.garlalix.patoopapp.utils.CustomBottomSheetListView;
import com.garlalix.patoopapp.utils.Utility;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import java.io.IOException;

public class BottomSheetDialogFragmentListViewOfficials extends BottomSheetDialogFragment {

    private CustomBottomSheetListView listView;
    private BottomSheetOfficialAdapter adapter;
    private View mRootView;
    private Snackbar snackbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.bottom_sheet_officials, container, false);
        initView();
        return mRootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // These fields are cleared together. The task's listView check therefore also guarantees
        // that mRootView is still set when the error branch uses it.
        listView = null;
        mRootView = null;
        adapter = null;
        snackbar = null;
    }

    /**
     * This must run after mRootView is inflated, since every view lookup goes through it.
     */
    private void initView() {
		
        Dialog dialog = getDialog();
        dialog.setOnShowListener(dialog1 -> {
            BottomSheetDialog d = (BottomSheetDialog) dialog1;
            View bottomSheetInternal = d.findViewById(com.google.android.material.R.id.design_bottom_sheet);
            BottomSheetBehavior.from(bottomSheetInternal).setState(BottomSheetBehavior.STATE_EXPANDED);
        });


        // Anchored to the dialog window's decor view so it shows above the sheet. The network
        // check and both adapters use the same instance.
        snackbar = Snackbar.make(dialog.getWindow().getDecorView(), getResources().getString(R.string.error), Snackbar.LENGTH_SHORT);

        Utility.sendScreenNameAnalytics("BottomSheetDialogFragmentListViewOfficials");

        ImageButton btn_back = mRootView.findViewById(R.id.btn_back);
        btn_back.setOnClickListener(view -> dismiss());

        //find ListView
        listView = mRootView.findViewById(R.id.listview);

        LayoutInflater inflater = (LayoutInflater) mRootView.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, hence the InflateParams suppression. It is added before any
        // adapter is set.
        View footerView = inflater.inflate(R.layout.row_footer,null, false);
        listView.addFooterView(footerView);

        //load BottomSheetOfficialAdapter in loading mode before fetching officials
        if (Utility.isNetworkConnectionAvailable(mRootView.getContext(), snackbar)){
            adapter = new BottomSheetOfficialAdapter(mRootView.getContext(),true ,null, getChildFragmentManager(), snackbar);
            listView.setAdapter(adapter);

            new Thread(new GetSourcesTask(mRootView.getContext())).start();
        }
    }

    class GetSourcesTask implements Runnable{

        /**
         * Starts as an empty object. A failed request (IOException) sets it to null, as Gson does
         * for null or empty input, and a null result leads to the error snackbar.
         */
        OfficialsObject res = new OfficialsObject();
        final Context mContext;

        private GetSourcesTask(Context ctx) {
            mContext = ctx;
        }

        @Override
        public void run() {

            try {
                // Blocking network call, which is why it runs on the worker thread. The path is
                // resolved by GetRequest.
                String resources = GetRequest.getMethod("/jsons/officialconfig.json", mContext);
                res = new Gson().fromJson(resources, OfficialsObject.class);
            } catch (IOException e) {
                e.printStackTrace();
                res = null;
            }

            // The update runs through Utility.postToView on the list. The null check is repeated
            // when it runs because the view may have been destroyed after posting.
            if (listView != null)
                Utility.postToView(listView, () -> {
                    if (listView == null) return;
                    if (res != null) {
                        adapter = new BottomSheetOfficialAdapter(mContext,false ,res.officials, getChildFragmentManager(), snackbar);
                        listView.setAdapter(adapter);
                    }else{
                        Utility.customizeSnackBar(snackbar, mRootView.getContext(), getResources().getString(R.string.error)).show();
                    }
                });
        }
    }
}
