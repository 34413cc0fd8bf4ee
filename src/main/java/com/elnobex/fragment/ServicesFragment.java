/*
 * Shows a grid of consultation services and turns a tap, or a pending deep link, into a stored
 * selection that the host screen then opens. In normal mode the list comes from
 * ServiceFragmentPresenter. In a dependant flow with roles passed in, getServices builds it from
 * the dependant's role names and pricing instead. Grid taps, which reach this fragment through the
 * adapter's listener callback, and deep links both end in selected, which writes the service, its
 * price and a matching ServiceDesc into the DAWApp singleton, logs analytics and calls
 * ServicesFragmentListener.showServiceScreen. onCreate must restore arguments and build the
 * presenter before onCreateView fills the grid.
 */
package com.elnobex.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.activity.consult.HomeScreenActivity;
import com.elnobex.adapters.CustomAdapter;
import com.elnobex.adapters.ServicesGridViewAdapter;
import com.elnobex.data.ServiceDesc;
import com.elnobex.data.network.model.ServicePricing;
import com.elnobex.data.network.model.dependant.DependentStartup;
import com.elnobex.data.network.model.dependant.Pricing;
import com.elnobex.data.network.model.dependant.UserGroup;
import com.elnobex.presenters.activity.fragment.ServiceFragmentPresenter;
import com.elnobex.utils.DAHelper;
import com.elnobex.utils.DialogUtils;
import com.elnobex.utils.FragmentUtils;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONObject;

/**
 * The grid adapter is handed this fragment as its OnServiceSelectListener, so every item tap
 * arrives in selected below.
 */
public class ServicesFragment extends Fragment implements CustomAdapter.OnServiceSelectListener {

    public static final String LOGIN_RESULT = "login_result";
    public static final String TAG = "ServicesFragment", ARG_PRICING = "PRICING";

    /**
     * View references are assigned in onCreateView, so they are only usable between view creation
     * and destruction.
     */
    private GridView gridView;
    private TextView subtitleTv;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Set directly by newInstance rather than through the arguments bundle, so a fragment the
     * framework recreates starts with this null; selected then falls back to the host activity.
     */
    private ServicesFragmentListener fragmentListener;
    private AppEventsLogger mFbLogger;
    /**
     * dependent is recomputed from DAWApp each time the view is created and switches the list
     * source, the subtitle and every symptom text to the dependant variants.
     */
    private boolean haveBackArrow = false, dependent = false;
    private ServiceFragmentPresenter presenter;

    /**
     * Both come from the arguments bundle in onCreate; either stays null when newInstance was
     * given nothing for it.
     */
    private DependentStartup dependentStartup;
    private ArrayList<String> dependentRoles;

