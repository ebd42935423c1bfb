/*
 * Version string plus a map from string keys to team name strings.
 */
package com.garlalix.patoopapp.model;

import java.io.Serializable;
import java.util.Map;

public class TeamsNameObject implements Serializable {

    public String version;

    public Map<String, String> teams;

    private static final long serialVersionUID = -1940039923872227174L;
}
