/*
 * Shows a row of tappable image tiles for a list of TabsRespons entries in a RecyclerView. Each
 * tile is sized from the height given to the constructor. An entry whose actionType is "NEW" shows
 * an add icon and opens the favourite-league bottom sheet when tapped. Any other entry loads its
 * image from the server's Ads folder and, when tapped, passes its actionType and actionParams to
 * TransferClass. The list is held by reference, so the item count follows its current size.
 */
package com.garlalix.patoopapp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garlalix.patoopapp.R;
import com.garlalix.patoopapp.model.TabsRespons;
import com.garlalix.patoopapp.utils.TransferClass;
import com.google.android.material.snackbar.Snackbar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class LeagueRecycleAdapter extends RecyclerView.Adapter<LeagueRecycleAdapter.SimpleViewHolder> {
    private final int width;
    private final int height;
    private final Snackbar snackbar;
    private final Context context;
    private final FragmentManager fragmentManager;
    private final List<TabsRespons> array;
    private final DisplayImageOptions options;
    private final ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    public LeagueRecycleAdapter(Context context, List<TabsRespons> array, FragmentManager fragmentManager, int height, Snackbar snackbar) {
        this.context = context;
        this.array = array;
        this.fragmentManager = fragmentManager;
        this.snackbar = snackbar;
        // Row height minus 12dp of padding; tiles keep a 1.4 width-to-height ratio
        this.height = (int) (height - (12 * context.getResources().getDisplayMetrics().density));
        // For example, a height of 200 px at density 2.0 gives 200 − 24 = 176 px tall and
        // (int)(176 × 1.4) = 246 px wide.
        this.width = (int) (this.height * 1.4);

        // The home placeholder is used while loading, on failure and for an empty URI, with memory
        // and disk caching.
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
    public long getItemId(int position) {
        // Item ids are plain positions, so they identify slots rather than entries.
        return position;
    }

    @Override
    public int getItemCount() {
        return array.size();
    }

    @NonNull
    @Override
    public LeagueRecycleAdapter.SimpleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with the parent but not attaching it gives the view layout params, which are
        // then overwritten with the computed tile size.
        final View view = LayoutInflater.from(this.context).inflate(R.layout.row_league_tab, parent, false);
        view.getLayoutParams().width = width;
        view.getLayoutParams().height = height;
        return new SimpleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(LeagueRecycleAdapter.SimpleViewHolder holder, int position) {
        final TabsRespons respons = array.get(position);
        // "NEW" is matched case-insensitively, both here and in the click handler.
        if (respons.actionType.equalsIgnoreCase("NEW")) {
            holder.imageview.setImageResource(R.drawable.tabs_add);
        } else {
            // The image URL is the server_url string resource, then "/images/Ads/", then the
            // entry's imageURL.
            ImageLoader.getInstance().displayImage(context.getString(R.string.server_url) + "/images/Ads/" + respons.imageURL, holder.imageview, options, animateFirstListener);
        }

        // The listener is set again on every bind and captures this position's entry, so a
        // recycled tile never acts on the entry it showed before.
        holder.imageview.setOnClickListener(v -> {
            if (!respons.actionType.equalsIgnoreCase("NEW")) {
                TransferClass.transferClass(respons.actionType,"",respons.actionParams, context, fragmentManager, snackbar);
            } else {
                TransferClass.openLeagueFavBottomSheet(fragmentManager);
            }
        });
    }

    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        public final ImageView imageview;

        public SimpleViewHolder(View view) {
            super(view);
            imageview = view.findViewById(R.id.imageview);
        }
    }

    /**
     * Fades each image URI in over 500 ms on its first completed load only, using a synchronized
     * list that is never cleared.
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

    /**
     * Fills a DisplayMetrics object from the default display of the window manager service.
     */
    private DisplayMetrics generateMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }
}
