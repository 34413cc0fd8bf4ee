/*
 * Reads and writes app state in one private SharedPreferences file, "daw_pref", and turns country,
 * currency and amount values into display text for the rest of the app. Methods that name the same
 * key see each other's values, and deleteUserData wipes every key in that file at once. Several
 * helpers take the current country or currency from the DAWApp singleton rather than from a
 * parameter. Other helpers build intents for sharing text and opening PDFs or images through the
 * app's FileProvider, check location settings and permissions, and report failed HTTP calls to
 * Crashlytics. Writers mix commit, which writes to disk before returning, with apply, which writes
 * in the background; both update the in-memory map first, so a later read sees the new value
 * either way.
 */
package com.elnobex.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;

import androidx.core.app.ShareCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.activity.consult.PreCallTestActivity;
import com.elnobex.activity.loginsignup.BaseSignUpActivity;
import com.elnobex.data.network.model.DAUser;
import com.elnobex.data.network.model.SearchProvider;
import com.elnobex.data.network.model.UserGroup;
import com.elnobex.data.network.model.callQuality.CallQuality;
import com.elnobex.data.prefs.DANotification;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import okio.Buffer;

import org.apache.commons.lang3.text.WordUtils;

public final class AppUtils {

    private static final Object NOTIFICATION_LIST_LOCK = new Object();
    /**
     * Read by isFirstTimeAfterLogin with a default of true, so the flag counts as set until
     * setFirstTimeAfterLogin stores false.
     */
    private static final String PREF_KEY_FIRST_TIME = "PREF_KEY_FIRST_TIME";
    private static final String DEPENDANT_LIST_VISIBILITY_PREF = "dependent_list_visibility";
    public static final String DEPENDANT_DIAGNOSIS_DIALOG_PREF = "dependent_dialog";

    public static final String SAMPLE_NOTIFICATION_ACTION = "SAMPLE_NOTIFICATION_ACTION";
    public static final String CONSULT_MISSED = "CONSULT_MISSED_PAGE";
    public static final String CONSULT_RATING = "CONSULT_RATING_PAGE";
    public static final String CONSULT_NOT_SUITABLE = "CONSULT_NOT_SUITABLE_PAGE";
    public static final String BOOK_APPOINTMENT = "BOOK_APPOINTMENT";
    public static final String RESCHEDULE_APPOINTMENT = "RESCHEDULE";
    public static final String JOIN_CALL = "JOIN_CALL";
    public static final String MEDICATION_DELIVERY = "MEDICATION_DELIVERY";
    public static final String MEDICATION_COLLECT = "MEDICATION_COLLECT";
    public static final String APPOINTMENT_TIME = "APPOINTMENT_TIME";
    public static final String PAYMENT_SUCCESS = "payment_success";
    public static final String PAYMENT_FAILURE = "payment_failure";
    public static final String TOPUP_SUCCESS = "topup_success";
    public static final String TOPUP_FAILURE = "topup_failure";
    public static final String UPLOAD_SUCCESS = "upload_success";
    public static final String UPLOAD_FAILURE = "upload_failure";
    public static final String VIETTEL_LINK_SUCCESS = "link_success";
    public static final String VIETTEL_LINK_FAILURE = "link_failure";
    public static final String VIETTEL_UNLINK_SUCCESS = "unlink_success";
    public static final String VIETTEL_UNLINK_FAILURE = "unlink_failure";

    public static final String IS_VIDEO_CALL_IN_PROGRESS = "is_video_call_in_progress";
    public static final String NOTIFICATION_RATING = "NOTIFICATION_RATING";
    public static final String CONSULT_RECORDS_PAGE = "CONSULT_RECORDS_PAGE";

    public static final String PROVIDER = "PROVIDER";
    public static final String PATIENT = "patient";
    public static final String SUBSCRIPTION = "subscription";
    public static final String GP = "generalPractitioner";
    public static final String SEARCH_PROVIDER_RESULTS = "check_search_status_result";
    public static final String FORM_NOTIFICATION = "from notification";
    public static final String LOGIN_MODE = "login mode";
    public static final String IS_PROVIDER_FOUND = "is_provider_found";
    public static final String APPOINTMENT_BADGE = "appointment_badge";
    public static final String SERVICE_BADGE = "service_badge";
    public static final String DOCUMENT_BADGE = "document_badge";
    public static final String PROFILE_BADGE = "profile_badge";
    /**
     * Matches a 4 followed by at least six more digits, so the whole input must be seven or more
     * digits with no spaces or dashes: "4123456" passes, "412345" does not.
     */
    public static final String PATTERN_VISA = "^4[0-9]{6,}$";
    /**
     * Matches a 5, then a digit from 1 to 5, then at least five more digits, seven digits or more
     * in all: "5212345" passes, "5612345" fails on its second digit.
     */
    public static final String PATTERN_MASTER = "^5[1-5][0-9]{5,}$";
    public static final String NOTIFICATION_CLICK_ACTION = "clickActionMapping";
    public static final String NOTIFICATION_PROVIDER_ID = "providerId";
    public static final String NOTIFICATION_CONSULT_ID = "consultId";
    public static final String ON_BOARDING_VISITED = "is_visited";
    public static final String SAVE_STOP_TIME = "stop_timer";
    public static final String SAVE_COUNT_DOWN = "count_down";
    public static final String CONSULT_ID = "consult_id";
    public static final String USER_DATA = "user_data";
    public static final String STATUS = "status";
    public static final String SERVICE_ROUTE_VIDEO = "videoConsult";
    public static final String SERVICE_ROUTE_MARKET = "marketplace";
    public static final String SERVICE_ROUTE_OFFLINE_GP = "vcClinic";
    public static final String SERVICE_ROUTE_MEMBERSHIP = "membership";
    public static final String PROMO_ROUTE_VIDEO = "CONSULT";
    public static final String PROMO_ROUTE_MENTAL_WELLNESS = "MENTALWELLNESS";
    public static final String PROMO_ROUTE_MARKET = "MARKETPLACE";
    public static final String PROMO_ROUTE_MEDICATION = "MEDICATION";
    public static final String MENTAL_WELLNESS = "mentalWellness";
    public static final String DEPENDENT = "dependent";
    public static final String ONCOLOGIST = "oncologist";
    private static final DANotification daNotification = null;
    public static final Integer ALL_PROGRAMMES = -1000;

