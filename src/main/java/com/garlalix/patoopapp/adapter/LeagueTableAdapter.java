/*
 * Shows a league standings table made of group header rows and team rows, all read from the static
 * BottomSheetDialogFragmentLeague.teamList. An entry whose cellType is 0 is a header; every other
 * entry is a team row with its points, goals, wins, draws, losses, games played, team name,
 * position and logo. Where dividers appear depends on
 * BottomSheetDialogFragmentLeague.leagueObject.tableType. For types 1 and 5 only the last row
 * loses its divider; for other types a row also loses it when the next entry is a header. In
 * loading mode the list is ignored and 20 shimmering placeholders are shown instead. Views are
 * recycled through a RecordHolder kept in the tag, and logos fade in the first time each URI
 * loads.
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

import com.garlalix.patoopapp.R;
import com.garlalix.patoopapp.fragment.BottomSheetDialogFragmentLeague;
import com.garlalix.patoopapp.model.LeagueTableRespons;
import com.garlalix.patoopapp.utils.CustomTextView;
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
 * No items are added to the ArrayAdapter itself; getCount and getView both index the shared static
 * list.
 */
public class LeagueTableAdapter extends ArrayAdapter<Array>
{
    /**
     * View types 0, 1, 3 and 4 all fall below the count of 5 reported by getViewTypeCount, which
     * list recycling requires.
     */
    private static final int DATA_TYPE_TITLE = 0;
    private static final int DATA_TYPE_MATCH = 1;
    private static final int DATA_TYPE_LOADING_TITLE = 3;
    private static final int DATA_TYPE_LOADING_CONTENT = 4;
    private final Context context;
    private final LayoutInflater inflater;
    private final DisplayImageOptions options;
    private final ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    /**
     * Set once in the constructor; a null loading argument would fail when it is unboxed.
     */
    private final boolean isLoading;

