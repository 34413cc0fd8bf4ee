/*
 * A RecyclerView holder for one receipt row: it finds the header text, card and two icons once at
 * construction, and setItemView fills only the header. The icon getters let the adapter attach
 * behaviour to the view and email images, and the setters replace the held references without
 * changing the layout.
 */
package com.elnobex.marketplace;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.elnobex.R;

public class MPReceiptHolder extends RecyclerView.ViewHolder {
    private ImageView img_view, img_email;
    private TextView txt_header;
    CardView card;
    public MPReceiptHolder(View itemView) {
        super(itemView);
        txt_header = itemView.findViewById(R.id.txt_header);
        card = itemView.findViewById(R.id.card);
        img_email = itemView.findViewById(R.id.img_email);
        img_view = itemView.findViewById(R.id.img_view);
    }

    /**
     * Only the title text is bound here; the icons keep whatever state the adapter gives them.
     */
    public void setItemView(String receiptTitle) {
        txt_header.setText(receiptTitle);
    }

    public ImageView getImg_view() {
        return img_view;
    }

    /**
     * Replaces only the stored reference; the image already in the row's layout is left as it is.
     */
    public void setImg_view(ImageView img_view) {
        this.img_view = img_view;
    }

    public ImageView getImg_email() {
        return img_email;
    }

    public void setImg_email(ImageView img_email) {
        this.img_email = img_email;
    }
}
