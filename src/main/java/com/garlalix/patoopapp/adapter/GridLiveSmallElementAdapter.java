/*
 * Shows LiveObject items as fixed-size cards in a RecyclerView, each with an image, a source line
 * and a title. Card size comes from the height passed in, with the width set to 1.78 times that
 * height. Images load through the shared ImageLoader using placeholder options and a listener that
 * fades in each image URI the first time it loads. Tapping a card's image checks connectivity and
 * requires MainActivity.news to be set, then records an analytics event. It then opens either a
 * web-view bottom sheet or an external browser, chosen by the item's sourceType and the matching
 * isWebView flag in LiveActivity.liveStreamSources.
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

public class GridLiveSmallElementAdapter extends RecyclerView.Adapter<GridLiveSmallElementAdapter.SimpleViewHolder> {

    private final Context context;
    private final List<LiveObject> array;
    private final FragmentManager fragmentManager;
    private final int width;
    private final int height;
    private final DisplayImageOptions options;
    /**
     * The same Snackbar is handed to the connectivity check and reused for the playback error
     * message.
     */
    private final Snackbar snackbar;

    /**
     * There is one listener per adapter, so the record of already-faded URIs belongs to this
     * adapter instance only.
     */
    private final ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    public GridLiveSmallElementAdapter(Context context, List<LiveObject> array, FragmentManager fragmentManager, int height, Snackbar snackbar) {

        this.context = context;
        this.array = array;
        this.fragmentManager = fragmentManager;
        this.snackbar = snackbar;
        this.height = height;
        // The width follows a roughly 16:9 ratio; a height of 200 px gives (int) 356.0 = 356 px.
        this.width = (int) (height * 1.78);

        // The same drawable is used while loading, on failure and for an empty URI, and memory and
        // disk caching let a rebound card reuse a fetched bitmap.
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

        // A null list counts as empty, which matches the null guard in onBindViewHolder.
        return array != null ? array.size() : 0;
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int type) {

        View view = LayoutInflater.from(context).inflate(R.layout.row_tab_live, parent, false);

        // Inflating with the parent but attachToRoot false gives the view layout params, so these
        // assignments apply and every card gets the constructor's size whatever the layout file
        // declares.
        view.getLayoutParams().width = width;
        view.getLayoutParams().height = height;

        return new SimpleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SimpleViewHolder holder, int position) {

        if (array != null) {

            final LiveObject object = array.get(position);

            ImageLoader.getInstance().displayImage(object.image, holder.imageview, options, animateFirstListener);

            holder.sourceText.setText(object.source);
            holder.titleText.setText(object.title);

            // A new listener is set on each bind, so a recycled holder always acts on the item now
            // bound at its position, captured as object.
            holder.imageview.setOnClickListener(v -> {

                // If the connectivity check fails, the tap does nothing more here.
                if (Utility.isNetworkConnectionAvailable(context, snackbar)) {

                    try {

                        // When MainActivity.news is null, no source is opened and the same error
                        // message as for an exception is shown.
                        if (MainActivity.news != null) {

                            Utility.sendEventAnalytics("opening_official_website", "\u067e\u062e\u0634 \u0632\u0646\u062f\u0647", null);

                            // Each sourceType reads its own isWebView flag, with 3 and 5 sharing
                            // one; any other value only records the analytics event.
                            switch (object.sourceType) {

                                case 1: {

                                    if (LiveActivity.liveStreamSources.aparat.isWebView) {

                                        // The web-view path hands the whole item to the bottom
                                        // sheet through the adapter's FragmentManager, instead of
                                        // just its URL.
                                        TransferClass.openLiveWebViewBottomSheet(fragmentManager, object);

                                    } else {

                                        intentBrowser(object.url);
                                    }

                                }
                                break;

                                case 2: {

                                    if (LiveActivity.liveStreamSources.anten.isWebView) {

                                        TransferClass.openLiveWebViewBottomSheet(fragmentManager, object);

                                    } else {

                                        intentBrowser(object.url);
                                    }
                                }
                                break;

                                case 3:
                                case 5: {

                                    if (LiveActivity.liveStreamSources.telewebion.isWebView) {

                                        TransferClass.openLiveWebViewBottomSheet(fragmentManager, object);

                                    } else {

                                        intentBrowser(object.url);
                                    }

                                }
                                break;

                                case 4: {

                                    if (LiveActivity.liveStreamSources.iosport.isWebView) {

                                        TransferClass.openLiveWebViewBottomSheet(fragmentManager, object);

                                    } else {

                                        intentBrowser(object.url);
                                    }

                                }
                                break;

                            }


                        } else {

                            Utility.customizeSnackBar(snackbar, context, context.getResources().getString(R.string.error_tv_play)).show();

                        }
                    } catch (Exception e) {

                        // Any exception thrown while opening is reported the same way, including
                        // the ActivityNotFoundException that startActivity throws when no app can
                        // handle the URL.
                        Utility.customizeSnackBar(snackbar, context, context.getResources().getString(R.string.error_tv_play)).show();
                    }
                }
            });

        }
    }

    /**
     * Opens the URL with ACTION_VIEW; FLAG_ACTIVITY_NEW_TASK lets the start succeed even when
     * context is not an Activity.
     */
    private void intentBrowser(String url) {

        Intent browsable = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        browsable.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(browsable);
    }

    /**
     * Finds each row view once when the row is inflated, so binding does not repeat the lookups.
     */
    public static class SimpleViewHolder extends RecyclerView.ViewHolder {

        public final ImageView imageview;
        public final CustomTextViewBold titleText;
        public final CustomTextView sourceText;
        public final LinearLayout teamsLayout;
        public final ImageView awayImage;
        public final ImageView homeImage;

        public SimpleViewHolder(View itemView) {

            super(itemView);

            imageview = itemView.findViewById(R.id.imageview);
            titleText = itemView.findViewById(R.id.title);
            sourceText = itemView.findViewById(R.id.source);
            teamsLayout = itemView.findViewById(R.id.teams_layout);
            awayImage = itemView.findViewById(R.id.away_team_image);
            homeImage = itemView.findViewById(R.id.home_team_image);
        }
    }

    /**
     * Fades a bitmap in over 500 ms only on the first successful load of each URI, so a URI shown
     * again after scrolling appears without animation.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Each distinct loaded URI is added once and never removed here, so the list grows with
         * the number of distinct images shown.
         */
        final List<String> displayedImages = Collections.synchronizedList(new LinkedList<>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

            // A null bitmap is not recorded, so a later successful load of that URI still fades
            // in.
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

    @Override
    public long getItemId(int position) {
        // The item id is just the position, so it changes when items shift.
        return position;
    }

}
