/*
 * Static helpers that copy a startup or login response into the app-wide DAWApp singleton, send
 * Mixpanel profile properties and events, read the stored user's name and pick a dependant's
 * service price. setStartupInfo is the main path: it identifies the user in Mixpanel, stores
 * settings and feature flags on DAWApp, and calls trackUsergroup. Each Mixpanel helper gets the
 * instance from DAWApp and skips every Mixpanel call when it is null. DAWApp is the shared state,
 * so other code reads what these methods store.
 */
package com.elnobex.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.data.network.model.DAUser;
import com.elnobex.data.network.model.LoginResult;
import com.elnobex.data.network.model.ServicePricing;
import com.elnobex.data.network.model.UserGroup;
import com.elnobex.data.network.model.dependant.Pricing;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * @description : This is an helper class used as a utility
 */
public class DAHelper {

    /**
     * @param result - provides startup info
     *               This is used to set the Startup Info
     */
    public static void setStartupInfo(final LoginResult result) {
        // A null result leaves every stored value as it was.
        if (result != null) {
            MixpanelAPI mixpanel = DAWApp.getInstance().getMixpanelAPI();
            if (mixpanel != null) {
                // The UUID is stored only when Mixpanel is available and the uuid is non-empty, so
                // without Mixpanel no UUID is saved here.
                if (!TextUtils.isEmpty(result.uuid)) {
                    mixpanel.identify(result.uuid);
                    DAWApp.getInstance().setUUID(result.uuid);
                }
            }
            DAWApp.getInstance().setSupportEmail(result.supportEmail);
            DAWApp.getInstance().setWallet(result.wallet);

            // The pricing map, currency and country are stored as the response gives them.
            HashMap<String, Double> map = result.pricing;
            DAWApp.getInstance().setCurrency(result.pricingCurrency);
            DAWApp.getInstance().setCountry(result.userLocation);
            DAWApp.getInstance().setPricingMap(map);

            DAWApp.getInstance().setConsultDuration(result.consultDuration);

            DAWApp.getInstance().setStartupMessage(result.startupMessage);

            // Without a group from the server, an empty group name is tracked and a default group
            // is stored with each discount set here at zero and specialists hidden, so a group
            // object is still stored.
            if (result.userGroup != null) {
                DAWApp.getInstance().setUserGroup(result.userGroup);
                trackUsergroup(result.userGroup.groupId);
            } else {
                trackUsergroup("");
                UserGroup userGroup = new UserGroup();
                userGroup.lactationConsultatntDiscount = 0.00d;
                userGroup.aestheticsDiscount = 0.00d;
                userGroup.generalPractinonerDiscount = 0.00d;
                userGroup.pediatricsDiscount = 0.00d;
                userGroup.entDiscount = 0.00d;
                userGroup.covid19Discount = 0.00d;
                userGroup.nutritionDiscount = 0.00d;
                userGroup.showSpecialist = false;
                DAWApp.getInstance().setUserGroup(userGroup);
            }

            // Only a true value writes "YES"; false leaves the earlier stored value in place.
            if (result.profileUpdated) {
                DAWApp.getInstance().setProfileUpdated("YES");
            }

            // These flags are written both ways, so each login overwrites the previous one.
            if (result.showSpecialist) {
                DAWApp.getInstance().setSpecialistEnabled(true);
            } else {
                DAWApp.getInstance().setSpecialistEnabled(false);
            }
            if (result.isDependentPresent) {
                DAWApp.getInstance().setDependentPresent(true);
            } else {
                DAWApp.getInstance().setDependentPresent(false);
            }

            if (result.showConsent) {
                DAWApp.getInstance().setShowConsent(true);
            } else {
                DAWApp.getInstance().setShowConsent(false);
            }

            // Each role name sets one flag. Example: roles ["wallet", "rewards"] set the wallet
            // and rewards flags true and the other role flags false. A null or empty list skips
            // the whole block, so these flags keep their earlier values.
            if (result.roles != null && result.roles.size() > 0) {
                if (result.roles.contains("referralCode")) {
                    DAWApp.getInstance().setShowReferral(true);
                } else {
                    DAWApp.getInstance().setShowReferral(false);
                }

                if (result.roles.contains("seeDocNow")) {
                    DAWApp.getInstance().setShowSeeDocNow(true);
                } else {
                    DAWApp.getInstance().setShowSeeDocNow(false);
                }

                if (result.roles.contains("dependent")) {
                    DAWApp.getInstance().setShowDependent(true);
                } else {
                    DAWApp.getInstance().setShowDependent(false);
                }

                if (result.roles.contains("mohpopup")) {
                    DAWApp.getInstance().setShowMOHpopup(true);
                } else {
                    DAWApp.getInstance().setShowMOHpopup(false);
                }

                if (result.roles.contains("reports")) {
                    DAWApp.getInstance().setShowReports(true);
                } else {
                    DAWApp.getInstance().setShowReports(false);
                }

                if (result.roles.contains("mentalWellness")) {
                    DAWApp.getInstance().setContainsRoleMW(true);
                } else {
                    DAWApp.getInstance().setContainsRoleMW(false);
                }

                if (result.roles.contains("subscription")) {
                    DAWApp.getInstance().setContainsSubscription(true);
                } else {
                    DAWApp.getInstance().setContainsSubscription(false);
                }

                if (result.roles.contains("gpClinicVC")) {
                    DAWApp.getInstance().setOfflineGP(true);
                } else {
                    DAWApp.getInstance().setOfflineGP(false);
                }
                if (result.roles.contains("insurance")) {
                    DAWApp.getInstance().setShowInsurance(true);
                } else {
                    DAWApp.getInstance().setShowInsurance(false);
                }

                if (result.roles.contains("rewards")) {
                    DAWApp.getInstance().setShowRewards(true);
                } else {
                    DAWApp.getInstance().setShowRewards(false);
                }

                if (result.roles.contains("wallet")) {
                    DAWApp.getInstance().setShowWallet(true);
                } else {
                    DAWApp.getInstance().setShowWallet(false);
                }

                if (result.roles.contains("scanPay")) {
                    DAWApp.getInstance().setShowScanPay(true);
                } else {
                    DAWApp.getInstance().setShowScanPay(false);
                }

                if (result.roles.contains("marketplace")) {
                    DAWApp.getInstance().setShowMarketplace(true);
                } else {
                    DAWApp.getInstance().setShowMarketplace(false);
                }
            }

            // Unlike roles, a null or empty payment list turns both payment flags off.
            if (result.supportedPaymentMethods != null && result.supportedPaymentMethods.size() > 0) {
                if (result.supportedPaymentMethods.contains("VIETTELPAY")) {
                    DAWApp.getInstance().setShowViettelPay(true);
                } else {
                    DAWApp.getInstance().setShowViettelPay(false);
                }

                if (result.supportedPaymentMethods.contains("COD")) {
                    DAWApp.getInstance().setShowCOD(true);
                } else {
                    DAWApp.getInstance().setShowCOD(false);
                }
            } else {
                DAWApp.getInstance().setShowViettelPay(false);
                DAWApp.getInstance().setShowCOD(false);
            }

        }

    }


