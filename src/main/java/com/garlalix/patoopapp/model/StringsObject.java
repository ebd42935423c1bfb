/*
 * Live score type and ads status ints, live score error and url strings, a Google ads flag and a
 * nested LiveScoreObject; the ints default to zero and the flag to false.
 */
package com.garlalix.patoopapp.model;

import java.io.Serializable;

public class StringsObject implements Serializable {

    public int liveScoreType;

    public String liveScoreError;

    public String liveScoreUrl;

    public int adsStatus;

    public boolean showGoogleAds;

    public LiveScoreObject liveScoreObject;

    private static final long serialVersionUID = -1940039923872227174L;
}
