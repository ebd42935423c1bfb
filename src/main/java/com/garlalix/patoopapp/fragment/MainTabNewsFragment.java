/*
 * Shows a news tab: a pull-to-refresh list of news, ad and tab rows, a search box that filters the
 * loaded titles, and buttons to refresh or pick sources. When MainActivity.news is empty, or the
 * user refreshes, the selected sources are fetched one at a time, each on a new background thread
 * that appends to one shared list, reports progress and starts the next. After the last source,
 * manageAllNews merges ads and news through NewsManagerViewModel into MainActivity.news and
 * rebuilds the adapter. MainTabNewsAdapter reads rows by position from MainActivity.news or, while
 * the search box has text, from searchNews, so whichever list it reads must be filled before the
 * adapter is set.
 */
package com.garlalix.patoopapp.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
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

public class MainTabNewsFragment extends Fragment {
    /**
     * Replaced, never refreshed in place, whenever the mode changes between loading, full list and
     * search, and each new instance is set on the list right away.
     */
    private MainTabNewsAdapter mainTabNewsAdapter;
    private View mRootView;
    private ListView mPullRefreshListView;
    private SwipeRefreshLayout pullToRefresh;
    private ImageButton btnRefresh, btnClear, btnFilter;
    private LinearLayout searchLayout;
    private KeyboardEditText autoCompleteTextView;
    /**
     * Items whose titles match the current search text. getCount and getView read from it instead
     * of MainActivity.news while it is in use; it is reset to a new empty list on clear, on every
     * text change and in initAdapter.
     */
    private List<NewsRespons> searchNews = new ArrayList<>();
    /**
     * One error snackbar built in onCreateView and reused by the network checks, the adapter's
     * click handlers and the merge error path.
     */
    private Snackbar snackbar;
    /**
     * Fetch progress in percent: set to 0 when a fetch starts, advanced after each source, and set
     * to 100 then hidden when the merge ends.
     */
    private ProgressBar progressBar;

    /**
     * Held weakly so this static field does not keep a destroyed fragment and its views alive.
     */
    private static WeakReference<MainTabNewsFragment> instance;

    /**
     * Returns the fragment whose view was created most recently, because instance is assigned in
     * onCreateView; the result is null once that fragment has been collected.
     */
    public static MainTabNewsFragment getInstance() {
        return instance.get();
    }

    public MainTabNewsFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no parent container there is nowhere to attach the tab, so no view is built and
        // none of the listeners below are set.
        if (container == null) {
            return null;
        }
        mRootView = inflater.inflate(R.layout.tab_news, container, false);
        // Published only after the layout is inflated, so a fragment returned by getInstance
        // already has a root view.
        instance = new WeakReference<>(this);

        // Attached to the activity's decor view so it shows over the whole window rather than
        // inside this tab.
        snackbar = Snackbar.make(requireActivity().getWindow().getDecorView(), getResources().getString(R.string.error), Snackbar.LENGTH_SHORT);
        progressBar = mRootView.findViewById(R.id.pB1);
        searchLayout = mRootView.findViewById(R.id.search_layout);
        btnClear = mRootView.findViewById(R.id.btn_clear);
        // Clearing empties the search list and the text, moves focus to the main layout and hides
        // the keyboard before the full-list adapter is restored.
        btnClear.setOnClickListener(view -> {
            searchNews = new ArrayList<>();
            autoCompleteTextView.setText("");
            autoCompleteTextView.clearFocus();
            mRootView.findViewById(R.id.mainLayout).requestFocus();
            InputMethodManager imm = (InputMethodManager) mRootView.getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(autoCompleteTextView.getWindowToken(), 0);
            initAdapter();
        });
        progressBar.setProgress(0);
        Utility.sendScreenNameAnalytics("MainTabNewsFragment");


        // Order matters: the search box, buttons and list must be bound before initData, because
        // arrayIsEmpty disables btnRefresh and btnFilter, hides searchLayout and sets an adapter
        // on mPullRefreshListView, and the adapter reads autoCompleteTextView.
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


