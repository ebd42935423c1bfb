package com.garlalix.patoopapp.model;

import java.io.Serializable;

public class TransferObject implements Serializable {

    public String playerName;

    public String playerNationality;

    public String playerPreClub;

    public String playerNewClub;

    /**
     * The fee as a number; 0, -1 and -2 are special values, and the list is sorted by it.
     */
    public double playerFee;

    /**
     * Written as "dd/MM/yy".
     */
    public String transferDate;

    private static final long serialVersionUID = -1940039923872227174L;
}
