/*
 * One feed row that can describe news, an ad or a league link: text fields, kind, type, size and
 * row type, an image, a LeagueObject, and action parameters both as one string and as a
 * TabsRespons list. Fields are public and also have setters that assign directly with no checks,
 * so either route gives the same result. AdsArrayObject holds a list of these.
 */
package com.garlalix.patoopapp.model;

import java.io.Serializable;
import java.util.ArrayList;

public class  NewsRespons implements Serializable {

    public String date;

    public String title;

    public String description;

    public String source;

    public String kind;

    public String type;

    public String size;

    public String rowType;

    /**
     * Links the row to a league; null for rows that never set it.
     */
    public LeagueObject league;

    public String imageURL;

    public String imageName;

    /**
     * actionParam (a single string) and actionParams (a list) are separate fields, and setting one
     * leaves the other unchanged.
     */
    public String actionParam;

    public ArrayList<TabsRespons> actionParams;

    private static final long serialVersionUID = -1940039923872227174L;

    public void setActionParam(String actionParam) {
        this.actionParam = actionParam;
    }

    /**
     * getTitle and getImageURL are the only getters; every other field is read directly.
     */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setRowType(String rowType) {
        this.rowType = rowType;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
