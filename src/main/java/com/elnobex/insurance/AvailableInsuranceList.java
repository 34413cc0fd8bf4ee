/*
 * Shows the insurance programs from a SetInsuranceResponse as radio buttons and submits the chosen
 * one. newInstance packs the response and three strings into the arguments, and onCreate reads
 * them back into fields. onCreateView inflates and binds the layout, and onViewCreated adds one
 * RadioButton per program, tagged with its program id. Confirm starts disabled and is enabled by a
 * check; clicking it passes the checked button's tag to startCompleteApi, which posts the
 * selection to setCurrentInsuranceProvider. A SUCCESS status moves on to InsuranceAddedFragment, a
 * 500 error shows the server's message and a 401 asks the app to refresh its token.
 */
package com.elnobex.insurance;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.insurance.model.AvailableProgram;
import com.elnobex.insurance.model.SetInsuranceResponse;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.DialogUtils;
import com.elnobex.utils.FragmentUtils;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class AvailableInsuranceList extends Fragment {
    /**
     * Bundle keys for the four newInstance arguments. onCreate reads each value back under the
     * same key.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";
    private static final String ARG_PARAM4 = "param4";
    /**
     * Set in onCreateView and used in onDestroyView to clear the bound view fields.
     */
    Unbinder unbinder;
    @BindView(R.id.textView8)
    TextView textView8;
    @BindView(R.id.wallet_da)
    TextView walletDa;
    @BindView(R.id.textView11)
    TextView textView11;
    @BindView(R.id.insurer_list)
    RadioGroup insurerList;
    @BindView(R.id.btnConfirm)
    Button btnConfirm;
    @BindView(R.id.iv_back_arrow)
    ImageView ivBackArrow;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_close_icon)
    ImageView ivCloseIcon;
    private SetInsuranceResponse insuranceResponse;
    /**
     * Copied from the arguments in onCreate. All three strings go unchanged into the request body
     * in startCompleteApi.
     */
    private String insurerCode, idPassportNum;
    private String dateOfBirth;
    /**
     * progress bar
     */
    private Dialog progressDialog;

    public AvailableInsuranceList() {
        // Required empty public constructor
    }

    /**
     * insuranceResponse is read back as a SetInsuranceResponse, so another Parcelable type fails
     * on read. insurerCode, idPassportNum and dateOfBirth are sent under their own names.
     */
    public static AvailableInsuranceList newInstance(Parcelable insuranceResponse, String insurerCode, String idPassportNum,
                                                     String dateOfBirth) {
        AvailableInsuranceList fragment = new AvailableInsuranceList();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARAM1, insuranceResponse);
        args.putString(ARG_PARAM2, insurerCode);
        args.putString(ARG_PARAM3, idPassportNum);
        args.putString(ARG_PARAM4, dateOfBirth);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments all four fields stay null, and onViewCreated then fails on insuranceResponse.
        if (getArguments() != null) {
            insuranceResponse = getArguments().getParcelable(ARG_PARAM1);
            insurerCode = getArguments().getString(ARG_PARAM2);
            idPassportNum = getArguments().getString(ARG_PARAM3);
            dateOfBirth = getArguments().getString(ARG_PARAM4);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_available_insurance_list, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only the group's check listener below enables it again.
        btnConfirm.setEnabled(false);
        // The close icon finishes the whole host activity, while the back arrow below only
        // performs a back press. Both listeners check getActivity, which is null once the fragment
        // is detached.
        ivCloseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
        ivBackArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });
        // Built once per view and reused by every startCompleteApi call to show and hide the
        // spinner.
        progressDialog = DialogUtils.getProgressBar(getContext());
        // Throws if insuranceResponse or its program list is null. An empty list adds no buttons, so Confirm
        // is never enabled.
        List<AvailableProgram> dataList = insuranceResponse.getAvailablePrograms();
        for (AvailableProgram data : dataList) {
            RadioButton radioButton = new RadioButton(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
                    (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Converts 8 dp to pixels for the current density, for example 16 px at density 2.0.
            // The cast drops any fraction.
            final int margins = (int) (TypedValue.applyDimension
                    (TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()));
            layoutParams.setMargins(margins, margins, margins, margins);
            radioButton.setLayoutParams(layoutParams);
            radioButton.setText(data.getProgramName()); // set the text for the RadioButton
            // The Confirm handler sends this tag as programCode.
            radioButton.setTag(data.getProgramId());
            // Each button needs its own id so the RadioGroup can report the checked button by id
            // and Confirm can look it up.
            radioButton.setId(View.generateViewId());
            insurerList.addView(radioButton);
        }
        insurerList.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any check enables Confirm at full opacity. Nothing in this class disables it
                // again.
                btnConfirm.setEnabled(true);
                btnConfirm.setAlpha(1f);
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // -1 means no button in the group is checked.
                if (insurerList.getCheckedRadioButtonId() != -1) {
                    try {
                        // The checked button is found through the fragment's root view, and its
                        // tag holds the program id set above. Any exception here is caught and
                        // ignored, so in that case no request is sent.
                        RadioButton radioButton = (RadioButton) (view.findViewById
                                (insurerList.getCheckedRadioButtonId()));
                        startCompleteApi(radioButton.getTag().toString());
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the views bound in onCreateView. They are bound again if the view is recreated.
        unbinder.unbind();
    }

    /**
     * Shows the spinner, builds the request body and sends it with the app's Firebase token. Both
     * callbacks stop the trace and the spinner before anything else. For a chosen programId the
     * body is {"insurerCode": insurerCode, "programCode": programId, "insuranceDetails":
     * {"idPassportNum": idPassportNum, "dateOfBirth": dateOfBirth}}.
     */
    private void startCompleteApi(String programId) {
        DialogUtils.startCircularProgress(progressDialog);
        String token = AppUtils.getFirebaseAppToken(getActivity());
        Trace myTrace = FirebasePerformance.getInstance().newTrace("getMemberCategories");
        myTrace.start();
        JsonObject kwargs = new JsonObject();
        JsonObject insuranceDetails = new JsonObject();
        kwargs.addProperty("insurerCode", insurerCode);
        kwargs.addProperty("programCode", programId);
        insuranceDetails.addProperty("idPassportNum", idPassportNum);
        insuranceDetails.addProperty("dateOfBirth", dateOfBirth);
        kwargs.add("insuranceDetails", insuranceDetails);
        NetworkClient.insuranceAPI.setCurrentInsuranceProvider(token, kwargs,
                new Callback<JsonObject>() {
                    @Override
                    public void success(JsonObject result, Response response) {
                        myTrace.stop();
                        DialogUtils.stopCircularProgress(progressDialog);
                        // A null body ends the callback with no further action.
                        if (result != null) {
                            Gson gson = new Gson();
                            // result + "" turns the JsonObject back into JSON text so Gson can map
                            // it onto the response model.
                            SetInsuranceResponse setInsuranceResponse =
                                    gson.fromJson(result + "", SetInsuranceResponse.class);
                            // The status is matched case-insensitively, and getStatus must not
                            // return null. Only SUCCESS leaves this screen; FAILED and any other
                            // status keep the user here.
                            if (setInsuranceResponse.getStatus().equalsIgnoreCase("SUCCESS")) {
                                InsuranceAddedFragment fragment = new InsuranceAddedFragment();
                                FragmentUtils.addNextFragment(getActivity(), fragment);
                            } else if (setInsuranceResponse.getStatus().equalsIgnoreCase("FAILED")) {
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        myTrace.stop();
                        DialogUtils.stopCircularProgress(progressDialog);
                        int status;
                        // Without an HTTP response, for example on a network error, the callback
                        // returns without showing anything.
                        if (retrofitError != null && retrofitError.getResponse() != null) {
                            status = retrofitError.getResponse().getStatus();
                        } else {
                            return;
                        }
                        // A 500 body is read as JSON with a message field. If the body is not a
                        // TypedByteArray or the parse fails, the exception is caught and nothing
                        // is shown.
                        if (status == 500) {
                            try {
                                String json = new String(
                                        ((TypedByteArray) retrofitError.getResponse().getBody()).getBytes());
                                JsonObject convertedObject = new JsonParser().parse(json).getAsJsonObject();
                                if (convertedObject != null && convertedObject.has("message")) {
                                    String message = convertedObject.get("message").getAsString();
                                    // getContext is null once the fragment is detached, and then
                                    // the toast is skipped.
                                    if (getContext() != null) {
                                        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (Exception e) {

                            }
                            return;
                        }
                        else if (status == 401) {
                            // A 401 only refreshes the token; this request is not retried. Any
                            // other status is ignored.
                            DAWApp.getInstance().refreshToken();
                        }
                    }
                });
    }

}
