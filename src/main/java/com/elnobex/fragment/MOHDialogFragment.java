/*
 * Shows a service-specific notice before a consultation and, on confirm, sends the user into
 * FSPActivity along one of three routes. newInstance packs the entry flags and appointment details
 * into arguments. onCreate unpacks them into fields and settles the session length in slot.
 * onCreateView chooses title, text and image from the service stored in the app singleton; for
 * mentalWellness it asks the server for a consent message and falls back to a local text. onClick
 * then picks the route from the first entry flag that is true and dismisses the dialog. The window
 * is made transparent and sized to the screen width less 100 px, as in GenericConfirmationDialog.
 */
package com.elnobex.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.DialogFragment;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.activity.FSPActivity;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.data.network.model.ConsentMessageResponse;
import com.elnobex.data.network.model.specialist.Type;
import com.elnobex.utils.AppUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.HashMap;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MOHDialogFragment extends DialogFragment implements View.OnClickListener {

    private TextView tvTitle, tvDescription;
    private Button btnConfirm;
    private AppCompatImageView ivCancel,mohImage;
    /**
     * onClick tests these flags in the order services, market, appointment, and only the first
     * true one acts.
     */
    private boolean fromServices, fromMarket, fromAppointment, flowRepeated;
    /**
     * Used only in the appointment route, where they are forwarded as intent extras.
     */
    private String doctorId, clinicId, appointmentTime;
    private Integer selectedProgram;

    public MOHDialogFragment() {
    }

    /**
     * Builds the fragment with every argument key that onCreate reads. consultSessionDuration may
     * be 0, in which case onCreate substitutes the app-wide value.
     */
    public static MOHDialogFragment newInstance(boolean fromServices, boolean fromMarket, boolean fromAppointment, String doctorId, String clinicId,
                                                String appointmentTime, int consultSessionDuration, boolean flowRepeated, Integer selectedProgram) {

        MOHDialogFragment fragment = new MOHDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean("FROM_SERVICES", fromServices);
        args.putBoolean("FROM_MARKET", fromMarket);
        args.putBoolean("FROM_APPOINTMENT", fromAppointment);
        args.putBoolean("FLOW_REPEATED", flowRepeated);
        args.putInt("SELECTED_PROGRAM", selectedProgram);
        args.putString("APPOINTMENT_TIME", appointmentTime);
        args.putString("DOCTORID", doctorId);
        args.putString("CLINIC_ID", clinicId);
        args.putInt("consultSessionDuration", consultSessionDuration);

        fragment.setArguments(args);
        return fragment;
    }
    /**
     * The session length. Where it is shown, it is divided by 60000 to give minutes. A value of 0
     * means no duration was supplied. The specialist branch of onCreateView can overwrite it
     * before it is forwarded.
     */
    private int slot = 0;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is not checked for null here, so the fragment must be created with
        // arguments set, as newInstance does.
        fromServices = getArguments().getBoolean("FROM_SERVICES");
        fromMarket = getArguments().getBoolean("FROM_MARKET");
        fromAppointment = getArguments().getBoolean("FROM_APPOINTMENT");
        flowRepeated = getArguments().getBoolean("FLOW_REPEATED");
        // The ALL_PROGRAMMES default applies only when the key is absent, which cannot happen for
        // fragments built by newInstance.
        selectedProgram = getArguments().getInt("SELECTED_PROGRAM", AppUtils.ALL_PROGRAMMES.intValue());
        doctorId = getArguments().getString("DOCTORID");
        clinicId = getArguments().getString("CLINIC_ID");
        appointmentTime = getArguments().getString("APPOINTMENT_TIME");
        slot = getArguments().getInt("consultSessionDuration",0);
        // For example, an argument of 0 and a stored service duration of 1800000 give a slot of
        // 1800000. If the stored value is null, slot stays 0.
        if (slot == 0) {
            Integer consultDurationForService = DAWApp.getInstance().getConsultDurationForService();
            if(consultDurationForService != null) {
                slot = consultDurationForService.intValue();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.moh_dialog_fragment, null);

        btnConfirm = view.findViewById(R.id.button_next);
        ivCancel = view.findViewById(R.id.cancel_image);
        mohImage = view.findViewById(R.id.moh_image);

        btnConfirm.setOnClickListener(this);
        ivCancel.setOnClickListener(this);

        tvTitle = view.findViewById(R.id.tv_title);
        tvDescription = view.findViewById(R.id.tvDescription);

        // The service comes from the app singleton rather than the arguments. The first four names
        // are matched ignoring case, the last four exactly. An unmatched service keeps the
        // layout's texts.
        String selectedService = DAWApp.getInstance().getSelectedService();
        if ("generalPractitioner".equalsIgnoreCase(selectedService)) {
            // General practice shows different wording for a booked appointment and an on-demand
            // consult.
            if (fromAppointment) {
                tvDescription.setText(String.format(getString(R.string.moh_gp_appt), AppUtils.getEmergencyNumber()));
            } else {
                tvDescription.setText(String.format(getString(R.string.moh_gp_ondemand), AppUtils.getEmergencyNumber()));
            }
        } else if ("nutrition".equalsIgnoreCase(selectedService)) {
            // slot is divided by 60000 with integer division before formatting. For example, 1800000
            // gives "30", and anything under 60000 gives "0".
            tvDescription.setText(String.format(getString(R.string.moh_nutrition), slot /60000 + "", AppUtils.getEmergencyNumber()));
        } else if ("lactationConsultant".equalsIgnoreCase(selectedService)) {
            tvDescription.setText(String.format(getString(R.string.moh_lactation), AppUtils.getEmergencyNumber()));
        } else if ("aesthetics".equalsIgnoreCase(selectedService)) {
            tvDescription.setText(String.format(getString(R.string.moh_aesthetics), AppUtils.getEmergencyNumber()));
        } else if ("specialist".equals(selectedService)) {
            Type selectedType = DAWApp.getInstance().getSelectedType();
            // The default of 15 is printed as-is, with no division by 60000, unlike the nutrition
            // text. The type's time slot, cast to int, replaces both this value and slot.
            int specialistConsultDuration = 15;
            if (selectedType != null) {
                specialistConsultDuration = (int)selectedType.getTimeSlot();
                slot = specialistConsultDuration;
            }
            // Only Singapore gets the disclaimer with the emergency number. Other countries get a
            // different image and title, and advice text carrying only the duration.
            if("SG".equalsIgnoreCase(DAWApp.getInstance().getCountry())) {
                tvDescription.setText(String.format(getString(R.string.moh_disclaimer_specialist), AppUtils.getEmergencyNumber(), specialistConsultDuration+ ""));
            } else {
                mohImage.setImageResource(R.drawable.medical_advice);
                tvTitle.setText(R.string.disclaimer_title_non_sg);
                tvDescription.setText(String.format(getString(R.string.medical_advice_text), specialistConsultDuration + ""));
            }
        } else if ("covid19_gp".equals(selectedService)) {
            tvDescription.setText(String.format(getString(R.string.moh_msg_covid), AppUtils.getEmergencyNumber()));
        } else if ("covid19_travelgp".equals(selectedService)) {
            tvTitle.setText(getString(R.string.moh_title_covid));
            tvDescription.setText(String.format(getString(R.string.moh_msg_covid_travel)));
        } else if ("mentalWellness".equals(selectedService)) {
            // With no token no request is made and the description keeps its layout default, while
            // the title is still set below.
            String firebaseAppToken = AppUtils.getFirebaseAppToken(getActivity());
            if (!TextUtils.isEmpty(firebaseAppToken)) {
                HashMap<String, String> params = new HashMap<>();
                params.put("serviceType","mentalWellness");
                NetworkClient.ConsultAPI.getPreConsultConsentMessage(firebaseAppToken,params, new Callback<JsonObject>() {
                    @Override
                    public void success(JsonObject data, Response response) {
                        // The callback can arrive after the dialog is gone. getString on a
                        // detached fragment throws, so the update is skipped then.
                        if (!isAdded()) return;
                        ConsentMessageResponse consentMessageResponse = new Gson().fromJson(data, ConsentMessageResponse.class);
                        // The server's consent message is preferred. If it is null, the local
                        // psychologist text with slot / 60000 is used.
                        tvDescription.setText(consentMessageResponse.getConsentMessage()==null ? String.format(getString(R.string.moh_consent_msg_psychologist), slot/60000+""): consentMessageResponse.getConsentMessage());
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if (isAdded()) {
                            tvDescription.setText(String.format(getString(R.string.moh_consent_msg_psychologist), slot/60000+""));
                        }
                        // The fallback text is already set, unless the notice was closed. A 401
                        // additionally triggers a token refresh.
                        if ((error != null) && (error.getResponse() != null) && (error.getResponse().getStatus() == 401)) {
                            DAWApp.getInstance().refreshToken();
                        }
                    }
                });
            }
            // The title is set at once, independently of the consent request's outcome.
            tvTitle.setText(getString(R.string.moh_title_psychologist));
        }

        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x - 100;

        // Applied in onStart because the dialog window exists by then.
        getDialog().getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_next:
                // If no flag is true, confirm only dismisses the dialog.
                if (fromServices) {
                    DAWApp.getInstance().setSkipNRIC(false);
                    Intent intent = new Intent(getActivity(), FSPActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    // Launched for a result with request code 201 and no transition animation.
                    startActivityForResult(intent, 201);
                } else if (fromMarket) {
                    DAWApp.getInstance().setSkipNRIC(false);
                    // The market route records the service and promo routes and clears the market
                    // flag in the singleton before launching.
                    DAWApp.getInstance().setServiceRoute("videoConsult");
                    DAWApp.getInstance().setPromoRoute("CONSULT");
                    DAWApp.getInstance().setFromMarket(false);
                    Intent intent = new Intent(getActivity(), FSPActivity.class);
                    // isProfileUpdated returns text, and only "YES" in any case adds the
                    // NEEDADVICE extra.
                    if ("YES".equalsIgnoreCase(DAWApp.getInstance().isProfileUpdated())) {
                            intent.putExtra("NEEDADVICE", true);
                    }
                    startActivityForResult(intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION), 201);
                } else if (fromAppointment) {
                    DAWApp.getInstance().setSkipNRIC(false);
                    Intent intent = new Intent(getActivity(), FSPActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intent.putExtra("DOCTOR_ID",doctorId);
                    intent.putExtra("CLINIC_ID", clinicId);
                    intent.putExtra("APPOINTMENT_TIME", appointmentTime);
                    intent.putExtra("FLOW_REPEATED",flowRepeated);
                    intent.putExtra("SELECTED_PROGRAM", selectedProgram);
                    intent.putExtra("consultSessionDuration",slot);
                    // The appointment route starts the activity from the host activity without a
                    // result and forwards the booking details, including the resolved slot.
                    getActivity().startActivity(intent);
                }
                // Runs after whichever route was taken.
                dismiss();
                break;
            case R.id.cancel_image:
                dismiss();
                break;
        }
    }
}
