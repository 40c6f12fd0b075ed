/*
 * Stores and reads one playback row per movie in a local SQLite file, keeping the Movie as JSON
 * text beside its position, window index and total. saveTimeline overwrites any earlier row for
 * the same movie_id, and getWatchTimelines turns every row back into a WatchTimelineEntry by
 * parsing that JSON with Gson. Any change of the schema version drops and recreates the table, so
 * all saved rows are lost.
 */
package com.spark.arcstreaming.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.spark.arcstreaming.model.Movie;
import com.spark.arcstreaming.model.WatchTimelineEntry;

import java.util.ArrayList;

public class MoviesDbHelper extends SQLiteOpenHelper {

    public MoviesDbHelper(Context context) {
        // Version 1 is compared against the version stored in the file; raising or lowering it
        // routes through onUpgrade, which deletes all saved rows.
        super(context, "MoviesReader.db", null, 1);
    }

    /**
     * movieInfo is stored as given and must be JSON that Gson can parse into a Movie, because
     * getWatchTimelines parses it back that way.
     */
    public void saveTimeline(String movieId, int userId, String movieInfo,
                             long position, long windowIndex, long total) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("movie_id", movieId);
        values.put("user_id", userId);
        values.put("movie_data", movieInfo);
        values.put("position", position);
        values.put("window_index", windowIndex);
        values.put("total", total);

        // CONFLICT_REPLACE deletes any row with the same movie_id and inserts the new one, so the
        // latest save wins.
        db.insertWithOnConflict("watch_timeline", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Returns rows in whatever order SQLite yields them, with no sorting; an empty table gives an
     * empty list, not null.
     */
    public ArrayList<WatchTimelineEntry> getWatchTimelines(){
        Gson gson = new Gson();
        SQLiteDatabase db = getReadableDatabase();
        ArrayList<WatchTimelineEntry> entries = new ArrayList<>();
        String SELECT_ALL = "SELECT * FROM watch_timeline";

        Cursor cursor = db.rawQuery(SELECT_ALL, null);

        while(cursor.moveToNext()){
            // A plain Gson instance ignores @Expose, so every Movie field present in the stored
            // JSON is read, including position, windowIndex and total.
            Movie movie = gson.fromJson(cursor.getString(cursor.getColumnIndex("movie_data")), Movie.class);
            entries.add(new WatchTimelineEntry(
                cursor.getString(cursor.getColumnIndex("movie_id")),
                cursor.getInt(cursor.getColumnIndex("user_id")),
                movie,
                cursor.getLong(cursor.getColumnIndex("position")),
                cursor.getLong(cursor.getColumnIndex("window_index")),
                cursor.getLong(cursor.getColumnIndex("total"))
            ));
        }

        cursor.close();
        return entries;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Runs only when the database file does not exist yet, so editing CREATE_TABLE_SQL has no
        // effect on an installed database unless the version changes.
        sqLiteDatabase.execSQL(DbQueries.CREATE_TABLE_SQL);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Recreate the table instead of failing on a version downgrade
        onUpgrade(db, oldVersion, newVersion);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        // Dropping before creating is needed because CREATE_TABLE_SQL has no IF NOT EXISTS and
        // would fail on an existing table.
        sqLiteDatabase.execSQL(DbQueries.DROP_TABLE_SQL);
        onCreate(sqLiteDatabase);
    }
}
