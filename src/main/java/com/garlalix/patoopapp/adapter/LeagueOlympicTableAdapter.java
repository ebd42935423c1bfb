/*
 * Shows a medal table in a list, with gold, silver and bronze counts, points, team name, position
 * and logo for each row. The row count and the row data come from the static
 * BottomSheetDialogFragmentLeague.olympicList, not from the ArrayAdapter's own items, so getCount
 * and getView must see the same list. In loading mode the adapter ignores that list and shows 20
 * shimmering placeholder rows, the first styled as a header. Rows reuse their child views through
 * a RecordHolder kept in the view tag. Logos are fetched by Universal Image Loader and fade in
 * only the first time each URI finishes loading.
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
import com.garlalix.patoopapp.fragment.BottomSheetDialogFragmentLeague;
import com.garlalix.patoopapp.model.LeagueOlympicTableRespons;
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

/**
 * No items are ever added to the ArrayAdapter, so the getCount override alone sets how many rows
 * appear.
 */
public class LeagueOlympicTableAdapter extends ArrayAdapter<Array>
{
    /**
     * View types used here are 1, 3 and 4, and all fall below the count of 5 that getViewTypeCount
     * reports.
     */
    private static final int DATA_TYPE_MATCH = 1;
    private static final int DATA_TYPE_LOADING_TITLE = 3;
    private static final int DATA_TYPE_LOADING_CONTENT = 4;
    private final Context context;
    private final LayoutInflater inflater;
    private final DisplayImageOptions options;
    private final ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    /**
     * Fixed at construction, so switching between placeholder and real rows needs a new adapter
     * instance.
     */
    private final boolean isLoading;

    /**
     * loading is unboxed into isLoading, so it must not be null.
     */
    public LeagueOlympicTableAdapter(Context context, Boolean loading)
    {
        // The layout passed to super is not used for rows, because getView inflates its own
        // layouts.
        super(context, R.layout.row_league_table_olympic);
        this.context = context;
        this.isLoading = loading;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The placeholder is shown while a logo loads, when it fails and when the URI is empty;
        // results are cached in memory and on disk, and EXIF orientation is applied.
        options = new DisplayImageOptions.Builder()
                                            .showImageOnLoading(R.drawable.img_placeholder_darker)
                                            .showImageOnFail(R.drawable.img_placeholder_darker)
                                            .showImageForEmptyUri(R.drawable.img_placeholder_darker)
                                            .cacheInMemory(true)
                                            .cacheOnDisk(true)
                                            .considerExifParams(true)
                                            .build();
    }

    @Override
    public int getItemViewType(int position)
    {
        // While loading, position 0 is the header placeholder and positions 1 to 19 are content
        // placeholders; otherwise every row is a team row.
        if (isLoading)
        {
            if (position == 0)
            {
                return DATA_TYPE_LOADING_TITLE;
            }
            else
            {
                return DATA_TYPE_LOADING_CONTENT;
            }
        }
        else
        {
            return DATA_TYPE_MATCH;
        }
    }

    @Override
    public int getViewTypeCount()
    {
        return 5;
    }

