/*
 * Root of the nested chain AntenLiveResponse to AntenCalenderModel to AntenItemsModel to
 * AntenProgramModel; getCalendar returns the stored list itself, not a copy.
 */
package com.garlalix.patoopapp.model;

import java.io.Serializable;
import java.util.ArrayList;

public class AntenLiveResponse implements Serializable {

    public ArrayList<AntenCalenderModel> calendar;

    private static final long serialVersionUID = -1940039923872227174L;

    public ArrayList<AntenCalenderModel> getCalendar() {
        return calendar;
    }
}
