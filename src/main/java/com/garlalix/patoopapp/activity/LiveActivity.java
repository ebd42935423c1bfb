/*
 * Shows a screen of live-stream sections. onCreate reads LiveStreamSources from JSON saved in
 * shared preferences, shows five shimmer placeholder rows and starts GetSourcesTask on a new
 * thread. The task fills the shared liveArray with sections built from the enabled sources, then
 * posts back to the list view. There a fresh LiveVideoAdapter in non-loading mode renders each
 * section as a titled horizontal RecyclerView of GridLiveElementAdapter tiles. onDestroy nulls the
 * view fields, and the posted callback checks listView first, so it does nothing once the screen
 * is gone.
 */
package com.garlalix.patoopapp.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garlalix.patoopapp.R;
import com.garlalix.patoopapp.adapter.GridLiveElementAdapter;
import com.garlalix.patoopapp.model.AntenCalenderModel;
import com.garlalix.patoopapp.model.AntenItemsModel;
import com.garlalix.patoopapp.model.AntenLiveResponse;
import com.garlalix.patoopapp.model.AparatArrtibutesObject;
import com.garlalix.patoopapp.model.LiveArrayObject;
import com.garlalix.patoopapp.model.LiveObject;
import com.garlalix.patoopapp.model.LiveStreamSources;
import com.garlalix.patoopapp.utils.CustomBottomSheetListView;
import com.garlalix.patoopapp.utils.CustomTextView;
import com.garlalix.patoopapp.utils.CustomTextViewBold;
import com.garlalix.patoopapp.utils.GetSourses;
import com.garlalix.patoopapp.utils.Utility;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import io.supercharge.shimmerlayout.ShimmerLayout;

