/*
 * Gson target for a JSON object whose "group" value maps each key to a list of Section entries;
 * groups stays null if that key is absent.
 */
package com.spark.arcstreaming.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class MovieGroupsResponse implements Serializable
{
    @Expose
    @SerializedName("group")
    HashMap<String, List<Section>> groups;

    public HashMap<String, List<Section>> getGroups() {
        return groups;
    }
}
