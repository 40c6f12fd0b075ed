/*
 * Shows the movies of one genre, passed in the intent as "genre", in a searchable grid with native
 * ads mixed in. onCreate requests the genre's sections; onSuccess fills two lists, allMovies as
 * the full set and displayedMovies as the adapter's backing list, then builds the grid, which
 * starts loading native ads. Loaded ads wait in pendingAds until the loader finishes, then are
 * inserted into both lists every six positions; search text refilters displayedMovies in place
 * from allMovies.
 */
package com.spark.arcstreaming;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.gson.reflect.TypeToken;
import com.spark.arcstreaming.adapter.MovieAdapter;
import com.spark.arcstreaming.data.ApiClient;
import com.spark.arcstreaming.data.ApiUrls;
import com.spark.arcstreaming.data.NetworkUtils;
import com.spark.arcstreaming.model.Genre;
import com.spark.arcstreaming.model.Section;

import java.util.ArrayList;
import java.util.List;

public class MoviesActivity extends AppCompatActivity implements SearchView.OnQueryTextListener, MovieAdapter.OnMovieClickListener, ApiClient.ApiCallback {

    private Toolbar toolbar;
    private MovieAdapter movieAdapter;
    private RecyclerView moviesList;
    protected ProgressBar progressBar;
    protected ImageView notFoundView;
    /**
     * Backing list of the adapter; after setupGrid it is changed in place, never reassigned, so
     * the adapter sees every change.
     */
    private ArrayList<Object> displayedMovies = new ArrayList<>();
    private ArrayList<Object> allMovies = new ArrayList<>();
    protected ApiClient apiClient;
    private Genre genre;
    private AdLoader nativeAdLoader;
    /**
     * Ads not yet placed; they stay here until the lists are long enough to take them.
     */
    private List<UnifiedNativeAd> pendingAds = new ArrayList<>();
    /**
     * Index for the next ad; it grows by 6 per insertion and is never reset, even when a filter
     * shortens the list.
     */
    private int nextAdPosition = 6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movies);

        toolbar = findViewById(R.id.toolbar);
        moviesList = findViewById(R.id.movies_list_act);
        progressBar = findViewById(R.id.progress_bar);
        notFoundView = findViewById(R.id.not_found);

        apiClient = new ApiClient(getApplicationContext());

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Without a genre extra nothing is requested and the screen stays as laid out.
        genre = (Genre) getIntent().getSerializableExtra("genre");

        if (genre != null) {
            this.setTitle(String.format("%s Movies", genre.getName()));
            loadMoviesByGenre();
        }
    }

    private void setupGrid() {
        movieAdapter = new MovieAdapter(this, displayedMovies);
        movieAdapter.setMarginsEnabled(true);
        movieAdapter.setListener(this);
        moviesList.setAdapter(movieAdapter);
        // Three columns on phones, five on tablets.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        if (NetworkUtils.isTablet(this)) {
            gridLayoutManager = new GridLayoutManager(this, 5);
        }

        moviesList.setLayoutManager(gridLayoutManager);
        // Ads are requested only once the adapter exists, so insertNativeAds can notify it.
        loadNativeAds();

        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                // view type 1 spans three columns, everything else one
                switch (movieAdapter.getItemViewType(i)) {
                    case 1:
                        return 3;
                    default:
                        return 1;
                }
            }
        });
    }

    private void loadMoviesByGenre() {
        progressBar.setVisibility(View.VISIBLE);
        moviesList.setVisibility(View.GONE);
        notFoundView.setVisibility(View.GONE);
        // The request path is moviesByGenre followed by a slash and the genre id.
        String path = String.format("%s/%s", ApiUrls.moviesByGenre, genre.getId());
        apiClient.createStringRequest(path, "MOVIE_BY_GENRE_TAG");
        apiClient.setListener(this);
    }

    private ArrayList<Object> toObjectList(ArrayList<Section> sections) {
        ArrayList<Object> objectArrayList = new ArrayList<>();
        for (Section section : sections) {
            objectArrayList.add(section);
        }
        return objectArrayList;
    }

    private void insertNativeAds() {

        if (pendingAds.size() <= 0) {
            return;
        }

        // Iterates a copy because placed ads are removed from pendingAds inside the loop. With 20
        // items and 3 ads, ads land at 6, 12 and 18, each insert shifting later items by one; with
        // 10 items only the ad at 6 fits, since the list then has 11 items and the next position
        // is 12, so the others stay pending.
        for (UnifiedNativeAd ad : new ArrayList<>(pendingAds)) {
            if (displayedMovies.size() <= nextAdPosition) {
                break;
            }
            // Inserted into both lists so clearing the search restores the ads in the same places.
            allMovies.add(nextAdPosition, ad);
            displayedMovies.add(nextAdPosition, ad);
            pendingAds.remove(ad);
            nextAdPosition += 6;
        }

        if (movieAdapter != null) {
            movieAdapter.notifyDataSetChanged();
        }
    }

    private void loadNativeAds() {
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.NATIVE_AD));
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(@NonNull UnifiedNativeAd unifiedNativeAd) {
                // Each ad is buffered; insertion runs once the loader reports it is no longer
                // loading, so the batch is placed together.
                pendingAds.add(unifiedNativeAd);
                if (!nativeAdLoader.isLoading()) {
                    insertNativeAds();
                }
            }
        });
        AdListener adListener = new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        };
        builder.withAdListener(adListener);
        nativeAdLoader = builder.build();
        // Asks for up to 3 ads in one load.
        nativeAdLoader.loadAds(new AdRequest.Builder().build(), 3);
    }

    public void filterMovies(String newText) {
        // Rebuilt from allMovies each time: an empty query restores everything including placed
        // ads, any other query keeps only Sections whose title contains it, ignoring case, so ads
        // drop out.
        displayedMovies.clear();
        if (newText == null || newText.length() == 0 || newText.equals("")) {
            displayedMovies.addAll(allMovies);
        } else {
            for (Object object : allMovies) {
                if (object instanceof Section) {
                    Section item = (Section) object;
                    if (item.getMovies().getTitle().toLowerCase().contains(newText.toLowerCase())) {
                        displayedMovies.add(item);
                    }
                }
            }
        }

        if (movieAdapter != null) {
            // Pending ads are placed from the current nextAdPosition, which may lie beyond a short
            // filtered list and then places none.
            insertNativeAds();
            movieAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Ignored until the data has loaded and the grid exists.
        if (movieAdapter != null) {
            filterMovies(newText);
        }
        return true;
    }

    @Override
    public boolean onSupportNavigateUp() {
        super.onBackPressed();
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.movies_menu, menu);
        MenuItem searchItem = menu.findItem(R.id.local_search_movie);
        //get the SearchView
        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setQueryHint("Search Movie");
        //listen to text changes
        searchView.setOnQueryTextListener(this);
        // Opens with the search field already expanded.
        searchView.setIconified(false);
        return true;
    }

    @Override
    public void onSuccess(String tag, String path, String data) {
        progressBar.setVisibility(View.GONE);
        moviesList.setVisibility(View.VISIBLE);
        // The not-found image starts visible and is hidden below only when at least one section
        // arrived.
        notFoundView.setVisibility(View.VISIBLE);
        if (data != null) {
            ArrayList<Section> sections = apiClient.getGson().fromJson(data, new TypeToken<ArrayList<Section>>() {
            }.getType());
            // Two separate lists from the same sections, so clearing displayedMovies while
            // filtering never empties allMovies.
            allMovies = toObjectList(sections);
            displayedMovies = toObjectList(sections);

            if (displayedMovies.size() > 0) {
                notFoundView.setVisibility(View.GONE);
            }
            setupGrid();
        } else {
            Toast.makeText(getApplicationContext(), R.string.went_wrong, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onError(String tag, String path, String errorMessage) {
        // On error the grid stays empty and the not-found image stays showing.
        Toast.makeText(getApplicationContext(), R.string.went_wrong, Toast.LENGTH_SHORT).show();
        progressBar.setVisibility(View.GONE);
        moviesList.setVisibility(View.VISIBLE);
        notFoundView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onMovieClick(Section section) {
        Intent intent = new Intent(getApplicationContext(), WatchActivity.class);
        // The whole Section is passed as the "movie" extra for WatchActivity.
        intent.putExtra("movie", section);
        startActivity(intent);
    }
}
