/*
 * One setting entry: title, image, type and name strings, an int cellType, a universal flag and a
 * double minimum version; the numbers default to zero.
 */
package com.garlalix.patoopapp.model;

import java.io.Serializable;

public class SettingObject implements Serializable {

    public String title;

    public String imageName;

    public String type;

    public int cellType;

    public boolean universal;

    public double minVersion;

    public String name;

    private static final long serialVersionUID = -1940039923872227174L;
}
