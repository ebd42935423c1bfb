/*
 * Supplies fixed-size image tiles to a RecyclerView, one per TabsRespons, each showing an image
 * from the server's ads path and running the item's action when tapped. The constructor takes the
 * tile height, derives the width, and builds one set of image options reused for every tile.
 * onCreateViewHolder applies the size, and onBindViewHolder loads the image and sets the click
 * handler. A shared listener fades each image in only the first time its URL finishes loading.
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

public class GridElementAdapter extends RecyclerView.Adapter<GridElementAdapter.SimpleViewHolder> {
    /**
     * One listener per adapter, so all of its tiles share the fade-in memory.
     */
    private final ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    private final List<TabsRespons> array;
    private final DisplayImageOptions options;
    private final Context context;
    private final Snackbar snackbar;
    private final FragmentManager fragmentManager;
    private final int width;
    private final int height;

    public GridElementAdapter(Context context, List<TabsRespons> array, FragmentManager fragmentManager, int height, Snackbar snackbar) {
        this.context = context;
        this.array = array;
        this.fragmentManager = fragmentManager;
        this.snackbar = snackbar;
        this.height = height;
        // Width is 1.26 times the height, truncated to int: a height of 200 gives 252, and 150
        // gives 189.
        this.width = (int) (height * 1.26);
        // The placeholder shows while loading, on failure and for an empty URI. Memory and disk
        // caching let a tile scrolled back into view skip the network.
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
        return array.size();
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_tab, parent, false);
        // The size is forced on the inflated layout params, overriding whatever the row layout
        // declares, so every tile gets the same width and height.
        view.getLayoutParams().width = width;
        view.getLayoutParams().height = height;
        return new SimpleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SimpleViewHolder holder, int position) {
        TabsRespons item = array.get(position);
        // The URL is server_url, then /images/Ads/, then the item's imageURL. An imageURL of a.png
        // ends the path with /images/Ads/a.png.
        ImageLoader.getInstance().displayImage(context.getString(R.string.server_url) + "/images/Ads/" + item.imageURL, holder.imageview, options, animateFirstListener);
        // The handler is replaced on each bind so a recycled tile runs the current item's action.
        // The item's actionType and actionParams go to TransferClass, with an empty string as the
        // second argument.
        holder.imageview.setOnClickListener(view -> {
            TransferClass.transferClass(item.actionType, "", item.actionParams, context, fragmentManager, snackbar);
        });
    }

    /**
     * Reads the default display's metrics into a new DisplayMetrics.
     */
    private DisplayMetrics generateMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it doesn't follow an item if the list is reordered.
        return position;
    }

    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        public final ImageView imageview;

        public SimpleViewHolder(View view) {
            super(view);
            imageview = view.findViewById(R.id.imageview);
        }
    }

    /**
     * Fades an image in over 500 ms the first time its URI completes. Later loads of the same URI,
     * including cache hits on rebind, appear at once. A load with a null bitmap is not recorded,
     * so a later success still fades.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
        /**
         * Grows by one entry per distinct URI and is never cleared.
         */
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
