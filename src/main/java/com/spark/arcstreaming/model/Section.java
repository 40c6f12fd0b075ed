/*
 * Gson-mapped item pairing one Genre under "genres" with one Movie under "movies"; either is null
 * when the JSON omits it, and neither can be replaced after construction.
 */
package com.spark.arcstreaming.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Section implements Serializable
{
    @SerializedName("genres")
    @Expose
    private Genre genres;
    @SerializedName("movies")
    @Expose
    private Movie movies;

    public Section(Genre genres, Movie movies) {
        this.genres = genres;
        this.movies = movies;
    }

    public Genre getGenres() {
        return genres;
    }

    public Movie getMovies() {
        return movies;
    }
}
