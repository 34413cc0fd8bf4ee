/*
 * Holds the views of one receipt row in the purchase list: a card with a header text, a
 * description, an email icon and a view icon. The adapter sets the header through setItemView, and
 * it can hide the email option with hideEmail.
 */
package com.elnobex.document;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.elnobex.R;

public class ReceiptHolder extends RecyclerView.ViewHolder {

    private TextView txt_header,txt_description;
    CardView card;
    ImageView img_email,img_view;

    public ReceiptHolder(View itemView) {
        super(itemView);
        txt_header = itemView.findViewById(R.id.txt_header);
        card = itemView.findViewById(R.id.card);
        img_email = itemView.findViewById(R.id.img_email);
        img_view = itemView.findViewById(R.id.img_view);
        txt_description = itemView.findViewById(R.id.txt_description);
    }



    public void setItemView(String description){
        txt_header.setText(description);
    }

    /**
     * INVISIBLE rather than GONE keeps the space the views took, so the row layout does not shift.
     * The icon is also marked not clickable.
     */
    public void hideEmail(){

        txt_description.setVisibility(View.INVISIBLE);
        img_email.setVisibility(View.INVISIBLE);
        img_email.setClickable(false);
    }

}
