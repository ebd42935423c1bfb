/*
 * One fixture row with capitalised field names; MatchNumber is a primitive int that reads zero
 * when unset, while RoundNumber and both scores are Integer and may be null.
 */
package com.garlalix.patoopapp.model;

import java.io.Serializable;

public class GameListRespon implements Serializable {

    public int MatchNumber;

    public Integer RoundNumber;

    public String DateUtc;

    public String Location;

    public String HomeTeam;

    public String AwayTeam;

    public Integer HomeTeamScore;

    public Integer AwayTeamScore;

    public String Group;

    private static final long serialVersionUID = -1940039923872227174L;
}
