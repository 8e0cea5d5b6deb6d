/*
 * One ad as Gson fills it from the server's JSON; the snake_case fields match the keys, and there
 * are only getters.
 */
package com.pelravel.khortha.model;

public class Ad {

    private String id;
    private String image_link;
    private String click_link;

    public String getId() {
        return id;
    }

    public String getImage_link() {
        return image_link;
    }

    public String getClick_link() {
        return click_link;
    }
}
