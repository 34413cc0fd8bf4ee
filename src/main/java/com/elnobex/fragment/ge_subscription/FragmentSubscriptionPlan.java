/*
 * Shows the subscription plans for the user's country and sends a tapped plan either to a policy
 * lookup or into an eligibility flow. onActivityCreated sets up the list and spinner first, then
 * requests the plans. The Retrofit callback parses the JSON with Gson and fills a
 * PlansListAdapter, which calls back into onPlanClicked and onExpandClicked. A plan that needs no
 * eligibility check starts a second request for its policies. One policy opens the eligibility
 * activity directly, and any other count pushes the policy list fragment. Failures of either
 * request stop the spinner and, on HTTP 401, ask the app to refresh its token.
 */
package com.elnobex.fragment.ge_subscription;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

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
import com.elnobex.adapters.PlansListAdapter;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.data.network.model.DAUser;
import com.elnobex.data.network.model.subscription.CheckEligibilityResponse;
import com.elnobex.data.network.model.subscription.Plan;
import com.elnobex.data.network.model.subscription.Policy;
import com.elnobex.data.network.model.subscription.SubscriptionPlansListResponse;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.DAHelper;
import com.elnobex.utils.DialogUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FragmentSubscriptionPlan extends Fragment implements PlansListAdapter.PlansListClickListener {
    private View rootView;
    @BindView(R.id.llNoPlans)
    LinearLayout llNoPlans;
    @BindView(R.id.rvPlans)
    RecyclerView rvPlans;
    /**
     * Created only when the plans response arrives, so it stays null until then.
     */
    private PlansListAdapter mAdapter;
    /**
     * Built and shown in initViews, then dismissed by both callbacks of both network requests.
     */
    private Dialog progressDialog;
    /**
     * The layout manager and scroller are shared with onExpandClicked, which reuses them for every
     * expand tap.
     */
    LinearLayoutManager mLayoutManager;
    RecyclerView.SmoothScroller smoothScroller;

    public static FragmentSubscriptionPlan newInstance() {
        return new FragmentSubscriptionPlan();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_ge_subscription_main, container, false);
        // Binding must follow inflation so that llNoPlans and rvPlans are set before initViews and
        // the callbacks touch them.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initViews must run before the request, because the callback stops progressDialog and
        // sets an adapter on rvPlans, and both are prepared here.
        initViews();
        getSubscriptionPlans();
    }

    private void initViews() {

        DAHelper.trackMixpanel("screenView", "PreferredPlan");
        progressDialog = DialogUtils.getProgressBar(getActivity());
        rvPlans.setHasFixedSize(true);
        // The spinner started here stays up until a callback of getSubscriptionPlans stops it.
        DialogUtils.startCircularProgress(progressDialog);
        mLayoutManager = new LinearLayoutManager(getActivity());
        rvPlans.setLayoutManager(mLayoutManager);

        // SNAP_TO_START puts the target row's top at the list's top instead of scrolling the least
        // distance, so an expanded item is shown from its start.
        smoothScroller = new LinearSmoothScroller(getContext()) {
            @Override protected int getVerticalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START;
            }
        };

    }

    private void getSubscriptionPlans() {
        String token = AppUtils.getFirebaseAppToken(getActivity());
        NetworkClient.geSubscriptionApi.getSubscriptionPlans(token, DAWApp.getInstance().getCountry(), new Callback<JsonObject>() {
            @Override
            public void success(JsonObject response, Response response2) {
                DialogUtils.stopCircularProgress(progressDialog);
                Gson gson = new Gson();
                // Gson maps the raw JsonObject onto the response model in one step.
                SubscriptionPlansListResponse plansList = gson.fromJson(response, SubscriptionPlansListResponse.class);
                // Only a non-null, empty list shows the empty state; every other case, including a
                // missing list, takes the branch that shows the RecyclerView.
                if (plansList.getPlans() != null && plansList.getPlans().size() == 0) {
                    llNoPlans.setVisibility(View.VISIBLE);
                    rvPlans.setVisibility(View.GONE);
                } else {
                    rvPlans.setVisibility(View.VISIBLE);
                    llNoPlans.setVisibility(View.GONE);
                    // A new adapter is built for each response, and this fragment is passed as the
                    // click listener that receives onPlanClicked and onExpandClicked.
                    mAdapter = new PlansListAdapter(plansList.getPlans(), getActivity(), FragmentSubscriptionPlan.this);
                    rvPlans.setAdapter(mAdapter);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                DialogUtils.stopCircularProgress(progressDialog);
                // Only status 401 triggers a token refresh; other errors just leave the spinner
                // stopped and the list unchanged, with no retry here.
                if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 401) {
                    DAWApp.getInstance().refreshToken();
                }
            }
        });
    }

    /**
     * Builds the event properties: planId and policyId are added only when non-null, and the
     * screen name is always added. A JSONException is swallowed, so the event is still sent with
     * whatever was put before it.
     */
    private void trackMixpanel(String type, String planId, String policyId) {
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
    public void onPlanClicked(Plan plan) {
        // A plan without the eligibility flag goes straight to the policy request; otherwise its
        // prompt flag decides which eligibility screen is pushed.
        if (!plan.getEligibilityCheckRequired()) { //no eligibility check required
            checkForPolicyList(plan);
        } else {
            // String concatenation turns the plan ID into text, for example 12 becomes "12".
            trackMixpanel("preferredPlanSelected", ""+ plan.getPlanId(), null);
            if (plan.getEligibilityCheckPromptRequired()) {
                GeEligibilityStartFragment fragment = GeEligibilityStartFragment.newInstance(plan);
                // add rather than replace keeps the plan list underneath, and addToBackStack lets
                // Back return to it.
                getActivity().getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).addToBackStack(null).commit();
            } else {
                InsuranceEligibilityInfoFragment fragment = InsuranceEligibilityInfoFragment.newInstance(plan);
                getActivity().getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).addToBackStack(null).commit();
            }
        }


    }

    private void checkForPolicyList(final Plan plan) {
        String token = AppUtils.getFirebaseAppToken(getActivity());
        // The plan ID is sent as a string along with the country.
        NetworkClient.geSubscriptionApi.getSubscriptionPolicies(token, ""+plan.getPlanId(), DAWApp.getInstance().getCountry(), new Callback<JsonArray>() {
            @Override
            public void success(JsonArray jsonArray, Response response) {
                DialogUtils.stopCircularProgress(progressDialog);
                // The answer can arrive after the user has left the list, with no Activity to
                // start from.
                if (getActivity() == null) return;
                Gson gson = new Gson();
                // Gson parses the JSON array straight into a Policy array.
                Policy[] policies = gson.fromJson(jsonArray, Policy[].class);
                // Exactly one policy skips the list screen. For example, 1 policy opens the
                // activity, while 0 or 3 policies go to the fragment, and 0 gives it an empty
                // list.
                if (policies.length == 1) {
                    if (policies[0] != null) {
                        trackMixpanel("childPlanSelected", null, ""+policies[0].getPolicyId());
                        Intent intent = new Intent(getActivity(), GeSubscriptionEligibilityActivity.class);
                        intent.putExtra("PLAN", plan);
                        intent.putExtra("policy", policies[0]);
                        // Always 1 on this path.
                        intent.putExtra("policySize", policies.length);
                        // The self-purchase flag comes from the plan here, whereas the list path
                        // below passes true.
                        intent.putExtra("FOR_SELF", plan.getSelfPurchaseOnly());
                        startActivity(intent);
                    }
                } else {
                    // The stored user supplies the birth date and ID number; without one, nothing
                    // is opened after the response.
                    DAUser userDetails = getUserDetails();
                    CheckEligibilityResponse checkEligibilityResponse = new CheckEligibilityResponse();
                    checkEligibilityResponse.setPolicies(Arrays.asList(policies));
                    if (userDetails != null) {
                        FragmentSubscriptionPolicies frag = FragmentSubscriptionPolicies.newInstance(checkEligibilityResponse, true,
                                userDetails.dob, userDetails.idNumber, plan);
                        getActivity().getSupportFragmentManager().beginTransaction().add(R.id.fragment_container,
                                frag).addToBackStack(null).commit();
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                DialogUtils.stopCircularProgress(progressDialog);
                if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 401) {
                    DAWApp.getInstance().refreshToken();
                }
            }
        });
    }

    /**
     * Reads the stored user JSON string, parses it into a JsonObject and maps that onto DAUser
     * with Gson. It returns null when nothing is stored, and getAsJsonObject throws if the stored
     * text is not a JSON object.
     */
    private DAUser getUserDetails() {
        String user = AppUtils.getUserData(getActivity());
        if (user != null) {
            JsonParser parser = new JsonParser();
            JsonObject userResponse = parser.parse(user).getAsJsonObject();
            Gson gson = new Gson();
            DAUser userData = gson.fromJson(userResponse, DAUser.class);
            if (userData != null) {
                return userData;
            }
        }

        return null;
    }

    @Override
    public void onExpandClicked(int position) {
        // The adapter supplies the row position; the shared scroller gets a new target before each
        // scroll.
        smoothScroller.setTargetPosition(position);
        mLayoutManager.startSmoothScroll(smoothScroller);
    }
}
