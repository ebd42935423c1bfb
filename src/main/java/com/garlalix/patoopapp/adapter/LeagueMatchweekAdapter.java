/*
 * Fills a ListView with a league's matchweek rows in one of two modes fixed at construction. In
 * loading mode it shows 20 shimmer placeholders, a title row followed by match cards. In data mode
 * it reads the static BottomSheetDialogFragmentLeague.gamesList, where cellType 0 marks header
 * rows and any other value marks a match. getItemViewType picks one of five layouts per position,
 * and getView inflates that layout once, stores its views in a RecordHolder tag and rebinds them
 * on reuse. Row heights are computed once from the shorter screen side, and team and league images
 * load through ImageLoader with a fade-in on first display.
 */
package com.garlalix.patoopapp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlalix.patoopapp.R;
import com.garlalix.patoopapp.fragment.BottomSheetDialogFragmentLeague;
import com.garlalix.patoopapp.model.GameRespons;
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
 * No items are passed to ArrayAdapter; rows come only from getCount and gamesList, so that list
 * must be filled before the adapter is refreshed.
 */
public class LeagueMatchweekAdapter extends ArrayAdapter<Array> {

    /**
     * getItemViewType returns these values. They must stay within 0..4 to match
     * getViewTypeCount.
     */
    private static final int DATA_TYPE_TITLE = 0;
    private static final int DATA_TYPE_MATCH = 1;
    private static final int DATA_TYPE_TITLE_DATE = 2;
    private static final int DATA_TYPE_LOADING_TITLE = 3;
    private static final int DATA_TYPE_LOADING_CONTENT = 4;
    private final Context context;
    /**
     * The mode cannot change after construction, so switching from placeholders to data takes a
     * new adapter.
     */
    private final boolean isLoading;
    private final LayoutInflater inflater;
    private final int titleHeight;
    private final int footballHeight;
    private final DisplayImageOptions options;

    private final ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();


    /**
     * isLoading is unboxed on assignment, so passing null throws NullPointerException.
     */
    public LeagueMatchweekAdapter(Context context, Boolean isLoading) {

        super(context, R.layout.row_title_single);

        this.context = context;
        this.isLoading = isLoading;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_placeholder_darker)
                .showImageOnFail(R.drawable.img_placeholder_darker)
                .showImageForEmptyUri(R.drawable.img_placeholder_darker)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();

        float density = context.getResources().getDisplayMetrics().density;
        // The margin is 24 dp converted to pixels, and it is both subtracted from the screen side
        // and added back to each row height.
        float margin = 24 * density;
        // shorter screen side minus the margin
        float size = generateMetrics(context).widthPixels > generateMetrics(context).heightPixels ? generateMetrics(context).heightPixels - margin : generateMetrics(context).widthPixels - margin;

