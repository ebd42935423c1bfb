/*
 * Flat row of one game's display fields, all strings except the int cellType, which defaults to
 * zero.
 */
package com.garlalix.patoopapp.model;

import java.io.Serializable;

public class GameRespons implements Serializable {

    public String date;

    public String time;

    public String result;

    public String status;

    public String leagueName;

    public String leagueImage;

    public String homeTeam;

    /**
     * Starts as an empty string rather than null, as awayImageUrl does, so a freshly built row has
     * non-null image fields.
     */
    public String homeImageUrl = "";

    public String awayTeam;

    public String awayImageUrl = "";

    public String timeDate;

    public int cellType;

    public String week;

    public String roundNumber;

    /**
     * Explicit no-argument constructor; only the field initializers run.
     */
    public GameRespons() {
    }

    private static final long serialVersionUID = -1940039923872227174L;

}
