/*
 * Version string plus a list of LeaguesImagesArray entries, each an image, title and shortcut with
 * a league id.
 */
package com.garlalix.patoopapp.model;

import java.io.Serializable;
import java.util.ArrayList;

public class LeaguesImageObject implements Serializable {
    public String version;

    public ArrayList<LeaguesImagesArray> leaguesImagesArray;

    private static final long serialVersionUID = -1940039923872227174L;
}
