/*
 * RecyclerView row holder that finds its child views once, at construction, so binding does no
 * further view lookups; binding fills only the description text.
 */
package com.elnobex.document;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.elnobex.R;

public class FollowUpHolder  extends RecyclerView.ViewHolder {

    TextView txt_header, txt_description;
    CardView cardView;
    ImageView img_expand;
    Button btnScheduleAppointment;
    public FollowUpHolder(View itemView) {
        super(itemView);

        cardView = (CardView) itemView.findViewById(R.id.cardview);
        txt_header = (TextView) itemView.findViewById(R.id.txt_header);
        txt_description = (TextView) itemView.findViewById(R.id.txt_description);
        img_expand = (ImageView) itemView.findViewById(R.id.img_expand);
        btnScheduleAppointment = (Button) itemView.findViewById(R.id.btnScheduleAppointment);

    }

    /**
     * An empty or null description leaves the text already in the view, which in a recycled row
     * can be the previous item's description.
     */
    public void setItemView(String description) {

        if(!TextUtils.isEmpty(description))
        txt_description.setText(description);
    }
}
