/*
 * Read-only Gson model; when the answer has no videos key, Gson leaves the list null.
 */
package com.pelravel.khortha.model;

import java.util.ArrayList;

/**
 * Whether a video is the user's favourite and, for suggestions, the other videos of its category.
 */
public class Favourite {

    private boolean favourite;
    private ArrayList<Video> videos;

    public boolean isFavourite() {
        return favourite;
    }

    public ArrayList<Video> getVideos() {
        return videos;
    }
}
