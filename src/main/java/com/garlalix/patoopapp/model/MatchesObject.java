/*
 * One match record with host and guest names, goals, links, logos and status; ids, sport and
 * status are Integer and may be null, while goals are kept as strings.
 */
package com.garlalix.patoopapp.model;

import java.io.Serializable;

public class MatchesObject implements Serializable {

    public Integer sport;

    public String hostGoals;

    public String guestGoals;

    public String statusTitle;

    public String time;

    public String videoLink;

    public String hostLink;

    public String guestLink;

    public String hostName;

    public String guestName;

    public String scheduledStartOn;

    public String matchPageLink;

    public String matchApi;

    public String eventsApi;

    public String sportId;

    public Integer hostId;

    public Integer guestId;

    public Integer id;

    /**
     * isLive and hasEvents are primitive booleans, so they read false when never set, never null.
     */
    public boolean isLive;

    public String hostLogo;

    public String guestLogo;

    public boolean hasEvents;

    public String liveStreamSource;

    public String liveTime;

    public Integer status;

    private static final long serialVersionUID = -1940039923872227174L;
}
