/*
 * Connects SignupActivity's eleven annotated fields to the views in its layout and later clears
 * them. The one-argument constructor uses the window's decor view as the search root and delegates
 * to the two-argument one, which looks up each id and casts it. unbind nulls every field and may
 * be called only once.
 */
package com.elnobex.activity.loginsignup;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnobex.R;

public class SignupActivity_ViewBinding implements Unbinder {
    /**
     * Holds the activity until unbind; null marks the bindings as already cleared.
     */
    private SignupActivity target;

    public SignupActivity_ViewBinding(SignupActivity target) {
        // The decor view covers the whole window, so setContentView must have run before binding.
        this(target, target.getWindow().getDecorView());
    }

    public SignupActivity_ViewBinding(SignupActivity target, View source) {
        this.target = target;

        // Each lookup throws if its id is missing or of another type, naming the field in the
        // error; the types here must match the declarations in SignupActivity.
        target.btnEmailSignup = Utils.findRequiredViewAsType(source, R.id.btn_signup_email, "field 'btnEmailSignup'", Button.class);
        target.btnFBSignup = Utils.findRequiredViewAsType(source, R.id.btn_signup_fb, "field 'btnFBSignup'", Button.class);
        target.btnGoogleSignup = Utils.findRequiredViewAsType(source, R.id.btn_signup_google, "field 'btnGoogleSignup'", Button.class);
        target.btnAppleSignup = Utils.findRequiredViewAsType(source, R.id.btn_signup_apple, "field 'btnAppleSignup'", Button.class);
        target.tnc = Utils.findRequiredViewAsType(source, R.id.tnc, "field 'tnc'", AppCompatCheckBox.class);
        target.tncText = Utils.findRequiredViewAsType(source, R.id.tnc_text, "field 'tncText'", TextView.class);
        target.error = Utils.findRequiredViewAsType(source, R.id.error, "field 'error'", TextView.class);
        target.closeError = Utils.findRequiredViewAsType(source, R.id.close_error, "field 'closeError'", ImageView.class);
        target.textView2 = Utils.findRequiredViewAsType(source, R.id.textView2, "field 'textView2'", TextView.class);
        target.textView3 = Utils.findRequiredViewAsType(source, R.id.textView3, "field 'textView3'", TextView.class);
        target.spinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'spinner'", ImageView.class);
    }

    @Override
    public void unbind() {
        SignupActivity target = this.target;
        // Calling unbind a second time fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The activity reference is dropped before its fields are cleared.
        this.target = null;

        // Nulling each field releases the views; the activity must not use them after this point.
        target.btnEmailSignup = null;
        target.btnFBSignup = null;
        target.btnGoogleSignup = null;
        target.btnAppleSignup = null;
        target.tnc = null;
        target.tncText = null;
        target.error = null;
        target.closeError = null;
        target.textView2 = null;
        target.textView3 = null;
        target.spinner = null;
    }
}