    public static final String GYNAE = "gynecologist";
    public static final String DENTIST = "dentist";
    public static final String PEDES = "pediatrics";
    public static final String ENT = "ent";
    public static final String NUTRITION = "nutrition";
    public static final String LACTATION = "lactationConsultant";
    public static final String HOUSECALL = "houseCall";
    public static final String AESTHETICS = "aesthetics";
    public static final String COVID19 = "covid19_gp";
    public static final String COVID19_TRAVEL = "covid19_travelgp";

    public static final String MP_MEDICATION_DELIVERY = "MP_MEDICATION_DELIVERY";
    public static final String MP_MEDICATION_COLLECT = "MP_MEDICATION_COLLECT";
    public static final String MP_MEDICATION_APPOINTMENT = "MP_MEDICATION_APPOINTMENT";
    public static final String MEDICATION_DELIVERY_DAY = "MEDICATION_DELIVERY_DAY";
    public static final String MEDICATION_DELIVERY_TIME = "MEDICATION_DELIVERY_TIME";
    public static final String MEDICATION_DELIVERY_ESTIMATE = "MEDICATION_DELIVERY_ESTIMATE";
    public static final String MEDICATION_DELIVERY_OVERFLOW = "MEDICATION_DELIVERY_OVERFLOW";
    public static final String MP_DISCLAIMER = "mp_disclaimer";
    public static final String SPECIALIST = "specialist";
    public static final String PSYCHIATRIST = "psychologist";
    public static final String PESO = "\u20B1";
    public static final String BAHT = "\u0E3F";
    public static final String DONG = "\u20AB";

    /**
     * The private constructor keeps callers to the static members; no instance is ever needed.
     */
    private AppUtils() {
    }

    public enum StartupStatus {
        home,
        joinCall,
        searching,
        logout
    }

    /**
     * Lower-cases the localized resource text and then upper-cases the first letter of each
     * space-separated word, so a resource text of "GENERAL PRACTITIONER" becomes "General
     * Practitioner". Keys with no case here, such as ENT, NUTRITION or COVID19, fall to the
     * general practitioner label, and a null specialty throws NullPointerException from the string
     * switch.
     */
    public static String getSpecialty(Context context, String specialty) {
        switch (specialty) {
            case LACTATION:
                return WordUtils.capitalize(context.getString(R.string.lactation_service_text).toLowerCase());
            case GP:
                return WordUtils.capitalize(context.getString(R.string.general_practitioner).toLowerCase());
            case GYNAE:
                return WordUtils.capitalize(context.getString(R.string.gynaecologist_service_text).toLowerCase());
            case PSYCHIATRIST:
                return WordUtils.capitalize(context.getString(R.string.psychiatrist_service_text).toLowerCase());
            case HOUSECALL:
                return WordUtils.capitalize(context.getString(R.string.housecall_service_text).toLowerCase());
            case PEDES:
                return WordUtils.capitalize(context.getString(R.string.pediatrician_service_text).toLowerCase());
            case DENTIST:
                return WordUtils.capitalize(context.getString(R.string.dentist_service_text).toLowerCase());
            case AESTHETICS:
                return WordUtils.capitalize(context.getString(R.string.aesthetics_service_text).toLowerCase());
            case MENTAL_WELLNESS:
                return WordUtils.capitalize(context.getString(R.string.psychologist).toLowerCase());
            case ONCOLOGIST:
                return WordUtils.capitalize(context.getString(R.string.oncologist_service_text).toLowerCase());
            default:
                return WordUtils.capitalize(context.getString(R.string.general_practitioner).toLowerCase());
        }
    }

    public static String getUserData(Context context) {
        if (context == null) return null;
        // getSharedPreferences hands back one cached instance per file name, so each method here
        // reopening "daw_pref" is cheap and shares the same in-memory map.
        SharedPreferences mPreference = context.getSharedPreferences("daw_pref", Context.MODE_PRIVATE);
        return mPreference.getString(USER_DATA, null);
    }

