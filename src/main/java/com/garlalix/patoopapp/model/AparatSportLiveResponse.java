/*
 * Serializable top-level holder whose match list carries sport objects, each grouping match detail
 * entries.
 */
package com.garlalix.patoopapp.model;

import java.io.Serializable;
import java.util.ArrayList;

public class AparatSportLiveResponse implements Serializable
{
    private static final long serialVersionUID = -1940039923872227174L;

    public ArrayList<AparatSportObject> match;
}
