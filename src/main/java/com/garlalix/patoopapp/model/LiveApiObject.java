/*
 * Holds two independent lists of LeaguesApiObject and MatchesObject entries; no link between the
 * two is kept here.
 */
package com.garlalix.patoopapp.model;

import java.io.Serializable;
import java.util.ArrayList;

public class LiveApiObject implements Serializable {

    public ArrayList<LeaguesApiObject> leagues;

    public ArrayList<MatchesObject> matches;

    private static final long serialVersionUID = -1940039923872227174L;
}
