/*
 * Wraps an AndroidSourceObject together with a version string in a serializable container.
 */
package com.garlalix.patoopapp.model;

import java.io.Serializable;

public class AndroidSourcesObject implements Serializable {
    public String version;

    public AndroidSourceObject sources;

    private static final long serialVersionUID = -1940039923872227174L;
}
