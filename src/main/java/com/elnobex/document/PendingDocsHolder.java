/*
 * RecyclerView row holder that finds its header text and card once, at construction; its binding
 * call writes the given notes string into the header.
 */
package com.elnobex.document;

import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.elnobex.R;

public class PendingDocsHolder extends RecyclerView.ViewHolder {

    CardView card;
    private TextView txt_header;
    public PendingDocsHolder(View itemView) {
        super(itemView);

            txt_header = (TextView) itemView.findViewById(R.id.txt_header);
            card = (CardView) itemView.findViewById(R.id.card);
    }

    public void setNotes(String notes) {

        txt_header.setText(notes);
    }
}
