/*
 * Three strings (title, remove and url), carried inside StringsObject as liveScoreObject.
 */
package com.garlalix.patoopapp.model;

import java.io.Serializable;

public class LiveScoreObject implements Serializable {

    public String liveScoreTitle;

    public String liveScoreRemove;

    public String liveScoreUrl;

    private static final long serialVersionUID = -1940039923872227174L;
}
