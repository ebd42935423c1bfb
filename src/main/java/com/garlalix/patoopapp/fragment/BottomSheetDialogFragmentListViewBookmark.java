/*
 * Shows the user's stored bookmarks in a fully expanded bottom sheet. onCreateView inflates the
 * layout, then initView wires the dialog, snackbar and back button, and initData loads the list
 * from StoreClass. If the list is empty, an empty-state text is shown; otherwise the inner adapter
 * renders each item. Tapping a row's bookmark button toggles it in storage and reloads the list;
 * tapping the row opens a web view when the network is available. onDestroyView reports the ad
 * according to MainActivity.adsStatus and drops the view references.
 */
package com.garlalix.patoopapp.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garlalix.patoopapp.R;
import com.garlalix.patoopapp.activity.AdManager;
import com.garlalix.patoopapp.activity.AdiveryAdManager;
import com.garlalix.patoopapp.activity.MainActivity;
import com.garlalix.patoopapp.model.NewsRespons;
import com.garlalix.patoopapp.utils.CustomBottomSheetListView;
import com.garlalix.patoopapp.utils.CustomTextView;
import com.garlalix.patoopapp.utils.CustomTextViewBold;
import com.garlalix.patoopapp.utils.CustomTextViewLight;
import com.garlalix.patoopapp.utils.StoreClass;
import com.garlalix.patoopapp.utils.TransferClass;
import com.garlalix.patoopapp.utils.Utility;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.snackbar.Snackbar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.lang.reflect.Array;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

public class BottomSheetDialogFragmentListViewBookmark extends BottomSheetDialogFragment {

    // View
    private CustomBottomSheetListView listView;
    /**
     * Created only when initData finds at least one bookmark; the bookmark-button listener calls
     * notifyDataSetChanged on it.
     */
    private ActivityBookmarkAdapter adapter;
    private Snackbar snackbar;

    // Variable
    private List<NewsRespons> bookmarkArray;
    /**
     * Assigned in onCreateView and cleared in onDestroyView; the adapter constructor and every row
     * listener read its context, so they depend on the view still existing.
     */
    private View mRootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // inflating the view
        mRootView = inflater.inflate(R.layout.bottom_sheet_bookmark, container, false);

        // Must run before initData, which uses the listView reference assigned here.
        initView();

        initData();

        return mRootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A status of 1 goes to AdManager and 2 to AdiveryAdManager; any other value reports
        // nothing, and exceptions from the Adivery call are swallowed.
        if (MainActivity.adsStatus == 1) {
            AdManager adManager = AdManager.getInstance();
            adManager.adMobDidShow(adManager.getAd(), getContext());

        } else if (MainActivity.adsStatus == 2) {

            try {
                AdiveryAdManager.getInstance().adMobDidShow(getContext());

            } catch (Exception e) {

            }

        }

        // Releases the view references once the view is gone; bookmarkArray is kept.
        listView = null;

        adapter = null;

        mRootView = null;

