/*
 * Shows one live football match, passed in as the serializable "live" argument, in a bottom sheet.
 * The sheet shows the score, team names and logos, the match status, and three tabs (status,
 * videos, news) that share one list view. The status tab shows one of two sources, picked by
 * liveScoreType: the match's embedded gameArray through DialogGameAdapter, or events loaded on a
 * background thread through DialogEventsAdapter. GetDataTask fetches the match page from live.href
 * on another thread and fills videosData and newsData, which GameAdapter reads according to
 * selectedTab. Both background paths post their results onto listView through Utility.postToView,
 * and they check for views that onDestroyView or onDestroy have set to null.
 */
package com.garlalix.patoopapp.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garlalix.patoopapp.R;
import com.garlalix.patoopapp.activity.AdManager;
import com.garlalix.patoopapp.activity.AdiveryAdManager;
import com.garlalix.patoopapp.activity.MainActivity;
import com.garlalix.patoopapp.model.EventObject;
import com.garlalix.patoopapp.model.FlagsObject;
import com.garlalix.patoopapp.model.GameArray;
import com.garlalix.patoopapp.model.LiveRespons;
import com.garlalix.patoopapp.model.NewsRespons;
import com.garlalix.patoopapp.model.StringsObject;
import com.garlalix.patoopapp.utils.CustomBottomSheetListView;
import com.garlalix.patoopapp.utils.CustomButton;
import com.garlalix.patoopapp.utils.CustomTextView;
import com.garlalix.patoopapp.utils.CustomTextViewBold;
import com.garlalix.patoopapp.utils.GetSourses;
import com.garlalix.patoopapp.utils.StoreClass;
import com.garlalix.patoopapp.utils.TransferClass;
import com.garlalix.patoopapp.utils.Utility;
import com.garlalix.patoopapp.viewmodel.BottomSheetDialogFragmentGameViewModel;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.jsoup.nodes.Document;

public class BottomSheetDialogFragmentGame extends BottomSheetDialogFragment {

