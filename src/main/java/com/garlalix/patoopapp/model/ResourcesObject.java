/*
 * Wraps a ResourceObject under the single field resources.
 */
package com.garlalix.patoopapp.model;

import java.io.Serializable;

public class ResourcesObject implements Serializable {

    public ResourceObject resources;

    private static final long serialVersionUID = -1940039923872227174L;
}
