/*
 * Groups a list of match id strings under one date string, inside LeaguesApiObject.dates.
 */
package com.garlalix.patoopapp.model;

import java.io.Serializable;
import java.util.ArrayList;

public class MatchIdObject implements Serializable {

    public String date;

    public ArrayList<String> matchIds;

    private static final long serialVersionUID = -1940039923872227174L;
}
