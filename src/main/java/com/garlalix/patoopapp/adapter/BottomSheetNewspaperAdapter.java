/*
 * Lists NewsRespons items as tiles with a title and image, or, when the adapter is built in
 * loading mode, a fixed number of shimmering placeholder rows. The isLoading flag is fixed at
 * construction, so one adapter never mixes the two layouts and recycled views always carry the
 * holder fields for that mode. In data mode each bind sets the title, starts an image load from
 * the item's own imageURL, and attaches a click handler that, when Utility reports a connection,
 * opens the item in a web view bottom sheet and logs an analytics event.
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
import com.garlalix.patoopapp.model.NewsRespons;
import com.garlalix.patoopapp.utils.CustomTextView;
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
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class BottomSheetNewspaperAdapter extends ArrayAdapter<Array> {
    private final Context context;
    private final List<NewsRespons> array;
    private final FragmentManager fragmentManager;
    /**
     * Chooses placeholder or data rows for the adapter's whole life; switching needs a new
     * adapter.
     */
    private final boolean isLoading;
    /**
     * Handed to Utility.isNetworkConnectionAvailable on every row click.
     */
    private final Snackbar snackbar;
    private final DisplayImageOptions options;
    private final ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    private final LayoutInflater inflater;

    public BottomSheetNewspaperAdapter(Context context, List<NewsRespons> array, FragmentManager fragmentManager, Boolean isLoading, Snackbar snackbar) {
        super(context, R.layout.row_newspaper);
        this.context = context;
        // Unboxed from the Boolean argument, so passing null throws NullPointerException here.
        this.isLoading = isLoading;
        this.array = array;
        this.fragmentManager = fragmentManager;
        this.snackbar = snackbar;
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
        // In loading mode the count is fixed at 15 and the list is never read, so it may be null
        // or empty then.
        if (isLoading) {
            return 15;
        } else {
            return array != null ? array.size() : 0;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecordHolder holder;
        View rowView;

        if (convertView == null) {
            holder = new RecordHolder();

            // Only the holder fields for the current mode are filled; the other mode's fields stay
            // null and are never read because isLoading cannot change.
            if (isLoading) {
                rowView = inflater.inflate(R.layout.row_newspaper_loading, parent, false);

                holder.loading = rowView.findViewById(R.id.loading_view);
                // Shimmer direction, color and a 3000 ms cycle are set once at inflation; recycled
                // rows keep these settings.
                holder.loading.setAnimationReversed(true);
                holder.loading.setShimmerColor(context.getResources().getColor(R.color.loading_color));
                holder.loading.setShimmerAnimationDuration(3000);
            } else {
                rowView = inflater.inflate(R.layout.row_newspaper, parent, false);

                holder.title = rowView.findViewById(R.id.title);
                holder.image = rowView.findViewById(R.id.image);
            }

            // Shorter screen side sets the row height; for example, 720x1280 gives (720 - 12) / 2
            // = 354 pixels. Computed only for newly inflated rows.
            int sideLength;
            if (generateMetrics(context).widthPixels > generateMetrics(context).heightPixels) {
                sideLength = generateMetrics(context).heightPixels;
            } else {
                sideLength = generateMetrics(context).widthPixels;
            }

            rowView.getLayoutParams().height = (int) ((sideLength - 12.0f) / 2);
            rowView.setTag(holder);
        } else {
            holder = (RecordHolder) convertView.getTag();
            rowView = convertView;
        }

        if (isLoading) {
            // Restarted on each bind, including for recycled rows.
            holder.loading.startShimmerAnimation();
        } else {
            final NewsRespons newspaperObject = array.get(position);

            holder.title.setText(newspaperObject.title);

            // The URL is used exactly as stored in imageURL, with no server base prepended, unlike
            // the other adapters here.
            ImageLoader.getInstance().displayImage(newspaperObject.imageURL, holder.image, options, animateFirstListener);

            // The listener is replaced on every bind, so a recycled row opens the item it
            // currently shows. With no connection, or when actionParam is null, a tap does nothing
            // and no event is logged; otherwise the event records the title and source.
            rowView.setOnClickListener(v -> {
                if (Utility.isNetworkConnectionAvailable(context, snackbar)) {
                    if (newspaperObject.actionParam != null) {
                        TransferClass.openWebViewBottomSheet(newspaperObject, fragmentManager, false, false);

                        Utility.sendEventAnalytics("reading_newspaper", newspaperObject.title, newspaperObject.source);
                    }
                }
            });
        }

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
        CustomTextView title;
        ShimmerLayout loading;
    }

    /**
     * Fades each URI in over 500 ms only on its first successful load within this adapter; null
     * bitmaps are skipped and not recorded.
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
}