    /**
     * commit writes synchronously on the calling thread, so the value is on disk when this
     * returns; a null value removes the key, as putString with null does.
     */
    public static void saveUserData(Context context, String value) {
        if (context == null) return;
        SharedPreferences mPreference = context.getSharedPreferences("daw_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = mPreference.edit();
        prefsEditor.putString(USER_DATA, value);
        prefsEditor.commit();
    }

    public static void saveCountryCode(Context context, String value) {
        if (context == null) return;
        SharedPreferences mPreference = context.getSharedPreferences("daw_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = mPreference.edit();
        prefsEditor.putString("APP_COUNTRY", value);
        prefsEditor.commit();
    }

    /**
     * Saves the three parts under separate keys, the quality by its enum name so getCallQuality
     * can restore it with valueOf. A null value or a null quality throws NullPointerException
     * here.
     */
    public static void saveCallQuality(Context context, CallQuality value) {
        if (context == null) return;
        SharedPreferences mPreference = context.getSharedPreferences("daw_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = mPreference.edit();
        prefsEditor.putString("vc_source", value.getSource());
        prefsEditor.putString("vc_quality", value.getQuality().name());
        prefsEditor.putLong("vc_updatedAt", value.getUpdatedAt());
        prefsEditor.commit();
    }

    /**
     * Builds a fresh CallQuality whenever the context is non-null, even if nothing was saved: the
     * source then reads as "", the time as 0, and the quality is left as the new object had it.
     */
    public static CallQuality getCallQuality(Context context) {
        if (context == null) return null;
        SharedPreferences mPreference = context.getSharedPreferences("daw_pref", Context.MODE_PRIVATE);
        CallQuality callQuality = new CallQuality();
        callQuality.setSource(mPreference.getString("vc_source", ""));
        // The quality is set only when the key exists; a stored name that matches no Quality
        // constant makes valueOf throw IllegalArgumentException, which is caught so the time still
        // loads.
        if (mPreference.contains("vc_quality")) {
            try {
                callQuality.setQuality(PreCallTestActivity.Quality.valueOf(mPreference.getString("vc_quality", PreCallTestActivity.Quality.HIGH.name())));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        callQuality.setUpdatedAt(mPreference.getLong("vc_updatedAt", 0));
        return callQuality;
    }

    /**
     * apply writes in the background, yet getChasDialogPreference sees the new value at once. The
     * getter has no null check, so it throws on a null context where this setter just returns.
     */
    public static void saveChasDialogPreference(Context context, Boolean value) {
        if (context == null) return;
        SharedPreferences mPreference = context.getSharedPreferences("daw_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = mPreference.edit();
        prefEditor.putBoolean("CHAS_DIALOG", value);
        prefEditor.apply();
    }

    public static boolean getChasDialogPreference(Context context) {
        SharedPreferences mPreference = context.getSharedPreferences("daw_pref", Context.MODE_PRIVATE);
        return mPreference.getBoolean("CHAS_DIALOG", false);
    }

    public static void setDependantVisibilityPref(Context context, Boolean visibility) {
        if (context == null) return;
        SharedPreferences mPreference = context.getSharedPreferences("daw_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = mPreference.edit();
        prefEditor.putBoolean(DEPENDANT_LIST_VISIBILITY_PREF, visibility);
        prefEditor.apply();
    }

    /**
     * Defaults to true, so the dependant list counts as visible until setDependantVisibilityPref
     * stores false.
     */
    public static boolean getDependantVisibilityPref(Context context) {
        SharedPreferences mPreference = context.getSharedPreferences("daw_pref", Context.MODE_PRIVATE);
        return mPreference.getBoolean(DEPENDANT_LIST_VISIBILITY_PREF, true);
    }

    public static void setDependentDialogPref(Context context, Boolean visibility) {
        if (context == null) return;
        SharedPreferences mPreference = context.getSharedPreferences("daw_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = mPreference.edit();
        prefEditor.putBoolean(DEPENDANT_DIAGNOSIS_DIALOG_PREF, visibility);
        prefEditor.apply();
    }

    /**
     * The setter is spelled setDependentDialogPref and this getter getDependantDialogPref; both
     * use DEPENDANT_DIAGNOSIS_DIALOG_PREF, and an unset key reads as false.
     */
    public static boolean getDependantDialogPref(Context context) {
        SharedPreferences mPreference = context.getSharedPreferences("daw_pref", Context.MODE_PRIVATE);
        return mPreference.getBoolean(DEPENDANT_DIAGNOSIS_DIALOG_PREF, false);
    }

    public static void saveAppCurrency(Context context, String value) {
        if (context == null) return;
        SharedPreferences mPreference = context.getSharedPreferences("daw_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = mPreference.edit();
        prefsEditor.putString("APP_CURRENCY", value);
        prefsEditor.commit();
    }

    /**
     * Returns "" both for a null context and for a currency never saved by saveAppCurrency.
     */
    public static String getAppCurrency(Context context) {
        if (context == null) return "";
        SharedPreferences mPreference = context.getSharedPreferences("daw_pref", Context.MODE_PRIVATE);
        return mPreference.getString("APP_CURRENCY", "");
    }

    /**
     * Returns the country stored by saveCountryCode, or ""; the no-argument getCountryCode further
     * down returns a dialling prefix instead.
     */
    public static String getCountryCode(Context context) {
        if (context == null) return "";
        SharedPreferences mPreference = context.getSharedPreferences("daw_pref", Context.MODE_PRIVATE);
        return mPreference.getString("APP_COUNTRY", "");
    }

    /**
     * Erases every key in daw_pref, not only the user data: Editor.clear is applied before the
     * removals and puts of the same edit whatever the call order, so badges, flags, cached names
     * and the Firebase token are all gone after commit. The context must be non-null.
     */
    public static void deleteUserData(Context context) {
        SharedPreferences mPreference = context.getSharedPreferences("daw_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = mPreference.edit();
        prefsEditor.remove(USER_DATA);
        prefsEditor.remove(MP_DISCLAIMER);
        prefsEditor.clear();
        prefsEditor.commit();
    }

    /**
     * Removing a key that isn't present changes nothing; a null context returns without touching
     * the file.
     */
    public static void removeDataForKey(Context context, String key) {
        if (context == null)
            return;
        SharedPreferences mPreference = context.getSharedPreferences("daw_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = mPreference.edit();
        prefsEditor.remove(key);
        prefsEditor.apply();
    }

    /**
     * With a null context it reads through the application instance, so both paths reach the same
     * file; null means no token has been cached.
     */
    public static String getFirebaseAppToken(Context context) {
        if (context == null)
            return DAWApp.getInstance().getSharedPreferences("daw_pref", Context.MODE_PRIVATE).getString("firebase_app_token", null);
        SharedPreferences mPreference = context.getSharedPreferences("daw_pref", Context.MODE_PRIVATE);
        return mPreference.getString("firebase_app_token", null);
    }

    /**
     * Stores the token, then broadcasts UPDATE_HOME through LocalBroadcastManager, which reaches
     * only receivers registered in this process. apply updates the in-memory map before returning,
     * so a receiver that calls getFirebaseAppToken sees the new token even if the disk write is
     * still pending.
     */
    public static void cacheFirebaseAppToken(Context context, String token) {
        SharedPreferences mPreference = context.getSharedPreferences("daw_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = mPreference.edit();
        prefsEditor.putString("firebase_app_token", token);
        prefsEditor.apply();
        if (context != null) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("UPDATE_HOME"));
        }
    }

    /**
     * Overwrites the token with a fixed non-null string instead of removing the key, so
     * getFirebaseAppToken returns that string afterwards, not null; commit makes the change
     * durable before the log line.
     */
    public static void removeFirebaseAppToken(Context context) {
        SharedPreferences mPreference = context.getSharedPreferences("daw_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = mPreference.edit();
        prefsEditor.putString("firebase_app_token", "wrong-token");
        prefsEditor.commit();
        Log.e("APPUTIL", "removed firebase token");
    }

    /**
     * Copies the current configuration so density, orientation and the rest stay as they are, sets
     * only the locale on the copy, and reads through a separate configuration context, leaving the
     * app's own resources in their locale. toString drops any styling spans from the resource
     * text.
     */
    public static String getLocaleStringResource(Locale requestedLocale, int resourceId, Context context) {
        String result;
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(requestedLocale);
        result = context.createConfigurationContext(config).getText(resourceId).toString();
        return result;
    }

    /**
     * Scales by the display metrics for scaled pixels, which follow the user's font size, then
     * truncates toward zero: 14sp at a factor of 2.625 gives 36.75, returned as 36.
     */
    public static int spToPx(float sp, Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    /**
     * Matching is case-sensitive: only upper-case two-letter codes match, so "sg" or any unknown
     * code gives "Singapore", and null gives "".
     */
    public static String fullCountryName(String countryShortName) {

        if (countryShortName == null) {
            return "";
        }
        switch (countryShortName) {
            case "SG":
                return "Singapore";
            case "VN":
                return "Vietnam";
            case "TH":
                return "Thailand";
            case "MY":
                return "Malaysia";
            case "HK":
                return "Hong-Kong";
            case "PH":
                return "Philippines";
            default:
                return "Singapore";
        }
    }

    /**
     * Each value is cast to String, so a non-String entry throws ClassCastException; a missing
     * entry arrives as null, and putString with null removes that key rather than storing it.
     * getFirstName reads back the firstName written here.
     */
    public static void cacheUserLoginInfo(BaseSignUpActivity context, HashMap<String, Object> loginParams) {
        SharedPreferences mPreference = context.getSharedPreferences("daw_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = mPreference.edit();
        prefsEditor.putString("firebaseToken", (String) loginParams.get("firebaseToken"));
        prefsEditor.putString("firstName", (String) loginParams.get("firstName"));
        prefsEditor.putString("lastName", (String) loginParams.get("lastName"));
        prefsEditor.commit();
    }

    public static String getFirstName(Context context) {
        SharedPreferences mPreference = context.getSharedPreferences("daw_pref", Context.MODE_PRIVATE);
        return mPreference.getString("firstName", null);
    }

    /**
     * Plain string lookup in daw_pref, the same as getStringValue; null when the key is absent.
     */
    public static String getObject(Context context, String key) {
        SharedPreferences mPreference = context.getSharedPreferences("daw_pref", Context.MODE_PRIVATE);
        return mPreference.getString(key, null);
    }

    /**
     * Delegates serialising and writing to FileUtils under the fixed name user_details.txt;
     * nothing here goes through SharedPreferences.
     */
    public static void saveUserDetails(DAUser daUser, Context context) {
        FileUtils.writeToFile(context, "user_details.txt", daUser);
    }

    public static void saveSearchProvider(SearchProvider searchProvider, Context context) {
        FileUtils.writeToFile(context, "search_provider.txt", searchProvider);
    }

    /**
     * The file name isn't passed in, so FileUtils chooses which file it reads.
     */
    public static SearchProvider getSearchProvider(Context context) {
        return FileUtils.getSearchProviderFromFile(context);
    }

    /**
     * This overload is tied to ON_BOARDING_VISITED with a default of false; the two-argument
     * overload below reads any key, also defaulting to false.
     */
    public static boolean getBooleanValue(Context context) {
        SharedPreferences mPreference = context.getSharedPreferences("daw_pref", Context.MODE_PRIVATE);
        return mPreference.getBoolean(ON_BOARDING_VISITED, false);
    }

    /**
     * Writes ON_BOARDING_VISITED only; the three-argument overload writes an arbitrary key.
     */
    public static void setBooleanValue(Context context, boolean value) {
        SharedPreferences mPreference = context.getSharedPreferences("daw_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = mPreference.edit();
        prefsEditor.putBoolean(ON_BOARDING_VISITED, value);
        prefsEditor.apply();
    }

    public static void setBooleanValue(Context context, String key, boolean value) {
        SharedPreferences mPreference = context.getSharedPreferences("daw_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = mPreference.edit();
        prefsEditor.putBoolean(key, value);
        prefsEditor.apply();
    }

    public static boolean getBooleanValue(Context context, String key) {
        SharedPreferences mPreference = context.getSharedPreferences("daw_pref", Context.MODE_PRIVATE);
        return mPreference.getBoolean(key, false);
    }

    public static void setStringValue(Context context, String key, String value) {
        SharedPreferences mPreference = context.getSharedPreferences("daw_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = mPreference.edit();
        prefsEditor.putString(key, value);
        prefsEditor.apply();
    }

    /**
     * Returns null when the key is absent, unlike getAppCurrency and getCountryCode(Context),
     * which default to "", so callers must check for null here.
     */
    public static String getStringValue(Context context, String key) {
        SharedPreferences mPreference = context.getSharedPreferences("daw_pref", Context.MODE_PRIVATE);
        return mPreference.getString(key, null);
    }

    public static void setIntValue(Context context, String key, int value) {
        SharedPreferences mPreference = context.getSharedPreferences("daw_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = mPreference.edit();
        prefsEditor.putInt(key, value);
        prefsEditor.apply();
    }

    /**
     * Returns 0 both when the key is absent and when 0 was stored, so the two can't be told apart;
     * a key that holds a non-int value makes getInt throw ClassCastException.
     */
    public static int getIntValue(Context context, String key) {
        SharedPreferences mPreference = context.getSharedPreferences("daw_pref", Context.MODE_PRIVATE);
        return mPreference.getInt(key, 0);
    }

    /**
     * Stored as a long under SAVE_COUNT_DOWN; 0 when setCountDownValue never ran.
     */
    public static long getCountDownValue(Context context) {
        SharedPreferences mPreference = context.getSharedPreferences("daw_pref", Context.MODE_PRIVATE);
        return mPreference.getLong(SAVE_COUNT_DOWN, 0);
    }

    public static void setCountDownValue(Context context, long timer) {
        if (context == null) return;
        SharedPreferences mPreference = context.getSharedPreferences("daw_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = mPreference.edit();
        prefsEditor.putLong(SAVE_COUNT_DOWN, timer);
        prefsEditor.apply();
    }

    public static int getServiceBadge(Context context) {
        SharedPreferences mPreference = context.getSharedPreferences("daw_pref", Context.MODE_PRIVATE);
        return mPreference.getInt(SERVICE_BADGE, 0);
    }

    /**
     * Replaces the stored count outright; updateAppointmentBadge is the only method here that adds
     * to a stored badge.
     */
    public static void setServiceBadge(Context context, int badge) {
        SharedPreferences mPreference = context.getSharedPreferences("daw_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = mPreference.edit();
        prefsEditor.putInt(SERVICE_BADGE, badge);
        prefsEditor.apply();
    }

    public static int getAppointmentBadge(Context context) {
        SharedPreferences mPreference = context.getSharedPreferences("daw_pref", Context.MODE_PRIVATE);
        return mPreference.getInt(APPOINTMENT_BADGE, 0);
    }

    public static void setAppointmentBadge(Context context, int badge) {
        SharedPreferences mPreference = context.getSharedPreferences("daw_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = mPreference.edit();
        prefsEditor.putInt(APPOINTMENT_BADGE, badge);
        prefsEditor.apply();
    }

    /**
     * Builds an ACTION_SEND intent for plain text and shows the system chooser with a fixed title,
     * so the user picks the target app each time; the activity must still be running to start it.
     */
    public static void shareText(Activity activity, String text) {
        ShareCompat.IntentBuilder.from(activity)
                .setText(text)
                .setType("text/plain")
                .setChooserTitle("DA Logs")
                .startChooser();
    }

    /**
     * Uses the application singleton rather than a passed context. The result is four
     * newline-separated lines: the app label followed by the OS release with the SDK level in
     * parentheses and no space before them, then the device, model and product names from Build.
     */
    public static String getDeviceInfo() {
        String deviceInfo;
        String release = Build.VERSION.RELEASE;
        int sdkVersion = Build.VERSION.SDK_INT;
        deviceInfo = DAWApp.getInstance().getApplicationInfo().loadLabel(DAWApp.getInstance().getPackageManager()).toString() + "\nOS: Android " + release + "(" + sdkVersion + ")";
        deviceInfo += "\nDevice: " + android.os.Build.DEVICE;
        deviceInfo += "\nModel: " + android.os.Build.MODEL;
        deviceInfo += "\nProduct: " + android.os.Build.PRODUCT;
        return deviceInfo;
    }

    /**
     * Read-modify-write on APPOINTMENT_BADGE: count is added to the stored value, so a negative
     * count lowers it, e.g. 3 and -1 store 2. Nothing keeps the sum at or above zero, so 0 and -1
     * store -1.
     */
    public static void updateAppointmentBadge(Context context, int count) {
        int oldBadge = getAppointmentBadge(context);
        SharedPreferences mPreference = context.getSharedPreferences("daw_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = mPreference.edit();
        prefsEditor.putInt(APPOINTMENT_BADGE, oldBadge + count);
        prefsEditor.apply();
    }

    public static int getDocumentBadge(Context context) {
        SharedPreferences mPreference = context.getSharedPreferences("daw_pref", Context.MODE_PRIVATE);
        return mPreference.getInt(DOCUMENT_BADGE, 0);
    }

    public static void setDocumentBadge(Context context, int badge) {
        SharedPreferences mPreference = context.getSharedPreferences("daw_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = mPreference.edit();
        prefsEditor.putInt(DOCUMENT_BADGE, badge);
        prefsEditor.apply();
    }

    public static int getProfileBadge(Context context) {
        SharedPreferences mPreference = context.getSharedPreferences("daw_pref", Context.MODE_PRIVATE);
        return mPreference.getInt(PROFILE_BADGE, 0);
    }

    public static void setProfileBadge(Context context, int badge) {
        SharedPreferences mPreference = context.getSharedPreferences("daw_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = mPreference.edit();
        prefsEditor.putInt(PROFILE_BADGE, badge);
        prefsEditor.apply();
    }

    /**
     * Defaults to true, so a fresh install or a file wiped by deleteUserData counts as the first
     * time until setFirstTimeAfterLogin stores false.
     */
    public static Boolean isFirstTimeAfterLogin(Context context) {
        SharedPreferences mPreference = context.getSharedPreferences("daw_pref", Context.MODE_PRIVATE);
        return mPreference.getBoolean(PREF_KEY_FIRST_TIME, true);
    }

    public static void setFirstTimeAfterLogin(Context context, boolean value) {
        SharedPreferences mPreference = context.getSharedPreferences("daw_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = mPreference.edit();
        prefsEditor.putBoolean(PREF_KEY_FIRST_TIME, value);
        prefsEditor.apply();
    }

    /**
     * Reads versionName from this package's own PackageInfo; on NameNotFoundException it logs and
     * returns "" instead of throwing.
     */
    public static String getAppVersion(Context context) {
        PackageInfo pInfo = null;
        try {
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e1) {
            Log.e("ERR", "" + e1.getMessage());
            return "";
        }
    }

    /**
     * Same lookup for the integer versionCode, returning 0 when the lookup fails, so 0 means
     * unknown.
     */
    public static int getAppVersionCode(Context context) {
        PackageInfo pInfo = null;
        try {
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e1) {
            Log.e("ERR", "" + e1.getMessage());
            return 0;
        }
    }

    /**
     * hideMPDisclaimer stores its argument as-is under the same MP_DISCLAIMER key read here, so
     * passing true there makes this return true; an unset key reads as false.
     */
    public static boolean showMPDisclaimer(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("daw_pref", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(MP_DISCLAIMER, false);
    }

    public static void hideMPDisclaimer(Context context, boolean value) {
        SharedPreferences mPreference = context.getSharedPreferences("daw_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = mPreference.edit();
        prefsEditor.putBoolean(MP_DISCLAIMER, value);
        prefsEditor.apply();
    }

    public static boolean getLoginMode(Context context) {
        SharedPreferences mPreference = context.getSharedPreferences("daw_pref", Context.MODE_PRIVATE);
        return mPreference.getBoolean(LOGIN_MODE, false);
    }

    public static void setLoginMode(Context context, boolean value) {
        SharedPreferences mPreference = context.getSharedPreferences("daw_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = mPreference.edit();
        prefsEditor.putBoolean(LOGIN_MODE, value);
        prefsEditor.apply();
    }

    public static long getStopTimerTime(Context context) {
        SharedPreferences mPreference = context.getSharedPreferences("daw_pref", Context.MODE_PRIVATE);
        return mPreference.getLong(SAVE_STOP_TIME, 0);
    }

    /**
     * Stores the time exactly as given, in whatever unit the caller uses; getStopTimerTime returns
     * 0 when nothing was stored.
     */
    public static void setStopTimerTime(Context context, long time) {
        SharedPreferences mPreference = context.getSharedPreferences("daw_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = mPreference.edit();
        prefsEditor.putLong(SAVE_STOP_TIME, time);
        prefsEditor.apply();
    }

    public static boolean getProviderFoundValue(Context context) {
        SharedPreferences mPreference = context.getSharedPreferences("daw_pref", Context.MODE_PRIVATE);
        return mPreference.getBoolean(IS_PROVIDER_FOUND, false);
    }

    public static void setProviderFoundValue(Context context, boolean value) {
        SharedPreferences mPreference = context.getSharedPreferences("daw_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = mPreference.edit();
        prefsEditor.putBoolean(IS_PROVIDER_FOUND, value);
        prefsEditor.apply();
    }

    /**
     * The flag lasts across app restarts until setVideoCallInProgress stores false or
     * deleteUserData clears the file.
     */
    public static boolean getVideoCallInProgress(Context context) {
        SharedPreferences mPreference = context.getSharedPreferences("daw_pref", Context.MODE_PRIVATE);
        return mPreference.getBoolean(IS_VIDEO_CALL_IN_PROGRESS, false);
    }

    public static void setVideoCallInProgress(Context context, boolean state) {
        SharedPreferences mPreference = context.getSharedPreferences("daw_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = mPreference.edit();
        prefsEditor.putBoolean(IS_VIDEO_CALL_IN_PROGRESS, state);
        prefsEditor.apply();
    }

    /**
     * Attaches request and response details as Crashlytics custom keys and then records a
     * non-fatal Throwable, so each call yields one report even when both arguments are null. Keys
     * stay set for later reports until overwritten, so a call without a response still carries the
     * statusCode from an earlier call.
     */
    public static void trackNetworkFailure(Request request, Response response) {
        if (request != null) {
            String requestBody;
            Buffer buffer = new Buffer();
            try {
                // requests without a body (e.g. GET) have nothing to record
                if (request.body() != null) {
                    // writeTo copies the body into the in-memory okio Buffer; when nothing is
                    // written, readUtf8 on the empty buffer yields "".
                    request.body().writeTo(buffer);
                }
                requestBody = buffer.readUtf8();
            } catch (IOException e) {
                // A failed copy is itself recorded, and a fixed string replaces the body so the
                // requestBody key is still set.
                FirebaseCrashlytics.getInstance().recordException(e);
                requestBody = "something";
            }
            FirebaseCrashlytics.getInstance().setCustomKey("request", request.toString());
            FirebaseCrashlytics.getInstance().setCustomKey("requestBody", requestBody);
            FirebaseCrashlytics.getInstance().setCustomKey("requestUrl", request.urlString());
        }
        if (response != null) {
            FirebaseCrashlytics.getInstance().setCustomKey("statusCode", String.valueOf(response.code()));
            FirebaseCrashlytics.getInstance().setCustomKey("response", response.toString());
        }
        // Recorded last so the report carries the keys set above; the message is the same for
        // every failure, so only the keys tell reports apart.
        FirebaseCrashlytics.getInstance().recordException(new Throwable("DAW - API Error"));
    }

    /**
     * Maps card-type labels to fixed nonce strings by exact, case-sensitive match; any other label
     * falls to the default, and a null type throws NullPointerException from the string switch.
     */
    public static String getNonceForType(String type) {
        switch (type) {
            case "Master Card":
                return "fake-valid-mastercard-nonce";

            case "Maestro":
                return "fake-valid-maestro-nonce";

            case "AMEX":
                return "fake-valid-amex-nonce";

            case "DinersClub":
                return "fake-valid-dinersclub-nonce";

            case "Discover":
                return "fake-valid-discover-nonce";

            case "JCB":
                return "fake-valid-jcb-nonce";

            default:
                return "fake-valid-visa-nonce";
        }
    }

    /**
     * Compares the app's country case-insensitively with literals, so a null country matches none
     * and gets the default number, as does any country not listed.
     */
    public static String getEmergencyNumber() {
        String country = DAWApp.getInstance().getCountry();
        if ("TH".equalsIgnoreCase(country)) {
            return "1669";
        } else if ("VN".equalsIgnoreCase(country)) {
            return "115";
        } else if ("PH".equalsIgnoreCase(country)) {
            return "911";
        } else if ("MY".equalsIgnoreCase(country)) {
            return "999";
        } else if ("HK".equalsIgnoreCase(country)) {
            return "999";
        } else {
            return "995";
        }
    }

    /**
     * Same country comparison as getEmergencyNumber; HK and the default branch return the same
     * string.
     */
    public static String getHotlineNumber() {
        String country = DAWApp.getInstance().getCountry();
        if ("TH".equalsIgnoreCase(country)) {
            return "+66 2 555 0100";
        } else if ("VN".equalsIgnoreCase(country)) {
            return "1900 0100";
        } else if ("PH".equalsIgnoreCase(country)) {
            return "+63 2 5550 0100";
        } else if ("MY".equalsIgnoreCase(country)) {
            return "+60 3-5550 0100";
        } else if ("HK".equalsIgnoreCase(country)) {
            return "+65  5550 0100";
        } else {
            return "+65  5550 0100";
        }
    }

    /**
     * Compares the app currency with the symbol constants, not ISO codes, so it matches only when
     * DAWApp holds a symbol; any other value, including null, gives 5. Amounts are in the
     * currency's own units, e.g. 50000 for dong.
     */
    public static double minTopup() {
        String currency = DAWApp.getInstance().getCurrency();
        if (AppUtils.DONG.equalsIgnoreCase(currency)) {
            return 50000;
        } else if (AppUtils.BAHT.equalsIgnoreCase(currency)) {
            return 100;
        } else if (AppUtils.PESO.equalsIgnoreCase(currency)) {
            return 50;
        }
        return 5;
    }

    /**
     * BigDecimal.valueOf goes through Double.toString, so 1.005 is taken as the decimal 1.005 and
     * HALF_UP gives 1.01, where new BigDecimal(1.005) would give 1.00 because the binary value
     * lies slightly below 1.005.
     */
    public static double round(double value) {
        BigDecimal bd = BigDecimal.valueOf(value);
        bd = bd.setScale(2, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }

    /**
     * A consult session length as the server sends it, a JSON number (a Double from Gson) or a
     * numeric string, in whole minutes. Anything else throws.
     */
    public static int sessionMinutes(Object duration) {
        // A JSON number goes through intValue and a string is parsed as a double first, so both
        // truncate toward zero: 30.0 gives 30 and " 45.9 " gives 45. Null is not a Number, so
        // duration.toString() throws NullPointerException.
        return duration instanceof Number ? ((Number) duration).intValue() : (int) Double.parseDouble(duration.toString().trim());
    }


    /**
     * ISO codes for four currencies become symbols; any other value, such as a symbol already
     * converted or an unknown code, is used as given. Dong is printed as a whole number with dot
     * grouping followed by a space and the symbol; everything else puts the symbol straight before
     * two decimals, so ("SGD", 12.5) gives "S$12.50".
     */
    public static String getAmountForLocale(String currency, double amount) {
        if ("SGD".equalsIgnoreCase(currency)) {
            currency = "S$";
        } else if ("VND".equalsIgnoreCase(currency)) {
            currency = AppUtils.DONG;
        } else if ("THB".equalsIgnoreCase(currency)) {
            currency = AppUtils.BAHT;
        } else if ("PHP".equalsIgnoreCase(currency)) {
            currency = AppUtils.PESO;
        }
        // The literal is the same escape as DONG, so this matches both a "VND" code converted
        // above and a caller who already passed the symbol.
        if ("\u20AB".equalsIgnoreCase(currency)) {
            // The cast truncates fractional dong before grouping, so 999.99 is shown as 999.
            return String.format(Locale.US, "%s %s", AppUtils.getVNCurrency((int) amount), currency);
        } else {
            return String.format(Locale.US, "%s%.2f", currency, amount);
        }
    }

    /**
     * Formats with the US locale so the decimal point is always a dot, then adds a space and the
     * Thai word for the currency: 99.5 becomes "99.50" followed by that word.
     */
    public static String getAmountForLocaleThai(double amount) {
        return String.format(Locale.US, "%.2f %s", amount, "บาท");
    }

    private static String getVNCurrency(int amount) {
        DecimalFormat df = new DecimalFormat("#,##0.00");
        df.setCurrency(Currency.getInstance(Locale.US));
        String formatted = df.format(amount);

        // replaceAll treats a backslash in the replacement as an escape, so "\\." inserts a plain
        // dot.
        formatted = formatted.replaceAll(",", "\\.");

        if (formatted.endsWith(".00")) {
            int i = formatted.lastIndexOf(".00");
            if (i != -1) {
                formatted = formatted.substring(0, i);
            }
        }
        return formatted;
    }


    /**
     * Dong uses the dotted whole-number grouping of getVNCurrency with no symbol; every other
     * currency gets two decimals with no grouping, e.g. 1234.5 gives "1234.50".
     */
    public static String getFormattedAmount(double amount) {
        if (AppUtils.DONG.equalsIgnoreCase(DAWApp.getInstance().getCurrency())) {
            return getVNCurrency((int) amount);
        } else {
            return String.format(Locale.US, "%.2f", amount);
        }
    }

    /**
     * Returns null for null and the input unchanged when it doesn't parse as a number; otherwise
     * it groups with commas, keeps two decimals and appends " Baht", so "1234.5" gives "1,234.50
     * Baht".
     */
    public static String getFormattedAmountThai(String fees) {
        double mFees;
        if (fees == null) return null;
        try {
            mFees = Double.parseDouble(fees);
        } catch (Exception e) {
            return fees;
        }
        DecimalFormat df = new DecimalFormat("#,##0.00");
        df.setCurrency(Currency.getInstance(Locale.US));
        String formatted = df.format(mFees);
        return String.format("%s Baht", formatted);
    }


    /**
     * Requires both that location is switched on and that coarse or fine permission is granted:
     * location on with only coarse granted returns true, and location off returns false whatever
     * the permissions.
     */
    public static boolean isLocationServicesAvailable(final Context context) {
        int locationMode;
        boolean isLocationEnabled;
        // Before API 19 there is no LOCATION_MODE, so a non-empty list of allowed providers counts
        // as enabled.
        if (Build.VERSION.SDK_INT < 19) {
            String locationProviders = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            isLocationEnabled = !TextUtils.isEmpty(locationProviders);
        } else {
            try {
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                // A missing setting is treated as location off.
                locationMode = Settings.Secure.LOCATION_MODE_OFF;
                Log.e("ERR", "" + e.getMessage());
            }
            isLocationEnabled = locationMode != Settings.Secure.LOCATION_MODE_OFF;
        }
        @SuppressLint("InlinedApi")
        boolean hasCoarseLocationPermission = ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        @SuppressLint("InlinedApi")
        boolean hasFineLocationPermission = ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;

        if (!isLocationEnabled || (!hasCoarseLocationPermission && !hasFineLocationPermission)) {
            return false;
        }
        return true;
    }

    /**
     * Null or empty gives ""; anything starting with "http", which covers https, is returned as
     * is; otherwise the input is appended directly to a fixed host, so a relative path needs its
     * own leading slash.
     */
    public static String getImageUrl(String input) {
        String url;
        if (TextUtils.isEmpty(input)) {
            url = "";
        } else if (input.startsWith("http")) {
            url = input;
        } else {
            url = "https://user.clinic-app.example" + input;
        }
        return url;
    }

    /**
     * Only above API level P does it ask the package manager whether some activity with the
     * default category can view a PDF; on older levels it returns true without checking. The
     * intent is only resolved here, never started.
     */
    public static boolean isIntentSafeForDocs(File file, Context context) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file), "application/pdf");
            List activities = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            return activities.size() > 0;
        }
        return true;
    }

    public static void openFile(Context context, File file) {
        // getUriForFile needs the authority to match a provider declared in the manifest and the
        // file to sit under one of its configured paths; otherwise it throws
        // IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, "com.elnobex.provider", file);
        // Grants read access on the URI to this app's own package; the read flag on the intent is
        // what lets the receiving viewer open the content URI.
        context.grantUriPermission(context.getPackageName(),
                uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent intentUrl = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/pdf").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // startActivity throws ActivityNotFoundException when no viewer exists, which
        // isIntentSafeForDocs can check beforehand on newer API levels; since no
        // FLAG_ACTIVITY_NEW_TASK is added, callers pass an Activity context.
        context.startActivity(intentUrl);
    }

    public static void openFile(Context context, File file, String type) {
        Intent intent;
        Uri uri;
        uri = FileProvider.getUriForFile(context, "com.elnobex.provider", file);
        if (type == null || "pdf".equalsIgnoreCase(type)) {
            context.grantUriPermission(context.getPackageName(),
                    uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/pdf").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
        } else {
            context.grantUriPermission(context.getPackageName(),
                    uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "image/*").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
        }
    }

    /**
     * Returns the dialling prefix for the app's country. The null check is needed because a switch
     * on a null String throws; matching is case-sensitive, so "vn" falls to the default +65 like
     * any unknown code.
     */
    public static String getCountryCode() {
        String country = DAWApp.getInstance().getCountry();
        if (country == null) {
            country = "SG";
        }
        switch (country) {
            case "SG":
                return "+65";
            case "VN":
                return "+84";
            case "TH":
                return "+66";
            case "MY":
                return "+60";
            case "HK":
                return "+852";
            case "PH":
                return "+63";
            default:
                return "+65";
        }
    }

    /**
     * Copies field by field from the dependant-package UserGroup into the network-model UserGroup;
     * a null argument throws NullPointerException on the first getter.
     */
    public static UserGroup transformUserGroup(com.elnobex.data.network.model.dependant.UserGroup userGroup) {
        UserGroup group = new UserGroup();
        group.groupId = userGroup.getGroupId();
        group.aestheticsDiscount = userGroup.getAestheticsDiscount();
        group.benifits = userGroup.getBenifits();
        group.covid19Discount = userGroup.getCovid19Discount();
        group.entDiscount = userGroup.getEntDiscount();
        group.expieryDate = userGroup.getExpieryDate();
        group.generalPractinonerDiscount = userGroup.getGeneralPractinonerDiscount();
        group.groupName = userGroup.getGroupName();
        group.groupType = userGroup.getGroupType();
        group.lactationConsultatntDiscount = userGroup.getLactationConsultatntDiscount();
        group.mentalWellnessDiscount = userGroup.getMentalWellnessDiscount();
        group.nutritionDiscount = userGroup.getNutritionDiscount();
        group.pediatricsDiscount = userGroup.getPediatricsDiscount();
        group.showDiscountedPrice = userGroup.getShowDiscountedPrice();
        group.showGroupCard = userGroup.getShowGroupCard();
        group.showMPDisclaimer = userGroup.getShowMPDisclaimer();
        return group;
    }

    /**
     * Strips every plus and dash, treats the first two remaining characters as the country code
     * and joins the rest after a dash, without checking for digits: "6512345678" gives
     * "+65-12345678", and a three-digit code splits after two, so "85212345678" gives
     * "+85-212345678". Spaces are kept, and an empty input yields "+-".
     */
    public static String formatPhone(String inputPhone) {
        if (inputPhone == null) return "";
        inputPhone = inputPhone.replace("+", "");
        inputPhone = inputPhone.replace("-", "");
        String countryCode = inputPhone.length() >= 2 ? inputPhone.substring(0, 2) : inputPhone;
        String others = inputPhone.length() > 2 ? inputPhone.substring(2) : "";
        return "+" + countryCode + "-" + others;
    }
}
