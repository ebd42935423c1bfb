/*
 * Version string plus a string-to-string map; there is no serialVersionUID, so the runtime derives
 * one from the class shape and field changes alter it.
 */
package com.garlalix.patoopapp.model;

import java.io.Serializable;
import java.util.Map;

public class FlagsObject implements Serializable {

    public String version;

    public Map<String, String> flags;
}