    /**
     * Obtained in onCreateView, which the fragment lifecycle runs before onStart, so registration
     * in onStart always has an instance.
     */
    LocalBroadcastManager localBroadcastManager;
    /**
     * Registered for the "UPDATE_SERVICE" action only while the fragment is started; onReceive
     * takes no action on the intent.
     */
    private BroadcastReceiver listener = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

        }
    };

    /**
     * Filled by showGridView and searched again there when a services deep link names a service to
     * open.
     */
    public ArrayList<ServicePricing> servicePricingList;

    /**
     * Puts the dependant data and roles in the arguments so they survive recreation. The listener
     * and back-arrow flag go straight into fields and are lost if the framework rebuilds the
     * fragment. An empty roles list is not stored, so onCreate leaves dependentRoles null and
     * showGridView then uses the presenter list even in dependant mode.
     */
    public static ServicesFragment newInstance(ServicesFragmentListener fragmentListener, DependentStartup dependentStartup, ArrayList<String> dependentRoles, boolean backArrow) {

        ServicesFragment servicesFragment = new ServicesFragment();
        servicesFragment.fragmentListener = fragmentListener;
        servicesFragment.haveBackArrow = backArrow;

        Bundle b = new Bundle();
        if (dependentStartup != null) {
            b.putSerializable("DEPENDENT", dependentStartup);
        }
        if (dependentRoles != null && dependentRoles.size() > 0) {
            b.putStringArrayList("ROLES", dependentRoles);
        }
        servicesFragment.setArguments(b);
        return servicesFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keys "DEPENDENT" and "ROLES" must match the literals written in newInstance; a missing
        // key leaves the field null.
        Bundle b = getArguments();
        if (b != null && b.containsKey("DEPENDENT")) {
            dependentStartup = (DependentStartup) b.getSerializable("DEPENDENT");
        }

        if (b != null && b.containsKey("ROLES")) {
            dependentRoles = b.getStringArrayList("ROLES");
        }

        // Created here so it exists before onCreateView calls showGridView, which may ask it for
        // the service list.
        presenter = new ServiceFragmentPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Logged on every view creation, so returning to this screen from the back stack counts as
        // another screen view.
        DAHelper.trackMixpanel("screenView", "Services");
        localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
        View root = inflater.inflate(R.layout.fragment_home, container, false);

        gridView = (GridView) root.findViewById(R.id.services_gridview);
        subtitleTv = (TextView) root.findViewById(R.id.service_item_subtitle_tv);
        ImageView backArrow = (ImageView) root.findViewById(R.id.iv_back_arrow);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        mFbLogger = AppEventsLogger.newLogger(getActivity());

        // The arrow shows only when the caller asked for it; otherwise GONE removes it from the
        // layout entirely.
        if (haveBackArrow) {
            backArrow.setVisibility(View.VISIBLE);
        } else {
            backArrow.setVisibility(View.GONE);
        }
        // Either dependant mode counts. For example, isDependent false with isAddDependent true
        // still gives the dependant subtitle and texts.
        dependent = DAWApp.getInstance().isDependent() || DAWApp.getInstance().isAddDependent();
        if (dependent) {
            subtitleTv.setText(R.string.what_specialties_do_you_require_dep);
        }

        // Must run after dependent is set, because that flag decides whether the grid uses
        // getServices or the presenter list.
        showGridView();
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pops this screen first, then restores the bottom navigation when the host is
                // HomeScreenActivity; other hosts only get the pop.
                FragmentUtils.popBackStackFragment(getActivity());
                if (getActivity() instanceof HomeScreenActivity) {
                    ((HomeScreenActivity) getActivity()).showBottomNav();
                }
            }
        });
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop so the receiver is attached only while the fragment
        // is visible to the user.
        localBroadcastManager.registerReceiver(listener, new IntentFilter("UPDATE_SERVICE"));
    }

    @Override
    public void onStop() {
        super.onStop();
        localBroadcastManager.unregisterReceiver(listener);
    }

    /**
     * Builds one ServicePricing per known role name, pairing the matching Pricing value with the
     * UserGroup discount. The output order is fixed by the sequence of checks below, not by the
     * order of the roles. Roles ["ent", "generalPractitioner"] yield [generalPractitioner, ent].
     * Unknown role names are ignored, duplicates still give one entry each, and an empty role list
     * gives an empty result. dependentRoles must not be null here; showGridView checks this before
     * calling.
     */
    public ArrayList<ServicePricing> getServices() {
        ArrayList<ServicePricing> list = new ArrayList<>();
        // With no dependant data, a blank DependentStartup with an empty Pricing is created and
        // kept in the field, so the pricing branch still runs and later calls reuse it.
        if (dependentStartup == null) {
            dependentStartup = new DependentStartup();
            dependentStartup.setPricing(new Pricing());
        }

        // Only reached as false when supplied dependant data has no pricing; the result is then an
        // empty list.
        if (dependentStartup.getPricing() != null) {
            Pricing pricing = dependentStartup.getPricing();
            // A missing user group is replaced by an empty UserGroup so each discount getter can
            // still be called.
            UserGroup userGroup = dependentStartup.getUserGroup() != null ? dependentStartup.getUserGroup() : new UserGroup();

            ArrayList<String> services = new ArrayList<>();
            if (dependentRoles.contains("generalPractitioner")) {
                services.add("generalPractitioner");
                list.add(new ServicePricing("generalPractitioner", pricing.getGeneralPractitioner(), userGroup.getGeneralPractinonerDiscount()));
            }
            // Sorts the roles list in place; the list returned does not depend on this, since each
            // role is looked up with contains in a fixed sequence.
            Collections.sort(dependentRoles);
            // Both COVID-19 entries share the same price and discount getters and differ only by
            // service key.
            if (dependentRoles.contains("covid19_travelgp")) {
                services.add("covid19_travelgp");
                list.add(new ServicePricing("covid19_travelgp", pricing.getCovid19(), userGroup.getCovid19Discount()));
            }

            if (dependentRoles.contains("covid19_gp")) {
                services.add("covid19_gp");
                list.add(new ServicePricing("covid19_gp", pricing.getCovid19(), userGroup.getCovid19Discount()));
            }

            if (dependentRoles.contains("mentalWellness")) {
                services.add("mentalWellness");
                list.add(new ServicePricing("mentalWellness", pricing.getMentalWellness(), userGroup.getMentalWellnessDiscount()));
            }

            if (dependentRoles.contains("lactationConsultant")) {
                services.add("lactationConsultant");
                list.add(new ServicePricing("lactationConsultant", pricing.getLactationConsultant(), userGroup.getLactationConsultatntDiscount()));
            }

            if (dependentRoles.contains("aesthetics")) {
                services.add("aesthetics");
                list.add(new ServicePricing("aesthetics", pricing.getAesthetics(), userGroup.getAestheticsDiscount()));
            }

            if (dependentRoles.contains("ent")) {
                services.add("ent");
                list.add(new ServicePricing("ent", pricing.getEnt(), userGroup.getEntDiscount()));
            }

            if (dependentRoles.contains("pediatrics")) {
                services.add("pediatrics");
                list.add(new ServicePricing("pediatrics", pricing.getPediatrics(), userGroup.getPediatricsDiscount()));
            }

            if (dependentRoles.contains("nutrition")) {
                services.add("nutrition");
                list.add(new ServicePricing("nutrition", pricing.getNutrition(), userGroup.getNutritionDiscount()));
            }
        }
        return list;
    }

    /**
     * Sends event to Mixpanel with screenName "ServicesScreen" attached; it does nothing when the
     * app has no Mixpanel instance. A failure to add the property is ignored and the event is
     * still sent.
     */
    private void trackMixpanel(String event) {
        MixpanelAPI mixpanelAPI = DAWApp.getInstance().getMixpanelAPI();
        if (mixpanelAPI != null) {
            JSONObject props = new JSONObject();
            try {
                props.put("screenName", "ServicesScreen");
            } catch (Exception e) {
            }
            mixpanelAPI.track(event, props);
        }
    }


    /**
     * Fills the grid, then handles any pending deep link by calling selected exactly as a tap
     * would. Must run after presenter and dependent are set, which onCreate and onCreateView
     * ensure.
     */
    private void showGridView() {
        // The dependant list is used only when roles were actually passed; a dependant flow
        // without roles falls back to the presenter.
        if (dependent && dependentRoles != null) {
            servicePricingList = getServices();
        } else {
            servicePricingList = presenter.getServices();
        }
        gridView.setAdapter(new ServicesGridViewAdapter(getActivity(), servicePricingList, this));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        // The flag is compared case-insensitively against "true". It is reset to "false" before
        // opening, so the deep link fires once. The specialist entry is opened with zero price and
        // discount. If specialists are disabled, the flag stays set and nothing opens.
        if ("true".equalsIgnoreCase(DAWApp.getInstance().getDeeplinkSpecialistHome())) {
            if (DAWApp.getInstance().isSpecialistEnabled()) {
                DAWApp.getInstance().setDeeplinkSpecialistHome("false");
                selected(new ServicePricing("specialist", 0.0, 0.0));

            }
        }

        // When no service name is pending, this returns early and leaves the services flag
        // untouched, so a later call will check it again.
        if ("true".equalsIgnoreCase(DAWApp.getInstance().getDeeplinkIsServices())) {
            if (TextUtils.isEmpty(DAWApp.getInstance().getDeeplinkSelectedService())) {
                return;
            }
            // Clearing the flag before the lookup means a name that matches nothing is also
            // consumed and not retried.
            DAWApp.getInstance().setDeeplinkIsServices(null);
            String service = DAWApp.getInstance().getDeeplinkSelectedService();
            if (TextUtils.isEmpty(service)) {
                return;
            }
            ServicePricing currentService = null;
            // Takes the first entry whose key matches the deep-link name ignoring case, so "ENT"
            // finds "ent". With no match, nothing is selected.
            for(ServicePricing servicePricing : servicePricingList) {
                if (service.equalsIgnoreCase(servicePricing.getService())) {
                    currentService = servicePricing;
                    break;
                }
            }
            if (currentService != null) {
                selected(currentService);
            }
        }
    }

    @Override
    public void selected(ServicePricing servicePricing) {

        // A null selection shows a generic error and changes no stored state.
        if (servicePricing == null) {
            DialogUtils.showErrorMessage(getActivity(), "Something went wrong. Please try again.");
            return;
        }
        DAWApp.getInstance().setSelectedService(servicePricing.getService());
        DAWApp.getInstance().setService(servicePricing);
        DAWApp.getInstance().setSelectedServicePrice(servicePricing.getPrice());
        // Clears any type and specialist type from an earlier choice so they do not carry over
        // into this one.
        DAWApp.getInstance().setSelectedType(null);
        DAWApp.getInstance().setSpecialistType(null);

        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, "Click_service_selected");
        params.putString(FirebaseAnalytics.Param.ITEM_ID, servicePricing.getService());
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
        mFbLogger.logEvent("Click_service_selected");

        // Filled field by field per service below; any tag a case does not set keeps whatever the
        // ServiceDesc constructor gives it.
        ServiceDesc serviceDesc = new ServiceDesc();

        // Keys must match exactly, with case, unlike the case-insensitive deep-link lookup. Any
        // key not listed, including one from the presenter list that has no case here, gets the
        // general practitioner texts from default. Only some keys also send a Mixpanel event.
        switch (servicePricing.getService()) {
            case "generalPractitioner":
                trackMixpanel("gpTapped");
                serviceDesc.setServiceDesc(getString(R.string.general_practitioner));
                serviceDesc.setNapTag(getString(R.string.gp_nap_text));
                serviceDesc.setSapTag(getString(R.string.gp_sap_text));
                serviceDesc.setCapTag(getString(R.string.gp_cap_text));
                serviceDesc.setFavTag(getString(R.string.gp_fav_text));
                serviceDesc.setNoFavTag(getString(R.string.gp_no_fav_text));
                // Each case picks its "_dep" symptom text in dependant mode and its standard one
                // otherwise; specialist uses the general practitioner dependant text.
                if (dependent) {
                    serviceDesc.setSymptomTag(getString(R.string.gp_symptom_text_dep));
                } else {
                    serviceDesc.setSymptomTag(getString(R.string.gp_symptom_text));
                }
                break;
            case "specialist":
                trackMixpanel("specialistTapped");
                serviceDesc.setServiceDesc(getString(R.string.specialist));
                serviceDesc.setNapTag(getString(R.string.gp_nap_text));
                serviceDesc.setSapTag(getString(R.string.specialist_sap_text));
                serviceDesc.setCapTag(getString(R.string.specialist_cap_text));
                serviceDesc.setFavTag(getString(R.string.specialist_fav_text));
                serviceDesc.setNoFavTag(getString(R.string.no_favorite_providers));
                if (dependent) {
                    serviceDesc.setSymptomTag(getString(R.string.gp_symptom_text_dep));
                } else {
                    serviceDesc.setSymptomTag(getString(R.string.specialist_symptom_text));
                }
                break;
            case "psychologist":
                serviceDesc.setServiceDesc(getString(R.string.psychiatrist_service_text));
                serviceDesc.setNapTag(getString(R.string.psychiatrist_nap_text));
                serviceDesc.setSapTag(getString(R.string.psychiatrist_sap_text));
                serviceDesc.setCapTag(getString(R.string.psychiatrist_cap_text));
                serviceDesc.setFavTag(getString(R.string.psychiatrist_fav_text));
                serviceDesc.setNoFavTag(getString(R.string.psychiatrist_no_fav_text));
                if (dependent) {
                    serviceDesc.setSymptomTag(getString(R.string.psychiatrist_symptom_text_dep));
                } else {
                    serviceDesc.setSymptomTag(getString(R.string.psychiatrist_symptom_text));
                }
                break;
            case "dentist":
                serviceDesc.setServiceDesc(getString(R.string.dentist_service_text));
                serviceDesc.setNapTag(getString(R.string.dentist_nap_text));
                serviceDesc.setSapTag(getString(R.string.dentist_sap_text));
                serviceDesc.setCapTag(getString(R.string.dentist_cap_text));
                serviceDesc.setFavTag(getString(R.string.dentist_fav_text));
                serviceDesc.setNoFavTag(getString(R.string.dentist_no_fav_text));
                if (dependent) {
                    serviceDesc.setSymptomTag(getString(R.string.dentist_symptom_text_dep));
                } else {
                    serviceDesc.setSymptomTag(getString(R.string.dentist_symptom_text));
                }
                break;
            case "pediatrics":
                serviceDesc.setServiceDesc(getString(R.string.pediatrician_service_text));
                serviceDesc.setNapTag(getString(R.string.pediatrician_nap_text));
                serviceDesc.setSapTag(getString(R.string.pediatrician_sap_text));
                serviceDesc.setCapTag(getString(R.string.pediatrician_cap_text));
                serviceDesc.setFavTag(getString(R.string.pediatrician_fav_text));
                serviceDesc.setNoFavTag(getString(R.string.pediatrician_no_fav_text));
                if (dependent) {
                    serviceDesc.setSymptomTag(getString(R.string.pediatrician_symptom_text_dep));
                } else {
                    serviceDesc.setSymptomTag(getString(R.string.pediatrician_symptom_text));
                }
                break;
            case "oncologist":
                serviceDesc.setServiceDesc(getString(R.string.oncologist_service_text));
                serviceDesc.setNapTag(getString(R.string.oncologist_nap_text));
                serviceDesc.setSapTag(getString(R.string.oncologist_sap_text));
                serviceDesc.setCapTag(getString(R.string.oncologist_cap_text));
                serviceDesc.setFavTag(getString(R.string.oncologist_fav_text));
                serviceDesc.setNoFavTag(getString(R.string.oncologist_no_fav_text));
                if (dependent) {
                    serviceDesc.setSymptomTag(getString(R.string.oncologist_symptom_text_dep));
                } else {
                    serviceDesc.setSymptomTag(getString(R.string.oncologist_symptom_text));
                }
                break;
            case "aesthetics":
                trackMixpanel("medicalAestheticsTapped");
                // The country code is compared to "PH" ignoring case to choose the region-specific
                // service text; other tags are shared.
                if ("PH".equalsIgnoreCase(DAWApp.getInstance().getCountry())) {
                    serviceDesc.setServiceDesc(getString(R.string.aesthetics_service_text_ph));
                } else {
                    serviceDesc.setServiceDesc(getString(R.string.aesthetics_service_text));
                }
                serviceDesc.setNapTag(getString(R.string.aesthetics_nap_text));
                serviceDesc.setSapTag(getString(R.string.aesthetics_sap_text));
                serviceDesc.setCapTag(getString(R.string.aesthetics_cap_text));
                serviceDesc.setFavTag(getString(R.string.aesthetics_fav_text));
                serviceDesc.setNoFavTag(getString(R.string.aesthetics_no_fav_text));
                if (dependent) {
                    serviceDesc.setSymptomTag(getString(R.string.aesthetics_symptom_text_dep));
                } else {
                    serviceDesc.setSymptomTag(getString(R.string.aesthetics_symptom_text));
                }
                break;
            case "ent":
                serviceDesc.setServiceDesc(getString(R.string.ent_service_text));
                serviceDesc.setNapTag(getString(R.string.ent_nap_text));
                serviceDesc.setSapTag(getString(R.string.ent_sap_text));
                serviceDesc.setCapTag(getString(R.string.ent_cap_text));
                serviceDesc.setFavTag(getString(R.string.ent_fav_text));
                serviceDesc.setNoFavTag(getString(R.string.ent_no_fav_text));
                if (dependent) {
                    serviceDesc.setSymptomTag(getString(R.string.ent_symptom_text_dep));
                } else {
                    serviceDesc.setSymptomTag(getString(R.string.ent_symptom_text));
                }
                break;
            case "gynecologist":
                serviceDesc.setServiceDesc(getString(R.string.gynaecologist_service_text));
                serviceDesc.setNapTag(getString(R.string.gynaecologist_nap_text));
                serviceDesc.setSapTag(getString(R.string.gynaecologist_sap_text));
                serviceDesc.setCapTag(getString(R.string.gynaecologist_cap_text));
                serviceDesc.setFavTag(getString(R.string.gynaecologist_fav_text));
                serviceDesc.setNoFavTag(getString(R.string.gynaecologist_no_fav_text));
                if (dependent) {
                    serviceDesc.setSymptomTag(getString(R.string.gynaecologist_symptom_text_dep));
                } else {
                    serviceDesc.setSymptomTag(getString(R.string.gynaecologist_symptom_text));
                }
                break;
            case "lactationConsultant":
                trackMixpanel("lactationConsultantTapped");
                serviceDesc.setServiceDesc(getString(R.string.lactation_service_text));
                serviceDesc.setNapTag(getString(R.string.lactation_nap_text));
                serviceDesc.setSapTag(getString(R.string.lactation_sap_text));
                serviceDesc.setCapTag(getString(R.string.lactation_cap_text));
                serviceDesc.setFavTag(getString(R.string.lactation_fav_text));
                serviceDesc.setNoFavTag(getString(R.string.lactation_no_fav_text));
                if (dependent) {
                    serviceDesc.setSymptomTag(getString(R.string.lactation_symptom_text_dep));
                } else {
                    serviceDesc.setSymptomTag(getString(R.string.lactation_symptom_text));
                }
                break;
            case "nutrition":
                serviceDesc.setServiceDesc(getString(R.string.nutritionist_service_text));
                serviceDesc.setNapTag(getString(R.string.nutritionist_nap_text));
                serviceDesc.setSapTag(getString(R.string.nutritionist_sap_text));
                serviceDesc.setCapTag(getString(R.string.nutritionist_cap_text));
                serviceDesc.setFavTag(getString(R.string.nutritionist_fav_text));
                serviceDesc.setNoFavTag(getString(R.string.nutritionist_no_fav_text));
                if (dependent) {
                    serviceDesc.setSymptomTag(getString(R.string.nutritionist_symptom_text_dep));
                } else {
                    serviceDesc.setSymptomTag(getString(R.string.nutritionist_symptom_text));
                }
                break;
            // Both COVID-19 keys share this case and set only the service text, the nap tag and
            // the symptom tag.
            case "covid19_gp":
            case "covid19_travelgp":
                trackMixpanel("covid19Tapped");
                serviceDesc.setServiceDesc(getString(R.string.covid19));
                serviceDesc.setNapTag(getString(R.string.gp_nap_text));
                if (dependent) {
                    serviceDesc.setSymptomTag(getString(R.string.gp_symptom_text_dep));
                } else {
                    serviceDesc.setSymptomTag(getString(R.string.gp_symptom_text));
                }
                break;
            // No nap tag is set for this service, unlike most other cases.
            case "mentalWellness":
                trackMixpanel("mentalWellnessTapped");
                serviceDesc.setServiceDesc(getString(R.string.psychologist));
                serviceDesc.setSapTag(getString(R.string.psychologist_sap_text));
                serviceDesc.setFavTag(getString(R.string.psychologist_fav_text));
                serviceDesc.setCapTag(getString(R.string.psychologist_cap_text));
                serviceDesc.setNoFavTag(getString(R.string.psychologist_no_fav_text));
                if (dependent) {
                    serviceDesc.setSymptomTag(getString(R.string.psychologist_symptom_text_dep));
                } else {
                    serviceDesc.setSymptomTag(getString(R.string.psychologist_symptom_text));
                }
                break;
            case "houseCall":
                serviceDesc.setServiceDesc(getString(R.string.housecall_service_text));
                serviceDesc.setNapTag(getString(R.string.housecall_nap_text));
                serviceDesc.setSapTag(getString(R.string.housecall_sap_text));
                serviceDesc.setCapTag(getString(R.string.housecall_cap_text));
                serviceDesc.setFavTag(getString(R.string.housecall_fav_text));
                serviceDesc.setNoFavTag(getString(R.string.housecall_no_fav_text));
                if (dependent) {
                    serviceDesc.setSymptomTag(getString(R.string.housecall_symptom_text_dep));
                } else {
                    serviceDesc.setSymptomTag(getString(R.string.housecall_symptom_text));
                }
                break;
            default:
                serviceDesc.setServiceDesc(getString(R.string.general_practitioner));
                serviceDesc.setNapTag(getString(R.string.gp_nap_text));
                serviceDesc.setSapTag(getString(R.string.gp_sap_text));
                serviceDesc.setCapTag(getString(R.string.gp_cap_text));
                serviceDesc.setFavTag(getString(R.string.gp_fav_text));
                serviceDesc.setNoFavTag(getString(R.string.gp_no_fav_text));
                if (dependent) {
                    serviceDesc.setSymptomTag(getString(R.string.gp_symptom_text_dep));
                } else {
                    serviceDesc.setSymptomTag(getString(R.string.gp_symptom_text));
                }
                break;
        }

        // Stored before the checks below, so the description is saved even when navigation does
        // not happen.
        DAWApp.getInstance().setSelectedServiceDesc(serviceDesc);

        // With specialists disabled, a specialist choice stops here after its state has been
        // stored, and no screen is opened.
        if (!DAWApp.getInstance().isSpecialistEnabled() && "specialist".equalsIgnoreCase(servicePricing.getService())) {
            return;
        }
        // Falls back to HomeScreenActivity, which implements this listener, when none was given,
        // for example after recreation. Any other host gets no navigation.
        if (fragmentListener == null) {
            if (getActivity() instanceof HomeScreenActivity) {
                fragmentListener = (HomeScreenActivity) getActivity();
            } else {
                return;
            }
        }
        fragmentListener.showServiceScreen(servicePricing);
    }

    /**
     * Implemented by the host that opens the booking screen for the chosen service;
     * HomeScreenActivity is assigned to it in selected.
     */
    public interface ServicesFragmentListener {
        void showServiceScreen(ServicePricing servicePricing);
    }
}
