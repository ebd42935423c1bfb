/*
 * Two SettingObject lists, farsi and english, held inside AppSettingObject.
 */
package com.garlalix.patoopapp.model;

import java.io.Serializable;
import java.util.ArrayList;

public class SettingsObject implements Serializable {

    public ArrayList<SettingObject> farsi;

    public ArrayList<SettingObject> english;

    private static final long serialVersionUID = -1940039923872227174L;
}
