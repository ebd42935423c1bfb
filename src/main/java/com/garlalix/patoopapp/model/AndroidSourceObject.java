/*
 * Serializable holder of three separate lists of NewsVideosSourceObject, each null until assigned;
 * AndroidSourcesObject nests it beside a version string.
 */
package com.garlalix.patoopapp.model;

import java.io.Serializable;
import java.util.ArrayList;

public class AndroidSourceObject implements Serializable {

    public ArrayList<NewsVideosSourceObject> androidNews;

    public ArrayList<NewsVideosSourceObject> androidVideos;

    public ArrayList<NewsVideosSourceObject> androidOtherNews;

    private static final long serialVersionUID = -1940039923872227174L;
}
