/*
 * Builds the main leagues tab list from the LeagueObject list passed to the constructor. Type 0
 * entries become title rows, type 2 entries become a horizontal strip driven by
 * LeagueRecycleAdapter and sized by tabHeight, and any other type becomes a league row with an
 * image, a divider and a click that opens the league bottom sheet. With isLoading set, it shows
 * fifteen shimmering skeleton rows instead. Rows cache their views in a RecordHolder tag, and
 * getView relies on getItemViewType so that recycled views match their layout.
 */
package com.garlalix.patoopapp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garlalix.patoopapp.R;
import com.garlalix.patoopapp.model.LeagueObject;
import com.garlalix.patoopapp.utils.TransferClass;
import com.garlalix.patoopapp.utils.Utility;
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
 * The base ArrayAdapter list is not used; leaguesList together with the overridden getCount
 * decides which rows exist.
 */
public class MainTabLeaguesAdapter extends ArrayAdapter<Array> {

    private final Context context;
    private final LayoutInflater inflater;
    private final boolean isLoading;
    private final FragmentManager fragmentManager;
    private final ArrayList<LeagueObject> leaguesList;
    private final Snackbar snackbar;
    private final DisplayImageOptions options;
    private final ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    /**
     * Height in pixels applied to the strip row and passed on to its item adapter, so items and
     * row agree on size.
     */
    private final int tabHeight;
    /**
     * View type ids 0 to 4, all below the count of 5 returned by getViewTypeCount.
     */
    private final int DATA_TYPE_TITLE = 0;
    private final int DATA_TYPE_SMALL = 1;
    private final int DATA_TYPE_LOADING_TITLE = 2;
    private final int DATA_TYPE_LOADING_CONTENT = 3;
    private final int DATA_TYPE_TABS = 4;

