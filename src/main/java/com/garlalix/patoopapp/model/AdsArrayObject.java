/*
 * Serializable holder pairing a version string with a list of NewsRespons entries, with no logic
 * of its own.
 */
package com.garlalix.patoopapp.model;

import java.io.Serializable;
import java.util.ArrayList;

public class AdsArrayObject implements Serializable {

    public String version;

    public ArrayList<NewsRespons> adsArray;

    /**
     * Fixed ID, the same value as the other model classes that declare one; while it stays fixed,
     * serialized instances can still load after compatible field changes.
     */
    private static final long serialVersionUID = -1940039923872227174L;
}