    @Override
    public int getCount()
    {
        if (isLoading)
        {
            return 20;
        }
        else
        {
            // Each call reads the current size, so rows appear or disappear with the static list
            // once the list view refreshes.
            return BottomSheetDialogFragmentLeague.olympicList.size();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View v;
        final RecordHolder holder;
        // The type is computed once and drives both the choice of layout and the binding below.
        final int type = getItemViewType(position);

        // A recycled view always has the same type as this position, so the holder taken from its
        // tag has the fields this branch expects.
        if (convertView == null)
        {
            holder = new RecordHolder();

            if (isLoading)
            {
                if (type == DATA_TYPE_LOADING_TITLE)
                {
                    v = inflater.inflate(R.layout.row_league_table_header_loading, parent, false);
                }
                else
                {
                    v = inflater.inflate(R.layout.row_league_volleyball_table_loading, parent, false);
                    holder.cardView = v.findViewById(R.id.cardView);
                }
                holder.cardView = v.findViewById(R.id.cardView);
                holder.loading = v.findViewById(R.id.loading_view);
                // The shimmer runs in reverse with the app's loading colour and a 3000 ms cycle.
                holder.loading.setAnimationReversed(true);
                holder.loading.setShimmerColor(context.getResources().getColor(R.color.loading_color));
                holder.loading.setShimmerAnimationDuration(3000);
            }
            else
            {
                v = inflater.inflate(R.layout.row_league_table_olympic, parent, false);
                holder.cardView = v.findViewById(R.id.cardView);
                holder.line = v.findViewById(R.id.line);
                holder.points = v.findViewById(R.id.point);
                holder.gold = v.findViewById(R.id.gold);
                holder.silver = v.findViewById(R.id.silver);
                holder.bronze = v.findViewById(R.id.bronze);
                holder.team = v.findViewById(R.id.team);
                holder.pos = v.findViewById(R.id.position);
                holder.logoImage = v.findViewById(R.id.logo);
            }
            v.setTag(holder);
        }
        else
        {
            v = convertView;
            holder = (RecordHolder) v.getTag();
        }

        if (isLoading)
        {
            // Started on every bind, so a recycled placeholder also animates.
            holder.loading.startShimmerAnimation();
            if (type == DATA_TYPE_LOADING_CONTENT)
            {
                holder.cardView.setBackgroundResource(R.color.white);
            }
        }
        else
        {
            final LeagueOlympicTableRespons respons = BottomSheetDialogFragmentLeague.olympicList.get(position);
            if (type == DATA_TYPE_MATCH)
            {
                holder.cardView.setBackgroundResource(R.color.white);
                holder.line.setVisibility(View.VISIBLE);

                // The divider is hidden only under the last row; with 8 entries, position 7 hides
                // it. The VISIBLE reset just above restores it on recycled rows.
                if (position == (BottomSheetDialogFragmentLeague.olympicList.size() - 1))
                {
                    holder.line.setVisibility(View.GONE);
                }

                // A null field blanks its view, so a recycled row keeps none of its last entry's text.
                if (respons.points != null)
                {
                    try {holder.points.setText(respons.points);} catch (Exception ex) {holder.points.setText("");}
                }
                else
                {
                    holder.points.setText("");
                }
                if (respons.gold != null)
                {
                    try {holder.gold.setText(respons.gold);} catch (Exception ex) {holder.gold.setText("");}
                }
                else
                {
                    holder.gold.setText("");
                }
                if (respons.silver != null)
                {
                    try {holder.silver.setText(respons.silver);} catch (Exception ex) {holder.silver.setText("");}
                }
                else
                {
                    holder.silver.setText("");
                }
                if (respons.bronze != null)
                {
                    try {holder.bronze.setText(respons.bronze);} catch (Exception ex) {holder.bronze.setText("");}
                }
                else
                {
                    holder.bronze.setText("");
                }
                if (respons.team != null)
                {
                    try {holder.team.setText(respons.team);} catch (Exception ex) {holder.team.setText("");}
                }
                else
                {
                    holder.team.setText("");
                }
                // An empty URL shows the generic club icon instead of calling the loader.
                if (respons.image.equalsIgnoreCase(""))
                {
                    holder.logoImage.setImageResource(R.drawable.ic_club);
                }
                else
                {
                    ImageLoader.getInstance().displayImage(respons.image, holder.logoImage, options, animateFirstListener);
                }
            }
            // This runs for every non-loading row; in that mode every row has type 1, so pos is
            // always set.
            if (respons.pos != null)
            {
                try {holder.pos.setText(respons.pos);} catch (Exception ex) {holder.pos.setText("");}
            }
            else
            {
                holder.pos.setText("");
            }
        }
        return v;
    }

    /**
     * Placeholder rows fill only cardView and loading; team rows fill every field except loading.
     */
    static class RecordHolder
    {
        ImageView logoImage, line;
        ShimmerLayout loading;
        RelativeLayout cardView;
        TextView team, pos, points, gold, silver, bronze;
    }

    /**
     * Fades a logo in over 500 ms only the first time its URI completes; later loads of the same
     * URI appear at once. The URI list is synchronized, is never cleared, and grows by one for
     * each distinct URI.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener
    {
        final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
        {
            // A failed load gives no bitmap and gets no animation.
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
