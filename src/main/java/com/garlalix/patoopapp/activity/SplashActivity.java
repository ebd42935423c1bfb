/*
 * Runs the start-up sequence. A worker thread fetches the remote configuration, which says whether
 * the app must update and which version each of nine cached data files should have. The UI thread
 * then walks those files in a fixed order: checkCoreObjects compares each stored file with its
 * configured version, and on the first stale one it starts a GetSetting thread. That thread
 * downloads the file, stores it in shared preferences, advances nextCheck and posts back to
 * checkCoreObjects. When every file is current, checkSources records the app version and either
 * opens the main screen or shows a first-run filter sheet; failures show an error view whose Try
 * again button restarts from the configuration fetch.
 */
package com.garlalix.patoopapp.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.garlalix.patoopapp.R;
import com.garlalix.patoopapp.core.GetIPRequest;
import com.garlalix.patoopapp.core.GetRequest;
import com.garlalix.patoopapp.fragment.FilterNewsStartBottomSheetDialogFragment;
import com.garlalix.patoopapp.model.AdsArrayObject;
import com.garlalix.patoopapp.model.AndroidSourceObject;
import com.garlalix.patoopapp.model.AndroidSourcesObject;
import com.garlalix.patoopapp.model.AppSettingObject;
import com.garlalix.patoopapp.model.CoreObject;
import com.garlalix.patoopapp.model.CountryObject;
import com.garlalix.patoopapp.model.FlagsObject;
import com.garlalix.patoopapp.model.LeaguesImageObject;
import com.garlalix.patoopapp.model.LeaguesObject;
import com.garlalix.patoopapp.model.NewsVideosSourceObject;
import com.garlalix.patoopapp.model.SourcesInfoObject;
import com.garlalix.patoopapp.model.TeamsNameObject;
import com.garlalix.patoopapp.utils.CustomButton;
import com.garlalix.patoopapp.utils.CustomTextView;
import com.garlalix.patoopapp.utils.Utility;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends AppCompatActivity {
    /**
     * Stage numbers for nextCheck, in the order the files are checked and fetched.
     * checkCoreObjects falls through them in ascending order and GetSetting switches on the same
     * values twice, so a new stage needs a value in that order and a case in all three switches.
     */
    private final int Setting = 0;
    private final int Flags = 1;
    private final int Leagues = 2;
    private final int LeaguesImage = 3;
    private final int Ads = 4;
    private final int TeamsName = 5;
    private final int TeamsDetail = 6;
    private final int SourcesInfo = 7;
    private final int Sources = 8;
    private final int FinalCheck = 9;
    /**
     * Remote configuration parsed by GetConfig, or its cached copy. Its config field holds the
     * version each data file should have, and every is...Updated method reads it, so it must be
     * non-null before checkCoreObjects runs; GetConfig only reaches the checks when it is.
     */
    private CoreObject coreObject;
    private CountryObject countryObject;
    private SharedPreferences sharedPreferences;
    private SharedPreferences dataSharedPreferences;
    private CustomButton btnAgain;
    private CustomTextView errorText;
    private LinearLayout errorLayout;
    private RelativeLayout contactView;
    /**
     * Assigned only in onCreate, so it holds for the whole session. While true, every is...Updated
     * returns false and each of the nine files is downloaded again in turn.
     */
    private boolean isMandatoryToUpdate;
    /**
     * Index of the next stage to check or fetch. It is read and advanced both on the UI thread and
     * on GetSetting threads; in the chain each worker hands control back through a post before the
     * next one starts. Try again does not reset it, so a retry resumes at the stage that failed.
     */
    private int nextCheck;
    private ProgressBar progressBar;
    /**
     * Weak so that this static field does not keep a finished activity alive.
     */
    private static WeakReference<SplashActivity> instance;

    /**
     * Throws NullPointerException if called before any onCreate has set instance, and returns null
     * once the activity has been collected.
     */
    public static SplashActivity getInstance() {
        return instance.get();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Only API 22 matches (above Lollipop and below Marshmallow); there the status bar
        // background is drawn white.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.white));
        }
        instance = new WeakReference<>(this);

        sharedPreferences = getSharedPreferences();
        dataSharedPreferences = getDataSharedPreferences();
        // Compares the installed version with the one checkSources saved on an earlier run;
        // decides whether every cached file must be refetched.
        isMandatoryToUpdate = isMandatoryToUpdate();

        Bundle bundle = new Bundle();
        bundle.putString("title", "Splash Screen");

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.logEvent("Opened", bundle);

        btnAgain = findViewById(R.id.btn_again);
        errorText = findViewById(R.id.error_text);
        errorLayout = findViewById(R.id.error_layout);
        contactView = findViewById(R.id.contactView);
        progressBar = findViewById(R.id.progressBar);

        Button btnInstagram = findViewById(R.id.btn_insta);
        Button btnEmail = findViewById(R.id.btn_email);

        // Tries the Instagram app first by pinning the intent to its package; if no activity in
        // that package handles it, the same page opens through any handler of the plain web
        // address.
        btnInstagram.setOnClickListener(view -> {
            Uri uri = Uri.parse("http://instagram.com/_u/sample.page");
            Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);

            likeIng.setPackage("com.instagram.android");

            if (isIntentAvailable(getApplicationContext(), likeIng)) {
                startActivity(likeIng);
            } else {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/sample.page")));
            }
        });

        // SENDTO with a mailto URI limits the handlers to email apps; when none is installed
        // resolveActivity returns null and the click does nothing.
        btnEmail.setOnClickListener(view -> {
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:info@contact.example"));
            intent.putExtra(Intent.EXTRA_EMAIL, "info@contact.example");
            intent.putExtra(Intent.EXTRA_SUBJECT, "از طرف اپ اندروید");
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            }
        });

        // The chain always starts at the first stage on a fresh launch.
        nextCheck = 0;

        // Without a connection nothing is fetched; the no-connection message and Try again wait
        // for the user.
        if (Utility.isNetworkConnectionAvailableWithoutText(getApplicationContext())) {
            fetchData();
        } else {
            errorLayout.setVisibility(View.VISIBLE);
            contactView.setVisibility(View.VISIBLE);

            errorText.setText("ارتباط با اینترنت وجود ندارد");
            progressBar.setVisibility(View.GONE);
            btnAgain.setVisibility(View.VISIBLE);
        }

        // Try again rechecks the connection and reruns GetConfig from scratch. Because nextCheck
        // is kept, after a failed file download the chain continues from that same file once the
        // config is back.
        btnAgain.setOnClickListener(view -> {

            if (Utility.isNetworkConnectionAvailableWithoutText(getApplicationContext())) {
                errorLayout.setVisibility(View.GONE);
                contactView.setVisibility(View.GONE);
                try {
                    new Thread(new GetConfig()).start();
                    progressBar.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    errorLayout.setVisibility(View.VISIBLE);
                    contactView.setVisibility(View.VISIBLE);

                    errorText.setText("مشکلی پیش آمده! لطفا مجددا تلاش کنید");
                    progressBar.setVisibility(View.GONE);
                }
            } else {
                errorLayout.setVisibility(View.VISIBLE);
                contactView.setVisibility(View.VISIBLE);

                errorText.setText("ارتباط با اینترنت وجود ندارد");
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * True when at least one activity accepts the intent as a default-category match;
     * queryIntentActivities returns an empty list rather than null when none does.
     */
    private boolean isIntentAvailable(Context ctx, Intent intent) {
        final PackageManager packageManager = ctx.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }


    /**
     * Starts GetConfig and shows the spinner; the catch covers a thread that cannot be started,
     * showing the generic error together with Try again.
     */
    private void fetchData() {
        try {
            new Thread(new GetConfig()).start();
            progressBar.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            errorLayout.setVisibility(View.VISIBLE);
            contactView.setVisibility(View.VISIBLE);

            errorText.setText("مشکلی پیش آمده! لطفا مجددا تلاش کنید");
            progressBar.setVisibility(View.GONE);
            btnAgain.setVisibility(View.VISIBLE);
        }
    }

    // Each up-to-date step falls through to the next one; an outdated step is fetched first.
    private void checkCoreObjects() {
        // Each break sits inside its if, so a case falls through only after its check has advanced
        // nextCheck. Every stale stage starts GetSetting, which reads nextCheck to choose the
        // file. Example: setting is current (config 3, stored "3", 3 > 3 is false), so nextCheck
        // becomes Flags; flags stored "2" against config 3 is stale, so GetSetting downloads
        // flags, sets nextCheck to Leagues and posts back here, and this switch now starts at case
        // Leagues.
        switch (nextCheck) {
            case Setting: {
                if (!isSettingUpdated()) {
                    new Thread(new GetSetting()).start();
                    break;
                }
            }

            case Flags: {
                if (!isFlagUpdated()) {
                    new Thread(new GetSetting()).start();
                    break;
                }
            }

            case Leagues: {
                if (!isLeagueUpdated()) {
                    new Thread(new GetSetting()).start();
                    break;
                }
            }

            case LeaguesImage: {
                if (!isLeaguesImageUpdated()) {
                    new Thread(new GetSetting()).start();
                    break;
                }
            }

            case Ads: {

                if (!isAdsUpdated()) {
                    new Thread(new GetSetting()).start();
                    break;
                }
            }

            case TeamsName: {
                if (!isTeamsNameUpdated()) {
                    new Thread(new GetSetting()).start();
                    break;
                }
            }

            case TeamsDetail: {
                if (!isTeamsDetailUpdated()) {
                    new Thread(new GetSetting()).start();
                    break;
                }
            }

            case SourcesInfo: {
                if (!isSourcesInfoUpdated()) {
                    new Thread(new GetSetting()).start();
                    break;
                }
            }

            case Sources: {
                if (!isSourcesUpdated()) {
                    new Thread(new GetSetting()).start();
                    break;
                }
            }

            // Reached directly after GetSetting has stored the sources file, or by falling through
            // when every stage was current.
            case FinalCheck:
                checkSources();
                break;

        }
    }

    private void checkSources() {

        try {
            // Saving the installed version makes isMandatoryToUpdate false on the next launch of
            // the same version. If the version name is not a number the exception is swallowed,
            // nothing is saved, and the next launch refetches every file again.
            float currentVersion = Float.parseFloat("" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);

            checkDataSharedPreferences();
            SharedPreferences.Editor editor = dataSharedPreferences.edit();
            editor.putFloat("savedVersion", currentVersion);
            editor.apply();

        } catch (Exception e) {

        }

        try {
            checkDataSharedPreferences();
            // A stored appStarted of zero, including no value at all, counts as a first run: the
            // filter sheet is shown and the spinner hidden instead of leaving the splash. Any
            // failure here opens the main screen.
            if (dataSharedPreferences.getInt("appStarted", 0) != 0) {
                startApp();
            } else {
                FilterNewsStartBottomSheetDialogFragment bottomSheetDialogFragment = new FilterNewsStartBottomSheetDialogFragment();
                bottomSheetDialogFragment.show(getSupportFragmentManager(), bottomSheetDialogFragment.getTag());
                progressBar.clearAnimation();
                progressBar.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            startApp();
        }
    }

    /**
     * Public so code outside this class can end the splash, for example through getInstance.
     * finish removes this activity, so Back from the main screen does not return here.
     */
    public void startApp() {
        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        intent.setAction("");
        startActivity(intent);
        finish();
    }

    /**
     * Caches both news lists from the downloaded sources and rebuilds the saved selection against
     * them. A saved selection loses sources that no longer exist in either list, that are inactive
     * in the main list, or that are inactive non-TITLE entries of the other list. If nothing is
     * left, or there was no saved selection, up to six active main-list sources whose minVersion
     * the app meets are chosen in list order. The result is saved back under selectedNewsSources.
     */
    private void initNewsSources(AndroidSourceObject source) {
        ArrayList<NewsVideosSourceObject> newsSources = source.androidNews;
        ArrayList<NewsVideosSourceObject> otherNewsSources = source.androidOtherNews;
        Utility.setArrayList(newsSources, "newsSources", getApplicationContext());
        Utility.setArrayList(otherNewsSources, "otherNewsSources", getApplicationContext());

        ArrayList<NewsVideosSourceObject> selectedNewsSource = Utility.getArrayList("selectedNewsSources", getApplicationContext());

        if (selectedNewsSource != null) {
            // Loops run from the end so a removal at i - 1 does not shift entries not yet visited.
            for (int i = selectedNewsSource.size(); i > 0; i--) {
                NewsVideosSourceObject selectedSource = selectedNewsSource.get(i - 1);

                // Dropped when its id appears in neither list; TITLE rows never count as a match.
                if (!isElementExist(newsSources, selectedSource.sourceId) && !isElementExist(otherNewsSources, selectedSource.sourceId)) {
                    selectedNewsSource.remove(i - 1);
                }
            }

            for (int i = selectedNewsSource.size(); i > 0; i--) {
                NewsVideosSourceObject selectedSource = selectedNewsSource.get(i - 1);

                for (int j = 0; j < newsSources.size(); j++) {
                    NewsVideosSourceObject newsSource = newsSources.get(j);

                    if (newsSource.sourceId == selectedSource.sourceId && !newsSource.isActive) {
                        selectedNewsSource.remove(i - 1);
                    }
                }
            }

            for (int i = selectedNewsSource.size(); i > 0; i--) {
                NewsVideosSourceObject selectedSource = selectedNewsSource.get(i - 1);

                for (int j = 0; j < otherNewsSources.size(); j++) {
                    NewsVideosSourceObject newsSource = otherNewsSources.get(j);

                    if (newsSource.sourceId == selectedSource.sourceId && !newsSource.type.equalsIgnoreCase("TITLE") && !newsSource.isActive) {
                        selectedNewsSource.remove(i - 1);
                    }
                }
            }

            // The refill draws only from the main list, never from otherNewsSources. Example:
            // eight active sources, each with minVersion 3.0, and app version 4.1: the first six
            // are selected and the last two skipped.
            if (selectedNewsSource.size() == 0) {

                for (int i = 0; i < newsSources.size(); i++) {
                    NewsVideosSourceObject tempSource = newsSources.get(i);

                    if (tempSource.isActive && selectedNewsSource.size() < 6) {
                        try {
                            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);

                            // Versions compare as decimal numbers, so 4.10 parses as 4.1 and ranks
                            // below 4.2.
                            double minVersion = Double.parseDouble("" + tempSource.minVersion);
                            double versionName = Double.parseDouble("" + packageInfo.versionName);

                            if (versionName >= minVersion) {
                                selectedNewsSource.add(tempSource);
                            }

                        } catch (PackageManager.NameNotFoundException e) {
                            Log.e("PackageManager Error", "SplashActivity: " + e);
                            e.printStackTrace();
                        }
                    }
                }
            }
        } else {
            // No saved selection yet: the same six-source default as the refill above.
            selectedNewsSource = new ArrayList<>();

            for (int i = 0; i < newsSources.size(); i++) {
                NewsVideosSourceObject tempSource = newsSources.get(i);

                if (tempSource.isActive) {
                    try {
                        PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);

                        double minVersion = Double.parseDouble("" + tempSource.minVersion);
                        double versionName = Double.parseDouble("" + packageInfo.versionName);

                        if (versionName >= minVersion) {
                            if (selectedNewsSource.size() < 6) {
                                selectedNewsSource.add(tempSource);
                            }
                        }

                    } catch (PackageManager.NameNotFoundException e) {
                        Log.e("PackageManager Error", "SplashActivity: " + e);
                        e.printStackTrace();
                    }
                }
            }
        }

        // Written even when unchanged, so the saved selection always matches the lists just
        // cached.
        Utility.setArrayList(selectedNewsSource, "selectedNewsSources", getApplicationContext());
    }

    /**
     * Same scheme as initNewsSources for the single videos list: drop ids that vanished or went
     * inactive, then, if nothing is left or nothing was saved, take up to six active,
     * version-compatible sources in order and save them under selectedVideosSources.
     */
    private void initVideosSources(AndroidSourceObject source) {
        ArrayList<NewsVideosSourceObject> videosSources = source.androidVideos;
        Utility.setArrayList(videosSources, "videosSources", getApplicationContext());

        ArrayList<NewsVideosSourceObject> selectedVideoSources = Utility.getArrayList("selectedVideosSources", getApplicationContext());

        if (selectedVideoSources != null) {
            for (int i = selectedVideoSources.size(); i > 0; i--) {
                NewsVideosSourceObject selectedSource = selectedVideoSources.get(i - 1);

                if (!isElementExist(videosSources, selectedSource.sourceId)) {
                    selectedVideoSources.remove(i - 1);
                }
            }

            for (int i = selectedVideoSources.size(); i > 0; i--) {
                NewsVideosSourceObject selectedSource = selectedVideoSources.get(i - 1);

                for (int j = 0; j < videosSources.size(); j++) {
                    NewsVideosSourceObject newsSource = videosSources.get(j);

                    if (newsSource.sourceId == selectedSource.sourceId && !newsSource.isActive) {
                        selectedVideoSources.remove(i - 1);
                    }
                }
            }

            if (selectedVideoSources.size() == 0) {
                for (int i = 0; i < videosSources.size(); i++) {
                    NewsVideosSourceObject tempSource = videosSources.get(i);

                    if (tempSource.isActive && selectedVideoSources.size() < 6) {
                        try {
                            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);

                            double minVersion = Double.parseDouble("" + tempSource.minVersion);
                            double versionName = Double.parseDouble("" + packageInfo.versionName);

                            if (versionName >= minVersion) {
                                selectedVideoSources.add(tempSource);
                            }

                        } catch (PackageManager.NameNotFoundException e) {
                            Log.e("PackageManager Error", "SplashActivity: " + e);
                            e.printStackTrace();
                        }
                    }
                }
            }
        } else {
            selectedVideoSources = new ArrayList<>();

            for (int i = 0; i < videosSources.size(); i++) {
                NewsVideosSourceObject tempSource = videosSources.get(i);

                if (tempSource.isActive) {
                    try {
                        PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);


                        double minVersion = Double.parseDouble("" + tempSource.minVersion);
                        double versionName = Double.parseDouble("" + packageInfo.versionName);

                        if (versionName >= minVersion) {
                            if (selectedVideoSources.size() < 6) {
                                selectedVideoSources.add(tempSource);
                            }
                        }

                    } catch (PackageManager.NameNotFoundException e) {
                        Log.e("PackageManager Error", "SplashActivity: " + e);
                        e.printStackTrace();
                    }
                }
            }
        }

        Utility.setArrayList(selectedVideoSources, "selectedVideosSources", getApplicationContext());
    }

    /**
     * Linear search for a non-TITLE entry with the given sourceId; a null or empty list gives
     * false, and TITLE entries are skipped even when their id matches.
     */
    private Boolean isElementExist(ArrayList<NewsVideosSourceObject> newsSources, int id) {
        Boolean result = false;
        if (newsSources == null) {
            return result;
        }

        if (newsSources.size() == 0) {
            return result;
        }

        for (int i = 0; i < newsSources.size(); i++) {
            NewsVideosSourceObject temp = newsSources.get(i);
            if (!temp.type.equalsIgnoreCase("TITLE")) {
                if (temp.sourceId == id) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Shows the non-cancelable update dialog. Later is hidden, leaving only Download, when the app
     * is below minVersion or the server sets forceUpdate; otherwise Later dismisses the dialog and
     * resumes the file checks. Example: min 4.0, app 4.1, forceUpdate false: Later shows. App 3.9:
     * Later is hidden and the splash cannot go on.
     */
    private void dialogVersion(CoreObject object) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialog_update, null);

        Dialog dialog = new Dialog(inflater.getContext(), R.style.MyDialogTheme);
        dialog.setContentView(dialogView);
        dialog.setCancelable(false);
        dialog.show();

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(0xAA000000));
        }

        CustomButton btnDownload = dialogView.findViewById(R.id.btn_download);
        CustomButton btnLater = dialogView.findViewById(R.id.btn_later);
        CustomTextView version = dialogView.findViewById(R.id.version_textview);
        CustomTextView detail = dialogView.findViewById(R.id.detail_textview);


        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            double minVersion = Double.parseDouble("" + object.versionStatus.minVersion);
            double currentVersion = Double.parseDouble("" + packageInfo.versionName);

            if (minVersion > currentVersion) {
                btnLater.setVisibility(View.GONE);
            } else {
                if (object.versionStatus.forceUpdate) {
                    btnLater.setVisibility(View.GONE);
                } else {
                    btnLater.setVisibility(View.VISIBLE);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Without package info only forceUpdate decides; otherwise Later keeps the visibility
            // set by the layout.
            Log.e("PackageManager Error", "SplashActivity: " + e);
            if (object.versionStatus.forceUpdate) {
                btnLater.setVisibility(View.GONE);
            }
        }

        version.setText(object.versionStatus.versionNumber);

        // Joins the update notes one per line; an empty list leaves the detail text empty.
        StringBuilder updateDetails = new StringBuilder();
        for (int i = 0; i < object.versionStatus.updateDetail.size(); i++) {
            if (i == 0) {
                updateDetails = new StringBuilder(object.versionStatus.updateDetail.get(i));
            } else {
                updateDetails.append("\n");
                updateDetails.append(object.versionStatus.updateDetail.get(i));
            }

        }

        detail.setText(updateDetails.toString());

        // Download opens a web page; the dialog stays up because it cannot be cancelled.
        btnDownload.setOnClickListener(view -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.contact.example"))));

        btnLater.setOnClickListener(view -> {
            dialog.dismiss();
            checkCoreObjects();
        });


        dialog.show();
    }

    /**
     * Returns true and moves nextCheck to Flags only when a stored settings file parses and its
     * version is at least config.setting. A forced refresh, a missing or unparseable file, or a
     * null version all return false and leave nextCheck on this stage for GetSetting. Example:
     * config 5, stored "4.5": 5 > 4.5, so the file is stale.
     */
    private boolean isSettingUpdated() {
        if (isMandatoryToUpdate) {
            return false;
        }

        AppSettingObject object;

        try {
            Gson gson = new Gson();
            object = gson.fromJson(getStringObject("settingObject"), AppSettingObject.class);
        } catch (Exception e) {
            return false;
        }

        if (object == null) {
            return false;
        } else {
            if (object.version != null) {
                if (coreObject.config.setting > parseVersion(object.version)) {
                    return false;
                }
            } else {
                return false;
            }

            nextCheck = Flags;
            return true;
        }
    }

    /**
     * Same rule for the flags file against config.flags; when current it advances nextCheck to
     * Leagues.
     */
    private boolean isFlagUpdated() {
        if (isMandatoryToUpdate) {
            return false;
        }

        FlagsObject object;

        try {
            Gson gson = new Gson();
            object = gson.fromJson(getStringObject("flagsObject"), FlagsObject.class);
        } catch (Exception e) {
            return false;
        }

        if (object == null) {
            return false;
        } else {
            if (object.version != null) {
                if (coreObject.config.flags > parseVersion(object.version)) {
                    return false;
                }
            } else {
                return false;
            }

            nextCheck = Leagues;
            return true;
        }
    }

    /**
     * Same rule against config.league. A null version needs no check here because parseVersion
     * turns it into a stale file; advances to LeaguesImage.
     */
    private boolean isLeagueUpdated() {
        if (isMandatoryToUpdate) {
            return false;
        }

        LeaguesObject object;

        try {
            Gson gson = new Gson();
            object = gson.fromJson(getStringObject("leagueObject"), LeaguesObject.class);
        } catch (Exception e) {
            return false;
        }

        if (object == null) {
            return false;
        } else {
            if (coreObject.config.league > parseVersion(object.version)) {
                return false;
            }

            nextCheck = LeaguesImage;
            return true;
        }
    }

    /**
     * Same rule for the league images file against config.leaguesImage; advances to Ads.
     */
    private boolean isLeaguesImageUpdated() {
        if (isMandatoryToUpdate) {
            return false;
        }

        LeaguesImageObject object;

        try {
            Gson gson = new Gson();
            object = gson.fromJson(getStringObject("leaguesImagesObject"), LeaguesImageObject.class);
        } catch (Exception e) {
            return false;
        }

        if (object == null) {
            return false;
        } else {
            if (object.version != null) {
                if (coreObject.config.leaguesImage > parseVersion(object.version)) {
                    return false;
                }
            } else {
                return false;
            }

            nextCheck = Ads;
            return true;
        }
    }

    /**
     * Same rule for the ads file against config.ads, with a null version made stale by
     * parseVersion; advances to TeamsName.
     */
    private boolean isAdsUpdated() {
        if (isMandatoryToUpdate) {
            return false;
        }

        AdsArrayObject object;

        try {
            Gson gson = new Gson();
            object = gson.fromJson(getStringObject("adsArrayObject"), AdsArrayObject.class);
        } catch (Exception e) {
            return false;
        }

        if (object == null) {
            return false;
        } else {
            if (coreObject.config.ads > parseVersion(object.version)) {
                return false;
            }

            nextCheck = TeamsName;
            return true;
        }
    }

    /**
     * Same rule for the team names file against config.teamsName; advances to TeamsDetail.
     */
    private boolean isTeamsNameUpdated() {
        if (isMandatoryToUpdate) {
            return false;
        }

        TeamsNameObject object;

        try {
            Gson gson = new Gson();
            object = gson.fromJson(getStringObject("teamsNameObject"), TeamsNameObject.class);
        } catch (Exception e) {
            return false;
        }

        if (object == null) {
            return false;
        } else {
            if (coreObject.config.teamsName > parseVersion(object.version)) {
                return false;
            }

            nextCheck = TeamsDetail;
            return true;
        }
    }

    /**
     * Same rule for the team details file against config.teamsDetail, reading its version through
     * TeamsNameObject; advances to SourcesInfo.
     */
    private boolean isTeamsDetailUpdated() {
        if (isMandatoryToUpdate) {
            return false;
        }

        TeamsNameObject object;

        try {
            Gson gson = new Gson();
            object = gson.fromJson(getStringObject("teamsDetailObject"), TeamsNameObject.class);
        } catch (Exception e) {
            return false;
        }

        if (object == null) {
            return false;
        } else {
            if (coreObject.config.teamsDetail > parseVersion(object.version)) {
                return false;
            }

            nextCheck = SourcesInfo;
            return true;
        }
    }

    /**
     * Same rule for the sources info file against config.sourcesInfo; advances to Sources.
     */
    private boolean isSourcesInfoUpdated() {
        if (isMandatoryToUpdate) {
            return false;
        }

        SourcesInfoObject object;

        try {
            Gson gson = new Gson();
            object = gson.fromJson(getStringObject("sourcesInfoObject"), SourcesInfoObject.class);
        } catch (Exception e) {
            return false;
        }

        if (object == null) {
            return false;
        } else {
            if (coreObject.config.sourcesInfo > parseVersion(object.version)) {
                return false;
            }

            nextCheck = Sources;
            return true;
        }
    }

    /**
     * For this stage only the version is stored, under sourcesVersion, and GetSetting writes it
     * after both source selections are rebuilt. A current version moves nextCheck to FinalCheck.
     */
    private boolean isSourcesUpdated() {
        if (isMandatoryToUpdate) {
            return false;
        }

        String sourcesVersion;

        try {
            Gson gson = new Gson();
            sourcesVersion = gson.fromJson(getStringObject("sourcesVersion"), String.class);
        } catch (Exception e) {
            return false;
        }

        if (sourcesVersion == null) {
            return false;
        } else {
            if (coreObject.config.sources > parseVersion(sourcesVersion)) {
                return false;
            }

            nextCheck = FinalCheck;
            return true;
        }
    }

    /**
     * A stored file's version as a number. A missing or non-numeric one gives negative infinity,
     * so the file counts as stale.
     */
    private static double parseVersion(String version) {
        try {
            return Double.parseDouble(version);
        } catch (NullPointerException | NumberFormatException e) {
            return Double.NEGATIVE_INFINITY;
        }
    }

    /**
     * True unless the installed version name, read as a float, equals savedVersion in the data
     * preferences. A first launch (default 0), an app update, or any exception such as a
     * non-numeric version name all give true. Example: saved 4.1, installed 4.2: true, so every
     * file is refetched.
     */
    private boolean isMandatoryToUpdate() {
        boolean mandatory = true;
        try {
            float currentVersion = Float.parseFloat("" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);

            checkDataSharedPreferences();

            if (currentVersion == dataSharedPreferences.getFloat("savedVersion", 0)) {
                mandatory = false;
            }
        } catch (Exception e) {

        }

        return mandatory;
    }

    /**
     * Reads a raw JSON string from the main preferences; null when the key was never written,
     * which Gson turns into a null object and the caller treats as stale.
     */
    private String getStringObject(String preferenceName) {
        checkSharedPreferences();
        return sharedPreferences.getString(preferenceName, null);
    }

    /**
     * Main store for the config and the data files; the data store holds savedVersion and
     * appStarted.
     */
    private SharedPreferences getSharedPreferences() {
        return getSharedPreferences("", Context.MODE_PRIVATE);
    }

    private SharedPreferences getDataSharedPreferences() {
        return getSharedPreferences("data", Context.MODE_PRIVATE);
    }

    /**
     * Restores the handle lazily, since worker threads also read through it.
     */
    private void checkSharedPreferences() {
        if (sharedPreferences == null) {
            sharedPreferences = getSharedPreferences();
        }
    }

    private void checkDataSharedPreferences() {
        if (dataSharedPreferences == null) {
            dataSharedPreferences = getSharedPreferences();
        }
    }

    /**
     * Runs on a worker thread: updates the security provider through Google Play services when it
     * can, fetches the country by IP and the config file, and caches the parsed config pieces. If
     * the fetch gave nothing usable, the config cached by an earlier run is used. The outcome is
     * then handled on the UI thread, which shows an error or moves on to the version check.
     */
    class GetConfig implements Runnable {

        @Override
        public void run() {
            String response = null, ipResponse = null;
            try {

                try {
                    // Provider failures are only logged; the requests go ahead with the existing
                    // provider.
                    ProviderInstaller.installIfNeeded(getApplicationContext());
                } catch (GooglePlayServicesRepairableException e) {
                    Log.e("SecurityException", "Google Play Services not available.");
                } catch (GooglePlayServicesNotAvailableException e) {
                    Log.e("SecurityException", "Google Play Services not available.");
                }
                // An IOException from either request skips parsing and the cached fallback,
                // leaving coreObject as it was.
                ipResponse = GetIPRequest.getMethod();
                response = GetRequest.getMethod("/jsons/androidConfig4.0.json", getApplicationContext());

                Gson gson = new Gson();

                try {
                    // An empty body counts as no answer and nothing is cached.
                    if (response != null && !response.equalsIgnoreCase("")) {
                        coreObject = gson.fromJson(response, CoreObject.class);

                        countryObject = gson.fromJson(ipResponse, CountryObject.class);

                        // Only a parsed config overwrites the cache, so a bad response keeps the
                        // last good copy.
                        if (coreObject != null) {
                            checkSharedPreferences();
                            SharedPreferences.Editor editor = sharedPreferences.edit();

                            editor.putString("coreObject", gson.toJson(coreObject));
                            editor.putString("configObject", gson.toJson(coreObject.config));
                            editor.putString("stringsObject", gson.toJson(coreObject.stringsObject));
                            editor.putString("liveStreamSources", gson.toJson(coreObject.liveStreamSources));
                            editor.putString("countryObject", gson.toJson(countryObject));

                            editor.apply();
                        }
                    }


                    // Offline fallback: when no config came back, reuse the one saved by an
                    // earlier successful run.
                    if (coreObject == null) {
                        String core = sharedPreferences.getString("coreObject", null);

                        if (core != null) {
                            coreObject = gson.fromJson(core, CoreObject.class);
                        }
                    }

                } catch (Exception e) {
                    // Any parse failure, including one in the country response, discards the
                    // config so the error view is shown.
                    coreObject = null;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Posted through errorLayout to the UI thread, where the views and the check chain may
            // be touched.
            Utility.postToView(errorLayout, () -> {
                if (coreObject != null) {
                    // A server-side error flag stops start-up and shows the server's own message
                    // with Try again.
                    if (!coreObject.errorStatus.hasError) {
                        try {
                            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);

                            double version = Double.parseDouble("" + coreObject.versionStatus.versionNumber);
                            double minVersion = Double.parseDouble("" + coreObject.versionStatus.minVersion);
                            double currentVersion = Double.parseDouble("" + packageInfo.versionName);

                            // Example: min 4.0, latest 4.2, app 4.1: the second branch opens the
                            // dialog with Later. App 4.2: neither branch matches and the checks
                            // start at once.
                            if (minVersion > currentVersion) {
                                dialogVersion(coreObject);
                                progressBar.setVisibility(View.GONE);
                            } else if (version > currentVersion) {
                                dialogVersion(coreObject);
                                progressBar.setVisibility(View.GONE);
                            } else {
                                checkCoreObjects();
                            }
                        } catch (PackageManager.NameNotFoundException e) {
                            Log.e("PackageManager Error", "SplashActivity: " + e);
                            e.printStackTrace();
                            // Without package info the version check is skipped and the file
                            // checks run anyway.
                            checkCoreObjects();
                        }

                    } else {
                        // The message comes from the config itself, so the text shown can change
                        // without an app update.
                        errorLayout.setVisibility(View.VISIBLE);
                        contactView.setVisibility(View.VISIBLE);

                        errorText.setText(coreObject.errorStatus.errorMessage);
                        progressBar.setVisibility(View.GONE);
                        btnAgain.setVisibility(View.VISIBLE);
                    }
                } else {
                    errorLayout.setVisibility(View.VISIBLE);
                    contactView.setVisibility(View.VISIBLE);

                    errorText.setText("پاسخی دریافت نشد! لطفا مجددا تلاش کنید");
                    progressBar.setVisibility(View.GONE);
                    btnAgain.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Downloads the file for the current nextCheck on a worker thread, stores it under that
     * stage's key and advances nextCheck. The Sources stage instead parses the file, rebuilds both
     * source selections and stores only its version. A fresh instance is made for each stage, so
     * result belongs to a single download.
     */
    class GetSetting implements Runnable {
        String result;

        @Override
        public void run() {
            try {
                switch (nextCheck) {
                    case Setting:
                        result = GetRequest.getMethod("/jsons/androidSettings1.1.json", getApplicationContext());
                        break;

                    case Flags:
                        result = GetRequest.getMethod("/jsons/flags.json", getApplicationContext());
                        break;

                    case Leagues:
                        result = GetRequest.getMethod("/jsons/leaguesconfig3.8.json", getApplicationContext());
                        break;

                    case LeaguesImage:
                        result = GetRequest.getMethod("/jsons/leaguesImage.json", getApplicationContext());
                        break;

                    case Ads:
                        result = GetRequest.getMethod("/jsons/adsAndroid1.2.json", getApplicationContext());
                        break;

                    case TeamsName:
                        result = GetRequest.getMethod("/jsons/teamsName.json", getApplicationContext());
                        break;

                    case TeamsDetail:
                        result = GetRequest.getMethod("/jsons/teamsDetail.json", getApplicationContext());
                        break;

                    case SourcesInfo:
                        result = GetRequest.getMethod("/jsons/sourcesInfoAndroid1.0.json", getApplicationContext());
                        break;

                    case Sources:
                        result = GetRequest.getMethod("/jsons/androidSources.json", getApplicationContext());
                        break;
                }

                // getMethod gives "" on failure, never null: as in GetConfig, "" is no answer.
                if ("".equals(result)) result = null;
                // Preferences and nextCheck change only on a real answer, so a failed stage is
                // retried from the same place.
                if (result != null) {
                    checkSharedPreferences();
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    switch (nextCheck) {
                        case Setting:
                            editor.putString("settingObject", result);
                            nextCheck = Flags;
                            break;

                        case Flags:
                            editor.putString("flagsObject", result);
                            nextCheck = Leagues;
                            break;

                        case Leagues:
                            editor.putString("leagueObject", result);

                            nextCheck = LeaguesImage;
                            break;

                        case LeaguesImage:
                            editor.putString("leaguesImagesObject", result);

                            nextCheck = Ads;
                            break;

                        case Ads:
                            editor.putString("adsArrayObject", result);

                            nextCheck = TeamsName;
                            break;

                        case TeamsName:
                            editor.putString("teamsNameObject", result);

                            nextCheck = TeamsDetail;
                            break;

                        case TeamsDetail:
                            editor.putString("teamsDetailObject", result);

                            nextCheck = SourcesInfo;
                            break;

                        case SourcesInfo:
                            editor.putString("sourcesInfoObject", result);

                            nextCheck = Sources;
                            break;

                        case Sources:

                            // The selections are rebuilt before the version is put, so if either
                            // fails neither the version nor apply is reached and the next launch
                            // fetches the sources again.
                            AndroidSourcesObject source = new Gson().fromJson(result, AndroidSourcesObject.class);
                            initNewsSources(source.sources);
                            initVideosSources(source.sources);

                            editor.putString("sourcesVersion", source.version);

                            nextCheck = FinalCheck;
                            break;
                    }

                    // Written asynchronously; nextCheck already points at the following stage.
                    editor.apply();
                }
            } catch (IOException | RuntimeException e) {
                // A sources answer that doesn't parse to its lists counts as no answer.
                e.printStackTrace();
                result = null;
            }

            // Runs on the UI thread. A null result, including one left by an IOException or an
            // unreadable sources answer, shows the error view with Try again.
            Utility.postToView(errorLayout, () -> {
                // A non-null result continues the chain from the advanced nextCheck.
                if (result != null) {
                    checkCoreObjects();
                } else {
                    // Any failed stage ends with the generic no-response message and Try again,
                    // which restarts from GetConfig and then resumes at this stage.
                    errorLayout.setVisibility(View.VISIBLE);
                    contactView.setVisibility(View.VISIBLE);

                    errorText.setText("پاسخی دریافت نشد! لطفا مجددا تلاش کنید");
                    progressBar.setVisibility(View.GONE);
                    btnAgain.setVisibility(View.VISIBLE);
                }
            });
        }
    }
}
