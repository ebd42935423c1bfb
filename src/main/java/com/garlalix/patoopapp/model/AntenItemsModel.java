/*
 * Pairs one AntenProgramModel with its own display date string, as an element of
 * AntenCalenderModel.items.
 */
package com.garlalix.patoopapp.model;

import java.io.Serializable;

public class AntenItemsModel implements Serializable {
    public AntenProgramModel program;

    public String displayDate;

    private static final long serialVersionUID = -1940039923872227174L;
}
