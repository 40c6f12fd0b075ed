/*
 * Shows one row per MovieGroup, each with a title and its own horizontal RecyclerView of that
 * group's sections. Each inner MovieAdapter reports clicks back to this adapter, which opens
 * WatchActivity for the tapped section.
 */
package com.spark.arcstreaming.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.spark.arcstreaming.R;
import com.spark.arcstreaming.WatchActivity;
import com.spark.arcstreaming.model.MovieGroup;
import com.spark.arcstreaming.model.Section;
import com.spark.arcstreaming.viewholder.GroupedMoviesViewHolder;

import java.util.ArrayList;

public class GroupedMovieAdapter extends RecyclerView.Adapter<GroupedMoviesViewHolder> implements MovieAdapter.OnMovieClickListener {

    private ArrayList<MovieGroup> groups;
    private Context context;

    public GroupedMovieAdapter(Context context, ArrayList<MovieGroup> groups) {
        this.context = context;
        this.groups = groups;
    }

    @NonNull
    @Override
    public GroupedMoviesViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.grouped_movie_item, parent, false);

        return new GroupedMoviesViewHolder(view);
    }

    /**
     * Copies the sections into an ArrayList<Object> because MovieAdapter's constructor takes that
     * type, and an ArrayList<Section> is not assignable to it.
     */
    private ArrayList<Object> toObjectList(ArrayList<Section> sections) {
        ArrayList<Object> objects = new ArrayList<>();
        for (Section section : sections) {
            objects.add(section);
        }
        return objects;
    }

    @Override
    public void onBindViewHolder(@NonNull GroupedMoviesViewHolder holder, int position) {

        MovieGroup group = groups.get(position);

        holder.getTitle().setText(group.getName());

        // A fresh inner adapter is built on every bind. It uses the two-argument constructor, so
        // ads are off and it binds Section items.
        MovieAdapter adapter = new MovieAdapter(context, toObjectList(group.getMovies()));

        // Routes every inner card tap to onMovieClick below, so one handler serves all groups.
        adapter.setListener(this);

        holder.getList().setAdapter(adapter);
        holder.getList().setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));

    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    /**
     * Passes the tapped Section under the key "movie" to WatchActivity.
     */
    @Override
    public void onMovieClick(Section section) {
        Intent intent = new Intent(context, WatchActivity.class);

        intent.putExtra("movie", section);

        context.startActivity(intent);
    }
}
