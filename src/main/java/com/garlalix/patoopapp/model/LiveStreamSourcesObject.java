/*
 * Two boolean switches per source, isEnable and isWebView, both false by default.
 */
package com.garlalix.patoopapp.model;

import java.io.Serializable;

public class LiveStreamSourcesObject implements Serializable {

    public boolean isEnable;

    public boolean isWebView;

    private static final long serialVersionUID = -1940039923872227174L;
}
