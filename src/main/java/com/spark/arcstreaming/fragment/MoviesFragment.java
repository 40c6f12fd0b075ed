/*
 * Shows a movie catalogue as rows of grouped movies, loaded over the network, then adds a
 * rented-movies row from a second request and a continue-watching row built from locally stored
 * watch positions. loadMovies starts the catalogue request, and onSuccess dispatches on the
 * request tag. The catalogue response rebuilds groups and the adapter, asks for rented movies when
 * a user is stored, and adds the history row; the rented response then inserts its own row. All
 * rows live in the shared groups list: the history row goes in at index 0 and the rented row at
 * index 1. onResume rebuilds both rows from the cached rented list and the database, and
 * swipe-to-refresh reloads everything.
 */
package com.spark.arcstreaming.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.spark.arcstreaming.Dashboard;
import com.spark.arcstreaming.R;
import com.spark.arcstreaming.adapter.GroupedMovieAdapter;
import com.spark.arcstreaming.adapter.MovieAdapter;
import com.spark.arcstreaming.data.ApiClient;
import com.spark.arcstreaming.data.ApiUrls;
import com.spark.arcstreaming.data.NetworkUtils;
import com.spark.arcstreaming.data.UserPrefs;
import com.spark.arcstreaming.db.MoviesDbHelper;
import com.spark.arcstreaming.model.Movie;
import com.spark.arcstreaming.model.MovieGroup;
import com.spark.arcstreaming.model.MovieGroupsResponse;
import com.spark.arcstreaming.model.MoviesResponse;
import com.spark.arcstreaming.model.Section;
import com.spark.arcstreaming.model.User;
import com.spark.arcstreaming.model.WatchTimelineEntry;

