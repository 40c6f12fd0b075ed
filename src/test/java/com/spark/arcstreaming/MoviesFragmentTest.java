/*
 * Tests the Movies tab that the Dashboard opens on. It covers catalogue rows with coin badges,
 * refreshing, the error toast when the server is down, the rented row, and the "continue watching"
 * row built from local progress. It also covers an empty reply and returning to the screen several
 * times without rows doubling. The private groups list is read by reflection, and rows() turns it
 * into row names.
 */
package com.spark.arcstreaming;

import static com.spark.arcstreaming.TestSupport.viewsWithId;
import static com.spark.arcstreaming.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.spark.arcstreaming.adapter.MovieAdapter;
import com.spark.arcstreaming.data.UserPrefs;
import com.spark.arcstreaming.db.MoviesDbHelper;
import com.spark.arcstreaming.fragment.MoviesFragment;
import com.spark.arcstreaming.model.MovieGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MoviesFragmentTest {
    /**
     * These three rows come from the server's catalogue.
     */
    private static final List<String> CATALOGUE = Arrays.asList("Action", "Comedy", "Drama");
    private static final String WATCHED = "Watch from where you left";
    private static final String RENTED = "Your Rented Movies";

    private Application context;
    private ActivityController<Dashboard> controller;
    private MoviesFragment fragment;

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        context = RuntimeEnvironment.getApplication();
    }

    private List<MovieGroup> groups() {
        return ReflectionHelpers.getField(fragment, "groups");
    }

    private List<String> rows() {
        List<String> names = new ArrayList<>();
        for (MovieGroup group : groups()) {
            names.add(group.getName());
        }
        return names;
    }

    /** Opens Dashboard, which shows the Movies tab, and waits for the catalogue and the given rows. */
    private void openMoviesTab(String... rows) throws Exception {
        controller = Robolectric.buildActivity(Dashboard.class).setup();
        fragment = (MoviesFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.main_frame);
        // The catalogue and the extra rows come from different sources at different times, so the
        // test waits for all of them.
        waitFor(() -> rows().containsAll(CATALOGUE) && rows().containsAll(Arrays.asList(rows)));
    }

    private void comeBack() throws Exception {
        // This drives the full lifecycle round trip that leaving to another screen and coming back
        // causes.
        controller.pause().stop().restart().start().resume();
        waitFor(() -> true);
    }

    private static void saveProgress(String id, String title, long position) {
        // Saves progress for user 0 with a minimal movie JSON and a 360000 ms duration. For
        // example, position 60000 leaves 300000 ms, which is five minutes.
        new MoviesDbHelper(RuntimeEnvironment.getApplication()).saveTimeline(id, 0,
                "{\"id\":\"" + id + "\",\"title\":\"" + title + "\",\"poster\":\"\",\"coins\":0}", position, 0, 360000);
    }

    @Test
    public void catalogueShowsRowsWithCoinBadgesAndRefreshes() throws Exception {
        openMoviesTab();
        RecyclerView list = controller.get().findViewById(R.id.movies_list);
        waitFor(() -> !viewsWithId(list, R.id.movie_card).isEmpty());
        int badges = 0;
        for (View badge : viewsWithId(list, R.id.coins_label)) {
            if (badge.getVisibility() == View.VISIBLE) {
                badges++;
                String coins = ((TextView) badge.findViewById(R.id.coin_value)).getText().toString();
                // Paid movies show a badge of 50 or 100 coins. Some movies are free, so there are
                // fewer badges than cards.
                assertTrue(coins, coins.equals("50") || coins.equals("100"));
            }
        }
        assertTrue(badges > 0 && badges < viewsWithId(list, R.id.movie_card).size());

        View card = viewsWithId(list, R.id.movie_card).get(0);
        // A long press shows the title of the first movie in the first row as a toast.
        assertTrue(card.performLongClick());
        assertEquals(groups().get(0).getMovies().get(0).getMovies().getTitle(), ShadowToast.getTextOfLatestToast());

        SwipeRefreshLayout swipe = controller.get().findViewById(R.id.movie_swipe);
        // The spinner turns on at once and stops when the reload ends, and there are still exactly
        // three rows, with none doubled.
        fragment.onRefresh();
        assertTrue(swipe.isRefreshing());
        waitFor(() -> !swipe.isRefreshing());
        assertEquals(3, rows().size());
        assertTrue(rows().containsAll(CATALOGUE));
    }

    @Test
    public void serverDownShowsTheErrorToast() throws Exception {
        // The server is made available again in finally, so later tests can reach it.
        TestSupport.server().setAvailable(false);
        try {
            controller = Robolectric.buildActivity(Dashboard.class).setup();
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(context.getString(R.string.went_wrong), ShadowToast.getTextOfLatestToast());
            assertFalse(((SwipeRefreshLayout) controller.get().findViewById(R.id.movie_swipe)).isRefreshing());
        } finally {
            TestSupport.server().setAvailable(true);
        }
    }

    @Test
    public void rentedMoviesShowAtRowOneAndAreCached() throws Exception {
        TestSupport.signUp(context, 100);
        // The rental is made on the server directly with the user's token; movie 2 is Iron Summit.
        TestSupport.post("rent_movie", "{\"movie_id\":\"2\"}", new UserPrefs(context).getToken());
        openMoviesTab(RENTED);
        assertEquals(RENTED, rows().get(1));
        assertEquals("Iron Summit", groups().get(1).getMovies().get(0).getMovies().getTitle());
        // The rented list is also cached in UserPrefs, the store WatchActivity reads to tell
        // whether a movie is rented.
        assertTrue(new UserPrefs(context).getRentedMovies().contains("Iron Summit"));
    }

    @Test
    public void continueWatchingShowsAtRowZeroWithFiveMinutesOrMoreLeft() throws Exception {
        // With a 360000 ms duration, 60000 leaves 300000 ms and is shown, while 200000 leaves
        // 160000 ms and is not, so only one movie gets a resume card.
        saveProgress("1", "Harbour Chase", 60000);
        saveProgress("3", "Night Convoy", 200000);
        openMoviesTab(WATCHED);
        assertEquals(WATCHED, rows().get(0));
        assertEquals(1, groups().get(0).getMovies().size());
        assertEquals(60000, groups().get(0).getMovies().get(0).getMovies().getPosition());

        // a card of the resume row, recycled for a catalogue movie, loses its progress bar
        MovieAdapter adapter = new MovieAdapter(controller.get(), new ArrayList<>(Arrays.asList(
                groups().get(0).getMovies().get(0), groups().get(1).getMovies().get(0))));
        // The holder is created directly with view type 0 and then bound to two different items.
        RecyclerView.ViewHolder card = adapter.onCreateViewHolder(controller.get().findViewById(R.id.movies_list), 0);
        adapter.onBindViewHolder(card, 0);
        assertEquals(View.VISIBLE, card.itemView.findViewById(R.id.movie_progress).getVisibility());
        // Rebinding the same holder to a catalogue movie must hide the bar that the resume card
        // showed.
        adapter.onBindViewHolder(card, 1);
        assertEquals(View.GONE, card.itemView.findViewById(R.id.movie_progress).getVisibility());
    }

    @Test
    public void anAnswerWithoutGroupsKeepsTheResumeAndRentedRows() throws Exception {
        TestSupport.signUp(context, 100);
        TestSupport.post("rent_movie", "{\"movie_id\":\"2\"}", new UserPrefs(context).getToken());
        saveProgress("1", "Harbour Chase", 60000);
        openMoviesTab(WATCHED, RENTED);
        // A reply with no groups removes no row the fragment built itself.
        fragment.onSuccess("MOVIES_TAG", null, "{}");
        waitFor(() -> rows().contains(RENTED));
        // Exactly the resume row and the rented row remain, in that order.
        assertEquals(Arrays.asList(WATCHED, RENTED), rows());
    }

    @Test
    public void comingBackKeepsEveryCatalogueRow() throws Exception {
        openMoviesTab();
        // After one round trip there are still three rows, with none doubled.
        comeBack();
        assertEquals(3, rows().size());

        saveProgress("1", "Harbour Chase", 60000);
        comeBack();
        assertEquals(WATCHED, rows().get(0));
        assertTrue(rows().containsAll(CATALOGUE));
        // Three catalogue rows plus the resume row make four.
        assertEquals(4, rows().size());
    }

    @Test
    public void comingBackSignedInKeepsOneRentedRowAndRebuildsTheResumeRow() throws Exception {
        TestSupport.signUp(context, 100);
        TestSupport.post("rent_movie", "{\"movie_id\":\"2\"}", new UserPrefs(context).getToken());
        openMoviesTab(RENTED);
        saveProgress("1", "Harbour Chase", 60000);
        comeBack();
        saveProgress("4", "The Borrowed Goat", 30000);
        // The second save is picked up on the next return. 30000 of 360000 leaves 330000 ms, so
        // both movies qualify.
        comeBack();
        assertEquals(Arrays.asList(WATCHED, RENTED), rows().subList(0, 2));
        assertTrue(rows().containsAll(CATALOGUE));
        // Five rows are one resume row, one rented row and three catalogue rows; the rented row is
        // not repeated.
        assertEquals(5, rows().size());
        assertEquals(2, groups().get(0).getMovies().size());
    }
}
