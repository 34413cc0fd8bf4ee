/*
 * Shows the user's current insurer and lets them remove it or pick another. On view creation it
 * fetches the current insurance provider, parses it into a CurrentInsurerBody, fills the card's
 * name and logo, and keeps the insurer code in id. Remove sends that code back. On success it
 * reloads startup info into DAWApp, clears the group type, and swaps this screen for
 * AddInsuranceFragment without a back-stack entry. Change pushes InsuranceListFragment with the
 * showConsent flag, and one progress dialog covers both network calls.
 */
package com.elnobex.insurance;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.data.network.model.LoginResult;
import com.elnobex.data.network.model.UserGroup;
import com.elnobex.insurance.model.CurrentInsurerBody;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.DAHelper;
import com.elnobex.utils.DialogUtils;
import com.elnobex.utils.FragmentUtils;
import com.elnobex.utils.NetworkUtils;
import com.facebook.cache.common.CacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AddedInsuranceList extends Fragment {
    Unbinder unbinder;
    private static final String ARG_PARAM1 = "showConsent";
    /**
     * Insurer code of the displayed provider, set by setViews after getCategories succeeds and
     * sent by removeInsurer as insurerCode; it is null until a load has set it.
     */
    private String id ;

    /**
     * Read from the argument Bundle in onCreate; it is false when no arguments were supplied.
     */
    private boolean showConsent;


    @BindView(R.id.iv_back_arrow)
    ImageView ivBackArrow;

    @BindView(R.id.iv_close_icon)
    ImageView ivCloseIcon;

    @BindView(R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.textView8)
    TextView textView8;

    @BindView(R.id.wallet_da)
    TextView walletDa;

    @BindView(R.id.logo)
    SimpleDraweeView logoAct;

    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.card)
    ConstraintLayout card;

    @BindView(R.id.remove)
    TextView remove;

    @BindView(R.id.change)
    TextView change;

    @BindView(R.id.holder)
    LinearLayout holder;

    /**
     * One dialog serves both the load and the removal request, so it must exist before either
     * starts.
     */
    private Dialog progressDialog;

    public AddedInsuranceList() {
        // Required empty public constructor
    }


    public static AddedInsuranceList newInstance(boolean showConsent) {
        AddedInsuranceList fragment = new AddedInsuranceList();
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
        View v = inflater.inflate(R.layout.fragment_added_insurance_list, container, false);
        unbinder = ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created before getCategories, because that call starts the spinner straight away.
        progressDialog = DialogUtils.getProgressBar(getActivity());
        getCategories();
        DAHelper.trackMixpanel("screenView","CurrentInsuranceDetails");
        ivCloseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Close ends the whole activity, while the back arrow below only goes back one
                // step.
                if (getActivity()!=null)
                    getActivity().finish();
            }
        });
        ivBackArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity()!=null){
                    getActivity().onBackPressed();
                }
            }
        });

        remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeInsurer();
            }
        });

        change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the insurer list on top of this screen, so Back returns here.
                FragmentUtils.addNextFragment(getActivity(),InsuranceListFragment.newInstance(showConsent));
            }
        });
    }

    /**
     * Sends {"insurerCode": id} with the Firebase app token. The spinner started here is stopped
     * in both callbacks. On 401 it asks DAWApp to refresh the token; other failures only hide the
     * spinner and leave the card as it was.
     */
    private void removeInsurer() {
        DialogUtils.startCircularProgress(progressDialog);
        String token = AppUtils.getFirebaseAppToken(getActivity());
        JsonObject object = new JsonObject();
        object.addProperty("insurerCode",id);
        final Trace myTrace = FirebasePerformance.getInstance().newTrace("getMemberCategories");
        myTrace.start();
        NetworkClient.insuranceAPI.removeCurrentInsuranceProvider(token,object,new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                myTrace.stop();
                DialogUtils.stopCircularProgress(progressDialog);
                DAWApp.getInstance().setForceRefreshFragment(true);
                // The startup request is asynchronous. The groupType reset below applies at once,
                // and the startup response later replaces the whole user group through
                // updateState.
                callStartUpInfoApi();
                // If the fragment was detached while the request ran, the screen switch is
                // skipped, but the refresh flag and the startup request still go ahead.
                if (getActivity() != null) {
                    DAWApp.getInstance().getUserGroup().groupType = "";
                    // No back-stack entry is added, so pressing Back after a removal does not
                    // return to the card of the removed insurer.
                    FragmentUtils.doNotAddToBackStackNextFragmentWithoutAnimation(getActivity(),new AddInsuranceFragment());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                myTrace.stop();
                DialogUtils.stopCircularProgress(progressDialog);
                if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 401) {
                    DAWApp.getInstance().refreshToken();
                }
            }
        });
    }

    /**
     * Sends the token with an empty query map. A non-null body is parsed and shown, while a null
     * body leaves the card as the layout defines it. A 401 asks DAWApp to refresh the token; any
     * other failure only stops the spinner.
     */
    private void getCategories() {
        DialogUtils.startCircularProgress(progressDialog);
        String token = AppUtils.getFirebaseAppToken(getActivity());
        JsonObject object = new JsonObject();
        final Trace myTrace = FirebasePerformance.getInstance().newTrace("getMemberCategories");
        myTrace.start();
        NetworkClient.insuranceAPI.getCurrentInsuranceProvider(token, new HashMap<String,String>(),new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                myTrace.stop();
                DialogUtils.stopCircularProgress(progressDialog);
                if (jsonObject != null) {
                    // Concatenating with "" turns the JSON tree into JSON text, which Gson then
                    // parses into the model.
                    CurrentInsurerBody insurer = new Gson().fromJson("" + jsonObject,CurrentInsurerBody.class);
                    setViews(insurer);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                myTrace.stop();
                DialogUtils.stopCircularProgress(progressDialog);
                if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 401) {
                    DAWApp.getInstance().refreshToken();
                }
            }
        });
    }

    /**
     * id is set first, so it is kept even if a later step throws. Any exception, such as missing
     * insurer details, is logged and stops filling the card, leaving it partly updated.
     */
    private void setViews(CurrentInsurerBody insurer) {
        try {
            id = insurer.getInsurerDetails().getInsurerCode();
            title.setText(insurer.getInsurerDetails().getInsurerName());
            // The lowest permitted level is the disk cache, so this request never goes to the
            // network. It is used only when the check below finds the encoded image already in the
            // main file cache.
            ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(insurer.getInsurerDetails().getInsurerImg()))
                    .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.DISK_CACHE)
                    .build();
            // The key is built from the same request, so the lookup matches the entry the pipeline
            // stored; the caller context is null.
            CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(imageRequest, null);
            if (ImagePipelineFactory.getInstance().getMainFileCache().hasKey(cacheKey)) {
                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setImageRequest(imageRequest)
                        .setOldController(logoAct.getController())
                        .build();
                logoAct.setController(controller);
            } else {
                // Cache miss: a plain URI load lets Fresco fetch the logo from the network.
                logoAct.setImageURI(insurer.getInsurerDetails().getInsurerImg());
            }
        }catch (Exception e){
            Log.e("AddedInsuranceList", "Could not show current insurer", e);
        }

    }

    /**
     * Same guard and callbacks as the startup request in AddInsuranceFragment, but this success
     * path does not set the refresh flag, because removeInsurer sets it before calling here.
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
     * Gson maps the JSON to a LoginResult, and a null result leaves the state untouched. A missing
     * userGroup is replaced by a default group with all seven discounts at 0.0 and showSpecialist
     * true. With roles ["subscription"], containsSubscription becomes true and showInsurance
     * false.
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
                // A null or empty roles list clears the subscription and insurance flags.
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

            } else {
                DAWApp.getInstance().setContainsSubscription(false);
                DAWApp.getInstance().setShowInsurance(false);
            }

        }
    }
}
