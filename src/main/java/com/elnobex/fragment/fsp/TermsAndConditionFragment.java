/*
 * Shows a disclaimer screen whose Next button reports consent through a PatientDetailsListener.
 * When the view is created it wires the button, resolves the listener, falling back to the host
 * activity, and requests the user's details. Once the activity is created it requests startup info
 * and the disclaimer text, then adjusts the title and note from an app-wide flag. The callbacks
 * write results into the DAWApp singleton or the views: the profile state, the startup message,
 * the user group, saved pricing, and the disclaimer when it is non-empty. A 401 on the
 * user-details or startup call asks DAWApp to refresh the token.
 */
package com.elnobex.fragment.fsp;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elnobex.DAWApp;
import com.elnobex.FSPFragmentHelper;
import com.elnobex.PatientDetailsListener;
import com.elnobex.R;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.data.network.model.DAUser;
import com.elnobex.data.network.model.LoginResult;
import com.elnobex.data.network.model.UserGroup;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.DAHelper;
import com.elnobex.utils.FileUtils;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class TermsAndConditionFragment extends BaseFSPFragment implements View.OnClickListener {

    private Button btnAccept;
    private TextView txtDisclaimer,tvNote,tvTitle;
    /**
     * Set only by getInstance; getDAUserDetails reads the user through it.
     */
    private FSPFragmentHelper fragmentHelper;
    private PatientDetailsListener listener;


    @Override
    public int getMyViewResource() {
        return R.layout.fragment_terms_condition;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        txtDisclaimer = view.findViewById(R.id.txt_disclaimer);
        tvNote = view.findViewById(R.id.tvNote);
        tvTitle= view.findViewById(R.id.tvTitle);

        btnAccept = view.findViewById(R.id.btnNext);

        // A listener passed to getInstance is kept. The host activity is used only when none was
        // passed, and only if it implements PatientDetailsListener.
        btnAccept.setOnClickListener(this);
        if (listener == null && getActivity() instanceof PatientDetailsListener) {
            listener = (PatientDetailsListener) getActivity();
        }

        getUserDetails();


        DAHelper.trackMixpanel("screenView","Disclaimer"); //Mixpanel
    }

    @Override
    protected void getDAUserDetails() {
        daUser = fragmentHelper.getDAUserDetails();
    }


    /**
     * Both dependencies are stored in plain fields, not in the arguments.
     */
    public static TermsAndConditionFragment getInstance(FSPFragmentHelper fragmentHelper, PatientDetailsListener listener) {
        TermsAndConditionFragment termsAndConditionFragment = new TermsAndConditionFragment();
        termsAndConditionFragment.fragmentHelper = fragmentHelper;
        termsAndConditionFragment.listener = listener;
        return termsAndConditionFragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // These two requests run independently of each other and of getUserDetails, so their
        // callbacks may arrive in any order.
        callStartUpInfoApi();
        fetchDisclaimer();
        // When the flag is off, the title is hidden and the note gets R.string.note. When it is
        // on, both keep the text and visibility from the layout.
        if(!DAWApp.getInstance().isShowMOHpopup()) {
            tvTitle.setVisibility(View.GONE);
            tvNote.setText(getString(R.string.note));
        }
    }

    private void fetchDisclaimer() {

        // Unlike callStartUpInfoApi, this sends the request even when the token is empty.
        String auth = AppUtils.getFirebaseAppToken(getActivity());

        HashMap<String, String> map = new HashMap<>();
        NetworkClient.API.getDisclaimer(auth,map, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                // Only a present, non-empty "disclaimer" value makes the text visible. Otherwise,
                // and on failure, txtDisclaimer keeps the state the layout gave it.
                if(jsonObject!=null && jsonObject.has("disclaimer")){
                    String disclaimer = jsonObject.get("disclaimer").getAsString();
                    if(!TextUtils.isEmpty(disclaimer)){
                        txtDisclaimer.setVisibility(View.VISIBLE);
                        txtDisclaimer.setText(disclaimer);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    private void getUserDetails(){
        String auth = AppUtils.getFirebaseAppToken(getActivity());
        HashMap<String, String> postParams = new HashMap<>();
        // Trace for Get User Details information: start
        Trace myTrace = FirebasePerformance.getInstance().newTrace("getUserDetails");
        myTrace.start();
        NetworkClient.API.getDetails(auth, postParams, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                myTrace.stop();
                if(jsonObject!=null){
                    // The raw JSON is saved before parsing, so it is stored even if the parsed
                    // object turns out null.
                    AppUtils.saveUserData(getActivity(),jsonObject.toString());
                    DAUser daUser = new Gson().fromJson(jsonObject,DAUser.class);
                    if(null!=daUser){
                        // profileUpdated takes priority. Both flags true gives "YES", only the
                        // marketplace flag gives "PARTIAL", and neither gives "NO".
                        if(daUser.profileUpdated){
                            DAWApp.getInstance().setProfileUpdated("YES");
                        }else if(daUser.profileUpdatedForMarketplace){
                            DAWApp.getInstance().setProfileUpdated("PARTIAL");
                        }else{
                            DAWApp.getInstance().setProfileUpdated("NO");
                        }
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                myTrace.stop();
                // Only a 401 triggers a token refresh. The null checks cover failures that carry
                // no HTTP response at all, and other statuses are ignored.
                if(error!=null && error.getResponse()!=null && error.getResponse().getStatus()==401){
                    DAWApp.getInstance().refreshToken();
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        // btnNext is the only view registered with this listener, so clicks from other IDs do
        // nothing.
        if (v.getId() == R.id.btnNext) {
            listener.agreedToTermsNCondition();
        }
    }

    private void callStartUpInfoApi() {
        String auth = AppUtils.getFirebaseAppToken(getActivity());
        // With an empty token no request is sent and no trace is started.
        if (!TextUtils.isEmpty(auth)) {
            Map<String, String> params = new HashMap<>();
            // Trace for Get startup information: start
            final Trace myTrace = FirebasePerformance.getInstance().newTrace("getStartupInfo");
            myTrace.start();
            NetworkClient.API.getStartUpInfo(auth,params, new Callback<JsonObject>() {
                @Override
                public void success(JsonObject jsonObject, Response response) {
                    // Trace for Get startup information: stop
                    myTrace.stop();
                    if (jsonObject != null) {
                        extractResponseFromJson(jsonObject);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // Trace for Get startup information: stop
                    myTrace.stop();
                    if(error!=null && error.getResponse()!=null && error.getResponse().getStatus()==401){
                        DAWApp.getInstance().refreshToken();
                    }
                }
            });
        }
    }

    private void extractResponseFromJson(JsonObject data) {
        // Gson maps the response fields onto LoginResult; fields the JSON lacks keep their Java
        // defaults.
        LoginResult loginResult = new Gson().fromJson(data, LoginResult.class);
        if (null != loginResult) {
            DAWApp.getInstance().setStartupMessage(loginResult.startupMessage);
            UserGroup userGroup = loginResult.userGroup;
            if (null == userGroup) {
                // No group from the server: fall back to one without discounts
                userGroup = new UserGroup();
                userGroup.generalPractinonerDiscount = 0.0;
                userGroup.aestheticsDiscount = 0.0;
                userGroup.lactationConsultatntDiscount = 0.0;
                userGroup.pediatricsDiscount = 0.0;
                userGroup.entDiscount = 0.0;
                userGroup.covid19Discount = 0.0;
                userGroup.nutritionDiscount = 0.0;
                // The fallback sets every discount to 0.0 but still sets showSpecialist to true.
                userGroup.showSpecialist =true;
            }
            DAWApp.getInstance().setUserGroup(userGroup);

            // getActivity() is null once the fragment has been detached before the response
            // arrives. The pricing write is then skipped, but the startup message and user group
            // are already set.
            if(getActivity() !=null)
                FileUtils.writePricing(Objects.requireNonNull(getActivity()).getApplicationContext(), loginResult);
        }
    }
}
