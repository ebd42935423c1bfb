/*
 * Static helpers for an Android app that reads scraped football news and match pages. They keep
 * Gson-encoded settings, lists and counters in SharedPreferences, check connectivity and show a
 * styled snackbar when offline, and log Firebase events through MainActivity's static analytics
 * instance. Date strings are moved between several source formats, one canonical long form, and
 * Persian relative-time phrases: timeDifferentiation writes the phrases and stringDateFormater
 * reads them back. getGame turns match-event rows from a jsoup page into GameArray entries whose
 * numeric codes getGameStatusImage maps to icon file names. The merge step in getGame depends on
 * the caller's list of earlier results.
 */
package com.garlalix.patoopapp.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.garlalix.patoopapp.R;
import com.garlalix.patoopapp.activity.MainActivity;
import com.garlalix.patoopapp.model.AdsArrayObject;
import com.garlalix.patoopapp.model.AppSettingObject;
import com.garlalix.patoopapp.model.GameArray;
import com.garlalix.patoopapp.model.LeaguesImageObject;
import com.garlalix.patoopapp.model.LeaguesImagesArray;
import com.garlalix.patoopapp.model.NewsRespons;
import com.garlalix.patoopapp.model.NewsVideosSourceObject;
import com.garlalix.patoopapp.model.SettingObject;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Has no fields; every member is static, and the only shared state is what the methods read and
 * write in SharedPreferences and MainActivity's static analytics field.
 */
public class Utility {

    /**
     * Decodes the whole settings object from JSON on every call and returns just its farsi setting
     * list, so the "settingObject" key must already hold valid settings JSON.
     */
    public static ArrayList<SettingObject> getSettingArray(SharedPreferences settings) {
        Gson gson = new Gson();
        String appSetting = settings.getString("settingObject", "");
        AppSettingObject item = gson.fromJson(appSetting, AppSettingObject.class);
        return item.setting.farsi;
    }

    /**
     * Matches the name case-insensitively, so "live" and "LIVE" give the same drawable; any name
     * outside the five handled ones falls back to the about image.
     */
    public static int getImageName(String name) {
        if (name.equalsIgnoreCase("BOOKMARK")) {
            return R.drawable.img_bookmark;
        } else if (name.equalsIgnoreCase("LIVE")) {
            return R.drawable.ic_tv;
        } else if (name.equalsIgnoreCase("OFFICIALS")) {
            return R.drawable.img_badge;
        } else if (name.equalsIgnoreCase("RESOURCE")) {
            return R.drawable.ic_source;
        } else if (name.equalsIgnoreCase("NEWSPAPER")) {
            return R.drawable.img_resources;
        } else {
            return R.drawable.img_about;
        }
    }

    /**
     * Same check as isNetworkConnectionAvailableWithoutText, but when offline it also styles the
     * given snackbar with the internet error string and shows it before returning false.
     */
    public static boolean isNetworkConnectionAvailable(Context mContext, Snackbar snackbar) {
        try {

            ConnectivityManager cm =
                    (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

            // Requires both an active network and a connected state; a network that is present but
            // still connecting counts as unavailable.
            if (activeNetwork != null && activeNetwork.isConnected()) {
                return true;
            } else {
                String s = mContext.getResources().getString(R.string.internet_error);
                Utility.customizeSnackBar(snackbar, mContext, s).show();
                return false;
            }
        } catch (Error e) {
            return false;
        }
    }

    /**
     * Silent form of the connectivity check, for callers that show no message.
     */
    public static boolean isNetworkConnectionAvailableWithoutText(Context mContext) {

        ConnectivityManager cm =
                (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * View.post for a worker thread: the action goes to the main thread first, where views are
     * attached, so one posted while its view is being attached is not left in the view's pending
     * queue. As with View.post, a view that is no longer attached does not run it.
     */
    public static void postToView(View view, Runnable action) {
        new Handler(Looper.getMainLooper()).post(() -> view.post(action));
    }

    /**
     * Logs a screen_view event whose screen name parameter is the given name.
     */
    public static void sendScreenNameAnalytics(String screenName) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName);
        // Logging is skipped while MainActivity's static analytics field is null, so calls made
        // before it is set are dropped, not queued.
        if (MainActivity.mFirebaseAnalytics != null) {
            MainActivity.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
        }
    }

    /**
     * Logs a custom event with a "title" parameter and, when given, a "source" parameter.
     */
    public static void sendEventAnalytics(String event, String title, String source) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        // A null source leaves the key out of the bundle rather than storing a null value.
        if (source != null) {
            bundle.putString("source", source);
        }
        if (MainActivity.mFirebaseAnalytics != null) {
            MainActivity.mFirebaseAnalytics.logEvent(event, bundle);
        }
    }

