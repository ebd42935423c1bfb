/*
 * Keeps two separate SourceObject lists, farsi and english, so each language's list is read on its
 * own.
 */
package com.garlalix.patoopapp.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ResourceObject implements Serializable {

    public ArrayList<SourceObject> farsi;

    public ArrayList<SourceObject> english;

    private static final long serialVersionUID = -1940039923872227174L;
}
