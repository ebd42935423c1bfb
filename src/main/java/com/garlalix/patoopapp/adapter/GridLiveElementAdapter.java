/*
 * Supplies wide live-stream tiles to a RecyclerView, one per LiveObject, each with an image,
 * source text and title. Tapping a tile checks the network and the country code, logs an analytics
 * event, and then reads the flag for the tile's sourceType in LiveActivity.liveStreamSources. That
 * flag chooses between the in-app web view bottom sheet and the external browser. A null list is
 * treated as empty. As in the ads grid, one shared options set and a fade-once listener handle
 * image loading.
 */
package com.garlalix.patoopapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garlalix.patoopapp.R;
import com.garlalix.patoopapp.activity.LiveActivity;
import com.garlalix.patoopapp.activity.MainActivity;
import com.garlalix.patoopapp.model.LiveObject;
import com.garlalix.patoopapp.utils.CustomTextView;
import com.garlalix.patoopapp.utils.CustomTextViewBold;
import com.garlalix.patoopapp.utils.TransferClass;
import com.garlalix.patoopapp.utils.Utility;
import com.google.android.material.snackbar.Snackbar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class GridLiveElementAdapter extends RecyclerView.Adapter<GridLiveElementAdapter.SimpleViewHolder> {
    private final ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    private final List<LiveObject> array;
    private final DisplayImageOptions options;
    private final Context context;
    private final Snackbar snackbar;
    private final FragmentManager fragmentManager;
    private final int width;
    private final int height;

    public GridLiveElementAdapter(Context context, List<LiveObject> array, FragmentManager fragmentManager, int height, Snackbar snackbar) {
        this.context = context;
        this.array = array;
        this.fragmentManager = fragmentManager;
        this.snackbar = snackbar;
        this.height = height;
        // Width is 1.78 times the height, truncated to int: a height of 100 gives 178, and 90
        // gives 160.
        this.width = (int) (height * 1.78);
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_placeholder_home)
                .showImageOnFail(R.drawable.img_placeholder_home)
                .showImageForEmptyUri(R.drawable.img_placeholder_home)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    @Override
    public int getItemCount() {
        // A null list yields no rows, so no bind happens for a null list and the check in
        // onBindViewHolder is a second guard.
        if (array != null)
            return array.size();
        else
            return 0;
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_tab_live, parent, false);
        view.getLayoutParams().width = width;
        view.getLayoutParams().height = height;
        return new SimpleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SimpleViewHolder holder, int position) {
        if (array != null) {
            LiveObject object = array.get(position);
            // The image URL is used exactly as the object gives it, with no server prefix added,
            // unlike the ads grid.
            ImageLoader.getInstance().displayImage(object.image, holder.imageview, options, animateFirstListener);
            holder.sourceText.setText(object.source);
            holder.titleText.setText(object.title);
            // The handler is replaced on each bind so a recycled tile opens the current object.
            holder.imageview.setOnClickListener(view -> {
                if (Utility.isNetworkConnectionAvailable(context, snackbar)) {
                    // Any exception while choosing or launching the target ends in the
                    // error_tv_play snackbar. Examples are a null source config, or no activity
                    // able to handle the URL.
                    try {
                        // Any country code other than IR shows error_out_of_area and opens
                        // nothing.
                        if (MainActivity.countryCode.equalsIgnoreCase("IR")) {
                            Utility.sendEventAnalytics("opening_official_website", "پخش زنده", null);
                            // Each source type opens either in the in-app web view or in the browser
                            switch (object.sourceType) {
                                // sourceType 1 reads the aparat flag, 2 reads anten, 3 and 5 share
                                // telewebion, and 4 reads iosport. Any other value does nothing
                                // beyond the analytics event already sent.
                                case 1:
                                    if (LiveActivity.liveStreamSources.aparat.isWebView) {
                                        TransferClass.openLiveWebViewBottomSheet(fragmentManager, object);
                                    } else {
                                        intentBrowser(object.url);
                                    }
                                    break;
                                case 2:
                                    if (LiveActivity.liveStreamSources.anten.isWebView) {
                                        TransferClass.openLiveWebViewBottomSheet(fragmentManager, object);
                                    } else {
                                        intentBrowser(object.url);
                                    }
                                    break;
                                case 3:
                                case 5:
                                    if (LiveActivity.liveStreamSources.telewebion.isWebView) {
                                        TransferClass.openLiveWebViewBottomSheet(fragmentManager, object);
                                    } else {
                                        intentBrowser(object.url);
                                    }
                                    break;
                                case 4:
                                    if (LiveActivity.liveStreamSources.iosport.isWebView) {
                                        TransferClass.openLiveWebViewBottomSheet(fragmentManager, object);
                                    } else {
                                        intentBrowser(object.url);
                                    }
                                    break;
                            }
                        } else {
                            Utility.customizeSnackBar(snackbar, context, context.getResources().getString(R.string.error_out_of_area)).show();
                        }
                    } catch (Exception e) {
                        Utility.customizeSnackBar(snackbar, context, context.getResources().getString(R.string.error_tv_play)).show();
                    }
                }
            });
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because starting an activity from a context that is not an
     * Activity throws without it.
     */
    private void intentBrowser(String url) {
        Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(myIntent);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it doesn't follow an item if the list is reordered.
        return position;
    }

    /**
     * Caches the tile's child views once per inflation, so binding doesn't repeat the lookups.
     */
    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        public final ImageView imageview;
        public final CustomTextView sourceText;
        public final CustomTextViewBold titleText;
        public final LinearLayout teamsLayout;
        public final ImageView awayImage, homeImage;

        public SimpleViewHolder(View view) {
            super(view);
            imageview = view.findViewById(R.id.imageview);
            titleText = view.findViewById(R.id.title);
            sourceText = view.findViewById(R.id.source);
            teamsLayout = view.findViewById(R.id.teams_layout);
            awayImage = view.findViewById(R.id.away_team_image);
            homeImage = view.findViewById(R.id.home_team_image);
        }
    }

    /**
     * Uses the same first-display fade as the ads grid: 500 ms the first time a URI completes with
     * a bitmap, and at once after that. This adapter keeps its own list, separate from the ads
     * grid's.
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
