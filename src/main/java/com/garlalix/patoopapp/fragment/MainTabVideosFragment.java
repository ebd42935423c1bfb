/*
 * Shows a feed of videos in a pull-to-refresh ListView, with in-memory title search, a filter
 * sheet and ad and tab rows mixed into the list. The feed lives in the static MainActivity.videos
 * list; onCreateView wires the controls and then shows that list at once if it has items, or else
 * starts a fetch. A fetch runs one fetchingData runnable per entry of
 * MainActivity.selectedVideosSources, each on its own thread and each started from the UI thread
 * after the previous one posts its progress. A final manageAllNews merges the results with ads and
 * rebuilds the adapter. Every change of data or query builds a fresh MainTabVideosAdapter rather
 * than updating the existing one.
 */
package com.garlalix.patoopapp.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garlalix.patoopapp.R;
import com.garlalix.patoopapp.activity.LiveActivity;
import com.garlalix.patoopapp.activity.MainActivity;
import com.garlalix.patoopapp.adapter.GridElementAdapter;
import com.garlalix.patoopapp.model.NewsRespons;
import com.garlalix.patoopapp.model.NewsVideosSourceObject;
import com.garlalix.patoopapp.utils.CustomTextView;
import com.garlalix.patoopapp.utils.CustomTextViewBold;
import com.garlalix.patoopapp.utils.CustomTextViewLight;
import com.garlalix.patoopapp.utils.GetSourses;
import com.garlalix.patoopapp.utils.KeyboardEditText;
import com.garlalix.patoopapp.utils.StoreClass;
import com.garlalix.patoopapp.utils.TransferClass;
import com.garlalix.patoopapp.utils.Utility;
import com.garlalix.patoopapp.viewmodel.NewsManagerViewModel;
import com.bumptech.glide.Glide;
import com.google.android.material.snackbar.Snackbar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import io.supercharge.shimmerlayout.ShimmerLayout;

