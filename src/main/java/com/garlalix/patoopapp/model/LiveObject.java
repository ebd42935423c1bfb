/*
 * One live entry: an int sourceType (zero by default) plus title, three image strings, date,
 * source and url, all null until set.
 */
package com.garlalix.patoopapp.model;

import java.io.Serializable;

public class LiveObject implements Serializable {

    public int sourceType;

    public String title;

    public String image;

    public String hostImage;

    public String guestImage;

    public String date;

    public String source;

    public String url;

    private static final long serialVersionUID = -1940039923872227174L;
}