    /**
     * Changes the passed snackbar in place and returns it, so calls can be chained; the caller
     * still has to call show().
     */
    public static Snackbar customizeSnackBar(Snackbar snackbar, Context context, String message) {

        View sbView         = snackbar.getView();
        TextView textView   = sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(context.getResources().getColor(R.color.black));
        textView.setTextSize(15);
        // Loads the bold font from the app's assets again on every call; the asset name must match
        // a file in the assets folder.
        Typeface tf1 = Typeface.createFromAsset(context.getAssets(),"IRANSansXFaNum-Bold.ttf");
        textView.setTypeface(tf1);
        // Right-to-left layout so the Persian message text lines up on the right.
        ViewCompat.setLayoutDirection(snackbar.getView(), ViewCompat.LAYOUT_DIRECTION_RTL);
        snackbar.setBackgroundTint(context.getResources().getColor(R.color.colorToastBackground));
        snackbar.setText(message);
        // Duration is in milliseconds, so the message stays up for four seconds.
        snackbar.setDuration(4000);
        // Fixes the text block at three lines, so longer messages are cut off and short ones still
        // take three lines of height.
        textView.setLines(3);
        return snackbar;
    }

    /**
     * Writes the list as one JSON string under the key index, replacing any earlier value;
     * getArrayList reads it back with the same key.
     */
    public static void setArrayList(ArrayList<NewsVideosSourceObject> itemList, String index, Context context) {
        // All the list helpers here open the same preferences file by the same name, so their keys
        // share one namespace and must not collide.
        SharedPreferences prefs = context.getSharedPreferences("", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(itemList);
        editor.putString(index, json);
        // apply() writes to disk in the background, but the in-memory value is visible to a
        // following getArrayList at once.
        editor.apply();
    }
    /**
     * Returns null when nothing has been stored under index, because Gson turns a null string into
     * a null result; callers must handle that.
     */
    public static ArrayList<NewsVideosSourceObject> getArrayList(String index,Context context) {
        SharedPreferences prefs = context.getSharedPreferences("", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = prefs.getString(index, null);
        // The TypeToken keeps the element type, so Gson builds NewsVideosSourceObject items
        // instead of generic maps.
        Type type = new TypeToken<ArrayList<NewsVideosSourceObject>>() {}.getType();
        return gson.fromJson(json, type);
    }

    /**
     * Reads the stored "adsArrayObject" JSON and returns its adsArray; the key must already hold
     * that JSON, since the result is dereferenced at once.
     */
    public static ArrayList<NewsRespons> getAdsArrayList(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = prefs.getString("adsArrayObject", null);
        AdsArrayObject item = gson.fromJson(json, AdsArrayObject.class);
        return item.adsArray;
    }

    /**
     * Stores favourite league ids as a JSON array under the key index, in the same preferences
     * file as the other list helpers.
     */
    public static  void setLeagueFavArrayList(ArrayList<Integer> itemList, String index, Context context) {
        SharedPreferences prefs = context.getSharedPreferences("", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(itemList);
        editor.putString(index, json);
        editor.apply();
    }

    /**
     * Counterpart of setLeagueFavArrayList; returns null when the key has never been written.
     */
    public static  ArrayList<Integer> getLeagueFavArrayList(String index,Context context) {
        SharedPreferences prefs = context.getSharedPreferences("", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = prefs.getString(index, null);
        Type type = new TypeToken<ArrayList<Integer>>() {}.getType();
        return gson.fromJson(json, type);
    }

    /**
     * Turns a Persian relative-time phrase back into an absolute time in the long "EEE, dd MMM
     * yyyy HH:mm:ss zzz" form, counted back from the current clock. It accepts the phrases
     * timeDifferentiation produces: for example "5 minutes ago" in Persian loses its words, dashes
     * and spaces, leaving "5", and the result is now minus five minutes.
     */
    public static String stringDateFormater(String text) {

        // The "yesterday" word has to be checked first because it contains the word for "day"; if
        // it fell through to the last branch, the parse of the leftover text would fail.
        if (text.contains("دیروز")) {
            final Calendar cal = Calendar.getInstance();
            cal.add(Calendar.HOUR_OF_DAY, -24);
            Date date = cal.getTime();
            SimpleDateFormat formatter = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
            return formatter.format(date);

        }else if (text.contains("دقیقه")){
            // Removes the phrase, dashes and every space so that just the digits are left for
            // parseInt; any other leftover character throws NumberFormatException.
            text = text.replaceAll("دقیقه پیش","").replaceAll("-","").replaceAll(" ","");
            final Calendar cal = Calendar.getInstance();
            // The count is negated so that Calendar.add moves backward in time.
            cal.add(Calendar.MINUTE, -Integer.parseInt(text));
            Date date = cal.getTime();
            SimpleDateFormat formatter = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
            return formatter.format(date);
        }else if (text.contains("ثانیه")){
            text = text.replaceAll("ثانیه پیش","").replaceAll("-","").replaceAll(" ","");
            final Calendar cal = Calendar.getInstance();
            cal.add(Calendar.SECOND, -Integer.parseInt(text));
            Date date = cal.getTime();
            SimpleDateFormat formatter = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
            return formatter.format(date);
        }else if (text.contains("ساعت")){
            text = text.replaceAll("ساعت پیش","").replaceAll("-","").replaceAll(" ","");
            final Calendar cal = Calendar.getInstance();
            cal.add(Calendar.HOUR_OF_DAY, -Integer.parseInt(text));
            Date date = cal.getTime();
            SimpleDateFormat formatter = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
            return formatter.format(date);
        }else {
            // Any text that matches none of the earlier words is treated as "N days ago"; text
            // that does not reduce to an integer throws NumberFormatException.
            text = text.replaceAll("روز پیش","").replaceAll("-","").replaceAll(" ","");
            final Calendar cal = Calendar.getInstance();
            // Days are applied as hours, so "3 days ago" moves back 3 * 24 = 72 hours.
            cal.add(Calendar.HOUR_OF_DAY, -(Integer.parseInt(text)*24));
            Date date = cal.getTime();
            SimpleDateFormat formatter = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
            return formatter.format(date);
        }
    }

    /**
     * Brings a date string into the long "EEE, dd MMM yyyy HH:mm:ss zzz" form. Text that already
     * parses in that form is returned unchanged. Otherwise five source patterns are tried in
     * order, and the first that parses is formatted in the long form in the device zone. If none
     * parses, the result is an empty string.
     */
    public static String checkDateFormat(String text) {

        String dateFormat = "EEE, dd MMM yyyy HH:mm:ss zzz";
        SimpleDateFormat formatTo = new SimpleDateFormat(dateFormat, Locale.US);
        SimpleDateFormat formatFrom = new SimpleDateFormat("d MMM yyyy HH:mm:ss zzz", Locale.US);
        SimpleDateFormat formatFrom2 = new SimpleDateFormat("MM/dd/yyyy - HH:mm", Locale.US);
        SimpleDateFormat formatFrom3 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss zzz", Locale.US);
        SimpleDateFormat formatFrom4 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        SimpleDateFormat formatFrom5 = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        String date1 = text;
        try {
            // SimpleDateFormat.parse(String) succeeds when the leading part of the text matches,
            // so trailing extra characters do not send the text into the fallbacks.
            formatTo.parse(date1);
            return date1;
        } catch (ParseException e) {
            e.printStackTrace();
            Date convertedDate = null;
            // Each nested try runs only when the pattern before it threw, so the patterns are
            // tried in order; put a stricter pattern before a looser one that could also match its
            // text.
            try {
                convertedDate = formatFrom.parse(date1);
            } catch (ParseException ex) {
                ex.printStackTrace();
                try {
                    // This pattern and the next two carry no zone field, so their times are read
                    // in the device's default time zone.
                    convertedDate = formatFrom2.parse(date1);
                } catch (ParseException exe) {
                    exe.printStackTrace();
                    try {
                        convertedDate = formatFrom3.parse(date1);
                    } catch (ParseException exep) {
                        exep.printStackTrace();
                        try {
                            convertedDate = formatFrom4.parse(date1);
                        } catch (ParseException excep) {
                            excep.printStackTrace();
                            try {
                                convertedDate = formatFrom5.parse(date1);
                            } catch (ParseException execp) {
                                execp.printStackTrace();
                            }
                        }
                    }
                }
            }
            formatTo = new SimpleDateFormat(dateFormat, Locale.US);
            if (null != convertedDate) {
                date1 = formatTo.format(convertedDate);
                return date1;
            }
        }
        // Reached when no pattern parsed, since convertedDate stays null.
        return "";
    }

    /**
     * Uses the same detection chain as checkDateFormat but writes the result as "dd MM yyyy HH:mm"
     * in UTC. Text that already parses in the long form comes back unchanged in that long form,
     * not shortened.
     */
    public static String checkShortFormat(String text, Context context) {

        String dateFormat = "EEE, dd MMM yyyy HH:mm:ss zzz";
        SimpleDateFormat formatTo = new SimpleDateFormat(dateFormat, Locale.US);
        SimpleDateFormat formatFrom = new SimpleDateFormat("d MMM yyyy HH:mm:ss zzz", Locale.US);
        SimpleDateFormat formatFrom2 = new SimpleDateFormat("MM/dd/yyyy - HH:mm", Locale.US);
        SimpleDateFormat formatFrom3 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss zzz", Locale.US);
        SimpleDateFormat formatFrom4 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        SimpleDateFormat formatFrom5 = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        String date1 = text;
        try {
            formatTo.parse(date1);
            return date1;
        } catch (ParseException e) {
            e.printStackTrace();
            Date convertedDate = null;
            try {
                convertedDate = formatFrom.parse(date1);
            } catch (ParseException ex) {
                ex.printStackTrace();
                try {
                    convertedDate = formatFrom2.parse(date1);
                } catch (ParseException exe) {
                    exe.printStackTrace();
                    try {
                        convertedDate = formatFrom3.parse(date1);
                    } catch (ParseException exep) {
                        exep.printStackTrace();
                        try {
                            convertedDate = formatFrom4.parse(date1);
                        } catch (ParseException excep) {
                            excep.printStackTrace();
                            try {
                                convertedDate = formatFrom5.parse(date1);
                            } catch (ParseException execp) {
                                execp.printStackTrace();
                            }
                        }
                    }
                }
            }
            formatTo = new SimpleDateFormat("dd MM yyyy HH:mm", Locale.US);
            // The output is fixed to UTC, so the printed hour is the UTC hour of the parsed
            // moment, not the local hour.
            formatTo.setTimeZone(TimeZone.getTimeZone("UTC"));
            if (null != convertedDate) {
                date1 = formatTo.format(convertedDate);
                return date1;
            }
        }
        return "";
    }

    /**
     * Measures how long ago a date string lies before now and writes it as a Persian phrase
     * counting whole days, hours, minutes or seconds. stringDateFormater can read these phrases
     * back.
     */
    public static String timeDifferentiation(String text) {

        SimpleDateFormat formatter1 = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
        SimpleDateFormat formatter2 = new SimpleDateFormat("d MMM yyyy HH:mm:ss zzz", Locale.US);
        SimpleDateFormat formatter3 = new SimpleDateFormat("MM/dd/yyyy - HH:mm", Locale.US);
        SimpleDateFormat formatter4 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss zzz", Locale.US);
        SimpleDateFormat formatter5 = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
        // One ParsePosition is shared by all attempts; a failed parse sets its error index but
        // leaves the index at 0, so each later attempt still starts at the beginning of the text.
        ParsePosition position = new ParsePosition(0);

        // Each format is tried only when the previous one failed to parse
        long startDate;
        try {
            // With a ParsePosition, parse returns null on failure instead of throwing, so the
            // fallback is reached through the NullPointerException from getTime().
            startDate = formatter1.parse(text, position).getTime();
        } catch (Exception e) {
            try {
                startDate = formatter2.parse(text, position).getTime();
            } catch (Exception e1) {
                try {
                    startDate = formatter3.parse(text, position).getTime();
                } catch (Exception e2) {
                    try {
                        startDate = formatter4.parse(text, position).getTime();
                    } catch (Exception e3) {
                        try {
                            startDate = formatter5.parse(text, position).getTime();
                        } catch (Exception e4) {
                            // When no pattern matches, the start is the epoch, so the phrase
                            // counts days since 1970.
                            startDate = 0;
                        }
                    }
                }
            }
        }

        // Each unit is a truncated division of the one before it, so 90 minutes gives seconds
        // 5400, minutes 90, hours 1 and days 0, which yields "1 hours ago".
        long endDate = new Date().getTime();
        long diff = endDate - startDate;
        long seconds = diff / 1000;
        long minutes = seconds / 60;
        long hours = minutes / 60;
        long days = hours / 24;
        // Takes the largest unit that is above zero. A start time in the future makes every unit
        // negative and falls through to a negative seconds count.
        if (days > 0) {
            // Exactly one whole day, from 24 up to 47 hours, becomes the single word for
            // "yesterday" instead of "1 days ago".
            if (days == 1) {
                text = "دیروز";
            } else {
                // The trailing space in each phrase is removed again by stringDateFormater, which
                // deletes all spaces before parsing the number.
                text = days + " روز پیش ";
            }
        } else {
            if (hours > 0) {
                text = hours + " ساعت پیش ";
            } else {
                if (minutes > 0) {
                    text = minutes + " دقیقه پیش ";
                } else {
                    text = seconds + " ثانیه پیش ";
                }
            }
        }
        return text;
    }


    /**
     * Converts one match-event element into a GameArray by testing a fixed sequence of class
     * strings and stopping at the first found. Left rows get codes 1xx and right rows 2xx, with
     * the event number as the last digits. Goal rows (event-1) and the rows coded 111/211
     * (event-11) can be merged with the entry at the end of gameArrayList; that entry is then
     * removed from the list. The merge works only if the list holds earlier results in page order
     * with the most recent last. The returned game is not added to the list here.
     */
    public static GameArray getGame(Element ele, ArrayList<GameArray> gameArrayList) {
        GameArray game = new GameArray();

        // Each text lookup below sits in its own try, so a missing span or time element leaves
        // that field unset instead of aborting the whole conversion.
        Elements event = ele.getElementsByClass("row half event-1 left");
        if (event.size() != 0) {
            // The merge check runs only when there is an earlier entry to compare with.
            if (gameArrayList.size() != 0) {
                try {
                    game.title = event.get(0).getElementsByTag("span").get(0).text();
                } catch (Exception ignored) {
                }
                try {
                    game.time = event.get(0).getElementsByClass("occure-time").get(0).text();
                } catch (Exception ignored) {
                }
                // The most recent earlier entry is the only merge candidate.
                GameArray oldGame = gameArrayList.get(gameArrayList.size() - 1);
                // An event-11 row coded 111 directly before a left goal row with the same time
                // text is folded in: its entry is removed from the list, and the goal keeps its
                // own title and takes that row's title as second.
                if (oldGame.code == 111 && game.time.equalsIgnoreCase(oldGame.time)) {
                    gameArrayList.remove(gameArrayList.size() - 1);
                    game.code = 101;
                    game.second = oldGame.title;
                    return game;
                }
            }
            // No merge happened, so this is a standalone left goal with an empty second line.
            game.code = 101;
            try {
                game.time = event.get(0).getElementsByClass("occure-time").get(0).text();
            } catch (Exception ignored) {
            }
            try {
                game.title = event.get(0).getElementsByTag("span").get(0).text();
            } catch (Exception ignored) {
            }
            game.second = "";
            return game;
        }

        // Right-side mirror of the event-1 handling, using 211 as the code to merge and 201 as the
        // result code.
        event = ele.getElementsByClass("row half event-1 right");
        if (event.size() != 0) {
            if (gameArrayList.size() != 0) {
                try {
                    game.title = event.get(0).getElementsByTag("span").get(0).text();
                } catch (Exception ignored) {
                }
                try {
                    game.time = event.get(0).getElementsByClass("occure-time").get(0).text();
                } catch (Exception ignored) {
                }
                GameArray oldGame = gameArrayList.get(gameArrayList.size() - 1);
                if (oldGame.code == 211 && game.time.equalsIgnoreCase(oldGame.time)) {
                    gameArrayList.remove(gameArrayList.size() - 1);
                    game.code = 201;
                    game.second = oldGame.title;
                    return game;
                }
            }
            game.code = 201;
            try {
                game.time = event.get(0).getElementsByClass("occure-time").get(0).text();
            } catch (Exception ignored) {
            }
            try {
                game.title = event.get(0).getElementsByTag("span").get(0).text();
            } catch (Exception ignored) {
            }
            game.second = "";

            return game;
        }

        // Events 2 through 8 use a single pattern with no merging: time from the occure-time
        // element, title from the first span, and an empty second.
        event = ele.getElementsByClass("row half event-2 left");
        if (event.size() != 0) {
            game.code = 102;
            try {
                game.time = event.get(0).getElementsByClass("occure-time").get(0).text();
            } catch (Exception ignored) {
            }
            try {
                game.title = event.get(0).getElementsByTag("span").get(0).text();
            } catch (Exception ignored) {
            }
            game.second = "";
            return game;
        }

        event = ele.getElementsByClass("row half event-2 right");
        if (event.size() != 0) {
            game.code = 202;
            try {
                game.time = event.get(0).getElementsByClass("occure-time").get(0).text();
            } catch (Exception ignored) {
            }
            try {
                game.title = event.get(0).getElementsByTag("span").get(0).text();
            } catch (Exception ignored) {
            }
            game.second = "";
            return game;
        }

        event = ele.getElementsByClass("row half event-3 left");
        if (event.size() != 0) {
            game.code = 103;
            try {
                game.time = event.get(0).getElementsByClass("occure-time").get(0).text();
            } catch (Exception ignored) {
            }
            try {
                game.title = event.get(0).getElementsByTag("span").get(0).text();
            } catch (Exception ignored) {
            }
            game.second = "";
            return game;
        }

        event = ele.getElementsByClass("row half event-3 right");
        if (event.size() != 0) {
            game.code = 203;
            try {
                game.time = event.get(0).getElementsByClass("occure-time").get(0).text();
            } catch (Exception ignored) {
            }
            try {
                game.title = event.get(0).getElementsByTag("span").get(0).text();
            } catch (Exception ignored) {
            }
            game.second = "";
            return game;
        }

        event = ele.getElementsByClass("row half event-4 left");
        if (event.size() != 0) {
            game.code = 104;
            try {
                game.time = event.get(0).getElementsByClass("occure-time").get(0).text();
            } catch (Exception ignored) {
            }
            try {
                game.title = event.get(0).getElementsByTag("span").get(0).text();
            } catch (Exception ignored) {
            }
            game.second = "";
            return game;
        }

        event = ele.getElementsByClass("row half event-4 right");
        if (event.size() != 0) {
            game.code = 204;
            try {
                game.time = event.get(0).getElementsByClass("occure-time").get(0).text();
            } catch (Exception ignored) {
            }
            try {
                game.title = event.get(0).getElementsByTag("span").get(0).text();
            } catch (Exception ignored) {
            }
            game.second = "";
            return game;
        }

        event = ele.getElementsByClass("row half event-5 left");
        if (event.size() != 0) {
            game.code = 105;
            try {
                game.time = event.get(0).getElementsByClass("occure-time").get(0).text();
            } catch (Exception ignored) {
            }
            try {
                game.title = event.get(0).getElementsByTag("span").get(0).text();
            } catch (Exception ignored) {
            }
            game.second = "";
            return game;
        }

        event = ele.getElementsByClass("row half event-5 right");
        if (event.size() != 0) {
            game.code = 205;
            try {
                game.time = event.get(0).getElementsByClass("occure-time").get(0).text();
            } catch (Exception ignored) {
            }
            try {
                game.title = event.get(0).getElementsByTag("span").get(0).text();
            } catch (Exception ignored) {
            }
            game.second = "";
            return game;
        }

        event = ele.getElementsByClass("row half event-6 left");
        if (event.size() != 0) {
            game.code = 106;
            try {
                game.time = event.get(0).getElementsByClass("occure-time").get(0).text();
            } catch (Exception ignored) {
            }
            try {
                game.title = event.get(0).getElementsByTag("span").get(0).text();
            } catch (Exception ignored) {
            }
            game.second = "";
            return game;
        }

        event = ele.getElementsByClass("row half event-6 right");
        if (event.size() != 0) {
            game.code = 206;
            try {
                game.time = event.get(0).getElementsByClass("occure-time").get(0).text();
            } catch (Exception ignored) {
            }
            try {
                game.title = event.get(0).getElementsByTag("span").get(0).text();
            } catch (Exception ignored) {
            }
            game.second = "";
            return game;
        }

        event = ele.getElementsByClass("row half event-7 left");
        if (event.size() != 0) {
            game.code = 107;
            try {
                game.time = event.get(0).getElementsByClass("occure-time").get(0).text();
            } catch (Exception ignored) {
            }
            try {
                game.title = event.get(0).getElementsByTag("span").get(0).text();
            } catch (Exception ignored) {
            }
            game.second = "";
            return game;
        }

        event = ele.getElementsByClass("row half event-7 right");
        if (event.size() != 0) {
            game.code = 207;
            try {
                game.time = event.get(0).getElementsByClass("occure-time").get(0).text();
            } catch (Exception ignored) {
            }
            try {
                game.title = event.get(0).getElementsByTag("span").get(0).text();
            } catch (Exception ignored) {
            }
            game.second = "";
            return game;
        }

        event = ele.getElementsByClass("row half event-8 left");
        if (event.size() != 0) {
            game.code = 108;
            try {
                game.time = event.get(0).getElementsByClass("occure-time").get(0).text();
            } catch (Exception ignored) {
            }
            try {
                game.title = event.get(0).getElementsByTag("span").get(0).text();
            } catch (Exception ignored) {
            }
            game.second = "";
            return game;
        }

        event = ele.getElementsByClass("row half event-8 right");
        if (event.size() != 0) {
            game.code = 208;
            try {
                game.time = event.get(0).getElementsByClass("occure-time").get(0).text();
            } catch (Exception ignored) {
            }
            try {
                game.title = event.get(0).getElementsByTag("span").get(0).text();
            } catch (Exception ignored) {
            }
            game.second = "";
            return game;
        }

        // Rows of the event-9-10 class are read differently: the title and second fields come from
        // the sub-in-player and sub-out-player elements instead of a span.
        event = ele.getElementsByClass("row half event-9-10 left");
        if (event.size() != 0) {
            game.code = 109;
            try {
                game.time = event.get(0).getElementsByClass("occure-time").get(0).text();
            } catch (Exception ignored) {
            }
            try {
                game.title = event.get(0).getElementsByClass("sub-in-player").get(0).text();
            } catch (Exception ignored) {
            }
            try {
                game.second = event.get(0).getElementsByClass("sub-out-player").get(0).text();
            } catch (Exception ignored) {
            }
            return game;
        }

        event = ele.getElementsByClass("row half event-9-10 right");
        if (event.size() != 0) {
            game.code = 209;
            try {
                game.time = event.get(0).getElementsByClass("occure-time").get(0).text();
            } catch (Exception ignored) {
            }
            try {
                game.title = event.get(0).getElementsByClass("sub-in-player").get(0).text();
            } catch (Exception ignored) {
            }
            try {
                game.second = event.get(0).getElementsByClass("sub-out-player").get(0).text();
            } catch (Exception ignored) {
            }
            return game;
        }

        // An event-11 row after a left goal (code 101) is folded into that goal: the goal's entry
        // is removed and re-returned with this row's span text as second. Unlike the goal-side
        // merge, no time match is needed here.
        event = ele.getElementsByClass("row half event-11 left");
        if (event.size() != 0) {
            // The span is read into second before the check so that the merged game already
            // carries it.
            if (gameArrayList.size() != 0) {
                try {
                    game.second = event.get(0).getElementsByTag("span").get(0).text();
                } catch (Exception ignored) {
                }
                GameArray oldGame = gameArrayList.get(gameArrayList.size() - 1);
                if (oldGame.code == 101) {
                    gameArrayList.remove(gameArrayList.size() - 1);
                    game.code = oldGame.code;
                    game.title = oldGame.title;
                    game.time = oldGame.time;
                    return game;
                }
            }
            // With nothing to merge into, the row becomes its own entry coded 111, which a later
            // left goal row with the same time can still absorb.
            game.code = 111;
            try {
                game.time = event.get(0).getElementsByClass("occure-time").get(0).text();
            } catch (Exception ignored) {
            }
            try {
                game.title = event.get(0).getElementsByTag("span").get(0).text();
            } catch (Exception ignored) {
            }
            game.second = "";
            return game;
        }

        // Right-side mirror of event-11, merging into code 201 or else standing alone as 211.
        event = ele.getElementsByClass("row half event-11 right");
        if (event.size() != 0) {
            if (gameArrayList.size() != 0) {
                try {
                    game.second = event.get(0).getElementsByTag("span").get(0).text();
                } catch (Exception ignored) {
                }
                GameArray oldGame = gameArrayList.get(gameArrayList.size() - 1);
                if (oldGame.code == 201) {
                    gameArrayList.remove(gameArrayList.size() - 1);
                    game.code = oldGame.code;
                    game.title = oldGame.title;
                    game.time = oldGame.time;
                    return game;
                }
            }
            game.code = 211;
            try {
                game.time = event.get(0).getElementsByClass("occure-time").get(0).text();
            } catch (Exception ignored) {
            }
            try {
                game.title = event.get(0).getElementsByTag("span").get(0).text();
            } catch (Exception ignored) {
            }
            game.second = "";
            return game;
        }

        event = ele.getElementsByClass("row half event-13 left");
        if (event.size() != 0) {
            game.code = 213;
            try {
                game.time = event.get(0).getElementsByClass("occure-time").get(0).text();
            } catch (Exception ignored) {
            }
            try {
                game.title = event.get(0).getElementsByTag("span").get(0).text();
            } catch (Exception ignored) {
            }
            game.second = "";
            return game;
        }

        event = ele.getElementsByClass("row half event-13 right");
        if (event.size() != 0) {
            game.code = 113;
            try {
                game.time = event.get(0).getElementsByClass("occure-time").get(0).text();
            } catch (Exception ignored) {
            }
            try {
                game.title = event.get(0).getElementsByTag("span").get(0).text();
            } catch (Exception ignored) {
            }
            game.second = "";
            return game;
        }

        // No known class matched, so a GameArray with its default field values is returned.
        return game;
    }

    /**
     * Parses the stored league-images JSON on each call and returns the image of the first entry
     * whose shortcut, with spaces removed, is a substring of the league name, also with spaces
     * removed. For example, shortcut "A B" becomes "AB" and matches league "XA B", since "XAB"
     * contains it.
     */
    public static String getLeagueImageName(SharedPreferences settings, String league) {
        Gson gson = new Gson();
        String json = settings.getString("leaguesImagesObject", "");
        LeaguesImageObject obj = gson.fromJson(json, LeaguesImageObject.class);
        ArrayList<LeaguesImagesArray> leagues = obj.leaguesImagesArray;
        // List order decides ties: an earlier short shortcut wins over a later longer one that
        // would also match.
        for (int i = 0 ; i < leagues.size() ; i++){
            String name = leagues.get(i).shortcut.replaceAll(" ","");
            if (league.replaceAll(" ","").contains(name)) {
                return leagues.get(i).image;
            }
        }
        // Returned when no shortcut matched.
        return "";
    }

    /**
     * Same lookup as getLeagueImageName but returns the league id, and 0 when no entry matched.
     */
    public static int getLeagueId(SharedPreferences settings, String league) {
        Gson gson = new Gson();
        String json = settings.getString("leaguesImagesObject", "");
        LeaguesImageObject obj = gson.fromJson(json, LeaguesImageObject.class);
        ArrayList<LeaguesImagesArray> leagues = obj.leaguesImagesArray;
        for (int i = 0 ; i < leagues.size() ; i++){
            String name = leagues.get(i).shortcut.replaceAll(" ","");
            if (league.replaceAll(" ","").contains(name)) {
                return leagues.get(i).leagueId;
            }
        }
        return 0;
    }

    /**
     * Raises the stored ad counter by one. The -1 default means the first call stores 0, the next
     * 1, and so on.
     */
    public static void addAdsCount(SharedPreferences settings) {
        int count = settings.getInt("adsCount",-1);
        SharedPreferences.Editor editor = settings.edit();
        // Read and write are separate steps, so two calls that overlap can both read the same
        // value and store the same count.
        editor.putInt("adsCount",++count);
        editor.apply();
    }

    /**
     * Checks whether any installed activity can handle the intent before it is started.
     */
    public static boolean isIntentAvailable(Context ctx, Intent intent) {
        final PackageManager packageManager = ctx.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        // MATCH_DEFAULT_ONLY counts only activities that accept CATEGORY_DEFAULT, which is what
        // startActivity with this intent would resolve to.
        return list.size() > 0;
    }

    /**
     * Replaces Persian letter forms with their Arabic code points so that strings typed with
     * either keyboard layout compare equal after both pass through this method.
     */
    public static String unifiedString(String str) {
        return str
                .replaceAll("ک","ك")
                .replaceAll("ی","ي")
                .replaceAll("ی","ئ");
    }

    /**
     * Maps a GameArray code from getGame to an icon file name. The left (1xx) and right (2xx)
     * codes of the same event share a file. Code 0 and the reserve numbers have placeholder names,
     * and any other code gives an empty string.
     */
    public static String getGameStatusImage(int code) {
        switch (code) {
            // Code 0 is the default int value, so an entry that getGame returned unchanged gets
            // this file.
            case 0:
                return "reserve0.png";
            case 101:
                return "goal.png";
            case 102:
                return "yellow.png";
            case 103:
                return "red.png";
            case 104:
                return "secendyellow.png";
            case 105:
                return "misspentaly.png";
            case 106:
                return "penalty.png";
            case 107:
                return "owngoal.png";
            case 108:
                return "reserve8.png";
            case 109:
                return "sub.png";
            case 111:
                return "assist.png";
            case 112:
                return "reserve12.png";
            case 113:
                return "givepentaly.png";
            case 114:
                return "reserve14.png";
            case 115:
                return "reserve15.png";
            case 116:
                return "reserve16.png";
            // Right-side codes repeat the left-side file names; the side is shown by layout, not
            // by the icon.
            case 201:
                return "goal.png";
            case 202:
                return "yellow.png";
            case 203:
                return "red.png";
            case 204:
                return "secendyellow.png";
            case 205:
                return "misspentaly.png";
            case 206:
                return "penalty.png";
            case 207:
                return "owngoal.png";
            case 208:
                return "reserve8.png";
            case 209:
                return "sub.png";
            case 211:
                return "assist.png";
            case 212:
                return "reserve12.png";
            case 213:
                return "givepentaly.png";
            case 214:
                return "reserve14.png";
            case 215:
                return "reserve15.png";
            case 216:
                return "reserve16.png";
        }
        // Reached for any code not listed in the switch.
        return "";
    }

    /**
     * WebViewClient that opens every navigated link inside the same WebView and re-lays out the
     * view once a page finishes.
     */
    public static class CustomWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                view.loadUrl(url);
            } catch (Exception e) {
                Log.e("hi", "" + e);
                // If loadUrl throws, returning false hands the URL back to the WebView to load by
                // its default handling.
                return false;
            }
            return true;
        }
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        }
        @Override
        public void onPageFinished(WebView view, String url) {
            // Asks for a new measure and layout so the view's size follows the height of the
            // content that just loaded.
            view.requestLayout();
        }
    }

}
