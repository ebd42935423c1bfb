/*
 * Holds a list of AntenItemsModel entries plus a display date string; AntenLiveResponse keeps a
 * list of these.
 */
package com.garlalix.patoopapp.model;

import java.io.Serializable;
import java.util.ArrayList;

public class AntenCalenderModel implements Serializable {
    public ArrayList<AntenItemsModel> items;

    public String displayDate;

    private static final long serialVersionUID = -1940039923872227174L;
}
