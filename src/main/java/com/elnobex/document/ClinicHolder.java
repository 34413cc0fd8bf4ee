/*
 * Binds one Clinic, together with its Document, to a RecyclerView row. The constructor looks up
 * the views once, and setItemView fills them on each bind. Each text view is shown only when its
 * value is non-empty and is set to GONE otherwise, so a recycled row does not show text left over
 * from an earlier clinic. The logo is loaded with Glide, and the clinic drawable serves both as
 * the placeholder and as the image when no logo is given.
 */
package com.elnobex.document;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.elnobex.R;

public class ClinicHolder extends RecyclerView.ViewHolder {

    private ImageView img_clinic;
    private TextView txt_clinic_name, txt_clinic_address, txt_opening_time, txt_contact_num, txt_country, txt_primary;

    /**
     * viewModel is not stored; the Document is passed to setItemView again on each bind.
     */
    public ClinicHolder(@NonNull View v, Document viewModel) {
        super(v);
        img_clinic = v.findViewById(R.id.img_clinic);
        txt_country=v.findViewById(R.id.txt_country);
        txt_primary=v.findViewById(R.id.txt_primary);
        txt_clinic_name = v.findViewById(R.id.txt_clinic_name);
        txt_clinic_address = v.findViewById(R.id.txt_clinic_address);
        txt_opening_time = v.findViewById(R.id.txt_opening_time);
        txt_contact_num = v.findViewById(R.id.txt_contact_num);
    }

    public void setItemView(Context context, Clinic clinic, Document document) {

        // The country and primary labels appear together, and only for cross-border consultations.
        // Both branches set visibility, because a reused row may have had either state.
        if (document.getCrossBorderConsultation()) {
            txt_country.setVisibility(View.VISIBLE);
            txt_primary.setVisibility(View.VISIBLE);
            txt_country.setText(document.getConsultCountry());
        } else {
            txt_primary.setVisibility(View.GONE);
            txt_country.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(clinic.getAddress())) {
            txt_clinic_address.setText(clinic.getAddress());
            txt_clinic_address.setVisibility(View.VISIBLE);
        } else {
            txt_clinic_address.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(clinic.getName())) {
            txt_clinic_name.setText(clinic.getName());
            txt_clinic_name.setVisibility(View.VISIBLE);
        } else {
            txt_clinic_name.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(clinic.getOpeningHrs())) {
            txt_opening_time.setText(clinic.getOpeningHrs());
            txt_opening_time.setVisibility(View.VISIBLE);
        } else {
            txt_opening_time.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(clinic.getClinicLogo())) {
            String profileImage = clinic.getClinicLogo();
            // relative logo paths are served from the base host
            if (!profileImage.startsWith("http"))
                profileImage = DocUtils.BaseUrl + clinic.getClinicLogo();
            Glide.with(context)
                    .load(profileImage)
                    .fitCenter()
                    .dontAnimate()
                    .placeholder(R.drawable.clinic)
                    .into(img_clinic);
        } else {
            // With no logo, the default drawable is set directly, which replaces any image a
            // recycled row was showing.
            img_clinic.setImageResource(R.drawable.clinic);
        }
    }
}
