package com.garlalix.patoopapp.model;

import java.io.Serializable;
import java.util.List;

public class VersionStatus implements Serializable {

    /**
     * The newest version, shown as text and also read as a number.
     */
    public String versionNumber;

    /**
     * A double, like the other minVersion fields, so "" + minVersion parses back as a number.
     */
    public double minVersion;

    public boolean forceUpdate;

    /**
     * One line of the update dialog per entry.
     */
    public List<String> updateDetail;

    private static final long serialVersionUID = -1940039923872227174L;
}
