/*
 * Holds five strings for one ad entry (type, size, image URL, action type and action parameters),
 * all null until assigned.
 */
package com.garlalix.patoopapp.model;

import java.io.Serializable;

public class AdsObject implements Serializable {

    public String type;

    public String size;

    public String imageURL;

    public String actionType;

    public String actionParams;

    private static final long serialVersionUID = -1940039923872227174L;
}
