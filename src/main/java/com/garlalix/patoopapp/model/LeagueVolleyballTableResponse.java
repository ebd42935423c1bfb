/*
 * Standing row like LeagueTableRespons but with six more string columns in place of its goal
 * columns; cellType is an int defaulting to zero and image starts empty.
 */
package com.garlalix.patoopapp.model;

import java.io.Serializable;

public class LeagueVolleyballTableResponse implements Serializable {

    public int cellType;

    public String team;

    public String pos;

    public String win;

    public String loose;

    public String g30;

    public String g31;

    public String g32;

    public String g23;

    public String g13;

    public String g03;

    public String game;

    public String points;

    public String image = "";

    private static final long serialVersionUID = -1940039923872227174L;
}
