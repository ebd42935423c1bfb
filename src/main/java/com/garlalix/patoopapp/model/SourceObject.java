/*
 * Name, url, policy, contact and image name strings for one source entry.
 */
package com.garlalix.patoopapp.model;

import java.io.Serializable;

public class SourceObject implements Serializable {

    public String name;

    public String url;

    public String policy;

    public String contact;

    public String imageName;

    private static final long serialVersionUID = -1940039923872227174L;
}
