/*
 * Title, url and image url strings for one video item, all null by default.
 */
package com.garlalix.patoopapp.model;

import java.io.Serializable;

public class LeaguesVideoRespons implements Serializable {

    public String title;

    public String url;

    public String imgUrl;

    private static final long serialVersionUID = -1940039923872227174L;
}
