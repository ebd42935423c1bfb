/*
 * Shows a league's news feed as a list inside the league bottom sheet, backed by the static list
 * BottomSheetDialogFragmentLeague.news. If that list is empty and the network check passes, a
 * ten-row shimmer adapter is installed and the list is disabled. fetchingData then reads the feed
 * on a new thread and posts to the list view, which starts manageAllNews on another thread to
 * merge ads through NewsManagerViewModel, replace the static list and post back a real adapter. If
 * the list already has items, the real adapter is installed at once. MainTabNewsAdapter picks one
 * of four row layouts per item and routes clicks by item type and kind.
 */
package com.garlalix.patoopapp.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.garlalix.patoopapp.R;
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

/**
 * The fields below are written on the main thread and read by the background runnables, which
 * treat a null listView as the sign that the view is gone.
 */
public class LeagueNewsFragment extends Fragment {

    private Snackbar snackbar;
    private View mRootView;
    /**
     * This is replaced each time new data arrives. The bookmark click listener calls
     * notifyDataSetChanged on this field, so it must hold the adapter currently set on listView.
     */
    private MainTabNewsAdapter mainTabNewsAdapter;
    private CustomBottomSheetListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Without a parent container no view is inflated, and none of the setup, analytics or
        // fetching below runs.
        if (container == null)
            return null;

        mRootView = inflater.inflate(R.layout.tab_league_news, container, false);

        Utility.sendScreenNameAnalytics("LeagueNewsFragment");

        // initView must run before initData, because both data paths use listView and the loading
        // path also passes snackbar to the network check.
        initTitle();

        initView();

        initData();

