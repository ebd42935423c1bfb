/*
 * Shows a bottom sheet of live video groups, where each row is a titled horizontal strip of
 * entries. onCreateView inflates the sheet and fills the list with five shimmer placeholder rows
 * from a loading LiveVideoAdapter. It then starts GetSourcesTask on a new thread, but only when
 * the network check passes. The task rebuilds the shared liveArray from the Aparat and Anten
 * fetches, then posts back to the list to swap in a non-loading adapter that reads liveArray and
 * to enable the list. onDestroyView nulls listView, mRootView and adapter, so a task that finishes
 * after the view is gone skips the swap.
 */
package com.garlalix.patoopapp.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garlalix.patoopapp.R;
import com.garlalix.patoopapp.activity.AdManager;
import com.garlalix.patoopapp.activity.AdiveryAdManager;
import com.garlalix.patoopapp.activity.MainActivity;
import com.garlalix.patoopapp.adapter.GridLiveElementAdapter;
import com.garlalix.patoopapp.model.AntenCalenderModel;
import com.garlalix.patoopapp.model.AntenItemsModel;
import com.garlalix.patoopapp.model.AntenLiveResponse;
import com.garlalix.patoopapp.model.AparatArrtibutesObject;
import com.garlalix.patoopapp.model.LiveArrayObject;
import com.garlalix.patoopapp.model.LiveObject;
import com.garlalix.patoopapp.utils.CustomBottomSheetListView;
import com.garlalix.patoopapp.utils.CustomTextView;
import com.garlalix.patoopapp.utils.CustomTextViewBold;
import com.garlalix.patoopapp.utils.GetSourses;
import com.garlalix.patoopapp.utils.Utility;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.snackbar.Snackbar;

import io.supercharge.shimmerlayout.ShimmerLayout;

