/*
 * Plain holder of a favorite's title and url with getters only, so both values come from the
 * constructor and cannot be changed through the class.
 */
package com.dalrerio.browser.other.favorite;

/**
 * One favorite: the title shown and the url it opens. Stored as JSON by FavoriteManager.
 */
public class Tag {

    private String title;
    private String url;

    public Tag(String title, String url) {
        this.title = title;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
