/*
 * Fills a list with TV schedule rows in one of two modes fixed at construction: while loading it
 * shows twenty shimmer placeholders, otherwise one row per TVRespons, whose type string makes it a
 * date header, a live game row with two watch buttons, or a tappable single-source row.
 * getItemViewType picks the row kind. getView inflates the matching layout once, caches its child
 * views in a RecordHolder kept as the row tag, and binds data and click handlers on every call.
 * The buttons and rows call TransferClass to open a web view bottom sheet. The game buttons first
 * require network availability and MainActivity.countryCode equal to IR.
 */
package com.garlalix.patoopapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.garlalix.patoopapp.R;
import com.garlalix.patoopapp.activity.MainActivity;
import com.garlalix.patoopapp.model.TVRespons;
import com.garlalix.patoopapp.utils.CustomTextView;
import com.garlalix.patoopapp.utils.TransferClass;
import com.garlalix.patoopapp.utils.Utility;
import com.google.android.material.snackbar.Snackbar;

import io.supercharge.shimmerlayout.ShimmerLayout;

import java.lang.reflect.Array;
import java.util.List;

/**
 * Row count and row data come from tvArray and isLoading through the overridden getCount and
 * getView, so nothing is added to the ArrayAdapter's own item storage.
 */
public class BottomSheetTVAdapter extends ArrayAdapter<Array> {
    private final Context context;
    /**
     * Final, so moving from placeholders to real data takes a new adapter instance.
     */
    private final boolean isLoading;
    private final List<TVRespons> tvArray;
    private final FragmentManager fragmentManager;
    private final Snackbar snackbar;
    private final LayoutInflater inflater;

    /**
     * Row kinds returned by getItemViewType. Each must stay below getViewTypeCount for the current
     * mode, so loading mode reports 5 to make 3 and 4 valid.
     */
    private static final int DATA_TYPE_TITLE = 0;
    private static final int DATA_TYPE_TV = 1;
    private final int DATA_TYPE_LOADING_TITLE = 3;
    private final int DATA_TYPE_LOADING_CONTENT = 4;
    private static final int DATA_TYPE_APARAT = 2;

    /**
     * Child views looked up once per inflated row. Which fields are filled depends on the row
     * kind, so a holder is only valid for the kind it was built for.
     */
    static class RecordHolder {
        TextView title;
        CustomTextView game;
        ImageButton otherBtn, antenBtn;
        RelativeLayout cardView;
        ShimmerLayout loading;
        ImageView line;
    }

