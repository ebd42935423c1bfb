/*
 * Fills a volleyball league table list from the static teamVolleyballList held by
 * BottomSheetDialogFragmentLeague, not from the ArrayAdapter's own items. Because of that,
 * getCount, getItemViewType and getView all read that shared list at the moment they run. Entries
 * with cellType 0 become header rows, and every other entry becomes a team row with text columns
 * and a logo. With isLoading set, the adapter instead shows twenty shimmering skeleton rows. Each
 * inflated row keeps a RecordHolder in its tag, so recycled views skip the findViewById lookups.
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
import com.garlalix.patoopapp.model.LeagueVolleyballTableResponse;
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
 * The base ArrayAdapter list is not consulted: getCount and getView are overridden, so the rows
 * come only from the static list or from the loading skeleton count.
 */
public class LeagueVolleyballTableAdapter extends ArrayAdapter<Array> {
    private final Context context;
    private final LayoutInflater inflater;
    /**
     * Final and set once, so an adapter built in loading mode shows skeletons for its whole life;
     * showing real data needs a new adapter instance.
     */
    private final boolean isLoading;
    /**
     * The view type ids 0, 1, 3 and 4 all fall below the count of 5 returned by getViewTypeCount,
     * as ListView requires.
     */
    private static final int DATA_TYPE_TITLE = 0;
    private static final int DATA_TYPE_MATCH = 1;
    private static final int DATA_TYPE_LOADING_TITLE = 3;
    private static final int DATA_TYPE_LOADING_CONTENT = 4;
    private final DisplayImageOptions options;
    /**
     * One listener per adapter, so the memory of already faded-in logo URIs is shared by every row
     * of this table.
     */
    private final ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    public LeagueVolleyballTableAdapter(Context context, Boolean isloading) {
        super(context, R.layout.row_league_volleyball_table_header);
        this.context = context;
        this.isLoading = isloading;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Shows the darker placeholder while loading, on failure and for an empty URI, and caches
        // logos in memory and on disk so scrolling back does not refetch them.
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
    public int getItemViewType(int position) {
        // In loading mode the type depends only on position: row 0 is a header skeleton and rows 1
        // to 19 are content skeletons.
        if (isLoading) {
            if (position == 0) {
                return DATA_TYPE_LOADING_TITLE;
            } else {
                return DATA_TYPE_LOADING_CONTENT;
            }
        } else {
            // Reads the shared static list directly, so position must be valid for that list as it
            // is now; cellType 0 marks a header, any other value a team row.
            LeagueVolleyballTableResponse item = BottomSheetDialogFragmentLeague.teamVolleyballList.get(position);
            if (item.cellType == 0) {
                return DATA_TYPE_TITLE;
            } else {
                return DATA_TYPE_MATCH;
            }
        }
    }

    @Override
    public int getViewTypeCount() {
        // Must exceed the highest type id returned (4), so ListView keeps a separate recycle pool
        // for each layout.
        return 5;
    }

    @Override
    public int getCount() {
        int size;
        if (isLoading) {
            size = 20;
        } else {
            size = BottomSheetDialogFragmentLeague.teamVolleyballList.size();
        }
        return size;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final RecordHolder holder;
        View rowView = convertView;
        final int itemViewType = getItemViewType(position);
        // A view is inflated only when ListView offers none to reuse; since reuse is per view
        // type, a recycled view always has the layout that itemViewType expects.
        if (rowView == null) {
            holder = new RecordHolder();
            if (isLoading) {
                if (itemViewType == DATA_TYPE_LOADING_TITLE) {
                    rowView = inflater.inflate(R.layout.row_league_table_header_loading, parent, false);
                } else {
                    rowView = inflater.inflate(R.layout.row_league_volleyball_table_loading, parent, false);
                    holder.cardView = rowView.findViewById(R.id.cardView);
                }
                holder.cardView = rowView.findViewById(R.id.cardView);
                // Loading layouts must contain a ShimmerLayout with id loading_view, which is set
                // up once per inflated row: reversed sweep, the app loading color and a 3000 ms
                // cycle.
                holder.loading = rowView.findViewById(R.id.loading_view);
                holder.loading.setAnimationReversed(true);
                holder.loading.setShimmerColor(context.getResources().getColor(R.color.loading_color));
                holder.loading.setShimmerAnimationDuration(3000);
            } else {
                if (itemViewType == DATA_TYPE_TITLE) {
                    rowView = inflater.inflate(R.layout.row_league_volleyball_table_header, parent, false);
                    holder.group = rowView.findViewById(R.id.group);
                } else {
                    rowView = inflater.inflate(R.layout.row_league_volleyball_table_team, parent, false);
                    holder.cardView = rowView.findViewById(R.id.cardView);
                    holder.line = rowView.findViewById(R.id.line);
                }
                // Runs for both header and team layouts; findViewById returns null for an id a
                // layout lacks, so only the fields a row type later touches need to exist in its
                // layout.
                holder.points = rowView.findViewById(R.id.point);
                holder.loose = rowView.findViewById(R.id.loose);
                holder.win = rowView.findViewById(R.id.win);
                holder.games = rowView.findViewById(R.id.games);
                holder.team = rowView.findViewById(R.id.team);
                holder.pos = rowView.findViewById(R.id.position);
                holder.g30 = rowView.findViewById(R.id.g30);
                holder.g31 = rowView.findViewById(R.id.g31);
                holder.g32 = rowView.findViewById(R.id.g32);
                holder.g23 = rowView.findViewById(R.id.g23);
                holder.g13 = rowView.findViewById(R.id.g13);
                holder.g03 = rowView.findViewById(R.id.g03);
                holder.logoImage = rowView.findViewById(R.id.logo);
            }
            // The tag carries the holder so the recycled branch can restore every view reference
            // in one call.
            rowView.setTag(holder);
        } else {
            holder = (RecordHolder) rowView.getTag();
        }
        if (isLoading) {
            // Started on each bind, whether the view was just inflated or recycled.
            holder.loading.startShimmerAnimation();
            if (itemViewType == DATA_TYPE_LOADING_CONTENT) {
                holder.cardView.setBackgroundResource(R.color.white);
            }
        } else {
            final LeagueVolleyballTableResponse item = BottomSheetDialogFragmentLeague.teamVolleyballList.get(position);
            if (itemViewType == DATA_TYPE_MATCH) {
                // Background and divider are reset on every bind because a recycled row may still
                // carry the state of the row it showed before.
                holder.cardView.setBackgroundResource(R.color.white);
                holder.line.setVisibility(View.VISIBLE);
                // For table types other than 1 and 5, the divider is hidden at the end of each
                // group, that is, before a header row or on the last row; for types 1 and 5 only
                // the last row loses it. Example: [header, team, team, header, team] keeps the
                // divider at position 1 and hides it at 2 and 4.
                if (BottomSheetDialogFragmentLeague.leagueObject.tableType != 1 && BottomSheetDialogFragmentLeague.leagueObject.tableType != 5) {
                    if (position == 0) {
                        // A one-item list has no next row, so the divider is hidden instead of
                        // reading index 1.
                        if (BottomSheetDialogFragmentLeague.teamVolleyballList.size() != 1) {
                            if (BottomSheetDialogFragmentLeague.teamVolleyballList.get(position + 1).cellType == 0) {
                                holder.line.setVisibility(View.GONE);
                            }
                        } else {
                            holder.line.setVisibility(View.GONE);
                        }
                    } else {
                        // The last-row check comes first so that get(position + 1) is never called
                        // past the end.
                        if (position == BottomSheetDialogFragmentLeague.teamVolleyballList.size() - 1) {
                            holder.line.setVisibility(View.GONE);
                        } else {
                            LeagueVolleyballTableResponse nextObject = BottomSheetDialogFragmentLeague.teamVolleyballList.get(position + 1);
                            LeagueVolleyballTableResponse previousObject = BottomSheetDialogFragmentLeague.teamVolleyballList.get(position - 1);
                            // Both branches hide the divider, so the outcome depends only on the
                            // next row being a header.
                            if (nextObject.cellType == 0 && previousObject.cellType == 0) {
                                holder.line.setVisibility(View.GONE);
                            } else if (nextObject.cellType == 0) {
                                holder.line.setVisibility(View.GONE);
                            }
                        }
                    }
                } else {
                    if (position == BottomSheetDialogFragmentLeague.teamVolleyballList.size() - 1) {
                        holder.line.setVisibility(View.GONE);
                    }
                }
                // Each field is written only when non-null, so a null value leaves whatever text
                // the recycled view held; an exception while setting the text blanks the field
                // instead.
                if (item.points != null) {
                    try {
                        holder.points.setText(item.points);
                    } catch (Exception e) {
                        holder.points.setText("");
                    }
                }
                if (item.loose != null) {
                    try {
                        holder.loose.setText(item.loose);
                    } catch (Exception e) {
                        holder.loose.setText("");
                    }
                }
                if (item.win != null) {
                    try {
                        holder.win.setText(item.win);
                    } catch (Exception e) {
                        holder.win.setText("");
                    }
                }
                if (item.game != null) {
                    try {
                        holder.games.setText(item.game);
                    } catch (Exception e) {
                        holder.games.setText("");
                    }
                }
                if (item.team != null) {
                    try {
                        holder.team.setText(item.team);
                    } catch (Exception e) {
                        holder.team.setText("");
                    }
                }
                // g30, g31, g32, g23, g13 and g03 follow the same null-guarded pattern as the
                // columns above.
                if (item.g30 != null) {
                    try {
                        holder.g30.setText(item.g30);
                    } catch (Exception e) {
                        holder.g30.setText("");
                    }
                }
                if (item.g31 != null) {
                    try {
                        holder.g31.setText(item.g31);
                    } catch (Exception e) {
                        holder.g31.setText("");
                    }
                }
                if (item.g32 != null) {
                    try {
                        holder.g32.setText(item.g32);
                    } catch (Exception e) {
                        holder.g32.setText("");
                    }
                }
                if (item.g23 != null) {
                    try {
                        holder.g23.setText(item.g23);
                    } catch (Exception e) {
                        holder.g23.setText("");
                    }
                }
                if (item.g13 != null) {
                    try {
                        holder.g13.setText(item.g13);
                    } catch (Exception e) {
                        holder.g13.setText("");
                    }
                }
                if (item.g03 != null) {
                    try {
                        holder.g03.setText(item.g03);
                    } catch (Exception e) {
                        holder.g03.setText("");
                    }
                }
                // A null or empty image string shows the bundled club icon directly; otherwise the
                // loader fetches the logo with the darker placeholder options and the fade-in
                // listener.
                if (item.image == null || item.image.equalsIgnoreCase("")) {
                    holder.logoImage.setImageResource(R.drawable.ic_club);
                } else {
                    ImageLoader.getInstance().displayImage(item.image, holder.logoImage, options, animateFirstListener);
                }
            }
            // Applies to header and team rows alike, since both layouts had pos looked up from
            // R.id.position.
            if (item.pos != null) {
                try {
                    holder.pos.setText(item.pos);
                } catch (Exception e) {
                    holder.pos.setText("");
                }
            }
        }
        return rowView;
    }

    /**
     * One holder per inflated row, kept in its tag; which fields are filled depends on the layout
     * getView chose for that row type.
     */
    static class RecordHolder {
        CustomTextView points;
        CustomTextView loose;
        CustomTextView win;
        CustomTextView games;
        CustomTextView team;
        CustomTextView pos;
        CustomTextView g30;
        CustomTextView g31;
        CustomTextView g32;
        CustomTextView g23;
        CustomTextView g13;
        CustomTextView g03;
        ImageView logoImage;
        ImageView line;
        CustomTextView group;
        RelativeLayout cardView;
        ShimmerLayout loading;
    }

    /**
     * Fades a logo in over 500 ms the first time its URI finishes loading in this adapter; later
     * loads of the same URI, such as when a recycled row is rebound, appear at once. Only non-null
     * bitmaps are recorded, so a failed load does not mark the URI as seen.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
        /**
         * Synchronized list of URIs already faded in; entries are only added, so it grows by one
         * for each distinct logo.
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
