/*
 * One typed element of AparatLiveResponse.included, a type string plus its AparatArrtibutesObject;
 * both getters return the fields directly and may return null.
 */
package com.garlalix.patoopapp.model;

import java.io.Serializable;

public class AparatObject implements Serializable {

    public String type;

    public AparatArrtibutesObject attributes;

    private static final long serialVersionUID = -1940039923872227174L;

    public String getType() {
        return type;
    }

    public AparatArrtibutesObject getAttributes() {
        return attributes;
    }
}
