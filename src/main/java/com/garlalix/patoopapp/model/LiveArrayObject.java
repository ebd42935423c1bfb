/*
 * Titled, typed group of LiveObject entries; type is an int that defaults to zero.
 */
package com.garlalix.patoopapp.model;

import java.io.Serializable;
import java.util.ArrayList;

public class LiveArrayObject implements Serializable {

    public String title;

    public int type;

    public ArrayList<LiveObject> array;

    private static final long serialVersionUID = -1940039923872227174L;
}
