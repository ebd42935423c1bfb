/*
 * Aggregates five separately typed parts into one serializable root: config numbers, an error
 * status, a version status, live stream source switches and a strings object.
 */
package com.garlalix.patoopapp.model;

import java.io.Serializable;

public class CoreObject implements Serializable {

    public ConfigObject config;

    public ErrorStatus errorStatus;

    public VersionStatus versionStatus;

    public LiveStreamSources liveStreamSources;

    public StringsObject stringsObject;

    private static final long serialVersionUID = -1940039923872227174L;
}
