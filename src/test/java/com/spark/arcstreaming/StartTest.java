/*
 * Checks how the app starts and how Dashboard's bottom navigation switches screens. startDashboard
 * follows the real launch path: MainActivity, then the Dashboard intent it starts. StartApp shares
 * that method. The tab test instead opens Dashboard directly and walks every tab, checking the
 * fragment in main_frame, the action bar title and which toolbar items show.
 */
package com.spark.arcstreaming;

import static com.spark.arcstreaming.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.spark.arcstreaming.fragment.DashboardFragment;
import com.spark.arcstreaming.fragment.GenresFragment;
import com.spark.arcstreaming.fragment.MoreFragment;
import com.spark.arcstreaming.fragment.MoviesFragment;
import com.spark.arcstreaming.fragment.TrendingFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void startServer() throws Exception {
        TestSupport.server();
    }

    /**
     * Shared with StartApp, so any assertion here also guards the picture it draws.
     */
    static Dashboard startDashboard() throws Exception {
        MainActivity main = TestSupport.startMain();
        // With no dark_mode value saved, starting MainActivity must leave AppCompat's default in
        // night mode.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // MainActivity hands over to Dashboard and finishes, possibly after the looper runs, so
        // the started intent is read only once it is finishing.
        waitFor(() -> main.isFinishing());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(Dashboard.class.getName(), next.getComponent().getClassName());
        // Building from the recorded intent keeps whatever extras MainActivity put on it, which
        // setupActivity with a bare class would not.
        return Robolectric.buildActivity(Dashboard.class, next).setup().get();
    }

    @Test
    public void startOpensDashboardOnTheMoviesTab() throws Exception {
        Dashboard dashboard = startDashboard();
        BottomNavigationView nav = dashboard.findViewById(R.id.dashboard_nav);
        assertEquals(R.id.movies, nav.getSelectedItemId());
        assertTrue(dashboard.getSupportFragmentManager().findFragmentById(R.id.main_frame) instanceof MoviesFragment);
        assertEquals("Movies", dashboard.getSupportActionBar().getTitle());
    }

    @Test
    public void eachTabShowsUnderItsTitleWithTheTopMenuOnTheFirstThree() throws Exception {
        Dashboard dashboard = Robolectric.setupActivity(Dashboard.class);
        BottomNavigationView nav = dashboard.findViewById(R.id.dashboard_nav);
        Menu top = ((Toolbar) dashboard.findViewById(R.id.toolbar)).getMenu();
        // Each row holds the bottom nav item, the fragment expected in main_frame, the action bar
        // title, and whether search_movie and dashboard_profile show. Movies comes last, so the
        // loop also checks the switch back to the tab the app starts on.
        Object[][] tabs = {
                {R.id.trending, TrendingFragment.class, "Trending", true},
                {R.id.dashboard, DashboardFragment.class, "Dashboard", true},
                {R.id.genres, GenresFragment.class, "Genres", false},
                {R.id.more, MoreFragment.class, "More", false},
                {R.id.movies, MoviesFragment.class, "Movies", true},
        };
        for (Object[] tab : tabs) {
            nav.setSelectedItemId((Integer) tab[0]);
            // The fragment swap goes through the looper, so the loop waits for the expected class
            // before reading main_frame; tab is a fresh variable on each pass, which lets the
            // lambda use it.
            waitFor(() -> ((Class<?>) tab[1]).isInstance(dashboard.getSupportFragmentManager().findFragmentById(R.id.main_frame)));
            Fragment shown = dashboard.getSupportFragmentManager().findFragmentById(R.id.main_frame);
            // isShown is false if the view or any parent is hidden, so a fragment that was added
            // but left invisible fails here.
            assertTrue(shown.getView().isShown());
            assertEquals(tab[2], dashboard.getSupportActionBar().getTitle());
            assertEquals(tab[3], top.findItem(R.id.search_movie).isVisible());
            assertEquals(tab[3], top.findItem(R.id.dashboard_profile).isVisible());
        }
    }
}
