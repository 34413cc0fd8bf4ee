/*
 * Binds the text view of a CovidAnswerAdapter.ViewHolder for ButterKnife and later releases it.
 * The constructor looks up R.id.text in the row. unbind clears the holder's field, and a second
 * call throws.
 */
package com.elnobex.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnobex.R;

public class CovidAnswerAdapter$ViewHolder_ViewBinding implements Unbinder {
    private CovidAnswerAdapter.ViewHolder target;

    public CovidAnswerAdapter$ViewHolder_ViewBinding(CovidAnswerAdapter.ViewHolder viewHolder, View view) {
        this.target = viewHolder;
        // This throws if the row has no R.id.text view or if that view is not a TextView. The
        // quoted name appears in the error message.
        viewHolder.text = (TextView) Utils.findRequiredViewAsType(view, R.id.text, "field 'text'", TextView.class);
    }

    @Override
    public void unbind() {
        CovidAnswerAdapter.ViewHolder viewHolder = this.target;
        // target is cleared on the first unbind, so any later call reaches the exception.
        if (viewHolder != null) {
            this.target = null;
            viewHolder.text = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
