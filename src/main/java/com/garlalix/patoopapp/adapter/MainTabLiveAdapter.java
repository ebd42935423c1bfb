/*
 * Feeds a list view with live-score rows, in one of two modes fixed at construction. In loading
 * mode it shows twenty shimmer placeholders: the first is shaped like a header and the rest like
 * match cards. Otherwise it shows one row per LiveRespons, and cellType picks a league header (0),
 * a single-score match card (1) or a set-by-set card (any other value). The constructor works out
 * the row heights once from the screen's shorter side. getView inflates rows by type, caches their
 * child views in a holder stored as the view tag, and binds the data. Its click handlers open a
 * league sheet, a live-game sheet or LiveActivity.
 */
package com.garlalix.patoopapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.garlalix.patoopapp.R;
import com.garlalix.patoopapp.activity.LiveActivity;
import com.garlalix.patoopapp.activity.MainActivity;
import com.garlalix.patoopapp.model.LeagueObject;
import com.garlalix.patoopapp.model.LeaguesObject;
import com.garlalix.patoopapp.model.LiveRespons;
import com.garlalix.patoopapp.model.TabsRespons;
import com.garlalix.patoopapp.utils.TransferClass;
import com.garlalix.patoopapp.utils.Utility;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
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
 * Item type is the reflection Array class, but no items are added through the ArrayAdapter API;
 * getCount and getView read liveArray directly.
 */
public class MainTabLiveAdapter extends ArrayAdapter<Array> {

    /**
     * View type ids returned by getItemViewType. A list view recycles a row only into a position
     * of the same id, which is what lets getView trust the holder layout of a convertView.
     */
    private static final int DATA_TYPE_TITLE = 0;
    private static final int DATA_TYPE_MATCH0and1 = 1;
    private static final int DATA_TYPE_MATCH2and3 = 2;
    private static final int DATA_TYPE_LOADING_TITLE = 3;
    private static final int DATA_TYPE_LOADING_CONTENT = 4;

    private final Activity mActivity;
    private final FragmentManager fragmentManager;
    private final DisplayImageOptions options;
    /**
     * Fixed for the adapter's lifetime, so switching between placeholder rows and real rows means
     * building a new adapter.
     */
    private final boolean isLoading;
    private final Snackbar snackbar;
    /**
     * Read by position in getItemViewType, getView and the separator logic. Outside loading mode
     * its size is the row count.
     */
    private final List<LiveRespons> liveArray;
    private final Context context;
    private final LayoutInflater inflater;
    /**
     * Pixel heights applied to every inflated header row and football card; computed once in the
     * constructor.
     */
    private final int titleHeight;
    private final int footballHeight;
    /**
     * One listener per adapter, so the fade-in-once memory it keeps starts empty for each new
     * adapter.
     */
    private final ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    public MainTabLiveAdapter(Context context, Boolean isLoading, final List<LiveRespons> liveArray, FragmentManager fragmentManager,
                              Activity mActivity, Snackbar snackbar) {
        super(context, R.layout.row_title_live);
        this.context = context;
        this.isLoading = isLoading;
        this.liveArray = liveArray;

        this.fragmentManager = fragmentManager;
        this.mActivity = mActivity;
        this.snackbar = snackbar;
        inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        // Every image load shows the same placeholder while loading, on failure and for an empty
        // URI, and is cached in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_placeholder_darker)
                .showImageOnFail(R.drawable.img_placeholder_darker)
                .showImageForEmptyUri(R.drawable.img_placeholder_darker)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();

        // Converts 24 dp to pixels; this margin is subtracted from the usable width and added back
        // to each height.
        float margin = context.getResources().getDisplayMetrics().density * 24;
        // Uses the shorter screen side, so heights stay the same across rotation. Example: density
        // 2.0 on a 1080x2340 screen gives a margin of 48 and width 1080 - 48 = 1032.
        float width = (generateMetrics(context).widthPixels > generateMetrics(context).heightPixels ? generateMetrics(context).heightPixels : generateMetrics(context).widthPixels) - margin;
        // Continuing the example, 1032 / 11 + 48 = 141.8, which truncates to 141 px for headers;
        // the next line gives 1032 / 5 + 48 = 254.4, which truncates to 254 px for cards.
        titleHeight = (int) (width / 11 + margin);
        footballHeight = (int) (width / 5 + margin);
    }

