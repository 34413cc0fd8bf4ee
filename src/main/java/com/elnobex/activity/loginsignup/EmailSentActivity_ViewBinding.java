/*
 * Binds EmailSentActivity's backToLogin field to the view with ID email_sent_btn, requiring a
 * Button, and clears it on unbind.
 */
package com.elnobex.activity.loginsignup;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnobex.R;

public class EmailSentActivity_ViewBinding implements Unbinder {
    private EmailSentActivity target;

    @UiThread
    public EmailSentActivity_ViewBinding(EmailSentActivity target) {
        // With no root given, the lookup starts at the window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public EmailSentActivity_ViewBinding(EmailSentActivity target, View source) {
        this.target = target;

        target.backToLogin = Utils.findRequiredViewAsType(source, R.id.email_sent_btn, "field 'backToLogin'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        EmailSentActivity target = this.target;
        // A second unbind throws, because the first one nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.backToLogin = null;
    }
}
