/*
 * Shows the service-options screen for the service already chosen in the app-wide DAWApp
 * singleton. It decides which booking tiles are visible, and what text and icons they carry, from
 * that singleton's country, service type, profile and specialist state. onCreate binds the views,
 * applies the visibility rules in sequence so later rules can override earlier ones, fills the
 * tile labels from the shared service description, and finally fetches a delivery note from the
 * network. The click handlers next, preffered, offline and rebook each record a service route on
 * the singleton before starting the next screen. The close icon opens a confirmation dialog that
 * can send the user back to the home screen.
 */
package com.elnobex.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.gridlayout.widget.GridLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.activity.consult.HomeScreenActivity;
import com.elnobex.appointment.AppointmentActivity;
import com.elnobex.appointment.SpecialistAppointmentActivity;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.data.network.model.specialist.SpecialistType;
import com.elnobex.data.network.model.specialist.Type;
import com.elnobex.fragment.MOHDialogFragment;
import com.elnobex.fragment.dependant.DependantOnboardingActivity;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.DAHelper;
import com.elnobex.utils.DialogUtils;
import com.elnobex.utils.ScreenUtils;
import com.elnobex.utils.ViewUtils;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.google.gson.JsonObject;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ChooseServiceActivity extends BaseAppCompatActivity {
    @BindView(R.id.choose_service_tv_cap)
    TextView chooseServiceTvCap;
    @BindView(R.id.choose_service_tv_sap)
    TextView chooseServiceTvSap;
    @BindView(R.id.choose_service_tv_nap)
    TextView chooseServiceTvNap;
    @BindView(R.id.choose_service_tv_lap)
    TextView chooseServiceTvLap;
    @BindView(R.id.iv_back_arrow)
    ImageView backArrow;
    @BindView(R.id.service_item_subtitle_tv)
    TextView serviceItemSubtitleTv;
    @BindView(R.id.img_info)
    ImageView imgInfo;
    @BindView(R.id.img_rebook)
    ImageView imgRebook;
    @BindView(R.id.img_book)
    ImageView imgBook;
    @BindView(R.id.img_offline)
    ImageView imgOffline;
    @BindView(R.id.gridlyt)
    GridLayout gridlyt;
    private TextView service_item_title_tv;
    /**
     * Id of the selected specialist type, set in onCreate only when the singleton holds a selected
     * Type. While it stays null, preffered and rebook open the general appointment screens instead
     * of SpecialistAppointmentActivity.
     */
    private String specialistTypeId = null;

    @BindView(R.id.dec_text)
    TextView declarationText;

    @BindView(R.id.rlyt_rebook)
    RelativeLayout rlyt_rebook;
    @BindView(R.id.rlyt_instant_book)
    RelativeLayout rlyt_instant_book;
    @BindView(R.id.rlyt_book)
    RelativeLayout rlyt_book;
    @BindView(R.id.dec_text_lyt)
    RelativeLayout deliveryNoteLyt;
    @BindView(R.id.rlyt_offline)
    RelativeLayout rlytOffline;

    /**
     * One progress dialog shared by the network calls. It is created in onCreate before
     * getDeliveryNote starts it, and the callbacks stop that same instance.
     */
    private Dialog progressDialog;
    public final static String OFFLINE_PROVIDERS = "offline_provider";
    /**
     * Value sent as the "type" extra when offline opens AppointmentActivity.
     */
    public final static String OFFLINE_CLINICS = "offline_clinic";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.elnobex.R.layout.activity_choose_service);
        // Must run right after setContentView so every @BindView field is filled before the rules
        // below touch them. ButterKnife does this through ChooseServiceActivity_ViewBinding.
        ButterKnife.bind(this);
        ScreenUtils.hideStatusBar(ChooseServiceActivity.this);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        progressDialog = DialogUtils.getProgressBar(ChooseServiceActivity.this);
        DAHelper.trackMixpanel("screenView","ServiceOptions");
        // This is the only place the rebook tile is made visible, when the profile flag equals
        // "YES" ignoring case. The COVID check below can hide it again.
        if ("YES".equalsIgnoreCase(DAWApp.getInstance().isProfileUpdated())) {
            rlyt_rebook.setVisibility(View.VISIBLE);
        }
        String serviceType = DAWApp.getInstance().getSelectedService();

        if (DAWApp.getInstance().isDependent()) {
            serviceItemSubtitleTv.setText(R.string.what_do_you_need_help_with_today_dep);
        }
        // Runs after the rebook rule, so for both COVID service types the rebook and book tiles
        // end up hidden. INVISIBLE keeps their space in the layout.
        if ("covid19_gp".equals(serviceType) || "covid19_travelgp".equals(serviceType)) {
            rlyt_rebook.setVisibility(View.INVISIBLE);
            rlyt_book.setVisibility(View.INVISIBLE);
        }

        // The offline tile shows only for generalPractitioner, when offline GP is allowed and the
        // user's group has no id. This assumes getUserGroup returns an object.
        if ("generalPractitioner".equalsIgnoreCase(serviceType) && DAWApp.getInstance().showOfflineGP() &&
                DAWApp.getInstance().getUserGroup().groupId == null) {
            rlytOffline.setVisibility(View.VISIBLE);
        }

        // Instant-book visibility is layered. This block sets it from the see-doc-now flag, hiding
        // it for aesthetics and nutrition when the country code is TH. The mental wellness, SG
        // nutrition and specialist checks below can only hide it again, never show it.
        if (DAWApp.getInstance().isShowSeeDocNow()) {
            if ("TH".equalsIgnoreCase(DAWApp.getInstance().getCountry()) && ("aesthetics".equalsIgnoreCase(serviceType) || "nutrition".equalsIgnoreCase(serviceType))) {
                rlyt_instant_book.setVisibility(View.GONE);
            } else {
                rlyt_instant_book.setVisibility(View.VISIBLE);
            }
        } else {
            rlyt_instant_book.setVisibility(View.GONE);
        }
        //No instant book for mental wellness
        if ("mentalWellness".equals(serviceType)) {
            rlyt_instant_book.setVisibility(View.GONE);
            serviceItemSubtitleTv.setText(R.string.what_do_you_need_help_with_today);
        }
        if ("SG".equalsIgnoreCase(DAWApp.getInstance().getCountry()) &&
                "nutrition".equalsIgnoreCase(serviceType)) {
            rlyt_instant_book.setVisibility(View.GONE);
        }
        //No instant book for specialists
        if ("specialist".equalsIgnoreCase(serviceType)) {
            rlyt_instant_book.setVisibility(View.GONE);
            serviceItemSubtitleTv.setText(R.string.schedule_appointment_header);
        }

        // The null check is needed because a switch on a null String throws NullPointerException.
        // With null the layout's own icon stays, while any unlisted non-null type falls to the GP
        // icon.
        if (serviceType != null) {
            switch (serviceType) {
                case "generalPractitioner":
                    imgInfo.setImageResource(R.drawable.services_gp);
                    break;
                case "pediatrics":
                    imgInfo.setImageResource(R.drawable.services_ped);
                    break;
                case "lactationConsultant":
                    imgInfo.setImageResource(R.drawable.services_lactation);
                    break;
                case "mentalWellness":
                    imgInfo.setImageResource(R.drawable.ic_psychologist);
                    break;
                case "covid19_gp":
                case "covid19_travelgp":
                    imgInfo.setImageResource(R.drawable.covid);
                    break;
                case "ent":
                    imgInfo.setImageResource(R.drawable.ic_ent);
                    break;
                case "nutrition":
                    imgInfo.setImageResource(R.drawable.nutri);
                    break;
                case "aesthetics":
                    imgInfo.setImageResource(R.drawable.services_aesthetics);
                    break;
                default:
                    imgInfo.setImageResource(R.drawable.services_gp);
                    break;
            }
        }
        // Resets the stored countdown value to zero each time this screen is created.
        AppUtils.setCountDownValue(ChooseServiceActivity.this,0L);
        SpecialistType specialistTypeObj = DAWApp.getInstance().getSpecialistType();
        // For IHH-enabled specialist types, the SAP tag on the shared service description is
        // overwritten before the labels below are filled. The book icon is also resized to 60 by
        // 59 dp and swapped.
        if (specialistTypeObj != null && specialistTypeObj.getIsIHHEnabled()) {
            DAWApp.getInstance().getSelectedServiceDesc().setSapTag(getString(com.elnobex.R.string.specialist_sap_text_ihh));
            ViewGroup.LayoutParams layoutParams = imgBook.getLayoutParams();
            layoutParams.width = ViewUtils.dpToPx(60);
            layoutParams.height = ViewUtils.dpToPx(59);
            imgBook.setLayoutParams(layoutParams);
            imgBook.setImageResource(R.drawable.ihh_specialist);
        }
        // When a specialist type is selected, its name replaces the shared service description, so
        // the title set below shows that name.
        Type selectedSpecialistTypes = DAWApp.getInstance().getSelectedType();
        if (selectedSpecialistTypes != null) {
            specialistTypeId = selectedSpecialistTypes.getId();
            String serviceDesc = selectedSpecialistTypes.getSepcialistTypeName();
            DAWApp.getInstance().getSelectedServiceDesc().setServiceDesc(serviceDesc);
        }
        // The title view is looked up here rather than bound, and is set after the description
        // updates above so it shows their final value.
        service_item_title_tv = findViewById(com.elnobex.R.id.service_item_title_tv);
        chooseServiceTvNap.setText(DAWApp.getInstance().getSelectedServiceDesc().getNapTag());
        chooseServiceTvSap.setText(DAWApp.getInstance().getSelectedServiceDesc().getSapTag());
        chooseServiceTvCap.setText(DAWApp.getInstance().getSelectedServiceDesc().getCapTag());
        service_item_title_tv.setText(DAWApp.getInstance().getSelectedServiceDesc().getServiceDesc());
        ImageView dropout = findViewById(com.elnobex.R.id.iv_back_arrow);
        dropout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The close icon does not leave directly; it asks for confirmation first.
        ImageView iv_close_icon = findViewById(com.elnobex.R.id.iv_close_icon);
        iv_close_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConfirmationDialog();
            }
        });
        String deeplinkSpecialistType = DAWApp.getInstance().getDeeplinkSpecialistType();
        // A pending deep-link specialist type is acted on once. It is cleared first so a recreated
        // screen does not repeat it, then the book tile's click is fired as if tapped. Empty,
        // "false" and "null" strings count as no deep link.
        if (!TextUtils.isEmpty(deeplinkSpecialistType) && DAWApp.getInstance().isSpecialistEnabled() && !"false".equalsIgnoreCase(deeplinkSpecialistType)
                && !("null".equalsIgnoreCase(deeplinkSpecialistType))) {
            DAWApp.getInstance().setDeeplinkSpecialistType(null);
            rlyt_book.performClick();
        }
        // Runs last; its result arrives asynchronously and only toggles the delivery note row.
        getDeliveryNote();
    }

    /**
     * In this full-screen dialog, cancel dismisses it and returns home through
     * finishAllActivities. Continue and the close icon only dismiss it, keeping the user on this
     * screen.
     */
    private void showConfirmationDialog() {
        final Dialog dialog = new Dialog(ChooseServiceActivity.this, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.fsp_dialog_background)));
        dialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.fsp_dialog);

        Button btnContinue = (Button) dialog.findViewById(R.id.fsp_dialog_btn_continue);
        Button btnCancel = (Button) dialog.findViewById(R.id.fsp_dialog_btn_cancel);
        ImageView closeIcon = (ImageView) dialog.findViewById(R.id.fsp_dialog_cancel_iv);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finishAllActivities();
            }
        });

        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP brings an existing HomeScreenActivity in the task forward and
     * finishes the activities above it. finish() then also ends this screen.
     */
    public void finishAllActivities() {
        Intent intent = new Intent(ChooseServiceActivity.this, HomeScreenActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Sends a Mixpanel event named trackerName with this screen's name and the current local time,
     * in 12-hour time followed by weekday, month, day and year. Nothing is sent when no Mixpanel
     * instance exists. An error while building the properties is ignored, and the event still goes
     * out with whatever was added.
     */
    private void trackMixpanel(String trackerName) {
        final MixpanelAPI mixpanel = DAWApp.getInstance().getMixpanelAPI();
        if (mixpanel != null) {
            JSONObject props = new JSONObject();
            try {
                props.put("screenName", "ServiceOptionsScreen");
                SimpleDateFormat formatter = new SimpleDateFormat("hh:mm a, EEE, MMM dd, yyyy");
                String dateString = formatter.format(new Date());
                props.put("date", dateString);
            } catch (Exception ignored) {

            }
            mixpanel.track(trackerName, props);
        }
    }

    /**
     * Navigate to next screen
     */
    public void next(View view) {
        // Dependent onboarding takes priority over the MOH popup, which needs both an updated
        // profile and the popup flag. Otherwise FSPActivity starts with request code 201, and
        // onActivityResult closes this screen when it returns.
        trackMixpanel("seeNextGPTapped");
        DAWApp.getInstance().setServiceRoute("videoConsult");
        if (DAWApp.getInstance().isAddDependent()) {
            startActivity(new Intent(ChooseServiceActivity.this, DependantOnboardingActivity.class));
        } else if ("YES".equalsIgnoreCase(DAWApp.getInstance().isProfileUpdated())
                && DAWApp.getInstance().isShowMOHpopup()) {
            MOHDialogFragment.newInstance(true, false, false, null, null, null,
                    0, false, AppUtils.ALL_PROGRAMMES).show(getSupportFragmentManager(), "MOH");
        } else {
            startActivityForResult(new Intent(ChooseServiceActivity.this, FSPActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION), 201);
        }

    }

    /**
     * Action for Choose a preferred provider
     */
    public void preffered(View view) {
        Intent intent;
        trackMixpanel("searchGPTapped");
        DAWApp.getInstance().setServiceRoute("videoConsult");
        // The specialist screen is used only when onCreate found a selected specialist type, and
        // that screen receives the id as SPECIALISTTYPEID.
        if (specialistTypeId != null) {
            intent = new Intent(ChooseServiceActivity.this, SpecialistAppointmentActivity.class);
            intent.putExtra("SPECIALISTTYPEID", specialistTypeId);
        } else {
            intent = new Intent(ChooseServiceActivity.this, AppointmentActivity.class);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }

    /**
     * Action for Choose offline Service
     */
    public void offline(View view) {
        Intent intent;
        // Unlike the other handlers, this records the route vcClinic and sends no Mixpanel event.
        intent = new Intent(ChooseServiceActivity.this, AppointmentActivity.class);
        intent.putExtra("type", OFFLINE_CLINICS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        DAWApp.getInstance().setServiceRoute("vcClinic");
        startActivity(intent);
    }

    /**
     * Action for Choose ReBook Service
     */
    public void rebook(View view) {
        Intent intent;
        trackMixpanel("rebookTapped");
        DAWApp.getInstance().setServiceRoute("videoConsult");
        // Branches like preffered, but the specialist screen also gets PREFERRED set to true. The
        // non-specialist path opens PreferredProviderActivity instead of AppointmentActivity.
        if (specialistTypeId != null) {
            intent = new Intent(ChooseServiceActivity.this, SpecialistAppointmentActivity.class);
            intent.putExtra("SPECIALISTTYPEID", specialistTypeId);
            intent.putExtra("PREFERRED", true);
        } else {
            intent = new Intent(ChooseServiceActivity.this, PreferredProviderActivity.class);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }

    /**
     * API Call to delete card details
     */
    private void deleteCardDetails() {
        DialogUtils.startCircularProgress(progressDialog);
        String token = AppUtils.getFirebaseAppToken(this);
        Trace myTrace = FirebasePerformance.getInstance().newTrace("deleteCardDetails");
        myTrace.start();
        NetworkClient.CardAPI.deleteCardDetails(token, new HashMap<String, String>(), new Callback<JsonObject>() {
            @Override
            public void success(JsonObject response, Response res) {
                myTrace.stop();
                DialogUtils.stopCircularProgress(progressDialog);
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for request 201 closes this screen, whatever its resultCode, so returning
        // from FSPActivity never lands back here.
        if (requestCode == 201) {
            finish();
        }
    }

    /**
     * Asks the purchase API for a note for the selected service type, sending the service name
     * under "serviceType". The progress dialog started here is stopped in both callbacks.
     */
    private void getDeliveryNote() {
        DialogUtils.startCircularProgress(progressDialog);
        String token = AppUtils.getFirebaseAppToken(this);
        HashMap<String, String> parmMap = new HashMap<>();
        parmMap.put("serviceType", DAWApp.getInstance().getSelectedService());
        NetworkClient.PurchaseAPI.getDeliveryNote(token, parmMap, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject response, Response response2) {
                DialogUtils.stopCircularProgress(progressDialog);
                // The row is shown only when the response has a non-null, non-empty "message". A
                // missing, null or empty message, or a failed call, hides it.
                if (response != null && response.has("message") && !response.get("message").isJsonNull()) {
                    String msg = response.get("message").getAsString();
                    if (TextUtils.isEmpty(msg)) {
                        deliveryNoteLyt.setVisibility(View.GONE);
                    } else {
                        deliveryNoteLyt.setVisibility(View.VISIBLE);
                        declarationText.setText(msg);
                    }
                } else {
                    deliveryNoteLyt.setVisibility(View.GONE);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                DialogUtils.stopCircularProgress(progressDialog);
                deliveryNoteLyt.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Returns 1 within opening hours, 2 after closing time and 3 before opening time
     */
    public int checkForTimings() {
        Calendar startTime;
        Calendar endTime;
        Calendar nextDayStartTime;
        // Closing time defaults to 20:00 and becomes 21:30 for country code SG. Opening is 08:00
        // for every country. All times use the device's default time zone.
        int endHrs = 20;
        int endMins = 0;

        if ("SG".equalsIgnoreCase(DAWApp.getInstance().getCountry())) {
            endHrs = 21;
            endMins = 30;
        }
        startTime = Calendar.getInstance();
        startTime.set(Calendar.HOUR_OF_DAY, 8);
        startTime.set(Calendar.MINUTE, 0);
        startTime.set(Calendar.SECOND, 0);

        endTime = Calendar.getInstance();
        endTime.set(Calendar.HOUR_OF_DAY, endHrs);
        endTime.set(Calendar.MINUTE, endMins);
        endTime.set(Calendar.SECOND, 0);

        nextDayStartTime = Calendar.getInstance();
        nextDayStartTime.set(Calendar.HOUR_OF_DAY, 23);
        nextDayStartTime.set(Calendar.MINUTE, 59);
        nextDayStartTime.set(Calendar.SECOND, 50);

        // Example: at 21:00 in SG the time is after 08:00 and before 21:30, so the result is 1. In
        // any other country except PH it is past 20:00 and gives 2.
        Date currentTime = Calendar.getInstance().getTime();
        // For PH, an instant that fails every strict comparison returns 1. The other branch
        // returns 2 for such an instant.
        if ("PH".equalsIgnoreCase(DAWApp.getInstance().getCountry())) {
            if (currentTime.after(startTime.getTime()) && currentTime.before(endTime.getTime())) {
                return 1;
            } else if (currentTime.after(endTime.getTime())) {
                return 2;
            } else if (currentTime.before(startTime.getTime())) {
                return 3;
            } else {
                return 1;
            }
        } else {
            if (currentTime.after(startTime.getTime()) && currentTime.before(endTime.getTime())) {
                return 1;
            } else if (currentTime.before(startTime.getTime())) {
                return 3;
            }
            return 2;
        }
    }
}
