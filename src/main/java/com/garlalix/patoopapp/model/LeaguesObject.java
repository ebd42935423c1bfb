/*
 * Versioned form of LeagueRespons: the same LeagueObject list plus a version string.
 */
package com.garlalix.patoopapp.model;

import java.io.Serializable;
import java.util.ArrayList;

public class LeaguesObject implements Serializable {

    public String version;

    public ArrayList<LeagueObject> allLeagues;

    private static final long serialVersionUID = -1940039923872227174L;
}
