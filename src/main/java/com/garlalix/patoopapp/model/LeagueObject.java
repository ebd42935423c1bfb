/*
 * League description whose string fields start empty and int fields start at zero, so a fresh
 * instance has no null strings; only getTableImage (false) and actionParams (null) lack
 * initializers.
 */
package com.garlalix.patoopapp.model;

import java.io.Serializable;
import java.util.ArrayList;

public class LeagueObject implements Serializable {

    public String leagueImage = "";

    public String leagueName = "";

    public String tableUrl = "";

    public String leagueNews = "";

    public String gamesUrl = "";

    public String title = "";

    public int type = 0;

    public int tableType = 0;

    public int leagueId = 0;

    public boolean getTableImage;

    public int gameType = 0;

    /**
     * Each TabsRespons here can point back to a LeagueObject, so the two types can nest.
     */
    public ArrayList<TabsRespons> actionParams;

    private static final long serialVersionUID = -1940039923872227174L;
}