        // On a 1080 by 1920 px screen at density 2.0, margin is 48, size is 1032, titleHeight is
        // (int) 141.8 = 141 and footballHeight is (int) 254.4 = 254.
        this.titleHeight = (int) ((size / 11) + margin);
        this.footballHeight = (int) ((size / 5) + margin);
    }

    @Override
    public int getItemViewType(int position) {

        // Loading mode never reads gamesList; position 0 is the title placeholder and all later
        // positions are content placeholders.
        if (isLoading) {

            return position == 0 ? DATA_TYPE_LOADING_TITLE : DATA_TYPE_LOADING_CONTENT;

        } else {

            // In data mode every position must be below gamesList.size(), which getCount ensures
            // only while the list is unchanged between count and bind.
            GameRespons data = BottomSheetDialogFragmentLeague.gamesList.get(position);

            if (data.cellType == 0) {

                // A header row with a week uses the richer title layout with league image and
                // date; without a week it uses the single-line title.
                return data.week != null ? DATA_TYPE_TITLE_DATE : DATA_TYPE_TITLE;

            } else {

                return DATA_TYPE_MATCH;
            }
        }
    }

    @Override
    public int getViewTypeCount() {
        // Five types keep a separate recycle pool per layout, so a convertView always comes from
        // the same type and its tagged holder has the fields that type needs.
        return 5;
    }

    @Override
    public int getCount() {

        // Loading mode always shows exactly 20 placeholder rows.
        return isLoading ? 20 : BottomSheetDialogFragmentLeague.gamesList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View rowView;

        RecordHolder holder;

        int dataType = getItemViewType(position);

        if (convertView == null) {

            holder = new RecordHolder();

            if (isLoading) {

                if (dataType == DATA_TYPE_LOADING_TITLE) {

                    rowView = inflater.inflate(R.layout.row_title_live_loading, parent, false);

                    rowView.getLayoutParams().height = titleHeight;


                } else {

                    rowView = inflater.inflate(R.layout.row_live_football_loading, parent, false);
                    holder.cardView = rowView.findViewById(R.id.cardView);

                    rowView.getLayoutParams().height = footballHeight;

                }

                // Both loading layouts contain loading_view, so the shimmer is configured once per
                // inflated view here, not on each bind.
                holder.loading = rowView.findViewById(R.id.loading_view);
                holder.loading.setAnimationReversed(true);
                holder.loading.setShimmerColor(context.getResources().getColor(R.color.loading_color));
                holder.loading.setShimmerAnimationDuration(3000);

                rowView.setTag(holder);

            } else {

                if (dataType == DATA_TYPE_TITLE) {

                    rowView = inflater.inflate(R.layout.row_title_single, parent, false);

                    rowView.getLayoutParams().height = titleHeight;

                    holder.leagueDate = rowView.findViewById(R.id.title);

                } else if (dataType == DATA_TYPE_TITLE_DATE) {

                    rowView = inflater.inflate(R.layout.row_title_live, parent, false);

                    rowView.getLayoutParams().height = titleHeight;

                    holder.leagueTitle = rowView.findViewById(R.id.league_title);
                    holder.leagueDate = rowView.findViewById(R.id.date);
                    holder.leagueImage = rowView.findViewById(R.id.league_image);

                } else {

                    rowView = inflater.inflate(R.layout.row_live_football, parent, false);

                    rowView.getLayoutParams().height = footballHeight;

                    holder.matchStatus = rowView.findViewById(R.id.status);
                    holder.matchAwayTeam = rowView.findViewById(R.id.awaytitle);
                    holder.matchHomeTeam = rowView.findViewById(R.id.hometitle);
                    holder.matchResult = rowView.findViewById(R.id.result);
                    holder.matchAwayImage = rowView.findViewById(R.id.awayLogo);
                    holder.matchHomeImage = rowView.findViewById(R.id.homeLogo);
                    holder.matchResultP = rowView.findViewById(R.id.resultP);
                    holder.cardView = rowView.findViewById(R.id.cardView);
                    holder.line = rowView.findViewById(R.id.line);

                }

                rowView.setTag(holder);

            }

        } else {

            rowView = convertView;

            // A reused row keeps the holder built when it was inflated, which matches dataType
            // because of the per-type recycling.
            holder = (RecordHolder) convertView.getTag();
        }

        if (isLoading) {

            // The shimmer is started on every bind, including binds of recycled placeholder rows.
            holder.loading.startShimmerAnimation();

            if (dataType == DATA_TYPE_LOADING_CONTENT) {

                holder.cardView.setBackgroundResource(R.color.white);
            }

        } else {

            GameRespons data = BottomSheetDialogFragmentLeague.gamesList.get(position);

            if (dataType == DATA_TYPE_TITLE) {

                if (data.date != null)
                    try {
                        holder.leagueDate.setText(data.date);
                    } catch (Exception e) {
                    }

            } else if (dataType == DATA_TYPE_TITLE_DATE) {

                if (data.date != null)
                    try {
                        holder.leagueDate.setText(data.date);
                    } catch (Exception e) {
                    }

                if (data.week != null)
                    try {

                        holder.leagueTitle.setText(data.week);

                    } catch (Exception e) {
                    }

                if (data.leagueImage != null)
                    try {

                        // The league image name is appended to a fixed base path to form the full
                        // image URL.
                        String imageUrl = "http://app-host.example/app/images/Leagues/" + data.leagueImage;

                        ImageLoader.getInstance().displayImage(imageUrl, holder.leagueImage, options, animateFirstListener);

                    } catch (Exception e) {
                    }


            } else {

                // The separator is first reset to visible because a recycled card may arrive with
                // it hidden.
                holder.cardView.setBackgroundResource(R.color.white);

                holder.line.setVisibility(View.VISIBLE);

                // The separator is hidden for the last row and before any header. For rows
                // [header, match, match, header, match], it shows at 1, is hidden at 2 because
                // position 3 is a header, and is hidden at 4 as the last row.
                if (position == 0) {

                    if (BottomSheetDialogFragmentLeague.gamesList.size() == 1) {

                        holder.line.setVisibility(View.GONE);

                    } else if (BottomSheetDialogFragmentLeague.gamesList.get(position + 1).cellType == 0) {

                        holder.line.setVisibility(View.GONE);
                    }

                } else if (position == BottomSheetDialogFragmentLeague.gamesList.size() - 1) {

                    holder.line.setVisibility(View.GONE);

                } else if (BottomSheetDialogFragmentLeague.gamesList.get(position + 1).cellType == 0) {

                    holder.line.setVisibility(View.GONE);
                }

                if (data.time != null) {
                    try {
                        holder.matchStatus.setText(data.time);
                    } catch (Exception e) {
                    }

                    // A numeric time is treated as a running minute: "67" becomes "67'" in the
                    // primary color. A value such as "FT" throws NumberFormatException and is
                    // shown as is in a dark grey.
                    try {
                        String minute = Integer.parseInt(data.time) + "'";
                        holder.matchStatus.setText(minute);
                        holder.matchStatus.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                    } catch (NumberFormatException e) {
                        holder.matchStatus.setText(data.time);
                        holder.matchStatus.setTextColor(0xFF32323C);
                    }
                } else {
                    // Clearing the status keeps a recycled card from showing the previous match's
                    // time.
                    holder.matchStatus.setText("");
                }

                if (data.awayTeam != null) {

                    try {
                        holder.matchAwayTeam.setText(data.awayTeam);
                    } catch (Exception e) {
                    }

                    try {
                        // An empty or null URL shows the generic club icon.
                        if (data.awayImageUrl == null || data.awayImageUrl.equalsIgnoreCase("")) {

                            holder.matchAwayImage.setImageResource(R.drawable.ic_club);

                        } else {

                            ImageLoader.getInstance().displayImage(data.awayImageUrl, holder.matchAwayImage, options, animateFirstListener);
                        }
                    } catch (Exception e) {
                    }
                }

                if (data.homeTeam != null) {

                    try {
                        holder.matchHomeTeam.setText(data.homeTeam);
                    } catch (Exception e) {
                    }

                    try {
                        if (data.homeImageUrl == null || data.homeImageUrl.equalsIgnoreCase("")) {

                            holder.matchHomeImage.setImageResource(R.drawable.ic_club);

                        } else {

                            ImageLoader.getInstance().displayImage(data.homeImageUrl, holder.matchHomeImage, options, animateFirstListener);
                        }
                    } catch (Exception e) {
                    }
                }

                if (data.result != null)

                    try {

                        // A result containing P is split into main and secondary parts, so
                        // "1-1P4-3" gives "1-1" and "4-3". If nothing follows the P, split drops
                        // the empty part and result[1] throws. The catch then hides the secondary
                        // view, with the main result already set.
                        if (data.result.contains("P")) {

                            String[] result = data.result.split("P");

                            holder.matchResult.setText(result[0]);
                            holder.matchResultP.setText(result[1]);
                            holder.matchResultP.setVisibility(View.VISIBLE);

                        } else {

                            holder.matchResult.setText(data.result);
                            holder.matchResultP.setVisibility(View.GONE);
                        }

                    } catch (Exception e) {
                        // If splitting the result fails, the secondary view is hidden so stale
                        // text from a recycled row stays out of sight.
                        holder.matchResultP.setVisibility(View.GONE);
                    }
                else {
                    // A missing result clears both result views for the same reuse reason.
                    holder.matchResult.setText("");
                    holder.matchResultP.setVisibility(View.GONE);
                }
            }
        }

        return rowView;
    }

    /**
     * Only the fields needed by the layout inflated for this row are set; the rest stay null, so
     * the view type must decide which fields are used.
     */
    private static class RecordHolder {

        ShimmerLayout loading;
        TextView leagueDate;
        ImageView leagueImage;
        TextView leagueTitle;
        TextView matchStatus;
        TextView matchAwayTeam;
        TextView matchHomeTeam;
        TextView matchResult;
        TextView matchResultP;
        ImageView matchAwayImage;
        ImageView matchHomeImage;
        RelativeLayout cardView;
        ImageView line;

    }

    /**
     * Fades in each image URI over 500 ms the first time it loads successfully in this adapter;
     * repeat loads and failed loads get no animation.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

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

    /**
     * Reads the default display's metrics into a new DisplayMetrics on each call; the constructor
     * uses these to find the shorter screen side.
     */
    private DisplayMetrics generateMetrics(Context context) {

        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        return dm;
    }

}
