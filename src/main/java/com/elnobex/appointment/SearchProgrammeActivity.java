/*
 * Shows a single-choice programme filter: the programmes passed in the launching Intent are shown
 * as non-deletable tags, with an extra "All" entry put in front. Tapping a tag records that
 * programme's id in selectedProgram and rebuilds every tag. Apply sends the id in a local
 * "SEARCH_FILTER" broadcast and closes the screen. selectedProgram is shared by onCreate,
 * populateTagView and the Apply listener. Back only finishes, while the cross opens a full-screen
 * confirmation dialog whose cancel choices return to HomeScreenActivity.
 */
package com.elnobex.appointment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elnobex.R;
import com.elnobex.activity.consult.HomeScreenActivity;
import com.elnobex.utils.AppUtils;
import com.elnobex.views.tagView.Tag;
import com.elnobex.views.tagView.TagView;

import java.util.ArrayList;

public class SearchProgrammeActivity extends AppCompatActivity implements View.OnClickListener {

    @BindView(R.id.ll_back)
    LinearLayout llBack;
    @BindView(R.id.ll_cross)
    LinearLayout llCross;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.progressBar1)
    ProgressBar progressBar1;
    @BindView(R.id.tagview)
    TagView tagview;
    @BindView(R.id.btnApply)
    Button btnApply;

    private Dialog confirmationDialog;
    private ArrayList<Programme> programmes;
    /**
     * Starts as the All id, the same fallback getIntExtra uses when the launching Intent has no
     * "SELECTED_PROGRAM" extra.
     */
    private Integer selectedProgram = AppUtils.ALL_PROGRAMMES;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_programme);
        ButterKnife.bind(this);
        hideActionBar();
        tvTitle.setText(R.string.search_filter);
        progressBar1.setVisibility(View.INVISIBLE);
        // Can be null when the extra is absent, and initViews then builds no tags.
        programmes = getIntent().getParcelableArrayListExtra("PROGRAMMES");
        // Must be read before initViews, because the position search there compares each id
        // against this value.
        selectedProgram = getIntent().getIntExtra("SELECTED_PROGRAM", AppUtils.ALL_PROGRAMMES);
        initViews();
    }

    /*
     Remove action bar from current screen
    */
    private void hideActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    @OnClick(R.id.ll_back)
    void closeScreen(View view) {
        finish();
    }

    @OnClick(R.id.ll_cross)
    void closeProcess() {
        // A new dialog replaces the field on each tap, and onClick always acts on the latest one.
        confirmationDialog = new Dialog(this, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        confirmationDialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.fsp_dialog_background)));
        confirmationDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        confirmationDialog.setCancelable(true);
        confirmationDialog.setContentView(R.layout.fsp_dialog);
        Button btnContinue = confirmationDialog.findViewById(R.id.fsp_dialog_btn_continue);
        Button btnCancel = confirmationDialog.findViewById(R.id.fsp_dialog_btn_cancel);
        ImageView ivCancel = confirmationDialog.findViewById(R.id.fsp_dialog_cancel_iv);
        // The activity itself listens, and onClick tells the three dialog views apart by id.
        btnCancel.setOnClickListener(this);
        btnContinue.setOnClickListener(this);
        ivCancel.setOnClickListener(this);
        confirmationDialog.show();
    }

    /*
    Click listener for the confirmation dialog views
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fsp_dialog_cancel_iv:
            case R.id.fsp_dialog_btn_cancel:
                Intent intent = new Intent(this, HomeScreenActivity.class);
                // With CLEAR_TOP, an existing HomeScreenActivity in the task is brought forward
                // and the activities above it are removed.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                confirmationDialog.dismiss();
                finish();
                break;
            case R.id.fsp_dialog_btn_continue:
                // Closes only the dialog, so the filter screen stays open.
                confirmationDialog.cancel();
                break;
        }
    }

    /**
     * Handle all initializations here
     */
    private void initViews() {
        // If there are no programmes to show, don't show programmes list
        if (programmes != null) {
            // Add one more tag for display all Programmes
            Programme programme = new Programme();
            programme.setProgrammeName(" " + getString(R.string.all) + " ");
            programme.setProgrammeId(AppUtils.ALL_PROGRAMMES);
            // Inserting at index 0 shifts every passed programme by one, so tag positions line up
            // with list indexes, "All" included.
            programmes.add(0, programme);
            // Find selected programme position
            int selectedProgrammePosition = 0;
            int counter = 0;
            for (Programme programmeTemp: programmes) {
                if (programmeTemp.getProgrammeId().equals(selectedProgram)) {
                    selectedProgrammePosition = counter;
                }
                counter++;
            }
            // Initialize tagview
            populateTagView(selectedProgrammePosition);
        }
        // Tap listener for tagview
        tagview.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(Tag tag, int position) {
                populateTagView(position);
            }
        });
        // Apply Button click listener
        btnApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent("SEARCH_FILTER");
                // Sends the id from the last populateTagView call, which is the initial selection
                // when no tag was tapped.
                intent.putExtra("SELECTED_PROGRAM", selectedProgram);
                LocalBroadcastManager.getInstance(SearchProgrammeActivity.this).sendBroadcast(intent);
                finish();
            }
        });
    }

    /**
     * Function to populate tagview
     * @param position index of the selected programme
     */
    private void populateTagView(int position) {
        // Out-of-range positions leave both the selection and the tags unchanged.
        if (position >= 0 && position < programmes.size()) {
            selectedProgram = programmes.get(position).getProgrammeId();
            tagview.removeAll();
            int counter = 0;
            for (Programme programme: programmes) {
                Tag tag;
                // For position 1 of three programmes the second Tag arguments are true, false,
                // true.
                if (counter == position) {
                    tag = new Tag(programme.getProgrammeName(), false);
                } else {
                    tag = new Tag(programme.getProgrammeName(), true);
                }

                tag.setDeletable(false);
                counter++;
                tagview.addTag(tag);
            }
        }
    }
}