        snackbar = null;
    }

    private void initView() {

        // Expands the sheet fully when the dialog appears instead of leaving it at its collapsed
        // height; requireNonNull throws if the fragment is not running as a dialog.
        Objects.requireNonNull(getDialog()).setOnShowListener(dialog -> {
            BottomSheetDialog d = (BottomSheetDialog) dialog;
            FrameLayout bottomSheet = d.findViewById(R.id.design_bottom_sheet);
            BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);

        });

        // Built once with the generic error text and handed to
        // Utility.isNetworkConnectionAvailable on each row click.
        snackbar = Snackbar.make(Objects.requireNonNull(getDialog()).getWindow().getDecorView(), getResources().getString(R.string.error), Snackbar.LENGTH_SHORT);

        Utility.sendScreenNameAnalytics("BottomSheetDialogFragmentListViewBookmark");

        // listener
        ImageButton backBtn = mRootView.findViewById(R.id.btn_back);
        backBtn.setOnClickListener(v -> {
            dismiss();
        });

        listView = mRootView.findViewById(R.id.listview);
    }

    private void initData() {
        bookmarkArray = StoreClass.getStoreData(mRootView.getContext());

        // With no bookmarks, no adapter is created; INVISIBLE hides the list while keeping its
        // space in the layout.
        if (bookmarkArray.size() != 0) {
            adapter = new ActivityBookmarkAdapter();
            listView.setAdapter(adapter);

        } else {
            mRootView.findViewById(R.id.empty_text).setVisibility(View.VISIBLE);
            listView.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Returns the default display's size in pixels; the adapter constructor calls it to size rows.
     */
    private DisplayMetrics generateMetrics(Context context) {
        DisplayMetrics outMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        display.getMetrics(outMetrics);

        return outMetrics;
    }


    /**
     * The Array type argument is never used: getCount and getView read the outer bookmarkArray
     * field directly, so replacing that field and notifying is enough to refresh the list.
     */
    public class ActivityBookmarkAdapter extends ArrayAdapter<Array> {

        private final LayoutInflater inflater;
        private final DisplayImageOptions options;
        private final int smallHeight;
        private final int imageWidth;
        private final ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

        // Constructor
        public ActivityBookmarkAdapter() {
            // The layout id is given to the superclass, but getView inflates rows itself through
            // the inflater below.
            super(mRootView.getContext(), R.layout.row_bookmark_small);

            this.inflater = (LayoutInflater) mRootView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Row height is one third of the screen's shorter side minus 24dp, plus 48 divided by
            // the density. For example, at density 2 on 1080x2160 pixels: (1080 - 48) / 3 = 344,
            // plus 24 gives 368.
            float scale = mRootView.getContext().getResources().getDisplayMetrics().density;

            //set image view height for the row
            if (generateMetrics(mRootView.getContext()).widthPixels > generateMetrics(mRootView.getContext()).heightPixels)
                this.smallHeight = (int) (((generateMetrics(mRootView.getContext()).heightPixels - (24 * scale)) / 3)
                        + (48 / scale));
            else
                this.smallHeight = (int) (((generateMetrics(mRootView.getContext()).widthPixels - (24 * scale)) / 3)
                        + (48 / scale));

            // The image card is 24dp narrower than the row is tall, so 368 - 48 = 320 in the
            // example above.
            this.imageWidth = smallHeight - (int) (24 * scale);

            // Uses the same placeholder while loading, on failure and for an empty URI, and caches
            // results in memory and on disk.
            this.options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.img_placeholder)
                    .showImageOnFail(R.drawable.img_placeholder)
                    .showImageForEmptyUri(R.drawable.img_placeholder)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();

        }


        @Override
        public int getCount() {

            // Counts the outer list, so the count follows each reload done by the bookmark button.
            return bookmarkArray.size();
        }

        @NonNull
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Build and setting the view holder
            RecordHolder holder;
            // Only newly inflated rows look up their child views and set their sizes; recycled
            // rows reuse the holder stored in the tag and keep those sizes.
            if (convertView == null) {

                holder = new RecordHolder();

                convertView = inflater.inflate(R.layout.row_bookmark_small, parent, false);
                holder.title = convertView.findViewById(R.id.title);
                holder.date = convertView.findViewById(R.id.date);
                holder.source = convertView.findViewById(R.id.source);
                holder.image = convertView.findViewById(R.id.imageview);
                holder.bookmarkBtn = convertView.findViewById(R.id.bookmark_button);
                holder.cardView = convertView.findViewById(R.id.cardView);

                convertView.getLayoutParams().height = smallHeight;
                holder.cardView.getLayoutParams().width = imageWidth;

                convertView.setTag(holder);

            } else {
                holder = (RecordHolder) convertView.getTag();

            }

            // getting item
            final NewsRespons newsObj = bookmarkArray.get(position);


            // set text
            if (newsObj.title != null) {
                // Any exception while setting the text is ignored, leaving the previous text in
                // place.
                try {
                    // set title of the news
                    holder.title.setText(newsObj.title);
                } catch (Exception e) {
                }

            }

            if (newsObj.source != null) {
                try {
                    // set source of the news
                    holder.source.setText(newsObj.source);
                } catch (Exception e) {
                }

            }

            // The date is always cleared, even if the row is recycled.
            holder.date.setText("");

            // A null URL skips the loader call entirely; a non-null one shows the placeholder
            // until it loads.
            if (newsObj.imageURL != null) {
                try {
                    // setting image
                    ImageLoader.getInstance().displayImage(newsObj.imageURL, holder.image, options, animateFirstListener);


                } catch (Exception e) {
                }

            }

            // checking bookmark status and set bookmark image
            if (StoreClass.checkObjAvailableInBookmark(newsObj, mRootView.getContext())) {
                // The icon reflects whether the item is currently in storage, filled when it is
                // and empty otherwise.
                holder.bookmarkBtn.setImageResource(R.drawable.btn_bookmark_black_fill_svg);

            } else {
                holder.bookmarkBtn.setImageResource(R.drawable.btn_bookmark_black_empty_svg);
            }

            // bookmark button
            holder.bookmarkBtn.setOnClickListener(v -> {
                // manage bookmark
                StoreClass.manageBookmark(newsObj, mRootView.getContext());

                // get array again
                bookmarkArray = StoreClass.getStoreData(mRootView.getContext());

                // manageBookmark toggles the item and the list is reloaded from storage before
                // this refresh, so an item removed here leaves the list on the next draw.
                adapter.notifyDataSetChanged();

            });


            // listener
            convertView.setOnClickListener(v -> {

                // checking internet
                if (Utility.isNetworkConnectionAvailable(mRootView.getContext(), snackbar)) {

                    // Reads the item at the captured position from the current list; items without
                    // an actionParam ignore the tap.
                    if (bookmarkArray.get(position).actionParam == null)
                        return;

                    // tracking
                    Utility.sendEventAnalytics("reading_videos_news_from_bookmark", bookmarkArray.get(position).title, bookmarkArray.get(position).source);

                    // open webview
                    TransferClass.openWebViewBottomSheet(bookmarkArray.get(position), getChildFragmentManager(), false, true);
                }
            });

            return convertView;
        }


        /**
         * Holds the row's child views so recycled rows skip findViewById.
         */
        class RecordHolder
        {
            RelativeLayout cardView;
            ImageView image;
            CustomTextViewBold title;
            CustomTextView date;
            CustomTextViewLight source;
            ImageButton bookmarkBtn;
        }

        /**
         * One instance is shared by all rows, so the fade-in plays only the first time each URI
         * finishes loading.
         */
        private class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

            /**
             * Synchronized because the loader may call onLoadingComplete from more than one
             * thread; the list only grows while the adapter lives.
             */
            final List<String> displayedImages = Collections.synchronizedList(new LinkedList<>());

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (loadedImage != null) {
                    ImageView imageView = (ImageView) view;
                    // For example, the first load of a URI fades in over 500 ms, and a later row
                    // showing the same URI appears without animation.
                    boolean firstDisplay = !displayedImages.contains(imageUri);
                    if (firstDisplay) {
                        FadeInBitmapDisplayer.animate(imageView, 500);
                        displayedImages.add(imageUri);
                    }
                }
            }
        }

    }
}
