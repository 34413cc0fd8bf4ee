/*
 * Connects AddedInsuranceList's eleven view fields to the views in its inflated layout, and clears
 * them again. The constructor looks up each id in source and casts it to the field's type.
 * findRequiredViewAsType throws an exception naming the field if a view is missing or has another
 * type, so the layout must contain all eleven ids. unbind nulls every field and the target,
 * leaving the fragment's view fields unusable afterwards. Construction is marked for the UI
 * thread.
 */
package com.elnobex.insurance;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnobex.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class AddedInsuranceList_ViewBinding implements Unbinder {
  private AddedInsuranceList target;

  @UiThread
  public AddedInsuranceList_ViewBinding(AddedInsuranceList target, View source) {
    this.target = target;

    target.ivBackArrow = Utils.findRequiredViewAsType(source, R.id.iv_back_arrow, "field 'ivBackArrow'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivCloseIcon = Utils.findRequiredViewAsType(source, R.id.iv_close_icon, "field 'ivCloseIcon'", ImageView.class);
    target.textView8 = Utils.findRequiredViewAsType(source, R.id.textView8, "field 'textView8'", TextView.class);
    target.walletDa = Utils.findRequiredViewAsType(source, R.id.wallet_da, "field 'walletDa'", TextView.class);
    // The layout id is logo, but the fragment field is logoAct, so renaming either side means
    // changing this lookup too.
    target.logoAct = Utils.findRequiredViewAsType(source, R.id.logo, "field 'logoAct'", SimpleDraweeView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.card = Utils.findRequiredViewAsType(source, R.id.card, "field 'card'", ConstraintLayout.class);
    target.remove = Utils.findRequiredViewAsType(source, R.id.remove, "field 'remove'", TextView.class);
    target.change = Utils.findRequiredViewAsType(source, R.id.change, "field 'change'", TextView.class);
    // The holder, card and textView8 fields are bound here even though the fragment's shown
    // methods never read them.
    target.holder = Utils.findRequiredViewAsType(source, R.id.holder, "field 'holder'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddedInsuranceList target = this.target;
    // A second unbind finds the target already cleared and throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBackArrow = null;
    target.tvTitle = null;
    target.ivCloseIcon = null;
    target.textView8 = null;
    target.walletDa = null;
    target.logoAct = null;
    target.title = null;
    target.card = null;
    target.remove = null;
    target.change = null;
    target.holder = null;
  }
}
