/*
 * Drives the sign-in, search, movie-request and settings screens through their real views against
 * the shared API server. It then checks both the screen and what the server or UserPrefs ended up
 * holding. Each test types with the type helper, clicks, and uses waitFor so that network answers
 * reach the main looper before it asserts. Emails are random, because the server keeps its users
 * for the whole sandbox and each run must register an address it has not seen.
 */
package com.spark.arcstreaming;

import static com.spark.arcstreaming.TestSupport.viewsWithId;
import static com.spark.arcstreaming.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreferenceCompat;

import com.spark.arcstreaming.data.UserPrefs;
import com.spark.arcstreaming.model.Section;

import java.util.Collections;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * The application Robolectric builds for the test; UserPrefs and the default shared
     * preferences are read through it.
     */
    private Application context;

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * Sets the text directly, so no key events or editor actions fire; the screens must read the
     * field when a button is clicked.
     */
    private static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void registerThenSignInStoresTheSession() throws Exception {
        String email = UUID.randomUUID() + "@example.test";
        SignIn signIn = Robolectric.setupActivity(SignIn.class);
        type(signIn, R.id.email_input, email);
        type(signIn, R.id.password_input, "secret");
        // With no name typed, this first click must stop at an error on name_input instead of
        // registering, which is why the same email can still register on the second click.
        signIn.findViewById(R.id.register_button).performClick();
        assertNotNull(((EditText) signIn.findViewById(R.id.name_input)).getError());
        type(signIn, R.id.name_input, "Ada");
        signIn.findViewById(R.id.register_button).performClick();
        // SignIn finishes once the server's answer has been handled, so the stored user can be
        // read right after.
        waitFor(signIn::isFinishing);
        assertEquals("Ada", new UserPrefs(context).getUser().getName());

        // Clearing the stored session makes the second SignIn start signed out, so the later
        // checks see only what signing in wrote.
        new UserPrefs(context).clearAll();
        SignIn again = Robolectric.setupActivity(SignIn.class);
        type(again, R.id.email_input, email);
        type(again, R.id.password_input, "wrong");
        again.findViewById(R.id.sign_in_button).performClick();
        // The wrong-password answer arrives asynchronously, so the test waits for any toast before
        // checking its text.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Wrong email or password", ShadowToast.getTextOfLatestToast());
        type(again, R.id.password_input, "secret");
        again.findViewById(R.id.sign_in_button).performClick();
        waitFor(again::isFinishing);
        assertEquals(email, new UserPrefs(context).getUser().getEmail());
        assertNotNull(new UserPrefs(context).getToken());
    }

    @Test
    public void searchAsksTheServerAndOpensAResult() throws Exception {
        SearchActivity search = Robolectric.setupActivity(SearchActivity.class);
        // The toolbar menu holding the SearchView is not there right after setup, so the test
        // waits until it has items.
        waitFor(() -> ((Toolbar) search.findViewById(R.id.toolbar)).getMenu().size() > 0);
        SearchView searchView = (SearchView) ((Toolbar) search.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.local_search_movie).getActionView();
        // Passing true submits the query, not just sets it, which is what sends the search to the
        // server.
        searchView.setQuery("harbour", true);
        View list = search.findViewById(R.id.movies_list_act);
        // The server must return exactly two matches for harbour.
        waitFor(() -> viewsWithId(list, R.id.movie_card).size() == 2);
        assertEquals(View.GONE, search.notFoundView.getVisibility());

        viewsWithId(list, R.id.movie_card).get(0).performClick();
        Intent watch = shadowOf(search).getNextStartedActivity();
        assertEquals(WatchActivity.class.getName(), watch.getComponent().getClassName());
        // Only a substring of the title is checked, so any result whose title contains Harbour
        // passes.
        assertTrue(((Section) watch.getSerializableExtra("movie")).getMovies().getTitle().contains("Harbour"));

        // A query with no match must both show notFoundView and empty the list; the two are
        // awaited one after the other, since they may update at different times.
        searchView.setQuery("submarine", true);
        waitFor(() -> search.notFoundView.getVisibility() == View.VISIBLE);
        waitFor(() -> viewsWithId(list, R.id.movie_card).isEmpty());
    }

    @Test
    public void requestMovieSendsTheTitle() throws Exception {
        String email = TestSupport.signUp(context, 0);
        RequestMovieActivity request = Robolectric.setupActivity(RequestMovieActivity.class);
        // With an empty title the click must set a field error and leave the activity open, so no
        // request reaches the server.
        request.findViewById(R.id.send_request).performClick();
        assertNotNull(((EditText) request.findViewById(R.id.movie_title_input)).getError());
        assertFalse(request.isFinishing());

        type(request, R.id.movie_title_input, "The Long Voyage");
        request.findViewById(R.id.send_request).performClick();
        waitFor(request::isFinishing);
        assertEquals("Request sent", ShadowToast.getTextOfLatestToast());
        // A single entry proves the empty-title click sent nothing; signUp's fresh email keeps
        // other tests' requests out of this list.
        assertEquals(Collections.singletonList("The Long Voyage"), TestSupport.server().requestsOf(email));
    }

    @Test
    public void darkModeOffStartsTheAppInDayMode() throws Exception {
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        SettingsActivity.SettingsFragment fragment = (SettingsActivity.SettingsFragment)
                settings.getSupportFragmentManager().findFragmentById(R.id.settings_frame);
        SwitchPreferenceCompat darkMode = fragment.findPreference("dark_mode");
        // The switch starts on, so one click turns it off; the read below falls back to true, so
        // it only passes if false was actually stored.
        assertTrue(darkMode.isChecked());
        darkMode.performClick();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("dark_mode", true));

        // startMain forgets the earlier activities' AppCompat delegates and starts MainActivity,
        // which must read dark_mode and set day mode as the app's default.
        TestSupport.startMain();
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
    }
}
