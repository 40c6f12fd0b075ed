/*
 * Caches the views of one movie tile when the holder is created: the poster image, the surrounding
 * card, a card labelling the coin price with its value text, and a progress bar. Binding code
 * reaches them through the getters; any view whose id the layout lacks is null.
 */
package com.spark.arcstreaming.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.spark.arcstreaming.R;

public class MovieViewHolder extends RecyclerView.ViewHolder
{
    ImageView image;
    MaterialCardView movieCard;
    /**
     * coinsLabel is the card around coinValue, so hiding it hides the coin text as well.
     */
    MaterialCardView coinsLabel;
    TextView coinValue;
    ProgressBar progress;


    public MovieViewHolder(View itemView) {
        super(itemView);

        image = itemView.findViewById(R.id.movie_image);
        movieCard = itemView.findViewById(R.id.movie_card);
        coinsLabel = itemView.findViewById(R.id.coins_label);
        coinValue = itemView.findViewById(R.id.coin_value);
        progress = itemView.findViewById(R.id.movie_progress);
    }

    public MaterialCardView getCoinsLabel() {
        return coinsLabel;
    }

    public TextView getCoinValue() {
        return coinValue;
    }

    public ImageView getImage() {
        return image;
    }

    public MaterialCardView getMovieCard() {
        return movieCard;
    }

    public ProgressBar getProgress() {
        return progress;
    }
}
