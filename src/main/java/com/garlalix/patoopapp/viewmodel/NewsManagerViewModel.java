/*
 * Prepares a news list for display: it sorts it newest first, drops adjacent duplicates and then
 * places ads at fixed spacing. manageData runs these steps in that order and changes the passed
 * list in place. The duplicate removal depends on the sort bringing equal items together.
 */
package com.garlalix.patoopapp.viewmodel;

import androidx.lifecycle.ViewModel;

import com.garlalix.patoopapp.model.NewsRespons;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class NewsManagerViewModel extends ViewModel {

    /**
     * An empty list is returned untouched, which also keeps removeDuplicated from running on zero
     * items. withTabs chooses whether all ads are used or only "WEB" and "INSTAGRAM" ones.
     */
    public List<NewsRespons> manageData(ArrayList<NewsRespons> ads, List<NewsRespons> tamList, boolean withTabs) {
        if (tamList.size() != 0) {
            tamList = sortList(tamList);
            tamList = removeDuplicated(tamList);
            if (withTabs) {
                tamList = addAdsWithTabs(ads, tamList);
            } else {
                tamList = addAdsWithoutTabs(ads, tamList);
            }
        }
        return tamList;
    }

    private List<NewsRespons> sortList(List<NewsRespons> tamList) {
        // A new formatter is built on each comparison, so the sort does not share a
        // SimpleDateFormat between calls.
        Collections.sort(tamList, (s1, s2) -> {
            // Newest first by the RFC 822-style date. A date that fails to parse (such as "") comes
            // before every parsed one, and two such dates keep their plain string order.
            SimpleDateFormat s = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
            int result = -1;
            Date date = null;
            try {
                date = s.parse(s1.date);
                result = (s.parse(s2.date).compareTo(date));
            } catch (ParseException e) {
                e.printStackTrace();
                result = date != null ? 1 : s.parse(s2.date, new ParsePosition(0)) != null ? -1 : (s1.date.compareTo(s2.date));
            }
            return result;
        });
        return tamList;
    }

    private List<NewsRespons> removeDuplicated(List<NewsRespons> tamList) {
        // walk from the end, dropping an item equal to the one just before it
        for (int size = tamList.size(); size != 1; size--) {
            NewsRespons a = tamList.get(size - 1);
            NewsRespons b = tamList.get(size - 2);
            // Items count as equal when title, actionParam and source all match while ignoring
            // case. Example: [A, A, B] compares B with A and keeps it, then A with A and removes
            // index 1, which gives [A, B].
            if (a.title.equalsIgnoreCase(b.title) && a.actionParam.equalsIgnoreCase(b.actionParam) && a.source.equalsIgnoreCase(b.source)) {
                tamList.remove(size - 1);
            }
        }
        return tamList;
    }


    private List<NewsRespons> addAdsWithTabs(ArrayList<NewsRespons> ads, List<NewsRespons> tamList) {
        if ((ads != null) && (ads.size() != 0)) {
            // The first ad goes to index 0. Later ads go to indexes 10, 20, and so on, so nine
            // news items sit between ads; the loop bound grows as ads are inserted.
            tamList.add(0, ads.get(0));

            int m = 1;
            for (int i = 0; i < tamList.size(); i = i + 10) {
                if (i != 0) {
                    // Ads cycle through the list. With 3 ads the order is ad0, ad1, ad2, ad0, ad1
                    // and so on, because an exhausted list inserts ads[0] and resets m to 1.
                    if (ads.size() > m) {
                        tamList.add(i, ads.get(m));
                        m++;
                    } else {
                        tamList.add(i, ads.get(0));
                        m = 1;
                    }
                }
            }
        }
        return tamList;
    }

    private List<NewsRespons> addAdsWithoutTabs(ArrayList<NewsRespons> ads, List<NewsRespons> tamList) {
        ArrayList<NewsRespons> goodAds = new ArrayList<>();
        if ((ads != null) && (ads.size() != 0)) {
            for (int i = 0; i < ads.size(); i++) {
                NewsRespons ad = ads.get(i);
                // Only "WEB" and "INSTAGRAM" ads are kept, ignoring case; if none qualifies the
                // list is returned without ads.
                if ((ad.kind.equalsIgnoreCase("WEB")) || (ad.kind.equalsIgnoreCase("INSTAGRAM"))) {
                    goodAds.add(ad);
                }
            }
            if (goodAds.size() != 0) {
                tamList.add(0, goodAds.get(0));

                int m = 1;
                // Placement and cycling match addAdsWithTabs, using the filtered goodAds list.
                for (int i = 0; i < tamList.size(); i = i + 10) {
                    if (i != 0) {
                        if (goodAds.size() > m) {
                            tamList.add(i, goodAds.get(m));
                            m++;
                        } else {
                            tamList.add(i, goodAds.get(0));
                            m = 1;
                        }
                    }
                }
            }
        }
        return tamList;
    }
}
