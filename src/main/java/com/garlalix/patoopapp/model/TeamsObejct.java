package com.garlalix.patoopapp.model;

import java.io.Serializable;

/**
 * Only the element type of TableRespons.teams; nothing reads its fields.
 */
public class TeamsObejct implements Serializable {

    private static final long serialVersionUID = -1940039923872227174L;
}
