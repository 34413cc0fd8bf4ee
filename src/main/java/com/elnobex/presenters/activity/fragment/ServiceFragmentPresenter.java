/*
 * Turns the pricing and login data stored on the device into the ordered list of services the
 * services screen shows, and pushes the same data into the app-wide DAWApp singleton. The
 * constructor reads the stored LoginResult once, on the caller's thread, and each getServices call
 * works from that cached copy. getServices also sets currency, country, user group, pricing map,
 * specialist flag and deeplink fields on DAWApp as side effects, so code reading those values
 * later depends on it having run.
 */
package com.elnobex.presenters.activity.fragment;

import com.elnobex.DAWApp;
import com.elnobex.data.network.model.LoginResult;
import com.elnobex.data.network.model.ServicePricing;
import com.elnobex.data.network.model.UserGroup;
import com.elnobex.fragment.ServicesFragment;
import com.elnobex.utils.FileUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class ServiceFragmentPresenter {
    private ServicesFragment fragment;
    /**
     * Filled in by readTask; stays null if nothing could be read, in which case getServices
     * returns an empty list.
     */
    private LoginResult loginResult;
    private Runnable readTask = new Runnable() {
        @Override
        public void run() {
            //This is where we read the value from storage
            loginResult = FileUtils.readPricing(fragment.getContext());
        }
    };

    private Thread readThread = new Thread(readTask);

    public ServiceFragmentPresenter(ServicesFragment fragment) {
        this.fragment = fragment;
        // Must come after the assignment above, since the read task takes its context from
        // fragment.
        getFromFile();
    }

    // Runs the read synchronously on the calling thread
    private void getFromFile() {
        readThread.run();
    }

    /**
     * Returns an empty list when nothing was loaded or pricing is null. Otherwise entries come in
     * a fixed order: generalPractitioner, then specialist, then covid19_travelgp, covid19_gp,
     * mentalWellness, then other priced roles alphabetically. For example, roles [ent,
     * generalPractitioner, aesthetics], all priced and with showSpecialist false outside
     * Singapore, give generalPractitioner, aesthetics, ent.
     */
    public ArrayList<ServicePricing> getServices() {
        ArrayList<ServicePricing> services = new ArrayList<>();
        if (loginResult != null ) {
            if(loginResult.pricing != null){
                DAWApp.getInstance().setCurrency(loginResult.pricingCurrency);
                DAWApp.getInstance().setCountry(loginResult.userLocation);
                List<String> roles = loginResult.roles;
                HashMap<String, Double> pricing = loginResult.pricing;
                UserGroup userGroup = loginResult.userGroup;

                // With no group from the server, a default group with zero discounts and no
                // specialist is used, so the discount lookups below always have a group to read.
                if(userGroup == null) {
                    userGroup = new UserGroup();
                    userGroup.lactationConsultatntDiscount = 0.0;
                    userGroup.aestheticsDiscount = 0.0;
                    userGroup.generalPractinonerDiscount = 0.0;
                    userGroup.pediatricsDiscount = 0.0;
                    userGroup.entDiscount = 0.0;
                    userGroup.covid19Discount = 0.0;
                    userGroup.nutritionDiscount = 0.0;
                    userGroup.showSpecialist = false;
                }

                DAWApp.getInstance().setUserGroup(userGroup);

                DAWApp.getInstance().setPricingMap(pricing);
                List<String> gotspecialist = new ArrayList<String>();
                if (roles.contains("generalPractitioner")) {
                    gotspecialist.add("generalPractitioner");
                    services.add(new ServicePricing("generalPractitioner", pricing.get("generalPractitioner"), userGroup.generalPractinonerDiscount));
                }

                // Sorting after the generalPractitioner check fixes the alphabetical order of the
                // roles the loop adds; it sorts the LoginResult's own list in place.
                Collections.sort(roles);
                if(loginResult.showSpecialist) {
                    DAWApp.getInstance().setSpecialistEnabled(true);
                    gotspecialist.add("specialist");
                    services.add(new ServicePricing("specialist", pricing.get("specialist"), 0));
                }
                else{
                    DAWApp.getInstance().setSpecialistEnabled(false);

                    // Even without showSpecialist, users in Singapore whose group has no groupId
                    // still get the specialist entry; this reads the country and group stored just
                    // above.
                    if ("SG".equalsIgnoreCase(DAWApp.getInstance().getCountry())) {
                        if (DAWApp.getInstance().getUserGroup().groupId == null) {
                            gotspecialist.add("specialist");
                            services.add(new ServicePricing("specialist", pricing.get("specialist"), 0));

                        }
                    }

                    // With specialists disabled, any pending specialist deeplink is dropped so it
                    // cannot open a hidden service.
                    DAWApp.getInstance().setDeeplinkSpecialistType(null);
                    DAWApp.getInstance().setDeeplinkSpecialistHome(null);
                }

                if (roles.contains("covid19_travelgp")) {
                    gotspecialist.add("covid19_travelgp");
                    // Both COVID-19 roles are priced from the shared "covid19" key rather than
                    // from their own role names.
                    services.add(new ServicePricing("covid19_travelgp", pricing.get("covid19"), userGroup.covid19Discount));
                }

                if (roles.contains("covid19_gp")) {
                    gotspecialist.add("covid19_gp");
                    services.add(new ServicePricing("covid19_gp", pricing.get("covid19"), userGroup.covid19Discount));
                }

                if (roles.contains("mentalWellness")) {
                    gotspecialist.add("mentalWellness");
                    services.add(new ServicePricing("mentalWellness", pricing.get("mentalWellness"), userGroup.mentalWellnessDiscount));
                }

                for (String role : roles) {
                    // Roles without a price entry are skipped, so a role the user holds but that
                    // has no price never appears.
                    if (!pricing.containsKey(role)) {
                        continue;
                    }
                    // These roles were already added above
                    if ("generalPractitioner".equals(role)
                            || "covid19_gp".equals(role)
                            || "covid19_travelgp".equals(role)
                            || "mentalWellness".equals(role)
                            || "specialist".equals(role)
                    ) {
                        continue;
                    }

                    gotspecialist.add(role);
                    // Picks the group discount matching the role name and falls back to 0; for
                    // example, role "ent" takes userGroup.entDiscount, while a priced role outside
                    // this chain gets no discount.
                    double discount = "generalPractitioner".equals(role) ? userGroup.generalPractinonerDiscount : "lactationConsultant".equals(role) ? userGroup.lactationConsultatntDiscount : "aesthetics".equals(role) ? userGroup.aestheticsDiscount : "pediatrics".equals(role) ? userGroup.pediatricsDiscount : "ent".equals(role) ? userGroup.entDiscount : "nutrition".equals(role) ? userGroup.nutritionDiscount : 0;
                    services.add(new ServicePricing(role, pricing.get(role), discount));
                }
            }
        }
        return services;
    }

}
