package com.garlalix.patoopapp.model;

import java.io.Serializable;

public class TVRespons implements Serializable {

    /**
     * Every field starts as an empty string, so unset values read "" rather than null.
     */
    public String source = "";

    public String game = "";

    public String title = "";

    public String time = "";

    public String url = "";

    public String type = "";

    public String date = "";

    private static final long serialVersionUID = -1940039923872227174L;
}