    @SuppressLint("ClickableViewAccessibility")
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
            public void afterTextChanged(Editable s) {
                searchingViewActivated();
                if (autoCompleteTextView.getText().toString().length() > 0) {
                    btnClear.setVisibility(View.VISIBLE);
                } else {
                    btnClear.setVisibility(View.GONE);
                }
            }
        });
        // Returning false lets the default editor action handling still run after focus and the
        // keyboard are dropped.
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
     * Rebuilds searchNews from scratch on each change. Both the title and the query go through
     * Utility.unifiedString before the contains test, so matching follows whatever that helper
     * does to the strings. Ads and TAB items are never matched. With empty text searchNews stays
     * empty and the new adapter falls back to MainActivity.news.
     */
    private void searchingViewActivated() {
        searchNews = new ArrayList<>();
        List<NewsRespons> allNews = new ArrayList<>();

        if (autoCompleteTextView.getText().toString().length() != 0) {
            for (NewsRespons obj : MainActivity.news) {
                if (!obj.type.equalsIgnoreCase("ads") && !obj.type.equalsIgnoreCase("TAB") &&
                        Utility.unifiedString(obj.title).contains(Utility.unifiedString(autoCompleteTextView.getText().toString()))) {
                    searchNews.add(obj);
                }
            }
        }

        // A new adapter is set on each change so the list reads getCount and the row types afresh
        // for the new search state.
        try {
            mainTabNewsAdapter = new MainTabNewsAdapter(mRootView.getContext(), false);
            mPullRefreshListView.setAdapter(mainTabNewsAdapter);
        } catch (Exception ignored) {
        }
    }

    private void initRefreshBtn() {
        btnRefresh = mRootView.findViewById(R.id.btn_referesh);
        // Hides the keyboard and starts a full refetch; arrayIsEmpty does nothing when the network
        // check fails.
        btnRefresh.setOnClickListener(view -> {
            InputMethodManager imm = (InputMethodManager) mRootView.getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(autoCompleteTextView.getWindowToken(), 0);
            arrayIsEmpty();
        });
    }

    private void initFilterBtn() {
        btnFilter = mRootView.findViewById(R.id.btn_filter);
        // Shown through the child fragment manager, so the sheet belongs to this fragment rather
        // than to the activity.
        btnFilter.setOnClickListener(view -> {
            FilterNewsBottomSheetDialogFragment filterNewsBottomSheetDialogFragment = new FilterNewsBottomSheetDialogFragment();
            filterNewsBottomSheetDialogFragment.show(getChildFragmentManager(),
                    filterNewsBottomSheetDialogFragment.getTag());
            Utility.sendEventAnalytics("news_filter_clicked", "انتخاب منابع خبری", "");
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initPullRefresh() {
        mPullRefreshListView = mRootView.findViewById(R.id.pull_refresh_list);
        // Set a listener to be invoked when the list should be refreshed.
        pullToRefresh = mRootView.findViewById(R.id.pullToRefresh);
        // The swipe spinner is stopped at once because fetch progress is shown by progressBar
        // instead; the search row stays hidden until initAdapter shows it again after the merge.
        pullToRefresh.setOnRefreshListener(() -> {
            searchLayout.setVisibility(View.GONE);
            arrayIsEmpty();
            pullToRefresh.setRefreshing(false);

        });

        // Any touch on the list takes focus from the search box and hides the keyboard; returning
        // false leaves the touch to the list so scrolling and row clicks still work.
        mPullRefreshListView.setOnTouchListener((view, motionEvent) -> {
            autoCompleteTextView.clearFocus();
            mRootView.findViewById(R.id.mainLayout).requestFocus();
            InputMethodManager imm = (InputMethodManager) mRootView.getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(autoCompleteTextView.getWindowToken(), 0);
            return false;
        });
    }

    /**
     * Starts a fetch only when nothing has been loaded into MainActivity.news yet; otherwise it
     * shows the existing items without touching the network.
     */
    private void initData() {
        if (MainActivity.news.size() == 0) {
            arrayIsEmpty();
        } else {
            arrayNotEmpty();
        }
    }


    /**
     * Last step of a fetch, run on its own thread: merges the collected items with ads, publishes
     * the result as MainActivity.news, then finishes the UI through the list view.
     */
    private class manageAllNews implements Runnable {
        List<NewsRespons> newsArray;
        final Context mContext;

        private manageAllNews(List<NewsRespons> _newsArray, Context context) {
            newsArray = _newsArray;
            mContext = context;
        }

        @Override
        public void run() {
            FragmentActivity activity = getActivity();
            // If the fragment is no longer attached there is no activity to scope the view model
            // to, so the merge is skipped and the controls disabled by arrayIsEmpty stay disabled.
            if (activity == null) return;
            NewsManagerViewModel newsManagerVM = new ViewModelProvider(activity).
                    get(NewsManagerViewModel.class);

            MainActivity.news = new ArrayList<>();
            // manageData receives the ads list from Utility.getAdsArrayList and the collected
            // news, and its return value replaces the shared list that the adapter reads by
            // position.
            MainActivity.news = newsManagerVM.manageData(Utility.getAdsArrayList(mContext), newsArray, true);
            if (mPullRefreshListView != null)
                Utility.postToView(mPullRefreshListView, () -> {
                    // A null result is treated as a failed merge: both a toast and the error
                    // snackbar are shown and the loading adapter is left in place.
                    if (MainActivity.news != null) {
                        initAdapter();
                    } else {
                        Toast.makeText(mContext, R.string.error, Toast.LENGTH_LONG).show();
                        Utility.customizeSnackBar(snackbar, getView().getContext(),
                                getResources().getString(R.string.error)).show();
                    }

                    // The animated setProgress overload exists only from API level N, so older
                    // devices jump straight to 100.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                        progressBar.setProgress(100, true);
                    } else {
                        progressBar.setProgress(100);
                    }
                    // Re-enables every control that arrayIsEmpty disabled; after a successful
                    // merge this is where they are turned back on.
                    btnRefresh.setEnabled(true);
                    btnFilter.setEnabled(true);

                    mPullRefreshListView.setEnabled(true);
                    pullToRefresh.setEnabled(true);
                    progressBar.setVisibility(View.GONE);
                });
        }
    }

    /**
     * Fetches the single source at index sourceFetchedCount and appends its items to newsArray,
     * which every run in one chain shares. Sources are fetched strictly one after another, since
     * the next thread is started only from this run's UI callback, so no two runs write newsArray
     * at once.
     */
    private class fetchingData implements Runnable {
        ArrayList<NewsVideosSourceObject> newsSources;
        List<NewsRespons> newsArray;
        int sourceFetchedCount;
        final Context mContext;

        private fetchingData(ArrayList<NewsVideosSourceObject> _newsSources, List<NewsRespons> _newsArray, int index, Context context) {
            newsSources = _newsSources;
            newsArray = _newsArray;
            sourceFetchedCount = index;
            mContext = context;
        }

        @Override
        public void run() {
            // An inactive source adds no items but still counts toward progress and the end test
            // below.
            NewsVideosSourceObject newsVideosSourceObject = newsSources.get(sourceFetchedCount);

            if (newsVideosSourceObject.isActive) {
                // urlType picks the loader: 1 and 5 use dedicated GetSourses calls, and every
                // other value goes to getRSS, whose last flag is true only when
                // MainActivity.countryCode equals IR ignoring case.
                switch (newsVideosSourceObject.urlType) {
                    case 1:
                        newsArray.addAll(GetSourses.getVarzesh3News());
                        break;
                    case 5:
                        newsArray.addAll(GetSourses.getNewVarzesh3News(newsVideosSourceObject.url));
                        break;
                    default:
                        if (MainActivity.countryCode.equalsIgnoreCase("IR")) {
                            newsArray.addAll(GetSourses.getRSS(newsVideosSourceObject,
                                    "news",
                                    mContext, true, true));
                        } else
                            newsArray.addAll(GetSourses.getRSS(newsVideosSourceObject,
                                    "news",
                                    mContext, true, false));
                        break;
                }
            }

            // Incremented before the UI callback so the percentage and the end test include this
            // source. Example with 3 selected sources: progress reads 33, 66 and 100, and at 3
            // equal to the size the merge thread starts.
            sourceFetchedCount++;
            try {
                if (mPullRefreshListView != null)
                    Utility.postToView(mPullRefreshListView, () -> {
                        // Integer division floors the percentage, so 2 of 3 sources gives 200 / 3
                        // = 66.
                        int currentValue = (sourceFetchedCount * 100) / newsSources.size();
                        if (progressBar != null) {
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                                progressBar.setProgress(currentValue, true);
                            } else {
                                progressBar.setProgress(currentValue);
                            }
                        }

                        // The next run gets the same list and the advanced index, so items pile up
                        // across threads; after the last source the whole list passes to
                        // manageAllNews.
                        if (sourceFetchedCount == newsSources.size()) {// end
                            new Thread(new manageAllNews(newsArray, mContext)).start();
                        } else {
                            new Thread(new fetchingData(newsSources, newsArray,
                                    sourceFetchedCount, mContext)).start();
                        }
                    });
            } catch (Exception ignore) {
            }

        }
    }

    /**
     * Starts a full refetch when the network check passes. It shows 10 shimmer placeholder rows,
     * disables the list, refresh, filter and pull-to-refresh so a second fetch cannot start while
     * one runs, and resets the progress bar before the chain begins; manageAllNews turns the
     * controls back on.
     */
    public void arrayIsEmpty() {
        if (Utility.isNetworkConnectionAvailable(mRootView.getContext(), snackbar)) {
            if (searchLayout != null)
                searchLayout.setVisibility(View.GONE);

            mainTabNewsAdapter = new MainTabNewsAdapter(mRootView.getContext(), true);
            mPullRefreshListView.setAdapter(mainTabNewsAdapter);
            mPullRefreshListView.setEnabled(false);
            btnRefresh.setEnabled(false);
            btnFilter.setEnabled(false);
            pullToRefresh.setEnabled(false);

            try {
                progressBar.setProgress(0);
                progressBar.setVisibility(View.VISIBLE);
                fetchData();
            } catch (Exception ignored) {
                Toast.makeText(mRootView.getContext(), R.string.error, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Shows the already loaded MainActivity.news without any fetch.
     */
    private void arrayNotEmpty() {
        try {
            mainTabNewsAdapter = new MainTabNewsAdapter(mRootView.getContext(), false);
            mPullRefreshListView.setAdapter(mainTabNewsAdapter);
        } catch (Exception ignored) {
        }
    }

    /**
     * Starts the source chain at index 0 with a fresh list, so items from an earlier fetch are not
     * carried over into the merge.
     */
    private void fetchData() {
        try {
            new Thread(new fetchingData(MainActivity.selectedNewsSources, new ArrayList<>(),
                    0, mRootView.getContext())).start();
        } catch (Exception ignore) {
            Toast.makeText(mRootView.getContext(), R.string.error, Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Used after a successful merge and by the clear button: sets the full-list adapter and shows
     * the search row. Setting the text to empty fires the text watcher, which builds one more
     * adapter and hides the clear button.
     */
    private void initAdapter() {
        mainTabNewsAdapter = new MainTabNewsAdapter(mRootView.getContext(), false);
        mPullRefreshListView.setAdapter(mainTabNewsAdapter);
        searchLayout.setVisibility(View.VISIBLE);
        autoCompleteTextView.setText("");
        searchNews = new ArrayList<>();
    }

    /**
     * Reads the default display's size in pixels, which the adapter uses to size its rows.
     */
    private DisplayMetrics generateMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        display.getMetrics(metrics);
        return metrics;
    }

    /**
     * Serves rows by position from MainActivity.news or searchNews rather than from ArrayAdapter's
     * own item list, which nothing fills; getCount decides which list applies and how many rows
     * there are.
     */
    public class MainTabNewsAdapter extends ArrayAdapter<Array> {

        final Context context;
        /**
         * These ids are also the values returned by getItemViewType, which is why they run from 0
         * to 4 to match the five types reported by getViewTypeCount.
         */
        private final int DATA_TYPE_LARGE = 0, DATA_TYPE_SMALL = 1, DATA_TYPE_ADS_LARGE = 2, DATA_TYPE_ADS_SMALL = 3, DATA_TYPE_TABS = 4;
        private final boolean isLoading;
        private final ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
        private final LayoutInflater inflater;
        private final int adsHeight, smallHeight, largeHeight, imageWidth, tabHeight;
        private final DisplayImageOptions optionsLarge, optionsSmall, optionsAds, optionsTabs;

        public MainTabNewsAdapter(Context context, Boolean _isLoading) {
            super(context, R.layout.row_news);
            this.context = context;
            isLoading = _isLoading;
            this.inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Row sizes come from the shorter screen side minus 24dp, so rotating the device does
            // not change them. Example at density 2 on a 1080 by 1920 screen: padding 48,
            // extraPadding 24, itemWidth 1032, giving adsHeight 392, smallHeight 368, largeHeight
            // 693, imageWidth 320 and tabHeight 356.
            float density = context.getResources().getDisplayMetrics().density;
            float heightPadding24DP = 24 * density;
            float extraPadding = 48 / density;
            float itemWidth = (generateMetrics(context).widthPixels > generateMetrics(context).heightPixels ?
                    generateMetrics(context).heightPixels - heightPadding24DP : generateMetrics(context).widthPixels - heightPadding24DP);
            adsHeight = (int) ((itemWidth / 3) + heightPadding24DP);
            smallHeight = (int) ((itemWidth / 3) + extraPadding);
            largeHeight = (int) ((itemWidth / 1.6) + heightPadding24DP);
            imageWidth = smallHeight - (int) heightPadding24DP;
            tabHeight = adsHeight - 36;

            // The four option sets differ only in placeholder drawable; each caches in memory and
            // on disk and follows the EXIF orientation of the image.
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
         * While loading every row uses the same shimmer layout; otherwise there is one type per
         * DATA_TYPE constant, so the list recycles a layout only into rows of the same type.
         */
        @Override
        public int getViewTypeCount() {
            if(isLoading) return 1;
            return 5;
        }

        @Override
        public int getItemViewType(int position) {
            if(isLoading) return DATA_TYPE_SMALL;
            if(autoCompleteTextView.length() > 0)
                return DATA_TYPE_SMALL;

            NewsRespons object = MainActivity.news.get(position);
            if(object.type.equalsIgnoreCase("TAB"))
                return DATA_TYPE_TABS;

            if(object.type.equalsIgnoreCase("ads")){
                if(object.size.equalsIgnoreCase("LARGE"))
                    return DATA_TYPE_ADS_LARGE;
                return DATA_TYPE_ADS_SMALL;
            }

            if(position%5 == 0 && !object.size.equalsIgnoreCase("SMALL"))
                return DATA_TYPE_LARGE;

            return DATA_TYPE_SMALL;
        }

        @Override
        public int getCount() {
            if(isLoading)
                return 10;
            if(autoCompleteTextView.length() > 0)
                return searchNews.size();
            return MainActivity.news.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int intType = getItemViewType(position);
            RecordHolder holder;
            View rowView = convertView;

            if (convertView == null) {
                holder = new RecordHolder();

                if (isLoading) {
                    rowView = inflater.inflate(R.layout.row_news_small_loading, parent, false);
                    holder.image = rowView.findViewById(R.id.imageview);
                    // Placeholders take the small row height and image width so they line up with
                    // the small news rows that replace them.
                    rowView.getLayoutParams().height = smallHeight;
                    holder.image.getLayoutParams().width = imageWidth;
                    holder.loading = rowView.findViewById(R.id.loading_view);
                    holder.loading.setAnimationReversed(true);
                    holder.loading.setShimmerColor(context.getResources().getColor(R.color.loading_color));
                    holder.loading.setShimmerAnimationDuration(3000);
                } else if(intType == DATA_TYPE_TABS){
                    rowView = inflater.inflate(R.layout.row_ads_recycler, parent, false);
                    rowView.getLayoutParams().height = tabHeight;
                    holder.recyclerView = rowView.findViewById(R.id.horizontal_grid_view);
                } else if(intType == DATA_TYPE_ADS_LARGE){
                    rowView = inflater.inflate(R.layout.row_ads_large, parent, false);
                    rowView.getLayoutParams().height = largeHeight;
                    holder.image = rowView.findViewById(R.id.imageview);
                    holder.badge = rowView.findViewById(R.id.badge);
                } else if(intType == DATA_TYPE_ADS_SMALL){
                    rowView = inflater.inflate(R.layout.row_ads_small, parent, false);
                    rowView.getLayoutParams().height = adsHeight;
                    holder.image = rowView.findViewById(R.id.imageview);
                    holder.badge = rowView.findViewById(R.id.badge);
                } else {
                    if (intType == DATA_TYPE_LARGE) {
                        rowView = inflater.inflate(R.layout.row_news, parent, false);
                        rowView.getLayoutParams().height = largeHeight;
                    } else if (intType == DATA_TYPE_SMALL) {
                        rowView = inflater.inflate(R.layout.row_news_small, parent, false);
                        holder.cardView = rowView.findViewById(R.id.cardView);
                        rowView.getLayoutParams().height = smallHeight;
                        holder.cardView.getLayoutParams().width = imageWidth;
                    }
                    holder.image = rowView.findViewById(R.id.imageview);
                    holder.title = rowView.findViewById(R.id.title);
                    holder.date = rowView.findViewById(R.id.date);
                    holder.source = rowView.findViewById(R.id.source);
                    holder.bookmarkBtn = rowView.findViewById(R.id.bookmark_button);
                }
                rowView.setTag(holder);
            } else {
                holder = (RecordHolder) convertView.getTag();
            }

            if (isLoading) {
                holder.loading.startShimmerAnimation();
            } else {
                NewsRespons newsObj;
                // A non-empty searchNews takes priority. When a search finds nothing, getCount is
                // zero while text is present, so no row reaches this point from the empty search.
                if (searchNews.size() > 0) {
                    newsObj = searchNews.get(position);
                } else
                    newsObj = MainActivity.news.get(position);

                if(intType == DATA_TYPE_TABS){
                    // The layout manager and a new GridElementAdapter are set on every bind, so a
                    // recycled tab row shows this item's actionParams at the tab height.
                    holder.recyclerView.setLayoutManager(new LinearLayoutManager(
                            getActivity(), RecyclerView.HORIZONTAL, true));
                    holder.recyclerView.setAdapter(new GridElementAdapter(requireActivity(),
                            newsObj.actionParams, getChildFragmentManager(),
                            tabHeight, snackbar));
                    holder.recyclerView.setHasFixedSize(false);
                } else if(intType == DATA_TYPE_ADS_LARGE || intType == DATA_TYPE_ADS_SMALL) {
                    // The badge shows only for ads whose kind is WEB or INSTAGRAM; it is hidden
                    // explicitly otherwise because recycled views keep their previous visibility.
                    if(newsObj.kind.equalsIgnoreCase("WEB") || newsObj.kind.equalsIgnoreCase("INSTAGRAM"))
                        holder.badge.setVisibility(View.VISIBLE);
                    else
                        holder.badge.setVisibility(View.GONE);
                    /**
                     * Setting Data
                     */
                    if (newsObj.imageURL != null) {
                        try {
                            // Ad image names are resolved against the server_url string resource
                            // under /images/Ads/. GIFs are loaded with Glide, which can play them,
                            // and other images with the shared ImageLoader using the options that
                            // match the ad's size.
                            String imageURL = mRootView.getContext().getString(R.string.server_url) +
                                    "/images/Ads/" + newsObj.imageURL;
                            if (imageURL.contains(".gif")) {
                                int placeholder = newsObj.size.equalsIgnoreCase("LARGE")? R.drawable.img_placeholder_home
                                        :R.drawable.placeholder_small;
                                Glide.with(context)
                                        .load(imageURL)
                                        .centerCrop()
                                        .placeholder(placeholder)
                                        .into(holder.image);
                            } else {
                                final DisplayImageOptions options = newsObj.size.equalsIgnoreCase("LARGE")?
                                        optionsLarge:optionsAds;
                                ImageLoader.getInstance().displayImage(imageURL,
                                        holder.image, options, animateFirstListener);
                            }
                        } catch (Exception ignore) {
                        }
                    }
                } else {
                    /**
                     * Setting Data
                     */
                    if (newsObj.title != null) {
                        try {
                            holder.title.setText(newsObj.title);
                        } catch (Exception ignore) {
                            holder.title.setText("");
                        }
                    }
                    if (newsObj.source != null) {
                        try {
                            holder.source.setText(newsObj.source);
                        } catch (Exception ignore) {
                            holder.source.setText("");
                        }
                    }
                    // An empty date adds nothing. Otherwise the relative time from
                    // Utility.timeDifferentiation is appended to the source line after " - ", so
                    // the source text must be set first; the separate date view is written, to
                    // empty, only when this step throws.
                    if (newsObj.date != null) {
                        if (!newsObj.date.equalsIgnoreCase("")) {
                            try {
                                String contentTXT = holder.source.getText().toString() + " - " +
                                        Utility.timeDifferentiation(newsObj.date);

                                holder.source.setText(contentTXT);
                            } catch (Exception ignore) {
                                holder.date.setText("");
                            }
                        }
                    }

                    if (newsObj.imageURL != null) {
                        try {
                            // Large news rows use the large placeholder options and all other news
                            // rows the small ones.
                            if (intType == DATA_TYPE_LARGE)
                                ImageLoader.getInstance().displayImage(newsObj.imageURL,
                                        holder.image, optionsLarge, animateFirstListener);
                            else
                                ImageLoader.getInstance().displayImage(newsObj.imageURL,
                                        holder.image, optionsSmall, animateFirstListener);
                        } catch (Exception ignored) {
                        }
                    }

                    // Image bookmark
                    if (StoreClass.checkObjAvailableInBookmark(newsObj, context)) {
                        // The filled icon shows when StoreClass already holds this item and the
                        // empty one otherwise; large rows use the white variants and small rows
                        // the black ones.
                        if (intType == DATA_TYPE_LARGE)
                            holder.bookmarkBtn.setImageResource(R.drawable.btn_bookmark_white_fill_svg);
                        else
                            holder.bookmarkBtn.setImageResource(R.drawable.btn_bookmark_black_fill_svg);
                    } else {
                        if (intType == DATA_TYPE_LARGE)
                            holder.bookmarkBtn.setImageResource(R.drawable.btn_bookmark_white_empty_svg);
                        else
                            holder.bookmarkBtn.setImageResource(R.drawable.btn_bookmark_black_empty_svg);
                    }
                    // Toggles the item through StoreClass.manageBookmark, then redraws the whole
                    // list so every visible row re-reads its bookmark state.
                    holder.bookmarkBtn.setOnClickListener(view -> {
                        StoreClass.manageBookmark(newsObj, context);
                        mainTabNewsAdapter.notifyDataSetChanged();
                    });
                }

                // A click acts only when the network check passes. TAB rows only log, ads go to
                // TransferClass with their kind, actionParam and league, and news items open the
                // web view sheet only when actionParam is set, also sending a reading_news event
                // with title and source.
                rowView.setOnClickListener(view -> {
                    if (Utility.isNetworkConnectionAvailable(context, snackbar)) {
                        if (newsObj.type.equalsIgnoreCase("tab")) {
                            Log.e("hi", "clicked");
                        } else if (newsObj.type.equalsIgnoreCase("ads")) {
                            TransferClass.transferClass(newsObj.kind, newsObj.actionParam,
                                    newsObj.league, context,
                                    getChildFragmentManager(),
                                    snackbar);
                        } else {
                            if (searchNews.size() > 0) {
                                if (searchNews.get(position).actionParam != null) {
                                    TransferClass.openWebViewBottomSheet(searchNews.get(position),
                                            getChildFragmentManager(),
                                            true, true);
                                    Utility.sendEventAnalytics("reading_news", searchNews.get(position).title,
                                            searchNews.get(position).source);

                                }
                            } else {
                                if (MainActivity.news.get(position).actionParam != null) {
                                    TransferClass.openWebViewBottomSheet(MainActivity.news.get(position),
                                            getChildFragmentManager(),
                                            true, true);
                                    Utility.sendEventAnalytics("reading_news", MainActivity.news.get(position).title,
                                            MainActivity.news.get(position).source);
                                }
                            }
                        }
                    }
                });
            }

            return rowView;
        }

        /**
         * Caches a row's child views in its tag so they are looked up once per inflated view; only
         * the fields used by that row's type are set and the rest stay null.
         */
        class RecordHolder {
            ImageView image, badge;
            CustomTextViewBold title;
            CustomTextViewLight source;
            CustomTextView date;
            ImageButton bookmarkBtn;
            RelativeLayout cardView;
            ShimmerLayout loading;
            RecyclerView recyclerView;
        }
    }

    /**
     * Fades an image in over 500 ms only the first time its URI finishes loading; later loads of
     * the same URI, such as when a row is recycled, show it without the fade.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * A synchronized list, so calls from more than one thread are serialized. Each adapter
         * builds its own listener, so this record starts empty whenever the adapter is replaced.
         */
        final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A failed load gives no bitmap, so nothing is animated or recorded and a later
            // successful load of that URI still fades in.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
}
