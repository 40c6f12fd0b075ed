/*
 * Reuses MoviesActivity's screen, grid and reply handling, but its filterMovies runs a server
 * query instead.
 */
package com.spark.arcstreaming;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.spark.arcstreaming.data.ApiUrls;

/**
 * Asks the server for movies whose titles hold the typed text and shows them in MoviesActivity's
 * grid, which opens WatchActivity for a tapped card.
 */
public class SearchActivity extends MoviesActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener is set again after super.onCreate so that replies tagged SEARCH_TAG reach
        // the onSuccess inherited from MoviesActivity.
        apiClient.setListener(this);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        filterMovies(query);
        return true;
    }

    @Override
    public void filterMovies(String newText) {
        progressBar.setVisibility(View.VISIBLE);
        notFoundView.setVisibility(View.GONE);
        // Uri.encode escapes spaces and reserved characters, so "glass tower" is sent as
        // "glass%20tower".
        apiClient.createStringRequest(String.format("%s?query=%s", ApiUrls.movieSearch, Uri.encode(newText)), "SEARCH_TAG");
    }
}
