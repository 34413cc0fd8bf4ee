/*
 * Shows the medical benefits of the user's group. It requests benefit HTML for the group id,
 * renders it in a WebView and fills in the member name and group name. The logo is chosen from the
 * string passed to newInstance, and the address line is hidden for CIGNA groups. ButterKnife binds
 * the views in onCreateView and they are unbound in onDestroyView, so the response callback checks
 * webView before writing to the views.
 */
package com.elnobex.membership;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.data.network.model.membership.MemberBenefitsResponse;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.DialogUtils;
import com.elnobex.utils.FragmentUtils;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MedicalBenefitsFragment extends Fragment {

    @BindView(R.id.webView)
    WebView webView;
    @BindView(R.id.iv_close_icon)
    ImageView ivCloseIcon;
    @BindView(R.id.iv_back_arrow)
    ImageView ivBackArrow;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.logo)
    ImageView logo;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.address)
    TextView address;
    @BindView(R.id.cardView2)
    CardView cardView2;
    @BindView(R.id.cardView)
    CardView cardView;

    private Dialog progressDialog;
    /**
     * Kept so onDestroyView can release the bindings made in onCreateView.
     */
    Unbinder unbinder;

    private static final String ARG_PARAM1 = "param1";

    /**
     * Defaults to empty, so a missing argument selects the fallback logo.
     */
    private String imgUrl = "";

    public MedicalBenefitsFragment() {
        // Required empty public constructor
    }


    public static MedicalBenefitsFragment newInstance(String imgUrl) {
        MedicalBenefitsFragment fragment = new MedicalBenefitsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, imgUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            imgUrl = getArguments().getString(ARG_PARAM1);
        }
        // Created in onCreate so the dialog exists before onCreateView starts the request.
        progressDialog = DialogUtils.getProgressBar(getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling the unbinder makes a second onDestroyView call do nothing.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_medical_benefits, container, false);
        unbinder = ButterKnife.bind(this, v);
        // Uppercased with the default locale.
        tvTitle.setText(getString(R.string.medical_benefits).toUpperCase());
        getBenefits();
        ivBackArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentUtils.popBackStackFragment(getActivity());

            }
        });

        // The logo comes from the argument string, not from a network result.
        logo.setImageResource(getStringFromType(imgUrl));

        ivCloseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentUtils.popBackStackFragment(getActivity());

            }
        });

        // This checks the signed-in group's type, unlike the logo, which uses the argument.
        if ("CIGNA".equalsIgnoreCase(DAWApp.getInstance().getUserGroup().groupType)) {
            address.setVisibility(View.GONE);
        }
        return v;
    }

    /**
     * Matching ignores case: "cigna" gives the CIGNA drawable, and null or any unknown value gives
     * landing_da.
     */
    private int getStringFromType(String url){
        if ("DAVID_HEALTHCARE".equalsIgnoreCase(url))
            return R.drawable.david_logo;
        else
        if ("CIGNA".equalsIgnoreCase(url))
        return R.drawable.cigna_h_c_general;
        else
            return R.drawable.landing_da;
    }

    private void getBenefits() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("groupId", DAWApp.getInstance().getUserGroup().groupId);
        DialogUtils.startCircularProgress(progressDialog);
        String appToken = AppUtils.getFirebaseAppToken(getActivity());
        // The trace times the benefits request and is stopped in both callbacks.
        final Trace trace = FirebasePerformance.getInstance().newTrace("getMemberBenefits");
        trace.start();
        NetworkClient.MembershipApi.getMemberShipBenefits(appToken, jsonObject, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject data, Response response) {
                trace.stop();
                DialogUtils.stopCircularProgress(progressDialog);
                // webView is null once the bindings are released, so a late response skips all
                // view updates.
                if (data != null && webView != null) {
                    MemberBenefitsResponse memberBenefitsResponse = new Gson().fromJson("" + data, MemberBenefitsResponse.class);
                    try {
                        // Base64 lets loadData take the HTML without URL-escaping its characters,
                        // and the charset in the MIME type says how to decode the bytes.
                        String encodedHtml = Base64.encodeToString(memberBenefitsResponse.getBenefits().getBytes("UTF-8"), Base64.DEFAULT);
                        webView.loadData(encodedHtml, "text/html; charset=utf-8", "base64");
                    } catch (UnsupportedEncodingException e) {
                        Log.e("ERR", "" + e.getMessage());
                        // Fallback that loads the HTML text unencoded; Java must always support
                        // UTF-8, so getBytes should not reach this branch.
                        webView.loadData(memberBenefitsResponse.getBenefits(), "text/html", "utf-8");
                    }
                    name.setText(memberBenefitsResponse.getName());
                    // The address line shows the group name from the response.
                    address.setText(memberBenefitsResponse.getGroupName());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                trace.stop();
                DialogUtils.stopCircularProgress(progressDialog);
                // A 401 triggers a token refresh; the benefits are not requested again here.
                if (error != null && error.getResponse() != null
                        && error.getResponse().getStatus() == 401) {
                    DAWApp.getInstance().refreshToken();
                }
            }
        });
    }
}