        return mRootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Background runnables and the blocks they post check listView for null, so clearing it
        // here stops them from touching a destroyed view.
        mainTabNewsAdapter = null;
        mRootView = null;
        if (listView != null) listView.setAdapter(null);
        listView = null;
        snackbar = null;
    }

    /**
     * Sets the source title on the hosting league sheet, and is skipped when no instance of that
     * sheet exists.
     */
    private void initTitle() {
        if (BottomSheetDialogFragmentLeague.getInstance() != null)
            BottomSheetDialogFragmentLeague.getInstance().setNavigationTitle("منبع: خبرورزشی", false);
    }

    /**
     * The snackbar is built once against the activity's decor view and reused by the network
     * checks and by the league sheet transfer on row clicks.
     */
    private void initView() {
        listView = mRootView.findViewById(R.id.pull_refresh_list);
        snackbar = Snackbar.make(requireActivity().getWindow().getDecorView(), getResources().getString(R.string.error), Snackbar.LENGTH_SHORT);
    }

    /**
     * Because the news list is static, reopening this fragment after a successful fetch reuses the
     * stored items and does not fetch again.
     */
    private void initData() {
        if (BottomSheetDialogFragmentLeague.news.size() == 0)
            arrayIsEmpty();
        else
            arrayNotEmpty();
    }

    private void arrayIsEmpty() {
        // When the check fails nothing is installed, so the list stays without an adapter.
        if (Utility.isNetworkConnectionAvailable(mRootView.getContext(), snackbar)) {
            mainTabNewsAdapter = new MainTabNewsAdapter(mRootView.getContext(), true);
            listView.setAdapter(mainTabNewsAdapter);
            // The list is disabled while the placeholder rows show, and manageAllNews re-enables
            // it once real data is set.
            listView.setEnabled(false);

            try {
                fetchData();
            } catch (Exception e) {
                Toast.makeText(mRootView.getContext(), R.string.error, Toast.LENGTH_LONG).show();
            }
        }
    }

    private void arrayNotEmpty() {
        try {
            mainTabNewsAdapter = new MainTabNewsAdapter(mRootView.getContext(), false);
            listView.setAdapter(mainTabNewsAdapter);
        } catch (Exception e) {

        }
    }

    private void fetchData() {
        try {
            // The runnable holds the view's context rather than the view itself, and the feed read
            // in fetchingData runs on this new thread instead of the main thread.
            new Thread(new fetchingData(mRootView.getContext())).start();
        } catch (Exception e) {
            Toast.makeText(mRootView.getContext(), R.string.error, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Fills a fresh DisplayMetrics from the window manager's default display. The adapter
     * constructor calls it up to three times to pick the shorter screen side.
     */
    private DisplayMetrics generateMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        final Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        display.getMetrics(metrics);
        return metrics;
    }

    /**
     * Fades an image in over 500 ms the first time its URI finishes loading, and records the URI
     * so later loads of the same image show without animation. Each adapter creates its own
     * listener, so a new adapter fades images in again. Null bitmaps are not recorded.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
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

    /**
     * Serves rows straight from BottomSheetDialogFragmentLeague.news by position instead of from
     * the ArrayAdapter's own storage, which stays empty; getCount is overridden so the list knows
     * the size. In loading mode it ignores the data and serves placeholder rows.
     */
    public class MainTabNewsAdapter extends ArrayAdapter<Array> {

        private final Context context;
        private final boolean isLoading;
        private final LayoutInflater inflater;
        private final int smallHeight;
        private final int largeHeight;
        private final int adsHeight;
        private final int imageWidth;
        private final DisplayImageOptions optionsLarge;
        private final DisplayImageOptions optionsSmall;
        private final DisplayImageOptions optionsAds;
        private final ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
        /**
         * These are the four row types. getItemViewType returns one of them and getView inflates
         * one layout per type.
         */
        private final int DATA_TYPE_LARGE = 0;
        private final int DATA_TYPE_SMALL = 1;
        private final int DATA_TYPE_ADS_LARGE = 2;
        private final int DATA_TYPE_ADS_SMALL = 3;

        public MainTabNewsAdapter(Context context, Boolean isLoading) {
            super(context, R.layout.row_news);

            this.context = context;
            this.isLoading = isLoading;
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Row sizes are derived from the shorter screen side so they stay the same in landscape.
            float p = context.getResources().getDisplayMetrics().density;
            float sideMargin = 24.0f * p;
            float topMargin = 48.0f / p;
            float adsSideMargin = 24.0f * p;
            int widthPixels;
            if (generateMetrics(context).widthPixels > generateMetrics(context).heightPixels)
                widthPixels = generateMetrics(context).heightPixels;
            else
                widthPixels = generateMetrics(context).widthPixels;
            // Worked example: a density of 2 and a shorter side of 720 px give sideMargin 48,
            // topMargin 24 (48 divided by density), adsSideMargin 48 and squareImageSize (720 -
            // 48) / 3 = 224. That makes adsHeight 272, smallHeight 248, largeHeight 672 / 1.6 + 48
            // = 468 and imageWidth 248 - 48 = 200.
            float squareImageSize = (widthPixels - sideMargin) / 3;
            adsHeight = (int) (squareImageSize + adsSideMargin);
            smallHeight = (int) (squareImageSize + topMargin);
            largeHeight = (int) (((widthPixels - sideMargin) / 1.6) + adsSideMargin);
            imageWidth = smallHeight - (int) adsSideMargin;

            // The three option sets differ only in the placeholder drawable, which is used while
            // loading, on failure and for an empty URI. All of them cache in memory and on disk
            // and honour EXIF orientation.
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
            // Loading mode uses a single placeholder layout; otherwise there is one view type per
            // row-type constant.
            if (isLoading)
                return 1;
            return 4;
        }

        @Override
        public int getItemViewType(int position) {
            if (isLoading)
                return DATA_TYPE_SMALL;

            // Ads rows take their type from size: "LARGE" gives the large ad layout and anything
            // else the small one. News rows get the large layout only at positions divisible by
            // five that are not marked "SMALL", and ads rows count toward the position. For
            // example, position 10 with size "LARGE" is large, while position 7 is small whatever
            // its size.
            NewsRespons newsRespons = BottomSheetDialogFragmentLeague.news.get(position);
            if (newsRespons.type.equalsIgnoreCase("ads"))
                if (newsRespons.size.equalsIgnoreCase("LARGE"))
                    return DATA_TYPE_ADS_LARGE;
                else
                    return DATA_TYPE_ADS_SMALL;
            else if (position % 5 != 0 || newsRespons.size.equalsIgnoreCase("SMALL"))
                return DATA_TYPE_SMALL;
            else
                return DATA_TYPE_LARGE;
        }

        @Override
        public int getCount() {
            // Ten placeholder rows fill the list while the first fetch runs.
            if (isLoading)
                return 10;
            else
                return BottomSheetDialogFragmentLeague.news.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final int type = getItemViewType(position);

            RecordHolder holder;

            // Views are inflated only when none is recycled. The list recycles within a view type,
            // so a reused view's holder was filled for the same type, and the sizes set on its
            // layout params here are kept on reuse.
            if (convertView == null) {
                holder = new RecordHolder();

                if (isLoading) {
                    convertView = inflater.inflate(R.layout.row_news_small_loading, parent, false);
                    holder.image = convertView.findViewById(R.id.imageview);
                    convertView.getLayoutParams().height = smallHeight;
                    holder.image.getLayoutParams().width = imageWidth;
                    holder.loading = convertView.findViewById(R.id.loading_view);
                    // The placeholder shimmer runs reversed, with a 3000 ms cycle in the loading
                    // colour.
                    holder.loading.setAnimationReversed(true);
                    holder.loading.setShimmerColor(context.getResources().getColor(R.color.loading_color));
                    holder.loading.setShimmerAnimationDuration(3000);
                } else {
                    // Ad layouts fill only image and badge. The text and bookmark holder fields
                    // stay null, and the ad binding branch below never reads them.
                    if (type == DATA_TYPE_ADS_LARGE) {
                        convertView = inflater.inflate(R.layout.row_ads_large, parent, false);
                        convertView.getLayoutParams().height = largeHeight;
                        holder.image = convertView.findViewById(R.id.imageview);
                        holder.badge = convertView.findViewById(R.id.badge);
                    } else if (type == DATA_TYPE_ADS_SMALL) {
                        convertView = inflater.inflate(R.layout.row_ads_small, parent, false);
                        convertView.getLayoutParams().height = adsHeight;
                        holder.image = convertView.findViewById(R.id.imageview);
                        holder.badge = convertView.findViewById(R.id.badge);
                    } else {
                        // Only the small news layout has a card, whose width is fixed to
                        // imageWidth. Both news layouts share the image, text and bookmark lookups
                        // below.
                        if (type == DATA_TYPE_LARGE) {
                            convertView = inflater.inflate(R.layout.row_news, parent, false);
                            convertView.getLayoutParams().height = largeHeight;
                        } else if (type == DATA_TYPE_SMALL) {
                            convertView = inflater.inflate(R.layout.row_news_small, parent, false);
                            holder.cardView = convertView.findViewById(R.id.cardView);
                            convertView.getLayoutParams().height = smallHeight;
                            holder.cardView.getLayoutParams().width = imageWidth;
                        }
                        holder.image = convertView.findViewById(R.id.imageview);
                        holder.title = convertView.findViewById(R.id.title);
                        holder.date = convertView.findViewById(R.id.date);
                        holder.source = convertView.findViewById(R.id.source);
                        holder.bookmarkBtn = convertView.findViewById(R.id.bookmark_button);
                    }
                }

                convertView.setTag(holder);
            } else
                holder = (RecordHolder) convertView.getTag();

            // Loading rows have no data to bind, so only their shimmer is started.
            if (isLoading)
                holder.loading.startShimmerAnimation();
            else {
                final NewsRespons nr = BottomSheetDialogFragmentLeague.news.get(position);
                if (type == DATA_TYPE_ADS_LARGE || type == DATA_TYPE_ADS_SMALL) {
                    // The badge shows only for WEB and INSTAGRAM ads.
                    if (nr.kind.equalsIgnoreCase("WEB") || nr.kind.equalsIgnoreCase("INSTAGRAM"))
                        holder.badge.setVisibility(View.VISIBLE);
                    else
                        holder.badge.setVisibility(View.GONE);

                    if (nr.imageURL != null)
                        try {
                            // Ad images are served from the app's server under /images/Ads/, while
                            // news images below use imageURL as a full address.
                            String imageUrl = mRootView.getContext().getString(R.string.server_url) + "/images/Ads/" + nr.imageURL;
                            // Addresses containing ".gif" go through Glide, centre-cropped, with a
                            // placeholder chosen by size. Other ad images go through Universal
                            // Image Loader with the large or ad option set, chosen by size.
                            if (imageUrl.contains(".gif")) {
                                int errorImage = R.drawable.img_placeholder_home;
                                if (nr.size.equalsIgnoreCase("LARGE"))
                                    errorImage = R.drawable.img_placeholder_home;
                                else
                                    errorImage = R.drawable.placeholder_small;

                                Glide.with(context)
                                        .load(imageUrl)
                                        .centerCrop()
                                        .placeholder(errorImage)
                                        .into(holder.image);
                            } else {
                                DisplayImageOptions options = null;
                                if (nr.size.equalsIgnoreCase("LARGE"))
                                    options = optionsLarge;
                                else
                                    options = optionsAds;
                                ImageLoader.getInstance().displayImage(imageUrl, holder.image, options, animateFirstListener);
                            }
                        } catch (Exception ignored) {

                        }
                } else {
                    if (nr.title != null)
                        try {
                            holder.title.setText(nr.title);
                        } catch (Exception e) {
                            holder.title.setText("");
                        }
                    if (nr.source != null)
                        try {
                            holder.source.setText(nr.source);
                        } catch (Exception e) {
                            holder.source.setText("");
                        }
                    // The relative time is appended to the source view rather than written to the
                    // date view, giving the source text, then " - ", then the value from
                    // Utility.timeDifferentiation. An empty date string adds nothing.
                    if (nr.date != null && !nr.date.equalsIgnoreCase(""))
                        try {
                            holder.source.setText(holder.source.getText().toString() + " - " + Utility.timeDifferentiation(nr.date));
                        } catch (Exception e) {
                            holder.date.setText("");
                        }

                    // Large news rows use the home placeholder set, and all other news rows use
                    // the small one.
                    if (nr.imageURL != null)
                        try {
                            if (type == DATA_TYPE_LARGE)
                                ImageLoader.getInstance().displayImage(nr.imageURL, holder.image, optionsLarge, animateFirstListener);
                            else
                                ImageLoader.getInstance().displayImage(nr.imageURL, holder.image, optionsSmall, animateFirstListener);
                        } catch (Exception ignored) {
                        }

                    // Icon colour follows the layout, white for large rows and black for small
                    // ones. The fill follows whether StoreClass finds the item among bookmarks.
                    if (StoreClass.checkObjAvailableInBookmark(nr, context)) {
                        if (type == DATA_TYPE_LARGE)
                            holder.bookmarkBtn.setImageResource(R.drawable.btn_bookmark_white_fill_svg);
                        else
                            holder.bookmarkBtn.setImageResource(R.drawable.btn_bookmark_black_fill_svg);
                    } else {
                        if (type == DATA_TYPE_LARGE)
                            holder.bookmarkBtn.setImageResource(R.drawable.btn_bookmark_white_empty_svg);
                        else
                            holder.bookmarkBtn.setImageResource(R.drawable.btn_bookmark_black_empty_svg);
                    }
                    holder.bookmarkBtn.setOnClickListener(v -> {
                        // Toggles the stored bookmark, then notifies the current adapter so
                        // visible rows rebind and re-read the bookmark state.
                        StoreClass.manageBookmark(nr, context);
                        mainTabNewsAdapter.notifyDataSetChanged();
                    });
                }

                // Clicks act only when the network check passes. Ads route by kind: INSTAGRAM
                // tries the Instagram app and falls back to a plain view intent when no activity
                // matches, LEAGUE opens the league sheet, LIVE starts LiveActivity in a new task,
                // WEB opens actionParam, and any other kind does nothing.
                convertView.setOnClickListener(v -> {
                    if (Utility.isNetworkConnectionAvailable(context, snackbar))
                        if (nr.type.equalsIgnoreCase("ads")) {
                            if (nr.kind.equalsIgnoreCase("INSTAGRAM")) {
                                Uri uri = Uri.parse(nr.actionParam);
                                Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);
                                likeIng.setPackage("com.instagram.android");
                                if (Utility.isIntentAvailable(context, likeIng))
                                    startActivity(likeIng);
                                else
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(nr.actionParam)));
                            } else if (nr.kind.equalsIgnoreCase("LEAGUE"))
                                TransferClass.openLeagueBottomSheet(nr.league, getChildFragmentManager(), context, snackbar);
                            else if (nr.kind.equalsIgnoreCase("LIVE"))
                                TransferClass.startActivityInNewTask(new Intent(getActivity(), LiveActivity.class), context);
                            else if (nr.kind.equalsIgnoreCase("WEB")) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(nr.actionParam));
                                context.startActivity(intent);
                            }
                        } else {
                            // News rows read the static list again at click time by position. They
                            // open the web view sheet only when actionParam is set, and log a
                            // reading_news event with the title and source.
                            if (BottomSheetDialogFragmentLeague.news.get(position).actionParam != null) {
                                TransferClass.openWebViewBottomSheet(BottomSheetDialogFragmentLeague.news.get(position), getChildFragmentManager(), false, true);
                                Utility.sendEventAnalytics("reading_news", BottomSheetDialogFragmentLeague.news.get(position).title, BottomSheetDialogFragmentLeague.news.get(position).source);
                            }
                        }
                });
            }

            return convertView;
        }

        /**
         * Which fields are set depends on the row type. Loading rows have image and loading, ad
         * rows have image and badge, and news rows have image, title, date, source and
         * bookmarkBtn, with cardView only on small news rows.
         */
        class RecordHolder {
            ImageView image;
            ImageButton bookmarkBtn;
            CustomTextViewBold title;
            CustomTextView date;
            CustomTextViewLight source;
            RelativeLayout cardView;
            ImageView badge;
            ShimmerLayout loading;
        }
    }

    /**
     * This is the second background step: it merges the fetched news with ads and hands the result
     * to the UI thread. It is started only from the post that fetchingData makes on the list view.
     */
    private class manageAllNews implements Runnable {

        final Context mContext;
        List<NewsRespons> newsArray;

        private manageAllNews(List<NewsRespons> newsArray, Context mContext) {
            this.newsArray = newsArray;
            this.mContext = mContext;
        }

        @Override
        public void run() {

            // A detached fragment has no activity; in that case the fetched items are dropped and
            // the static list is left as it was.
            FragmentActivity activity = getActivity();
            if (activity == null) return;
            // manageData takes the ads list from Utility and the fetched news, and returns the
            // list the adapter will show.
            NewsManagerViewModel newsManagerViewModel = new ViewModelProvider(activity).get(NewsManagerViewModel.class);

            BottomSheetDialogFragmentLeague.news = new ArrayList<>();
            // Replaces the static list with the merged result that getItemViewType and getView
            // index by position. A null result is reported by a toast below.
            BottomSheetDialogFragmentLeague.news = newsManagerViewModel.manageData(Utility.getAdsArrayList(mContext), newsArray, false);

            if (listView != null)
                Utility.postToView(listView, () -> {
                    // Checked again because onDestroyView may run between posting and execution.
                    if (listView == null) return;
                    if (BottomSheetDialogFragmentLeague.news != null) {
                        mainTabNewsAdapter = new MainTabNewsAdapter(mContext, false);
                        listView.setAdapter(mainTabNewsAdapter);
                    } else
                        Toast.makeText(mContext, R.string.error, Toast.LENGTH_LONG).show();
                    // The list is re-enabled whether or not the merge returned a list.
                    listView.setEnabled(true);
                });
        }
    }

    /**
     * This is the first background step: it builds a source descriptor for the league feed, whose
     * url comes from BottomSheetDialogFragmentLeague.leagueObject.leagueNews, and reads the items
     * through GetSourses.getRSS.
     */
    private class fetchingData implements Runnable {

        final Context mContext;

        private fetchingData(Context context) {
            this.mContext = context;
        }

        @Override
        public void run() {
            NewsVideosSourceObject newsVideosSourceObject = new NewsVideosSourceObject();
            newsVideosSourceObject.sourceId = 1;
            newsVideosSourceObject.imageName = "khabarvarzeshi.png";
            newsVideosSourceObject.title = "خبر ورزشی";
            newsVideosSourceObject.type = "SOURCE";
            newsVideosSourceObject.urlType = 0;
            newsVideosSourceObject.imageSize = "LARGE";
            newsVideosSourceObject.url = BottomSheetDialogFragmentLeague.leagueObject.leagueNews;

            List<NewsRespons> allDateSource = new ArrayList<>();
            // The last getRSS argument is true only when MainActivity.countryCode equals "IR",
            // ignoring case.
            if (MainActivity.countryCode.equalsIgnoreCase("IR"))
                allDateSource.addAll(GetSourses.getRSS(newsVideosSourceObject, "leagueNews", mContext, true, true));
            else
                allDateSource.addAll(GetSourses.getRSS(newsVideosSourceObject, "leagueNews", mContext, true, false));

            try {
                if (listView != null) {
                    // The items reach manageAllNews only through a post on listView. When listView
                    // is already null they are discarded.
                    Utility.postToView(listView, () -> new Thread(new manageAllNews(allDateSource, mContext)).start());
                }
            } catch (Exception ignored) {
            }
        }
    }
}
