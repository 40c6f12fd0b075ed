/*
 * Lists purchase offers, showing each offer's description, its title cut before the first "(", and
 * a "Buy for" button labelled with the price. Button taps go to an optional OnPurchaseListener
 * together with the chosen PurchaseOffer.
 */
package com.spark.arcstreaming.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.spark.arcstreaming.R;
import com.spark.arcstreaming.model.PurchaseOffer;
import com.spark.arcstreaming.viewholder.PurchaseViewHolder;

import java.util.ArrayList;

public class PurchaseAdapter extends RecyclerView.Adapter<PurchaseViewHolder> {

    /**
     * Held by reference, so the count and binding follow the caller's list.
     */
    private ArrayList<PurchaseOffer> products;
    private Context context;


    public PurchaseAdapter(Context context, ArrayList<PurchaseOffer> products){
        this.context = context;
        this.products = products;
    }

    @NonNull
    @Override
    public PurchaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.purchase_item, parent, false);

        return new PurchaseViewHolder(view);
    }

    /**
     * Optional; taps do nothing until one is set. It is read at tap time, so setting it after
     * binding still works.
     */
    private OnPurchaseListener listener;

    public void setListener(OnPurchaseListener listener){
        this.listener = listener;
    }



    @Override
    public void onBindViewHolder(@NonNull PurchaseViewHolder holder, int position) {

        PurchaseOffer offer = products.get(position);

        holder.getDescription().setText(offer.getDescription());

        // The label is the title up to the first "(". For example, "Coins (x)" gives "Coins ".
        // A title without "(" is shown whole. The catch covers a null title, which then stays
        // null.
        String title = offer.getTitle();

        try {
            // The "(" is escaped because split takes a regular expression and an unescaped "("
            // would not compile as a pattern.
            title = title.split("\\(")[0];

        }catch (Exception e){
            // On failure the original title is kept and shown as is.
            e.printStackTrace();
        }

        holder.getTitle().setText(title);

        // The button label is the price placed inside "Buy for %s".
        holder.getBuyButton().setText(String.format("Buy for %s", offer.getPrice()));

        holder.getBuyButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, the tap is ignored.
                if (listener != null)
                listener.onPurchase(offer);
            }
        });

    }

    @Override
    public int getItemCount() {
        return products.size();
    }


    /**
     * Receives the offer behind the tapped Buy button.
     */
    public interface OnPurchaseListener {
        void  onPurchase(PurchaseOffer product);
    }
}
