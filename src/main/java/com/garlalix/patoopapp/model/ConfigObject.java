/*
 * Ten double fields, one per named section, each 0.0 until assigned; CoreObject carries this
 * object as its config field.
 */
package com.garlalix.patoopapp.model;

import java.io.Serializable;

public class ConfigObject implements Serializable {
    public double setting;

    public double leaguesImage;

    public double league;

    public double ads;

    public double transfers;

    public double flags;

    public double teamsName;

    public double teamsDetail;

    public double sources;

    public double sourcesInfo;

    private static final long serialVersionUID = -1940039923872227174L;
}
