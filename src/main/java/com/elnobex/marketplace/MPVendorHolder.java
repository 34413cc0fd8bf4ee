/*
 * Shows one vendor row in a RecyclerView list: name, address, contact number, opening hours and a
 * logo image. The constructor looks up the row's child views once. Each time the row is bound, one
 * of two setItemView overloads fills them from either a Vendor_ or a Vendor object. Because rows
 * are reused, each bind sets, hides or clears the fields it handles, so most text from a previous
 * vendor does not stay visible.
 */
package com.elnobex.marketplace;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.elnobex.R;
import com.elnobex.data.network.model.marketplace.Vendor;
import com.elnobex.data.network.model.marketplace.Vendor_;
import com.elnobex.utils.ScreenUtils;

public class MPVendorHolder extends RecyclerView.ViewHolder {

    private TextView txt_clinic_name;
    private TextView txt_clinic_address;
    private TextView txt_opening_time;
    private TextView txt_contact_num;
    private ImageView img_clinic;

    public MPVendorHolder(View itemView) {
        super(itemView);
        img_clinic = itemView.findViewById(R.id.img_clinic);
        txt_clinic_name = itemView.findViewById(R.id.txt_clinic_name);
        txt_clinic_address = itemView.findViewById(R.id.txt_clinic_address);
        txt_opening_time = itemView.findViewById(R.id.txt_opening_time);
        txt_contact_num = itemView.findViewById(R.id.txt_contact_num);
    }

    /**
     * Binds a Vendor_, which carries no logo. The address is set as given, and the image view is
     * hidden with INVISIBLE, which still takes up space.
     */
    public void setItemView(Context context, Vendor_ vendorModel) {
        txt_clinic_address.setText(vendorModel.getAddress());
        if(!TextUtils.isEmpty(vendorModel.getName())) {
            txt_clinic_name.setText(vendorModel.getName());
            txt_clinic_name.setVisibility(View.VISIBLE);
        } else {
            txt_clinic_name.setVisibility(View.GONE);
        }
        String contactNum = vendorModel.getContactNum();
        String contact_num_ext = vendorModel.getContactNumExt();
        // Shows the number when either part is non-empty, and a null part becomes an empty string.
        // An extension "+1" and a number "5550100" give "+15550100", and a number alone is shown
        // unchanged.
        if(!TextUtils.isEmpty(contactNum) || !TextUtils.isEmpty(contact_num_ext)) {
            String contactExt = "";
            if(contact_num_ext != null) {
                contactExt = contact_num_ext;
            }
            String contact = contactExt+(contactNum != null ? contactNum : "");
            txt_contact_num.setText(contact);
            // Context.getColor exists only from API 23, so older devices get a literal colour
            // instead.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
                txt_contact_num.setLinkTextColor(context.getColor(R.color.transparent_text_color_black));
            else
                txt_contact_num.setLinkTextColor(Color.parseColor("#502f2f2f"));

            // Turns phone-number text into tappable links drawn in the link colour set above.
            Linkify.addLinks(txt_contact_num, Linkify.PHONE_NUMBERS);
        } else {
            // Clears text left over from a recycled row.
            txt_contact_num.setText("");
        }
        if(!TextUtils.isEmpty(vendorModel.getOpeningHours())){
            txt_opening_time.setText(vendorModel.getOpeningHours());
            txt_opening_time.setVisibility(View.VISIBLE);
        } else {
            txt_opening_time.setVisibility(View.GONE);
        }

        // Fresh RelativeLayout params carry no alignment rules from the layout file. The width
        // comes from ScreenUtils.getPixels(context, 20), and the height is zero.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ScreenUtils.getPixels(context,20),0);
        img_clinic.setLayoutParams(layoutParams);
        img_clinic.setVisibility(View.INVISIBLE);

    }

    /**
     * Binds a Vendor. Unlike the other overload, it hides an empty address and loads a logo image.
     */
    public void setItemView(Context context, Vendor vendorModel) {
        if(!TextUtils.isEmpty(vendorModel.getAddress())) {
            txt_clinic_address.setText(vendorModel.getAddress());
            txt_clinic_address.setVisibility(View.VISIBLE);
        } else {
            txt_clinic_address.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(vendorModel.getName())) {
            txt_clinic_name.setText(vendorModel.getName());
            txt_clinic_name.setVisibility(View.VISIBLE);
        } else {
            txt_clinic_name.setVisibility(View.GONE);
        }
        String contactNum = vendorModel.getContactNum();
        String contact_num_ext = vendorModel.getContactNumExt();
        if(!TextUtils.isEmpty(contactNum) || !TextUtils.isEmpty(contact_num_ext)) {
            String contactExt = "";
            if(contact_num_ext != null) {
                contactExt = contact_num_ext;
            }
            String contact = contactExt+(contactNum != null ? contactNum : "");
            txt_contact_num.setText(contact);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
                txt_contact_num.setLinkTextColor(context.getColor(R.color.transparent_text_color_black));
            else
                txt_contact_num.setLinkTextColor(Color.parseColor("#502f2f2f"));

            Linkify.addLinks(txt_contact_num, Linkify.PHONE_NUMBERS);
        } else {
            txt_contact_num.setText("");
        }
        if(!TextUtils.isEmpty(vendorModel.getOpeningHrs())){
            txt_opening_time.setText(vendorModel.getOpeningHrs());
            txt_opening_time.setVisibility(View.VISIBLE);
        } else {
            txt_opening_time.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(vendorModel.getLogoImg())){
            String logoImg = vendorModel.getLogoImg();
            String domain = "https://app.example";
            if(!logoImg.startsWith("http")) {
                logoImg = domain + vendorModel.getLogoImg();
            }
            // Glide loads the image asynchronously and shows the clinic drawable until it arrives.
            Glide.with(context).load(logoImg)
                    .fitCenter()
                    .dontAnimate()
                    .placeholder(R.drawable.clinic)
                    .into(img_clinic);
        } else {
            // With no logo, the default drawable replaces any image left from a recycled row.
            img_clinic.setImageResource(R.drawable.clinic);
        }

    }
}
