/*
 * Shows genres in a RecyclerView, loading each thumbnail with Glide and a placeholder and setting
 * the genre name on the card. Tapping a card opens MoviesActivity with that Genre attached to the
 * intent.
 */
package com.spark.arcstreaming.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.spark.arcstreaming.MoviesActivity;
import com.spark.arcstreaming.R;
import com.spark.arcstreaming.model.Genre;
import com.spark.arcstreaming.viewholder.GenreViewHolder;

import java.util.ArrayList;

public class GenreAdapter extends RecyclerView.Adapter<GenreViewHolder> {
    /**
     * Held by reference rather than copied, so item count and binding follow whatever list the
     * caller passed in.
     */
    private ArrayList<Genre> genres;
    private Context context;

    public GenreAdapter(Context context, ArrayList<Genre> genres) {
        this.context = context;
        this.genres = genres;
    }


    @Override
    public void onBindViewHolder(@NonNull GenreViewHolder holder, int position) {

        Genre genre = genres.get(position);

        // An empty thumbnail string skips the Glide load entirely, so the image view keeps
        // whatever it already shows.
        if (!genre.getThumbnail().isEmpty()) {
            Glide.with(context)
                    .load(genre.getThumbnail())
                    .placeholder(R.drawable.placeholder)
                    .into(holder.getImage());
        }

        holder.getName().setText(genre.getName());


        holder.getCard().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, MoviesActivity.class);
                // The Genre is sent whole under the key "genre", so Genre must be Serializable or
                // Parcelable for this putExtra overload to compile.
                intent.putExtra("genre", genre);
                context.startActivity(intent);

            }
        });

    }

    @NonNull
    @Override
    public GenreViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.genre_item, parent, false);

        return new GenreViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return genres.size();
    }
}
