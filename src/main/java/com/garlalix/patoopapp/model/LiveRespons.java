/*
 * Flat row for one live game with team names, results, time, status, links and image strings; most
 * strings start empty, so a new row shows blanks rather than null.
 */
package com.garlalix.patoopapp.model;

import java.io.Serializable;
import java.util.ArrayList;

public class LiveRespons implements Serializable {

    public String homeTeam = "";

    public String result = "";

    /**
     * result1 and result2 have no initializer and stay null, unlike result.
     */
    public String result1;

    public String result2;

    public String awayTeam = "";

    public String time = "";

    public String date = "";

    public String leagueName = "";

    public String status = "";

    public ArrayList<GameArray> gameArray;

    public int cellType = 0;

    public int leagueId = 0;

    public String href = "";

    public String t11;

    public String t12;

    public String t13;

    public String t14;

    public String t15;

    public String t21;

    public String t22;

    public String t23;

    public String t24;

    public String t25;

    public String antenUrl = "";

    public String homeImage = "";

    public String awayImage = "";

    public String statusLink = "";

    /**
     * No initializer, so this stays null when never set, while statusLink above starts empty.
     */
    public String eventsApi;

    public LiveRespons() {

    }

    private static final long serialVersionUID = -1940039923872227174L;

}