import java.lang.ref.WeakReference;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class MainTabVideosFragment extends Fragment {

    /**
     * Held weakly so the static field does not keep a destroyed fragment and its views alive; it
     * is set on each onCreateView.
     */
    private static WeakReference<MainTabVideosFragment> instance;
    private ListView mPullRefreshListView;
    private View mRootView;
    private SwipeRefreshLayout pullToRefresh;
    private Snackbar snackbar;
    private MainTabVideosAdapter mainTabVideosAdapter;
    private KeyboardEditText autoCompleteTextView;
    /**
     * Titles matching the current search text. When the text is empty the list stays empty and the
     * adapter reads MainActivity.videos instead.
     */
    private List<NewsRespons> searchNews = new ArrayList<>();
    private LinearLayout searchLayout;
    private ImageButton btnRefresh;
    private ImageButton btnFilter;
    private ImageButton btnClear;
    private ProgressBar progressBar;

    /**
     * Returns the fragment held by the weak reference, which may be null once the fragment has
     * been collected.
     */
    public static MainTabVideosFragment getInstance() {
        return instance.get();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // With no container there is nothing to attach to, so no view is built and none of the
        // listeners below are wired.
        if (container == null) {
            return null;
        }
        instance = new WeakReference<>(this);
        mRootView = inflater.inflate(R.layout.tab_videos, container, false);
        // One Snackbar with the error text is built here and passed to every network check and to
        // the tab-row grid adapter.
        snackbar = Snackbar.make(requireActivity().getWindow().getDecorView(), getResources().getString(R.string.error), Snackbar.LENGTH_SHORT);
        progressBar = mRootView.findViewById(R.id.pB1);
        progressBar.setProgress(0);
        searchLayout = mRootView.findViewById(R.id.search_layout);

        btnClear = mRootView.findViewById(R.id.btn_clear);
        // Clearing the text fires the text watcher, which empties the search and hides this button
        // again; initAdapter then shows the search bar and resets the list to the full feed.
        btnClear.setOnClickListener(view -> {
            searchNews = new ArrayList<>();
            autoCompleteTextView.setText("");
            autoCompleteTextView.clearFocus();
            mRootView.findViewById(R.id.mainLayout).requestFocus();
            InputMethodManager imm = (InputMethodManager) mRootView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(autoCompleteTextView.getWindowToken(), 0);
            initAdapter();
        });
        Utility.sendScreenNameAnalytics("MainTabVideosFragment");

        // Order matters: the search field and buttons must exist before initPullRefresh and
        // initData, because arrayIsEmpty disables btnRefresh and btnFilter and reads the list
        // view.
        initSearchTextView();
        initRefreshBtn();
        initFilterBtn();
        initPullRefresh();
        initData();

        return mRootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void initSearchTextView() {
        searchNews = new ArrayList<>();
        autoCompleteTextView = mRootView.findViewById(R.id.edit_search);

        autoCompleteTextView.setTypeface(Typeface.createFromAsset(mRootView.getContext().getAssets(), "IRANSansXFaNum-Regular.ttf"));

        autoCompleteTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs on every edit, so each keystroke rescans the whole feed and installs a new
                // adapter.
                searchingViewActivated();
                if (autoCompleteTextView.getText().toString().length() > 0) {
                    btnClear.setVisibility(View.VISIBLE);
                } else {
                    btnClear.setVisibility(View.GONE);
                }
            }
        });

        // DONE only drops focus and hides the keyboard. Returning false still lets the editor run
        // its default handling for the action.
        autoCompleteTextView.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                autoCompleteTextView.clearFocus();
                InputMethodManager imm = (InputMethodManager) mRootView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(autoCompleteTextView.getWindowToken(), 0);

            }
            return false;
        });

    }

    /**
     * Rebuilds searchNews from scratch. For example, a query that matches two normal items leaves
     * two entries; ad and tab items are never included, so every search row can be drawn as a
     * plain small row.
     */
    private void searchingViewActivated() {
        searchNews = new ArrayList<>();
        if (autoCompleteTextView.getText().toString().length() != 0) {

            for (NewsRespons newsRespons : MainActivity.videos) {
                // Both the title and the query pass through Utility.unifiedString before the
                // substring check, so matching depends on that normalisation and not on the raw
                // text.
                if (!newsRespons.type.equalsIgnoreCase("ads") && !newsRespons.type.equalsIgnoreCase("TAB")) {
                    final String title = Utility.unifiedString(newsRespons.title);
                    final String query = Utility.unifiedString(autoCompleteTextView.getText().toString());

                    if (title.contains(query))
                        searchNews.add(newsRespons);
                }
            }

        }


        // A new non-loading adapter makes getCount and getView read the new searchNews; any
        // exception thrown while building it is swallowed.
        try {
            mainTabVideosAdapter = new MainTabVideosAdapter(mRootView.getContext(), false);
            mPullRefreshListView.setAdapter(mainTabVideosAdapter);
        } catch (Exception e) {
        }


    }

    private void initRefreshBtn() {
        btnRefresh = mRootView.findViewById(R.id.btn_referesh);
        // Refresh hides the keyboard, then goes through the same path as an empty feed, refetching
        // every source.
        btnRefresh.setOnClickListener(view -> {
            InputMethodManager imm = (InputMethodManager) mRootView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(autoCompleteTextView.getWindowToken(), 0);
            arrayIsEmpty();
        });

    }

    private void initFilterBtn() {
        btnFilter = mRootView.findViewById(R.id.btn_filter);
        // The sheet is shown through the child fragment manager, and a click event is logged with
        // the given label.
        btnFilter.setOnClickListener(v -> {
            FilterVideosBottomSheetDialogFragment bottomNewsSheet = new FilterVideosBottomSheetDialogFragment();
            bottomNewsSheet.show(getChildFragmentManager(), bottomNewsSheet.getTag());
            Utility.sendEventAnalytics("videos_filter_clicked", "انتخاب منابع خبری", "");
        });
    }

    private void initPullRefresh() {
        mPullRefreshListView = mRootView.findViewById(R.id.pull_refresh_list);

        pullToRefresh = mRootView.findViewById(R.id.pullToRefresh);
        // The swipe spinner is stopped straight away because arrayIsEmpty shows its own progress
        // bar; the search bar stays hidden until initAdapter shows it again after the fetch.
        pullToRefresh.setOnRefreshListener(() -> {
            searchLayout.setVisibility(View.GONE);
            arrayIsEmpty();
            pullToRefresh.setRefreshing(false);
        });

        // Any touch on the list drops focus from the search field and hides the keyboard.
        // Returning false lets the list still scroll and handle clicks.
        mPullRefreshListView.setOnTouchListener((view, motionEvent) -> {
            autoCompleteTextView.clearFocus();
            mRootView.findViewById(R.id.mainLayout).requestFocus();
            InputMethodManager imm = (InputMethodManager) mRootView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(autoCompleteTextView.getWindowToken(), 0);
            return false;
        });


    }

    /**
     * A non-empty cached feed is shown without any network use; only an empty one triggers a
     * fetch.
     */
    private void initData() {
        if (MainActivity.videos.size() == 0) {
            arrayIsEmpty();
        } else {
            arrayNotEmpty();
        }
    }

    /**
     * Public so other code holding the fragment can force a reload. It does nothing when
     * Utility.isNetworkConnectionAvailable returns false.
     */
    public void arrayIsEmpty() {
        if (Utility.isNetworkConnectionAvailable(mRootView.getContext(), snackbar)) {
            if (searchLayout != null)
                searchLayout.setVisibility(View.GONE);

            // The loading adapter shows ten shimmer placeholder rows while the fetch runs.
            mainTabVideosAdapter = new MainTabVideosAdapter(mRootView.getContext(), true);
            mPullRefreshListView.setAdapter(mainTabVideosAdapter);

            // The list, buttons and swipe refresh stay disabled until manageAllNews turns them
            // back on, which stops a second fetch from starting over the first.
            mPullRefreshListView.setEnabled(false);
            btnRefresh.setEnabled(false);
            btnFilter.setEnabled(false);
            pullToRefresh.setEnabled(false);

            try {
                progressBar.setProgress(0);
                progressBar.setVisibility(View.VISIBLE);

                fetchData();
            } catch (Exception e) {
                Toast.makeText(mRootView.getContext(), R.string.error, Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * Shows the cached feed; any failure while building the adapter is ignored, which leaves the
     * previous adapter in place.
     */
    private void arrayNotEmpty() {
        try {
            mainTabVideosAdapter = new MainTabVideosAdapter(mRootView.getContext(), false);
            mPullRefreshListView.setAdapter(mainTabVideosAdapter);
        } catch (Exception ignored) {
        }
    }

    /**
     * Starts the source chain at index 0 with an empty result list. That list is shared by every
     * later fetchingData in the chain.
     */
    private void fetchData() {
        try {
            ArrayList<NewsVideosSourceObject> videosSources = MainActivity.selectedVideosSources;
            ArrayList<NewsRespons> videosArray = new ArrayList<>();

            new Thread(new fetchingData(videosSources, videosArray, 0, mRootView.getContext())).start();

        } catch (Exception e) {
            Toast.makeText(mRootView.getContext(), R.string.error, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows the full feed and the search bar. Clearing the text here fires the watcher, which also
     * hides the clear button.
     */
    private void initAdapter() {
        mainTabVideosAdapter = new MainTabVideosAdapter(mRootView.getContext(), false);
        mPullRefreshListView.setAdapter(mainTabVideosAdapter);

        searchLayout.setVisibility(View.VISIBLE);

        autoCompleteTextView.setText("");
        searchNews = new ArrayList<>();
    }

    /**
     * Reads the default display's size in pixels. The adapter constructor compares width and
     * height to pick the shorter side.
     */
    private DisplayMetrics generateMetrics(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        manager.getDefaultDisplay().getMetrics(displayMetrics);

        return displayMetrics;
    }


    /**
     * Fades an image in only the first time its URI finishes loading in a given listener. Each
     * adapter owns its own listener, so rebuilding the adapter makes images fade in again.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * A synchronized list, because the loader may report completions from more than one
         * thread.
         */
        final List<String> displayedImages = Collections.synchronizedList(new LinkedList<>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // A null bitmap is skipped, so a failed load is not recorded and can fade in on a
                // later success.
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

    /**
     * Draws either ten shimmer placeholders (isLoading) or the feed or search results. Rows come
     * in four kinds: small news row, large ad, small ad, and a horizontal strip of tabs. The
     * adapter never stores items itself; it reads MainActivity.videos or searchNews from the
     * fragment on every call.
     */
    public class MainTabVideosAdapter extends ArrayAdapter<Array> {

        /**
         * A single listener per adapter, so fade-in memory lasts only as long as this adapter is
         * installed.
         */
        private final ImageLoadingListener animateFirstListener = new MainTabVideosFragment.AnimateFirstDisplayListener();
        private final DisplayImageOptions optionsLarge;
        private final DisplayImageOptions optionsSmall;
        private final DisplayImageOptions optionsAds;
        private final DisplayImageOptions optionsTabs;
        private final LayoutInflater inflater;
        /**
         * The type values skip 3, so the highest is 4. getViewTypeCount returns 5 because ListView
         * needs every type below that count.
         */
        private final int DATA_TYPE_SMALL = 0;
        private final int DATA_TYPE_ADS_LARGE = 1;
        private final int DATA_TYPE_ADS_SMALL = 2;
        private final int DATA_TYPE_TABS = 4;
        private final Context context;
        /**
         * Fixed when the adapter is built; switching between loading and data rows is done by
         * installing a new adapter.
         */
        private final boolean isLoading;
        private final int adsHeight;
        private final int smallHeight;
        private final int largeHeight;
        private final int imageWidth;
        private final int tabHeight;

        /**
         * Sizes come from the shorter screen side, so rows keep the same size in portrait and
         * landscape.
         */
        public MainTabVideosAdapter(Context context, Boolean isLoading) {
            super(context, R.layout.row_news);
            this.context = context;
            this.isLoading = isLoading;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Example with density 2.0 on a 1080 by 1920 pixel screen: extraPadding is 48/2 = 24
            // and sidePadding is 24*2 = 48 pixels.
            float scaleFactor = context.getResources().getDisplayMetrics().density;
            float extraPadding = 48 / scaleFactor;
            float sidePadding = 24 * scaleFactor;

            // Continuing the example: the shorter side is 1080, metricWidth = 1080-48 = 1032 and
            // metricHeight = 344, giving adsHeight 392 and smallHeight 344+24 = 368.
            float metricWidth = generateMetrics(context).widthPixels > generateMetrics(context).heightPixels
                    ? (float) generateMetrics(context).heightPixels : (float) generateMetrics(context).widthPixels;
            metricWidth = metricWidth - sidePadding;
            float metricHeight = metricWidth / 3;
            adsHeight = (int) (metricHeight + sidePadding);
            smallHeight = (int) (metricHeight + extraPadding);
            // Continuing the example: largeHeight = 1032/1.6 + 48 = 693, imageWidth = 368-48 = 320
            // and tabHeight = 392-36 = 356, all in pixels.
            largeHeight = (int) ((metricWidth / 1.6) + sidePadding);
            imageWidth = smallHeight - (int) sidePadding;
            tabHeight = adsHeight - 36;
            // Each option set differs only in its placeholder, used while loading, on failure and
            // for an empty URI. All cache in memory and on disk, and honour EXIF orientation.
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

            optionsTabs = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.placeholder_tab)
                    .showImageOnFail(R.drawable.placeholder_tab)
                    .showImageForEmptyUri(R.drawable.placeholder_tab)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();
        }

        /**
         * While loading only type 0 is ever returned, so one type is enough.
         */
        @Override
        public int getViewTypeCount() {
            if (isLoading)
                return 1;
            else
                return 5;
        }

        /**
         * Maps each item's type string to a row kind: TAB gives tabs, ads gives large or small ads
         * depending on size, and anything else gives a small row.
         */
        @Override
        public int getItemViewType(int position) {
            if (isLoading) {
                return DATA_TYPE_SMALL;
            } else {
                // While the query is non-empty every row is small, matching searchNews, which
                // holds no ad or tab items; this check also stops the index from being used on
                // MainActivity.videos.
                if (autoCompleteTextView.length() > 0)
                    return DATA_TYPE_SMALL;

                NewsRespons newsRespons = MainActivity.videos.get(position);
                if (newsRespons.type.equalsIgnoreCase("TAB")) {
                    return DATA_TYPE_TABS;
                } else if (newsRespons.type.equalsIgnoreCase("ads")) {
                    if (newsRespons.size.equalsIgnoreCase("LARGE")) {
                        return DATA_TYPE_ADS_LARGE;
                    } else {
                        return DATA_TYPE_ADS_SMALL;
                    }
                } else {
                    return DATA_TYPE_SMALL;
                }
            }
        }

        /**
         * Ten placeholder rows while loading. Otherwise the count follows the same choice as
         * getItemViewType: search results when there is text, so zero matches shows an empty list,
         * and the full feed when there is none.
         */
        @Override
        public int getCount() {
            if (isLoading)
                return 10;
            else {
                if (autoCompleteTextView.length() > 0)
                    return searchNews.size();
                else
                    return MainActivity.videos.size();
            }
        }

        /**
         * Reuses a recycled row through the RecordHolder kept in its tag. ListView only hands back
         * rows of the same view type, so the holder always has the fields this type needs.
         */
        @Override
        public View getView(int position, View row, ViewGroup parent) {
            final View mView;

            final int viewType = getItemViewType(position);

            RecordHolder holder;

            // Only new rows are inflated and sized here; binding below runs for both new and
            // recycled rows.
            if (row == null) {
                holder = new RecordHolder();
                if (isLoading) {
                    mView = inflater.inflate(R.layout.row_news_small_loading, parent, false);
                    holder.image = mView.findViewById(R.id.imageview);

                    // Placeholder rows take the same height and image width as real small rows, so
                    // the list does not jump when the data arrives.
                    mView.getLayoutParams().height = smallHeight;
                    holder.image.getLayoutParams().width = imageWidth;

                    holder.loading = mView.findViewById(R.id.loading_view);
                    holder.loading.setAnimationReversed(true);
                    holder.loading.setShimmerColor(context.getResources().getColor(R.color.loading_color));
                    holder.loading.setShimmerAnimationDuration(3000);

                } else {
                    // Each branch fills only the holder fields its layout has; the others stay
                    // null.
                    if (viewType == DATA_TYPE_TABS) {
                        mView = inflater.inflate(R.layout.row_ads_recycler, parent, false);

                        mView.getLayoutParams().height = tabHeight;

                        holder.recyclerView = mView.findViewById(R.id.horizontal_grid_view);

                    } else if (viewType == DATA_TYPE_ADS_LARGE) {
                        mView = inflater.inflate(R.layout.row_ads_large, parent, false);

                        mView.getLayoutParams().height = largeHeight;

                        holder.image = mView.findViewById(R.id.imageview);
                        holder.badge = mView.findViewById(R.id.badge);
                    } else if (viewType == DATA_TYPE_ADS_SMALL) {
                        mView = inflater.inflate(R.layout.row_ads_small, parent, false);

                        mView.getLayoutParams().height = adsHeight;

                        holder.image = mView.findViewById(R.id.imageview);
                        holder.badge = mView.findViewById(R.id.badge);
                    } else if (viewType == DATA_TYPE_SMALL) {
                        mView = inflater.inflate(R.layout.row_news_small, parent, false);

                        holder.title = mView.findViewById(R.id.title);
                        holder.date = mView.findViewById(R.id.date);
                        holder.source = mView.findViewById(R.id.source);
                        holder.image = mView.findViewById(R.id.imageview);
                        holder.bookmarkBtn = mView.findViewById(R.id.bookmark_button);
                        holder.cardView = mView.findViewById(R.id.cardView);
                        mView.getLayoutParams().height = smallHeight;
                        holder.cardView.getLayoutParams().width = imageWidth;

                    } else {
                        mView = row;
                    }
                }

                // The holder rides on the view so a recycled row skips the findViewById lookups.
                mView.setTag(holder);
            } else {
                mView = row;
                holder = (RecordHolder) mView.getTag();
            }

            // Recycled loading rows restart their shimmer each time they are bound.
            if (isLoading) {
                holder.loading.startShimmerAnimation();
            } else {
                NewsRespons respons;
                // Search results are used whenever any matched, and the full feed otherwise, so
                // position indexes whichever list getCount sized.
                if (searchNews.size() > 0) {
                    respons = searchNews.get(position);
                } else {
                    respons = MainActivity.videos.get(position);
                }
                if (viewType == DATA_TYPE_TABS) {
                    // The strip lays out horizontally with reverse order, and a new layout manager
                    // and GridElementAdapter are built on every bind, fed by the item's
                    // actionParams.
                    holder.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, true));
                    holder.recyclerView.setAdapter(new GridElementAdapter(requireActivity(), respons.actionParams, getChildFragmentManager(), tabHeight, snackbar));
                    holder.recyclerView.setHasFixedSize(false);
                } else if (viewType == DATA_TYPE_ADS_LARGE || viewType == DATA_TYPE_ADS_SMALL) {

                    // The badge shows only for WEB and INSTAGRAM ad kinds; other kinds, such as
                    // LEAGUE and LIVE, hide it.
                    if (respons.kind.equalsIgnoreCase("WEB") || respons.kind.equalsIgnoreCase("INSTAGRAM")) {
                        holder.badge.setVisibility(View.VISIBLE);
                    } else {
                        holder.badge.setVisibility(View.GONE);
                    }

                    if (respons.imageURL != null) {
                        try {
                            // Ad images are stored on the app's server; for example an imageURL of
                            // a.png becomes server_url + "/images/Ads/a.png".
                            final String url = mRootView.getContext().getString(R.string.server_url) + "/images/Ads/" + respons.imageURL;

                            // URLs containing .gif go through Glide, which can animate them; the
                            // rest use Universal Image Loader with large or small options picked
                            // by the ad's size.
                            if (url.contains(".gif")) {
                                int placeholder = respons.size.equalsIgnoreCase("LARGE") ? R.drawable.img_placeholder_home : R.drawable.placeholder_small;
                                Glide.with(context)
                                        .load(url)
                                        .centerCrop()
                                        .placeholder(placeholder)
                                        .into(holder.image);
                            } else {
                                DisplayImageOptions options = respons.size.equalsIgnoreCase("LARGE") ? optionsLarge : optionsAds;
                                ImageLoader.getInstance().displayImage(url, holder.image, options, animateFirstListener);
                            }

                        } catch (Exception ignored) {
                        }
                    }
                } else {

                    if (respons.title != null) {
                        try {
                            holder.title.setText(respons.title);
                        } catch (Exception ignored) {
                            holder.title.setText("");
                        }
                    } else {
                        holder.title.setText("");
                    }
                    if (respons.source != null) {
                        try {
                            holder.source.setText(respons.source);
                        } catch (Exception ignored) {
                            holder.source.setText("");
                        }
                    } else {
                        holder.source.setText("");
                    }
                    // The relative time is appended to the source text rather than written to the
                    // date view. For example, source S becomes "S - " followed by
                    // Utility.timeDifferentiation's text.
                    if (respons.date != null && !respons.date.equalsIgnoreCase("")) {
                        try {
                            holder.source.setText(holder.source.getText().toString() + " - " + Utility.timeDifferentiation(respons.date));
                        } catch (Exception ignored) {
                            holder.date.setText("");
                        }
                    }
                    if (respons.imageURL != null) {
                        try {
                            ImageLoader.getInstance().displayImage(respons.imageURL, holder.image, optionsSmall, animateFirstListener);
                        } catch (Exception ignored) {
                        }
                    }
                    // The icon reflects whether StoreClass already has this item bookmarked; the
                    // click below toggles that state.
                    if (StoreClass.checkObjAvailableInBookmark(respons, context)) {
                        holder.bookmarkBtn.setImageResource(R.drawable.btn_bookmark_black_fill_svg);
                    } else {
                        holder.bookmarkBtn.setImageResource(R.drawable.btn_bookmark_black_empty_svg);
                    }

                    // notifyDataSetChanged redraws the rows so the bookmark icon reflects the new
                    // state.
                    holder.bookmarkBtn.setOnClickListener(view -> {
                        StoreClass.manageBookmark(respons, context);
                        mainTabVideosAdapter.notifyDataSetChanged();
                    });
                }

                // A new click handler is set on every bind so it captures this row's item. Nothing
                // happens when the network check fails.
                mView.setOnClickListener(view -> {
                    if (Utility.isNetworkConnectionAvailable(context, snackbar)) {
                        // Tab rows do not react to clicks on the row itself; only a log line is
                        // written.
                        if (respons.type.equalsIgnoreCase("tab")){
                            Log.e("hi", "clicked");
                        }
                        else if (respons.type.equalsIgnoreCase("ads")) {

                            // Tries the matching app first by pinning the package, and falls back
                            // to any handler for the same URL when no app can take the intent.
                            if (respons.kind.equalsIgnoreCase("INSTAGRAM")) {
                                final Uri insta_url = Uri.parse(respons.actionParam);
                                Intent insta_intent = new Intent(Intent.ACTION_VIEW, insta_url);
                                insta_intent.setPackage("com.instagram.android");
                                if (Utility.isIntentAvailable(context, insta_intent))
                                    startActivity(insta_intent);
                                else
                                    startActivity(new Intent(Intent.ACTION_VIEW,
                                            Uri.parse(respons.actionParam)));

                            } else if (respons.kind.equalsIgnoreCase("LEAGUE")) {
                                TransferClass.openLeagueBottomSheet(respons.league, getChildFragmentManager(), context, snackbar);

                            } else if (respons.kind.equalsIgnoreCase("LIVE")) {
                                TransferClass.startActivityInNewTask(new Intent(getActivity(), LiveActivity.class), context);

                            } else if (respons.kind.equalsIgnoreCase("WEB")) {
                                Intent intent = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse(respons.actionParam));
                                context.startActivity(intent);
                            }

                        } else {
                            // Opens the item in the web-view bottom sheet only when it has an
                            // actionParam. Search clicks and feed clicks log under different event
                            // names.
                            if (searchNews.size() > 0) {
                                if (searchNews.get(position).actionParam != null) {
                                    TransferClass.openWebViewBottomSheet(searchNews.get(position), getChildFragmentManager(), true, true);
                                    Utility.sendEventAnalytics("reading_news", searchNews.get(position).title, searchNews.get(position).source);
                                }
                            } else {
                                if (MainActivity.videos.get(position).actionParam != null) {
                                    TransferClass.openWebViewBottomSheet(MainActivity.videos.get(position), getChildFragmentManager(), true, true);
                                    Utility.sendEventAnalytics("reading_videos", MainActivity.videos.get(position).title, MainActivity.videos.get(position).source);
                                }
                            }
                        }
                    }
                });
            }

            return mView;
        }

        /**
         * Caches the child views of one row; which fields are set depends on the row type it was
         * inflated for.
         */
        class RecordHolder {
            CustomTextViewBold title;
            CustomTextView date;
            CustomTextViewLight source;
            ShimmerLayout loading;
            RelativeLayout cardView;
            ImageButton bookmarkBtn;
            RecyclerView recyclerView;
            ImageView image;
            ImageView badge;

            public RecordHolder() {
            }
        }
    }

    /**
     * Fetches one source, then hands over to a new thread for the next one. The shared videosArray
     * is only written by one link of the chain at a time, because each link starts the next only
     * after it has finished appending.
     */
    private class fetchingData implements Runnable {

        final Context mContext;
        ArrayList<NewsVideosSourceObject> videosSources;
        List<NewsRespons> videosArray;
        /**
         * Index of the source this run handles; after the run it becomes the number of sources
         * processed so far.
         */
        int sourceFetchedCount;

        private fetchingData(ArrayList<NewsVideosSourceObject> videosSources, List<NewsRespons> videosArray, int sourceFetchedCount, Context context) {
            this.videosSources = videosSources;
            this.videosArray = videosArray;
            this.sourceFetchedCount = sourceFetchedCount;
            mContext = context;
        }

        /**
         * Runs off the UI thread, so network calls in GetSourses do not block the screen.
         */
        public void run() {
            final NewsVideosSourceObject nextVideoSource = videosSources.get(sourceFetchedCount);

            // Inactive sources are skipped but still counted, so progress and the final count
            // still reach the number of sources.
            if (mRootView != null && nextVideoSource.isActive) {
                if (nextVideoSource.urlType == 0) {
                    videosArray.addAll(GetSourses.getRSS(nextVideoSource, "videos", mRootView.getContext(), true, true));

                } else if (nextVideoSource.urlType == 1)
                    videosArray.addAll(GetSourses.getVarzesh3Videos());
                else if (nextVideoSource.urlType == 2)
                    videosArray.addAll(GetSourses.getTarafdariVideos());
                else if (nextVideoSource.urlType == 3) {
                    videosArray.addAll(GetSourses.getRSS(nextVideoSource, "videos", mRootView.getContext(), true, true));
                } else if (nextVideoSource.urlType == 4) {
                    videosArray.addAll(GetSourses.getAparatVideo(nextVideoSource, "videos", mRootView.getContext(), true));
                }
            }

            // Copied into a final local so the posted lambda sees the value for this run.
            sourceFetchedCount++;
            final int fetchedCount = sourceFetchedCount;
            try {
                if (mPullRefreshListView!=null)
                    Utility.postToView(mPullRefreshListView, () -> {

                // Integer percentage; for example 3 of 8 sources gives 300/8 = 37.
                int progressVal = 100 * (fetchedCount) / (videosSources.size());

                if (progressBar != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        progressBar.setProgress(progressVal, true);
                    } else {
                        progressBar.setProgress(progressVal);
                    }
                }

                // After the last source the merge step starts; otherwise the next link runs for
                // the following index.
                if (fetchedCount == videosSources.size()) {
                    new Thread(new manageAllNews(videosArray, mContext)).start();
                } else {
                    new Thread(new fetchingData(videosSources, videosArray, fetchedCount, mContext)).start();
                }
            });
            } catch (Exception e) {

            }

        }
    }

    /**
     * Final step of a fetch: merges the fetched videos with ads into MainActivity.videos, then
     * restores the screen on the UI thread.
     */
    private class manageAllNews implements Runnable {

        final Context mContext;
        List<NewsRespons> videosArray;

        private manageAllNews(List<NewsRespons> videosArray, Context context) {
            this.videosArray = videosArray;
            mContext = context;
        }

        public void run() {

            // Merge the fetched videos with the ads
            FragmentActivity activity = getActivity();
            // A detached fragment has no activity to scope the ViewModel, so the merge is skipped.
            if (activity == null) return;
            NewsManagerViewModel viewModel = new ViewModelProvider(activity).get(NewsManagerViewModel.class);
            MainActivity.videos = new ArrayList<>();
            // The merged list from NewsManagerViewModel.manageData replaces the shared feed; the
            // ad list comes from Utility.getAdsArrayList.
            MainActivity.videos = viewModel.manageData(Utility.getAdsArrayList(mContext), videosArray, true);

            // View changes must run on the UI thread, so they are posted through the list view.
            if (mPullRefreshListView != null)
                Utility.postToView(mPullRefreshListView, () -> {
                    if (MainActivity.videos != null)
                        initAdapter();
                    else
                        Toast.makeText(mContext, R.string.error, Toast.LENGTH_LONG).show();

                    // Re-enables everything arrayIsEmpty disabled, whether the merge succeeded or
                    // not.
                    progressBar.setProgress(100);

                    btnRefresh.setEnabled(true);
                    btnFilter.setEnabled(true);
                    mPullRefreshListView.setEnabled(true);
                    pullToRefresh.setEnabled(true);

                    progressBar.setVisibility(View.GONE);
                });
        }


    }

}
