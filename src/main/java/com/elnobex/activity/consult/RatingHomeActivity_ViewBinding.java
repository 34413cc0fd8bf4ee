/*
 * Assigns RatingHomeActivity's three face image views by id, searching the window's decor view by
 * default, and nulls them in unbind, which throws if called a second time. The field ivOkay is
 * read from the id iv_okey, and a missing or wrongly typed view makes the constructor throw.
 */
package com.elnobex.activity.consult;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnobex.R;

public class RatingHomeActivity_ViewBinding implements Unbinder {
  private RatingHomeActivity target;

  public RatingHomeActivity_ViewBinding(RatingHomeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RatingHomeActivity_ViewBinding(RatingHomeActivity target, View source) {
    this.target = target;

    target.ivPoor = Utils.findRequiredViewAsType(source, com.elnobex.R.id.iv_poor, "field 'ivPoor'", AppCompatImageView.class);
    target.ivGreat = Utils.findRequiredViewAsType(source, com.elnobex.R.id.iv_great, "field 'ivGreat'", AppCompatImageView.class);
    target.ivOkay = Utils.findRequiredViewAsType(source, com.elnobex.R.id.iv_okey, "field 'ivOkay'", AppCompatImageView.class);

  }

  @Override
  public void unbind() {
    RatingHomeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivPoor = null;
    target.ivGreat = null;
    target.ivOkay = null;

  }
}
