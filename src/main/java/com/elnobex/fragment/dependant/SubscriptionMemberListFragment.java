/*
 * Shows a two-column grid of people a consultation can be for, and routes the chosen person
 * onward. On view creation it builds an empty adapter and requests dependant profiles. The success
 * callback builds a mixed list: a "myself" entry, any returned dependants, then an Integer marker.
 * It also keeps the server's dependent roles. A member tap writes the choice into the DAWApp
 * singleton (dependent flag, id, user group), then opens onboarding, the default-set dialog or
 * ServicesFragment. That fragment and the dialog call back through showServiceScreen, onCancel and
 * onContinue.
 */
package com.elnobex.fragment.dependant;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.activity.ChooseServiceActivity;
import com.elnobex.activity.FSPActivity;
import com.elnobex.activity.consult.HomeScreenActivity;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.data.network.model.ServicePricing;
import com.elnobex.data.network.model.dependant.DependantListResponse;
import com.elnobex.data.network.model.dependant.DependentStartup;
import com.elnobex.fragment.MOHDialogFragment;
import com.elnobex.fragment.ServicesFragment;
import com.elnobex.fragment.specialist.SpecialistFragment;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.DAHelper;
import com.elnobex.utils.DialogUtils;
import com.elnobex.utils.FragmentUtils;
import com.google.android.gms.common.util.CollectionUtils;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The three interfaces let the adapter, ServicesFragment and DependantDefaultSetDialog call back
 * here; this fragment passes itself as their listener.
 */
