/*
 * One TV listing row of seven strings that all start empty, so a new instance reads no nulls until
 * a setter is given null.
 */
package com.garlalix.patoopapp.model;

import java.io.Serializable;

public class TVRespons implements Serializable {

    public String source = "";

    public String game = "";

    public String title = "";

    public String time = "";

    public String url = "";

    public String type = "";

    public String date = "";

    private static final long serialVersionUID = -1940039923872227174L;

    /**
     * Setters assign as given with no checks, so passing null replaces the empty default; there
     * are no getters, so reads go through the public fields.
     */
    public void setDate(String date) {
        this.date = date;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setGame(String game) {
        this.game = game;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
