/*
 * Holds one program entry: an id, cover, start time string, title and an AntenLayoutDataModel with
 * two logos.
 */
package com.garlalix.patoopapp.model;

import java.io.Serializable;

public class AntenProgramModel implements Serializable {

    /**
     * Declared as Number, so any numeric subtype may be stored and readers convert with intValue
     * or longValue.
     */
    public Number id;

    public AntenLayoutDataModel layoutData;

    public String cover;

    public String startAt;

    public String title;

    private static final long serialVersionUID = -1940039923872227174L;
}