    /**
     * Set only by initData from the fragment arguments. Every later step in onCreateView reads it,
     * so initData must run before them.
     */
    private LiveRespons live;
    private CustomBottomSheetListView listView;
    private DialogGameAdapter dialogGameAdapter;
    private DialogEventsAdapter dialogEventsAdapter;
    private GameAdapter gameAdapter;
    private RelativeLayout listViewBackground;
    private CustomTextView errorText;
    /**
     * Replaced as a whole by GetDataTask on a background thread, and read on the main thread by
     * the tab handlers and GameAdapter. It starts as an empty list, so the size checks never see
     * null.
     */
    private List<NewsRespons> newsData;
    private List<NewsRespons> videosData;
    private StringsObject stringsObject;
    /**
     * 0 = status tab, 1 = videos, 2 = news. GameAdapter reads it at every call to decide which
     * list backs the rows, so it must be updated before an adapter is attached.
     */
    private int selectedTab;
    private Snackbar snackbar;
    /**
     * Stays null until getEvents assigns it. showEvents treats null as "no events" and shows the
     * error text.
     */
    private ArrayList<EventObject> eventsArray;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.bottom_sheet_live, container, false);
        final Dialog dialog = getDialog();

        assert dialog != null;
        // Once the dialog is shown, the sheet is forced into the expanded state so its full
        // content appears instead of a partly collapsed peek.
        dialog.setOnShowListener(dialogInterface -> {
            BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) dialogInterface;
            View bottomSheetInternal = bottomSheetDialog.findViewById(R.id.design_bottom_sheet);
            assert bottomSheetInternal != null;
            BottomSheetBehavior.from(bottomSheetInternal).setState(BottomSheetBehavior.STATE_EXPANDED);
        });
        Dialog dialogForSnackbar = getDialog();
        assert dialogForSnackbar != null;

        // Anchored to the dialog's decor view so it appears over the sheet. It is passed to the
        // network checks in the click handlers below and cleared in onDestroy.
        snackbar = Snackbar.make(dialogForSnackbar.getWindow().getDecorView(), getResources().getString(R.string.error), Snackbar.LENGTH_SHORT);

        // liveScoreType from this object decides, in the switch below and in GetDataTask, both how
        // the status tab is filled and which parsers read the match page.
        stringsObject = getStringObject(rootView.getContext());
        Utility.addAdsCount(rootView.getContext().getSharedPreferences("data", Context.MODE_PRIVATE));

        // These lists must exist before the tab handlers or GameAdapter call size() on them.
        // GetDataTask may replace them later.
        newsData = new ArrayList<>();
        videosData = new ArrayList<>();
        selectedTab = 0;

        // Must come before the href check below, which is the first read of live.
        initData();

        // The page fetch starts only when a network is available and href is non-empty. Otherwise
        // the videos and news lists stay empty and those tabs show the error text.
        if (Utility.isNetworkConnectionAvailableWithoutText(rootView.getContext())) {
            if (!live.href.equalsIgnoreCase("")) {

                new Thread(new BottomSheetDialogFragmentGame.GetDataTask(live.href, rootView.getContext())).start();
            }
        }

        ImageButton closeBtn = rootView.findViewById(R.id.btn_close);
        CustomTextViewBold result = rootView.findViewById(R.id.result);
        CustomTextView homeTitle = rootView.findViewById(R.id.home_title);
        CustomTextView awayTitle = rootView.findViewById(R.id.away_title);
        CustomTextView startTitle = rootView.findViewById(R.id.status_title);
        errorText = rootView.findViewById(R.id.error_text);
        CustomButton statusBtn = rootView.findViewById(R.id.btn_status);
        CustomButton videosBtn = rootView.findViewById(R.id.btn_videos);
        CustomButton newsBtn = rootView.findViewById(R.id.btn_news);

        ImageButton antenBtn = rootView.findViewById(R.id.btn_anten);

        ImageView statusImage = rootView.findViewById(R.id.img_status);
        ImageView videosImage = rootView.findViewById(R.id.img_videos);
        ImageView newsImage = rootView.findViewById(R.id.img_news);
        ImageView awayLogo = rootView.findViewById(R.id.awayLogo);
        ImageView homeLogo = rootView.findViewById(R.id.homeLogo);
        LinearLayout videoView = rootView.findViewById(R.id.video_view);

        listView = rootView.findViewById(R.id.listview);
        listViewBackground = rootView.findViewById(R.id.listViewBackground);

        if(live.antenUrl==null){//for any missing antenurl
            antenBtn.setVisibility(View.GONE);
        }else{
            antenBtn.setVisibility(View.GONE);//never shown
        }

        // Type 1 fills the status tab right away from the embedded gameArray. Type 2 starts an
        // events load whose adapter arrives later through finalizeData. Any other value shows only
        // the error text.
        switch (stringsObject.liveScoreType) {
            case 1:

                if (live.gameArray.size() != 0) {
                    dialogGameAdapter = new DialogGameAdapter(rootView, live);
                    listView.setAdapter(dialogGameAdapter);
                    listView.setVisibility(View.VISIBLE);
                    errorText.setVisibility(View.GONE);
                } else {
                    listView.setVisibility(View.GONE);
                    errorText.setVisibility(View.VISIBLE);

                }

                break;
            case 2:
                // The list keeps its layout visibility until the posted block in finalizeData
                // attaches the adapter. Without eventsApi no load is started and
                // dialogEventsAdapter stays null for the life of the sheet.
                if (live.eventsApi != null) {

                    new Thread(new eventsTaskType(rootView.getContext())).start();

                } else {
                    listView.setVisibility(View.GONE);
                    errorText.setVisibility(View.VISIBLE);
                }
                break;
            default:
                listView.setVisibility(View.GONE);
                errorText.setVisibility(View.VISIBLE);
                break;

        }

        // The video row is visible only when the stored country code equals "IR", ignoring case.
        if (MainActivity.countryCode.equalsIgnoreCase("IR")) {
            videoView.setVisibility(View.VISIBLE);
        } else {
            videoView.setVisibility(View.GONE);
        }
        // Wraps antenUrl as the actionParam of a NewsRespons so the shared web-view bottom sheet
        // can open it. The title is built from the two team names.
        antenBtn.setOnClickListener(v -> {
            if (Utility.isNetworkConnectionAvailable(rootView.getContext(), snackbar)) {

                NewsRespons obj = new NewsRespons();
                obj.source = "سایت آنتن";
                obj.actionParam = live.antenUrl;
                obj.title = "بازی " + live.homeTeam + " و " + live.awayTeam + "را در سایت آنتن ملاحظه کنید";
                TransferClass.openWebViewBottomSheet(obj, getChildFragmentManager(), false, false);
            }
        });

        // The sheet is dismissed first. The interstitial is then picked by adsStatus: 1 goes
        // through AdManager, 2 through AdiveryAdManager with any exception swallowed, and any
        // other value shows no ad.
        closeBtn.setOnClickListener(v -> {

            dismiss();

            //show interstitial
            switch (MainActivity.adsStatus) {
                case 1:

                    AdManager.getInstance().adMobDidShow(AdManager.getInstance().getAd(), getContext());

                    break;
                case 2:

                    try {
                        AdiveryAdManager.getInstance().adMobDidShow(getContext());

                    } catch (Exception ignored) {
                    }

                    break;
                default:

                    break;
            }
        });
        // Each tab handler ignores a tap on the tab that is already selected. It recolours the
        // buttons, swaps the indicator images and sets selectedTab before choosing content.
        statusBtn.setOnClickListener(v -> {
            if (selectedTab != 0) {
                statusBtn.setTextColor(rootView.getResources().getColor(R.color.colorPrimary));
                videosBtn.setTextColor(rootView.getResources().getColor(R.color.generalFonts));
                newsBtn.setTextColor(rootView.getResources().getColor(R.color.generalFonts));
                statusImage.setVisibility(View.VISIBLE);
                videosImage.setVisibility(View.INVISIBLE);
                newsImage.setVisibility(View.INVISIBLE);
                selectedTab = 0;
                // For type 1 the adapter built in onCreateView is reused. For every other type,
                // the tab depends on finalizeData having built dialogEventsAdapter; until then it
                // shows the error text.
                if (stringsObject.liveScoreType == 1) {
                    if (live.gameArray.size() != 0) {
                        listView.setAdapter(dialogGameAdapter);
                        listView.setVisibility(View.VISIBLE);
                        errorText.setVisibility(View.GONE);
                    } else {
                        listView.setVisibility(View.GONE);
                        errorText.setVisibility(View.VISIBLE);
                    }
                } else {// livescore type = 2
                    if (dialogEventsAdapter != null) {
                        showEvents();
                        listView.setVisibility(View.VISIBLE);
                        errorText.setVisibility(View.GONE);
                    } else {
                        listView.setVisibility(View.GONE);
                        errorText.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        videosBtn.setOnClickListener(v -> {
            if (selectedTab != 1) {
                statusBtn.setTextColor(rootView.getResources().getColor(R.color.generalFonts));
                videosBtn.setTextColor(rootView.getResources().getColor(R.color.colorPrimary));
                newsBtn.setTextColor(rootView.getResources().getColor(R.color.generalFonts));
                statusImage.setVisibility(View.INVISIBLE);
                videosImage.setVisibility(View.VISIBLE);
                newsImage.setVisibility(View.INVISIBLE);
                selectedTab = 1;
                // A fresh GameAdapter is created on each switch. Because selectedTab is already 1
                // here, it counts and binds videosData.
                if (videosData.size() != 0) {
                    gameAdapter = new GameAdapter(rootView.getContext());
                    listView.setAdapter(gameAdapter);
                    listView.setVisibility(View.VISIBLE);
                    errorText.setVisibility(View.GONE);
                } else {
                    listView.setVisibility(View.GONE);
                    errorText.setVisibility(View.VISIBLE);

                }
            }
        });


        newsBtn.setOnClickListener(v -> {

            if (selectedTab != 2) {
                statusBtn.setTextColor(rootView.getResources().getColor(R.color.generalFonts));
                videosBtn.setTextColor(rootView.getResources().getColor(R.color.generalFonts));
                newsBtn.setTextColor(rootView.getResources().getColor(R.color.colorPrimary));
                statusImage.setVisibility(View.INVISIBLE);
                videosImage.setVisibility(View.INVISIBLE);
                newsImage.setVisibility(View.VISIBLE);
                selectedTab = 2;
                // Same as the videos tab, but with selectedTab already 2 the new adapter reads
                // newsData.
                if (newsData.size() != 0) {
                    gameAdapter = new GameAdapter(rootView.getContext());
                    listView.setAdapter(gameAdapter);
                    listView.setVisibility(View.VISIBLE);
                    errorText.setVisibility(View.GONE);
                } else {
                    listView.setVisibility(View.GONE);
                    errorText.setVisibility(View.VISIBLE);
                }
            }
        });

        // The result is expected as exactly two parts around "-". They are shown swapped and
        // joined by " : ", with question marks removed. For example "2-1" becomes "1 : 2" and
        // "?-?" becomes " : ". Any other part count leaves the layout's own text.
        String[] scoreParts = live.result.split("-");

        if (scoreParts.length == 2) {
            String res = scoreParts[1] + " : " + scoreParts[0];
            res = res.replaceAll("\\?", "");
            result.setText(res);
        }


        homeTitle.setText(live.homeTeam);
        awayTitle.setText(live.awayTeam);
        FlagsObject flagsObject = new FlagsObject();
        try {
            SharedPreferences sharedPreferences = rootView.getContext().getSharedPreferences("", Context.MODE_PRIVATE);
            String flagsObjectString = sharedPreferences.getString("flagsObject", "");
            Gson gson = new Gson();
            flagsObject = gson.fromJson(flagsObjectString, FlagsObject.class);
        } catch (Exception ignored) {

        }

        // One listener instance is shared by both logos, so each URL fades in only the first time
        // this instance sees it load.
        AnimateFirstDisplayListener displayListener = new AnimateFirstDisplayListener();

        // The same placeholder is used while loading, on failure and for an empty URI. Loaded
        // bitmaps are cached in memory and on disk.
        DisplayImageOptions optionsCircle = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_placeholder_darker)
                .showImageOnFail(R.drawable.img_placeholder_darker)
                .showImageForEmptyUri(R.drawable.img_placeholder_darker)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();

        // An empty image string shows the local club icon without a network load. Any exception,
        // such as a null field hitting equalsIgnoreCase, is swallowed and leaves the layout's
        // default image.
        try {
            if (live.awayImage.equalsIgnoreCase("")) {
                awayLogo.setImageResource(R.drawable.ic_club);
            } else {
                ImageLoader.getInstance().displayImage(live.awayImage, awayLogo, optionsCircle, displayListener);
            }
        } catch (Exception ignored) {
        }
        try {
            if (live.homeImage.equalsIgnoreCase("")) {
                homeLogo.setImageResource(R.drawable.ic_club);
            } else {
                ImageLoader.getInstance().displayImage(live.homeImage, homeLogo, optionsCircle, displayListener);
            }
        } catch (Exception ignored) {
        }
        // An empty status falls back to the match time, so the title is never left blank by an
        // empty status alone.
        if (live.status.equalsIgnoreCase("")) {
            startTitle.setText(live.time);
        } else {
            startTitle.setText(live.status);
        }

        return rootView;
    }

    /**
     * Drops the view, adapter and snackbar references. The background tasks check listView for
     * null before posting to it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        errorText = null;
        listView = null;
        dialogGameAdapter = null;
        dialogEventsAdapter = null;
        gameAdapter = null;
        listViewBackground =null;
        snackbar=null;
    }

    /**
     * Reads the JSON stored under key "stringsObject" and deserializes it with Gson. The result
     * depends entirely on what was saved under that key.
     */
    private StringsObject getStringObject(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("", Context.MODE_PRIVATE);
        String stringsObjectString = sharedPreferences.getString("stringsObject", "");
        Gson gson = new Gson();
        return gson.fromJson(stringsObjectString, StringsObject.class);
    }
    /**
     * Called only from eventsTaskType's background thread. It assigns eventsArray, which the
     * events adapter and showEvents later read on the main thread.
     */
    private void getEvents() {

        eventsArray = new BottomSheetDialogFragmentGameViewModel().getMatchEvents(live.eventsApi);

    }
    /**
     * dialogEventsAdapter stays null until this posted block runs, so the status tab shows the
     * error text until then. Nothing is shown once listView has been nulled, and the events
     * replace the list only while the status tab is selected.
     */
    private void finalizeData(final Context context) {

        try {
            if (listView != null) {
                // The posted block checks listView again because the view can be destroyed between
                // posting and running.
                Utility.postToView(listView, () -> {
                    if (listView == null) return;
                    dialogEventsAdapter = new DialogEventsAdapter(context);
                    // If another tab is selected when the events arrive, the adapter is kept
                    // without being shown. The status tab handler calls showEvents when the user
                    // returns.
                    if (selectedTab == 0) showEvents();
                });
            }

        } catch (Exception ignored) {

        }
    }
    /**
     * Leaves list visibility to its callers when events exist. The error text is hidden only for a
     * non-empty list. With an empty, unfinished match the adapter count is 1, so just the start
     * row appears.
     */
    private void showEvents() {
        if (eventsArray != null) {
            if (dialogEventsAdapter != null) {
                listView.setAdapter(dialogEventsAdapter);
                if(eventsArray.size() != 0){
                    errorText.setVisibility(View.GONE);
                }
            }
        } else {
            listView.setVisibility(View.GONE);
            errorText.setVisibility(View.VISIBLE);

        }
    }
    /**
     * Clears the views and the adapters tied to them, so blocks posted afterwards by the
     * background tasks find listView null.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        errorText = null;
        listView = null;
        dialogGameAdapter = null;
        gameAdapter = null;
        listViewBackground =null;
    }

    /**
     * The fragment must be created with an argument bundle holding a LiveRespons under "live".
     * Without arguments, getArguments() returns null and this line throws.
     */
    private void initData() {

        live = (LiveRespons) getArguments().getSerializable("live");

    }

    /**
     * Fills the metrics of the window manager's default display. GameAdapter uses these to size
     * its rows from the screen.
     */
    private DisplayMetrics generateMetrics(Context context){
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowmanager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowmanager.getDefaultDisplay();
        display.getMetrics(displayMetrics);

        return displayMetrics;
    }
    /**
     * Fades a loaded image in over 500 ms only the first time its URI completes loading through
     * this instance. Later loads of the same URI appear without animation. The URI list is
     * synchronized, and it grows for as long as the instance lives.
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


    /**
     * Renders the embedded gameArray as a timeline. Position 0 is a start row. When the status
     * equals the fixed final-result text, position size + 1 is an end row. Every position in
     * between maps to gameArray[position - 1]. The base ArrayAdapter list is never filled;
     * getCount and getView supply all rows.
     */
    private static class DialogGameAdapter extends ArrayAdapter<Array> {
        private static final int DATA_TYPE_HOME = 0;
        private static final int DATA_TYPE_AWAY = 1;
        private static final int DATA_TYPE_START = 2;
        private final ImageLoadingListener animateFirstListener = new BottomSheetDialogFragmentGame.AnimateFirstDisplayListener();
        private final LiveRespons live;
        private final View mRootView;
        private final LayoutInflater inflater;
        private final DisplayImageOptions options;

        public DialogGameAdapter(View rootView, LiveRespons live) {
            super(rootView.getContext(), R.layout.row_live_game_away);

            this.live = live;
            this.mRootView = rootView;
            inflater = (LayoutInflater) rootView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            options = new DisplayImageOptions.Builder()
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
            // Three layouts (start/end, home, away) are recycled separately, so a convertView
            // always matches the type of the position it is reused for.
            return 3;
        }

        @Override
        public int getItemViewType(int position) {

            if (position == 0) {
                return DATA_TYPE_START;
            } else if (live.status.equalsIgnoreCase("نتیجه نهایی") && position == (live.gameArray.size() + 1)) {
                return DATA_TYPE_START;
            } else if (live.gameArray.get(position - 1).code < 200) {
                return DATA_TYPE_AWAY;
            } else {
                return DATA_TYPE_HOME;
            }

        }

        @Override
        public int getCount() {

            if (live.status.equalsIgnoreCase("نتیجه نهایی")) {
                return live.gameArray.size() + 2;
            } else {
                return live.gameArray.size() + 1;
            }
        }

        @Override
        public @NonNull
        View getView(int position, View convertView, @NonNull ViewGroup parent) {
            View row = convertView;
            RecordHolder holder;

            int datatype = getItemViewType(position);
            if (convertView == null) {
                holder = new RecordHolder();

                if (datatype == DATA_TYPE_START) {
                    row = inflater.inflate(R.layout.row_live_game_start, parent, false);
                    holder.time = row.findViewById(R.id.time);

                    holder.above = row.findViewById(R.id.above);
                    holder.below = row.findViewById(R.id.below);
                } else {

                    if (datatype == DATA_TYPE_AWAY) {
                        row = inflater.inflate(R.layout.row_live_game_away, parent, false);
                    } else if (datatype == DATA_TYPE_HOME) {
                        row = inflater.inflate(R.layout.row_live_game_home, parent, false);
                    }
                    holder.time = row.findViewById(R.id.time);
                    holder.image = row.findViewById(R.id.image);
                    holder.firstText = row.findViewById(R.id.first_text);
                    holder.secondText = row.findViewById(R.id.second_text);
                }
                assert row != null;
                row.setTag(holder);

            } else {
                holder = (RecordHolder) row.getTag();

            }

            assert holder != null;
            // The start row hides its "above" image and shows "below"; the end row does the
            // opposite.
            if (position == 0) {

                holder.time.setText("شروع بازی");
                holder.above.setVisibility(View.INVISIBLE);
                holder.below.setVisibility(View.VISIBLE);

            } else {
                if (live.status.equalsIgnoreCase("نتیجه نهایی") && position == (live.gameArray.size() + 1)) {

                    holder.time.setText("پایان بازی");
                    holder.above.setVisibility(View.VISIBLE);
                    holder.below.setVisibility(View.INVISIBLE);

                } else {
                    GameArray gameArray = live.gameArray.get(position - 1);

                    String title = gameArray.title;
                    // Removes a fixed Persian own-goal phrase and every parenthesis from the
                    // title. For example "Smith (pen)" becomes "Smith pen".
                    title = title.replaceAll("گل به خودی", "");
                    title = title.replaceAll("\\(", "");
                    title = title.replaceAll("\\)", "");

                    holder.firstText.setText(title);

                    holder.time.setText(gameArray.time);

                    // The subtitle is hidden when second is empty. Otherwise its text comes from
                    // the code, where a 1xx/2xx pair shares one wording; for example 109 and 209
                    // both prefix second with "instead of" in Persian. A code not listed keeps
                    // whatever text the recycled row already had.
                    if (gameArray.second.equalsIgnoreCase("")) {
                        holder.secondText.setVisibility(View.GONE);
                    } else {
                        holder.secondText.setVisibility(View.VISIBLE);
                        switch (gameArray.code) {

                            case 109:
                            case 209:
                                holder.secondText.setText("به جای " + gameArray.second);
                                break;
                            case 106:
                            case 206:
                                holder.secondText.setText("گل از روی ضربه پنالتی");
                                break;
                            case 205:
                                holder.secondText.setText("از دست دادن پنالتی");
                                break;
                            case 107:
                            case 207:
                                holder.secondText.setText("گل به خودی");
                                break;
                            case 113:
                            case 213:
                                holder.secondText.setText("دادن خطای پنالتی");
                                break;
                            case 101:
                            case 201:
                                holder.secondText.setText("پاس گل توسط " + gameArray.second);
                                break;
                            case 105:
                                holder.secondText.setText("از دست دادن پنالتی");
                                break;
                        }

                    }

                    // The icon URL is the server URL, plus "/images/icons/", plus the file name
                    // that Utility.getGameStatusImage returns for this code.
                    String url = mRootView.getContext().getString(R.string.server_url) + "/images/icons/" + Utility.getGameStatusImage(gameArray.code);
                    ImageLoader.getInstance().displayImage(url, holder.image, options, animateFirstListener);

                }

            }

            return row;
        }

        /**
         * Holds the view lookups in the row's tag so a recycled row needs no findViewById calls.
         */
        static class RecordHolder {
            CustomTextView time;
            ImageView image;
            CustomTextView firstText;
            CustomTextView secondText;
            ImageView below;
            ImageView above;
        }
    }
    /**
     * An inner class because it reads the fragment's live and eventsArray. It uses the same
     * start/event/end layout as DialogGameAdapter, but the side field picks the layout. It is
     * attached only through showEvents, which requires eventsArray to be non-null first.
     */
    private class DialogEventsAdapter extends ArrayAdapter<Array> {

        private static final int DATA_TYPE_HOME = 0;
        private static final int DATA_TYPE_AWAY = 1;
        private static final int DATA_TYPE_START = 2;
        private final LayoutInflater inflater;
        private final DisplayImageOptions options;
        private final ImageLoadingListener animateFirstListener = new BottomSheetDialogFragmentGame.AnimateFirstDisplayListener();
        private final Context mContext;

        public DialogEventsAdapter(Context context) {
            super(context, R.layout.row_live_game_away);

            mContext = context;

            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            options = new DisplayImageOptions.Builder()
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
            return 3;
        }

        @Override
        public int getItemViewType(int position) {

            if (position == 0) {
                return DATA_TYPE_START;
            } else if (live.status.equalsIgnoreCase("نتیجه نهایی") && position == (eventsArray.size() + 1)) {
                return DATA_TYPE_START;
            } else if (eventsArray.get(position - 1).side == 1) {
                return DATA_TYPE_AWAY;
            } else {
                return DATA_TYPE_HOME;
            }

        }

        @Override
        public int getCount() {

            if (live.status.equalsIgnoreCase("نتیجه نهایی")) {
                return eventsArray.size() + 2;
            } else {
                return eventsArray.size() + 1;
            }
        }

        @Override
        public @NonNull
        View getView(int position, View convertView, @NonNull ViewGroup parent) {
            View row = convertView;
            RecordHolder holder;

            int datatype = getItemViewType(position);
            if (convertView == null) {
                holder = new RecordHolder();

                if (datatype == DATA_TYPE_START) {
                    row = inflater.inflate(R.layout.row_live_game_start, parent, false);
                    holder.time = row.findViewById(R.id.time);

                    holder.above = row.findViewById(R.id.above);
                    holder.below = row.findViewById(R.id.below);
                } else {

                    if (datatype == DATA_TYPE_AWAY) {
                        row = inflater.inflate(R.layout.row_live_game_away, parent, false);
                    } else if (datatype == DATA_TYPE_HOME) {
                        row = inflater.inflate(R.layout.row_live_game_home, parent, false);
                    }
                    holder.time = row.findViewById(R.id.time);
                    holder.image = row.findViewById(R.id.image);
                    holder.firstText = row.findViewById(R.id.first_text);
                    holder.secondText = row.findViewById(R.id.second_text);
                }
                assert row != null;
                row.setTag(holder);

            } else {
                holder = (RecordHolder) row.getTag();

            }

            assert holder != null;
            if (position == 0) {

                holder.time.setText("شروع بازی");
                holder.above.setVisibility(View.INVISIBLE);
                holder.below.setVisibility(View.VISIBLE);

            } else {
                if (live.status.equalsIgnoreCase("نتیجه نهایی") && position == (eventsArray.size() + 1)) {

                    holder.time.setText("پایان بازی");
                    holder.above.setVisibility(View.VISIBLE);
                    holder.below.setVisibility(View.INVISIBLE);

                } else {
                    EventObject event = eventsArray.get(position - 1);
                    holder.time.setText(event.time);
                    // The subtitle is hidden on every bind so a recycled row does not keep an old
                    // one. Each case below shows it again only when it sets text.
                    holder.secondText.setVisibility(View.GONE);
                    String url = mContext.getString(R.string.server_url) + "/images/icons/";
                    // eventType 1 is a goal (goalType 0 normal with optional assist, 1 own goal),
                    // 2 a card (cardType 1, 2 or 3 picks the icon), 3 a penalty (penaltyResult 1
                    // scored, 2 missed) and 4 a substitution. An unlisted value leaves url ending
                    // at the icons folder.
                    switch (event.eventType) {
                        case 1:
                            switch (event.goalType) {
                                case 0:
                                    if (event.strickerName != null) {
                                        holder.firstText.setText(event.strickerName);
                                    }
                                    if (event.assisterName != null) {
                                        holder.secondText.setText("پاس گل توسط " + event.assisterName);
                                        holder.secondText.setVisibility(View.VISIBLE);
                                    }
                                    url += "goal.png";
                                    break;
                                case 1:
                                    if (event.strickerName != null) {
                                        holder.firstText.setText(event.strickerName);
                                    }
                                    holder.secondText.setText("گل به خودی");
                                    holder.secondText.setVisibility(View.VISIBLE);
                                    url += "owngoal.png";
                                    break;
                            }
                            break;
                        case 2:
                            if (event.offendingPlayerName != null) {
                                holder.firstText.setText(event.offendingPlayerName);
                            }
                            switch (event.cardType) {
                                case 1:
                                    url += "yellow.png";
                                    break;
                                case 2:
                                    url += "secendyellow.png";
                                    break;

                                case 3:
                                    url += "red.png";
                                    break;
                            }
                            break;
                        case 3:
                            switch (event.penaltyResult) {
                                case 1:
                                    if (event.kickerName != null) {
                                        holder.firstText.setText(event.kickerName);
                                    }
                                    holder.secondText.setText("گل از روی ضربه پنالتی");
                                    holder.secondText.setVisibility(View.VISIBLE);
                                    url += "penalty.png";
                                    break;
                                case 2:
                                    if (event.kickerName != null) {
                                        holder.firstText.setText(event.kickerName);
                                    }
                                    holder.secondText.setText("از دست دادن پنالتی");
                                    holder.secondText.setVisibility(View.VISIBLE);
                                    url += "misspentaly.png";
                                    break;
                            }


                            break;
                        case 4:
                            if (event.incomingPlayerName != null) {
                                holder.firstText.setText(event.incomingPlayerName);
                            }

                            if (event.outgoingPlayerName != null) {
                                holder.secondText.setText("به جای " + event.outgoingPlayerName);
                                holder.secondText.setVisibility(View.VISIBLE);
                            }
                            url += "sub.png";
                            break;
                    }
                    // Loads whichever icon URL the switch built, using the home placeholder while
                    // loading and on failure.
                    ImageLoader.getInstance().displayImage(url, holder.image, options, animateFirstListener);


                }

            }

            return row;
        }

        class RecordHolder {
            CustomTextView time;
            ImageView image;
            CustomTextView firstText;
            CustomTextView secondText;
            ImageView below;
            ImageView above;
        }
    }
    /**
     * Lists news or videos depending on selectedTab at the moment of each call. The tab handlers
     * therefore build a new instance after changing the tab instead of reusing one.
     */
    public class GameAdapter extends ArrayAdapter<Array> {


        private final Context context;
        private final int smallHeight;
        private final int imageWidth;
        private final LayoutInflater inflater;
        private final DisplayImageOptions optionsSmall;
        private final ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

        public GameAdapter(Context _context) {

            super(_context, R.layout.row_news);

            context = _context;
            inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Sizing example: density 2 on a 1080 x 1920 screen gives top_pad 48 and a shorter
            // side of 1080. smallHeight = (1080 - 48) / 3 + 48 / 2 = 368, and imageWidth = 368 -
            // 48 = 320.
            float density = _context.getResources().getDisplayMetrics().density;
            float top_pad = (24 * density);
            // Takes the shorter screen side so row sizes do not change between portrait and
            // landscape.
            int screenSize = generateMetrics(_context).widthPixels > generateMetrics(_context).heightPixels?generateMetrics(_context).heightPixels:generateMetrics(_context).widthPixels;

            smallHeight = (int) (((screenSize) - top_pad) / 3 + 48 / density);
            imageWidth = smallHeight - (int) top_pad;
            optionsSmall = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.img_placeholder)
                    .showImageOnFail(R.drawable.img_placeholder)
                    .showImageForEmptyUri(R.drawable.img_placeholder)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();


        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public int getCount() {

            if (selectedTab == 1)
                return videosData.size();

            return newsData.size();
        }


        @Override
        public @NonNull
        View getView(final int position, View convertView, @NonNull ViewGroup parent) {
            View row = convertView;
            RecordHolder holder;


            if (convertView == null) {
                holder = new RecordHolder();

                row = inflater.inflate(R.layout.row_news_small, parent, false);


                holder.image = row.findViewById(R.id.imageview);

                holder.cardView = row.findViewById(R.id.cardView);

                assert row != null;
                // Row height and card width are set only when a row is inflated. Recycled rows
                // keep the sizes they were given then.
                row.getLayoutParams().height = smallHeight;
                holder.cardView.getLayoutParams().width = imageWidth;


                holder.title = row.findViewById(R.id.title);
                holder.date = row.findViewById(R.id.date);
                holder.source = row.findViewById(R.id.source);
                holder.bookmarkBtn = row.findViewById(R.id.bookmark_button);


                row.setTag(holder);
            } else {
                holder = (RecordHolder) row.getTag();
            }

            final NewsRespons newsRespons;
            // Reads from the same list that getCount counted, so the position stays within range
            // while selectedTab is unchanged.
            if (selectedTab == 1)
                newsRespons = videosData.get(position);
            else
                newsRespons = newsData.get(position);

            assert holder != null;
            if (newsRespons.title != null) {
                try {

                    holder.title.setText(newsRespons.title);

                } catch (Exception ignored) {
                    holder.title.setText("");
                }
            }
            // A fixed label replaces whatever source the item carries. The date step below may
            // append to it.
            holder.source.setText("ورزش سه");

            // With a non-empty date, the source line becomes "label - relative time" from
            // Utility.timeDifferentiation. If that throws, only the separate date view is blanked.
            if (newsRespons.date != null && !newsRespons.date.equalsIgnoreCase("")) {
                try {
                    String sourceAndTime = holder.source.getText().toString() + " - " + Utility.timeDifferentiation(newsRespons.date);
                    holder.source.setText(sourceAndTime);

                } catch (Exception ignored) {
                    holder.date.setText("");
                }
            }
            if (newsRespons.imageURL != null) {

                try {

                    ImageLoader.getInstance().displayImage(newsRespons.imageURL, holder.image, optionsSmall, animateFirstListener);

                } catch (Exception ignored) {

                }
            }
            // The bookmark icon is filled or empty depending on whether StoreClass already holds
            // this item.
            if (StoreClass.checkObjAvailableInBookmark(newsRespons, context)) {
                holder.bookmarkBtn.setImageResource(R.drawable.btn_bookmark_black_fill_svg);
            } else {

                holder.bookmarkBtn.setImageResource(R.drawable.btn_bookmark_black_empty_svg);

            }

            // Toggles the bookmark, then refreshes the fragment's current gameAdapter field, not
            // necessarily this instance, so the icons are redrawn.
            holder.bookmarkBtn.setOnClickListener(v -> {

                StoreClass.manageBookmark(newsRespons, context);
                gameAdapter.notifyDataSetChanged();
            });

            // The item is fetched again from the selected list at click time. The web-view sheet
            // opens only when actionParam is set, and the analytics event name follows the tab.
            row.setOnClickListener(v -> {
                if (Utility.isNetworkConnectionAvailable(context, snackbar)) {


                    final NewsRespons clickedItem;
                    if (selectedTab == 1)
                        clickedItem = videosData.get(position);
                    else
                        clickedItem = newsData.get(position);
                    if (clickedItem.actionParam != null) {

                        TransferClass.openWebViewBottomSheet(clickedItem, getChildFragmentManager(), false, true);
                        if (selectedTab == 1) {
                            //send analytics
                            Utility.sendEventAnalytics("reading_videos", clickedItem.title, clickedItem.source);
                        } else {
                            //send analytics
                            Utility.sendEventAnalytics("reading_news", clickedItem.title, clickedItem.source);
                        }
                    }
                }
            });


            return row;
        }

        class RecordHolder {
            ImageView image;
            RelativeLayout cardView;
            CustomTextView title;
            CustomTextView date;
            CustomTextView source;
            ImageButton bookmarkBtn;

        }
    }
    /**
     * Runs on a plain thread started in onCreateView. It downloads the match page, replaces the
     * video and news lists with parsers chosen by liveScoreType, and then posts a refresh for
     * whichever of those tabs is selected.
     */
    class GetDataTask implements Runnable {

        final Context mContext;
        String stringUrl;

        private GetDataTask(String stringUrl, Context mContext) {
            this.stringUrl = stringUrl;

            this.mContext = mContext;
        }

        @Override
        public void run() {
            Document doc = GetSourses.getGameData(stringUrl);

            // A null document, or a type other than 1 or 2, keeps the empty lists from
            // onCreateView, so those tabs show the error text.
            if (doc != null) {
                switch (stringsObject.liveScoreType) {
                    case 1:
                        videosData = GetSourses.getGameVideos(doc, mContext);
                        newsData = GetSourses.getGameNews(doc, mContext);
                        break;
                    case 2:
                        videosData = GetSourses.getNewSiteGameVideos(doc, mContext);
                        newsData = GetSourses.getNewSiteGameNews(doc, mContext);

                        break;
                }
            }

            // A local copy is taken so the null check and the post use the same reference. Inside
            // the block the fields are read, and any exception, including one from views cleared
            // before the block runs, is swallowed.
            CustomBottomSheetListView list = listView;
            if (list != null ) {

                Utility.postToView(list, () -> {
                    try {
                        // Only the videos and news tabs are refreshed. A status tab selected at
                        // this moment is left as it is.
                        if (selectedTab == 1) {
                            if (videosData.size() != 0) {
                                gameAdapter = new GameAdapter(mContext);
                                listView.setAdapter(gameAdapter);
                                listView.setVisibility(View.VISIBLE);
                                errorText.setVisibility(View.GONE);
                            } else {
                                listView.setVisibility(View.GONE);
                                errorText.setVisibility(View.VISIBLE);

                            }
                        } else if (selectedTab == 2) {
                            if (newsData.size() != 0) {
                                gameAdapter = new GameAdapter(mContext);
                                listView.setAdapter(gameAdapter);
                                listView.setVisibility(View.VISIBLE);
                                errorText.setVisibility(View.GONE);
                            } else {
                                listView.setVisibility(View.GONE);
                                errorText.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (Exception ignored) {

                    }
                });

            }


        }
    }
    /**
     * Loads events off the main thread and then hands off to finalizeData. That order matters
     * because the block finalizeData posts builds the adapter that reads eventsArray.
     */
    class eventsTaskType implements Runnable {

        final Context mContext;

        private eventsTaskType(Context context) {

            this.mContext = context;
        }

        @Override
        public void run() {
            getEvents();
            finalizeData(mContext);
        }
    }
}
