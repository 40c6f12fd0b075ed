/*
 * Looks up the genre image, name text and card once when the holder is created, so binding reuses
 * them through the getters instead of searching the layout each time; a field is null if the
 * layout lacks its id.
 */
package com.spark.arcstreaming.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.spark.arcstreaming.R;

public class GenreViewHolder extends RecyclerView.ViewHolder {
    ImageView image;
    TextView name;
    MaterialCardView card;

    public GenreViewHolder(View itemView) {
        super(itemView);

        image = itemView.findViewById(R.id.genre_image);
        name = itemView.findViewById(R.id.genre_name);
        card = itemView.findViewById(R.id.genre_card);
    }

    public MaterialCardView getCard() {
        return card;
    }

    public ImageView getImage() {
        return image;
    }

    public TextView getName() {
        return name;
    }
}
