/*
 * Genre record filled by Gson from JSON keys id, name and thumbnail; it has no setters, so its
 * values come only from deserialization, and any missing key stays null.
 */
package com.spark.arcstreaming.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Genre implements Serializable
{

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("name")
    @Expose
    private String name;
    @Expose
    @SerializedName("thumbnail")
    private String thumbnail;

    public Genre() {
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getThumbnail() {
        return thumbnail;
    }
}
