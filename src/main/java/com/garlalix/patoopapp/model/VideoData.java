package com.garlalix.patoopapp.model;

import java.io.Serializable;
import java.util.List;

public class VideoData implements Serializable {

    /**
     * Named after the JSON key of the user-videos response, so Gson fills it.
     */
    public List<VideosModel> videobyuser;

    private static final long serialVersionUID = -1940039923872227174L;

    public List<VideosModel> getVideobyuser() {
        return videobyuser;
    }
}
