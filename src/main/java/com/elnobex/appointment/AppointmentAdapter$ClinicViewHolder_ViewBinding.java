/*
 * Binds the eleven row views of a clinic view holder by resource id and later releases them. The
 * constructor looks up each required view inside the given source view, checks its type and stores
 * it in the matching holder field. unbind then nulls those same fields, so the holder no longer
 * references the view tree. unbind works only once; a second call throws.
 */
package com.elnobex.appointment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnobex.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class AppointmentAdapter$ClinicViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being bound; it becomes null after unbind, which is how a repeated unbind is detected.
   */
  private AppointmentAdapter.ClinicViewHolder target;

  public AppointmentAdapter$ClinicViewHolder_ViewBinding(AppointmentAdapter.ClinicViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is absent or the view has another
    // type, so a layout missing any of these views cannot be bound.
    target.imgDr = Utils.findRequiredViewAsType(source, R.id.img_dr, "field 'imgDr'", SimpleDraweeView.class);
    target.imgFav = Utils.findRequiredViewAsType(source, R.id.img_fav, "field 'imgFav'", ImageView.class);
    target.txtDrName = Utils.findRequiredViewAsType(source, R.id.txt_dr_name, "field 'txtDrName'", TextView.class);
    target.txtSpecialtyName = Utils.findRequiredViewAsType(source, R.id.txt_specialty_name, "field 'txtSpecialtyName'", TextView.class);
    target.txtClinicName = Utils.findRequiredViewAsType(source, R.id.txt_clinic_name, "field 'txtClinicName'", TextView.class);
    target.topView = Utils.findRequiredViewAsType(source, R.id.top_view, "field 'topView'", RelativeLayout.class);
    target.profileTitle = Utils.findRequiredViewAsType(source, R.id.profile_title, "field 'profileTitle'", TextView.class);
    target.profile = Utils.findRequiredViewAsType(source, R.id.profile, "field 'profile'", TextView.class);
    target.descriptionLlyt = Utils.findRequiredViewAsType(source, R.id.description_llyt, "field 'descriptionLlyt'", LinearLayout.class);
    target.txtSelect = Utils.findRequiredViewAsType(source, R.id.txt_select, "field 'txtSelect'", Button.class);
    target.cardDr = Utils.findRequiredViewAsType(source, R.id.card_dr, "field 'cardDr'", CardView.class);
  }

  @Override
  public void unbind() {
    AppointmentAdapter.ClinicViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // This is cleared before the fields are, so a second call fails at the null check instead of
    // nulling the fields again.
    this.target = null;

    target.imgDr = null;
    target.imgFav = null;
    target.txtDrName = null;
    target.txtSpecialtyName = null;
    target.txtClinicName = null;
    target.topView = null;
    target.profileTitle = null;
    target.profile = null;
    target.descriptionLlyt = null;
    target.txtSelect = null;
    target.cardDr = null;
  }
}
