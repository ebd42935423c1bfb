/*
 * Wraps a SettingsObject, which holds the farsi and english setting lists, with a version string.
 */
package com.garlalix.patoopapp.model;

import java.io.Serializable;

public class AppSettingObject implements Serializable {
    public String version;

    public SettingsObject setting;

    private static final long serialVersionUID = -1940039923872227174L;
}
