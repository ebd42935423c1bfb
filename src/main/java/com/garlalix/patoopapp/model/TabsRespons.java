/*
 * One tab: action type and image URL strings, a nested LeagueObject held as actionParams, and a
 * leagueId that starts at zero.
 */
package com.garlalix.patoopapp.model;

import java.io.Serializable;

public class TabsRespons implements Serializable {

    public String actionType;

    public String imageURL;

    public LeagueObject actionParams;

    public int leagueId = 0;

    private static final long serialVersionUID = -1940039923872227174L;
}
