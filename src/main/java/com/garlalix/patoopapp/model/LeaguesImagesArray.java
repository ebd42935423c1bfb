/*
 * One league image entry; leagueId starts at zero, which a reader cannot tell apart from a real id
 * of zero.
 */
package com.garlalix.patoopapp.model;

import java.io.Serializable;

public class LeaguesImagesArray implements Serializable {

    public String title;

    public String image;

    public String shortcut;

    public int leagueId = 0;

    private static final long serialVersionUID = -1940039923872227174L;
}
