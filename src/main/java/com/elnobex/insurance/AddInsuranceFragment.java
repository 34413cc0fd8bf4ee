/*
 * Shows the insurance landing screen: a purchase button opens InsuranceListFragment, and a back
 * arrow hands control to the activity's back handling. When the view is created, it logs a screen
 * view and requests startup info, but only if the device is online and a Firebase app token
 * exists. The response is parsed into a LoginResult and written into the DAWApp singleton as the
 * user group and the subscription and insurance flags. The showConsent flag goes from newInstance
 * through the argument Bundle into onCreate, and is passed unchanged to the list fragment.
 */
package com.elnobex.insurance;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.data.network.model.LoginResult;
import com.elnobex.data.network.model.UserGroup;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.DAHelper;
import com.elnobex.utils.FragmentUtils;
import com.elnobex.utils.NetworkUtils;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AddInsuranceFragment extends Fragment {
    Unbinder unbinder;
    /**
     * Bundle key written by newInstance and read back in onCreate, so the two must use the same
     * string for the flag to survive.
     */
    private static final String ARG_PARAM1 = "showConsent";

    /**
     * Stays false when the fragment has no arguments, for example when it is built with the public
     * constructor instead of newInstance.
     */
    private boolean showConsent;


    @BindView(R.id.iv_back_arrow)
    ImageView ivBackArrow;

    @BindView(R.id.iv_close_icon)
    ImageView ivCloseIcon;

    @BindView(R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.btnPurchase)
    Button btnPurchase;

    @BindView(R.id.icon)
    ImageView icon;

    /**
     * The framework re-creates fragments through this no-argument constructor, so any input must
     * travel in the argument Bundle rather than through constructor parameters.
     */
    public AddInsuranceFragment() {
        // Required empty public constructor
    }


    /**
     * Stores the flag with setArguments so it is restored when the system re-creates the fragment
     * after a configuration change or process death.
     */
    public static AddInsuranceFragment newInstance(boolean showConsent) {
        AddInsuranceFragment fragment = new AddInsuranceFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_PARAM1, showConsent);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            showConsent = getArguments().getBoolean(ARG_PARAM1);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_add_insurance, container, false);
        // The @BindView fields stay null until this call, so no view may be touched before
        // onCreateView has run.
        unbinder = ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        DAHelper.trackMixpanel("screenView","InsuranceHome");
        // Only the back arrow is offered as a way out of this screen.
        ivCloseIcon.setVisibility(View.GONE);
        ivBackArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getActivity() returns null once the fragment is detached, so a click that
                // arrives late does nothing.
                if (getActivity()!=null)
                getActivity().onBackPressed();
            }
        });


        btnPurchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the same showConsent value on, so the list screen receives the flag this
                // fragment was created with.
                FragmentUtils.addNextFragment(getActivity(),InsuranceListFragment.newInstance(showConsent));
            }
        });

        // Runs on every view creation, including when the user comes back to this fragment from
        // the back stack.
        callStartUpInfoApi();


    }

    /**
     * The Firebase app token is the first argument, and the query map is empty; nothing is sent
     * while offline or when the token is empty. The trace is stopped in both callbacks, so each
     * started trace ends once. A 401 asks DAWApp to refresh the token but does not retry the
     * request here. Any other failure is dropped without feedback.
     */
    private void callStartUpInfoApi() {
        Map<String, String> map = new HashMap<>();
        final String urlString = AppUtils.getFirebaseAppToken(getActivity());

        if (NetworkUtils.isNetworkConnected(getActivity()) && !TextUtils.isEmpty(urlString)) {
            final Trace myTrace = FirebasePerformance.getInstance().newTrace("getStartupInfo");
            myTrace.start();
            NetworkClient.API.getStartUpInfo(urlString, map, new Callback<JsonObject>() {
                @Override
                public void success(JsonObject jsonObject, Response response) {
                    myTrace.stop();
                    // Raises the app-wide refresh flag before the new state is stored.
                    DAWApp.getInstance().setForceRefreshFragment(true);
                    updateState(jsonObject);
                }

                @Override
                public void failure(RetrofitError error) {
                    myTrace.stop();
                    if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 401) {
                        DAWApp.getInstance().refreshToken();
                    }
                }
            });
        }
    }

    /**
     * If Gson yields null, the app state is left untouched. Without a userGroup, a default group
     * is stored instead, with all seven discounts at 0.0 and showSpecialist true, so later reads
     * of the user group never see null from this path.
     */
    private void updateState(JsonObject jsonObject) {
        Gson gson = new Gson();
        LoginResult result = gson.fromJson(jsonObject, LoginResult.class);
        if (result != null) {

            if (result.userGroup != null) {
                DAWApp.getInstance().setUserGroup(result.userGroup);
            } else {
                UserGroup userGroup = new UserGroup();
                userGroup.lactationConsultatntDiscount = 0.0;
                userGroup.aestheticsDiscount = 0.0;
                userGroup.generalPractinonerDiscount = 0.0;
                userGroup.pediatricsDiscount = 0.0;
                userGroup.entDiscount = 0.0;
                userGroup.covid19Discount = 0.0;
                userGroup.nutritionDiscount = 0.0;
                userGroup.showSpecialist = true;
                DAWApp.getInstance().setUserGroup(userGroup);
            }

            // set app state



            if (result.roles != null && result.roles.size() > 0) {
                // The flags change only when roles has at least one entry, and each is set from a
                // plain membership test: for example, roles ["insurance"] gives
                // containsSubscription false and showInsurance true. A null or empty list leaves
                // both flags as they were.
                if (result.roles.contains("subscription")) {
                    DAWApp.getInstance().setContainsSubscription(true);
                } else {
                    DAWApp.getInstance().setContainsSubscription(false);
                }

                if (result.roles.contains("insurance")) {
                    DAWApp.getInstance().setShowInsurance(true);
                } else {
                    DAWApp.getInstance().setShowInsurance(false);
                }

            }

        }
    }
}