    @Override
    public int getViewTypeCount() {
        // Loading mode uses ids 3 and 4, so it must report five types. Real data uses only ids 0
        // to 2.
        if (isLoading)
            return 5;
        else
            return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // In loading mode the data list is ignored entirely. Position 0 becomes the header
        // placeholder and every other position a card placeholder.
        if (isLoading) {
            if (position == 0)
                return DATA_TYPE_LOADING_TITLE;
            else
                return DATA_TYPE_LOADING_CONTENT;
        } else {
            // Any cellType other than 0 or 1, such as 2 or 3, falls through to the set-by-set
            // layout.
            if (liveArray.get(position).cellType == 0)
                return DATA_TYPE_TITLE;
            else if (liveArray.get(position).cellType == 1)
                return DATA_TYPE_MATCH0and1;
            else
                return DATA_TYPE_MATCH2and3;
        }
    }

    @Override
    public int getCount() {
        // The placeholder count is fixed at 20, whatever liveArray holds.
        if (isLoading)
            return 20;
        else
            return liveArray.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        final RecordHolder holder;
        int type = getItemViewType(position);
        // Only a fresh view gets its children looked up; a recycled view brings its holder via the
        // tag set below.
        if (convertView == null) {
            holder = new RecordHolder();
            if (isLoading) {
                if (type == DATA_TYPE_LOADING_TITLE) {
                    view = inflater.inflate(R.layout.row_title_live_loading, parent, false);
                    // Inflating with the parent but without attaching still yields layout params,
                    // so the height can be overridden here before first layout.
                    view.getLayoutParams().height = titleHeight;
                } else {
                    view = inflater.inflate(R.layout.row_live_football_loading, parent, false);
                    holder.cardView = view.findViewById(R.id.cardView);
                    view.getLayoutParams().height = footballHeight;
                }
                // Both placeholder layouts are expected to contain a loading_view shimmer, since
                // it is started on every bind below.
                holder.loading = view.findViewById(R.id.loading_view);
                holder.loading.setAnimationReversed(true);
                holder.loading.setShimmerColor(context.getResources().getColor(R.color.loading_color));
                holder.loading.setShimmerAnimationDuration(3000);

            } else {
                if (type == DATA_TYPE_TITLE) {
                    view = inflater.inflate(R.layout.row_title_live, parent, false);
                    holder.leagueTitle = view.findViewById(R.id.league_title);
                    holder.leagueDate = view.findViewById(R.id.date);
                    holder.leagueImage = view.findViewById(R.id.league_image);
                    holder.moreButtonView = view.findViewById(R.id.more_button_view);
                    view.getLayoutParams().height = titleHeight;
                } else {
                    // The football and set layouts share the team, logo, status, card and
                    // separator ids looked up after this branch. Only the result fields differ.
                    if (type == DATA_TYPE_MATCH0and1) {
                        view = inflater.inflate(R.layout.row_live_football, parent, false);
                        holder.matchResult = view.findViewById(R.id.result);
                        view.getLayoutParams().height = footballHeight;
                    } else {
                        view = inflater.inflate(R.layout.row_live_volleyball, parent, false);
                        holder.matchResult1 = view.findViewById(R.id.result1);
                        holder.matchResult2 = view.findViewById(R.id.result2);
                        holder.matchT11 = view.findViewById(R.id.t11);
                        holder.matchT12 = view.findViewById(R.id.t12);
                        holder.matchT13 = view.findViewById(R.id.t13);
                        holder.matchT14 = view.findViewById(R.id.t14);
                        holder.matchT15 = view.findViewById(R.id.t15);
                        holder.matchT21 = view.findViewById(R.id.t21);
                        holder.matchT22 = view.findViewById(R.id.t22);
                        holder.matchT23 = view.findViewById(R.id.t23);
                        holder.matchT24 = view.findViewById(R.id.t24);
                        holder.matchT25 = view.findViewById(R.id.t25);
                    }
                    holder.matchStatus = view.findViewById(R.id.status);
                    holder.matchAwayTeam = view.findViewById(R.id.awaytitle);
                    holder.matchHomeTeam = view.findViewById(R.id.hometitle);
                    holder.matchAwayImage = view.findViewById(R.id.awayLogo);
                    holder.matchHomeImage = view.findViewById(R.id.homeLogo);
                    holder.cardView = view.findViewById(R.id.cardView);
                    holder.line = view.findViewById(R.id.line);
                }
            }
            // Stores the holder so later binds of a recycled view can skip findViewById.
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (RecordHolder) convertView.getTag();
        }

        if (isLoading) {
            // Restarted on each bind, so recycled placeholders keep animating.
            holder.loading.startShimmerAnimation();
            if (type == DATA_TYPE_LOADING_CONTENT)
                holder.cardView.setBackgroundResource(R.color.white);
        } else {
            final LiveRespons model = liveArray.get(position);
            if (type == DATA_TYPE_TITLE) {
                if (model.leagueName != null) {
                    try {
                        holder.leagueTitle.setText(model.leagueName);
                        // The stored league image name is looked up with spaces removed from the
                        // league name, e.g. "Premier League" becomes "PremierLeague". Any
                        // exception here leaves the title set and skips the image.
                        SharedPreferences prefs = context.getSharedPreferences("", Context.MODE_PRIVATE);
                        String imagePath = "http://leagues-cdn.example/app/images/Leagues/" + Utility.getLeagueImageName(prefs, model.leagueName.replaceAll(" ", ""));
                        ImageLoader.getInstance().displayImage(imagePath, holder.leagueImage, options, animateFirstListener);
                    } catch (Exception ignored) {
                    }
                }
                if (model.date != null) {
                    try {
                        holder.leagueDate.setText(model.date);
                    } catch (Exception ignored) {
                    }
                }
                // The more button shows only for rows tied to a league; the click handler checks
                // the same condition.
                if (model.leagueId != 0)
                    holder.moreButtonView.setVisibility(View.VISIBLE);
                else
                    holder.moreButtonView.setVisibility(View.GONE);
                // Reassigned on every bind so a recycled header never keeps the previous row's
                // league. The sheet opens only if the network check passes and the id resolves to
                // a stored league.
                view.setOnClickListener(v -> {
                    if (Utility.isNetworkConnectionAvailable(context, snackbar)) {
                        if (model.leagueId != 0) {
                            LeagueObject leagueObject = getLeagueObjectById(model.leagueId);
                            if (leagueObject != null) {
                                Utility.sendEventAnalytics("checking_League", leagueObject.leagueName, null);
                                TransferClass.openLeagueBottomSheet(leagueObject, fragmentManager, context, snackbar);
                            }
                        }
                    }
                });
                // Header rows return here; everything below binds match cards only.
                return view;
            } else {
                // Background and separator are reset on every bind so a recycled card starts from
                // the same state before the neighbour checks.
                holder.cardView.setBackgroundResource(R.color.white);
                holder.line.setVisibility(View.VISIBLE);
                // The separator under a card hides when the card is last, or when the next row is
                // a header. Example: for [header, match, match, header, match], position 1 shows
                // its line, while positions 2 and 4 hide it.
                if (position == 0) {
                    // A lone first row is also the last row, so its separator hides, and position
                    // + 1 is never read past the end.
                    if (liveArray.size() != 1) {
                        if (liveArray.get(position + 1).cellType == 0)
                            holder.line.setVisibility(View.GONE);
                    } else holder.line.setVisibility(View.GONE);
                } else if (position == liveArray.size() - 1) {
                    holder.line.setVisibility(View.GONE);
                } else {
                    // Safe to read both neighbours here because this branch excludes the first and
                    // last positions.
                    LiveRespons nextModel = liveArray.get(position + 1);
                    LiveRespons preModel = liveArray.get(position - 1);
                    // Both branches hide the line whenever the next row is a header; the row
                    // before does not change the outcome.
                    if (nextModel.cellType == 0 && preModel.cellType == 0) {
                        holder.line.setVisibility(View.GONE);
                    } else if (nextModel.cellType == 0) {
                        holder.line.setVisibility(View.GONE);
                    }
                }

                if (model.awayTeam != null) {
                    try {
                        holder.matchAwayTeam.setText(model.awayTeam);
                    } catch (Exception ignored) {
                    }
                }
                // An empty logo URL shows the bundled club icon instead of loading an image.
                if (model.homeImage.equalsIgnoreCase("")) {
                    holder.matchHomeImage.setImageResource(R.drawable.ic_club);
                } else {
                    ImageLoader.getInstance().displayImage(model.homeImage, holder.matchHomeImage, options, animateFirstListener);
                }
                if (model.awayImage.equalsIgnoreCase("")) {
                    holder.matchAwayImage.setImageResource(R.drawable.ic_club);
                } else {
                    ImageLoader.getInstance().displayImage(model.awayImage, holder.matchAwayImage, options, animateFirstListener);
                }
                // Listeners are set on every bind so they capture this row's model and holder
                // rather than a recycled one's.
                holder.matchHomeImage.setOnClickListener(v -> openTeamDetail(model.homeTeam, holder.matchHomeImage));
                holder.matchAwayImage.setOnClickListener(v -> openTeamDetail(model.awayTeam, holder.matchAwayImage));
                if (model.homeTeam != null) {
                    try {
                        holder.matchHomeTeam.setText(model.homeTeam);
                    } catch (Exception ignored) {
                    }
                }
                if (type == DATA_TYPE_MATCH0and1) {
                    if (model.result != null) {
                        try {
                            // A result containing "?" is treated as not yet played, so the
                            // kick-off time is shown in black in place of a score.
                            if (model.result.contains("?")) {
                                if (model.time != null) {
                                    try {
                                        holder.matchResult.setText(model.time);
                                    } catch (Exception ignored) {
                                    }
                                }
                                holder.matchResult.setTextColor(context.getResources().getColor(R.color.black));
                            } else {
                                holder.matchResult.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                                // Played results are shown with their two sides swapped. Example:
                                // "2-1" splits into ["2", "1"] and is shown as "1 - 2". Any other
                                // number of parts leaves the previous text untouched.
                                String[] splitResult = model.result.split("-");
                                if (splitResult.length == 2) {
                                    String swappedResult = splitResult[1] + " - " + splitResult[0];
                                    holder.matchResult.setText(swappedResult.replaceAll("\\?", ""));
                                }
                            }
                        } catch (Exception ignored) {
                        }
                    }
                    if (model.status != null) {
                        try {
                            // A numeric status is shown as minutes, e.g. "67" becomes "67'" in the
                            // primary colour. Any non-numeric status is shown as given, in a fixed
                            // colour.
                            String status = Integer.parseInt(model.status) + "'";
                            holder.matchStatus.setText(status);
                            holder.matchStatus.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                        } catch (NumberFormatException nfe) {
                            holder.matchStatus.setText(model.status);
                            holder.matchStatus.setTextColor(-13487556);
                        }
                    }
                    // Score cards open the live-game sheet for this model without a network check.
                    view.setOnClickListener(v -> TransferClass.openLiveGameBottomSheet(model, fragmentManager));
                } else {
                    if (model.status != null) {
                        try {
                            // Three cases: a cellType 2 row with an empty status and a result1
                            // other than "-" gets a fixed label in dark red; an empty status with
                            // result1 "-" shows the time; anything else shows the status text.
                            if (model.cellType == 2 && model.status.equalsIgnoreCase("") && !model.result1.equalsIgnoreCase("-")) {
                                holder.matchStatus.setText("درحال برگزاری");
                                holder.matchStatus.setTextColor(context.getResources().getColor(R.color.darkRed));
                            } else if (model.status.equalsIgnoreCase("") && model.result1.equalsIgnoreCase("-")) {
                                if (model.time != null) {
                                    try {
                                        holder.matchStatus.setText(model.time);
                                    } catch (Exception ignored) {
                                    }
                                }
                                holder.matchStatus.setTextColor(context.getResources().getColor(R.color.black));
                            } else {
                                holder.matchStatus.setText(model.status);
                                holder.matchStatus.setTextColor(context.getResources().getColor(R.color.black));
                            }
                        } catch (Exception ignored) {
                        }
                    }
                    // Set-card fields are each bound in their own try, so one failing field does
                    // not stop the rest from being set.
                    try {
                        holder.matchResult1.setText(model.result1);
                    } catch (Exception ignored) {
                    }
                    try {
                        holder.matchResult2.setText(model.result2);
                    } catch (Exception ignored) {
                    }
                    try {
                        holder.matchT11.setText(model.t11);
                    } catch (Exception ignored) {
                    }
                    try {
                        holder.matchT12.setText(model.t12);
                    } catch (Exception ignored) {
                    }
                    try {
                        holder.matchT13.setText(model.t13);
                    } catch (Exception ignored) {
                    }
                    try {
                        holder.matchT14.setText(model.t14);
                    } catch (Exception ignored) {
                    }
                    try {
                        holder.matchT15.setText(model.t15);
                    } catch (Exception ignored) {
                    }
                    try {
                        holder.matchT21.setText(model.t21);
                    } catch (Exception ignored) {
                    }
                    try {
                        holder.matchT22.setText(model.t22);
                    } catch (Exception ignored) {
                    }
                    try {
                        holder.matchT23.setText(model.t23);
                    } catch (Exception ignored) {
                    }
                    try {
                        holder.matchT24.setText(model.t24);
                    } catch (Exception ignored) {
                    }
                    try {
                        holder.matchT25.setText(model.t25);
                    } catch (Exception ignored) {
                    }
                    view.setOnClickListener(v -> {
                        if (Utility.isNetworkConnectionAvailable(context, snackbar)) {
                            // This uses the same condition as the dark red label above, so a null
                            // status or result1 opens nothing. The TV sheet opens only when the
                            // network check passes and the host is a MainActivity.
                            if (model.cellType == 2 && model.status != null && model.result1 != null && model.status.equalsIgnoreCase("") && !model.result1.equalsIgnoreCase("-") && (mActivity instanceof MainActivity)) {
                                // The same condition as the dark red label picks the rows that
                                // open LiveActivity, in a new task.
                                TransferClass.startActivityInNewTask(new Intent(mActivity, LiveActivity.class), context);
                            }
                        }
                    });
                }
            }
        }

        return view;
    }

