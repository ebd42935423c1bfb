/*
 * Flat record holding the fields of every event kind side by side; codes and ids are Integer so
 * they stay null when an event omits them, and names are strings.
 */
package com.garlalix.patoopapp.model;

import java.io.Serializable;

public class EventObject implements Serializable {

    /**
     * No mapping of codes is defined in this class, so callers decide which of the name and id
     * fields below apply.
     */
    public Integer eventType;

    public String time;

    public Integer side;

    public String strickerName;

    public String assisterName;

    public Integer strikerId;

    public Integer assisterId;

    public Integer id;

    public Integer goalType;

    public Integer cardType;

    public Integer penaltyResult;

    public String offendingPlayerName;

    public Integer offendingPlayerId;

    public String incomingPlayerName;

    public Integer incomingPlayerId;

    public String outgoingPlayerName;

    public Integer outgoingPlayerId;

    public String kickerName;

    public Integer kickerId;

    private static final long serialVersionUID = -1940039923872227174L;
}