public class SubscriptionMemberListFragment extends Fragment implements SubscriptionMemberListAdapter.SubscriptionMemberListCallback,
        ServicesFragment.ServicesFragmentListener, DependantDefaultSetDialog.DependantDialogListener {

    @BindView(R.id.back_arrow)
    ImageView backArrow;

    @BindView(R.id.disc)
    TextView disc;

    @BindView(R.id.header)
    TextView header;

    @BindView(R.id.header2)
    TextView header2;

    @BindView(R.id.list)
    RecyclerView list;

    /**
     * Set in onCreateView and cleared in onDestroyView.
     */
    Unbinder unbinder;
    private boolean isDependantListEmpty = false;

    /**
     * Starts empty and is replaced only when the server returns a non-empty role list. While it is
     * empty, onAddMemberClick does nothing. It is passed to ServicesFragment on member and
     * add-member taps.
     */
    private ArrayList<String> dependentRoles = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_subscription_member_list, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Created here because onViewCreated, which runs after onCreateView, reaches startApi, and
        // startApi shows this dialog at once.
        progressDialog = DialogUtils.getProgressBar(getActivity());
        return view;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check and reset matter because the generated unbind throws
        // IllegalStateException when called a second time.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setViews();
        DAHelper.trackMixpanel("screenView", "WhoIsConsulting");
    }

    private void setViews() {
        // The adapter starts empty and is filled by the success callback of startApi.
        adapter = new SubscriptionMemberListAdapter(new ArrayList<>(), this);
        list.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        list.setAdapter(adapter);
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops this screen, then shows the home screen's bottom navigation again when the
                // host is HomeScreenActivity.
                FragmentUtils.popBackStackFragment(getActivity());
                if (getActivity() instanceof HomeScreenActivity){
                    ((HomeScreenActivity)getActivity()).showBottomNav();
                }
            }
        });
        startApi();
    }

    @Override
    public void onMemberClick(DependentStartup item) {
        DAWApp.getInstance().setAddDependent(false);
        if (!getString(R.string.myself).equalsIgnoreCase(item.getDependentName())) {
            DAWApp.getInstance().setDependent(true);
            DAWApp.getInstance().setDependentID(item.getDependentUserId());
            DAWApp.getInstance().setDependentUserGroup(item.getUserGroup());
        } else {
            DAWApp.getInstance().setDependent(false);
            DAWApp.getInstance().setDependentID(null);
            DAWApp.getInstance().setDependentUserGroup(null);
        }
        // The checks run in order. A dependant whose profile is not updated goes to onboarding. If
        // the dependant-dialog preference is false, myself gets the default-set dialog and a
        // dependant goes to services. Otherwise every member goes straight to services.
        if (DAWApp.getInstance().isDependent() && !item.getIsProfileUpdated()) {
            Intent onboarding = new Intent(getActivity(), DependantOnboardingActivity.class);
            onboarding.putExtra("dependantDetails", item);
            startActivity(onboarding);
        }else if(!AppUtils.getDependantDialogPref(getContext())){
            if (getString(R.string.myself).equalsIgnoreCase(item.getDependentName())){
                DependantDefaultSetDialog.getInstance(this).show(Objects.requireNonNull(getActivity()).getSupportFragmentManager(), "cancel");
            }else {
                FragmentUtils.callNextFragment(getActivity(), ServicesFragment.newInstance(this, item, dependentRoles, true));
            }
        } else {
            FragmentUtils.callNextFragment(getActivity(), ServicesFragment.newInstance(this, item, dependentRoles, true));
        }
    }

    @Override
    public void onAddMemberClick() {
        // Only acts once roles are loaded. It marks both add-dependent and dependent, and passes a
        // null member to ServicesFragment.
        if (Objects.nonNull(dependentRoles) && dependentRoles.size() != 0) {
            DAWApp.getInstance().setAddDependent(true);
            DAWApp.getInstance().setDependent(true);
            FragmentUtils.callNextFragment(getActivity(), ServicesFragment.newInstance(this, null, dependentRoles, true));
        }
    }

    private SubscriptionMemberListAdapter adapter;
    private Dialog progressDialog;

    private void startApi() {
        // The progress dialog and the performance trace are stopped first in both success and
        // failure.
        DialogUtils.startCircularProgress(progressDialog);
        String firebaseToken = AppUtils.getFirebaseAppToken(getActivity());
        Trace myTrace = FirebasePerformance.getInstance().newTrace("getDependantList");
        myTrace.start();
        NetworkClient.API.getDependentProfiles(firebaseToken, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                myTrace.stop();
                DialogUtils.stopCircularProgress(progressDialog);
                if (jsonObject != null) {
                    // The JsonObject is turned into a string by concatenation and parsed again by
                    // Gson into the response model.
                    DependantListResponse listResponse = new Gson().fromJson(jsonObject + "", DependantListResponse.class);
                    List<Object> items = new ArrayList<>();
                    // The myself entry is always position 0 whenever the response is non-null.
                    items.add(new DependentStartup(getString(R.string.myself).toUpperCase()));
                    if (!CollectionUtils.isEmpty(listResponse.getDependentRoles())) {
                        dependentRoles = new ArrayList<>();
                        dependentRoles.addAll(listResponse.getDependentRoles());
                    }
                    // Dependants, when present, follow myself, and the dependant-dialog preference
                    // is set to true.
                    if (!CollectionUtils.isEmpty(listResponse.getDependentStartup())) {
                        items.addAll(listResponse.getDependentStartup());
                        AppUtils.setDependentDialogPref(getContext(), true);
                        isDependantListEmpty = false;
                    }
                    // Appends the Integer 1 as the last, non-member element. For example, two
                    // dependants give [MYSELF, dep1, dep2, 1].
                    items.add(1);
                    adapter.setListItems(items);
                    // When the deeplink flag is the string "true", ignoring case, the list is
                    // still loaded and then services open directly through onCancel.
                    if ("true".equalsIgnoreCase(DAWApp.getInstance().getDeeplinkSpecialistHome())){
                        onCancel();
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                myTrace.stop();
                DialogUtils.stopCircularProgress(progressDialog);
                // Only an HTTP 401 starts a token refresh. Any other failure just dismisses the
                // progress dialog and leaves the grid empty.
                if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 401) {
                    DAWApp.getInstance().refreshToken();
                }
            }
        });
    }
    private void skipServiceForCovid() {
        // Shows the MOH dialog when the profile flag reads "YES" and the popup flag is set.
        // Otherwise it starts FSPActivity for a result with request code 201 and no animation.
        if ("YES".equalsIgnoreCase(DAWApp.getInstance().isProfileUpdated()) &&
                DAWApp.getInstance().isShowMOHpopup()) {
            MOHDialogFragment.newInstance(true, false, false,
                    null, null, null, 0, false, AppUtils.ALL_PROGRAMMES)
                    .show(getActivity().getSupportFragmentManager(), "MOH");
        }else {
            startActivityForResult(new Intent(getActivity(), FSPActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION), 201);
        }
    }

    @Override
    public void showServiceScreen(ServicePricing item) {
        Intent servicesIntent = null;
        int service = -1;
        // A switch on a null String throws NullPointerException, so getService must be non-null.
        switch (item.getService()) {
            case "specialist":
                service = 3;
                break;
            case "houseCall":
                service = 5;
                break;
            case "dentist":
                service = 10;
                break;
            case "oncologist":
                service = 7;
                break;
            case "aesthetics":
                service = 9;
                break;
            case "pediatrics":
                service = 8;
                break;
            case "lactationConsultant":
                service = 4;
                break;
            case "gynecologist":
                service = 11;
                break;
            case "psychologist":
                service = 6;
                break;
            case "covid19_travelgp":
                service = 2;
                break;
            case "covid19":
                service = 0;
                break;
            case "covid19_gp":
                service = 1;
                break;
        }
        // 0-2: COVID services, 3: specialist, anything else: service chooser
        switch (service) {
            case 0:
            case 1:
            case 2:
                skipServiceForCovid();
                break;
            case 3:
                FragmentUtils.callNextFragment(getActivity(), new SpecialistFragment());
                break;
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            default:
                servicesIntent = new Intent(getActivity(), ChooseServiceActivity.class);
                break;
        }
        // Only the chooser branch sets the intent, so the COVID and specialist cases start nothing
        // here.
        if (Objects.nonNull(servicesIntent)) {
            servicesIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(servicesIntent);
        }
    }

    @Override
    public void onCancel() {
        // Opens services with no member and no roles. It is also used by the deeplink path in
        // startApi.
        FragmentUtils.callNextFragment(getActivity(), ServicesFragment.newInstance(this, null, null, true));
    }

    @Override
    public void onContinue() {
        // Does the same as onCancel, but first sets the dependant visibility preference to false.
        AppUtils.setDependantVisibilityPref(getContext(), false);
        FragmentUtils.callNextFragment(getActivity(), ServicesFragment.newInstance(this, null, null,true));
    }
}