    /**
     * Holds child views for one inflated row. Only the fields for that row's layout are filled,
     * and the rest stay null, which is why every bind branches on the same view type that inflated
     * the row.
     */
    static class RecordHolder {
        ShimmerLayout loading;
        TextView leagueTitle, leagueDate;
        ImageView leagueImage;
        LinearLayout moreButtonView;
        TextView matchAwayTeam, matchHomeTeam;
        TextView matchResult, matchResult1, matchResult2;
        TextView matchT11, matchT12, matchT13, matchT14, matchT15;
        TextView matchT21, matchT22, matchT23, matchT24, matchT25;
        TextView matchStatus;
        RelativeLayout cardView;
        ImageView matchAwayImage, matchHomeImage, line;
    }

    private void openTeamDetail(String teamName, View view) {
    }

    /**
     * Parses the league list saved as JSON under "leagueObject". It scans the entries whose type
     * is 2, checks each entry's tabs for a matching leagueId and returns the first match's
     * actionParams, or null if none matches.
     */
    private LeagueObject getLeagueObjectById(int id) {
        SharedPreferences prefs = context.getSharedPreferences("", Context.MODE_PRIVATE);
        String storedDatas = prefs.getString("leagueObject", "");
        LeaguesObject storedLeagues = new Gson().fromJson(storedDatas, LeaguesObject.class);
        if (storedLeagues.allLeagues != null) {
            for (LeagueObject model : storedLeagues.allLeagues) {
                if (model.type == 2) {
                    for (TabsRespons tabs : model.actionParams) {
                        if (tabs.leagueId == id)
                            return tabs.actionParams;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Fades an image in for 500 ms only the first time its URI finishes loading through this
     * listener. Later loads of the same URI, such as when a recycled row scrolls back, appear
     * without animation.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * A synchronized list, so contains and add do not race if callbacks arrive on different
         * threads. It grows by one entry per distinct URI and is searched linearly.
         */
        final List<String> displayedImages = Collections.synchronizedList(new LinkedList<>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A failed load yields no bitmap, so the URI is not recorded and its next successful
            // load still fades in.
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
     * Fills a new DisplayMetrics from the default display on each call. The constructor calls it
     * up to four times to compare width and height.
     */
    private DisplayMetrics generateMetrics(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics;
    }

}
