/*
 * Inflates the dashboard layout and sets the host activity's action bar title to "Dashboard".
 */
package com.spark.arcstreaming.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import com.spark.arcstreaming.Dashboard;
import com.spark.arcstreaming.R;

public class DashboardFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dashboard_layout, container, false);

        // The host activity must be a Dashboard with a support action bar; otherwise the cast
        // fails or setTitle hits null.
        ActionBar actionBar = ((Dashboard) getActivity()).getSupportActionBar();

        actionBar.setTitle("Dashboard");

        return view;

    }
}