import java.lang.reflect.Array;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class LiveActivity extends AppCompatActivity {

    /**
     * Static, so the value parsed in the latest onCreate is what the task and every instance read;
     * when parsing yields null, onCreate shows the error text instead of starting the task.
     */
    public static LiveStreamSources liveStreamSources;
    private CustomBottomSheetListView listView;
    private LiveVideoAdapter adapter;
    /**
     * Written by GetSourcesTask on its background thread and read by the adapter on the UI thread
     * after the post; each section carries a type (1, 2 or 3), a title and its tiles.
     */
    private ArrayList<LiveArrayObject> liveArray;
    private CustomTextView errorText;
    /**
     * Built once in onCreate, handed to the network check and to every GridLiveElementAdapter, and
     * nulled in onDestroy.
     */
    private Snackbar snackbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_program);

        // Only API 22 passes both bounds (above 21 and below 23), so only there is the translucent
        // status flag cleared and the bar painted white; the inner check always holds inside this
        // block.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getResources().getColor(R.color.white));
            }
        }

        snackbar = Snackbar.make(getWindow().getDecorView(), getResources().getString(R.string.error), Snackbar.LENGTH_SHORT);
        SharedPreferences preferences = getSharedPreferences("", Context.MODE_PRIVATE);
        String liveStreamSrc = preferences.getString("liveStreamSources", "");
        if (liveStreamSrc != null) {
            liveStreamSources = new Gson().fromJson(liveStreamSrc, LiveStreamSources.class);
        }

        Utility.sendScreenNameAnalytics("BottomSheetDialogFragmentListViewLive");

        findViewById(R.id.btn_back).setOnClickListener(v -> finish());

        listView = findViewById(R.id.listView);
        errorText = findViewById(R.id.error_text);

        // Stays disabled until the callback posted by GetSourcesTask enables it, so placeholder
        // rows can't be tapped.
        listView.setEnabled(false);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View footerView = inflater.inflate(R.layout.row_footer, null, false);
        // The footer is added before any adapter is set, which older platform ListView versions
        // require.
        listView.addFooterView(footerView);
        if (liveStreamSources != null) {
            // When the check returns false, no adapter is set and no task starts, so the list
            // stays disabled with only its footer.
            if (Utility.isNetworkConnectionAvailable(getApplicationContext(), snackbar)) {
                // Loading mode gives five shimmer rows that stand in until the task posts its
                // result.
                adapter = new LiveVideoAdapter(getApplicationContext(), true);
                listView.setAdapter(adapter);
                // The task runs on its own thread and touches views only through the post at its
                // end.
                new Thread(new GetSourcesTask(getApplicationContext())).start();
            }
        } else {
            errorText.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any exception while reading the static adsStatus falls back to 0, which matches no case
        // below.
        int adsStatus;
        try {
            adsStatus = MainActivity.adsStatus;
        } catch (Exception e) {
            adsStatus = 0;
        }
        // Status 1 reports a shown ad to AdManager with its current ad, status 2 reports to
        // AdiveryAdManager with any exception ignored, and other values do nothing.
        switch (adsStatus) {
            case 1:
                AdManager adManager = AdManager.getInstance();
                adManager.adMobDidShow(adManager.getAd(), getApplicationContext());
                break;
            case 2:
                try {
                    AdiveryAdManager.getInstance().adMobDidShow(getApplicationContext());
                } catch (Exception e) {
                }
                break;
            default:
                break;
        }
        // Nulling these lets the callback posted by GetSourcesTask see listView == null and return
        // without touching the views of a destroyed screen.
        listView = null;
        adapter = null;
        errorText = null;
        snackbar = null;
    }

    /**
     * Fills a DisplayMetrics from the default display; the adapter constructor calls this four
     * times to read the screen width and height.
     */
    private DisplayMetrics generateMetrics(Context mContext) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    /**
     * Builds liveArray in a fixed order: the type 1 section from the aparat list, then the type 3
     * section of fixed channels, then one type 2 section per calendar day from anten. Each step
     * runs only when its source in liveStreamSources is non-null and enabled.
     */
    class GetSourcesTask implements Runnable {

        final Context mContext;

        private GetSourcesTask(Context context) {
            this.mContext = context;
        }

        @Override
        public void run() {
            // A new list is assigned on each run, so a run replaces the sections rather than
            // adding to them.
            liveArray = new ArrayList<>();

            if (liveStreamSources.aparat != null && liveStreamSources.aparat.isEnable) {
                ArrayList<AparatArrtibutesObject> aparatArrtibutesObject = GetSourses.getAparatLiveVideo();
                // A null or empty result adds no section at all, not an empty one.
                if (aparatArrtibutesObject != null && aparatArrtibutesObject.size() != 0) {
                    LiveArrayObject arrayObject = new LiveArrayObject();
                    ArrayList<LiveObject> array = new ArrayList<>();
                    for (AparatArrtibutesObject aparatArrtibutes : aparatArrtibutesObject) {
                        LiveObject object = new LiveObject();
                        object.title = aparatArrtibutes.title;
                        object.image = aparatArrtibutes.thumb_mobile;
                        object.source = "از صفحه آپارات " + aparatArrtibutes.username;
                        object.sourceType = 1;
                        // Each tile links to the user's live page built from username; sourceType
                        // 1 tags these tiles for GridLiveElementAdapter.
                        object.url = "https://www.aparat.com/" + aparatArrtibutes.username + "/live";
                        array.add(object);
                    }
                    arrayObject.type = 1;
                    arrayObject.title = "همین حالا در آپارات";
                    arrayObject.array = array;
                    liveArray.add(arrayObject);
                }
            }
            LiveArrayObject arrayObject = new LiveArrayObject();
            ArrayList<LiveObject> array = new ArrayList<>();
            // This first object is filled and added only when telewebion is enabled; each later
            // entry gets a new LiveObject, so no instance is added twice.
            LiveObject object = new LiveObject();
            if (liveStreamSources.telewebion != null && liveStreamSources.telewebion.isEnable) {
                object.title = "پخش زنده شبکه ورزش";
                object.image = getString(R.string.server_url) + "/images/Ads/live-new-varzesh-tv-min.jpg";
                object.source = "تلوبیون";
                object.sourceType = 3;
                object.url = "https://www.telewebion.com/live/varzesh";
                array.add(object);
            }
            if (liveStreamSources.iosport != null && liveStreamSources.iosport.isEnable) {
                object = new LiveObject();
                object.title = "پخش زنده آیو اسپورت";
                object.image = getString(R.string.server_url) + "/images/Ads/live-new-io-tv-min.jpg";
                object.source = "آیو اسپورت";
                object.sourceType = 4;
                object.url = "https://tv.aionet.ir/live/100347";
                array.add(object);
            }
            // The telewebion flag controls two tiles, sourceType 3 above and 5 here, so with all
            // three flags enabled the section holds three tiles in the order 3, 4, 5.
            if (liveStreamSources.telewebion != null && liveStreamSources.telewebion.isEnable) {
                object = new LiveObject();
                object.title = "پخش زنده شبکه \u200cسه";
                object.image = getString(R.string.server_url) + "/images/Ads/live-new-3-tv-min.jpg";
                object.source = "تلوبیون";
                object.sourceType = 5;
                object.url = "https://www.telewebion.com/live/tv3";
                array.add(object);
            }
            // The fixed-channel section is added only when at least one of its tiles was enabled.
            if (array.size() != 0) {
                arrayObject.type = 3;
                arrayObject.title = "پخش زنده";
                arrayObject.array = array;
                liveArray.add(arrayObject);
            }
            if (liveStreamSources.anten != null && liveStreamSources.anten.isEnable) {
                AntenLiveResponse antenLiveResponse = GetSourses.getAntenLiveVideo();
                if (antenLiveResponse != null) {
                    // Unlike the aparat list, each calendar day adds a section even when none of
                    // its items has a program; its dayArray is then empty and the adapter shows
                    // the empty label for it.
                    for (AntenCalenderModel calenderModel : antenLiveResponse.calendar) {
                        LiveArrayObject dayObject = new LiveArrayObject();
                        ArrayList<LiveObject> dayArray = new ArrayList<>();
                        for (AntenItemsModel itemsModel : calenderModel.items) {
                            // Items without a program are skipped.
                            if (itemsModel.program != null) {
                                LiveObject liveObject = new LiveObject();
                                liveObject.title = itemsModel.program.title;
                                liveObject.image = itemsModel.program.cover;
                                liveObject.sourceType = 2;
                                // The Z pattern reads numeric offsets such as +0330. A startAt in
                                // another form fails to parse, and a null one is not parsed; the
                                // row then shows an empty time.
                                SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ENGLISH);
                                // The parsed Date is formatted without a set zone, so the hour and
                                // minute come out in the device's default time zone.
                                SimpleDateFormat outputFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
                                String date = "";
                                try {
                                    Date putDate = itemsModel.program.startAt == null ? null : inputFormat.parse(itemsModel.program.startAt);
                                    if (putDate != null)
                                        date = outputFormat.format(putDate);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                liveObject.source = "ساعت " + date + " در آنتن";
                                liveObject.url = "https://www.anten.ir/program/" + itemsModel.program.id;
                                // Host and guest logos are set only when layoutData exists;
                                // otherwise they keep whatever LiveObject starts with.
                                if (itemsModel.program.layoutData != null) {
                                    liveObject.hostImage = itemsModel.program.layoutData.hostLogo;
                                    liveObject.guestImage = itemsModel.program.layoutData.guestLogo;
                                }
                                dayArray.add(liveObject);
                            }
                        }
                        dayObject.type = 2;
                        dayObject.title = calenderModel.displayDate + " در سایت آنتن";
                        dayObject.array = dayArray;
                        liveArray.add(dayObject);
                    }
                }
            }
            // listView is copied to a local so the null check and the post use the same reference,
            // even if onDestroy nulls the field meanwhile.
            CustomBottomSheetListView list = listView;
            if (list != null)
                Utility.postToView(list, () -> {
                    // Checked again on the UI thread, since the screen may be destroyed between
                    // the post and this run.
                    if (listView == null) return;
                    // A new adapter in non-loading mode replaces the shimmer one, so count and row
                    // types now come from liveArray.
                    adapter = new LiveVideoAdapter(mContext, false);
                    listView.setAdapter(adapter);
                    // A null or empty result hides the list and shows the error text; the list is
                    // still enabled afterwards.
                    if (liveArray == null) {
                        errorText.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    } else if (liveArray.size() == 0) {
                        errorText.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }
                    listView.setEnabled(true);
                });
        }
    }

    /**
     * Renders either five shimmer placeholder rows or one row per liveArray section. The base
     * ArrayAdapter is given no items, so getCount and getView read liveArray directly.
     */
    public class LiveVideoAdapter extends ArrayAdapter<Array> {
        private final boolean isLoading;
        private final Context context;
        private final LayoutInflater inflater;
        private final int tabHeight;
        private final int smallHeight;
        private final int DATA_TYPE_LARGE = 1;
        private final int DATA_TYPE_SMALL = 2;

        public LiveVideoAdapter(Context context, Boolean isLoading) {
            super(context, R.layout.row_news);
            this.context = context;
            this.isLoading = isLoading;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Heights scale with the shorter screen side: on a 1080 by 1920 pixel screen,
            // tabHeight is (int)(1080 × 0.52) = 561 and smallHeight is (int)(1080 × 0.32) = 345.
            tabHeight = (int) (Math.min(generateMetrics(context).widthPixels, generateMetrics(context).heightPixels) * 0.52);
            smallHeight = (int) (Math.min(generateMetrics(context).widthPixels, generateMetrics(context).heightPixels) * 0.32);
        }

        @Override
        public int getViewTypeCount() {
            // Returns 3 because ListView needs every view type below the count and the types used
            // are 1 and 2; type 0 is never returned.
            return DATA_TYPE_SMALL + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // While loading, every row is a large shimmer row; otherwise only the type 3
            // fixed-channel section gets the small height.
            if (isLoading)
                return DATA_TYPE_LARGE;
            else {
                if (liveArray != null && liveArray.get(position) != null &&
                        liveArray.get(position).type == 3) return DATA_TYPE_SMALL;
                else return DATA_TYPE_LARGE;
            }
        }

        @Override
        public int getCount() {
            // While loading, the count is fixed at five placeholders; otherwise it is the number
            // of sections, or 0 before liveArray exists.
            return isLoading ? 5 : (liveArray != null ? liveArray.size() : 0);
        }

        @Override
        public View getView(int position, View row, ViewGroup parent) {

            int type = getItemViewType(position);

            RecordHolder holder;
            // A row is inflated only when ListView offers none to reuse. Its heights are set once
            // here and its views are cached in the holder, so a reused row keeps the height of its
            // view type.
            if (row == null) {
                holder = new RecordHolder();
                if (isLoading) {
                    row = inflater.inflate(R.layout.row_live_recycler_loading, parent, false);
                    holder.recyclerView = row.findViewById(R.id.horizontal_grid_view);
                    holder.recyclerView.getLayoutParams().height = tabHeight;
                    holder.loading = row.findViewById(R.id.loading_view);
                    holder.loading.setAnimationReversed(true);
                    holder.loading.setShimmerColor(context.getResources().getColor(R.color.loading_color));
                    // The shimmer uses the loading colour, runs reversed, and each sweep lasts
                    // 3000 ms.
                    holder.loading.setShimmerAnimationDuration(3000);
                } else {
                    if (type == DATA_TYPE_SMALL) {
                        row = inflater.inflate(R.layout.row_live_recycler, parent, false);
                        holder.title = row.findViewById(R.id.title);
                        holder.recyclerView = row.findViewById(R.id.horizontal_grid_view);
                        holder.emptyLive = row.findViewById(R.id.empty_live);
                        holder.recyclerView.getLayoutParams().height = smallHeight;
                        holder.emptyLive.getLayoutParams().height = smallHeight;
                    } else {
                        row = inflater.inflate(R.layout.row_live_recycler, parent, false);
                        holder.title = row.findViewById(R.id.title);
                        holder.recyclerView = row.findViewById(R.id.horizontal_grid_view);
                        holder.emptyLive = row.findViewById(R.id.empty_live);
                        holder.recyclerView.getLayoutParams().height = tabHeight;
                        holder.emptyLive.getLayoutParams().height = tabHeight;
                    }
                }
                row.setTag(holder);
            } else
                holder = (RecordHolder) row.getTag();
            // Shimmer starts on every bind of a loading row, whether the row is new or reused.
            if (isLoading) {
                holder.loading.startShimmerAnimation();
            } else {
                LiveArrayObject object = liveArray.get(position);
                // Both branches build the same horizontal list and differ only in the tile height
                // passed to GridLiveElementAdapter.
                if (type == DATA_TYPE_LARGE) {
                    if (object.array != null && object.array.size() != 0) {
                        holder.emptyLive.setVisibility(View.GONE);
                        // reverseLayout is true, so tiles are laid out starting from the end of
                        // the row.
                        holder.recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.HORIZONTAL, true));
                        holder.recyclerView.setAdapter(new GridLiveElementAdapter(getApplicationContext(), object.array, getSupportFragmentManager(), tabHeight, snackbar));
                        holder.recyclerView.setHasFixedSize(false);
                    }
                } else {
                    if (object.array != null && object.array.size() != 0) {
                        holder.emptyLive.setVisibility(View.GONE);
                        holder.recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.HORIZONTAL, true));
                        holder.recyclerView.setAdapter(new GridLiveElementAdapter(getApplicationContext(), object.array, getSupportFragmentManager(), smallHeight, snackbar));
                        holder.recyclerView.setHasFixedSize(false);
                    }
                }
                // A null or empty array shows the empty label in place of a reused row's tiles.
                if (object.array == null || object.array.size() == 0) {
                    holder.emptyLive.setVisibility(View.VISIBLE);
                    holder.recyclerView.setAdapter(null);
                }
                holder.title.setText(object.title);
            }
            return row;
        }

        /**
         * Loading rows set only recyclerView and loading, and data rows set title, recyclerView
         * and emptyLive, so which fields getView may use depends on isLoading.
         */
        class RecordHolder {
            CustomTextViewBold title;
            RecyclerView recyclerView;
            CustomTextView emptyLive;
            ShimmerLayout loading;
        }
    }
}
