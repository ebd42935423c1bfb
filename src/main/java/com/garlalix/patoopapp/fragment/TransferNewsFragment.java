/*
 * Shows transfer news mixed with ads in a bottom sheet, using the static news list held by
 * BottomSheetDialogFragmentTransfer as shared state. When that list is empty, the list view gets a
 * placeholder adapter and is disabled. One background thread then reads three fixed RSS feeds and
 * hands the items, through the list view, to a second thread. That thread merges them with ads
 * through NewsManagerViewModel and stores the result, after which the list is rebuilt and
 * re-enabled. When news is already loaded, it is shown at once, and the inner adapter picks a row
 * layout and tap action per item.
 */
package com.garlalix.patoopapp.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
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

public class TransferNewsFragment extends Fragment {
    private CustomBottomSheetListView listView;
    /**
     * Replaced with a new adapter each time the rows switch between placeholder and data mode; the
     * bookmark handler refreshes whatever adapter this field holds at tap time.
     */
    private MainTabNewsAdapter mainTabNewsAdapter;
    /**
     * Built once in initView and passed to every network check and to the TransferClass helpers.
     */
    private Snackbar snackbar;
    /**
     * Cleared in onDestroyView; fetchData returns early when it is null.
     */
    private View mRootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a parent container no view is built, so none of the init steps run.
        if (container == null) {
            return null;
        }

        mRootView = inflater.inflate(R.layout.tab_transfers_news, container, false);

        Utility.sendScreenNameAnalytics("TransferNewsFragment");

        // Order matters: initView must set listView and snackbar before initData uses them.
        initTitle();
        initView();
        initData();

