/*
 * Holds one grouped row: a title text and a nested RecyclerView that shows that group's movies,
 * both found once when the holder is created.
 */
package com.spark.arcstreaming.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.spark.arcstreaming.R;

public class GroupedMoviesViewHolder extends RecyclerView.ViewHolder {
    TextView title;
    RecyclerView list;

    public GroupedMoviesViewHolder(View itemView) {
        super(itemView);

        title = itemView.findViewById(R.id.title_item);
        // The nested list needs its own adapter and layout manager, which this class does not set.
        list = itemView.findViewById(R.id.movie_list_grouped);
    }

    public RecyclerView getList() {
        return list;
    }

    public TextView getTitle() {
        return title;
    }
}
