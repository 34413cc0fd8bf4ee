/*
 * Looks up eleven views of RatingDetailsActivity's layout by id, assigns them to the activity's
 * fields, and sets them back to null in unbind. The one-argument constructor uses the window's
 * decor view as the search root, so it must run after the content view is set. unbind clears its
 * own target before the fields, so calling it twice throws IllegalStateException.
 */
package com.elnobex.activity.consult;

import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnobex.R;
import com.elnobex.views.tagView.TagView;

public class RatingDetailsActivity_ViewBinding implements Unbinder {
  private RatingDetailsActivity target;

  public RatingDetailsActivity_ViewBinding(RatingDetailsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * The source can be any view whose subtree holds all these ids.
   */
  public RatingDetailsActivity_ViewBinding(RatingDetailsActivity target, View source) {
    this.target = target;

    target.ivPoor = Utils.findRequiredViewAsType(source, com.elnobex.R.id.iv_poor, "field 'ivPoor'", AppCompatImageView.class);
    target.ivGreat = Utils.findRequiredViewAsType(source, com.elnobex.R.id.iv_great, "field 'ivGreat'", AppCompatImageView.class);
    // The field ivOkay is read from the id iv_okey, so the two names differ and must be matched by
    // hand.
    target.ivOkay = Utils.findRequiredViewAsType(source, com.elnobex.R.id.iv_okey, "field 'ivOkay'", AppCompatImageView.class);
    target.tvRatingSelected = Utils.findRequiredViewAsType(source, com.elnobex.R.id.tv_rating_selected, "field 'tvRatingSelected'", AppCompatTextView.class);
    target.tvRatingReasonTitle = Utils.findRequiredViewAsType(source, com.elnobex.R.id.tv_rating_reason_title, "field 'tvRatingReasonTitle'", AppCompatTextView.class);
    target.ivCallGood = Utils.findRequiredViewAsType(source, com.elnobex.R.id.iv_call_good, "field 'ivCallGood'", AppCompatImageView.class);
    target.ivCallPoor = Utils.findRequiredViewAsType(source, com.elnobex.R.id.iv_call_poor, "field 'ivCallPoor'", AppCompatImageView.class);
    // Each lookup throws if the id is missing or the view is not of the stated class; the quoted
    // text names the field in that message.
    target.etFeedback = Utils.findRequiredViewAsType(source, com.elnobex.R.id.et_feedback, "field 'etFeedback'", AppCompatEditText.class);
    target.tagSelection = Utils.findRequiredViewAsType(source, com.elnobex.R.id.tag_selection, "field 'tagSelection'", TagView.class);
    target.tvCallGood = Utils.findRequiredViewAsType(source, com.elnobex.R.id.tv_call_good, "field 'tvCallGood'", AppCompatTextView.class);
    target.tvCallPoor = Utils.findRequiredViewAsType(source, com.elnobex.R.id.tv_call_poor, "field 'tvCallPoor'", AppCompatTextView.class);

  }

  @Override
  public void unbind() {
    RatingDetailsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivPoor = null;
    target.ivGreat = null;
    target.ivOkay = null;
    target.tvRatingSelected = null;
    target.tvRatingReasonTitle = null;
    target.ivCallGood = null;
    target.ivCallPoor = null;
    target.etFeedback = null;
    target.tagSelection = null;
    target.tvCallGood = null;
    target.tvCallPoor = null;

  }
}
