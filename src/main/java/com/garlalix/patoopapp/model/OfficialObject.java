/*
 * Name, type, image and url strings for one official entry; OfficialsObject holds a list of these.
 */
package com.garlalix.patoopapp.model;

import java.io.Serializable;

public class OfficialObject implements Serializable {

    public String officialName;

    public String officialType;

    public String officialImage;

    public String officialUrl;

    private static final long serialVersionUID = -1940039923872227174L;
}
