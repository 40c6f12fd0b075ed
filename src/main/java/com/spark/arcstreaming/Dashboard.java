/*
 * Hosts the main screen: a toolbar options menu plus a bottom navigation bar whose selection swaps
 * one fragment into the main frame. onCreate configures ads, opens the movies tab and then, in the
 * background, sends the device's Firebase messaging token to the server when a user is stored. The
 * toolbar menu captured in onCreateOptionsMenu is shared with the navigation handler, which shows
 * or hides the dash_group items for each tab.
 */
package com.spark.arcstreaming;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.spark.arcstreaming.data.ApiClient;
import com.spark.arcstreaming.data.ApiUrls;
import com.spark.arcstreaming.data.NetworkUtils;
import com.spark.arcstreaming.data.UserPrefs;
import com.spark.arcstreaming.fragment.DashboardFragment;
import com.spark.arcstreaming.fragment.GenresFragment;
import com.spark.arcstreaming.fragment.MoreFragment;
import com.spark.arcstreaming.fragment.MoviesFragment;
import com.spark.arcstreaming.fragment.TrendingFragment;
import com.spark.arcstreaming.model.User;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class Dashboard extends AppCompatActivity implements BottomNavigationView.OnNavigationItemSelectedListener {

    private Toolbar toolbar;
    private BottomNavigationView bottomNavigation;
    private User user;
    /**
     * Source of the signed-in user; a null user from it means nobody is signed in, which gates
     * token registration and decides the profile menu target.
     */
    private UserPrefs userStore;
    private ApiClient apiClient;
    /**
     * Set only once onCreateOptionsMenu runs; until then it is null and setDashboardVisible does
     * nothing.
     */
    private Menu menu;

    /**
     * Fetches the instance ID asynchronously; the callback returns early if the task failed or no
     * user is stored, otherwise posts the token as a JSON body with a "token" key to
     * registerFcmToken, using the headers from NetworkUtils.getHeaders. Both server callbacks
     * ignore the outcome, so a failed registration shows nothing.
     */
    private void registerFcmToken() {
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(@NonNull Task<InstanceIdResult> task) {
                if (!task.isSuccessful()) {
                    return;
                }
                String token = task.getResult().getToken();
                // Re-read on each completion, so a user who signed in after onCreate is still seen
                // here.
                user = userStore.getUser();
                if (user == null) {
                    return;
                }

                try {
                    JSONObject object = new JSONObject();
                    object.put("token", token);
                    apiClient.createJsonRequest(ApiUrls.registerFcmToken, "REGISTER_TOKEN_TAG", object, NetworkUtils.getHeaders(getApplicationContext()));
                    apiClient.setListener(new ApiClient.ApiCallback() {
                        @Override
                        public void onError(String tag, String path, String errorMessage) {

                        }

                        @Override
                        public void onSuccess(String tag, String path, String data) {

                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * replace removes whatever fragment sits in main_frame, so each call leaves just the new
     * fragment there; commit schedules the change rather than running it at once.
     */
    private void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.main_frame, fragment);
        transaction.commit();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        Fragment fragment;
        // Shows the dash_group items first so only the genres and more cases need to hide them;
        // every other tab leaves them visible.
        setDashboardVisible(true);
        switch (menuItem.getItemId()) {
            case R.id.trending:
                fragment = new TrendingFragment();
                break;
            case R.id.dashboard:
                fragment = new DashboardFragment();
                break;
            case R.id.movies:
                fragment = new MoviesFragment();
                break;
            case R.id.genres:
                setDashboardVisible(false);
                fragment = new GenresFragment();
                break;
            case R.id.more:
                setDashboardVisible(false);
                fragment = new MoreFragment();
                break;
            // An unknown item keeps the current fragment but still returns true, so the bar marks
            // it as selected.
            default:
                return true;
        }
        // A new fragment instance is made on every selection, so a tab's state is not kept between
        // switches.
        showFragment(fragment);
        return true;
    }

    public void setDashboardVisible(boolean visible) {
        if (menu == null) {
            return;
        }
        menu.setGroupVisible(R.id.dash_group, visible);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);

        apiClient = new ApiClient(Dashboard.this);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        userStore = new UserPrefs(this);

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });

        // The test device list is applied to every ad request made after this configuration is
        // set.
        RequestConfiguration.Builder requestConfiguration = new RequestConfiguration.Builder();

        List<String> testDevices = Arrays.asList("YOUR_TEST_DEVICE_ID");
        requestConfiguration.setTestDeviceIds(testDevices);
        MobileAds.setRequestConfiguration(requestConfiguration.build());

        // Opens on the movies tab; the matching bottom item is checked below, before the listener
        // is attached, so the bar agrees with the shown fragment without triggering a second
        // replace.
        this.showFragment(new MoviesFragment());

        bottomNavigation = findViewById(R.id.dashboard_nav);
        bottomNavigation.getMenu().findItem(R.id.movies).setChecked(true);
        bottomNavigation.setOnNavigationItemSelectedListener(this);

        // Runs last, after userStore and apiClient exist, since the token callback uses both.
        registerFcmToken();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Kept for setDashboardVisible; a navigation selection before this point is skipped by the
        // null guard there.
        this.menu = menu;
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.dashboard_top, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        Intent intent;
        switch (id) {
            case R.id.dashboard_profile:
                // Read fresh so the choice follows the current sign-in state: no stored user opens
                // SignIn, otherwise ProfileActivity.
                user = userStore.getUser();
                if (user == null) {
                    intent = new Intent(this, SignIn.class);
                } else {
                    intent = new Intent(this, ProfileActivity.class);
                }
                startActivity(intent);
                break;

            case R.id.search_movie:
                intent = new Intent(this, SearchActivity.class);
                startActivity(intent);
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
