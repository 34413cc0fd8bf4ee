/*
 * Connects ResetPasswordActivity's annotated fields to the views in its layout and later clears
 * them. The one-argument constructor uses the window's decor view as the search root and delegates
 * to the two-argument one, which looks up each id and casts it; unbind nulls the fields and can
 * run only once.
 */
package com.elnobex.activity.loginsignup;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnobex.R;

public class ResetPasswordActivity_ViewBinding implements Unbinder {
    /**
     * Holds the activity until unbind; null means the bindings were already cleared.
     */
    private ResetPasswordActivity target;

    public ResetPasswordActivity_ViewBinding(ResetPasswordActivity target) {
        // The decor view contains the whole window, so any id in the content layout can be found,
        // provided setContentView has already run.
        this(target, target.getWindow().getDecorView());
    }

    public ResetPasswordActivity_ViewBinding(ResetPasswordActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or of another type; the quoted field
        // name appears in that error message.
        target.ivBackArrow = Utils.findRequiredViewAsType(source, R.id.iv_back_arrow, "field 'ivBackArrow'", ImageView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.ivCloseIcon = Utils.findRequiredViewAsType(source, R.id.iv_close_icon, "field 'ivCloseIcon'", ImageView.class);
        target.passwordOne = Utils.findRequiredViewAsType(source, R.id.reset_pwd_one_et, "field 'passwordOne'", EditText.class);
        target.passwordTwo = Utils.findRequiredViewAsType(source, R.id.reset_pwd_two_et, "field 'passwordTwo'", EditText.class);
        target.resetButton = Utils.findRequiredViewAsType(source, R.id.reset_pwd_btn, "field 'resetButton'", Button.class);
    }

    @Override
    public void unbind() {
        ResetPasswordActivity target = this.target;
        // A second unbind call fails here instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is dropped before the fields are nulled, so this binding no longer holds
        // the activity.
        this.target = null;

        target.ivBackArrow = null;
        target.tvTitle = null;
        target.ivCloseIcon = null;
        target.passwordOne = null;
        target.passwordTwo = null;
        target.resetButton = null;
    }
}
