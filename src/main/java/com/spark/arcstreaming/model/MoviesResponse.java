/*
 * Wraps the single Movie found under the JSON key "movies"; the field holds one object, not a
 * list.
 */
package com.spark.arcstreaming.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MoviesResponse implements Serializable {

    @SerializedName("movies")
    @Expose
    private Movie movies;

    public MoviesResponse(Movie movies) {
        this.movies = movies;
    }

    public Movie getMovies() {
        return movies;
    }

}
