package com.spark.arcstreaming.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.spark.arcstreaming.Dashboard;
import com.spark.arcstreaming.R;

/**
 * Inflates the trending layout and sets the title "Trending". The cast requires getActivity() to return a
 * Dashboard.
 */
public class TrendingFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.trending_layout, container, false);

        Dashboard activity = (Dashboard) getActivity();
        activity.getSupportActionBar().setTitle("Trending");

        return root;
    }
}
