/*
 * Base for the full-screen first search provider steps. It binds the shared back, next and
 * progress views, hides both the action bar and the status bar, and offers a cancel overlay whose
 * listener callbacks either dismiss it or return to the service chooser. nextActivity starts a
 * following step without a transition animation.
 */
package com.elnobex.activity.consult;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentTransaction;

import com.elnobex.R;
import com.elnobex.activity.BaseAppCompatActivity;
import com.elnobex.activity.ChooseServiceActivity;
import com.elnobex.fragment.CancelFirstSearchProviderDialog;
import com.elnobex.utils.ScreenUtils;

public class FirstSearchProviderActivity extends BaseAppCompatActivity implements CancelFirstSearchProviderDialog.CancelFSPDialogListener {

    private CancelFirstSearchProviderDialog cancelFSP;
    protected AppCompatImageView backButton, nextImageButton;
    protected Button nextButton;
    protected ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Views are looked up right after super.onCreate, so the layout must already be set by
        // then; ids missing from it leave the matching fields null.
        initViews();

        hideActionBar();
        hideStatusBar();
    }

    protected void hideStatusBar() {
        ScreenUtils.hideStatusBar(this);
    }

    @Override
    protected void hideActionBar() {
        final ActionBar actionBar = getSupportActionBar();
        if (null != actionBar)
            actionBar.hide();
    }

    protected void initViews() {
        backButton = (AppCompatImageView) findViewById(R.id.back_arrow);
        nextImageButton = (AppCompatImageView) findViewById(R.id.img_next);
        nextButton = (Button) findViewById(R.id.btnNext);
        progressBar = (ProgressBar) findViewById(R.id.first_journey_stp_progress_bar);
    }

    protected void nextActivity(Intent screen2) {
        screen2.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(screen2);
    }

    /**
     * The View-taking overloads fit the click handler signature and just forward to the
     * no-argument versions.
     */
    public void openCancelDialog(View view) {
        openCancelDialog();
    }

    public void closeCanceDialog(View view) {

        onCancel();
    }

    public void openCancelDialog() {
        // Each call creates a new dialog and replaces the stored reference, so onCancel dismisses
        // only the latest one.
        cancelFSP = CancelFirstSearchProviderDialog.getInstance(FirstSearchProviderActivity.this);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // Added as an overlay on the root content view with a back stack entry, so pressing back
        // removes it.
        ft.add(android.R.id.content, cancelFSP).addToBackStack("CancelFSPDialog").commit();

    }

    @Override
    public void onCancel() {
        if (null != cancelFSP)
            cancelFSP.dismiss();
    }

    @Override
    public void onContinue() {
        Intent screen1 = new Intent(getApplicationContext(), ChooseServiceActivity.class);
        // CLEAR_TOP finishes every activity above an existing ChooseServiceActivity in the task,
        // unwinding the search steps.
        screen1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(screen1);
    }
}
