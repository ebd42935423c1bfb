/*
 * Holds a list of LeagueObject; LeaguesObject has the same list plus a version string.
 */
package com.garlalix.patoopapp.model;

import java.io.Serializable;
import java.util.ArrayList;

public class LeagueRespons implements Serializable {

    public ArrayList<LeagueObject> allLeagues;

    private static final long serialVersionUID = -1940039923872227174L;
}
