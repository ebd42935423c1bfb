/*
 * A name and type string pair, held in the nested lists of SourcesObject.
 */
package com.garlalix.patoopapp.model;

import java.io.Serializable;

public class SourceDetailObject implements Serializable {

    public String name;

    public String type;

    private static final long serialVersionUID = -1940039923872227174L;
}
