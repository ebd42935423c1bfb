/*
 * One info row of a GameObject with a name, a time string, an int status and a home flag,
 * defaulting to 0 and false.
 */
package com.garlalix.patoopapp.model;

import java.io.Serializable;

public class GameInfoObject implements Serializable {

    public String name;

    public String time;

    public int status;

    public boolean isHome;

    private static final long serialVersionUID = -1940039923872227174L;
}
