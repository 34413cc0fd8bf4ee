/*
 * Shows specialist types in a grid and opens the service-choice screen for the type the user
 * picks. onCreateView builds the progress dialog and finds the views. onViewCreated then requests
 * the types over the network, sending the Firebase app token and the user's group id. On success
 * the parsed SpecialistType is rendered and stored on the app-wide DAWApp instance. A deep-link
 * specialist name held on DAWApp is matched against the returned types and, on a match, selected
 * as though tapped. Selecting a type stores its first consult price and the type on DAWApp before
 * launching ChooseServiceActivity.
 */
package com.elnobex.fragment.specialist;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.activity.ChooseServiceActivity;
import com.elnobex.adapters.SpecialistGridViewAdapter;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.data.network.model.specialist.SpecialistType;
import com.elnobex.data.network.model.specialist.Type;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.DAHelper;
import com.elnobex.utils.DialogUtils;
import com.elnobex.utils.FragmentUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link SpecialistFragment#newInstance} factory method to
 * create an instance of this fragment.

 */
public class SpecialistFragment extends Fragment implements SpecialistGridViewAdapter.OnSpecialistSelectListener {
    /**
     * Bundle keys under which newInstance stores its two strings and onCreate reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private GridView gridView;
    private TextView subtitleTv;
    /**
     * Progress indicator shown while the specialist-type request runs. It is created in
     * onCreateView, started in getSpecialistType and stopped in both the success and failure
     * callbacks.
     */
    private Dialog progressDialog;

    public SpecialistFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment SpecialistFragment.
     */
    public static SpecialistFragment newInstance(String param1, String param2) {
        SpecialistFragment fragment = new SpecialistFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is built with the no-arg constructor instead of
        // newInstance, and the two string fields then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        // The progress dialog must exist before onViewCreated starts the request, because
        // getSpecialistType starts it immediately.
        progressDialog = DialogUtils.getProgressBar(getActivity());
        gridView = view.findViewById(R.id.services_gridview);
        subtitleTv = view.findViewById(R.id.service_item_subtitle_tv);

        // The back arrow is made visible, and a tap hands the activity to
        // FragmentUtils.popBackStackFragment.
        ImageView backArrow = view.findViewById(R.id.iv_back_arrow);
        backArrow.setVisibility(View.VISIBLE);
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentUtils.popBackStackFragment(getActivity());
            }
        });


        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The request starts only once the view exists, so gridView and subtitleTv are already set
        // when the result arrives. The subtitle changes only when the selected service equals
        // "specialist" in any letter case; otherwise the layout's own text stays.
        getSpecialistType();
        if("specialist".equalsIgnoreCase(DAWApp.getInstance().getSelectedService())){
            subtitleTv.setText(getString(R.string.what_is_preferred_specialty));
        }

        DAHelper.trackMixpanel("screenView", "SpecilitiesList");
    }

    /**
     * Starts the progress dialog and fires the asynchronous specialist-type call. The result
     * reaches showGridView and DAWApp only through the success callback.
     */
    private void getSpecialistType(){
        DialogUtils.startCircularProgress(progressDialog);
        String firebaseAppToken = AppUtils.getFirebaseAppToken(getActivity());
        String groupId = DAWApp.getInstance().getUserGroup().groupId;
        // TextUtils.isEmpty is true for both null and "", so a missing group id is always sent as
        // an empty string.
        if(TextUtils.isEmpty(groupId)){
            groupId = "";
        }
        NetworkClient.ConsultAPI.getSpecialistType(firebaseAppToken, groupId, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                // Progress is stopped before parsing, so it is dismissed even when the parsed
                // result is null and nothing is shown.
                DialogUtils.stopCircularProgress(progressDialog);
                SpecialistType specialistType = new Gson().fromJson(jsonObject, SpecialistType.class);
                // A null parse result leaves the grid as it was and does not replace the
                // SpecialistType already stored on DAWApp.
                if(null != specialistType) {
                    showGridView(specialistType);
                    DAWApp.getInstance().setSpecialistType(specialistType);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                DialogUtils.stopCircularProgress(progressDialog);
                if(error != null && error.getResponse()!= null){
                    // Only a 401 status triggers a token refresh. Any other failure, or one
                    // without a response, just stops the progress dialog, and the request is not
                    // repeated here.
                    if(error.getResponse().getStatus() == 401){
                        DAWApp.getInstance().refreshToken();
                    }
                }
            }
        });
    }

    private void showGridView(SpecialistType specialistType){
        // Once the user has left the screen nothing is shown or opened; a pending deep link stays
        // set for the list's next showing.
        if (getView() == null) {
            return;
        }
        // The adapter is built only while the activity exists and is not finishing, but the
        // deep-link handling below runs either way.
        if(getActivity() != null && !getActivity().isFinishing()) {
            SpecialistGridViewAdapter adapter = new SpecialistGridViewAdapter(getActivity(), specialistType.getTypes(),specialistType.getIsPriceDisplayed(), this);
            gridView.setAdapter(adapter);
        }

        // The stored name is compared with each type name, ignoring case. For example, a stored
        // "dermatology" matches a type named "Dermatology". The first match is selected and the
        // loop stops.
        String deeplinkSpecialist = DAWApp.getInstance().getDeeplinkSpecialistType();
        boolean isDeepLinkProcessed = false;

        if(!TextUtils.isEmpty(deeplinkSpecialist)){
            for(Type type : specialistType.getTypes()){
                if(deeplinkSpecialist.equalsIgnoreCase(type.getSepcialistTypeName())){
                    isDeepLinkProcessed = true;
                    specialistSelected(type);
                    break;
                }
            }
        }

        // No stored name, or no matching type, clears the deep link. After a match it is left set,
        // even when specialistSelected opens nothing because that type has no prices.
        if(!isDeepLinkProcessed){
            DAWApp.getInstance().setDeeplinkSpecialistType(null);
        }
    }


    @Override
    public void specialistSelected(Type type) {
        // A type with an empty price list is ignored. Otherwise only its first consult price is
        // stored as the selected price.
        if(type.getConsultPrices().size() > 0) {
            DAWApp.getInstance().setSelectedServicePrice(type.getConsultPrices().get(0));
            DAWApp.getInstance().setSelectedType(type);

            Intent intent = new Intent(getActivity(), ChooseServiceActivity.class);
            // With FLAG_ACTIVITY_CLEAR_TOP, if ChooseServiceActivity is already in the task, the
            // activities above it are removed instead of a new copy being stacked on top.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }
}