        return mRootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the view references lets the background threads find listView null and skip
        // posting results to a destroyed view.
        mRootView = null;
        listView = null;
        mainTabNewsAdapter = null;
        snackbar = null;
    }

    private void initTitle(){
        // The caption is applied only when a sheet instance exists; otherwise the title is left as
        // it is.
        if (BottomSheetDialogFragmentTransfer.getInstance() != null){
            BottomSheetDialogFragmentTransfer.getInstance().setNavigationTitle("منابع: خبرورزشی، ایرنا و مهر");
        }
    }

    private void initView() {
        listView = mRootView.findViewById(R.id.pull_refresh_list);

        // Anchored to the activity's decor view, so the message appears over the whole window
        // rather than inside this list.
        snackbar = Snackbar.make(requireActivity().getWindow().getDecorView(), getResources().getString(R.string.error), Snackbar.LENGTH_SHORT);
    }

    private void initData() {
        //Fetch the news when none are loaded yet
        if (BottomSheetDialogFragmentTransfer.news.size() == 0) {
            arrayIsEmpty();
        }
        //Show the already loaded news
        else {
            arrayNotEmpty();
        }
    }

    private void arrayIsEmpty() {
        // With no connection nothing is set on the list, so it stays empty; the snackbar is handed
        // to the check.
        if (Utility.isNetworkConnectionAvailable(mRootView.getContext(), snackbar)) {
            // The true flag puts the adapter in loading mode: ten shimmer rows and no reads from
            // the news list.
            mainTabNewsAdapter = new MainTabNewsAdapter(mRootView.getContext(), true);
            listView.setAdapter(mainTabNewsAdapter);
            // Stays disabled until manageAllNews re-enables it after the fetched news is in place.
            listView.setEnabled(false);

            try {
                fetchData();
            } catch (Exception ex) {
                Toast.makeText(mRootView.getContext(), R.string.error, Toast.LENGTH_LONG).show();
            }
        }
    }

    private void arrayNotEmpty() {
        // No network check here, since the rows come from the static list already filled by an
        // earlier fetch.
        try {
            mainTabNewsAdapter = new MainTabNewsAdapter(mRootView.getContext(), false);
            listView.setAdapter(mainTabNewsAdapter);
        } catch (Exception ignored) {
        }
    }

    private void fetchData() {
        // Guards against a call made after onDestroyView has cleared the root view.
        if (mRootView == null) {
            return;
        }

        try {
            // The RSS download runs off the UI thread; only starting the thread is inside this
            // try.
            Thread thread = new Thread(new fetchingData(mRootView.getContext()));
            thread.start();
        } catch (Exception ex) {
            Toast.makeText(mRootView.getContext(), R.string.error, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns the default display's metrics; the adapter constructor uses them to find the
     * screen's shorter side.
     */
    private DisplayMetrics generateMetrics(Context mContext){
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).
                getDefaultDisplay().
                getMetrics(metrics);
        return metrics;
    }

    /**
     * Rows are driven by the static news list rather than the adapter's own item storage, which is
     * why getCount, getItemViewType and getView read that list directly.
     */
    public class MainTabNewsAdapter extends ArrayAdapter<Array> {
        private final Context context;
        private final LayoutInflater inflater;

        private final DisplayImageOptions optionsLarge;
        private final DisplayImageOptions optionsSmall;
        private final DisplayImageOptions optionsAds;
        private final ImageLoadingListener animateFirstListener;

        /**
         * True while data is being fetched; fixes the row count at ten and gives every row the
         * small placeholder layout.
         */
        private final boolean isLoading;
        private final int smallHeight;
        private final int largeHeight;
        private final int adsHeight;
        private final int imageWidth;

        /**
         * Row type ids returned by getItemViewType; they run from 0 to 3, matching the four types
         * reported outside loading mode.
         */
        private final int DATA_TYPE_LARGE = 0;
        private final int DATA_TYPE_SMALL = 1;
        private final int DATA_TYPE_ADS_LARGE = 2;
        private final int DATA_TYPE_ADS_SMALL = 3;

        public MainTabNewsAdapter(Context context, Boolean isLoadingData) {
            super(context, R.layout.row_news);

            // Each adapter gets its own listener, so a newly built adapter fades images in again
            // even if an earlier one already showed them.
            animateFirstListener = new AnimateFirstDisplayListener();

            this.context = context;
            this.isLoading = isLoadingData;
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // margin is 24dp converted to pixels, while smallMargin divides 48 by the density
            // instead.
            float margin = context.getResources().getDisplayMetrics().density * 24;
            float smallMargin = 48 / context.getResources().getDisplayMetrics().density;
            // Takes the shorter screen side, so row sizes don't change with orientation.
            float width = generateMetrics(context).widthPixels > generateMetrics(context).heightPixels ? generateMetrics(context).heightPixels : generateMetrics(context).widthPixels;
            float realWidth = width - margin;
            float calc = realWidth / 3;

            // Example at density 2 on a 1080 by 2000 screen: margin 48, smallMargin 24, width
            // 1080, realWidth 1032, calc 344, so ad rows are 392 px, small rows 368 px, large rows
            // 1032 / 1.6 + 48 = 693 px, and small images 368 - 48 = 320 px wide.
            adsHeight = (int) (calc + margin);
            smallHeight = (int) (calc + smallMargin);
            largeHeight = (int) ((realWidth / 1.6) + margin);

            imageWidth = smallHeight - (int) margin;

            // Large news and large ads share this placeholder; all three option sets cache in
            // memory and on disk and honour EXIF orientation.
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
            // Loading mode reports a single view type, since every placeholder row uses the same
            // layout.
            if (isLoading)
                return DATA_TYPE_SMALL;

            return 4;
        }

        @Override
        public int getItemViewType(int position) {
            if (isLoading)
                return DATA_TYPE_SMALL;

            // Ads are sized only by their own size field; news items can get the large layout only
            // at every fifth position.
            NewsRespons respons = BottomSheetDialogFragmentTransfer.news.get(position);
            if (respons.type.equalsIgnoreCase("ads")) {
                if (respons.size.equalsIgnoreCase("LARGE")) {
                    return DATA_TYPE_ADS_LARGE;
                } else {
                    return DATA_TYPE_ADS_SMALL;
                }
            }

            // Example: a news item at position 0 or 10 whose size is not SMALL is large; one at
            // position 5 marked SMALL, or any item at position 3, is small.
            if (position % 5 == 0 && !respons.size.equalsIgnoreCase("SMALL")) {
                return DATA_TYPE_LARGE;
            }

            return DATA_TYPE_SMALL;
        }

        @Override
        public int getCount() {
            // Ten shimmer rows stand in for the news while loading.
            if (isLoading)
                return 10;

            return BottomSheetDialogFragmentTransfer.news.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RecordHolder holder;
            int type = getItemViewType(position);

            // A row is inflated only when the list has no recycled view to offer; recycled views
            // come back for the same view type, so the stored holder matches the layout.
            if (convertView == null) {
                holder = new RecordHolder();

                if (isLoading) {
                    convertView = inflater.inflate(R.layout.row_news_small_loading, parent, false);

                    holder.image = convertView.findViewById(R.id.imageview);
                    // Row height and image width come from the sizes computed in the constructor,
                    // overriding the values in the layout file.
                    convertView.getLayoutParams().height = smallHeight;
                    holder.image.getLayoutParams().width = imageWidth;

                    holder.loading = convertView.findViewById(R.id.loading_view);
                    holder.loading.setAnimationReversed(true);
                    holder.loading.setShimmerColor(context.getResources().getColor(R.color.loading_color));
                    // The shimmer runs in reverse with a three-second cycle.
                    holder.loading.setShimmerAnimationDuration(3000);
                } else {
                    if (type == DATA_TYPE_ADS_LARGE) {
                        convertView = inflater.inflate(R.layout.row_ads_large, parent, false);
                        // Large ads take the large news height; small ads use adsHeight instead of
                        // smallHeight.
                        convertView.getLayoutParams().height = largeHeight;

                        holder.image = convertView.findViewById(R.id.imageview);
                        holder.badge = convertView.findViewById(R.id.badge);
                    }

                    else if (type == DATA_TYPE_ADS_SMALL) {
                        convertView = inflater.inflate(R.layout.row_ads_small, parent, false);
                        convertView.getLayoutParams().height = adsHeight;

                        holder.image = convertView.findViewById(R.id.imageview);
                        holder.badge = convertView.findViewById(R.id.badge);
                    }

                    else {
                        // Only small news rows look up cardView; in large rows it stays null.
                        if (type == DATA_TYPE_LARGE) {
                            convertView = inflater.inflate(R.layout.row_news, parent, false);
                            convertView.getLayoutParams().height = largeHeight;
                        } else if (type == DATA_TYPE_SMALL) {
                            convertView = inflater.inflate(R.layout.row_news_small, parent, false);

                            holder.cardView = convertView.findViewById(R.id.cardView);
                            convertView.getLayoutParams().height = smallHeight;
                            holder.cardView.getLayoutParams().width = imageWidth;
                        }

                        // These lookups apply to both news layouts, so both must define these ids.
                        holder.image = convertView.findViewById(R.id.imageview);
                        holder.title = convertView.findViewById(R.id.title);
                        holder.date = convertView.findViewById(R.id.date);
                        holder.source = convertView.findViewById(R.id.source);
                        holder.bookmarkBtn = convertView.findViewById(R.id.bookmark_button);
                    }
                }

                // Storing the holder on the row lets a recycled row skip the lookups.
                convertView.setTag(holder);
            } else {
                //Reuse the view holder of the recycled row
                holder = (RecordHolder) convertView.getTag();
            }

            if (isLoading) {
                // The animation is started on every bind, whether the row is new or recycled.
                holder.loading.startShimmerAnimation();
            }

            /* News or ads data */
            else {
                final NewsRespons result = BottomSheetDialogFragmentTransfer.news.get(position);

                if (type == DATA_TYPE_ADS_LARGE || type == DATA_TYPE_ADS_SMALL) {
                    // Only WEB and INSTAGRAM ads show the badge; any other kind hides it, which
                    // also clears a badge left on a recycled row.
                    if (result.kind.equalsIgnoreCase("WEB") || result.kind.equalsIgnoreCase("INSTAGRAM"))
                        holder.badge.setVisibility(View.VISIBLE);
                    else
                        holder.badge.setVisibility(View.GONE);

                    if (result.imageURL != null) {
                        try {
                            // Ad image names are relative to the server address, while news images
                            // below are full URLs.
                            String url = mRootView.getContext().getString(R.string.server_url) + "/images/Ads/" + result.imageURL;
                            // GIF URLs are loaded with Glide, other images with Universal Image
                            // Loader and the fade-in listener; in both cases the placeholder or
                            // option set follows the ad's size field.
                            if (url.contains(".gif")) {
                                int placeholder = result.size.equalsIgnoreCase("LARGE") ? R.drawable.img_placeholder_home : R.drawable.placeholder_small;
                                Glide.with(context).load(url).centerCrop().placeholder(placeholder).into(holder.image);
                            } else {
                                DisplayImageOptions options = result.size.equalsIgnoreCase("LARGE") ? optionsLarge : optionsAds;
                                ImageLoader.getInstance().displayImage(url, holder.image, options, animateFirstListener);
                            }
                        } catch (Exception ignore) {
                        }
                    }
                }

                else {
                    if (result.title != null) {
                        try {
                            holder.title.setText(result.title);
                        } catch (Exception e) {
                            holder.title.setText("");
                        }
                    }

                    if (result.source != null) {
                        try {
                            holder.source.setText(result.source);
                        } catch (Exception e) {
                            holder.source.setText("");
                        }
                    }

                    // The relative time is appended to the text already in the source view, giving
                    // "source - time", so this step must run after the source text is set above;
                    // the date view itself is written only when formatting throws.
                    if (result.date != null && !result.date.equalsIgnoreCase("")) {
                        try {
                            String sourceAndTime = holder.source.getText().toString() + " - " + Utility.timeDifferentiation(result.date);
                            holder.source.setText(sourceAndTime);
                        } catch (Exception e) {
                            holder.date.setText("");
                        }
                    }

                    if (result.imageURL != null) {
                        try {
                            // Large news rows use the large option set, every other news row the
                            // small one.
                            if (type == DATA_TYPE_LARGE) {
                                ImageLoader.getInstance().displayImage(result.imageURL, holder.image, optionsLarge, animateFirstListener);
                            } else {
                                ImageLoader.getInstance().displayImage(result.imageURL, holder.image, optionsSmall, animateFirstListener);
                            }
                        } catch (Exception ignored) {
                        }
                    }

                    // The filled or empty icon is chosen on each bind from the stored bookmarks;
                    // large rows use white icons and small rows black ones.
                    if (StoreClass.checkObjAvailableInBookmark(result, context)) {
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

                    // Toggling the bookmark and then refreshing the current adapter rebinds the
                    // rows, so the icon reflects the new state.
                    holder.bookmarkBtn.setOnClickListener(v -> {
                        StoreClass.manageBookmark(result, context);
                        mainTabNewsAdapter.notifyDataSetChanged();
                    });
                }

                /* Action of clicking the news item */
                convertView.setOnClickListener(v -> {
                    // The tap does nothing without a connection. Ads route by kind: INSTAGRAM
                    // tries a specific app package and falls back to any viewer for the link,
                    // LEAGUE opens a league sheet, LIVE starts LiveActivity in a new task, WEB
                    // opens the link, and any other kind does nothing.
                    if (Utility.isNetworkConnectionAvailable(context, snackbar)) {
                        if (result.type.equalsIgnoreCase("ads")) {
                            if (result.kind.equalsIgnoreCase("INSTAGRAM")) {
                                Uri uri = Uri.parse(result.actionParam);
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                intent.setPackage("com.instagram.android");
                                if (Utility.isIntentAvailable(context, intent)) {
                                    startActivity(intent);
                                } else {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(result.actionParam)));
                                }
                            } else if (result.kind.equalsIgnoreCase("LEAGUE")) {
                                TransferClass.openLeagueBottomSheet(result.league, getChildFragmentManager(), context, snackbar);
                            } else if (result.kind.equalsIgnoreCase("LIVE")) {
                                TransferClass.startActivityInNewTask(new Intent(getActivity(), LiveActivity.class), context);
                            } else if (result.kind.equalsIgnoreCase("WEB")) {
                                Intent intents = new Intent(Intent.ACTION_VIEW, Uri.parse(result.actionParam));
                                context.startActivity(intents);
                            }
                        } else {
                            // The item is read from the list again at tap time rather than taken
                            // from the one captured at bind; it opens in a web view sheet only
                            // when it has an action link, and each open is logged with its title
                            // and source.
                            if (BottomSheetDialogFragmentTransfer.news.get(position).actionParam != null) {
                                TransferClass.openWebViewBottomSheet(BottomSheetDialogFragmentTransfer.news.get(position), getChildFragmentManager(), false, true);
                                Utility.sendEventAnalytics("reading_news", BottomSheetDialogFragmentTransfer.news.get(position).title, BottomSheetDialogFragmentTransfer.news.get(position).source);
                            }
                        }
                    }
                });
            }

            return convertView;
        }

        /**
         * Holds one row's views; which fields are filled depends on the row type: loading rows set
         * image and loading, ads set image and badge, and news rows set the text views, image and
         * bookmark button.
         */
        class RecordHolder {
            ImageView image;
            ImageView badge;
            ShimmerLayout loading;
            RelativeLayout cardView;
            CustomTextViewBold title;
            CustomTextView date;
            CustomTextViewLight source;
            ImageButton bookmarkBtn;
        }
    }

    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
        /**
         * Remembers URIs already faded in, so each URI animates once for as long as this listener
         * lives.
         */
        final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // Only successful loads are recorded; a failed load leaves the URI free to fade in on
            // a later load.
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

    private class fetchingData implements Runnable {
        /**
         * Captured when the thread is created, before the root view can be cleared.
         */
        final Context mContext;

        public fetchingData(Context context) {
            this.mContext = context;
        }

        @Override
        public void run() {
            // The three feed descriptors differ only in image name, title and feed URL; all share
            // source id 1, type SOURCE, URL type 0 and LARGE image size.
            NewsVideosSourceObject khabarvarzeshi = new NewsVideosSourceObject();
            khabarvarzeshi.sourceId = 1;
            khabarvarzeshi.imageName = "khabarvarzeshi.png";
            khabarvarzeshi.title = "خبر ورزشی";
            khabarvarzeshi.type = "SOURCE";
            khabarvarzeshi.urlType = 0;
            khabarvarzeshi.imageSize = "LARGE";
            khabarvarzeshi.url = "https://www.khabarvarzeshi.com/rss?kw=%D9%86%D9%82%D9%84+%D9%88+%D8%A7%D9%86%D8%AA%D9%82%D8%A7%D9%84%D8%A7%D8%AA+%D9%84%DB%8C%DA%AF+%D8%A8%D8%B1%D8%AA%D8%B1";

            NewsVideosSourceObject irna = new NewsVideosSourceObject();
            irna.sourceId = 1;
            irna.imageName = "irna.png";
            irna.title = "خبرگزاری ایرنا";
            irna.type = "SOURCE";
            irna.urlType = 0;
            irna.imageSize = "LARGE";
            irna.url = "https://www.irna.ir/rss?kw=%D9%86%D9%82%D9%84+%D9%88+%D8%A7%D9%86%D8%AA%D9%82%D8%A7%D9%84%D8%A7%D8%AA";

            NewsVideosSourceObject mehr = new NewsVideosSourceObject();
            mehr.sourceId = 1;
            mehr.imageName = "mehr.png";
            mehr.title = "خبرگزاری مهر";
            mehr.type = "SOURCE";
            mehr.urlType = 0;
            mehr.imageSize = "LARGE";
            mehr.url = "https://www.mehrnews.com/rss?kw=%D9%86%D9%82%D9%84+%D9%88+%D8%A7%D9%86%D8%AA%D9%82%D8%A7%D9%84%D8%A7%D8%AA+%D9%84%DB%8C%DA%AF+%D8%A8%D8%B1%D8%AA%D8%B1%D9%81%D9%88%D8%AA%D8%A8%D8%A7%D9%84+%D8%A7%DB%8C%D8%B1%D8%A7%D9%86";

            // Gathers items from all three feeds in feed order; with a null context it stays empty
            // and is still passed on.
            List<NewsRespons> newsArray = new ArrayList<>();

            //Get only news from specific sources
            if (mContext != null) {
                // The last getRSS flag is true only when MainActivity.countryCode equals IR,
                // ignoring case; every other argument is the same for all three feeds.
                if (MainActivity.countryCode.equalsIgnoreCase("IR")) {
                    newsArray.addAll(GetSourses.getRSS(khabarvarzeshi, "leagueNews", mContext, true, true));
                    newsArray.addAll(GetSourses.getRSS(irna, "leagueNews", mContext, true, true));
                    newsArray.addAll(GetSourses.getRSS(mehr, "leagueNews", mContext, true, true));
                } else {
                    newsArray.addAll(GetSourses.getRSS(khabarvarzeshi, "leagueNews", mContext, true, false));
                    newsArray.addAll(GetSourses.getRSS(irna, "leagueNews", mContext, true, false));
                    newsArray.addAll(GetSourses.getRSS(mehr, "leagueNews", mContext, true, false));
                }
            }

            //Process the fetched news on a new thread, started from the UI thread
            try {
                // The results are dropped if the view was destroyed during the download.
                if (listView != null) {
                    Utility.postToView(listView, () -> {
                        Thread thread = new Thread(new manageAllNews(newsArray, mContext));
                        thread.start();
                    });
                }
            } catch (Exception ignored) {
            }
        }
    }

    private class manageAllNews implements Runnable {
        List<NewsRespons> newsArray;
        final Context mContext;

        private manageAllNews(List<NewsRespons> newsArray, Context context) {
            this.newsArray = newsArray;
            this.mContext = context;
        }

        @Override
        public void run() {
            // A fragment detached by the time this background thread runs drops the fetched news.
            FragmentActivity activity = getActivity();
            if (activity == null) return;
            // The view model is scoped to the activity, so any fragment of that activity gets the
            // same instance.
            NewsManagerViewModel newsManagerViewModel = new ViewModelProvider(activity).get(NewsManagerViewModel.class);
            // The static list is replaced, not filled in place; adapters read it when binding
            // rows, so rows built afterwards see the new list.
            BottomSheetDialogFragmentTransfer.news = new ArrayList<>();
            // manageData receives the stored ads, the fetched news and false, and its result
            // becomes the list every adapter reads; a null result leads to the error toast below.
            BottomSheetDialogFragmentTransfer.news = newsManagerViewModel.manageData(Utility.getAdsArrayList(mContext), newsArray, false);

            if (listView != null) {
                // The adapter swap runs in a runnable handed to the list view; listView is checked
                // again inside because the view can be destroyed before the runnable executes.
                Utility.postToView(listView, () -> {
                    if (listView == null) return;
                    if (BottomSheetDialogFragmentTransfer.news != null) {
                        mainTabNewsAdapter = new MainTabNewsAdapter(mContext, false);
                        listView.setAdapter(mainTabNewsAdapter);
                    } else {
                        Toast.makeText(mContext, R.string.error, Toast.LENGTH_LONG).show();
                    }

                    // Re-enabled whether or not the merge produced a list, undoing the disable
                    // done in arrayIsEmpty.
                    listView.setEnabled(true);
                });
            }
        }
    }
}
