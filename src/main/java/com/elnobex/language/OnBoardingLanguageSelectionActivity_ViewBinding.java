/*
 * Binds the back arrow, wallet text, language RadioGroup, next button, next image and next layout
 * of OnBoardingLanguageSelectionActivity to their views by id, in the ButterKnife Unbinder
 * pattern. The one-argument constructor searches the activity's whole window, and the two-argument
 * one searches a given root view, casting each required view to its field type. unbind nulls every
 * bound field and can run only once.
 */
package com.elnobex.language;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnobex.R;

public class OnBoardingLanguageSelectionActivity_ViewBinding implements Unbinder {
  private OnBoardingLanguageSelectionActivity target;

  @UiThread
  public OnBoardingLanguageSelectionActivity_ViewBinding(
      OnBoardingLanguageSelectionActivity target) {
    // The window's decor view is the root of the activity's whole view hierarchy, so every id set
    // in the content layout can be found under it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OnBoardingLanguageSelectionActivity_ViewBinding(
      OnBoardingLanguageSelectionActivity target, View source) {
    this.target = target;

    target.ivBackArrow = Utils.findRequiredViewAsType(source, R.id.iv_back_arrow, "field 'ivBackArrow'", ImageView.class);
    target.walletDa = Utils.findRequiredViewAsType(source, R.id.wallet_da, "field 'walletDa'", TextView.class);
    target.insurerList = Utils.findRequiredViewAsType(source, R.id.insurer_list, "field 'insurerList'", RadioGroup.class);
    target.next = Utils.findRequiredViewAsType(source, R.id.next, "field 'next'", Button.class);
    target.imgNext = Utils.findRequiredViewAsType(source, R.id.img_next, "field 'imgNext'", AppCompatImageView.class);
    target.btnNext = Utils.findRequiredViewAsType(source, R.id.btnNext, "field 'btnNext'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OnBoardingLanguageSelectionActivity target = this.target;
    // Calling unbind a second time fails here, since the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBackArrow = null;
    target.walletDa = null;
    target.insurerList = null;
    target.next = null;
    target.imgNext = null;
    target.btnNext = null;
  }
}
