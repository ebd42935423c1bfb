/*
 * Base url, image url and background color strings, plus stringArray.
 */
package com.garlalix.patoopapp.model;

import java.io.Serializable;
import java.util.ArrayList;

public class SourcesObject implements Serializable {

    public String baseUrl;

    public String imageUrl;

    public String backgroundColor;

    /**
     * Two levels deep: an outer list whose elements are each a list of SourceDetailObject entries.
     */
    public ArrayList<ArrayList<SourceDetailObject>> stringArray;

    private static final long serialVersionUID = -1940039923872227174L;
}
