/*
 * Holds a list of OfficialObject entries, null until assigned.
 */
package com.garlalix.patoopapp.model;

import java.io.Serializable;
import java.util.ArrayList;

public class OfficialsObject implements Serializable {

    public ArrayList<OfficialObject> officials;

    private static final long serialVersionUID = -1940039923872227174L;
}