    /**
     * isLoading is unboxed into a primitive field here, so passing a null Boolean would throw.
     */
    public BottomSheetTVAdapter(Context context, Boolean isLoading, List<TVRespons> tvArray, FragmentManager fragmentManager, Snackbar snackbar) {
        super(context, R.layout.row_sources);
        this.context = context;
        this.isLoading = isLoading;
        this.tvArray = tvArray;
        this.fragmentManager = fragmentManager;
        this.snackbar = snackbar;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getViewTypeCount() {
        // Loading mode needs five types so that 3 and 4 are valid indexes. Data mode uses only 0,
        // 1 and 2.
        if (isLoading) {
            return 5;
        } else {
            return 3;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (isLoading) {
            if (position == 0) {
                return DATA_TYPE_LOADING_TITLE;
            } else {
                return DATA_TYPE_LOADING_CONTENT;
            }
        } else {
            // Type strings are compared ignoring case. DATE gives a header, LIVEGAME gives a game
            // row, and any other value falls back to the single-source row. A null type would
            // throw here.
            if (tvArray.get(position).type.equalsIgnoreCase("DATE")) {
                return DATA_TYPE_TITLE;
            } else if (tvArray.get(position).type.equalsIgnoreCase("LIVEGAME")) {
                return DATA_TYPE_TV;
            } else {
                return DATA_TYPE_APARAT;
            }
        }
    }

    @Override
    public int getCount() {
        if (isLoading) {
            // Twenty placeholders whatever tvArray holds. tvArray is not read at all in loading
            // mode.
            return 20;
        } else {
            return tvArray.size();
        }
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View rowView;
        RecordHolder holder;
        int type = getItemViewType(position);
        // Inflate only when nothing is recycled. The list only hands back a recycled view of the
        // same view type, so the holder in its tag matches the layout and the fields read below.
        if (view == null) {
            holder = new RecordHolder();
            if (isLoading) {
                if (type == DATA_TYPE_LOADING_TITLE)
                    rowView = inflater.inflate(R.layout.row_title_single_loading, parent, false);
                else {
                    rowView = inflater.inflate(R.layout.row_tv_loading, parent, false);
                    holder.cardView = rowView.findViewById(R.id.cardView);
                }
                // Both loading layouts have the shimmer view, so this lookup is shared. The
                // shimmer is set once per inflation to run reversed, in the loading color, over
                // 3000 ms.
                holder.loading = rowView.findViewById(R.id.loading_view);
                holder.loading.setAnimationReversed(true);
                holder.loading.setShimmerColor(context.getResources().getColor(R.color.loading_color));
                holder.loading.setShimmerAnimationDuration(3000);
            } else {
                if (type == DATA_TYPE_TITLE)
                    rowView = inflater.inflate(R.layout.row_title_single, parent, false);
                else {
                    if (type == DATA_TYPE_TV) {
                        rowView = inflater.inflate(R.layout.row_tv, parent, false);
                        holder.antenBtn = rowView.findViewById(R.id.btn_anten);
                        holder.otherBtn = rowView.findViewById(R.id.btn_other);

                    } else {
                        rowView = inflater.inflate(R.layout.row_tv_aparat, parent, false);
                    }
                    holder.game = rowView.findViewById(R.id.game);
                }
                // Title is set for all data row kinds. cardView and line are only touched further
                // down, for game and single-source rows.
                holder.title = rowView.findViewById(R.id.title);
                holder.cardView = rowView.findViewById(R.id.cardView);
                holder.line = rowView.findViewById(R.id.line);
            }
            rowView.setTag(holder);
        } else {
            rowView = view;
            holder = (RecordHolder) view.getTag();
        }

        if (isLoading) {
            // The shimmer is restarted on every bind, recycled or not. Content placeholders also
            // get a white card background.
            holder.loading.startShimmerAnimation();
            if (type == DATA_TYPE_LOADING_CONTENT) {
                holder.cardView.setBackgroundResource(R.color.white);
            }
        } else {
            TVRespons tv = tvArray.get(position);
            if (type == DATA_TYPE_TV) {
                holder.game.setText(tv.game);
                // Time and title are joined by a dash, so time 20:30 and title X show as 20:30 -
                // X.
                holder.title.setText(tv.time + " - " + tv.title);
                // An empty url hides the first button with INVISIBLE rather than GONE, so it keeps
                // its space and the row layout doesn't change. The same holds for the second
                // button below.
                if (tv.url.equalsIgnoreCase("")) {
                    holder.antenBtn.setVisibility(View.INVISIBLE);
                } else {
                    holder.antenBtn.setVisibility(View.VISIBLE);
                }
                if (tv.source.equalsIgnoreCase("")) {
                    holder.otherBtn.setVisibility(View.INVISIBLE);
                } else {
                    holder.otherBtn.setVisibility(View.VISIBLE);
                    // One specific source value gets its own button drawable. Every other
                    // non-empty source uses the generic drawable.
                    if (tv.source.equalsIgnoreCase("ورزش")) {
                        holder.otherBtn.setBackgroundResource(R.drawable.btn_varzesh);
                    } else {
                        holder.otherBtn.setBackgroundResource(R.drawable.btn_3);
                    }
                }
                // Listeners are set on every bind because a recycled row still carries the handler
                // of the item it showed before. Each lambda captures this position's tv.
                holder.antenBtn.setOnClickListener(v -> {
                    if (Utility.isNetworkConnectionAvailable(context, snackbar)) {
                        // The web view opens only when the network check passes and the country
                        // code is IR. With any other code, the error_tv_play snackbar is shown
                        // instead.
                        if (MainActivity.countryCode.equalsIgnoreCase("IR")) {
                            Utility.sendEventAnalytics("opening_official_website", "سایت آنتن", null);
                            TransferClass.openTVWebviewBottomSheet(fragmentManager, "anten", tv);
                        } else {
                            Utility.customizeSnackBar(snackbar, context, context.getResources().getString(R.string.error_tv_play)).show();
                        }
                    }
                });
                holder.otherBtn.setOnClickListener(v -> {
                    if (Utility.isNetworkConnectionAvailable(context, snackbar)) {
                        if (MainActivity.countryCode.equalsIgnoreCase("IR")) {
                            // This is the same source check as the drawable choice above, so the
                            // key passed on matches the button the user saw.
                            if (tv.source.equalsIgnoreCase("ورزش")) {
                                Utility.sendEventAnalytics("opening_official_website", "سایت تلوبیون - شبکه ورزش", null);
                                TransferClass.openTVWebviewBottomSheet(fragmentManager, "varzesh", tv);
                            } else {
                                Utility.sendEventAnalytics("opening_official_website", "سایت تلوبیون - شبکه ۳", null);
                                TransferClass.openTVWebviewBottomSheet(fragmentManager, "3", tv);
                            }
                        } else {
                            Utility.customizeSnackBar(snackbar, context, context.getResources().getString(R.string.error_tv_play)).show();
                        }
                    }
                });
            } else if (type == DATA_TYPE_APARAT) {
                holder.game.setText(tv.game);
                holder.title.setText(tv.title);
                // The whole single-source row is clickable, with no network or country check, and
                // the item's title is passed as the key.
                rowView.setOnClickListener(v -> TransferClass.openTVWebviewBottomSheet(fragmentManager, tv.title, tv));
            } else {
                // Header rows show only the item's date.
                holder.title.setText(tv.date);
            }

            // The divider is visible by default. It is hidden on the last row, on a sole row, and
            // whenever the next entry is a DATE. For types [DATE, LIVEGAME, LIVEGAME, DATE, X],
            // position 1 keeps its line, position 2 hides it because the next entry is DATE, and
            // position 4 hides it because it is last.
            if (type == DATA_TYPE_TV || type == DATA_TYPE_APARAT) {
                holder.cardView.setBackgroundResource(R.color.white);
                holder.line.setVisibility(View.VISIBLE);
                // Position 0 has no previous item, so only the next one is checked, after making
                // sure it exists.
                if (position == 0) {
                    if (tvArray.size() != 1) {
                        if (tvArray.get(position + 1).type.equalsIgnoreCase("DATE"))
                            holder.line.setVisibility(View.GONE);
                    } else {
                        holder.line.setVisibility(View.GONE);
                    }
                } else if (position == tvArray.size() - 1)
                    holder.line.setVisibility(View.GONE);
                else {
                    // Middle rows have both neighbours, but only the next one decides: both
                    // branches below hide the line when it is a DATE.
                    TVRespons nextItem = tvArray.get(position + 1);
                    TVRespons previousItem = tvArray.get(position - 1);
                    if (nextItem.type.equalsIgnoreCase("DATE") && previousItem.type.equalsIgnoreCase("DATE"))
                        holder.line.setVisibility(View.GONE);
                    else if (nextItem.type.equalsIgnoreCase("DATE")) {
                        holder.line.setVisibility(View.GONE);
                    }
                }
            }
        }
        return rowView;
    }
}
