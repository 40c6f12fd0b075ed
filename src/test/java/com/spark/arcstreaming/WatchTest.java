/*
 * Plays movies in WatchActivity with its real ExoPlayer against the shared API server. The
 * activity is reached either by tapping a Dashboard card or through an intent carrying a Section
 * parsed from JSON. readyPlayer reads the activity's private player field and waits for playback
 * to be ready, so tests see the player the activity made. The tests cover progress saved in
 * MoviesDbHelper, resuming from it, the track selection dialog, and renting paid movies with the
 * coins held on the server and in UserPrefs.
 */
package com.spark.arcstreaming;

import static com.spark.arcstreaming.TestSupport.viewsWithId;
import static com.spark.arcstreaming.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.gson.Gson;
import com.spark.arcstreaming.data.UserPrefs;
import com.spark.arcstreaming.db.MoviesDbHelper;
import com.spark.arcstreaming.model.Section;
import com.spark.arcstreaming.model.WatchTimelineEntry;
import com.spark.arcstreaming.trackselection.TrackSelectionDialog;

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
public class WatchTest {
    private Application context;

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        context = RuntimeEnvironment.getApplication();
    }

    /** The placeholder clip that the server serves as every movie's link. */
    private static String clip() throws Exception {
        // Every api/ in the server's API URL is replaced, so a URL ending in /api/ becomes the
        // same host's /media/clip.mp4.
        return TestSupport.server().apiUrl().replace("api/", "media/clip.mp4");
    }

    private static Intent watch(String id, String title, int coins) throws Exception {
        String link = clip();
        // The JSON is built by joining strings, so id and title must hold no quotes; poster is
        // empty and link is the clip.
        Section section = new Gson().fromJson("{\"movies\":{\"id\":\"" + id + "\",\"title\":\"" + title
                + "\",\"poster\":\"\",\"link\":\"" + link + "\",\"coins\":" + coins + "}}", Section.class);
        return new Intent(RuntimeEnvironment.getApplication(), WatchActivity.class).putExtra("movie", section);
    }

    private static SimpleExoPlayer readyPlayer(WatchActivity activity) throws Exception {
        // The player field is set some time after setup, so the test waits for it before waiting
        // on its state; the field name must match the activity's, or reflection throws.
        waitFor(() -> ReflectionHelpers.getField(activity, "player") != null);
        SimpleExoPlayer player = ReflectionHelpers.getField(activity, "player");
        waitFor(() -> player.getPlaybackState() == Player.STATE_READY);
        return player;
    }

    /** Opens the Movies tab and taps the first card of its first row. */
    private static Intent tapFirstCard() throws Exception {
        Dashboard dashboard = Robolectric.setupActivity(Dashboard.class);
        // Cards appear only after the catalogue has come from the server.
        waitFor(() -> !viewsWithId(dashboard.findViewById(R.id.movies_list), R.id.movie_card).isEmpty());
        viewsWithId(dashboard.findViewById(R.id.movies_list), R.id.movie_card).get(0).performClick();
        return shadowOf(dashboard).getNextStartedActivity();
    }

    @Test
    public void aFreeMoviePlaysFromTheServerAndItsProgressIsSaved() throws Exception {
        Intent intent = tapFirstCard();
        assertEquals(WatchActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<WatchActivity> controller = Robolectric.buildActivity(WatchActivity.class, intent).setup();
        SimpleExoPlayer player = readyPlayer(controller.get());
        assertEquals(((Section) intent.getSerializableExtra("movie")).getMovies().getLink(),
                player.getCurrentMediaItem().playbackProperties.uri.toString());
        assertTrue(player.getPlayWhenReady());
        // At least half a second of playback, so the position checked after stopping is clearly
        // past zero.
        waitFor(() -> player.getCurrentPosition() >= 500);

        // The saved entry is read only after pause and stop, the lifecycle steps after which the
        // activity must have written it.
        controller.pause().stop();
        // get(0) is this movie's entry, because Robolectric gives each test a fresh database, so
        // no entries are left from other tests.
        WatchTimelineEntry entry = new MoviesDbHelper(context).getWatchTimelines().get(0);
        assertTrue(entry.getPosition() >= 500);
        // The total must be 360000 ms, six minutes, the same total the resume test stores.
        assertEquals(360000, entry.getTotal());
        assertEquals(((Section) intent.getSerializableExtra("movie")).getMovies().getTitle(), entry.getMovie().getTitle());
    }

    @Test
    public void aSavedMovieResumesAtItsPosition() throws Exception {
        // Stores a position of 30000 ms out of 360000 for movie 7, titled Quiet Harbour, which the
        // first card must open; the player must then start from there.
        new MoviesDbHelper(context).saveTimeline("7", 0, "{\"id\":\"7\",\"title\":\"Quiet Harbour\",\"poster\":\"\",\"coins\":0,\"link\":\""
                + clip() + "\"}", 30000, 0, 360000);
        Intent intent = tapFirstCard();
        assertEquals("Quiet Harbour", ((Section) intent.getSerializableExtra("movie")).getMovies().getTitle());
        SimpleExoPlayer player = readyPlayer(Robolectric.buildActivity(WatchActivity.class, intent).setup().get());
        // The upper bound allows up to five seconds of playback before the check, while still
        // ruling out a start from zero.
        assertTrue(player.getCurrentPosition() >= 30000 && player.getCurrentPosition() < 35000);
    }

    @Test
    public void theTrackDialogOpensAndOkAppliesTheChoice() throws Exception {
        WatchActivity activity = Robolectric.buildActivity(WatchActivity.class, watch("1", "Harbour Chase", 0)).setup().get();
        readyPlayer(activity);
        DefaultTrackSelector selector = ReflectionHelpers.getField(activity, "trackSelector");
        // The dialog is built from the selector's mapped tracks, so the test waits until there are
        // some before tapping.
        waitFor(() -> TrackSelectionDialog.hasTracks(selector));
        activity.findViewById(R.id.tracks_button).performClick();
        waitFor(() -> !activity.getSupportFragmentManager().getFragments().isEmpty());
        TrackSelectionDialog dialog = (TrackSelectionDialog) activity.getSupportFragmentManager().getFragments().get(0);
        waitFor(() -> !viewsWithId(dialog.getView(), R.id.exo_track_selection_view).isEmpty());

        // the renderer's "None" row disables it
        ((ViewGroup) viewsWithId(dialog.getView(), R.id.exo_track_selection_view).get(0)).getChildAt(0).performClick();
        dialog.getView().findViewById(R.id.track_selection_dialog_ok_button).performClick();
        // Finds the first renderer of video type instead of assuming index 0; the assertion thus
        // expects the dialog's first track view to belong to that renderer.
        int video = 0;
        while (selector.getCurrentMappedTrackInfo().getRendererType(video) != C.TRACK_TYPE_VIDEO) {
            video++;
        }
        assertTrue(selector.getParameters().getRendererDisabled(video));
        // OK must also close the dialog, which removes its fragment.
        waitFor(() -> activity.getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void aPaidMovieIsRentedWithEnoughCoinsAndRefusedWithTooFew() throws Exception {
        // Signed out, opening a 50-coin movie must start SignIn at once.
        WatchActivity signedOut = Robolectric.buildActivity(WatchActivity.class, watch("2", "Iron Summit", 50)).setup().get();
        assertEquals(SignIn.class.getName(), shadowOf(signedOut).getNextStartedActivity().getComponent().getClassName());

        // 80 coins rent the 50-coin movie and leave 80 - 50 = 30; both the server and the user
        // stored in UserPrefs must show that once the player is ready.
        String email = TestSupport.signUp(context, 80);
        WatchActivity rich = Robolectric.buildActivity(WatchActivity.class, watch("2", "Iron Summit", 50)).setup().get();
        readyPlayer(rich);
        assertEquals(30, TestSupport.serverCoins(email));
        assertEquals(30, (int) new UserPrefs(context).getUser().getCoins());
        assertTrue(new UserPrefs(context).getRentedMovies().contains("Iron Summit"));

        // 100 coins is more than the 30 left, so the rental fails: the activity finishes with the
        // went_wrong toast, no player is made, and the server balance stays 30.
        WatchActivity poor = Robolectric.buildActivity(WatchActivity.class, watch("5", "Wrong Wedding", 100)).setup().get();
        waitFor(poor::isFinishing);
        assertEquals(context.getString(R.string.went_wrong), ShadowToast.getTextOfLatestToast());
        assertNull(ReflectionHelpers.getField(poor, "player"));
        assertEquals(30, TestSupport.serverCoins(email));
    }
}
