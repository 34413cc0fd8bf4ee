/*
 * Shows a member's membership card: holder details, logos chosen from lowercase codes, optional
 * HTML remarks, a three-column grid of service tiles and a clock that ticks every second. The card
 * data comes either from a parcelled MembershipDetailResponse handed to newInstance or, when none
 * was given, from a Retrofit call made in onViewCreated; both paths end in populateData, which
 * fills the ButterKnife-bound views and gives the tiles to PermissionListAdapter. Taps on tiles
 * come back through onTileClick, which may log a Mixpanel event and then opens another fragment,
 * requests clinic categories after a location permission check, or starts an external app. Views
 * are bound in onCreateView and unbound in onDestroyView, so populateData and the network
 * callbacks rely on running in between.
 */
package com.elnobex.membership;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.data.network.model.DAUser;
import com.elnobex.data.network.model.PermissionBody;
import com.elnobex.data.network.model.membership.MemberCategoryResponse;
import com.elnobex.data.network.model.membership.MembershipDetailResponse;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.DialogUtils;
import com.elnobex.utils.FragmentUtils;
import com.elnobex.utils.ItemOffsetDecorationPermission;
import com.elnobex.utils.ViewUtils;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MembershipNewFragment extends Fragment implements PermissionListAdapter.PermissionClickListener {
    /**
     * Bundle key shared by newInstance, which stores the parcelled response under it, and
     * onCreate, which reads it back.
     */
    private static final String ARG_PARAM1 = "param1";
    @BindView(R.id.tv_title_expiry)
    TextView tvTitleExpiry;
    @BindView(R.id.llyt)
    LinearLayout llyt;
    @BindView(R.id.tv_title_claim_limit)
    TextView tvTitleClaim;
    @BindView(R.id.tv_title_ic)
    TextView tvTitleIc;
    @BindView(R.id.tv_title_membership_number)
    TextView tvTitleMembershipNumber;
    @BindView(R.id.tv_title_name)
    TextView tvTitleName;
    @BindView(R.id.tv_title_group)
    TextView tvTitleGroup;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.scrollview)
    NestedScrollView scrollview;
    @BindView(R.id.tv_icnumber)
    TextView tvIcnumber;
    @BindView(R.id.tv_claim_limit)
    TextView tvClaim;
    @BindView(R.id.tv_groupname)
    TextView tvGroupname;
    @BindView(R.id.tv_membership_number)
    TextView tvMembershipNumber;
    @BindView(R.id.tv_expiry)
    TextView tvExpiry;
    @BindView(R.id.remarks_holder)
    FrameLayout remarksHolder;

    /**
     * Takes its background colour from the secondary logo code in populateData, or a fixed default
     * when that logo is absent or unknown.
     */
    @BindView(R.id.strip)
    View strip;

    @BindView(R.id.service_item_subtitle_tv)
    TextView serviceItemSubtitleTv;
    @BindView(R.id.description_tv)
    TextView descriptionTv;
    @BindView(R.id.divider)
    LinearLayout divider;
    @BindView(R.id.card_time)
    CardView cardTime;
    @BindView(R.id.tv_time)
    TextView tvTime;

    @BindView(R.id.remarksWebview)
    WebView remarksWebview;

    @BindView(R.id.cards_holder)
    RecyclerView cardsHolder;
    private ItemOffsetDecorationPermission itemDecoration;
    /**
     * Filled only from the arguments in onCreate; the network path passes its result straight to
     * populateData without storing it here, so each new view of a fragment created without
     * arguments fetches again.
     */
    private MembershipDetailResponse response;
    private DAUser user;

    @BindView(R.id.iv_back_arrow)
    ImageView ivBackArrow;
    @BindView(R.id.iv_close_icon)
    ImageView ivCloseIcon;
    @BindView(R.id.iv_logo)
    ImageView primaryLogo;
    @BindView(R.id.iv_logo_cigna)
    ImageView secondaryImage;
    @BindView(R.id.cigna_img)
    ImageView tertiaryImage;
    Unbinder unbinder;
    /**
     * Built in onCreateView and shared by getMembershipDetails and getCategories, which each start
     * it before their request and stop it in both callbacks.
     */
    private Dialog progressDialog;

    /**
     * Stays null until the first startTimer and is set back to null by stopTimer, so isRunning
     * treats null and a cancelled task the same way.
     */
    private UpdateClockViewTimeTask mTimerTask;
    private PermissionListAdapter adapter;

    /**
     * Written by getCategories just before its request and read in that request's success callback
     * to pick the map screen's title and type; starts as "GP".
     */
    private String panelClinicType = "GP";
    /**
     * Copied from the response in populateData and passed on when the benefits tile is tapped;
     * still null if that tile is tapped before any data arrives.
     */
    private String groupType;

    /**
     * Gives the fragment ready data, so onViewCreated skips the network fetch and goes straight to
     * populateData.
     */
    public static MembershipNewFragment newInstance(MembershipDetailResponse response) {
        MembershipNewFragment fragment = new MembershipNewFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARAM1, response);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sets no arguments, so response stays null and onViewCreated fetches the details from the
     * server.
     */
    public static Fragment newInstance() {
        MembershipNewFragment fragment= new MembershipNewFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            response = getArguments().getParcelable(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_membership_cigna, container, false);
        unbinder = ButterKnife.bind(this, view);
        // INVISIBLE rather than GONE keeps the icon's space in the header, so the title does not
        // shift.
        ivCloseIcon.setVisibility(View.INVISIBLE);
        tvTitle.setText(getString(R.string.membership).toUpperCase());

        progressDialog = DialogUtils.getProgressBar(getContext());

        // The adapter starts with an empty list and shows nothing until populateData calls
        // setItems.
        adapter = new PermissionListAdapter(getContext(), new ArrayList<>(), this);
        cardsHolder.setLayoutManager(new GridLayoutManager(getContext(), 3));
        cardsHolder.setAdapter(adapter);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A parcelled response wins; without one the card stays empty until getMembershipDetails
        // succeeds.
        if (response == null) {
            getMembershipDetails();
        } else {
            populateData(response);
        }
    }

    private void populateData(MembershipDetailResponse response) {
        groupType = response.getGroupType();
        if (response.getMembershipId() != null && !TextUtils.isEmpty(response.getMembershipId())) {
            tvMembershipNumber.setText(response.getMembershipId());
            tvMembershipNumber.setVisibility(View.VISIBLE);
            tvTitleMembershipNumber.setVisibility(View.VISIBLE);
        } else {
            tvMembershipNumber.setVisibility(View.GONE);
            tvTitleMembershipNumber.setVisibility(View.GONE);
        }

        // A code is shown only if the lookup maps it to a drawable; 0 means null or unknown and
        // the view is hidden. The lookup runs twice here, and each run also resets the logo's
        // size.
        if (response.getPrimaryLogo() != null && getPrimaryLogo(response.getPrimaryLogo().toLowerCase()) != 0) {
            primaryLogo.setVisibility(View.VISIBLE);
            primaryLogo.setImageResource(getPrimaryLogo(response.getPrimaryLogo().toLowerCase()));
        } else {
            primaryLogo.setVisibility(View.GONE);
        }

        if (response.getSecondaryLogo() != null && getSecondaryLogo(response.getSecondaryLogo().toLowerCase()) != 0) {
            secondaryImage.setVisibility(View.VISIBLE);
            secondaryImage.setImageResource(getSecondaryLogo(response.getSecondaryLogo().toLowerCase()));
            // The strip colour follows the same lowercased code as the secondary logo, so each
            // code gets its own colour.
            strip.setBackgroundColor(getStripColor(response.getSecondaryLogo().toLowerCase()));
        } else {
            secondaryImage.setVisibility(View.GONE);
            // Same default colour that getStripColor returns for an unknown code.
            strip.setBackgroundColor(Color.parseColor("#00c0d5"));
        }

        if (response.getTertiaryLogo() != null && getTertiaryLogo(response.getTertiaryLogo().toLowerCase()) != 0) {
            tertiaryImage.setVisibility(View.VISIBLE);
            tertiaryImage.setImageResource(getTertiaryLogo(response.getTertiaryLogo().toLowerCase()));
        } else {
            tertiaryImage.setVisibility(View.GONE);
        }

        tvGroupname.setText(response.getGroupName());
        // Whether the expiry rows show depends on the expiry field of the app-wide user group,
        // while the text shown comes from this response.
        if(!TextUtils.isEmpty(DAWApp.getInstance().getUserGroup().expieryDate)) {
            tvExpiry.setVisibility(View.VISIBLE);
            tvTitleExpiry.setVisibility(View.VISIBLE);
            tvExpiry.setText(response.getExpiryDate());
        } else {
            tvExpiry.setVisibility(View.GONE);
            tvTitleExpiry.setVisibility(View.GONE);
        }
        tvName.setText(response.getName());

        // When the country is "TH", compared without case, the IC title swaps to an ID card or
        // passport label; an empty or null number hides both the title and the value.
        if (response.getIdentificationNum() != null && !"".equals(response.getIdentificationNum())) {
            if(response!=null && "TH".equalsIgnoreCase(DAWApp.getInstance().getCountry()))
            tvTitleIc.setText(R.string.id_card_passport_number);
            tvIcnumber.setText(response.getIdentificationNum());
        } else {
            tvTitleIc.setVisibility(View.GONE);
            tvIcnumber.setVisibility(View.GONE);
        }

        if (response.getClaimLimit() != null && !"".equals(response.getClaimLimit())) {
            tvTitleClaim.setVisibility(View.VISIBLE);
            tvClaim.setVisibility(View.VISIBLE);
            tvClaim.setText(response.getClaimLimit());
        } else {
            tvClaim.setVisibility(View.GONE);
            tvTitleClaim.setVisibility(View.GONE);
        }

        // TextUtils.isEmpty covers both null and "", so remarks show only when there is HTML to
        // load.
        if (!TextUtils.isEmpty(response.getAdditionalInfo())) {
            remarksHolder.setVisibility(View.VISIBLE);
            remarksWebview.loadData(response.getAdditionalInfo(), "text/html", "utf-8");
        } else {
            remarksHolder.setVisibility(View.GONE);
        }

        // Builds one tile for each permission string. For example ["Clinics", "xyz"] gives a
        // clinics tile and a tile with the perks icon and label whose permission string is still
        // "xyz".
        ArrayList<PermissionBody> permissionBodies = new ArrayList<>();

        if (response.getTilePermissions() != null) {
            for (String item : response.getTilePermissions()) {
                PermissionBody body = new PermissionBody();
                body.setPermissionString(item);
                // Lowercasing makes the match ignore the server's casing; these keys line up with
                // the ones onTileClick switches on.
                switch (item.toLowerCase()) {
                    case "clinics":
                        body.setDrawable(R.drawable.ic_panel_clinics_icon);
                        body.setPermissions(getString(R.string.panel_clinics));
                        break;
                    case "specialists":
                        body.setDrawable(R.drawable.ic_specialists);
                        body.setPermissions(getString(R.string.specialist));
                        break;
                    case "partners":
                        body.setDrawable(R.drawable.ic_partners_icon);
                        body.setPermissions(getString(R.string.perks));
                        break;
                    case "benifits":
                        body.setDrawable(R.drawable.ic_icon_member_benefits);
                        body.setPermissions(getString(R.string.member_benefits));
                        break;
                    case "da-care":
                        body.setDrawable(R.drawable.ic_da_care);
                        break;
                    default:
                        body.setDrawable(R.drawable.ic_partners_icon);
                        body.setPermissions(getString(R.string.perks));
                }
                permissionBodies.add(body);
            }
        }

        // Swaps the empty starting list for the built tiles; a null permission list leaves the
        // grid empty but visible.
        adapter.setItems(permissionBodies);
        cardsHolder.setVisibility(View.VISIBLE);

        // Set each time populateData runs; the back arrow passes the press on to the host
        // activity.
        ivBackArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
    }

    /**
     * Expects a lowercased code; an unknown code keeps the default colour. Its cases cover the
     * same codes as getSecondaryLogo, so a new code needs a case in both methods to get a logo and
     * its colour.
     */
    private int getStripColor(String code) {
        int colorValue = Color.parseColor("#00c0d5");
        switch (code) {
            case "tokiomarine":
                colorValue = Color.parseColor("#0096a9");
                break;
            case "cigna":
                colorValue = Color.parseColor("#0982c6");
                break;
            case "aviva":
                colorValue = Color.parseColor("#0059a6");
                break;
            case "aon":
                colorValue = Color.parseColor("#e23539");
                break;
            case "axa":
                colorValue = Color.parseColor("#060b95");
                break;
            case "smk":
                colorValue = Color.parseColor("#0a4595");
                break;
            case "ge":
                colorValue = Color.parseColor("#ff0006");
                break;
            case "aia":
                colorValue = Color.parseColor("#d31245");
                break;
            case "lazada":
                colorValue = Color.parseColor("#0f146f");
                break;
            case "bao viet tokio marine":
                colorValue = Color.parseColor("#0079c0");
                break;
            case "fwd":
                colorValue = Color.parseColor("#0a4595");
                break;
            case "scg_ca_fi":
                colorValue = Color.parseColor("#ef2525");
                break;
            case "ptsc":
                colorValue = Color.parseColor("#0083c7");
                break;
            case "maxicare":
                colorValue = Color.parseColor("#0053cc");
                break;
            case "dhipayah":
                colorValue = Color.parseColor("#1c3f94");
                break;
            case "baominh":
                colorValue = Color.parseColor("#ec2028");
                break;
            case "baoviet":
                colorValue = Color.parseColor("#0169a6");
                break;
            case "mbageaslife":
                colorValue = Color.parseColor("#0a4595");
                break;
            case "allianz":
                colorValue = Color.parseColor("#003781");
                break;
        }

        return colorValue;
    }

    /**
     * Returns 0 for an unknown code. A known code also resizes primaryLogo to a fixed dp size that
     * depends on the code, so calling it changes the layout.
     */
    private int getPrimaryLogo(String code) {
        ViewGroup.LayoutParams layoutParams = primaryLogo.getLayoutParams();
        int imageResource = 0;
        switch (code) {
            case "da":
                layoutParams.width = ViewUtils.dpToPx(108);
                layoutParams.height = ViewUtils.dpToPx(38);
                primaryLogo.setLayoutParams(layoutParams);
                imageResource = R.drawable.landing_da;
                break;
            case "da-adept":
                layoutParams.width = ViewUtils.dpToPx(108);
                layoutParams.height = ViewUtils.dpToPx(28);
                primaryLogo.setLayoutParams(layoutParams);
                imageResource = R.drawable.da_adept_health;
                break;
        }
        return imageResource;
    }

    /**
     * Maps a lowercased code to a drawable id, or 0 when no case matches, which populateData reads
     * as "hide the image".
     */
    private int getSecondaryLogo(String code) {
        int imageResource = 0;
        switch (code) {
            case "tokiomarine":
                imageResource = R.drawable.tokio_marine_logo;
                break;
            case "cigna":
                imageResource = R.drawable.cigna_h_c_general;
                break;
            case "aviva":
                imageResource = R.drawable.aviva;
                break;
            case "axa":
                imageResource = R.drawable.axa_logo;
                break;
            case "aon":
                imageResource = R.drawable.aon_logo_vn;
                break;
            case "smk":
                imageResource = R.drawable.smk_logo_smaller;
                break;
            case "mbageaslife":
                imageResource = R.drawable.mbageaslife;
                break;
            case "ge":
                imageResource = R.drawable.ge_logo;
                break;
            case "aia":
                imageResource = R.drawable.ic_aia_logo;
                break;
            case "lazada":
                imageResource = R.drawable.lazada_logo_vn;
                break;
            case "bao viet tokio marine":
                imageResource = R.drawable.bv_tokio_marine_logo_vn;
                break;
            case "fwd":
                imageResource = R.drawable.fwd;
                break;
            case "scg_ca_fi":
                imageResource = R.drawable.ca_fi_logo;
                break;
            case "ptsc":
                imageResource = R.drawable.ptsc_logo_vn;
                break;
            case "maxicare":
                imageResource = R.drawable.maxicare_blue_logo_sm;
                break;
            case "dhipayah":
                imageResource = R.drawable.ic_dhipayah;
                break;
            case "baominh":
                imageResource = R.drawable.bao_minh;
                break;
            case "baoviet":
                imageResource = R.drawable.bao_viet;
                break;
            case "allianz":
                imageResource = R.drawable.ic_allianz;
                break;
        }
        return imageResource;
    }

    /**
     * Maps a lowercased code to a card drawable, or 0 for any other code, including near spellings
     * of the listed keys.
     */
    private int getTertiaryLogo(String code) {
        int imageResource = 0;
        switch (code) {
            case "da-adept-lite":
                imageResource = R.drawable.corporate_lite_card;
                break;
            case "da-adept-prestiege":
                imageResource = R.drawable.corporate_prestige_card;
                break;
            case "da-adept-priorty":
                imageResource = R.drawable.corporate_priority_card;
                break;
            case "cigna-ccc":
                imageResource = R.drawable.ic_cigna_care_connect_logo;
                break;
        }
        return imageResource;
    }

    /**
     * onStart and onResume both call this; the isRunning guard means the second call does nothing,
     * so only one task ticks at a time.
     */
    private void startTimer() {
        if (!isRunning()) {
            mTimerTask = new UpdateClockViewTimeTask(tvTime);
            mTimerTask.start(millisUntilNextSecond());
        }
    }

    /**
     * Milliseconds until the next whole second, so the first tick lands on the boundary. For a
     * time ending in 234 ms, 234 % 1000 = 234 and 1000 - 234 = 766; exactly on a second gives
     * 1000, not 0.
     */
    public static long millisUntilNextSecond() {
        Calendar calendar = Calendar.getInstance();
        Date date = calendar.getTime();
        return 1000 - date.getTime() % 1000;
    }

    /**
     * Cancels the pending tick and drops the task, so the next startTimer builds a new one.
     */
    private void stopTimer() {
        if (isRunning()) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    private boolean isRunning() {
        return mTimerTask != null && mTimerTask.isRunning();
    }

    /**
     * Stopping here and restarting in onResume means the clock ticks only while the fragment is in
     * the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        stopTimer();
    }

    @Override
    public void onStart() {
        super.onStart();
        startTimer();
    }

    @Override
    public void onResume() {
        super.onResume();
        startTimer();
    }

    /**
     * Shows the spinner, starts a Firebase Performance trace and posts an empty JSON body with the
     * app token; both callbacks stop the trace and the spinner before doing anything else.
     */
    private void getMembershipDetails() {
        DialogUtils.startCircularProgress(progressDialog);
        String appToken = AppUtils.getFirebaseAppToken(getActivity());
        Trace myTrace = FirebasePerformance.getInstance().newTrace("getUserInsuranceDetails");
        myTrace.start();
        NetworkClient.MembershipApi.getMembershipDetails(appToken, new JsonObject(), new Callback<JsonObject>() {
            @Override
            public void success(JsonObject response, Response response2) {
                myTrace.stop();
                DialogUtils.stopCircularProgress(progressDialog);
                // A null body stops the spinner and leaves the views as inflated; a reply after the
                // view is gone has no views to fill.
                if (response == null || getView() == null) {
                    return;
                }
                // The JsonObject is turned back into JSON text and parsed by Gson into the
                // response model.
                MembershipDetailResponse response1 = new Gson().fromJson("" + response, MembershipDetailResponse.class);
                populateData(response1);
            }

            @Override
            public void failure(RetrofitError error) {
                myTrace.stop();
                DialogUtils.stopCircularProgress(progressDialog);
                // A 401 status asks the app to refresh its token; any other failure only closes
                // the spinner.
                if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 401)
                    DAWApp.getInstance().refreshToken();
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * remarksWebview is destroyed before unbind, because unbinding clears the bound fields and the
     * WebView could no longer be reached.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        remarksWebview.destroy();
        unbinder.unbind();
    }

    /**
     * Checks only fine location; the clinic and specialist tiles need it before asking for
     * categories.
     */
    private boolean hasLocationPermission() {
        int permissionState = ContextCompat.checkSelfPermission(getActivity(),
                android.Manifest.permission.ACCESS_FINE_LOCATION);
        return permissionState == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Cannot ask for the permission directly; it shows a five-second Snackbar on the activity's
     * content view whose action opens this app's settings page. It casts the context to Activity.
     */
    public void askforLocationPermission() {
        Snackbar snackbar = Snackbar.make(((Activity) getContext()).findViewById(android.R.id.content), getString(R.string.location_permission_prompt), 5000);
        snackbar.setAction("Settings", new SettingsListener());
        snackbar.show();
    }

    private class SettingsListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            final Intent i = new Intent();
            i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            i.addCategory(Intent.CATEGORY_DEFAULT);
            // The "package:" URI tells the settings screen which app's details page to open.
            i.setData(Uri.parse("package:" + getActivity().getPackageName()));
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivity().startActivity(i);
        }

    }

    /**
     * Keys are lowercased to match the tile strings built in populateData; any other string,
     * including the raw strings that got the fallback tile, lands in default and does nothing.
     */
    @Override
    public void onTileClick(String name) {
        switch (name.toLowerCase()) {
            case "clinics":
                trackMixpanelClinics();
                    // Without location permission the category request is skipped and the settings
                    // Snackbar is shown instead.
                    if(hasLocationPermission()) {
                        getCategories("PANEL");
                    } else {
                        askforLocationPermission();
                    }
                break;
            case "partners":
                trackMixpanelPerks();
                FragmentUtils.callNextFragment(getActivity(), ClinicPartnerFragment.newInstance());
                break;
            case "specialists":
                    if(hasLocationPermission()) {
                        getCategories("SPECIALIST");
                    } else {
                        askforLocationPermission();
                    }
            break;

            case "da-care":
                // First tries a deep link into the other app; if no activity can handle it, it
                // opens the app's store page, and if that fails too it only logs the error.
                Uri uri = Uri.parse("da-care://com.adept.mybenefits.mobile");
                Intent myBenefitsAppIntent = new Intent(Intent.ACTION_VIEW, uri);
                myBenefitsAppIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(myBenefitsAppIntent);
                } catch (ActivityNotFoundException e) {
                    Log.e("ERR", "" + e.getMessage());
                    Uri myAppPlayStoreUri = Uri.parse("https://play.google.com/store/apps/details?id=com.adept.mybenefits.mobile");
                    Intent playStoreAppIntent = new Intent(Intent.ACTION_VIEW, myAppPlayStoreUri);
                    playStoreAppIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    try {
                        startActivity(playStoreAppIntent);
                    } catch (ActivityNotFoundException err) {
                        Log.e("ERR", "" + err.getMessage());
                    }
                }
                break;
            case "benifits":
                trackMixpanelBenefits();
                FragmentUtils.callNextFragment(getActivity(), MedicalBenefitsFragment.newInstance(groupType));
                break;
            default:
                break;
        }
    }

    /**
     * Requests the group's categories and opens the map screen for the first one. pID only chooses
     * panelClinicType; the category type sent is always "PANEL".
     */
    private void getCategories(String pID) {
        if(pID.equalsIgnoreCase("SPECIALIST")) {
            panelClinicType = "SPECIALIST";
        } else {
            panelClinicType = "GP";
        }

        JsonObject body = new JsonObject();
        JsonArray array = new JsonArray();
        array.add("PANEL");
        body.addProperty("groupId", DAWApp.getInstance().getUserGroup().groupId);
        body.add("categoryType", array);
        DialogUtils.startCircularProgress(progressDialog);
        String appToken = AppUtils.getFirebaseAppToken(getActivity());
        NetworkClient.MembershipApi.getMembershipCategories(appToken, body, "1", "20", new Callback<JsonObject>() {
            @Override
            public void success(JsonObject response, Response response2) {
                DialogUtils.stopCircularProgress(progressDialog);
                // The reply can arrive after the fragment has left its activity, when getString
                // and the fragment transaction cannot run.
                if (getActivity() == null) return;
                if (response != null) {
                    MemberCategoryResponse mResponse = new Gson().fromJson("" + response, MemberCategoryResponse.class);
                    if (mResponse != null && mResponse.getCategories() != null && mResponse.getCategories().size() > 0) {
                        // Only the first category's id is used; an empty or missing list shows the
                        // clinic error dialog instead.
                        int categoryID = mResponse.getCategories().get(0).getCategoryId();
                        FragmentUtils.callFragmentAndAddToStack(getActivity(), CategoryMapViewFragment
                                .newInstance("" + categoryID, "PANEL", "SPECIALIST".equalsIgnoreCase(panelClinicType) ? getString(R.string.specialist) : getString(R.string.panel_clinics), panelClinicType), "1");
                    }  else {
                        DialogUtils.showErrorMessage(getActivity(), getString(R.string.clinic_error));
                    }
                }
            }


            @Override
            public void failure(RetrofitError error) {
                DialogUtils.stopCircularProgress(progressDialog);
                // Same 401 handling as getMembershipDetails: refresh the token and do nothing
                // more.
                if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 401)
                    DAWApp.getInstance().refreshToken();
            }
        });
    }

    /**
     * Each tracker sends nothing when the app has no Mixpanel instance; putting the screen name
     * cannot fail for a plain string key, so the catch is never expected to fire.
     */
    private void trackMixpanelBenefits() {
        MixpanelAPI mixpanelAPI = DAWApp.getInstance().getMixpanelAPI();
        if (mixpanelAPI != null) {
            JSONObject props = new JSONObject();
            try {
                props.put("screenName", "MembershipHomeScreen");
            } catch (Exception ignored) {
            }
            mixpanelAPI.track("membershipBenefitsTapped", props);
        }
    }

    private void trackMixpanelClinics() {
        MixpanelAPI mixpanelAPI = DAWApp.getInstance().getMixpanelAPI();
        if (mixpanelAPI != null) {
            JSONObject props = new JSONObject();
            try {
                props.put("screenName", "MembershipHomeScreen");
            } catch (Exception ignored) {
            }
            mixpanelAPI.track("panelClinicsTapped", props);
        }
    }

    private void trackMixpanelPerks() {
        MixpanelAPI mixpanelAPI = DAWApp.getInstance().getMixpanelAPI();
        if (mixpanelAPI != null) {
            JSONObject props = new JSONObject();
            try {
                props.put("screenName", "MembershipHomeScreen");
            } catch (Exception ignored) {
            }
            mixpanelAPI.track("perksTapped", props);
        }
    }

    /**
     * Runnable that reposts itself on a Handler to write the current time into a TextView once a
     * second, aligned to second boundaries by the delay given to start.
     */
    public class UpdateClockViewTimeTask implements Runnable {
        private final static long REPEAT_MILLIS = 1000;
        /**
         * The no-argument Handler binds to the looper of the thread that creates the task;
         * startTimer runs from lifecycle callbacks on the main thread, so ticks run there too.
         */
        private final Handler mHandler = new Handler();
        private boolean mIsRunning;
        private TextView mTVTime;
        private SimpleDateFormat sdf;

        public UpdateClockViewTimeTask(TextView textView) {
            this.mTVTime = textView;
            sdf = new SimpleDateFormat("HH:mm:ss");
        }

        public boolean isRunning() {
            return mIsRunning;
        }

        /**
         * The argument is only the delay before the first tick; later ticks come from run. Calling
         * start while running does nothing.
         */
        public void start(long minusMillis) {
            if (!mIsRunning) {
                mIsRunning = true;
                mHandler.postDelayed(this, minusMillis);
            }
        }

        /**
         * Clearing the flag before removing callbacks means a tick already running will not post
         * another.
         */
        public void cancel() {
            if (mIsRunning) {
                mIsRunning = false;
                mHandler.removeCallbacks(this);
            }
        }

        /**
         * Formats the time as 24-hour HH:mm:ss after the localized "current time" prefix.
         */
        @Override
        public void run() {
            Calendar calendar = Calendar.getInstance();
            Date date = calendar.getTime();
            try {
                mTVTime.setText(getString(R.string.current_time_) + sdf.format(date));
            } catch (Exception e) {
                Log.e("ERR", "" + e.getMessage());
            }
            // The tick reposts itself only while the flag is set, which is how cancel ends the
            // chain.
            if (mIsRunning) {
                mHandler.postDelayed(this, REPEAT_MILLIS);
            }
        }
    }
}
