/*
 * SQL for creating and dropping the single watch_timeline table, which MoviesDbHelper runs when it
 * creates or upgrades the database.
 */
package com.spark.arcstreaming.db;

public abstract class DbQueries {

    /**
     * movie_id is the primary key, so the table holds at most one row per movie, whatever the
     * user_id.
     */
    public static final String CREATE_TABLE_SQL = String.format(
            "CREATE TABLE %s (movie_id TEXT PRIMARY KEY, user_id INTEGER, movie_data TEXT, position INTEGER, window_index INTEGER, total INTEGER)",
            "watch_timeline"
    );

    public static final String DROP_TABLE_SQL= String.format("DROP TABLE IF EXISTS %s",
            "watch_timeline");
}
