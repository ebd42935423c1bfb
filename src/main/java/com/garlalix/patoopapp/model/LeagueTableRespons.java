/*
 * One standing row that stores every count as a string, so sorting or arithmetic needs parsing
 * first; cellType is an int defaulting to zero, image starts empty, and groupName and leagueName
 * tag the row.
 */
package com.garlalix.patoopapp.model;

import java.io.Serializable;

public class LeagueTableRespons implements Serializable {

    public int cellType;

    public String team;

    public String pos;

    public String win;

    public String equal;

    public String loose;

    public String gf;

    public String ga;

    public String difference;

    public String points;

    public String played;

    public String image = "";

    public String groupName;

    public String leagueName;

    private static final long serialVersionUID = -1940039923872227174L;
}
