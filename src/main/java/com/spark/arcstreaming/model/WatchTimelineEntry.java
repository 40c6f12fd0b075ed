/*
 * Holds one watch_timeline row as built by MoviesDbHelper.getWatchTimelines: the parsed Movie plus
 * the position, window index and total read from their own columns, which can differ from the
 * same-named fields inside the Movie.
 */
package com.spark.arcstreaming.model;

import java.io.Serializable;

public class WatchTimelineEntry implements Serializable {
    private Movie movie;
    private long position;
    private long windowIndex;
    private long total;

    public WatchTimelineEntry(String movieId, int userId, Movie movie, long position, long windowIndex, long total) {
        this.movie = movie;
        this.position = position;
        this.windowIndex = windowIndex;
        this.total = total;
    }

    public Movie getMovie() {
        return movie;
    }

    public long getPosition() {
        return position;
    }

    public long getTotal() {
        return total;
    }

    public long getWindowIndex() {
        return windowIndex;
    }
}
