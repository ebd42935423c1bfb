/*
 * Shows a bottom sheet listing sources loaded from a remote JSON config, of which only the
 * resources.farsi list is used. initView expands the sheet on show, wires the back button and adds
 * a header and a footer. If the network check passes, it shows a loading BottomSheetSourcesAdapter
 * and starts GetSourcesTask on a new thread. The task fetches and parses the JSON, then posts back
 * to the list either to set a filled adapter or to show the error snackbar. onDestroyView nulls
 * the view fields, so results arriving afterwards are dropped.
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
import com.garlalix.patoopapp.adapter.BottomSheetSourcesAdapter;
import com.garlalix.patoopapp.core.GetRequest;
import com.garlalix.patoopapp.model.ResourcesObject;
import com.garlalix.patoopapp.utils.CustomBottomSheetListView;
import com.garlalix.patoopapp.utils.Utility;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import java.io.IOException;

public class BottomSheetDialogFragmentListViewSources extends BottomSheetDialogFragment {

    private CustomBottomSheetListView listView;
    private BottomSheetSourcesAdapter adapter;
    private View mRootView;
    private Snackbar snackbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint({"InflateParams", "RestrictedApi"})
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.bottom_sheet_sources, container, false);
        initView();
        return mRootView;
    }

    @SuppressLint("PrivateResource")
    private void initView() {

        // The show listener expands the sheet fully instead of leaving it at its collapsed height.
        Dialog dialog = getDialog();
        dialog.setOnShowListener(dialog1 -> {
            BottomSheetDialog d = (BottomSheetDialog) dialog1;
            View bottomSheetInternal = d.findViewById(com.google.android.material.R.id.design_bottom_sheet);
            BottomSheetBehavior.from(bottomSheetInternal).setState(BottomSheetBehavior.STATE_EXPANDED);
        });

        // Anchored to the dialog window's decor view so it shows above the sheet. The network
        // check and both adapters use the same instance.
        snackbar = Snackbar.make(dialog.getWindow().getDecorView(), getResources().getString(R.string.error), Snackbar.LENGTH_SHORT);

        Utility.sendScreenNameAnalytics("BottomSheetDialogFragmentListViewSources");

        ImageButton btn_back = mRootView.findViewById(R.id.btn_back);
        btn_back.setOnClickListener(view -> dismiss());

        //find ListView
        listView = mRootView.findViewById(R.id.listview);

        LayoutInflater inflater = (LayoutInflater) mRootView.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View footerView = inflater.inflate(R.layout.row_footer,null, false);
        // A view can have only one parent, so the header is a second, freshly inflated row_footer.
        // The same row then appears above and below the entries, and both are added before the
        // adapter is set.
        listView.addHeaderView(inflater.inflate(R.layout.row_footer, null, false));
        listView.addFooterView(footerView);

        //load BottomSheetSourcesAdapter in loading mode before fetching sources
        if (Utility.isNetworkConnectionAvailable(mRootView.getContext(), snackbar)){
            adapter = new BottomSheetSourcesAdapter(mRootView.getContext(),true ,null, getChildFragmentManager(), snackbar);
            listView.setAdapter(adapter);

            new Thread(new GetSourcesTask(mRootView.getContext())).start();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing listView and mRootView together lets the task's listView check also protect the
        // use of mRootView in the error branch.
        listView = null;
        mRootView = null;
        adapter = null;
        snackbar = null;
    }

    class GetSourcesTask implements Runnable{

        /**
         * Starts as an empty object. A failed request (IOException) sets it to null, as Gson does
         * for null or empty input; a null result or one without the farsi list shows the error
         * snackbar.
         */
        ResourcesObject res = new ResourcesObject();
        final Context mContext;

        private GetSourcesTask(Context ctx) {
            mContext = ctx;
        }

        @Override
        public void run() {

            try {
                // Blocking network call on the worker thread. GetRequest resolves the relative
                // path.
                String resources = GetRequest.getMethod("/jsons/androidresources2.9.json", mContext);
                res = new Gson().fromJson(resources, ResourcesObject.class);
            } catch (IOException e) {
                e.printStackTrace();
                res = null;
            }

            // The update runs through Utility.postToView on the list. The null check repeats when
            // it runs because onDestroyView may have run since posting.
            if (listView != null)
                Utility.postToView(listView, () -> {
                    if (listView == null) return;
                    if (res != null && res.resources != null && res.resources.farsi != null) {
                        // Only the farsi list goes to the adapter, and any other lists in
                        // res.resources are ignored.
                        adapter = new BottomSheetSourcesAdapter(mContext,false ,res.resources.farsi, getChildFragmentManager(), snackbar);
                        listView.setAdapter(adapter);
                    }else{
                        Utility.customizeSnackBar(snackbar, mRootView.getContext(), getResources().getString(R.string.error)).show();
                    }
                });
        }
    }
}
