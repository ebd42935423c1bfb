/*
 * One news or video source entry with text fields, an int url type and source id, a minimum
 * version stored as a double, and an active flag.
 */
package com.garlalix.patoopapp.model;

import java.io.Serializable;

public class NewsVideosSourceObject implements Serializable {

    public String title;

    public String description;

    public String url;

    public String contact;

    public String imageSize;

    public String imageName;

    public String type;

    public int urlType;

    public int sourceId;

    /**
     * A double, so a version such as 1.5 compares numerically against another; it reads 0.0 when
     * unset.
     */
    public double minVersion;

    public boolean isActive;

    private static final long serialVersionUID = -1940039923872227174L;

    /**
     * Getters return fields directly, and url is the only field with a setter.
     */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageName() {
        return imageName;
    }

    public String getTitle() {
        return title;
    }

    public String getImageSize() {
        return imageSize;
    }

    public int getSourceId() {
        return sourceId;
    }
}
