/*
 * Presents a navigation menu whose items open other screens, plus a logout button. updateMenu
 * shows sign-in alone when UserPrefs holds no user, or profile, earn coins, request and logout
 * when one exists. It runs on view creation, on every resume and after logout, so the menu follows
 * the stored session.
 */
package com.spark.arcstreaming.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.navigation.NavigationView;
import com.spark.arcstreaming.Dashboard;
import com.spark.arcstreaming.EarnCoinsActivity;
import com.spark.arcstreaming.ProfileActivity;
import com.spark.arcstreaming.R;
import com.spark.arcstreaming.RequestMovieActivity;
import com.spark.arcstreaming.SettingsActivity;
import com.spark.arcstreaming.SignIn;
import com.spark.arcstreaming.data.UserPrefs;
import com.spark.arcstreaming.model.User;

public class MoreFragment extends Fragment implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {

    private UserPrefs sessionManager;
    private User user;
    private MaterialButton logoutButton;

    private NavigationView navigationView;

    /**
     * The user is re-read from preferences on every call. The settings item is never toggled here,
     * so it keeps its visibility from the menu resource in both states.
     */
    private void updateMenu() {

        user = sessionManager.getUser();

        Menu menu = navigationView.getMenu();

        if (user != null) {
            menu.findItem(R.id.sign_in).setVisible(false);
            logoutButton.setVisibility(View.VISIBLE);
            menu.findItem(R.id.profile).setVisible(true);
            menu.findItem(R.id.earn_coins).setVisible(true);
            menu.findItem(R.id.request).setVisible(true);
        } else {
            menu.findItem(R.id.sign_in).setVisible(true);
            logoutButton.setVisibility(View.GONE);
            menu.findItem(R.id.profile).setVisible(false);
            menu.findItem(R.id.earn_coins).setVisible(false);
            menu.findItem(R.id.request).setVisible(false);
        }

    }

    @Override
    public void onResume() {
        // Runs on each resume, so a session change made while another screen was in front shows up
        // on return.
        updateMenu();
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.more_layout, container, false);

        ActionBar actionBar = ((Dashboard) getActivity()).getSupportActionBar();

        actionBar.setTitle(R.string.more_options);

        sessionManager = new UserPrefs(getContext());

        navigationView = view.findViewById(R.id.nav_view);

        logoutButton = view.findViewById(R.id.logout);

        logoutButton.setOnClickListener(this);

        navigationView.setNavigationItemSelectedListener(this);

        // Sets the initial state before the first resume, so the menu is correct as soon as the
        // view exists.
        updateMenu();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        Intent intent;

        // Each known id picks a target activity. Any other id returns false without starting
        // anything.
        switch (menuItem.getItemId()) {
            case R.id.earn_coins: {
                intent = new Intent(getActivity(), EarnCoinsActivity.class);
                break;
            }
            case R.id.request: {
                intent = new Intent(getActivity(), RequestMovieActivity.class);
                break;
            }
            case R.id.profile: {
                intent = new Intent(getActivity(), ProfileActivity.class);
                break;
            }
            case R.id.sign_in: {
                intent = new Intent(getActivity(), SignIn.class);
                break;
            }
            case R.id.settings: {
                intent = new Intent(getActivity(), SettingsActivity.class);
                break;
            }
            default:
                return false;
        }

        startActivity(intent);

        // Returns false even after launching, so NavigationView does not mark the item as
        // selected.
        return false;
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();

        switch (id) {
            case R.id.logout: {
                // updateMenu runs after clearAll, so the menu reflects whatever getUser returns
                // once the preferences are cleared.
                sessionManager.clearAll();
                updateMenu();
                break;
            }
        }

    }
}
