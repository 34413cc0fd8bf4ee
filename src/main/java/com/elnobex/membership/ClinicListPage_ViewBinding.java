/*
 * Binds ClinicListPage.list: the constructor finds R.id.list in the inflated view, throwing if it
 * is absent, and unbind clears the field once.
 */
package com.elnobex.membership;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnobex.R;

public class ClinicListPage_ViewBinding implements Unbinder {
    private ClinicListPage target;

    public ClinicListPage_ViewBinding(ClinicListPage target, View source) {
        this.target = target;

        target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        ClinicListPage target = this.target;
        // A second unbind throws, since the first one already cleared the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.list = null;
    }
}
