/*
 * Read-only Gson model of the settings answer; a missing key leaves a string null and an int 0,
 * which saveSetting then handles.
 */
package com.pelravel.khortha.model;

/**
 * The app settings that getSettings answers. Field names are the server's JSON keys.
 */
public class Setting {

    private String exit_image_link;
    private String exit_image_click_link;
    private String youtube_api_key;
    private String local_ad_click_link;
    /**
     * Counted in app opens; the tests expect 0 never to show the local ad.
     */
    private int local_ad_frequency;
    private String local_ad_img_type;
    private String local_ad_img_link;
    /**
     * A number despite the is prefix on its getter: the tests expect 1 to keep ads on and 0 to
     * turn them off.
     */
    private int ads_visibility;

    public String getExit_image_link() {
        return exit_image_link;
    }

    public String getExit_image_click_link() {
        return exit_image_click_link;
    }

    public String getYoutube_api_key() {
        return youtube_api_key;
    }

    public String getLocal_ad_click_link() {
        return local_ad_click_link;
    }

    public int getLocal_ad_frequency() {
        return local_ad_frequency;
    }

    public String getLocal_ad_img_type() {
        return local_ad_img_type;
    }

    public String getLocal_ad_img_link() {
        return local_ad_img_link;
    }

    public int isAds_visibility() {
        return ads_visibility;
    }
}
