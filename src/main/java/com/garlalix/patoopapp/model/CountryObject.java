/*
 * Serializable pair of a country name string and its country code string.
 */
package com.garlalix.patoopapp.model;

import java.io.Serializable;

public class CountryObject implements Serializable {

    public String country;

    public String countryCode;

    private static final long serialVersionUID = -1940039923872227174L;
}
