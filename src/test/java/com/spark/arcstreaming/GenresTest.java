/*
 * Tests the Genres tab and the per-genre MoviesActivity: the grid of three genres, opening one,
 * its movie list mixed with native ads, searching inside it, and a genre with no movies. The
 * helpers open a MoviesActivity from an intent and wait for loading to finish, read the private
 * displayedMovies list by reflection, and fetch the toolbar's SearchView once the menu is
 * inflated.
 */
package com.spark.arcstreaming;

import static com.spark.arcstreaming.TestSupport.viewsWithId;
import static com.spark.arcstreaming.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.spark.arcstreaming.model.Genre;
import com.spark.arcstreaming.model.Section;

import java.net.URL;
import java.util.List;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GenresTest {

    @Before
    public void startServer() throws Exception {
        TestSupport.server();
    }

    private static MoviesActivity openGenre(Intent intent) throws Exception {
        MoviesActivity activity = Robolectric.buildActivity(MoviesActivity.class, intent).setup().get();
        // A GONE progress bar marks the genre's reply as handled.
        waitFor(() -> activity.progressBar.getVisibility() == View.GONE);
        return activity;
    }

    private static List<Object> shown(MoviesActivity activity) {
        // The list mixes Section items and UnifiedNativeAd items.
        return ReflectionHelpers.getField(activity, "displayedMovies");
    }

    private static SearchView searchView(MoviesActivity activity) throws Exception {
        // The toolbar menu is not there right after setup, so the test waits until it has items.
        waitFor(() -> ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().size() > 0);
        return (SearchView) ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.local_search_movie).getActionView();
    }

    @Test
    public void genresTabShowsAGridAndATapOpensThatGenre() throws Exception {
        Dashboard dashboard = Robolectric.setupActivity(Dashboard.class);
        ((BottomNavigationView) dashboard.findViewById(R.id.dashboard_nav)).setSelectedItemId(R.id.genres);
        // The server has three genres; the test waits until all three cards are bound.
        waitFor(() -> viewsWithId(dashboard.findViewById(R.id.main_frame), R.id.genre_card).size() == 3);
        RecyclerView genres = dashboard.findViewById(R.id.genres_list);
        assertEquals(2, ((GridLayoutManager) genres.getLayoutManager()).getSpanCount());

        viewsWithId(genres, R.id.genre_card).get(0).performClick();
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(MoviesActivity.class.getName(), intent.getComponent().getClassName());
        // The tapped card passes its Genre as a Serializable extra named "genre".
        assertEquals("Action", ((Genre) intent.getSerializableExtra("genre")).getName());

        MoviesActivity movies = openGenre(intent);
        // The title is the genre name followed by " Movies".
        assertEquals("Action Movies", movies.getTitle());
        for (Object item : shown(movies)) {
            assertTrue(item instanceof UnifiedNativeAd || ((Section) item).getGenres().getName().equals("Action"));
        }
        // Eight items are seven Action movies plus one ad, and the ad sits at index 6, right after
        // the sixth movie.
        assertEquals(8, shown(movies).size());
        assertTrue(shown(movies).get(6) instanceof UnifiedNativeAd);

        SearchView search = searchView(movies);
        // Matching ignores case, so "TOWER" finds "Glass Tower", and ads are left out of the
        // filtered list.
        search.setQuery("TOWER", false);
        assertEquals(1, shown(movies).size());
        assertEquals("Glass Tower", ((Section) shown(movies).get(0)).getMovies().getTitle());
        View grid = movies.findViewById(R.id.movies_list_act);
        waitFor(() -> viewsWithId(grid, R.id.movie_card).size() == 1);
        search.setQuery("", false);
        waitFor(() -> viewsWithId(grid, R.id.movie_card).size() > 3);
        // Glass Tower's card, recycled for a free movie, loses its badge: Iron Summit and Glass Tower keep theirs
        assertEquals(2, viewsWithId(grid, R.id.coins_label).stream().filter(View::isShown).count());

        // Up navigation is handled here and finishes the activity.
        assertTrue(movies.onSupportNavigateUp());
        assertTrue(movies.isFinishing());
    }

    @Test
    public void eachNativeAdShowsOnceInALongGenreWhileTheUserSearches() throws Exception {
        JsonArray action;
        // The raw Action list is fetched from the server directly; the "\\A" delimiter reads the
        // whole stream as one token.
        try (Scanner in = new Scanner(new URL(TestSupport.server().apiUrl() + "movies_by_genre/1").openStream(), "UTF-8")) {
            action = JsonParser.parseString(in.useDelimiter("\\A").next()).getAsJsonArray();
        }
        JsonArray longGenre = new JsonArray();
        // Four copies of seven movies make 28 movies.
        for (int i = 0; i < 4; i++) {
            longGenre.addAll(action);
        }
        MoviesActivity movies = Robolectric.setupActivity(MoviesActivity.class);
        // The reply is fed to onSuccess directly, skipping the network; this activity was started
        // without a genre extra.
        movies.onSuccess("MOVIE_BY_GENRE_TAG", null, longGenre.toString());
        SearchView search = searchView(movies);
        // Filtering and then clearing rebuilds the list, and the counts below show no ad was
        // inserted twice: 28 movies plus 3 ads is 31.
        search.setQuery("Harbour", false);
        search.setQuery("", false);
        assertEquals(31, shown(movies).size());
        assertEquals(3, shown(movies).stream().filter(item -> item instanceof UnifiedNativeAd).count());
    }

    @Test
    public void aGenreWithoutMoviesShowsNotFound() throws Exception {
        // The server has no movies for genre id 99.
        Intent intent = new Intent().putExtra("genre", new Gson().fromJson("{\"id\":99,\"name\":\"Western\"}", Genre.class));
        MoviesActivity movies = openGenre(intent);
        assertEquals(View.VISIBLE, movies.notFoundView.getVisibility());
        assertEquals(0, shown(movies).size());
    }
}