    public MainTabLeaguesAdapter(Context context, Boolean isloading, FragmentManager fragmentManager, ArrayList<LeagueObject> leagueObjects, Snackbar snackbar) {
        super(context, R.layout.row_general);
        this.context = context;
        this.isLoading = isloading;
        this.fragmentManager = fragmentManager;
        this.leaguesList = leagueObjects;
        this.snackbar = snackbar;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        DisplayMetrics display = this.context.getResources().getDisplayMetrics();
        // Takes the shorter screen side, so portrait and landscape give the same height: a quarter
        // of what is left after the margin, plus the margin. Example: 1080 x 1920 at density 3
        // gives a margin of 72 and (1080 - 72) / 4 + 72 = 324 px.
        float margin = 24 * display.density;
        tabHeight = (int) (((generateMetrics(context).widthPixels > generateMetrics(context).heightPixels
                ? generateMetrics(context).heightPixels : generateMetrics(context).widthPixels) - margin) / 4 + margin);
        // League images use the normal placeholder while loading, on failure and for an empty URI,
        // and are cached in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_placeholder)
                .showImageOnFail(R.drawable.img_placeholder)
                .showImageForEmptyUri(R.drawable.img_placeholder)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    @Override
    public int getItemViewType(int position) {
        int viewType;
        if (isLoading) {
            if (position == 0) {
                viewType = DATA_TYPE_LOADING_TITLE;
            } else {
                viewType = DATA_TYPE_LOADING_CONTENT;
            }
        } else {
            // Maps the league type to a layout; unknown type values fall back to the plain league
            // row rather than failing.
            LeagueObject leagueObject = leaguesList.get(position);
            int type = leagueObject.type;

            switch (type) {
                case 0:
                    viewType = DATA_TYPE_TITLE;
                    break;

                case 1:
                    viewType = DATA_TYPE_SMALL;
                    break;

                case 2:
                    viewType = DATA_TYPE_TABS;
                    break;

                default:
                    viewType = DATA_TYPE_SMALL;
            }
        }
        return viewType;
    }

    @Override
    public int getViewTypeCount() {
        return 5;
    }

    @Override
    public int getCount() {
        int size;
        if (isLoading) {
            // Fifteen skeleton rows are shown while data loads.
            size = 15;
        } else {
            size = leaguesList.size();
        }
        return size;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final RecordHolder holder;
        final View rowView;
        final int itemViewType = getItemViewType(position);
        if (convertView == null) {
            holder = new RecordHolder();
            if (isLoading) {
                if (itemViewType == DATA_TYPE_LOADING_TITLE) {
                    rowView = inflater.inflate(R.layout.row_title_single_loading, parent, false);
                } else {
                    rowView = inflater.inflate(R.layout.row_general_loading, parent, false);
                    holder.cardView = rowView.findViewById(R.id.cardView);
                }
                holder.loading = rowView.findViewById(R.id.loading_view);
                holder.loading.setAnimationReversed(true);
                holder.loading.setShimmerColor(context.getResources().getColor(R.color.loading_color));
                holder.loading.setShimmerAnimationDuration(3000);
            } else {
                if (itemViewType == DATA_TYPE_TABS) {
                    rowView = inflater.inflate(R.layout.row_ads_recycler, parent, false);
                    // Overrides the inflated height so the strip matches tabHeight; layout params
                    // exist here because inflate received the parent with attachToRoot false.
                    rowView.getLayoutParams().height = tabHeight;
                    holder.recyclerView = rowView.findViewById(R.id.horizontal_grid_view);
                } else if (itemViewType == DATA_TYPE_TITLE) {
                    rowView = inflater.inflate(R.layout.row_title_single, parent, false);
                } else {
                    rowView = inflater.inflate(R.layout.row_general, parent, false);
                    holder.image = rowView.findViewById(R.id.image);
                    holder.cardView = rowView.findViewById(R.id.cardView);
                    holder.line = rowView.findViewById(R.id.line);
                }
                // The title lookup runs for all three non-loading layouts.
                holder.title = rowView.findViewById(R.id.title);
            }
            rowView.setTag(holder);
        } else {
            holder = (RecordHolder) convertView.getTag();
            rowView = convertView;
        }
        if (isLoading) {
            holder.loading.startShimmerAnimation();
            if (itemViewType == DATA_TYPE_LOADING_CONTENT) {
                holder.cardView.setBackgroundResource(R.color.white);
            }
        } else {
            final LeagueObject leagueObject = leaguesList.get(position);
            if (itemViewType == DATA_TYPE_TABS) {
                // The layout manager and item adapter are rebuilt on each bind, so a recycled
                // strip always shows the actionParams of the current league; items run
                // horizontally in reverse order.
                LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, true);
                layoutManager.setReverseLayout(true);
                holder.recyclerView.setLayoutManager(layoutManager);
                holder.recyclerView.setAdapter(new LeagueRecycleAdapter(context, leagueObject.actionParams, fragmentManager, tabHeight, snackbar));
                holder.recyclerView.setHasFixedSize(false);
            } else if (itemViewType == DATA_TYPE_SMALL) {
                holder.title.setText(leagueObject.leagueName);
                holder.cardView.setBackgroundResource(R.color.white);
                // The divider is reset, then hidden before a title row or on the last row, as in
                // the volleyball table. Example: [title, league, league, title, league] shows it
                // only at position 1.
                holder.line.setVisibility(View.VISIBLE);
                if (position == 0) {
                    if (leaguesList.size() != 1) {
                        if (leaguesList.get(position + 1).type == 0) {
                            holder.line.setVisibility(View.GONE);
                        }
                    } else {
                        holder.line.setVisibility(View.GONE);
                    }
                } else {
                    if (position == leaguesList.size() - 1) {
                        holder.line.setVisibility(View.GONE);
                    } else {
                        LeagueObject nextObject = leaguesList.get(position + 1);
                        LeagueObject previousObject = leaguesList.get(position - 1);
                        if (nextObject.type == 0 && previousObject.type == 0) {
                            holder.line.setVisibility(View.GONE);
                        } else if (nextObject.type == 0) {
                            holder.line.setVisibility(View.GONE);
                        }
                    }
                }

                // The image URL is server_url followed by /images/Leagues/ and the league's image
                // name, so "a.png" loads from <server_url>/images/Leagues/a.png.
                String serverUrl = context.getString(R.string.server_url);
                ImageLoader.getInstance().displayImage(serverUrl + "/images/Leagues/" + leagueObject.leagueImage, holder.image, options, animateFirstListener);
                // A new listener is set on each bind, replacing the one from the row this view
                // showed before, so a click always opens the league at this position. Nothing
                // happens unless Utility reports a network connection; then a checking_League
                // analytics event carrying the league name is sent before the bottom sheet opens.
                rowView.setOnClickListener(v -> {
                    if (Utility.isNetworkConnectionAvailable(context, snackbar)) {
                        Utility.sendEventAnalytics("checking_League", leagueObject.leagueName, null);
                        TransferClass.openLeagueBottomSheet(leagueObject, fragmentManager, context, snackbar);
                    }
                });
            } else {
                // Title rows show the object's title field rather than leagueName.
                holder.title.setText(leagueObject.title);
            }
        }
        return rowView;
    }

    /**
     * Reads the default display's metrics into a new object on each call; the constructor calls it
     * up to four times while computing tabHeight.
     */
    private DisplayMetrics generateMetrics(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics;
    }

    /**
     * One holder per inflated row; loading rows fill only loading and cardView, and title and
     * strip rows leave image and line empty.
     */
    static class RecordHolder {
        TextView title;
        ImageView line;
        ShimmerLayout loading;
        ImageView image;
        RecyclerView recyclerView;
        RelativeLayout cardView;
    }

    /**
     * Same first-display fade as the volleyball table: 500 ms, once per URI for each adapter
     * instance, recorded only when a bitmap actually loaded.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
        final List<String> displayedImages = Collections.synchronizedList(new LinkedList<>());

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

}
