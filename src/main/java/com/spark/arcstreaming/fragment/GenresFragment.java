/*
 * Fetches the genre list as JSON through ApiClient, parses it with Gson and shows it in a grid of
 * GenreAdapter cards. fetchGenres starts the refresh spinner and the request, and onSuccess or
 * onError stops the spinner. Pull-to-refresh calls fetchGenres again. Pending requests are
 * cancelled when the view is destroyed.
 */
package com.spark.arcstreaming.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.reflect.TypeToken;
import com.spark.arcstreaming.Dashboard;
import com.spark.arcstreaming.R;
import com.spark.arcstreaming.adapter.GenreAdapter;
import com.spark.arcstreaming.data.ApiClient;
import com.spark.arcstreaming.data.ApiUrls;
import com.spark.arcstreaming.data.NetworkUtils;
import com.spark.arcstreaming.model.Genre;

import java.util.ArrayList;

public class GenresFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, ApiClient.ApiCallback {

    private RecyclerView genresList;
    private GenreAdapter adapter;

    private ApiClient apiClient;

    private SwipeRefreshLayout swipeRefresh;


    /**
     * A null response shows an error toast. Otherwise a new adapter replaces the old one on every
     * call, and the column count is chosen from device type and orientation.
     */
    private void displayGenres(String response) {
        if (response != null) {

            // The TypeToken carries the generic type ArrayList<Genre>, which a plain class literal
            // cannot express because of type erasure.
            ArrayList<Genre> genres = apiClient.getGson().fromJson(response, new TypeToken<ArrayList<Genre>>(){}.getType());
            adapter = new GenreAdapter(getContext(), genres);
            genresList.setAdapter(adapter);

            int spans = 2;

            // Tablet landscape gets 7 columns, tablet portrait 3, phone landscape 4 and phone
            // portrait 2. With no activity attached, the portrait count is used.
            if (NetworkUtils.isTablet(getContext())) {
                spans = getActivity() != null && getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 7 : 3;
            } else {
                spans = getActivity() != null && getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 4 : 2;
            }

            genresList.setLayoutManager(new GridLayoutManager(getContext(), spans));
        } else {
            Toast.makeText(getContext(), R.string.went_wrong, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.genres_layout_fragment, container, false);

        ActionBar actionBar = ((Dashboard) getActivity()).getSupportActionBar();

        actionBar.setTitle("Genres");

        // A new client per view, so requests and their cancellation are tied to this view's
        // lifetime.
        apiClient = new ApiClient(getContext());

        genresList = view.findViewById(R.id.genres_list);

        swipeRefresh = view.findViewById(R.id.genre_swipe);
        swipeRefresh.setOnRefreshListener(this);

        fetchGenres();

        return view;
    }

    private void fetchGenres() {
        // The spinner is shown before the request so a manual refresh and the first load look the
        // same. The "GENRES_TAG" tag must match the case in onSuccess.
        swipeRefresh.setRefreshing(true);
        apiClient.createStringRequest(ApiUrls.genres, "GENRES_TAG");
        apiClient.setListener(this);
    }


    @Override
    public void onError(String tag, String apiUrl, String errorMessage) {
        swipeRefresh.setRefreshing(false);
        Toast.makeText(getContext(), R.string.went_wrong, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels outstanding genre requests once the view is gone. The null check covers
        // onCreateView never having assigned the client.
        if (apiClient != null) {
            apiClient.cancelPendingRequests();
        }
    }

    @Override
    public void onRefresh() {
        fetchGenres();
    }

    @Override
    public void onSuccess(String tag, String apiUrl, String responseBody) {
        // The spinner stops for any tag, but only "GENRES_TAG" responses are displayed.
        swipeRefresh.setRefreshing(false);
        switch (tag) {
            case "GENRES_TAG": {
                displayGenres(responseBody);
                break;
            }
        }
    }
}
