/*
 * Binds either movie cards or native ad cards into one RecyclerView. Items come from movies
 * (Section objects) or, when ads are on, from itemsWithAds, which mixes Movie and UnifiedNativeAd
 * objects. getItemViewType marks ads as 1 and everything else as 0, onCreateViewHolder inflates
 * the matching layout, and onBindViewHolder either fills the ad view or the movie card. Card taps
 * go to the optional listener. setMarginsEnabled affects only cards bound after it is called.
 */
package com.spark.arcstreaming.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.spark.arcstreaming.R;
import com.spark.arcstreaming.model.Movie;
import com.spark.arcstreaming.model.Section;
import com.spark.arcstreaming.viewholder.AdViewHolder;
import com.spark.arcstreaming.viewholder.MovieViewHolder;

import java.util.ArrayList;

public class MovieAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The source list when ads are off. The ads constructor never sets it, so that mode reads only
     * itemsWithAds.
     */
    private ArrayList<Object> movies;
    private ArrayList<Object> allItems = new ArrayList<>();
    /**
     * The source list when adsEnabled is true. It may hold Movie and UnifiedNativeAd objects in
     * any order.
     */
    private ArrayList<Object> itemsWithAds = new ArrayList<>();
    private Context context;
    private OnMovieClickListener listener;
    /**
     * When true, each movie card gets a 4dp margin on all sides at bind time.
     */
    private boolean marginsEnabled = false;

    private boolean adsEnabled = false;

    public MovieAdapter(Context context, ArrayList<Object> movies) {
        this.context = context;
        allItems.addAll(movies);

        this.movies = movies;
    }

    /**
     * In this mode, non-ad items must be Movie objects. Each one is wrapped in a new Section with
     * a null first argument at bind time, so the Section passed to the listener is built per bind.
     */
    public MovieAdapter(Context context, ArrayList<Object> itemsWithAds, boolean adsEnabled) {
        this.context = context;

        this.itemsWithAds = itemsWithAds;
        this.allItems.addAll(itemsWithAds);


        this.adsEnabled = adsEnabled;
    }

    public void setMarginsEnabled(boolean marginsEnabled){
        this.marginsEnabled = marginsEnabled;
    }

    public void setListener(OnMovieClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // The count comes from whichever list adsEnabled selects, and getItemViewType and
        // onBindViewHolder index that same list.
        return adsEnabled ? itemsWithAds.size() : movies.size();
    }

    @Override
    public int getItemViewType(int position) {
        // For example, the list [Movie, ad, Movie] yields view types 0, 1, 0.
        return (adsEnabled ? itemsWithAds.get(position) : movies.get(position)) instanceof UnifiedNativeAd ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Ad items are bound and the method returns early, so none of the movie card logic below
        // touches an AdViewHolder.
        if (getItemViewType(position) == 1) {
            // Bind AdView
            UnifiedNativeAd nativeAd = (UnifiedNativeAd) (adsEnabled ? itemsWithAds.get(position) : movies.get(position));

            bindNativeAd(nativeAd, ((AdViewHolder) holder).getAdView());
            return;
        }

        // A type-0 position always received a MovieViewHolder from onCreateViewHolder, which makes
        // this cast hold.
        MovieViewHolder movieHolder = (MovieViewHolder) holder;


        // Configure MovieViewHolder

        final Section section = !adsEnabled ? ((Section) movies.get(position)) : new Section(null, (Movie) itemsWithAds.get(position));

        // getMovies() must be non-null here. An empty poster URL skips the load, and a recycled
        // card shows the placeholder instead of an earlier poster.
        if (section != null && !section.getMovies().getPoster().isEmpty()) {
            Glide.with(context)
                    .load(section.getMovies().getPoster())
                    .placeholder(R.drawable.placeholder)
                    .format(DecodeFormat.PREFER_ARGB_8888)
                    .into(movieHolder.getImage());
        } else {
            Glide.with(context).clear(movieHolder.getImage());
            movieHolder.getImage().setImageResource(R.drawable.placeholder);
        }

        // The coin badge shows only for a positive coin count; a recycled card loses an earlier one.
        if (section != null && section.getMovies().getCoins() > 0) {
            movieHolder.getCoinsLabel().setVisibility(View.VISIBLE);
            movieHolder.getCoinValue().setText(section.getMovies().getCoins() + "");
        } else {
            movieHolder.getCoinsLabel().setVisibility(View.GONE);
        }


        // Watch position and total feed the progress bar below.
        long position_value = section.getMovies().getPosition();
        long total_value = section.getMovies().getTotal();

        // The progress bar is shown only once playback has started (position > 0); a recycled card
        // loses an earlier one.
        if (position_value > 0) {
            // Multiplying before dividing keeps the percentage whole. For example, position 30 and
            // total 120 give 3000 / 120 = 25. Integer division truncates, and total must be
            // nonzero whenever position is positive.
            long value = position_value * 100 / total_value;

            movieHolder.getProgress().setVisibility(View.VISIBLE);
            movieHolder.getProgress().setProgress((int) value);
        } else {
            movieHolder.getProgress().setVisibility(View.GONE);
        }


        // The listener field is read at tap time, so a listener set after binding still receives
        // the click.
        movieHolder.getMovieCard().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (listener != null) listener.onMovieClick(section);


            }
        });


        if (marginsEnabled) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            // 4dp converted to pixels: at density 2.0 the margin is 8 px.
            int margin = (int) (4 * context.getResources().getDisplayMetrics().density);
            params.bottomMargin = margin;
            params.topMargin = margin;
            params.leftMargin = margin;
            params.rightMargin = margin;

            movieHolder.getMovieCard().setLayoutParams(params);

        }


        // Returning true consumes the long press, so the card's click listener does not also fire.
        movieHolder.getMovieCard().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                Toast.makeText(context, section.getMovies().getTitle(), Toast.LENGTH_SHORT).show();

                return true;
            }
        });

    }

    /**
     * Headline, body and call-to-action are set unconditionally. Each optional asset is hidden
     * with INVISIBLE when null, which keeps its layout space. setNativeAd is called after all
     * views are filled.
     */
    private void bindNativeAd(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());

        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        // These assets aren't guaranteed to be in every UnifiedNativeAd, so it's important to
        // check before trying to display them.
        if (nativeAd.getIcon() == null) {
            // INVISIBLE rather than GONE keeps the ad layout the same size whether or not an icon
            // is present.
            adView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Assign native ad object to the native view.
        adView.setNativeAd(nativeAd);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Any view type other than 1 gets a movie card built with the adapter's context. Ads use
        // the parent's context instead.
        if (viewType != 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.movie_item, parent, false);
            return new MovieViewHolder(view);
        }

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.unified_native_layout, parent, false);
        return new AdViewHolder(view);

    }

    /**
     * Receives the Section of a tapped movie card.
     */
    public interface OnMovieClickListener {
        void onMovieClick(Section movie);
    }
}
