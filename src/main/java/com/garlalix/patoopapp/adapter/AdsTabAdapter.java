/*
 * Fills a list with one image row per TabsRespons item, loading each picture from the server base
 * URL plus the Ads image path through the shared Universal Image Loader instance. getView inflates
 * a row only when no recycled view is offered, sets its height from the default display, and keeps
 * the ImageView in a tag holder so later binds only start a new image request. A placeholder
 * drawable covers loading, failure and empty URIs, and a per-adapter listener fades a bitmap in
 * only the first time its URI finishes loading.
 */
package com.garlalix.patoopapp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;

import com.garlalix.patoopapp.R;
import com.garlalix.patoopapp.model.TabsRespons;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.lang.reflect.Array;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class AdsTabAdapter extends ArrayAdapter<Array> {
    private final Context context;
    /**
     * The superclass is built without items, so the row count and every bound item come only from
     * this list.
     */
    private final List<TabsRespons> array;
    private final FragmentManager fragmentManager;
    private final DisplayImageOptions options;
    /**
     * One listener per adapter, so the memory of already faded-in URIs lasts as long as this
     * adapter instance.
     */
    private final ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    private final LayoutInflater inflater;

    public AdsTabAdapter(Context context, List<TabsRespons> array, FragmentManager fragmentManager) {
        super(context, R.layout.row_newspaper);
        this.context = context;
        this.array = array;
        this.fragmentManager = fragmentManager;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_placeholder_home)
                .showImageOnFail(R.drawable.img_placeholder_home)
                .showImageForEmptyUri(R.drawable.img_placeholder_home)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();

    }

    @Override
    public int getCount() {
        // A null list yields zero rows instead of an exception.
        return array != null ? array.size() : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecordHolder holder;
        View rowView;

        if (convertView == null) {
            holder = new RecordHolder();

            rowView = inflater.inflate(R.layout.row_tab, parent, false);
            holder.image = rowView.findViewById(R.id.imageview);

            // The height comes from the shorter screen side, so rows are sized the same in
            // portrait and landscape; for example, a 1080x1920 display gives sideLength 1080.
            int sideLength;
            if (generateMetrics(context).widthPixels > generateMetrics(context).heightPixels) {
                sideLength = generateMetrics(context).heightPixels;
            } else {
                sideLength = generateMetrics(context).widthPixels;
            }

            // Inflating with the parent supplies layout params, so this is non-null; (1080 - 12) /
            // 2 gives 534 pixels. It runs only at inflation, so recycled rows keep the height
            // computed then.
            rowView.getLayoutParams().height = (int) ((sideLength - 12.0f) / 2);
            rowView.setTag(holder);
        } else {
            holder = (RecordHolder) convertView.getTag();
            rowView = convertView;
        }

        TabsRespons tabObject = array.get(position);

        // Runs on every bind so a recycled row shows the image for its current position, with the
        // placeholder shown until the load completes.
        ImageLoader.getInstance().displayImage(context.getString(R.string.server_url) + "/images/Ads/" + tabObject.imageURL, holder.image, options, animateFirstListener);

        return rowView;
    }

    /**
     * Reads fresh metrics from the default display on each call; getView calls it up to three
     * times per inflated row.
     */
    private DisplayMetrics generateMetrics(Context mContext) {
        DisplayMetrics metrics = new DisplayMetrics();

        Display currentDisplay = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        currentDisplay.getMetrics(metrics);

        return metrics;
    }

    static class RecordHolder {
        ImageView image;
    }

    /**
     * Fades a loaded bitmap in over 500 ms the first time its URI completes and then records the
     * URI, so later loads of the same URI appear without animation.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
        final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A null bitmap is neither animated nor recorded, so a later successful load of that
            // URI still fades in.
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
