/*
 * Shows an introduction for a plan that needs an eligibility prompt. The label shows the plan's
 * title and the note shows the plan's note or a default string. The button pushes
 * InsuranceEligibilityInfoFragment for the same plan. The plan is read from the arguments in
 * onCreateView, so it is ready when onActivityCreated fills the texts and wires the button.
 */
package com.elnobex.fragment.ge_subscription;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elnobex.R;
import com.elnobex.data.network.model.subscription.Plan;
import com.elnobex.utils.DAHelper;

public class GeEligibilityStartFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    @BindView(R.id.btnEligibility)
    Button btnEligibility;
    LocalBroadcastManager localBroadcastManager;
    Plan plan;
    @BindView(R.id.tvEligibilityNote)
    TextView tvEligibilityNote;
    @BindView(R.id.tvEligibilityLabel)
    TextView tvEligibilityLabel;

    private Dialog progressDialog;

    public static GeEligibilityStartFragment newInstance(Plan plan) {
        GeEligibilityStartFragment instance = new GeEligibilityStartFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("plan", plan);
        instance.setArguments(bundle);
        return instance;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_ge_insurance, container, false);
        ButterKnife.bind(this, rootView);
        // The plan is read here, before onActivityCreated, which depends on it being set.
        if (getArguments() != null) {
            plan = (Plan) getArguments().getSerializable("plan");
        }
        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        DAHelper.trackMixpanel("screenView", "GEHome");
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With a null plan, the texts keep their layout values and the button gets no listener, so
        // tapping it does nothing.
        if (plan != null) {
            // The plan title is passed as the format argument to the ge_insurance_info string.
            tvEligibilityLabel.setText(String.format(getString(R.string.ge_insurance_info), plan.getTitle()));
            // Falls back to the string resource only when the plan's note is null.
            tvEligibilityNote.setText(plan.getEligibleNote() != null
                    ? plan.getEligibleNote() : getString(R.string.only_singaporeans_eligible_for_plan));
            btnEligibility.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    checkEligibility();
                }
            });
        }
    }

    private void checkEligibility() {
        // add with addToBackStack keeps this screen beneath the new one, so Back returns here.
        InsuranceEligibilityInfoFragment frag = InsuranceEligibilityInfoFragment.newInstance(plan);
        getActivity().getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, frag).addToBackStack(null).commit();
    }

    @Override
    public void onClick(View view) {

    }
}