    /**
     * Sets profile properties (group name, platform and OS release) rather than sending an event;
     * setStartupInfo passes an empty string when there is no group.
     */
    public static void trackUsergroup(String status) {
        MixpanelAPI mixpanel = DAWApp.getInstance().getMixpanelAPI();

        if (mixpanel != null) {
            JSONObject props = new JSONObject();
            // A failed put is ignored and the properties added so far are still sent.
            try {
                props.put("usergroup", status);
                props.put("os", "Android");
                props.put("os_version", Build.VERSION.RELEASE);
            } catch (Exception e) {
            }
            mixpanel.getPeople().set(props);
        }
    }


    /**
     * @param result - pre-call test result
     *               Tracks the pre-call test result in Mixpanel
     */
    public static void trackPCT(String result) {
        // Sends the result as the single property of a "precallTest" event.
        MixpanelAPI mixpanel = DAWApp.getInstance().getMixpanelAPI();

        if (mixpanel != null) {
            JSONObject props = new JSONObject();
            try {
                props.put("preCallTestResult", result);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mixpanel.track("precallTest", props);
        }
    }


    /**
     * @param eventName - Used for Mixpanel event
     * @param screen    - mixpanel screen
     *                  This tracks usage of Mixpanel
     */
    public static void trackMixpanel(String eventName, String screen) {
        MixpanelAPI mixpanel = DAWApp.getInstance().getMixpanelAPI();

        if (mixpanel != null) {
            JSONObject props = new JSONObject();
            // With a null screen the event is sent with no properties at all.
            if (screen != null) {
                try {
                    // Pattern gives 12-hour time with an AM/PM marker, then weekday, month, day
                    // and year, in the device's default locale.
                    SimpleDateFormat format = new SimpleDateFormat("hh:mm a, EEE, MMM dd, yyyy");
                    Date now = new Date();
                    props.put("screenName", screen);
                    props.put("date", format.format(now));
                } catch (Exception e) {
                }
            }
            mixpanel.track(eventName, props);
        }
    }


    /**
     * This is used to logout mixpanel
     */
    public static void logoutMixpanel() {
        MixpanelAPI mixpanel = DAWApp.getInstance().getMixpanelAPI();

        if (mixpanel != null) {
            JSONObject props = new JSONObject();

            try {
                // Puts a property named "$unset" whose value is "$android_devices"; it is sent
                // through the people set call below.
                props.put("$unset", "$android_devices");
            } catch (Exception e) {
            }

            if (mixpanel.getPeople() != null) {
                mixpanel.getPeople().set(props);
                // Flushing before reset sends queued data while it is still tied to the current
                // user.
                mixpanel.flush();
            }
            // reset runs even when getPeople returned null.
            mixpanel.reset();
        }

        // The country is cleared whether or not Mixpanel is available.
        DAWApp.getInstance().setCountry(null);
    }


    /**
     * @param context - Context from which it is called
     * @return The user name
     * Used to get the user name
     */
    public static String getUserName(Context context) {
        // Parses the stored user JSON into DAUser with Gson; any parse failure is swallowed and
        // falls through to the default name.
        String userData = AppUtils.getUserData(context);
        if (userData != null) {
            try {
                JsonParser parser = new JsonParser();
                JsonObject jsonObject = parser.parse(userData).getAsJsonObject();
                DAUser model = new Gson().fromJson(jsonObject, DAUser.class);
                if (model != null) {
                    // Example: firstName "Ana" with a null lastName gives "Ana " with a trailing
                    // space; both null give an empty string, not the default name.
                    return (model.firstName != null ? model.firstName + " " : "") +
                            (model.lastName != null ? model.lastName : "");
                }
            } catch (Exception ex) {

            }
        }
        // The default is the localized "myself" string, or the literal "Myself" when there is no
        // context.
        if (context != null) {
            return context.getString(R.string.myself);
        } else {
            return "Myself";
        }
    }


    /**
     * @param pricingObj - Pricing Object
     * @param uGp        - User group
     * @param service    - Service offered
     *                   Used to set the dependent's service price
     */
    public static void setDependentServicePrice(Pricing pricingObj,
            com.elnobex.data.network.model.dependant.UserGroup uGp, String service) {
        // Returns without storing anything when pricing or service is null.
        if (pricingObj == null || service == null) return;
        ServicePricing servicePricing;

        // The group is stored before the null replacement below, so the stored dependant group can
        // be null while pricing uses a newly built group's discounts.
        DAWApp.getInstance().setDependentUserGroup(uGp);

        if (uGp == null) {
            uGp = new com.elnobex.data.network.model.dependant.UserGroup();
        }

        // Both covid19 service names price as "covid19_gp"; houseCall is never discounted; any
        // unlisted name, including a general practitioner one, falls to the default case.
        switch (service) {
            case "nutrition": {
                servicePricing = new ServicePricing("nutrition", pricingObj.getNutrition(), uGp.getNutritionDiscount());
                break;
            }
            case "covid19_gp":
            case "covid19_travelgp": {
                servicePricing = new ServicePricing("covid19_gp", pricingObj.getCovid19(), uGp.getCovid19Discount());
                break;
            }
            case "ent": {
                servicePricing = new ServicePricing("ent", pricingObj.getEnt(), uGp.getEntDiscount());
                break;
            }

            case "mentalWellness": {
                servicePricing = new ServicePricing("mentalWellness", pricingObj.getMentalWellness(), uGp.getMentalWellnessDiscount());
                break;
            }
            case "houseCall": {
                servicePricing = new ServicePricing("houseCall", pricingObj.getHouseCall(), 0.00d);
                break;
            }

            case "pediatrics": {
                servicePricing = new ServicePricing("pediatrics", pricingObj.getPediatrics(), uGp.getPediatricsDiscount());
                break;
            }

            case "aesthetics": {
                servicePricing = new ServicePricing("aesthetics", pricingObj.getAesthetics(), uGp.getAestheticsDiscount());
                break;
            }

            case "lactationConsultant": {
                servicePricing = new ServicePricing("lactationConsultant", pricingObj.getLactationConsultant(), uGp.getLactationConsultatntDiscount());
                break;
            }

            default: {
                servicePricing = new ServicePricing("generalPractitioner", pricingObj.getGeneralPractitioner(), uGp.getGeneralPractinonerDiscount());
                break;
            }
        }
        // Stores both the pricing object and its computed price for later screens.
        DAWApp.getInstance().setService(servicePricing);
        DAWApp.getInstance().setSelectedServicePrice(servicePricing.getPrice());
    }
}
