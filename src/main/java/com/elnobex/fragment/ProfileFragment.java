/*
 * Shows the profile menu as a grid, with links to the terms and the privacy policy, and loads the
 * country list into the app singleton when the view is created. onStart rebuilds the grid adapter
 * and its click handler each time the fragment starts. The handler maps the tapped position to a
 * screen, adjusting for the family entry when dependents are hidden. The logout entry hands the
 * decision to GenericConfirmationDialog, which performs the logout itself.
 */
package com.elnobex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridLayout;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.activity.consult.PreCallTestActivity;
import com.elnobex.activity.loginsignup.TermsAndConditions;
import com.elnobex.activity.profile.FAQActivity;
import com.elnobex.activity.profile.FamilyInfoActivity;
import com.elnobex.activity.profile.MyInfoActivity;
import com.elnobex.activity.profile.WalletHomeActivity;
import com.elnobex.adapters.ProfileAdapter;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.data.network.model.Country;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.DAHelper;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ProfileFragment extends Fragment {
    LocalBroadcastManager localBroadcastManager;
    TextView tnc;
    TextView tvPrivacyPolicy;
    GridLayout glyt;
    private GridView gridView;

    public ProfileFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        localBroadcastManager = LocalBroadcastManager.getInstance(getContext());

        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        // Tracked each time the view is created, not on every start.
        DAHelper.trackMixpanel("screenView", "Profile");
        gridView = (GridView) view.findViewById(R.id.profile_gridview);

        tnc = view.findViewById(R.id.tnc);
        tvPrivacyPolicy = view.findViewById(R.id.tvPrivacyPolicy);
        // Terms and privacy policy open the same activity. The "policy" extra selects the page:
        // false for terms, true for the privacy policy.
        tnc.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), TermsAndConditions.class);
            intent.putExtra("policy",false);
            startActivity(intent);
        });

        tvPrivacyPolicy.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), TermsAndConditions.class);
            intent.putExtra("policy",true);
            startActivity(intent);
        });
        // Fetched once per view creation. The result goes to the app singleton, not to this
        // screen.
        getCountryList();
        return view;
    }

    /**
     * Called from onStart, so the adapter and handler are recreated on every start and pick up the
     * current value of isShowDependent.
     */
    private void updateGridView() {
        gridView.setAdapter(new ProfileAdapter(getActivity()));

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Without dependents the family entry is hidden, so later positions shift by one
                switch(DAWApp.getInstance().isShowDependent() || position <= 0 ? position : (++position)) {
                    case 0:{
                        MixpanelAPI mixpanelAPI = DAWApp.getInstance().getMixpanelAPI();
                        // Tracking is skipped when Mixpanel is unavailable, but the screen still
                        // opens.
                        if(mixpanelAPI != null) {
                            JSONObject properties = new JSONObject();
                            // A JSONException is ignored, so the event may be sent without a
                            // screenName.
                            try {
                                properties.put("screenName", "ProfileScreen");
                            } catch (JSONException e) {
                            }
                            mixpanelAPI.track("myInfoTapped",properties);
                        }
                        startActivity(new Intent(getActivity(), MyInfoActivity.class));
                    }
                        break;
                    // Reachable only when dependents are shown. Without them, a tap at 1 becomes
                    // case 2, the wallet, and a tap at 4 becomes case 5, logout.
                    case 1:
                        startActivity(new Intent(getActivity(), FamilyInfoActivity.class));
                        break;
                    case 2:
                        Intent intent = new Intent(getActivity(), WalletHomeActivity.class);
                        intent.putExtra("PAYMENT",true);
                        startActivity(intent);
                        break;
                    case 3:
                        startActivity(new Intent(getActivity(), FAQActivity.class));
                        break;
                    case 4:
                        startActivity(new Intent(getActivity(), PreCallTestActivity.class));
                        break;
                    case 5:
                        // Neither description nor FROM_HOME is passed, so confirming performs the
                        // full logout inside that dialog.
                        GenericConfirmationDialog genericConfirmationDialog = new GenericConfirmationDialog();
                        Bundle bundle = new Bundle();
                        bundle.putString("title", getString(R.string.are_you_sure_logout));
                        bundle.putString("cancel_text", getString(R.string.cancel));
                        bundle.putString("ok_text", getString(R.string.logout_small));
                        genericConfirmationDialog.setArguments(bundle);
                        genericConfirmationDialog.show(getFragmentManager(), "AA");
                        break;
                }
            }
        });

    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, including returns from the screens opened by the grid.
        updateGridView();
    }

    public void getCountryList() {
        String token = AppUtils.getFirebaseAppToken(getContext());
        // No token means no request, and the stored countries stay unchanged.
        if (!TextUtils.isEmpty(token)) {
            {
                HashMap<String, String> params = new HashMap<>();
                // The trace is stopped in both callbacks, so its duration covers the whole network
                // round trip.
                Trace trace = FirebasePerformance.getInstance().newTrace("getCountryList");
                trace.start();
                NetworkClient.API.getCountryList(token, params, new Callback<Country[]>() {
                    @Override
                    public void success(Country[] countries, Response response) {
                        trace.stop();
                        // Touches no views, so it needs no check that the fragment is still
                        // attached.
                        DAWApp.getInstance().setCountries(countries);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        trace.stop();
                        // A 401 triggers a token refresh. The request itself is not retried here.
                        if ((error != null) && (error.getResponse() != null) && (error.getResponse().getStatus() == 401)) {
                            DAWApp.getInstance().refreshToken();
                        }
                    }
                });

            }
        }
    }
}
