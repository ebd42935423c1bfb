package com.garlalix.patoopapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.garlalix.patoopapp.model.NewsRespons;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * The bookmarks: a list of NewsRespons kept as JSON under "bookmarkArray" in the same preferences
 * file as Utility's lists. An item is known by its link, actionParam.
 */
public class StoreClass {

    /**
     * Never null: an empty list when nothing is stored yet.
     */
    public static List<NewsRespons> getStoreData(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("", Context.MODE_PRIVATE);
        String json = prefs.getString("bookmarkArray", null);
        Type type = new TypeToken<ArrayList<NewsRespons>>() {}.getType();
        List<NewsRespons> list = new Gson().fromJson(json, type);
        return list == null ? new ArrayList<>() : list;
    }

    public static boolean checkObjAvailableInBookmark(NewsRespons item, Context context) {
        return indexOf(getStoreData(context), item) != -1;
    }

    /**
     * Removes the item when it is bookmarked, otherwise puts it first, so the newest bookmark
     * is listed on top.
     */
    public static void manageBookmark(NewsRespons item, Context context) {
        List<NewsRespons> list = getStoreData(context);
        int index = indexOf(list, item);
        if (index != -1) {
            list.remove(index);
        } else {
            list.add(0, item);
        }
        SharedPreferences.Editor editor = context.getSharedPreferences("", Context.MODE_PRIVATE).edit();
        editor.putString("bookmarkArray", new Gson().toJson(list));
        editor.apply();
    }

    private static int indexOf(List<NewsRespons> list, NewsRespons item) {
        for (int i = 0; i < list.size(); i++) {
            String link = list.get(i).actionParam;
            if (link != null && link.equals(item.actionParam)) {
                return i;
            }
        }
        return -1;
    }
}