import java.lang.reflect.Array;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class BottomSheetDialogFragmentListViewLive extends BottomSheetDialogFragment {

    private CustomBottomSheetListView listView;
    private LiveVideoAdapter adapter;
    private View mRootView;
    /**
     * Written only by GetSourcesTask on its worker thread and read only by a non-loading adapter.
     * It stays null until the task runs, which is fine because the loading adapter returns a fixed
     * count and never reads it.
     */
    private ArrayList<LiveArrayObject> liveArray;
    /**
     * Anchored to the dialog window's decor view so it appears over the sheet. It is passed to the
     * network check and to every GridLiveElementAdapter.
     */
    private Snackbar snackbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // When the sheet is shown as a dialog, the dialog exists by this point. The show listener
        // forces the sheet to fully expanded instead of leaving it at its collapsed height.
        Dialog dialog = getDialog();
        dialog.setOnShowListener(dialog1 -> {
            BottomSheetDialog d = (BottomSheetDialog) dialog1;
            View bottomSheetInternal = d.findViewById(com.google.android.material.R.id.design_bottom_sheet);
            BottomSheetBehavior.from(bottomSheetInternal).setState(BottomSheetBehavior.STATE_EXPANDED);
        });

        mRootView = inflater.inflate(R.layout.bottom_sheet_live_program, container, false);

        snackbar = Snackbar.make(dialog.getWindow().getDecorView(), getResources().getString(R.string.error), Snackbar.LENGTH_SHORT);

        Utility.sendScreenNameAnalytics("BottomSheetDialogFragmentListViewLive");

        ImageButton btn_back = mRootView.findViewById(R.id.btn_back);
        btn_back.setOnClickListener(view -> dismiss());

        listView = mRootView.findViewById(R.id.listView);
        // Asking the parent not to intercept lets the list keep vertical drags instead of the
        // sheet taking them. Returning false still lets the list handle the event itself.
        listView.setOnTouchListener((v, event) -> {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            return false;
        });
        // The list stays disabled until the posted runnable in GetSourcesTask enables it, so
        // without network it never becomes enabled.
        listView.setEnabled(false);
        LayoutInflater footerInflater = (LayoutInflater) mRootView.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The footer is added before any adapter is set, which ListView required on older Android
        // versions.
        View footerView = footerInflater.inflate(R.layout.row_footer, null, false);
        listView.addFooterView(footerView);

        // Only when the check passes are the placeholder adapter and the fetch started. Otherwise
        // the list shows just its footer.
        if (Utility.isNetworkConnectionAvailable(mRootView.getContext(), snackbar)) {
            adapter = new LiveVideoAdapter(mRootView.getContext(), true);
            listView.setAdapter(adapter);

            new Thread(new GetSourcesTask(mRootView.getContext())).start();
        }

        return mRootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Status 0 does nothing, while 1 and 2 call adMobDidShow on the matching manager. Any
        // exception from the second manager is swallowed so that view teardown still finishes.
        switch (MainActivity.adsStatus){
            case 0:
                break;
            case 1: {
                AdManager.getInstance().adMobDidShow(AdManager.getInstance().getAd(), getContext());
                break;
            }
            case 2: {
                try {
                    AdiveryAdManager.getInstance().adMobDidShow(getContext());
                } catch (Exception ignored) {
                }
                break;
            }
        }

        // Clearing these is the signal GetSourcesTask checks before and inside its posted
        // runnable, so a late result is dropped.
        listView = null;
        mRootView = null;
        adapter = null;

    }

    /**
     * Fills the metrics from the default display of the context's window manager. The adapter uses
     * them to size rows.
     */
    private DisplayMetrics generateMetrics(Context ctx) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    /**
     * Row count and content come from getCount and getView, which read liveArray rather than the
     * ArrayAdapter's own item list. isLoading is fixed per instance, so switching modes means
     * setting a new adapter.
     */
    public class LiveVideoAdapter extends ArrayAdapter<Array> {
        private final Context context;
        private final LayoutInflater inflater;
        private final boolean isLoading;
        private final int tabHeight;

        public LiveVideoAdapter(Context context, Boolean isLoading) {
            super(context, R.layout.row_news);

            this.context = context;
            this.isLoading = isLoading;

            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // The shorter screen side keeps rows the same height in any orientation. For example,
            // 1080x2340 gives a width of 1080, so tabHeight is 540 pixels.
            int width = generateMetrics(context).widthPixels > generateMetrics(context).heightPixels ? generateMetrics(context).heightPixels : generateMetrics(context).widthPixels;
            tabHeight = (int) ((float) width * 0.5);

        }

        @Override
        public int getCount() {
            // The five placeholder rows do not depend on the data, and liveArray is not touched in
            // loading mode.
            if (isLoading) return 5;
            return liveArray.size();
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RecordHolder holder;
            View rowView = convertView;

            if (rowView == null) {
                holder = new RecordHolder();

                // Loading rows fill only recyclerView and loading in the holder. Setting a new
                // adapter makes a ListView discard its recycled views, so a loading holder never
                // reaches the branch that uses title and emptyLive.
                if (isLoading) {
                    rowView = inflater.inflate(R.layout.row_live_recycler_loading, parent, false);
                    holder.recyclerView = rowView.findViewById(R.id.horizontal_grid_view);
                    // The placeholder strip gets the same height as a loaded strip, so the rows do
                    // not jump when the real data replaces them.
                    holder.recyclerView.getLayoutParams().height = tabHeight;

                    // load loading background
                    holder.loading = rowView.findViewById(R.id.loading_view);
                    holder.loading.setAnimationReversed(true);
                    holder.loading.setShimmerColor(context.getResources().getColor(R.color.loading_color));
                    holder.loading.setShimmerAnimationDuration(3000);
                } else {
                    rowView = inflater.inflate(R.layout.row_live_recycler, parent, false);
                    holder.title = rowView.findViewById(R.id.title);
                    holder.recyclerView = rowView.findViewById(R.id.horizontal_grid_view);
                    holder.emptyLive = rowView.findViewById(R.id.empty_live);
                    holder.recyclerView.getLayoutParams().height = tabHeight;
                    holder.emptyLive.getLayoutParams().height = tabHeight;
                }

                rowView.setTag(holder);

            } else {
                holder = (RecordHolder) rowView.getTag();
            }

            // The shimmer is restarted on every bind, including for recycled rows.
            if (isLoading)
                holder.loading.startShimmerAnimation();
            else {

                LiveArrayObject liveArrayObject = liveArray.get(position);
                if (liveArrayObject.array != null && liveArrayObject.array.size() != 0) {
                    holder.emptyLive.setVisibility(View.GONE);
                    // A new horizontal manager with reverseLayout set to true, plus a new
                    // GridLiveElementAdapter, is created on each bind, so a recycled row always
                    // shows the current group.
                    holder.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, true));
                    holder.recyclerView.setAdapter(new GridLiveElementAdapter(requireActivity(), liveArrayObject.array, getChildFragmentManager(), tabHeight, snackbar));
                    holder.recyclerView.setHasFixedSize(false);
                }

                // A null or empty array shows the empty label and clears the recycled row's grid.
                if (liveArrayObject.array == null || liveArrayObject.array.size() == 0) {
                    holder.emptyLive.setVisibility(View.VISIBLE);
                    holder.recyclerView.setAdapter(null);
                }

                holder.title.setText(liveArrayObject.title);
            }

            return rowView;
        }

        /**
         * Caches the row's subviews in its tag so recycled rows skip findViewById.
         */
        class RecordHolder {
            CustomTextViewBold title;
            CustomTextView emptyLive;
            RecyclerView recyclerView;
            ShimmerLayout loading;
        }
    }

    /**
     * Runs off the main thread. It captures the context at start and touches views only through
     * the runnable it posts.
     */
    class GetSourcesTask implements Runnable {

        final Context mContext;

        private GetSourcesTask(Context ctx) {
            mContext = ctx;
        }

        @Override
        public void run() {

            // The list is replaced rather than cleared, so each run starts empty.
            liveArray = new ArrayList<>();

            ArrayList<AparatArrtibutesObject> aparatLives = GetSourses.getAparatLiveVideo();
            AntenLiveResponse antenLiveResponse = GetSourses.getAntenLiveVideo();

            // A null or empty Aparat result adds no group. Otherwise it becomes the first group,
            // with type 1.
            if (aparatLives != null && aparatLives.size() != 0) {
                LiveArrayObject arrayObject = new LiveArrayObject();
                ArrayList<LiveObject> array = new ArrayList<>();
                for (AparatArrtibutesObject aparatArrtibutes : aparatLives) {
                    LiveObject liveObject = new LiveObject();
                    liveObject.title = aparatArrtibutes.title;
                    liveObject.image = aparatArrtibutes.thumb_mobile;
                    // Both the source label and the live page address are built from the channel's
                    // username.
                    liveObject.source = "از صفحه آپارات " + aparatArrtibutes.username;
                    liveObject.sourceType = 1;
                    liveObject.url = "https://www.aparat.com/" + aparatArrtibutes.username + "/live";
                    array.add(liveObject);
                }
                arrayObject.type = 1;
                arrayObject.title = "همین حالا در آپارات";
                arrayObject.array = array;
                liveArray.add(arrayObject);
            }

            // Each Anten calendar day becomes its own type 2 group, following the Aparat group and
            // in calendar order.
            if (antenLiveResponse != null) {
                for (AntenCalenderModel calenderModel : antenLiveResponse.calendar) {
                    LiveArrayObject arrayObject = new LiveArrayObject();
                    ArrayList<LiveObject> array = new ArrayList<>();

                    for (AntenItemsModel itemsModel : calenderModel.items) {

                        // Items without a program are skipped. A day where every item lacks one
                        // still adds a group with an empty array, which getView shows with the
                        // empty label.
                        if (itemsModel.program != null) {
                            LiveObject liveObject = new LiveObject();
                            liveObject.title = itemsModel.program.title;
                            liveObject.image = itemsModel.program.cover;
                            liveObject.sourceType = 2;
                            // The start time carries a numeric zone offset (Z, e.g. +0330) and is
                            // shown as local HH:mm. If it is missing or parsing fails, the label is
                            // built with an empty time.
                            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ENGLISH);
                            SimpleDateFormat outputFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
                            String time = "";
                            try {
                                Date startDate = itemsModel.program.startAt == null ? null : inputFormat.parse(itemsModel.program.startAt);
                                if (startDate != null)
                                    time = outputFormat.format(startDate);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                            // A fixed prefix, then the HH:mm time or an empty string, then a fixed
                            // suffix.
                            liveObject.source = "ساعت " + time + " در آنتن";
                            liveObject.url = "https://www.anten.ir/program/" + itemsModel.program.id;

                            // Host and guest logos are set only when layoutData is present.
                            // Otherwise those fields keep their LiveObject defaults.
                            if (itemsModel.program.layoutData != null) {
                                liveObject.hostImage = itemsModel.program.layoutData.hostLogo;
                                liveObject.guestImage = itemsModel.program.layoutData.guestLogo;
                            }

                            array.add(liveObject);
                        }
                    }
                    arrayObject.type = 2;
                    // The group title is the calendar's displayDate followed by a fixed suffix.
                    arrayObject.title = calenderModel.displayDate + " از سایت آنتن";
                    arrayObject.array = array;
                    liveArray.add(arrayObject);
                }
            }

            // The swap runs through Utility.postToView on the list. The null check is repeated
            // inside because onDestroyView may clear listView between posting and running.
            if (listView != null)
                Utility.postToView(listView, () -> {
                    if (listView == null) return;
                    adapter = new LiveVideoAdapter(mContext, false);
                    listView.setAdapter(adapter);
                    listView.setEnabled(true);
                });
        }
    }
}
