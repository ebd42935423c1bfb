/*
 * One league entry with an int id and sport, title, logo and link strings, and a list of
 * MatchIdObject that groups match id strings by date.
 */
package com.garlalix.patoopapp.model;

import java.io.Serializable;
import java.util.ArrayList;

public class LeaguesApiObject implements Serializable {

    public int id;

    public String title;

    public int sport;

    public String logo;

    public String link;

    public ArrayList<MatchIdObject> dates;

    private static final long serialVersionUID = -1940039923872227174L;
}
