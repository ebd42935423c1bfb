package com.garlalix.patoopapp.model;

import java.io.Serializable;
import java.util.ArrayList;

public class TransferInfoObject implements Serializable {

    /**
     * A decimal number as text, compared with Double.parseDouble.
     */
    public String version;

    public ArrayList<TransferObject> transfersArray;

    private static final long serialVersionUID = -1940039923872227174L;
}
