/*
 * Holds one video of the user-videos response. Gson fills its fields from the JSON, and callers
 * read them through the getters.
 */
package com.garlalix.patoopapp.model;

import java.io.Serializable;

public class VideosModel implements Serializable {

    /**
     * Field names keep the JSON keys, underscores included.
     */
    public String uid;

    public String create_date;

    public String title;

    public String big_poster;

    /**
     * The same value as the app's other model classes; each class is checked only against its own.
     */
    private static final long serialVersionUID = -1940039923872227174L;

    public String getUid() {
        return uid;
    }

    public String getCreate_date() {
        return create_date;
    }

    public String getTitle() {
        return title;
    }

    public String getBig_poster() {
        return big_poster;
    }
}
