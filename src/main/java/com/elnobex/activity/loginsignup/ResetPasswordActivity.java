/*
 * Shows the reset-password screen: it inflates the layout, hides the status bar and action bar,
 * binds six views through ButterKnife and titles the action bar. No listeners are attached to the
 * fields or the button in this class.
 */
package com.elnobex.activity.loginsignup;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elnobex.R;
import com.elnobex.activity.BaseAppCompatActivity;
import com.elnobex.utils.ScreenUtils;

/**
 * ResetPasswordActivity
 * This Activity conains the logic to display view for Resetting Password

 */
public class ResetPasswordActivity extends BaseAppCompatActivity {


    /**
     * Fields are package-private so the binding class in the same package can assign them
     * directly.
     */
    @BindView(R.id.reset_pwd_one_et)
    EditText passwordOne;
    @BindView(R.id.reset_pwd_two_et)
    EditText passwordTwo;
    @BindView(R.id.reset_pwd_btn)
    Button resetButton;
    @BindView(R.id.iv_back_arrow)
    ImageView ivBackArrow;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_close_icon)
    ImageView ivCloseIcon;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_pwd);

        ScreenUtils.hideStatusBar(this);
        hideActionBar();
        // Binding must follow setContentView, since the views are looked up in the inflated
        // layout.
        ButterKnife.bind(this);
        setActionbarTitle(getString(R.string.reset_pass));

    }


    /**
     * Turns on the up arrow, sets the title and removes elevation only when a support action bar
     * exists; called after hideActionBar, so it configures a hidden bar.
     */
    @Override
    public void setActionbarTitle(String title) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(title);
            actionBar.setElevation(0);
        }

    }

}
