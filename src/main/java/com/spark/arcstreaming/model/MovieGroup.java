/*
 * Pairs a group name with the list of Section items passed in; the list is kept by reference, so
 * later changes to it show here.
 */
package com.spark.arcstreaming.model;

import java.io.Serializable;
import java.util.ArrayList;

public class MovieGroup implements Serializable {

    String name;
    ArrayList<Section> movies;

    public MovieGroup(String name, ArrayList<Section> movies) {
        this.name = name;
        this.movies = movies;
    }

    public ArrayList<Section> getMovies() {
        return movies;
    }

    public String getName() {
        return name;
    }
}
