/*
 * Binds a header and a description to a detail card row; the constructor finds the views, and one
 * of two setItemView overloads fills them on each bind.
 */
package com.elnobex.document;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.elnobex.R;

public class DetailHolder extends RecyclerView.ViewHolder {
    CardView cardView;

    TextView txt_header, txt_description;
    ImageView img_expand;

    public DetailHolder(@NonNull View v) {
        super(v);

        cardView = v.findViewById(R.id.cardview);
        txt_header = v.findViewById(R.id.txt_header);
        txt_description = v.findViewById(R.id.txt_description);
        img_expand = v.findViewById(R.id.img_expand);


    }

    /**
     * Only a non-empty description is written; otherwise the view keeps its current text.
     */
    public void setItemView(String description) {
        if (!TextUtils.isEmpty(description))
            txt_description.setText(description);
    }

    /**
     * Always sets the header, and handles the description the same way as the one-argument form.
     */
    public void setItemView(String title, String description) {
        txt_header.setText(title);

        if (!TextUtils.isEmpty(description))
            txt_description.setText(description);
    }

}
