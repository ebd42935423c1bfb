/*
 * Serializable group that pairs a type string with its list of match detail records, held inside
 * AparatSportLiveResponse.
 */
package com.garlalix.patoopapp.model;

import java.io.Serializable;
import java.util.ArrayList;

public class AparatSportObject implements Serializable
{
    private static final long serialVersionUID = -1940039923872227174L;

    public String type;
    public ArrayList<AparatSportMatchObject> match_detail;
}
