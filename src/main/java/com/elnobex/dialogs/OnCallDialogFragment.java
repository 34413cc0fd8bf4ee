/*
 * Inflates a join-call layout into a dialog fragment and finds its icon, title, doctor name and
 * clinic views. This fragment is then registered as the click listener of both the join-call row
 * and the call text.
 */
package com.elnobex.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.elnobex.R;

public class OnCallDialogFragment extends DialogFragment implements View.OnClickListener{

    private View rootView;
    private ImageView ivIcon;
    private TextView tvTitle;
    private TextView tvDocName;
    private TextView tvDocClinic;
    private TextView tvCall;
    private LinearLayout llCall;
    private ImageView ivDocPic;

    public static OnCallDialogFragment newInstance() {

        return new OnCallDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView must be assigned before initView runs, because every lookup there goes through
        // it. The layout is inflated against the container without being attached to it.
        rootView = inflater.inflate(R.layout.activity_join_call, container,false);
        initView();
        return rootView;
    }

    /**
     * Runs once for each view creation. The views it finds belong to the current rootView and are
     * looked up again if the view is recreated.
     */
    private void initView() {
        ivIcon = rootView.findViewById(R.id.iv_dialog_call_icon);
        tvTitle = rootView.findViewById(R.id.tv_dialog_call_title);
        tvDocName = rootView.findViewById(R.id.tv_appoint_doc);
        tvDocClinic = rootView.findViewById(R.id.tv_appoint_clinic);
        llCall = rootView.findViewById(R.id.ll_join_call);
        llCall.setOnClickListener(this);
        tvCall = rootView.findViewById(R.id.tv_call);
        tvCall.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }

    }
}
