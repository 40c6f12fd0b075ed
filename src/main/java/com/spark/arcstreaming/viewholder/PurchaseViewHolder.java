/*
 * Caches the views of one purchase row, the buy button, pack title, pack description and icon, by
 * looking them up once in the constructor.
 */
package com.spark.arcstreaming.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.spark.arcstreaming.R;

public class PurchaseViewHolder extends RecyclerView.ViewHolder {
    MaterialButton buyButton;
    TextView title;
    TextView description;
    ImageView icon;

    public PurchaseViewHolder(View itemView) {
        super(itemView);
        buyButton = itemView.findViewById(R.id.buy);
        title = itemView.findViewById(R.id.pack_title);
        description = itemView.findViewById(R.id.pack_description);
        // icon has no getter, so only code in this package can reach it, through the field.
        icon = itemView.findViewById(R.id.purchase_icon);
    }

    public MaterialButton getBuyButton() {
        return buyButton;
    }

    public TextView getDescription() {
        return description;
    }

    public TextView getTitle() {
        return title;
    }
}
