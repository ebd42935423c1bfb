/*
 * One standing row with team, position, medal counts and points all stored as strings; only image
 * starts empty, the rest start null.
 */
package com.garlalix.patoopapp.model;

import java.io.Serializable;

public class LeagueOlympicTableRespons implements Serializable {

    public String team;

    public String pos;

    public String gold;

    public String silver;

    public String bronze;

    public String points;

    public String image = "";

    private static final long serialVersionUID = -1940039923872227174L;
}
