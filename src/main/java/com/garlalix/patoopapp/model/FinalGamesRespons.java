/*
 * Names one group and holds its list of GameObject matches; GroupGamesRespons carries the same two
 * fields in reverse order.
 */
package com.garlalix.patoopapp.model;

import java.io.Serializable;
import java.util.ArrayList;

public class FinalGamesRespons implements Serializable {

    public String groupName;

    public ArrayList<GameObject> games;

    private static final long serialVersionUID = -1940039923872227174L;
}
