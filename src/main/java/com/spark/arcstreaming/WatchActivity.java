/*
 * onCreate decides between three paths: play at once, send the viewer to sign in, or post a rent
 * request. A successful rent reply is read as the updated user, the movie is appended to the
 * cached rented list, and playback starts. The tracks button opens a dialog built on the player's
 * track selector. onStop records position, window and duration in the local database under the
 * movie id and user id. onDestroy cancels requests still in flight and releases the player.
 */
package com.spark.arcstreaming;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.gson.reflect.TypeToken;
import com.spark.arcstreaming.data.ApiClient;
import com.spark.arcstreaming.data.ApiUrls;
import com.spark.arcstreaming.data.NetworkUtils;
import com.spark.arcstreaming.data.UserPrefs;
import com.spark.arcstreaming.db.MoviesDbHelper;
import com.spark.arcstreaming.model.Movie;
import com.spark.arcstreaming.model.MoviesResponse;
import com.spark.arcstreaming.model.Section;
import com.spark.arcstreaming.model.User;
import com.spark.arcstreaming.trackselection.TrackSelectionDialog;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Plays the movie handed under the extra "movie" from its saved window and position, and saves its
 * progress on leaving. A movie that costs coins and that the user hasn't rented is rented first.
 */
public class WatchActivity extends AppCompatActivity implements View.OnClickListener, ApiClient.ApiCallback {

    /**
     * player and trackSelector stay null until play() runs, which is why onClick, onStop and
     * onDestroy check them.
     */
    private PlayerView playerView;
    private SimpleExoPlayer player;
    private DefaultTrackSelector trackSelector;
    private Movie movie;
    private User user;
    private UserPrefs userStore;
    private ApiClient apiClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch);
        playerView = findViewById(R.id.player_view);
        findViewById(R.id.tracks_button).setOnClickListener(this);

        // The extra is read as a Section, not a Movie, and the movie is taken from its
        // getMovies().
        movie = ((Section) getIntent().getSerializableExtra("movie")).getMovies();
        userStore = new UserPrefs(this);
        user = userStore.getUser();
        apiClient = new ApiClient(this);
        apiClient.setListener(this);

        // A movie counts as free when coins is null or not above zero. For example, coins 0 plays
        // at once, while coins 50 plays only if it is already in the rented cache.
        if (movie.getCoins() == null || movie.getCoins() <= 0 || isRented()) {
            play();
        } else if (user == null) {
            // The screen closes rather than waiting for sign-in, so the movie must be opened again
            // afterwards.
            startActivity(new Intent(this, SignIn.class));
            finish();
        } else {
            try {
                JSONObject object = new JSONObject();
                object.put("movie_id", movie.getId());
                // Until this request answers, no player is attached to playerView.
                apiClient.createJsonRequest(ApiUrls.rentMovie, "RENT_MOVIE_TAG", object, NetworkUtils.getHeaders(this));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private ArrayList<MoviesResponse> getRentedMovies() {
        // When nothing is stored, Gson yields null, so an empty list is returned and callers never
        // see null.
        ArrayList<MoviesResponse> rented = apiClient.getGson().fromJson(userStore.getRentedMovies(),
                new TypeToken<ArrayList<MoviesResponse>>() {
                }.getType());
        return rented == null ? new ArrayList<>() : rented;
    }

    private boolean isRented() {
        for (MoviesResponse rented : getRentedMovies()) {
            // Movies are matched by id with equals, so this movie's id must not be null.
            if (movie.getId().equals(rented.getMovies().getId())) {
                return true;
            }
        }
        return false;
    }

    private void play() {
        trackSelector = new DefaultTrackSelector(this);
        player = new SimpleExoPlayer.Builder(this).setTrackSelector(trackSelector).build();
        playerView.setPlayer(player);
        player.setMediaItem(MediaItem.fromUri(movie.getLink()));
        // The saved window index is a long and is cast to int for seekTo.
        player.seekTo((int) movie.getWindowIndex(), movie.getPosition());
        player.prepare();
        player.play();
    }

    @Override
    public void onSuccess(String tag, String path, String data) {
        // Only the rent request uses this listener, so a success body here is always the updated
        // user's JSON.
        user = apiClient.getGson().fromJson(data, User.class);
        userStore.saveUser(user);
        ArrayList<MoviesResponse> rented = getRentedMovies();
        // Caching the rental lets isRented match next time, without another request or another
        // charge.
        rented.add(new MoviesResponse(movie));
        userStore.saveRentedMovies(rented);
        play();
    }

    @Override
    public void onError(String tag, String path, String error) {
        Toast.makeText(getApplicationContext(), R.string.went_wrong, Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onClick(View v) {
        // Tapping before play() has run, or when there are no tracks, does nothing.
        if (trackSelector != null && TrackSelectionDialog.hasTracks(trackSelector)) {
            TrackSelectionDialog.newInstance(trackSelector, dialog -> {
            }).show(getSupportFragmentManager(), null);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (player != null) {
            player.pause();
            // Progress watched while signed out is saved under user id 0.
            new MoviesDbHelper(this).saveTimeline(movie.getId(), user == null ? 0 : user.getId(),
                    apiClient.getGson().toJson(movie), player.getCurrentPosition(),
                    player.getCurrentWindowIndex(), player.getDuration());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops a late rent reply from calling play() on a destroyed activity.
        apiClient.cancelPendingRequests();
        if (player != null) {
            player.release();
        }
    }
}
