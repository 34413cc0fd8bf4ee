/*
 * Lists the policies under one plan and opens the eligibility activity for the policy the user
 * picks. newInstance packs the eligibility response, self flag, birth date, ID number and plan
 * into arguments. onActivityCreated reads them back before initViews builds the adapter from the
 * response's policies. The adapter then calls onPolicyClicked, which forwards those values plus
 * the list size as Intent extras, and onExpandClicked, which scrolls the row to the top.
 */
package com.elnobex.fragment.ge_subscription;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.adapters.PoliciesListAdapter;
import com.elnobex.data.network.model.subscription.CheckEligibilityResponse;
import com.elnobex.data.network.model.subscription.Plan;
import com.elnobex.data.network.model.subscription.Policy;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentSubscriptionPolicies extends Fragment implements PoliciesListAdapter.PoliciesListClickListener {
    private View rootView;
    @BindView(R.id.rvPolicies)
    RecyclerView rvPolicies;
    private PoliciesListAdapter mAdapter;
    /**
     * These values are filled only from the arguments in onActivityCreated and keep their defaults
     * if no arguments were set.
     */
    CheckEligibilityResponse checkEligibilityResponse;
    boolean forSelf;
    String dob;
    String nric;
    private Plan selectedPlan;
    String planId;
    LinearLayoutManager mLayoutManager;
    RecyclerView.SmoothScroller smoothScroller;

    /**
     * These keys must match the ones read in onActivityCreated; the response and plan travel
     * through putSerializable.
     */
    public static FragmentSubscriptionPolicies newInstance(CheckEligibilityResponse checkEligibilityResponse,
                                                           boolean forSelf, String dob, String nric, Plan plan) {
        FragmentSubscriptionPolicies instance = new FragmentSubscriptionPolicies();
        Bundle args = new Bundle();
        args.putSerializable("checkEligibilityResponse", checkEligibilityResponse);
        args.putBoolean("FOR_SELF", forSelf);
        args.putString("DOB", dob);
        args.putString("NRIC", nric);
        args.putSerializable("PLAN", plan);
        instance.setArguments(args);
        return instance;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_subscription_policies, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Arguments survive fragment recreation, so reading them here restores the same state each
        // time the view is rebuilt.
        if (getArguments() != null) {
            checkEligibilityResponse = (CheckEligibilityResponse) getArguments().getSerializable("checkEligibilityResponse");
            forSelf = getArguments().getBoolean("FOR_SELF");
            dob = getArguments().getString("DOB");
            nric = getArguments().getString("NRIC");
            selectedPlan = (Plan) getArguments().getSerializable("PLAN");
        }

        // initViews must come after the arguments are read, because the adapter needs
        // checkEligibilityResponse and selectedPlan.
        initViews();
    }

    private void initViews() {
        rvPolicies.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getActivity());
        rvPolicies.setLayoutManager(mLayoutManager);
        smoothScroller = new LinearSmoothScroller(getContext()) {
            @Override protected int getVerticalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START;
            }
        };
        // checkEligibilityResponse must be non-null here, since its policy list is read directly.
        mAdapter = new PoliciesListAdapter(checkEligibilityResponse.getPolicies(),
                selectedPlan, getActivity(), FragmentSubscriptionPolicies.this);
        rvPolicies.setAdapter(mAdapter);
    }

    /**
     * Adds policyId when it is non-null and the planId field when it is set, and always adds the
     * screen name. A JSONException is swallowed and the event is still tracked.
     */
    private void trackMixpanel(String type, String policyId) {
        MixpanelAPI mixpanel = DAWApp.getInstance().getMixpanelAPI();
        if (mixpanel != null) {
            JSONObject props = new JSONObject();
            try {
                if (planId != null)
                    props.put("planId", planId);
                if (policyId != null)
                    props.put("policyId", policyId);
                props.put("screenName", "SubscriptionPlansScreen");
            } catch (JSONException e) {
            }
            mixpanel.track(type, props);
        }
    }

    @Override
    public void onPolicyClicked(Policy policy) {
        trackMixpanel("childPlanSelected", ""+policy.getPolicyId());
        Intent intent = new Intent(getActivity(), GeSubscriptionEligibilityActivity.class);
        intent.putExtra("policy", policy);
        // The total count shown in the list, for example 3 when three policies are listed, while
        // the plan screen's single-policy path sends 1.
        intent.putExtra("policySize", checkEligibilityResponse.getPolicies().size());
        intent.putExtra("FOR_SELF", forSelf);
        intent.putExtra("DOB", dob);
        intent.putExtra("NRIC", nric);
        intent.putExtra("PLAN", selectedPlan);
        // The activity opens on top, so this fragment stays on the back stack beneath it.
        startActivity(intent);
    }

    @Override
    public void onExpandClicked(int position) {
        // Same snap-to-top scroll as on the plan screen, reusing the one scroller with a new
        // target.
        smoothScroller.setTargetPosition(position);
        mLayoutManager.startSmoothScroll(smoothScroller);
    }
}
