/*
 * Shows OfficialObject entries as a sectioned list in which items typed TITLE become header rows
 * and all others become clickable rows with a name, image and separator line, or, in loading mode,
 * twenty shimmer placeholders led by one title placeholder. getItemViewType maps each position to
 * one of four type codes, and getView uses that code both to choose the layout at inflation and to
 * decide what to bind, relying on the list view to hand back only recycled rows of the same type.
 * The separator is hidden where a row closes a section, before a header or at the list's end.
 * Tapping a normal row with a network connection logs an event and opens a bottom sheet for that
 * official.
 */
package com.garlalix.patoopapp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.garlalix.patoopapp.R;
import com.garlalix.patoopapp.model.OfficialObject;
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

public class BottomSheetOfficialAdapter extends ArrayAdapter<Array> {
    private final Context context;
    private final ArrayList<OfficialObject> officialArray;
    private final FragmentManager fragmentManager;
    private final boolean isLoading;
    private final DisplayImageOptions options;
    private final ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    private final LayoutInflater inflater;
    private final Snackbar snackbar;
    /**
     * The list view uses these codes as indices, so they must stay between 0 and
     * getViewTypeCount() - 1.
     */
    private final int DATA_TYPE_TITLE = 0;
    private final int DATA_TYPE_SMALL = 1;
    private final int DATA_TYPE_LOADING_TITLE = 2;
    private final int DATA_TYPE_LOADING_CONTENT = 3;


    public BottomSheetOfficialAdapter(Context context, Boolean isLoading, ArrayList<OfficialObject> officialArray, FragmentManager fragmentManager, Snackbar snackbar) {
        super(context, R.layout.row_sources);
        this.context = context;
        this.isLoading = isLoading;
        this.officialArray = officialArray;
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
    public int getViewTypeCount() {
        // One more than the largest code, 3; the same count is reported in both modes so codes
        // from either mode are valid.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        // In loading mode only position 0 is a title placeholder; positions 1 through 19 are
        // content placeholders.
        if (isLoading) {
            if (position == 0) {
                return DATA_TYPE_LOADING_TITLE;
            } else {
                return DATA_TYPE_LOADING_CONTENT;
            }
        } else {
            // The comparison ignores case, so "title" also makes a header; every item needs a
            // non-null officialType or this throws NullPointerException.
            if (officialArray.get(position).officialType.equalsIgnoreCase("TITLE")) {
                return DATA_TYPE_TITLE;
            } else {
                return DATA_TYPE_SMALL;
            }
        }
    }

    @Override
    public int getCount() {
        // Loading mode reports 20 rows without touching officialArray; data mode needs a non-null
        // list.
        if (isLoading) {
            return 20;
        } else {

            return officialArray.size();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The type is computed before the reuse check because the list view only offers a
        // convertView of the same type, so the holder's filled fields match the layout chosen
        // below.
        int dataType = getItemViewType(position);
        RecordHolder holder;
        View rowView = convertView;

        if (rowView == null) {
            holder = new RecordHolder();

            // Only the content placeholder layout exposes cardView; the title placeholder leaves
            // it null, which is why the card background below is set only for
            // DATA_TYPE_LOADING_CONTENT.
            if (isLoading) {
                if (dataType == DATA_TYPE_LOADING_TITLE) {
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
                // Header rows fill only title; image, cardView and line stay null and are never
                // touched for that type.
                if (dataType == DATA_TYPE_TITLE) {
                    rowView = inflater.inflate(R.layout.row_title_single, parent, false);

                    holder.title = rowView.findViewById(R.id.title);
                } else if (dataType == DATA_TYPE_SMALL) {
                    rowView = inflater.inflate(R.layout.row_general, parent, false);

                    holder.title = rowView.findViewById(R.id.title);
                    holder.image = rowView.findViewById(R.id.image);
                    holder.cardView = rowView.findViewById(R.id.cardView);
                    holder.line = rowView.findViewById(R.id.line);
                }
            }
            rowView.setTag(holder);
        } else {
            holder = (RecordHolder) rowView.getTag();
        }

        if (isLoading) {
            holder.loading.startShimmerAnimation();

            if (dataType == DATA_TYPE_LOADING_CONTENT) {
                // Reset on each bind so recycled placeholder cards show the same background.
                holder.cardView.setBackgroundResource(R.color.white);
            }
        } else {
            // Header rows get only the name and no click listener.
            final OfficialObject officialObject = officialArray.get(position);
            holder.title.setText(officialObject.officialName);

            if (dataType == DATA_TYPE_SMALL) {
                holder.cardView.setBackgroundResource(R.color.white);
                // Made visible on every bind so a recycled row that hid the line earlier shows it
                // again when the next item is not a header.
                holder.line.setVisibility(View.VISIBLE);

                // Example with [TITLE, A, B, TITLE, C]: A keeps its line because B follows, B
                // hides it because a TITLE follows, and C hides it as the last row. At position 0
                // a one-item list hides it; otherwise the next item decides.
                if (position == 0) {
                    if (officialArray.size() != 1) {
                        if (officialArray.get(position + 1).officialType.equalsIgnoreCase("TITLE")) {
                            holder.line.setVisibility(View.GONE);
                        }
                    } else {
                        holder.line.setVisibility(View.GONE);
                    }
                } else if (position == officialArray.size() - 1) {
                    holder.line.setVisibility(View.GONE);
                } else {
                    // Both neighbors exist here because position is neither 0 nor the last index.
                    OfficialObject nextObject = officialArray.get(position + 1);
                    OfficialObject previousObject = officialArray.get(position - 1);

                    // Either branch hides the line whenever the next item is a TITLE, whatever the
                    // previous item is.
                    if (nextObject.officialType.equalsIgnoreCase("TITLE") && previousObject.officialType.equalsIgnoreCase("TITLE")) {
                        holder.line.setVisibility(View.GONE);
                    } else if (nextObject.officialType.equalsIgnoreCase("TITLE")) {
                        holder.line.setVisibility(View.GONE);
                    }
                }

                // The image is requested only when officialImage is non-null; otherwise a recycled
                // row's image and pending request are cleared. Any exception from building or
                // requesting the URL is caught and ignored.
                if (officialObject.officialImage != null) {
                    try {
                        String imageName = context.getString(R.string.server_url) + "/images/Officials/" + officialObject.officialImage;
                        ImageLoader.getInstance().displayImage(imageName, holder.image, options, animateFirstListener);
                    } catch (Exception e) {
                    }
                } else {
                    ImageLoader.getInstance().cancelDisplayTask(holder.image);
                    holder.image.setImageDrawable(null);
                }

                // Reassigned on every bind so a recycled row opens the official it currently
                // shows; without a connection a tap does nothing and logs no event.
                rowView.setOnClickListener(v -> {
                    if (Utility.isNetworkConnectionAvailable(context, snackbar)) {
                        Utility.sendEventAnalytics("opening_official_website", officialObject.officialName, null);
                        TransferClass.openOfficialBottomSheet(officialObject, fragmentManager);
                    }
                });
            }
        }
        return rowView;
    }

    /**
     * Shared by all four row types; each type fills only the fields its layout contains.
     */
    static class RecordHolder {
        RelativeLayout cardView;
        ImageView image, line;
        TextView title;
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
