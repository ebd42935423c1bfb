/*
 * Serializable leaf record with an entry's title, uuid and mobile thumbnail string, nested in
 * AparatSportObject lists.
 */
package com.garlalix.patoopapp.model;

import java.io.Serializable;

public class AparatSportMatchObject implements Serializable
{
    private static final long serialVersionUID = -1940039923872227174L;

    public String title;
    public String uuid;
    public String thumb_mobile;
}