    public LeagueTableAdapter(Context context, Boolean loading)
    {
        super(context, R.layout.row_league_table_header);
        this.context = context;
        this.isLoading = loading;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        // While loading, position 0 is the header placeholder and every later position is a
        // content placeholder.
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
            // Outside loading mode the type comes from the entry's cellType, so teamList must hold
            // at least position + 1 entries.
            if (BottomSheetDialogFragmentLeague.teamList.get(position).cellType == 0)
            {
                return DATA_TYPE_TITLE;
            }
            else
            {
                return DATA_TYPE_MATCH;
            }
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
            // A fixed 20 placeholder rows.
            return 20;
        }
        else
        {
            return BottomSheetDialogFragmentLeague.teamList.size();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View v;
        final RecordHolder holder;
        final int type = getItemViewType(position);

        // A recycled view always has this position's type, so its tag holds a holder filled for
        // the same layout.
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
                    v = inflater.inflate(R.layout.row_league_table_team_loading, parent, false);
                    holder.cardView = v.findViewById(R.id.cardView);
                }
                // Both loading layouts have a loading_view, so the shimmer is set up for every
                // placeholder: reversed, in the app's loading colour, with a 3000 ms cycle.
                holder.loading = v.findViewById(R.id.loading_view);
                holder.loading.setAnimationReversed(true);
                holder.loading.setShimmerColor(context.getResources().getColor(R.color.loading_color));
                holder.loading.setShimmerAnimationDuration(3000);
            }
            else
            {
                // Headers get the group label view and team rows get the card and divider; the
                // lookups after this run for both layouts.
                if (type == DATA_TYPE_TITLE )
                {
                    v = inflater.inflate(R.layout.row_league_table_header, parent, false);
                    holder.group = v.findViewById(R.id.group);
                }
                else
                {
                    v = inflater.inflate(R.layout.row_league_table_team, parent, false);
                    holder.cardView = v.findViewById(R.id.cardView);
                    holder.line = v.findViewById(R.id.line);

                }
                // findViewById returns null for an id the inflated layout lacks, so a header
                // holder may have null team or logo fields.
                holder.points = v.findViewById(R.id.point);
                holder.dif = v.findViewById(R.id.dif);
                holder.gf = v.findViewById(R.id.gf);
                holder.ga = v.findViewById(R.id.ga);
                holder.loose = v.findViewById(R.id.loose);
                holder.equal = v.findViewById(R.id.equal);
                holder.win = v.findViewById(R.id.win);
                holder.games = v.findViewById(R.id.games);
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
            // Started on each bind, so recycled placeholders keep animating.
            holder.loading.startShimmerAnimation();
            if (type == DATA_TYPE_LOADING_CONTENT)
            {
                holder.cardView.setBackgroundResource(R.color.white);
            }
        }
        else
        {
            // The entry is read by position from the same list that getCount and getItemViewType
            // used.
            final LeagueTableRespons respons = BottomSheetDialogFragmentLeague.teamList.get(position);
            if (type == DATA_TYPE_TITLE )
            {
                // A header entry supplies the group label through pos and fills the stat columns
                // from its own fields. All the sets share one try block, so an exception skips
                // every set after it without any notice.
                try
                {
                    holder.group.setText(respons.pos);
                    holder.ga.setText(respons.ga);
                    holder.gf.setText(respons.gf);
                    holder.points.setText(respons.points);
                    holder.dif.setText(respons.difference);
                    holder.loose.setText(respons.loose);
                    holder.equal.setText(respons.equal);
                    holder.win.setText(respons.win);
                    holder.games.setText(respons.played);
                } catch (Exception ex){}
            }
            else
            {
                if (type == DATA_TYPE_MATCH)
                {
                    holder.cardView.setBackgroundResource(R.color.white);
                    // Starts visible so that a recycled row drops any GONE state from its previous
                    // use.
                    holder.line.setVisibility(View.VISIBLE);

                    // Table types 1 and 5 hide only the divider under the final row.
                    if (BottomSheetDialogFragmentLeague.leagueObject.tableType == 1 || BottomSheetDialogFragmentLeague.leagueObject.tableType == 5)
                    {
                        if (position == (BottomSheetDialogFragmentLeague.teamList.size() - 1) )
                        {
                            holder.line.setVisibility(View.GONE);
                        }
                    }
                    else
                    {
                        // Hide the divider before a group header and after the last row
                        if (position == 0)
                        {
                            // Position 0 hides its divider when it is the only entry or when a
                            // header follows; otherwise it stays visible.
                            if (BottomSheetDialogFragmentLeague.teamList.size() == 1)
                            {
                                holder.line.setVisibility(View.GONE);
                            }
                            else if (BottomSheetDialogFragmentLeague.teamList.get(position + 1).cellType == 0)
                            {
                                holder.line.setVisibility(View.GONE);
                            }
                            else
                            {
                                holder.line.setVisibility(View.VISIBLE);
                            }
                        }
                        else if (position == (BottomSheetDialogFragmentLeague.teamList.size() - 1) )
                        {
                            holder.line.setVisibility(View.GONE);
                        }
                        else if ( BottomSheetDialogFragmentLeague.teamList.get(position + 1).cellType == 0)
                        {
                            holder.line.setVisibility(View.GONE);
                        }
                    }

                    // Each field is written only when it is non-null, so a null field leaves the
                    // text the view already shows.
                    if (respons.points != null)
                    {
                        try {holder.points.setText(respons.points);} catch (Exception ex) {holder.points.setText("");}
                    }
                    if (respons.difference != null)
                    {
                        try {holder.dif.setText(respons.difference);} catch (Exception ex) {holder.dif.setText("");}
                    }
                    if (respons.gf != null)
                    {
                        try {holder.gf.setText(respons.gf);} catch (Exception ex) {holder.gf.setText("");}
                    }
                    if (respons.ga != null)
                    {
                        try {holder.ga.setText(respons.ga);} catch (Exception ex) {holder.ga.setText("");}
                    }
                    if (respons.difference != null)
                    {
                        try {holder.dif.setText(respons.difference);} catch (Exception ex) {holder.dif.setText("");}
                    }
                    if (respons.loose != null)
                    {
                        try {holder.loose.setText(respons.loose);} catch (Exception ex) {holder.loose.setText("");}
                    }
                    if (respons.equal != null)
                    {
                        try {holder.equal.setText(respons.equal);} catch (Exception ex) {holder.equal.setText("");}
                    }
                    if (respons.win != null)
                    {
                        try {holder.win.setText(respons.win);} catch (Exception ex) {holder.win.setText("");}
                    }
                    if (respons.played != null)
                    {
                        try {holder.games.setText(respons.played);} catch (Exception ex) {holder.games.setText("");}
                    }
                    if (respons.team != null)
                    {
                        try {holder.team.setText(respons.team);} catch (Exception ex) {holder.team.setText("");}
                    }
                    // An empty image URL shows the club icon without calling the loader.
                    if (respons.image.equalsIgnoreCase(""))
                    {
                        holder.logoImage.setImageResource(R.drawable.ic_club);
                    }
                    else
                    {
                        // If displayImage throws, the club icon is shown in place of the logo.
                        try
                        {
                            ImageLoader.getInstance().displayImage(respons.image, holder.logoImage, options, animateFirstListener);
                        }
                        catch (Exception ex)
                        {
                            holder.logoImage.setImageResource(R.drawable.ic_club);
                        }
                    }
                }
                // Runs for team rows only, since headers put pos into the group label above.
                if (respons.pos != null)
                {
                    try{holder.pos.setText(respons.pos);} catch (Exception ex) {holder.pos.setText("");}
                }
            }
        }
        return v;
    }

    /**
     * Placeholder rows use only loading and, for content placeholders, cardView; header rows leave
     * cardView and line unset.
     */
    static class RecordHolder
    {
        ShimmerLayout loading;
        ImageView logoImage, line;
        RelativeLayout cardView;
        CustomTextView pos, team, points, games, win, loose, equal, gf, ga, group, dif;
    }

    /**
     * Animates a 500 ms fade only the first time each URI delivers a bitmap; its synchronized list
     * of URIs only grows.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener
    {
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
