/*
 * Presents SourceObject entries as cards with a name, logo and up to three link buttons for
 * website, contact and policy, or, when built in loading mode, twenty shimmering placeholder
 * cards. Because isLoading is fixed at construction, getItemViewType returns the same code for
 * every position, so recycled rows always have the holder fields that mode needs. Each data bind
 * resets visibility, hides the buttons whose link is null, loads the logo from the server's
 * Resourses image path, and installs click handlers that check connectivity, log an analytics
 * event and open the chosen link in a web view bottom sheet.
 */
package com.garlalix.patoopapp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;

import com.garlalix.patoopapp.R;
import com.garlalix.patoopapp.model.SourceObject;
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class BottomSheetSourcesAdapter extends ArrayAdapter<Array> {
    private final Context context;
    /**
     * Read only in data mode; getCount and getView never touch it while loading, so it may be null
     * then.
     */
    private final ArrayList<SourceObject> resourceArray;
    private final FragmentManager fragmentManager;
    private final boolean isLoading;
    /**
     * Only this code and DATA_TYPE_LOADING_CONTENT are ever returned, one for each mode.
     */
    private final int DATA_TYPE_SMALL = 1;
    private final int DATA_TYPE_LOADING_CONTENT = 3;
    private final DisplayImageOptions options;
    private final ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    private final LayoutInflater inflater;
    private final Snackbar snackbar;

    public BottomSheetSourcesAdapter(Context context, Boolean isLoading, ArrayList<SourceObject> resourceArray, FragmentManager fragmentManager, Snackbar snackbar) {
        super(context, R.layout.row_sources);
        this.context = context;
        this.isLoading = isLoading;
        this.resourceArray = resourceArray;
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
        // view types are indices up to DATA_TYPE_LOADING_CONTENT
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        // Depends only on the mode, never on the position.
        if (isLoading) {
            return DATA_TYPE_LOADING_CONTENT;
        } else {
            return DATA_TYPE_SMALL;
        }
    }

    @Override
    public int getCount() {
        if (isLoading) {
            // Loading mode shows 20 placeholder cards regardless of the list.
            return 20;
        } else{
            return resourceArray.size();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int dataType = getItemViewType(position);
        RecordHolder holder;
        View rowView = convertView;

        if (rowView == null) {
            holder = new RecordHolder();

            // Placeholder rows fill only cardView and loading; data rows fill every other field,
            // and the fixed mode keeps the two from meeting on recycling.
            if (isLoading) {
                rowView = inflater.inflate(R.layout.row_general_loading, parent, false);
                holder.cardView = rowView.findViewById(R.id.cardView);

                holder.loading = rowView.findViewById(R.id.loading_view);
                holder.loading.setAnimationReversed(true);
                holder.loading.setShimmerColor(context.getResources().getColor(R.color.loading_color));
                // Shimmer direction, color and a 3000 ms cycle are set once at inflation and kept
                // by recycled rows.
                holder.loading.setShimmerAnimationDuration(3000);
            } else {
                rowView = inflater.inflate(R.layout.row_sources, parent, false);

                holder.title = rowView.findViewById(R.id.title);
                holder.image = rowView.findViewById(R.id.image);
                holder.contactBtn = rowView.findViewById(R.id.contact);
                holder.websiteBtn = rowView.findViewById(R.id.website);
                holder.policyBtn = rowView.findViewById(R.id.policy);
                holder.cardView = rowView.findViewById(R.id.cardView);

                holder.line = rowView.findViewById(R.id.line);
            }
            rowView.setTag(holder);
        } else {
            holder = (RecordHolder) rowView.getTag();
        }

        if (isLoading) {
            holder.loading.startShimmerAnimation();

            // Always true in loading mode, since getItemViewType returns DATA_TYPE_LOADING_CONTENT
            // for every position then.
            if (dataType == DATA_TYPE_LOADING_CONTENT) {
                holder.cardView.setBackgroundResource(R.color.white);
            }
        } else {
            final SourceObject object = resourceArray.get(position);

            // Background and separator are reset on every bind so a recycled last row shows its
            // line again at another position.
            holder.cardView.setBackgroundResource(R.color.white);
            holder.line.setVisibility(View.VISIBLE);

            // Only the final card drops its separator; with 5 sources, position 4 hides it and
            // positions 0 to 3 keep it.
            if (position == (resourceArray.size()-1)){
                holder.line.setVisibility(View.GONE);
            }

            holder.title.setText(object.name);

            // No image request is made when imageName is null; a recycled row's image and pending
            // request are cleared instead. Any exception from building or requesting the URL is
            // caught and ignored.
            if (object.imageName != null) {
                try {
                    String imageName = context.getString(R.string.server_url) + "/images/Resourses/" + object.imageName;
                    ImageLoader.getInstance().displayImage(imageName, holder.image, options, animateFirstListener);
                } catch (Exception e) {
                }
            } else {
                ImageLoader.getInstance().cancelDisplayTask(holder.image);
                holder.image.setImageDrawable(null);
            }

            // recycled rows may have buttons hidden by an earlier item
            holder.websiteBtn.setVisibility(View.VISIBLE);
            holder.contactBtn.setVisibility(View.VISIBLE);
            holder.policyBtn.setVisibility(View.VISIBLE);

            // Only null hides a button; an empty string still leaves it visible.
            if (object.url == null){
                holder.websiteBtn.setVisibility(View.GONE);
            }

            if (object.contact == null){
                holder.contactBtn.setVisibility(View.GONE);
            }

            if (object.policy == null){
                holder.policyBtn.setVisibility(View.GONE);
            }

            // The three handlers differ only in which link they pass; all log the same event name
            // with the source name, and none act without a connection. Each is replaced on every
            // bind so recycled rows use the current item.
            holder.websiteBtn.setOnClickListener(v -> {
                if (Utility.isNetworkConnectionAvailable(context, snackbar)) {
                    Utility.sendEventAnalytics("opening_source_website", object.name, null);
                    TransferClass.openSourcesWebviewBottomSheet(object, fragmentManager, object.url);
                }
            });

            holder.contactBtn.setOnClickListener(v -> {
                if (Utility.isNetworkConnectionAvailable(context, snackbar)) {
                    Utility.sendEventAnalytics("opening_source_website", object.name, null);
                    TransferClass.openSourcesWebviewBottomSheet(object, fragmentManager, object.contact);
                }
            });

            holder.policyBtn.setOnClickListener(v -> {
                if (Utility.isNetworkConnectionAvailable(context, snackbar)) {
                    Utility.sendEventAnalytics("opening_source_website", object.name, null);
                    TransferClass.openSourcesWebviewBottomSheet(object, fragmentManager, object.policy);

                }
            });
        }

        return rowView;
    }

    /**
     * Shared by both modes; each layout fills only the fields it contains.
     */
    static class RecordHolder {
        RelativeLayout cardView;
        CustomTextView title;
        ImageView image, line;
        ImageButton websiteBtn, contactBtn, policyBtn;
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
