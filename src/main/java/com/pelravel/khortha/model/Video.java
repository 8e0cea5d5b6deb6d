/*
 * One video's id, title and category id as Gson fills them from the list answers; the id is kept
 * as a string.
 */
package com.pelravel.khortha.model;

public class Video {

    private String id;
    private String title;
    private int category_id;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getCategory_id() {
        return category_id;
    }
}
