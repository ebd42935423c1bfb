/*
 * Holds two logo strings, host and guest, referenced from AntenProgramModel.layoutData.
 */
package com.garlalix.patoopapp.model;

import java.io.Serializable;

public class AntenLayoutDataModel implements Serializable {

    public String hostLogo;

    public String guestLogo;

    private static final long serialVersionUID = -1940039923872227174L;
}
