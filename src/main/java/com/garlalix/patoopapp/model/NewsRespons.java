package com.garlalix.patoopapp.model;

import java.io.Serializable;
import java.util.ArrayList;

public class  NewsRespons implements Serializable {

    public String date;

    public String title;

    public String description;

    public String source;

    /**
     * Holds only strings and nested objects, and every field starts null.
     */
    public String kind;

    public String type;

    public String size;

    public String rowType;

    /**
     * LeagueObject and TabsRespons must stay Serializable for this class to serialize.
     */
    public LeagueObject league;

    public String imageURL;

    public String imageName;

    public String actionParam;

    public ArrayList<TabsRespons> actionParams;

    private static final long serialVersionUID = -1940039923872227174L;
}
