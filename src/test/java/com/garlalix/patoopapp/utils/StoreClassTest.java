/*
 * Exercises StoreClass bookmarks on Robolectric's application context. manageBookmark toggles an
 * item in the stored data, getStoreData reads the stored list back, and
 * checkObjAvailableInBookmark asks whether an item is bookmarked. The steps must run in this
 * order, because each assertion reads what the earlier calls wrote.
 */
package com.garlalix.patoopapp.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.garlalix.patoopapp.model.NewsRespons;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StoreClassTest {

    /**
     * Only the title and the link in actionParam vary; the assertions show that the link alone
     * identifies a bookmark.
     */
    private static NewsRespons news(String title, String link) {
        NewsRespons news = new NewsRespons();
        news.title = title;
        news.source = "ورزش سه";
        news.imageName = "varzesh3";
        news.actionParam = link;
        return news;
    }

    @Test
    public void bookmarkToggleIsKeptByLinkAcrossNewReads() {
        Context context = RuntimeEnvironment.getApplication();
        // The store must start empty for the counts of one and two below to hold.
        assertTrue(StoreClass.getStoreData(context).isEmpty());

        StoreClass.manageBookmark(news("خبر یک", "http://127.0.0.1:18080/news/1"), context);
        StoreClass.manageBookmark(news("خبر دو", "http://127.0.0.1:18080/news/2"), context);

        List<NewsRespons> stored = StoreClass.getStoreData(context);
        assertEquals(2, stored.size());
        // The most recent bookmark is read back first, so the second one added sits at index 0.
        // Source and imageName survive the round trip.
        assertEquals("خبر دو", stored.get(0).title);
        assertEquals("ورزش سه", stored.get(1).source);
        assertEquals("varzesh3", stored.get(1).imageName);
        // another object with the same link is the same bookmark
        assertTrue(StoreClass.checkObjAvailableInBookmark(news("", "http://127.0.0.1:18080/news/1"), context));

        // Calling manageBookmark again with a link already stored removes that bookmark instead of
        // adding a duplicate.
        StoreClass.manageBookmark(news("خبر یک", "http://127.0.0.1:18080/news/1"), context);

        stored = StoreClass.getStoreData(context);
        assertEquals(1, stored.size());
        assertEquals("http://127.0.0.1:18080/news/2", stored.get(0).actionParam);
        assertFalse(StoreClass.checkObjAvailableInBookmark(news("خبر یک", "http://127.0.0.1:18080/news/1"), context));
    }
}
