/*
 * Holds shared string keys, numeric limits and fixed values, grouped into nested classes by
 * feature, plus one mutable process-wide flag with a getter and setter. Nothing here runs logic
 * beyond reading and writing that flag.
 */
package com.elnobex.utils;

public final class AppConstants {

    public static final String DB_NAME = "dawprovider.db";
    public static final String PREF_NAME = "daw_pref";
    public static final int API_STATUS_CODE_LOCAL_ERROR = 0;
    public static final String ERROR_LOGIN_FAIL = "login fail error";
    public static final String LOCALE = "locale";
    /**
     * Negative, so it cannot collide with any index counted from zero.
     */
    public static final long NULL_INDEX = -1L;
    /**
     * Date and time pattern: eight date digits, an underscore, then six 24-hour time digits,
     * giving 15 characters in total.
     */
    public static final String TIMESTAMP_FORMAT = "yyyyMMdd_HHmmss";
    public static final String FIREBASE_APP_TOKEN = "firebase_app_token";
    public static final String FIREBASE_ID = "firebaseToken";
    public static final String EMAIL = "email";
    public static final String FIRST_NAME = "firstName";
    public static final String LAST_NAME = "lastName";
    public static final String ICON = "icon";
    public static final String MESSAGE = "message";
    public static final String LAYOUT_ID = "layoutID";
    public static final String STATUS_CODE_SUCCESS = "success";
    public static final String STATUS_CODE_FAILED = "failed";
    public static final String IS_TOPUP = "isTopup";
    public static final String IS_FROM_LOGIN = "from_login";
    public static final String SEARCH_PROVIDER_TIMER = "timer";
    public static final String IMAGE_BASE_URL = "https://media.telehealth.example";
    public static final String LAST4_DIGITS="last4";
    /**
     * Paired lower and upper whole-number amounts told apart by suffix: SGD spans 5 to 1000, VND
     * spans 50000 to 500000, and PH and TH each span 100 to 100000.
     */
    public static final int MAX_SGD = 1000;
    public static final int MAX_VND = 500000;
    public static final int MIN_SGD = 5;
    public static final int MIN_VND = 50000;
    public static final int MIN_TH = 100;
    public static final int MIN_PH = 100;
    public static final int MAX_PH = 100000;
    public static final int MAX_TH = 100000;

    public static final int NO_DATE = 100;
    /**
     * Not final, unlike the rest of the class: it starts false in each new process, is not stored
     * anywhere, and is shared by every caller of the accessors below.
     */
    private static boolean IS_UNDER_AGE;

    /**
     * Returns whatever the last setIsUnderAge call stored, or false if it was never called.
     */
    public static boolean isIsUnderAge() {
        return IS_UNDER_AGE;
    }

    public static void setIsUnderAge(boolean isUnderAge) {
        AppConstants.IS_UNDER_AGE = isUnderAge;
    }




    private AppConstants() {
        // utility class
    }

    /**
     * Keys for values passed between screens, such as the title, description and button text of a
     * dialog.
     */
    public static final class PatientBundle{
        public static final String VIDEO_CALL_DIALOG_TITLE="title";
        public static final String VIDEO_CALL_DIALOG_DESC="description";
        public static final String VIDEO_CALL_DIALOG_BUTTON="button_text";
        public static final String IS_COMING_FROM_HOME = "home";
    }
    /**
     * Keys for passing rating details and a consult identifier between screens.
     */
    public static class RatingConstants {

        public static final String POST_CALL_DETAIL_RESPONSE = "postCallDetailResponse";
        public static final String RATING = "rating";
        public static final String CONSULT_ID = "consultID";
    }



    /**
     * Two payment type values, each given as a lowercase word.
     */
    public static class PayTypeConstant{
        public static final String WALLET = "wallet";
        public static final String CASH = "cash";
    }

    /**
     * Page identifiers whose string values match their field names exactly, so comparisons are
     * case-sensitive.
     */
    public static class NotificationConstatnt{
        public static final String HOME_PAGE = "HOME_PAGE";
        public static final String CONSULT_MISSED_PAGE = "CONSULT_MISSED_PAGE";
        public static final String CONSULT_VOID_PAGE= "CONSULT_VOID_PAGE";
        public static final String CONSULT_RATING_PAGE = "CONSULT_RATING_PAGE";
        public static final String CONSULT_RECORDS_PAGE = "CONSULT_RECORDS_PAGE";
        public static final String CONSULT_NOT_SUITABLE_PAGE = "CONSULT_NOT_SUITABLE_PAGE";
        public static final String LAB_REPORT_PAGE = "LAB_REPORT_PAGE";
        public static final String DOCUMENTS_PAGE = "DOCUMENTS_PAGE";
        public static final String APPOINTMENT_PAGE = "APPOINTMENT_PAGE";
        public static final String LOGOUT_PAGE = "LOGOUT_PAGE";
        public static final String REMOVE_PATIENT_PARTICIPANT = "REMOVE_PATIENT_PARTICIPANT";
        public static final String JOIN_CALL_PAGE = "JOIN_CALL_PAGE";

    }
    /**
     * Uppercase type names for the three kinds of market items.
     */
    public static class MarketConstants{
        public static final String PRODUCT = "PRODUCT";
        public static final String SERVICE="SERVICE";
        public static final String SHOP="SHOP";
    }

}
