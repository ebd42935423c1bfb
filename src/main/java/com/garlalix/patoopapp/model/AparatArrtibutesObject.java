/*
 * Holds five string attributes of one AparatObject: two thumbnails, a username, a title and a live
 * code, all null by default.
 */
package com.garlalix.patoopapp.model;

import java.io.Serializable;

public class AparatArrtibutesObject implements Serializable {

    public String thumb_mobile;

    public String username;

    public String thumb_website;

    public String title;

    public String live_code;

    private static final long serialVersionUID = -1940039923872227174L;
}
