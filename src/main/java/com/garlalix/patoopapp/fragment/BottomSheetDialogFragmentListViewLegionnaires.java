/*
 * Shows a bottom-sheet dialog with a list of news items about legionnaires mixed with ad rows,
 * loaded from one RSS source. When the view is created, the list first gets a loading adapter with
 * shimmering placeholder rows and is disabled. A background thread fetches the feed, then posts to
 * the list, which starts a second thread to merge the news with ads through the activity's
 * NewsManagerViewModel. The merged list is stored in legionersArray, and a UI-thread callback
 * replaces the adapter and re-enables clicks. The adapter reads legionersArray directly, and
 * onDestroyView nulls the view fields so late callbacks see a null listView and stop.
 */
package com.garlalix.patoopapp.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.garlalix.patoopapp.R;
import com.garlalix.patoopapp.activity.AdManager;
import com.garlalix.patoopapp.activity.AdiveryAdManager;
import com.garlalix.patoopapp.activity.LiveActivity;
import com.garlalix.patoopapp.activity.MainActivity;
import com.garlalix.patoopapp.model.NewsRespons;
import com.garlalix.patoopapp.model.NewsVideosSourceObject;
import com.garlalix.patoopapp.utils.CustomBottomSheetListView;
import com.garlalix.patoopapp.utils.CustomTextView;
import com.garlalix.patoopapp.utils.CustomTextViewBold;
import com.garlalix.patoopapp.utils.CustomTextViewLight;
import com.garlalix.patoopapp.utils.GetSourses;
import com.garlalix.patoopapp.utils.StoreClass;
import com.garlalix.patoopapp.utils.TransferClass;
import com.garlalix.patoopapp.utils.Utility;
import com.garlalix.patoopapp.viewmodel.NewsManagerViewModel;
import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.snackbar.Snackbar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import io.supercharge.shimmerlayout.ShimmerLayout;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class BottomSheetDialogFragmentListViewLegionnaires extends BottomSheetDialogFragment {

    private View mRootView;
    private CustomBottomSheetListView listView;
    private MainTabNewsAdapter mainTabNewsAdapter;
    /**
     * Error snackbar attached to the dialog window; it is passed to every network check, including
     * those made from row clicks.
     */
    private Snackbar snackbar;

    /**
     * Shared between the worker thread, which replaces it in manageAllNews, and the adapter, which
     * reads it on the UI thread for counts, view types and rows.
     */
    private List<NewsRespons> legionersArray;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.bottom_sheet_legioners, container, false);

        // A fresh empty list each time the view is built, so initData always starts from the empty
        // case and triggers a network load.
        legionersArray = new ArrayList<>();

        initView();

        initData();

        return mRootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // adsStatus chooses the ad provider: 1 reports through AdManager with its current ad, 2
        // through AdiveryAdManager with any exception swallowed, and other values report nothing.
        if (MainActivity.adsStatus == 1) {
            AdManager.getInstance().adMobDidShow(AdManager.getInstance().getAd(), getContext());
        } else if (MainActivity.adsStatus == 2) {
            try {
            AdiveryAdManager.getInstance().adMobDidShow(getContext());
        } catch (Exception ignored) {
        }
        }

        // Nulling these is what the background runnables check, so a fetch that finishes after the
        // view is gone does not touch a dead list.
        mRootView = null;
        listView = null;
        mainTabNewsAdapter = null;
        snackbar = null;
    }

    /**
     * Relies on the dialog already existing when onCreateView runs, as BottomSheetDialogFragment
     * creates it before the view.
     */
    private void initView() {
        //get BottomSheetBehaviour from @param dialog
        getDialog().setOnShowListener(dialog -> {
            BottomSheetDialog d = (BottomSheetDialog) dialog;
            View bottomSheet = d.findViewById(R.id.design_bottom_sheet);
            BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
        });

        snackbar = Snackbar.make(getDialog().getWindow().getDecorView(), getResources().getString(R.string.error), Snackbar.LENGTH_SHORT);

        Utility.sendScreenNameAnalytics("BottomSheetDialogFragmentListViewLegionnaires");

        ImageButton btnBack = mRootView.findViewById(R.id.btn_back);
        btnBack.setOnClickListener(v -> dismiss());

        listView = mRootView.findViewById(R.id.pull_refresh_list);
    }

    /**
     * Chooses between starting a fetch (no data yet) and binding the data already held.
     */
    private void initData() {
        if (legionersArray.size() == 0) {
            arrayIsEmpty();
        } else {
            arrayNotEmpty();
        }
    }

    private void arrayIsEmpty() {
        // With no connection nothing is set on the list, so it stays without an adapter and no
        // fetch starts.
        if (Utility.isNetworkConnectionAvailable(mRootView.getContext(), snackbar)) {
            mainTabNewsAdapter = new MainTabNewsAdapter(mRootView.getContext(), true);
            listView.setAdapter(mainTabNewsAdapter);
            // ignore clicks while loading
            listView.setEnabled(false);

            try {
                // fetchData only starts a thread, so this catch covers thread start-up and not
                // failures inside the fetch.
                fetchData();
            } catch (Exception e) {
                Toast.makeText(mRootView.getContext(), R.string.error, Toast.LENGTH_LONG).show();
            }
        }
    }

    private void arrayNotEmpty() {
        try {
            // Binds existing data without loading rows; any failure while building the adapter
            // leaves the previous adapter in place.
            mainTabNewsAdapter = new MainTabNewsAdapter(mRootView.getContext(), false);
            listView.setAdapter(mainTabNewsAdapter);
        } catch (Exception ignored) {
        }
    }

    /**
     * Ignores ArrayAdapter's own item list: getCount, getItemViewType and getView all read the
     * fragment's legionersArray, or show fixed placeholders while isLoading is true.
     */
    private class MainTabNewsAdapter extends ArrayAdapter<Array> {
        private final Context context;
        private final LayoutInflater inflater;
        private final DisplayImageOptions optionsLarge;
        private final DisplayImageOptions optionsSmall;
        private final DisplayImageOptions optionsAds;
        private final boolean isLoading;
        private final int largeHeight;
        private final int smallHeight;
        private final int imageWidth;
        private final int adsHeight;
        private final ImageLoadingListener animateFirstListener;

        /**
         * View-type ids must stay in 0..3, below the count of 4 that getViewTypeCount returns when
         * not loading.
         */
        private final int DATA_TYPE_LARGE = 0;
        private final int DATA_TYPE_SMALL = 1;
        private final int DATA_TYPE_ADS_LARGE = 2;
        private final int DATA_TYPE_ADS_SMALL = 3;

        /**
         * View holder cached in each row's tag so recycled rows skip findViewById; which fields
         * are filled depends on the row type.
         */
        class RecordHolder {
            ImageView image;
            CustomTextViewBold title;
            CustomTextView date;
            CustomTextViewLight source;
            ImageButton bookmarkBtn;
            ImageView badge;
            RelativeLayout cardView;
            ShimmerLayout loading;
        }

        public MainTabNewsAdapter(Context context, Boolean isLoading) {
            super(context, R.layout.row_news);
            animateFirstListener = new AnimateFirstDisplayListener();
            this.context = context;
            this.isLoading = isLoading;
            inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Sizes are in pixels, derived from the shorter screen side. Example with density 2.0
            // and a shorter side of 1080: padding 48, smallPadding 24, screenWidth 1032, adsHeight
            // 392, smallHeight 368, largeHeight 693, imageWidth 320.
            final float scale = context.getResources().getDisplayMetrics().density;
            float padding = 24 * scale;
            // Divides by density rather than multiplying, so this padding shrinks as density
            // grows.
            float smallPadding = 48 / scale;
            float horizontalMargin = padding;
            float screenWidth = (generateMetrics(context).widthPixels > generateMetrics(context).heightPixels) ? generateMetrics(context).heightPixels : generateMetrics(context).widthPixels;
            screenWidth -= horizontalMargin;
            adsHeight = (int) (screenWidth / 3f + horizontalMargin);
            smallHeight = (int) (screenWidth / 3f + smallPadding);
            largeHeight = (int) (screenWidth / 1.6 + horizontalMargin);
            imageWidth = smallHeight - (int) horizontalMargin;


            // Three option sets that differ only in placeholder image; all cache in memory and on
            // disk and honour EXIF orientation.
            optionsLarge = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.img_placeholder_home)
                    .showImageOnFail(R.drawable.img_placeholder_home)
                    .showImageForEmptyUri(R.drawable.img_placeholder_home)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();

            optionsSmall = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.img_placeholder)
                    .showImageOnFail(R.drawable.img_placeholder)
                    .showImageForEmptyUri(R.drawable.img_placeholder)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();

            optionsAds = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.placeholder_small)
                    .showImageOnFail(R.drawable.placeholder_small)
                    .showImageForEmptyUri(R.drawable.placeholder_small)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();
        }

        @Override
        public int getViewTypeCount() {
            // While loading, every row has the same placeholder layout, so one type is enough.
            if (isLoading) return 1;
            else return 4;
        }

        @Override
        public int getItemViewType(int position) {
            if (isLoading) return 1;

            NewsRespons item = legionersArray.get(position);

            // Ads map to their own types by size, where any size other than LARGE counts as small.
            if (item.type.equalsIgnoreCase("ads")) {
                if (item.size.equalsIgnoreCase("LARGE")) {
                    return DATA_TYPE_ADS_LARGE;
                } else {
                    return DATA_TYPE_ADS_SMALL;
                }
            }

            // Every fifth news position (0, 5, 10, ...) is shown large unless the item asks for
            // SMALL. Example: position 0 with size LARGE gives DATA_TYPE_LARGE, position 3 gives
            // DATA_TYPE_SMALL, and position 5 with size SMALL gives DATA_TYPE_SMALL.
            if (position % 5 == 0 && !item.size.equalsIgnoreCase("SMALL")) {
                return DATA_TYPE_LARGE;
            } else {
                return DATA_TYPE_SMALL;
            }
        }

        @Override
        public int getCount() {
            // Ten shimmering rows are shown while the feed loads.
            if (isLoading) return 10;
            else return legionersArray.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final RecordHolder holder;
            View v = convertView;
            int type = getItemViewType(position);

            // A new row is inflated only when there is nothing to recycle; recycled views come
            // back only for the same view type, so the cached holder matches the layout.
            if (v == null) {
                holder = new RecordHolder();

                if (isLoading) {
                    v = inflater.inflate(R.layout.row_news_small_loading, parent, false);
                    holder.image = v.findViewById(R.id.imageview);
                    // Placeholder rows take the same height and image width as small news rows, so
                    // the list keeps its size when the data arrives.
                    v.getLayoutParams().height = smallHeight;
                    holder.image.getLayoutParams().width = imageWidth;
                    holder.loading = v.findViewById(R.id.loading_view);
                    holder.loading.setAnimationReversed(true);
                    holder.loading.setShimmerColor(context.getResources().getColor(R.color.loading_color));
                    // Shimmer animation runs in reverse in the loading colour over a 3000 ms
                    // cycle.
                    holder.loading.setShimmerAnimationDuration(3000);
                } else {
                    if (type == DATA_TYPE_ADS_LARGE) {
                        // Each type has a separate layout for devices below Lollipop.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                            v = inflater.inflate(R.layout.row_ads_large_old, parent, false);
                        else v = inflater.inflate(R.layout.row_ads_large, parent, false);

                        v.getLayoutParams().height = largeHeight;

                        holder.image = v.findViewById(R.id.imageview);
                        holder.badge = v.findViewById(R.id.badge);
                    } else if (type == DATA_TYPE_ADS_SMALL) {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                            v = inflater.inflate(R.layout.row_ads_small_old, parent, false);
                        else v = inflater.inflate(R.layout.row_ads_small, parent, false);

                        v.getLayoutParams().height = adsHeight;

                        holder.image = v.findViewById(R.id.imageview);
                        holder.badge = v.findViewById(R.id.badge);
                    } else if (type == DATA_TYPE_LARGE) {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                            v = inflater.inflate(R.layout.row_news_old, parent, false);
                        else v = inflater.inflate(R.layout.row_news, parent, false);

                        holder.image = v.findViewById(R.id.imageview);

                        int screenWidth = (generateMetrics(context).widthPixels > generateMetrics(context).heightPixels) ? generateMetrics(context).heightPixels : generateMetrics(context).widthPixels;
                        // Large news rows use screenWidth / 1.6 without the margin that
                        // largeHeight adds for large ads. For example, a shorter side of 1080
                        // gives 675.
                        v.getLayoutParams().height = (int) (screenWidth / 1.6);
                    } else if (type == DATA_TYPE_SMALL) {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                            v = inflater.inflate(R.layout.row_news_small_old, parent, false);
                        else v = inflater.inflate(R.layout.row_news_small, parent, false);

                        holder.image = v.findViewById(R.id.imageview);
                        holder.cardView = v.findViewById(R.id.cardView);

                        v.getLayoutParams().height = smallHeight;
                        // Small news rows size the card holding the image, not the image itself.
                        holder.cardView.getLayoutParams().width = imageWidth;
                    }

                    // Only news rows carry text and a bookmark button; ad rows have just an image
                    // and badge.
                    if (type == DATA_TYPE_LARGE || type == DATA_TYPE_SMALL) {
                        holder.title = v.findViewById(R.id.title);
                        holder.date = v.findViewById(R.id.date);
                        holder.source = v.findViewById(R.id.source);
                        holder.bookmarkBtn = v.findViewById(R.id.bookmark_button);
                    }
                }

                v.setTag(holder);
            } else {
                holder = (RecordHolder) v.getTag();
            }

            if (isLoading) {
                // Placeholder rows only need their shimmer started, since they have no data to
                // bind.
                holder.loading.startShimmerAnimation();
            } else {
                final NewsRespons item = legionersArray.get(position);

                if (type == DATA_TYPE_ADS_LARGE || type == DATA_TYPE_ADS_SMALL) {

                    // The badge is shown for ads that open outside the app's own screens, meaning
                    // the WEB and INSTAGRAM kinds.
                    if (item.kind.equalsIgnoreCase("WEB") ||
                            item.kind.equalsIgnoreCase("INSTAGRAM")) {
                        holder.badge.setVisibility(View.VISIBLE);
                    } else holder.badge.setVisibility(View.GONE);

                    if (item.imageURL != null) {
                        try {
                            // Ad images are relative names resolved under the server's Ads folder.
                            String imageUrl = getString(R.string.server_url) + "/images/Ads/" + item.imageURL;
                            // URLs containing .gif are loaded through Glide, and all other images
                            // go through ImageLoader with the large or ads placeholder options by
                            // size.
                            if (imageUrl.contains(".gif")) {
                                int placeHolder = (item.size.equalsIgnoreCase("LARGE")) ? R.drawable.img_placeholder_home :
                                        R.drawable.placeholder_small;
                                Glide.with(context)
                                        .load(imageUrl)
                                        .centerCrop()
                                        .placeholder(placeHolder)
                                        .into(holder.image);
                            } else {
                                DisplayImageOptions options = (item.size.equalsIgnoreCase("LARGE")) ?
                                        optionsLarge : optionsAds;
                                ImageLoader.getInstance().displayImage(imageUrl, holder.image, options, animateFirstListener);
                            }
                        } catch (Exception ignored) {
                        }
                    }
                } else {
                    if (item.title != null) {
                        try {
                            holder.title.setText(item.title);
                        } catch (Exception ignored) {
                            holder.title.setText("");
                        }
                    }

                    if (item.source != null) {
                        try {
                            holder.source.setText(item.source);
                        } catch (Exception ignored) {
                            holder.source.setText("");
                        }
                    }

                    // The relative time is appended to the source line, so this must run after the
                    // source text is set. For example, a source of Sport with a date becomes Sport
                    // - followed by the text that timeDifferentiation returns.
                    if (item.date != null && !item.date.equalsIgnoreCase("")) {
                        try {
                            String s = holder.source.getText().toString();
                            s += " - " + Utility.timeDifferentiation(item.date);
                            holder.source.setText(s);
                        } catch (Exception ignored) {
                            holder.date.setText("");
                        }
                    }

                    if (item.imageURL != null) {
                        try {
                            if (type == DATA_TYPE_LARGE)
                                ImageLoader.getInstance().displayImage(item.imageURL, holder.image, optionsLarge, animateFirstListener);
                            else
                                ImageLoader.getInstance().displayImage(item.imageURL, holder.image, optionsSmall, animateFirstListener);
                        } catch (Exception ignored) {
                        }
                    }

                    // The icon shows the stored bookmark state: white variants on large rows and
                    // black ones on small rows.
                    if (StoreClass.checkObjAvailableInBookmark(item, context)) {
                        if (type == DATA_TYPE_LARGE) {
                            holder.bookmarkBtn.setImageResource(R.drawable.btn_bookmark_white_fill_svg);
                        } else {
                            holder.bookmarkBtn.setImageResource(R.drawable.btn_bookmark_black_fill_svg);
                        }
                    } else {
                        if (type == DATA_TYPE_LARGE) {
                            holder.bookmarkBtn.setImageResource(R.drawable.btn_bookmark_white_empty_svg);
                        } else {
                            holder.bookmarkBtn.setImageResource(R.drawable.btn_bookmark_black_empty_svg);
                        }
                    }

                    // Toggles the stored bookmark, then redraws the list so the icon picks up the
                    // new state.
                    holder.bookmarkBtn.setOnClickListener(v1 -> {
                        StoreClass.manageBookmark(item, context);
                        mainTabNewsAdapter.notifyDataSetChanged();
                    });
                }

                // The click handler is set on every row, ad or news, and does nothing without a
                // connection.
                v.setOnClickListener(v2 -> {
                    if (Utility.isNetworkConnectionAvailable(context, snackbar)) {
                        if (item.type.equalsIgnoreCase("ads")) {
                            // Tries the Instagram app first; if no activity resolves the
                            // package-bound intent, it falls back to a generic VIEW intent for the
                            // same link.
                            if (item.kind.equalsIgnoreCase("INSTAGRAM")) {
                                Uri uri = Uri.parse(item.actionParam);
                                Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);
                                likeIng.setPackage("com.instagram.android");
                                if (Utility.isIntentAvailable(context, likeIng))
                                    startActivity(likeIng);
                                else
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.actionParam)));
                            } else if (item.kind.equalsIgnoreCase("LEAGUE")) {
                                TransferClass.openLeagueBottomSheet(item.league,
                                        getChildFragmentManager(), context, snackbar);
                            } else if (item.kind.equalsIgnoreCase("LIVE")) {
                                Intent intent = new Intent(getActivity(), LiveActivity.class);
                                TransferClass.startActivityInNewTask(intent, context);
                            } else if (item.kind.equalsIgnoreCase("WEB")) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.actionParam));
                                context.startActivity(intent);
                            }
                        } else {
                            // News rows with no link are ignored; otherwise the article opens in a
                            // web-view sheet and a reading event is logged with title and source.
                            if (legionersArray.get(position).actionParam != null) {
                                TransferClass.openWebViewBottomSheet(legionersArray.get(position), getChildFragmentManager(), false, true);
                                Utility.sendEventAnalytics("reading_news", legionersArray.get(position).title, legionersArray.get(position).source);
                            }
                        }
                    }
                });
            }
            return v;
        }
    }

    /**
     * Returns at once; results arrive later through the two runnables below.
     */
    private void fetchData() {
        try {
            new Thread(new fetchingData(mRootView.getContext())).start();
        } catch (Exception e) {
            Toast.makeText(mRootView.getContext(), R.string.error, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * First stage: runs on a worker thread and loads the RSS feed through GetSourses.
     */
    private class fetchingData implements Runnable {
        final Context mContext;

        private fetchingData(Context context) {
            mContext = context;
        }

        @Override
        public void run() {
            NewsVideosSourceObject khabarvarzeshi = new NewsVideosSourceObject();
            khabarvarzeshi.sourceId = 1;
            khabarvarzeshi.imageName = "khabarvarzeshi.png";
            khabarvarzeshi.title = "خبر ورزشی";
            khabarvarzeshi.type = "SOURCE";
            khabarvarzeshi.urlType = 0;
            khabarvarzeshi.imageSize = "LARGE";
            khabarvarzeshi.url = "https://www.khabarvarzeshi.com/rss/tp/111";

            // The result is copied into a new list before being handed to the next stage.
            List<NewsRespons> legionersNews = new ArrayList<>(GetSourses.getRSS(khabarvarzeshi, "legionersNews", mContext, true, true));

            // Skips the next stage if the view was destroyed during the fetch; the post hops to
            // the UI thread only to start the merge thread.
            if (listView != null) {
                Utility.postToView(listView, () -> new Thread(new manageAllNews(legionersNews, mContext)).start());
            }
        }
    }

    /**
     * Second stage: merges ads into the fetched news, then posts the final list back to the UI.
     */
    private class manageAllNews implements Runnable {
        List<NewsRespons> newsArray;
        final Context mContext;

        private manageAllNews(List<NewsRespons> newsArray, Context context) {
            this.newsArray = newsArray;
            mContext = context;
        }

        @Override
        public void run() {
            FragmentActivity activity = getActivity();
            // No activity means the fragment is detached, so there is no ViewModel to merge with
            // and the result is dropped.
            if (activity == null) return;
            NewsManagerViewModel viewModel = new ViewModelProvider(activity).get(NewsManagerViewModel.class);

            // Overwrites the shared list before the adapter is rebuilt, so the new adapter reads
            // the merged items.
            legionersArray = viewModel.manageData(Utility.getAdsArrayList(mContext), newsArray, false);

            if (listView != null) {
                Utility.postToView(listView, () -> {
                    // Checked again inside the posted callback because the view may be destroyed
                    // between posting and running.
                    if (listView == null) return;
                    if (legionersArray != null) {
                        mainTabNewsAdapter = new MainTabNewsAdapter(mContext, false);
                        listView.setAdapter(mainTabNewsAdapter);
                    } else {
                        // A null merge result leaves the loading rows in place and shows an error
                        // toast.
                        Toast.makeText(mContext, R.string.error, Toast.LENGTH_LONG).show();
                    }
                    // enable clicks
                    listView.setEnabled(true);
                });
            }
        }
    }

    /**
     * Fades an image in the first time each URI finishes loading, so images shown again later
     * appear without the animation.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * The list is synchronized because ImageLoader listener calls may run on different
         * threads. It is per listener, so rebuilding the adapter starts a fresh record.
         */
        final List<String> displayedImages = Collections.synchronizedList(new LinkedList<>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    // 500 ms fade, applied only when a bitmap was actually loaded.
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

    /**
     * Builds fresh metrics from the default display on each call; callers compare widthPixels and
     * heightPixels to take the shorter side.
     */
    private DisplayMetrics generateMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    /**
     * True when at least one activity can handle the intent as a default (MATCH_DEFAULT_ONLY)
     * match.
     */
    private boolean isIntentAvailable(Context context, Intent intent) {
        final PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return activities.size() > 0;
    }
}
