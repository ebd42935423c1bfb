/*
 * Holds second, time and title strings plus an int code that defaults to zero.
 */
package com.garlalix.patoopapp.model;

import java.io.Serializable;

public class GameArray implements Serializable {

    public String second;

    public String time;

    public String title;

    public int code;

    private static final long serialVersionUID = -1940039923872227174L;

}