import com.android.volley.AuthFailureError;
import com.android.volley.toolbox.StringRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MoviesFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
        MovieAdapter.OnMovieClickListener, ApiClient.ApiCallback {

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView moviesList;
    private Gson gson;
    private ApiClient requestManager;
    private GroupedMovieAdapter adapter;
    /**
     * Last parsed catalogue; it is replaced only when a catalogue response carries data.
     */
    private MovieGroupsResponse catalog;
    private User user;

    /**
     * Rows in display order: the resume row is inserted at index 0, the rented row at index 1 (or
     * 0 while empty), and catalogue groups follow; the adapter is notified after each insert or
     * removal.
     */
    private ArrayList<MovieGroup> groups = new ArrayList<>();
    private UserPrefs userStore;
    private MoviesDbHelper historyStore;
    /**
     * Reloaded from the database on every addWatchHistory call.
     */
    private ArrayList<WatchTimelineEntry> watchHistory = new ArrayList<>();

    /**
     * Request created by the latest loadMovies and cancelled in cancelRequests.
     */
    private StringRequest pendingRequest;

    /**
     * Runs from both onDestroyView and onDestroy; the null checks cover a fragment destroyed
     * before onCreateView created requestManager.
     */
    private void cancelRequests() {
        if (pendingRequest != null) {
            pendingRequest.cancel();
        }

        if (requestManager != null) {
            // Cancels everything queued under the catalogue tag, not only pendingRequest.
            requestManager.cancelRequests("MOVIES_TAG");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.movies_layout, container, false);

        // The cast requires the host activity to be a Dashboard.
        Dashboard activity = (Dashboard) getActivity();
        activity.getSupportActionBar().setTitle("Movies");

        requestManager = new ApiClient(getContext());
        historyStore = new MoviesDbHelper(getContext());

        gson = new Gson();

        userStore = new UserPrefs(getContext());

        moviesList = root.findViewById(R.id.movies_list);
        swipeRefreshLayout = root.findViewById(R.id.movie_swipe);
        swipeRefreshLayout.setOnRefreshListener(this);

        moviesList.setHasFixedSize(true);
        moviesList.setItemViewCacheSize(20);
        moviesList.setDrawingCacheEnabled(true);

        // The first load starts as soon as the view is built, and its result reaches onSuccess.
        loadMovies();

        return root;
    }

    /**
     * Rebuilds groups from the catalog's groups in HashMap key order, so group order is not stable
     * between loads. When the catalog has none, groups stays empty and the current adapter is kept.
     */
    private void showCatalog() {
        if (catalog == null) {
            return;
        }

        HashMap<String, List<Section>> moviesMap = catalog.getGroups();
        groups.clear();
        if (moviesMap != null) {
            for (String key : moviesMap.keySet()) {
                // The cast holds because Gson fills List-typed values with ArrayList instances.
                MovieGroup group = new MovieGroup(key, (ArrayList<Section>) moviesMap.get(key));
                groups.add(group);
            }

            // A fresh adapter and layout manager are set on every catalogue load, so a refresh
            // replaces the previous adapter instead of updating it.
            adapter = new GroupedMovieAdapter(getContext(), groups);
            moviesList.setAdapter(adapter);
            moviesList.setLayoutManager(new LinearLayoutManager(getContext()));
        } else {
            Toast.makeText(getContext(), getString(R.string.went_wrong), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Inserts the rented group at index 1, or at 0 while no group is there. If that group is already
     * at index 1, nothing happens unless refresh is true. With refresh, the earlier rented group is
     * removed first (a resume group inserted at 0 since then has moved it to index 2), so null, empty
     * or unparseable-to-empty JSON leaves it out; catalogue rows stay.
     */
    private void addRentedMovies(String rentedMovies, boolean refresh) {
        if (rentedMovies != null) {

            // Example: groups of [resume, catalogue A, ...] with no rented row has size >= 2, but
            // index 1 is named after catalogue A, so the row is built; a second non-refresh
            // response then finds the row at index 1 and does nothing.
            if (groups.size() < 2 || !groups.get(1).getName().equals("Your Rented Movies") || refresh) {

                // Scans backwards so that removing at i does not shift the indices still to visit;
                // the loop body runs only when refresh is true.
                for (int i = groups.size() - 1; refresh && i >= 0; i--) {
                    if (groups.get(i).getName().equals("Your Rented Movies")) {
                        groups.remove(i);
                    }
                }

                Type type = new TypeToken<ArrayList<MoviesResponse>>() {
                }.getType();
                ArrayList<MoviesResponse> myMovies = requestManager.getGson().fromJson(rentedMovies, type);
                if (myMovies != null && myMovies.size() > 0) {

                    // The parsed list is cached so onResume can rebuild the group from the cached value
                    // without a new request.
                    userStore.saveRentedMovies(myMovies);

                    ArrayList<Section> rentedMoviesList = new ArrayList<>();


                    for (MoviesResponse movie : myMovies) {
                        Section section = new Section(null, movie.getMovies());
                        rentedMoviesList.add(section);
                    }

                    MovieGroup group = new MovieGroup("Your Rented Movies", rentedMoviesList);
                    // With no rows the index is min(1, 0) = 0; with the resume row present it is
                    // 1, right after that row.
                    groups.add(Math.min(1, groups.size()), group);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    private void loadMovies() {

        // Rows and the rented cache are reset before the request, since onResume rebuilds the
        // rented row from that cache.
        groups.clear();
        userStore.saveRentedMovies(null);

        swipeRefreshLayout.setRefreshing(true);
        // The response comes back to this fragment's onSuccess or onError under tag MOVIES_TAG.
        pendingRequest = requestManager.createStringRequest(ApiUrls.groupedMovies, "MOVIES_TAG");
        requestManager.setListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Skipped until the catalog has produced groups.
        if (groups.size() > 0) {
            String rentedMovies = userStore.getRentedMovies();
            // The rented row is rebuilt first, landing at index 1 right after any resume row; the
            // resume row at index 0 is then replaced in place.
            addRentedMovies(rentedMovies, true);
            addWatchHistory(true);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (requestManager != null) {
            // Outstanding requests are cancelled on stop; onResume relies only on the rented cache
            // and the database.
            requestManager.cancelPendingRequests();
        }
    }

    @Override
    public void onRefresh() {
        loadMovies();
    }

    @Override
    public void onSuccess(String tag, String apiUrl, String data) throws AuthFailureError {
        switch (tag) {
            case "MOVIES_TAG":

                // The spinner stops even when data is null.
                swipeRefreshLayout.setRefreshing(false);

                if (data != null) {
                    // With null data nothing is parsed, and groups stays as loadMovies left it:
                    // empty.
                    catalog = gson.fromJson(data, MovieGroupsResponse.class);
                    showCatalog();
                }

                user = userStore.getUser();
                // Rented movies are requested only when a stored user exists; the answer arrives
                // under GET_RENTED_MOVIE__TAG.
                if (user != null) {
                    requestManager.createJsonRequest(ApiUrls.userMovies, "GET_RENTED_MOVIE__TAG", null, NetworkUtils.getHeaders(getContext()));
                }

                // Added with refresh false, so a resume row already at index 0 is kept as it is.
                addWatchHistory(false);

                break;

            case "GET_RENTED_MOVIE__TAG":
                // Not a refresh, so a rented row already at index 1 makes this call do nothing.
                addRentedMovies(data, false);
                break;
        }

    }

    @Override
    public void onError(String tag, String apiUrl, String error) {
        swipeRefreshLayout.setRefreshing(false);
        Toast.makeText(getContext(), R.string.went_wrong, Toast.LENGTH_SHORT).show();
    }

    private void addWatchHistory(boolean refresh) {
        watchHistory = historyStore.getWatchTimelines();
        ArrayList<Section> moviesTimeline = new ArrayList<>();
        for (WatchTimelineEntry timeline : watchHistory) {
            Movie movie = timeline.getMovie();
            // The stored movie object is given its saved position, window index and total before
            // it is wrapped in a section.
            movie.setPosition(timeline.getPosition());
            movie.setWindowIndex(timeline.getWindowIndex());
            movie.setTotal(timeline.getTotal());
            Section section = new Section(null, movie);
            // Entries with a position or total of zero are skipped. Example: a total of 600000 and
            // a position of 250000 leave 350000, which passes the 300000 threshold; a position of
            // 400000 leaves 200000, and that entry is dropped.
            if (timeline.getPosition() > 0 && timeline.getTotal() > 0) {
                long diff = timeline.getTotal() - timeline.getPosition();
                // only entries with at least five minutes left
                if (diff >= 300000) {
                    moviesTimeline.add(section);
                }
            }
        }

        // With no qualifying entries nothing changes, so an existing resume row stays in place
        // even on refresh.
        if (moviesTimeline.size() > 0) {
            // The group is inserted when index 0 does not already hold it; with refresh, an existing
            // resume group is rebuilt, and a catalogue row at index 0 stays.
            boolean resumeGroupFirst = !groups.isEmpty() && groups.get(0).getName().equals("Watch from where you left");
            if (!resumeGroupFirst || refresh) {
                if (resumeGroupFirst) {
                    groups.remove(0);
                }
                MovieGroup group = new MovieGroup("Watch from where you left", moviesTimeline);
                groups.add(0, group);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onMovieClick(Section section) {

    }

    @Override
    public void onDestroy() {
        cancelRequests();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        cancelRequests();
        super.onDestroyView();
    }
}
