/*
 * Shows a list of player transfers or, while isLoading is true, twenty shimmer placeholder rows.
 * The mode is fixed when the adapter is built and decides getCount, getItemViewType and which
 * layout getView inflates, and rows are reused through a RecordHolder tag. For content rows,
 * getView binds the player texts and a fee label, then looks up each club name in the static flags
 * map of BottomSheetDialogFragmentTransfer. It loads the found URL through ImageLoader or falls
 * back to a default club icon. Leaving loading mode needs a new adapter, because isLoading is
 * final.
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

import com.garlalix.patoopapp.R;
import com.garlalix.patoopapp.fragment.BottomSheetDialogFragmentTransfer;
import com.garlalix.patoopapp.model.TransferObject;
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
 * Row count and data come from isLoading and transferList, not from the ArrayAdapter's own item
 * store, which stays empty.
 */
public class TransferListAdapter extends ArrayAdapter<Array>
{
    private final ArrayList<TransferObject> transferList;
    private final Context context;
    private final LayoutInflater inflater;
    /**
     * The Boolean argument is unboxed when it is stored here, so passing null throws a
     * NullPointerException.
     */
    private final boolean isLoading;
    private final DisplayImageOptions options;
    /**
     * This is the view type for loading rows; content rows report 1.
     */
    private final int DATA_TYPE_LOADING_CONTENT = 3;
    private final ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    public TransferListAdapter(Context context, Boolean isLoading, ArrayList<TransferObject> transferList)
    {
        super(context, R.layout.row_sources);

        this.context = context;
        this.isLoading = isLoading;
        this.transferList = transferList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
    public int getCount()
    {
        // In loading mode the count is a fixed 20 and transferList is not read, either here or in
        // getView.
        if (isLoading)
            return 20;
        else
            return transferList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        final View rowView;
        final int viewType = getItemViewType(position);
        RecordHolder holder;

        if (convertView == null)
        {
            holder = new RecordHolder();

            // The layout is chosen by isLoading rather than viewType; both are fixed for each
            // adapter, so a recycled view always has the expected layout.
            if (isLoading)
            {
                rowView = inflater.inflate(R.layout.row_transfer_loading, parent, false);
                holder.cardView = rowView.findViewById(R.id.cardView);
                holder.loading = rowView.findViewById(R.id.loading_view);
                // The shimmer is set up once, when the row is inflated: reversed direction, a
                // color from resources and a 3000 ms cycle.
                holder.loading.setAnimationReversed(true);
                holder.loading.setShimmerColor(context.getResources().getColor(R.color.loading_color));
                holder.loading.setShimmerAnimationDuration(3000);
            }
            else
            {
                rowView = inflater.inflate(R.layout.row_transfer, parent, false);

                holder.playerPreClubImageView = rowView.findViewById(R.id.playerPreClubImageView);
                holder.playerNewClubImageView = rowView.findViewById(R.id.playerNewClubImageView);
                holder.playerPreClub = rowView.findViewById(R.id.playerPreClub);
                holder.playerNewClub = rowView.findViewById(R.id.playerNewClub);
                holder.playerName = rowView.findViewById(R.id.playerName);
                holder.playerNationality = rowView.findViewById(R.id.playerNationality);
                holder.playerFee = rowView.findViewById(R.id.playerFee);
                holder.symbol = rowView.findViewById(R.id.symbol);
                holder.value = rowView.findViewById(R.id.value);
                holder.cardView = rowView.findViewById(R.id.cardView);
                holder.line = rowView.findViewById(R.id.line);
            }

            rowView.setTag(holder);
        }
        else
        {
            rowView = convertView;
            holder = (RecordHolder) rowView.getTag();
        }

        if (isLoading)
        {
            // The animation is started on every bind, so recycled placeholder rows keep
            // shimmering.
            holder.loading.startShimmerAnimation();
            if (viewType == DATA_TYPE_LOADING_CONTENT)
                holder.cardView.setBackgroundResource(R.color.white);
        }
        else
        {
            // Background and divider are reset on every bind, because a recycled row may carry
            // state from another position.
            holder.cardView.setBackgroundResource(R.color.white);
            holder.line.setVisibility(View.VISIBLE);
            TransferObject transferObject = transferList.get(position);

            // The divider is hidden only on the last row; a one-item list is also caught by the
            // second test, since position 0 equals size - 1.
            if (transferList.size() == 1)
                holder.line.setVisibility(View.GONE);
            else if (position == transferList.size() - 1)
                holder.line.setVisibility(View.GONE);

            holder.playerName.setText(transferObject.playerName);
            holder.playerNewClub.setText(transferObject.playerNewClub);
            holder.playerPreClub.setText(transferObject.playerPreClub);
            String nationality = "اهل: " + transferObject.playerNationality;
            holder.playerNationality.setText(nationality);

            // The fees 0, -1 and -2 each show a fixed label and hide symbol and value. Any other
            // amount is shown as its number; for example, 1500 shows "1500" with symbol and value
            // visible.
            if (transferObject.playerFee == 0) {
                holder.playerFee.setText("بازیکن آزاد");
                holder.symbol.setVisibility(View.GONE);
                holder.value.setVisibility(View.GONE);
            }
            else if (transferObject.playerFee == -1)
            {
                holder.playerFee.setText("انتقال قرضی");
                holder.symbol.setVisibility(View.GONE);
                holder.value.setVisibility(View.GONE);
            }
            else if (transferObject.playerFee == -2)
            {
                holder.playerFee.setText("نامشخص");
                holder.symbol.setVisibility(View.GONE);
                holder.value.setVisibility(View.GONE);
            }
            else {

                holder.playerFee.setText(transferObject.playerFee + "");
                holder.symbol.setVisibility(View.VISIBLE);
                holder.value.setVisibility(View.VISIBLE);
            }

            try
            {
                // The club's image URL is looked up in the shared static map, keyed by the new
                // club's name text. A missing key or an empty URL shows ic_club, and any other URL
                // is loaded.
                if (BottomSheetDialogFragmentTransfer.flagsObject != null)
                {
                    if (BottomSheetDialogFragmentTransfer.flagsObject.flags != null) {
                        String imageUrl = BottomSheetDialogFragmentTransfer.flagsObject.flags.get(transferObject.playerNewClub);
                        if (imageUrl != null) {
                            if (imageUrl.equalsIgnoreCase("")) {
                                holder.playerNewClubImageView.setImageResource(R.drawable.ic_club);
                            } else {
                                ImageLoader.getInstance().displayImage(imageUrl, holder.playerNewClubImageView, options, animateFirstListener);
                            }
                        } else {
                            holder.playerNewClubImageView.setImageResource(R.drawable.ic_club);
                        }
                    }
                }
            }
            catch (Exception e)
            {

            }

            try
            {
                // This block repeats the lookup above for the previous club, in a separate try
                // block so that a failure in one club's image does not skip the other.
                if (BottomSheetDialogFragmentTransfer.flagsObject != null)
                {
                    if (BottomSheetDialogFragmentTransfer.flagsObject.flags != null) {
                        String imageUrl = BottomSheetDialogFragmentTransfer.flagsObject.flags.get(transferObject.playerPreClub);

                        if (imageUrl != null) {
                            if (imageUrl.equalsIgnoreCase("")) {
                                holder.playerPreClubImageView.setImageResource(R.drawable.ic_club);
                            } else {
                                ImageLoader.getInstance().displayImage(imageUrl, holder.playerPreClubImageView, options, animateFirstListener);
                            }
                        } else {
                            holder.playerPreClubImageView.setImageResource(R.drawable.ic_club);
                        }
                    }
                }
            }
            catch (Exception e)
            {

            }
        }

        return rowView;
    }

    @Override
    public int getViewTypeCount() {
        // view types are indices up to DATA_TYPE_LOADING_CONTENT
        return 4;
    }

    @Override
    public int getItemViewType(int position)
    {
        // Every row shares one type per mode, so placeholder and content views never share a
        // recycle pool.
        if (isLoading)
            return DATA_TYPE_LOADING_CONTENT;
        else
            return 1;
    }

    /**
     * Loading rows fill only cardView and loading; content rows fill every field except loading.
     */
    static class RecordHolder {
        RelativeLayout cardView;
        ImageView playerNewClubImageView;
        TextView playerNewClub;
        ImageView line;
        ImageView playerPreClubImageView;
        TextView playerPreClub;
        TextView playerName;
        TextView playerNationality;
        TextView playerFee;
        TextView symbol;
        TextView value;
        ShimmerLayout loading;
    }

    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener
    {

        /**
         * This listener belongs to one adapter, so a new adapter starts with an empty list and
         * fades each URL in again on its first load.
         */
        final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
        {
            if (loadedImage != null)
            {
                ImageView imageView = (ImageView) view;

                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay)
                {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
}
