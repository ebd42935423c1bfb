/*
 * One match with its date, team names and scores kept as strings, plus a list of GameInfoObject
 * rows; FinalGamesRespons and GroupGamesRespons hold lists of these.
 */
package com.garlalix.patoopapp.model;

import java.io.Serializable;
import java.util.ArrayList;

public class GameObject implements Serializable {

    public String date;

    public String homeScore;

    public String awayScore;

    public String home;

    public String away;

    public ArrayList<GameInfoObject> gameInfo;

    private static final long serialVersionUID = -1940039923872227174L;
}
