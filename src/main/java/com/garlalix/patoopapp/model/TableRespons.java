/*
 * A group name plus its list of TeamsObejct entries.
 */
package com.garlalix.patoopapp.model;

import java.io.Serializable;
import java.util.ArrayList;

public class TableRespons implements Serializable {

    public String groupName;

    public ArrayList<TeamsObejct> teams;

    private static final long serialVersionUID = -1940039923872227174L;
}
