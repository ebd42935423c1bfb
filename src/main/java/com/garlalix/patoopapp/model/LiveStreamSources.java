/*
 * Holds one LiveStreamSourcesObject for each of four named sources, each null until assigned;
 * CoreObject carries it.
 */
package com.garlalix.patoopapp.model;

import java.io.Serializable;

public class LiveStreamSources implements Serializable {

    public LiveStreamSourcesObject aparat;

    public LiveStreamSourcesObject anten;

    public LiveStreamSourcesObject telewebion;

    public LiveStreamSourcesObject iosport;

    private static final long serialVersionUID = -1940039923872227174L;
}
