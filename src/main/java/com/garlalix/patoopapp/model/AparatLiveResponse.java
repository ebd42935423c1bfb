/*
 * Root of the AparatLiveResponse to AparatObject to AparatArrtibutesObject chain; getIncluded
 * hands back the stored list itself, so changes through it alter this object.
 */
package com.garlalix.patoopapp.model;

import java.io.Serializable;
import java.util.ArrayList;

public class AparatLiveResponse implements Serializable {

    public ArrayList<AparatObject> included;

    private static final long serialVersionUID = -1940039923872227174L;

    public ArrayList<AparatObject> getIncluded() {
        return included;
    }
}
