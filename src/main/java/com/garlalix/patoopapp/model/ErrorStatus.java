/*
 * A flag plus a message; hasError defaults to false and errorMessage to null until set.
 */
package com.garlalix.patoopapp.model;

import java.io.Serializable;

public class ErrorStatus implements Serializable {

    public boolean hasError;

    public String errorMessage;

    private static final long serialVersionUID = -1940039923872227174L;
}
