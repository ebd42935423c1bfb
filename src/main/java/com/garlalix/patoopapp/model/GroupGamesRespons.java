/*
 * Same shape as FinalGamesRespons: a group name and its GameObject list, both null until assigned.
 */
package com.garlalix.patoopapp.model;

import java.io.Serializable;
import java.util.ArrayList;

public class GroupGamesRespons implements Serializable {

    public ArrayList<GameObject> games;

    public String groupName;

    private static final long serialVersionUID = -1940039923872227174L;
}
