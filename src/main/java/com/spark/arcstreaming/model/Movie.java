/*
 * Movie record filled by Gson from the JSON keys id, title, description, poster, link and coins.
 * It also carries three progress fields with setters, which callers fill in after parsing.
 * MoviesDbHelper stores a Movie as JSON text and parses it back with a plain Gson instance.
 */
package com.spark.arcstreaming.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Movie implements Serializable {

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("description")
    private String description;

    @Expose
    @SerializedName("poster")
    private String poster;

    @Expose
    @SerializedName("link")
    private String link;

    /**
     * Integer rather than int, so coins is null when the JSON has no coins key.
     */
    @Expose
    @SerializedName("coins")
    private Integer coins;

    private long position;
    private long windowIndex;
    private long total;

    public Movie(){

    }

    public Integer getCoins() {
        return coins;
    }

    public String getDescription() {
        return description;
    }

    public String getId() {
        return id;
    }

    public String getLink() {
        return link;
    }

    public long getPosition() {
        return position;
    }

    public String getPoster() {
        return poster;
    }

    public String getTitle() {
        return title;
    }

    public long getTotal() {
        return total;
    }

    public long getWindowIndex() {
        return windowIndex;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public void setWindowIndex(long windowIndex) {
        this.windowIndex = windowIndex;
    }

}
