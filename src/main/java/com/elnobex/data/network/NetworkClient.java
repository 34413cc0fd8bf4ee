/*
 * Declares the backend as Retrofit 1 interfaces and turns each one into a proxy, stored in the
 * public static fields at the end while the class initializes. A caller calls a proxy method with
 * its arguments and a Callback, and Retrofit builds the request from the annotations. The path
 * from @GET or @POST is added to the address ENDPOINT supplies, @Query values go in the URL,
 * @Header(AUTH) becomes a header and @Body is sent as JSON. The methods return nothing, and the
 * outcome arrives only through the Callback, as a parsed result or a failure.
 */
package com.elnobex.data.network;

import android.content.Context;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.appointment.DoctorApiRequest;
import com.elnobex.appointment.DoctorAvailabilityRequest;
import com.elnobex.data.network.model.CardDetails;
import com.elnobex.data.network.model.Country;
import com.elnobex.data.network.model.DAUser;
import com.elnobex.data.network.model.DocumentModel;
import com.elnobex.data.network.model.PostCallRatingSubmitRequest;
import com.elnobex.data.network.model.SearchProvider;
import com.elnobex.data.network.model.SearchProviderResult;
import com.elnobex.data.network.model.marketplace.Category2;
import com.elnobex.data.network.model.marketplace.ChildCategoryRequestBody;
import com.elnobex.data.network.model.marketplace.ItemRequestBody;
import com.elnobex.data.network.model.marketplace.SearchRequestBody;
import com.elnobex.data.network.model.places.PostLocationRequest;
import com.elnobex.data.network.model.promo.PromocodeMultipleBody;
import com.elnobex.data.network.model.purchase.PriceWithTaxRequest;
import com.elnobex.data.network.model.purchase.Purchase;
import com.elnobex.data.network.model.purchase.subscription.PurchaseSubscriptionRequest;
import com.elnobex.data.network.model.scan.ScanPayPurchaseRequestBody;
import com.elnobex.data.network.model.subscription.EligibilityRequestModel;
import com.elnobex.data.network.model.upload.SaveDocumentsRequest;
import com.elnobex.document.DocDetailRequest;
import com.elnobex.document.DocumentRequest;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

import retrofit.Callback;
import retrofit.Endpoint;
import retrofit.RestAdapter;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.Query;
import retrofit.mime.TypedByteArray;

/**
 * The app's backend services (Retrofit 1). Every call carries the signed-in user's Firebase ID
 * token in the Authorization header (the public calls excepted); a 401 answer means the token
 * is no longer accepted, and callers then ask DAWApp to refresh it.
 *
 * The backend's address is a setting, read on every request: the system property
 * {@value #BASE_URL_PROPERTY} when set, else the string resource api_base_url.
 */
public final class NetworkClient {

    /**
     * Read through System.getProperty, so it must be set in the same process before a request is
     * made. An empty value counts as unset, and the resource is used instead.
     */
    public static final String BASE_URL_PROPERTY = "elnobex.api.base_url";

    private static final String AUTH = "Authorization";

    /**
     * Not instantiable; everything here is static.
     */
    private NetworkClient() {
    }

    /** The backend address for the next request. */
    public static String getBaseUrl() {
        // The property is checked first and wins over the resource whenever it holds any text.
        String url = System.getProperty(BASE_URL_PROPERTY);
        if (url == null || url.isEmpty()) {
            // When DAWApp.getInstance returns null, the resource cannot be read, so only the
            // property can supply the address.
            Context context = DAWApp.getInstance();
            url = context != null ? context.getString(R.string.api_base_url) : null;
        }
        if (url == null || url.isEmpty()) {
            // Thrown while Retrofit prepares a request, not when the proxies are built. Retrofit 1
            // wraps it as an unexpected RetrofitError, so with a Callback it arrives as a failure
            // instead of being thrown at the caller.
            throw new IllegalStateException("No backend address: set " + BASE_URL_PROPERTY + " or api_base_url");
        }
        // Only one trailing slash is removed, because every path below starts with /. For example,
        // base/ becomes base, and /getFAQ then gives base/getFAQ. But base// only becomes base/,
        // which still yields a double slash.
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    /**
     * One Endpoint is shared by every proxy. Retrofit asks it for the URL when each request is
     * made, not when the proxies are built, so a changed property or resource redirects all
     * proxies without recreating them.
     */
    private static final Endpoint ENDPOINT = new Endpoint() {
        @Override
        public String getUrl() {
            return getBaseUrl();
        }

        @Override
        public String getName() {
            // A label only; requests are routed by getUrl.
            return "backend";
        }
    };

    /**
     * Builds a separate RestAdapter per interface with Retrofit's defaults: a Gson converter, the
     * default HTTP client and executors, and on Android callbacks delivered on the main thread.
     * The adapters share nothing but ENDPOINT. Building one does not resolve the address, so
     * creating proxies needs neither DAWApp nor the property.
     */
    private static <T> T create(Class<T> service) {
        return new RestAdapter.Builder().setEndpoint(ENDPOINT).build().create(service);
    }

    /**
     * Account, dependent and profile calls. A Map<String, String> body becomes a flat JSON object
     * whose values are all strings, so a map holding k to v is sent as {"k":"v"}.
     */
    public interface UserApi {
        /**
         * The body is a Map<String, Object>, so values keep their JSON types: an Integer goes out
         * as a number and a List as an array, unlike the string-only maps elsewhere.
         */
        @POST("/authenticate")
        void authenticate(@Header(AUTH) String token, @Body Map<String, Object> profile, Callback<JsonObject> cb);

        @POST("/createDependent")
        void createDependent(@Header(AUTH) String token, @Body Map<String, String> dependent, Callback<JsonObject> cb);

        /**
         * The response is parsed straight into Country[], so the backend must answer with a JSON
         * array. A JSON object fails in Gson and reaches the callback's failure instead of
         * success.
         */
        @POST("/getCountryList")
        void getCountryList(@Header(AUTH) String token, @Body Map<String, String> params, Callback<Country[]> cb);

        @GET("/getDependentDetails")
        void getDependentDetails(@Header(AUTH) String token, @Query("dependentId") String dependentId, Callback<JsonObject> cb);

        @GET("/getDependentProfiles")
        void getDependentProfiles(@Header(AUTH) String token, Callback<JsonObject> cb);

        @POST("/getDetails")
        void getDetails(@Header(AUTH) String token, @Body Map<String, String> params, Callback<JsonObject> cb);

        @POST("/getDisclaimer")
        void getDisclaimer(@Header(AUTH) String token, @Body Map<String, String> params, Callback<JsonObject> cb);

        @POST("/getFAQ")
        void getFAQ(@Header(AUTH) String token, @Body Map<String, String> params, Callback<JsonArray> cb);

        @POST("/getStartUpInfo")
        void getStartUpInfo(@Header(AUTH) String token, @Body Map<String, String> params, Callback<JsonObject> cb);

        @POST("/getStateByCountryCode")
        void getStateByCountryCode(@Header(AUTH) String token, @Body Map<String, String> params, Callback<JsonObject> cb);

        @POST("/getUserGroupClinics")
        void getUserGroupClinics(@Header(AUTH) String token, @Body Map<String, String> params, Callback<JsonArray> cb);

        @POST("/getWalletDetail")
        void getWalletDetail(@Header(AUTH) String token, @Body Map<String, String> params, Callback<JsonObject> cb);

        @POST("/requestOTP")
        void requestOTP(@Header(AUTH) String token, @Body Map<String, String> params, Callback<JsonObject> cb);

        @POST("/setlanguageDetails")
        void setlanguageDetails(@Header(AUTH) String token, @Body Map<String, String> params, Callback<JsonObject> cb);

        /**
         * The fields go in the JSON body and the id in the URL; a null dependentId drops the query
         * parameter rather than sending an empty one. Unlike createDependent, the answer is a JSON
         * array.
         */
        @POST("/updateDependent")
        void updateDependent(@Header(AUTH) String token, @Body Map<String, String> dependent, @Query("dependentId") String dependentId, Callback<JsonArray> cb);

        @POST("/validateId")
        void validateId(@Header(AUTH) String token, @Body Map<String, String> params, Callback<JsonObject> cb);
    }

    /**
     * updateUserDetails sends the whole DAUser as JSON. Gson leaves out fields that are null by
     * default, so only the set fields go to the server.
     */
    public interface UpdateUserApi {
        @POST("/saveReferralCode")
        void saveReferralCode(@Header(AUTH) String token, @Body Map<String, String> params, Callback<JsonObject> cb);

        @POST("/updateUserDetails")
        void updateUserDetails(@Header(AUTH) String token, @Body DAUser user, Callback<JsonObject> cb);
    }

    /**
     * saveCardToServer serializes a CardDetails object, while the other three take string maps.
     */
    public interface CardApi {
        @POST("/deleteCardDetails")
        void deleteCardDetails(@Header(AUTH) String token, @Body Map<String, String> params, Callback<JsonObject> cb);

        @POST("/getCardDetails")
        void getCardDetails(@Header(AUTH) String token, @Body Map<String, String> params, Callback<JsonObject> cb);

        @POST("/getClientToken")
        void getClientToken(@Header(AUTH) String token, @Body Map<String, String> params, Callback<JsonObject> cb);

        @POST("/saveCardToServer")
        void saveCardToServer(@Header(AUTH) String token, @Body CardDetails card, Callback<JsonObject> cb);
    }

    /**
     * Consult, appointment and call calls. Several send a SearchProvider or SearchProviderResult
     * object as the body, so those models' non-null fields define what is sent.
     */
    public interface ConsultApi {
        @POST("/bookAppointment")
        void bookAppointment(@Header(AUTH) String token, @Body SearchProvider searchProvider, Callback<JsonObject> cb);

        /**
         * The appointment is a prebuilt JsonObject, so its fields are whatever the caller put in.
         */
        @POST("/cancelAppointment")
        void cancelAppointment(@Header(AUTH) String token, @Body JsonObject appointment, Callback<JsonObject> cb);

        @POST("/cancelCallSearch")
        void cancelCallSearch(@Header(AUTH) String token, @Body SearchProviderResult search, Callback<JsonObject> cb);

        @POST("/checkSearchStatus")
        void checkSearchStatus(@Header(AUTH) String token, @Body Map<String, String> params, Callback<JsonObject> cb);

        @POST("/exitCall")
        void exitCall(@Header(AUTH) String token, @Body Map<String, String> params, Callback<JsonObject> cb);

        @POST("/expireCallSearch")
        void expireCallSearch(@Header(AUTH) String token, @Body SearchProviderResult search, Callback<JsonObject> cb);

        /**
         * isFollowUp is a primitive boolean, so it is always present: the URL ends in
         * ?isFollowUp=true or ?isFollowUp=false, and the map goes in the body.
         */
        @POST("/getCommonSymptomsAndExclusions")
        void getCommonSymptomsAndExclusions(@Header(AUTH) String token, @Query("isFollowUp") boolean isFollowUp, @Body Map<String, String> params, Callback<JsonObject> cb);

        @POST("/getPreConsultConsentMessage")
        void getPreConsultConsentMessage(@Header(AUTH) String token, @Body Map<String, String> params, Callback<JsonObject> cb);

        /**
         * Every filter is a query parameter, added in declared order and left out when null. Only
         * preferred is primitive and always sent. With page "1", pageSize "20", preferred false
         * and every other filter null, the request path is
         * /getSpecialist?page=1&pageSize=20&preferred=false.
         */
        @GET("/getSpecialist")
        void getSpecialist(@Header(AUTH) String token, @Query("specialistTypeId") String specialistTypeId, @Query("page") String page,
                           @Query("pageSize") String pageSize, @Query("name") String name, @Query("gender") String gender,
                           @Query("availability") String availability, @Query("day") String day, @Query("price") String price,
                           @Query("preferred") boolean preferred, Callback<JsonObject> cb);

        @GET("/getSpecialistDetail")
        void getSpecialistDetail(@Header(AUTH) String token, @Query("specialistId") String specialistId, Callback<JsonObject> cb);

        @GET("/getSpecialistType")
        void getSpecialistType(@Header(AUTH) String token, @Query("groupId") String groupId, Callback<JsonObject> cb);

        /**
         * Takes the same DocumentRequest body type as DocumentApi.getDocuments.
         */
        @POST("/getUpcomingAppointments")
        void getUpcomingAppointments(@Header(AUTH) String token, @Body DocumentRequest request, Callback<JsonObject> cb);

        @POST("/initPreCallTest")
        void initPreCallTest(@Header(AUTH) String token, @Body Map<String, String> params, Callback<JsonObject> cb);

        @POST("/joinACall")
        void joinACall(@Header(AUTH) String token, @Body SearchProviderResult search, Callback<JsonObject> cb);

        @GET("/postCallDetails")
        void postCallDetails(@Header(AUTH) String token, @Query("consultId") String consultId, Callback<JsonObject> cb);

        /**
         * The consult id goes in the URL and the rating object in the body. rateCall below sends a
         * string map instead and has no query parameter.
         */
        @POST("/rate")
        void rate(@Header(AUTH) String token, @Query("consultId") String consultId, @Body PostCallRatingSubmitRequest rating, Callback<JsonObject> cb);

        @POST("/rateCall")
        void rateCall(@Header(AUTH) String token, @Body Map<String, String> rating, Callback<JsonObject> cb);

        @POST("/rescheduleAppointment")
        void rescheduleAppointment(@Header(AUTH) String token, @Body Map<String, String> params, Callback<JsonObject> cb);

        @POST("/searchForProvider")
        void searchForProvider(@Header(AUTH) String token, @Body SearchProvider searchProvider, Callback<JsonObject> cb);

        @POST("/updateReportHistoryShared")
        void updateReportHistoryShared(@Header(AUTH) String token, @Body Map<String, Object> params, Callback<JsonObject> cb);

        @POST("/verifySymptoms")
        void verifySymptoms(@Header(AUTH) String token, @Body Map<String, Object> params, Callback<JsonObject> cb);
    }

    /**
     * validateUserGroup always sends isMarketplace as true or false, next to a map body with
     * Object values.
     */
    public interface DiscountApi {
        @POST("/validatePromoCodeMultipleItems")
        void validatePromoCodeMultipleItems(@Header(AUTH) String token, @Body PromocodeMultipleBody body, Callback<JsonObject> cb);

        @POST("/validateUserGroup")
        void validateUserGroup(@Header(AUTH) String token, @Query("isMarketplace") boolean isMarketplace, @Body Map<String, Object> params, Callback<JsonObject> cb);
    }

    public interface DoctorApi {
        /**
         * Here the token is not the first argument. Retrofit matches arguments by annotation, so
         * callers must pass them in exactly this order: page, pageSize, query, token, body,
         * callback. Swapping two of the String arguments still compiles but sends the wrong
         * values.
         */
        @POST("/getClinicList")
        void getClinicList(@Query("page") String page, @Query("pageSize") String pageSize, @Query("query") String query,
                           @Header(AUTH) String token, @Body JsonObject filter, Callback<JsonObject> cb);

        /**
         * Year and month are strings sent as given, and the rest of the request goes in the
         * DoctorAvailabilityRequest body.
         */
        @POST("/getDoctorAvailability")
        void getDoctorAvailability(@Query("year") String year, @Query("month") String month, @Header(AUTH) String token,
                                   @Body DoctorAvailabilityRequest request, Callback<JsonObject> cb);

        @POST("/getDoctorList")
        void getDoctorList(@Query("page") String page, @Query("pageSize") String pageSize, @Query("query") String query,
                           @Header(AUTH) String token, @Body DoctorApiRequest request, Callback<JsonObject> cb);

        @POST("/getDoctorsByClinic")
        void getDoctorsByClinic(@Query("page") String page, @Query("pageSize") String pageSize, @Query("query") String query,
                                @Header(AUTH) String token, @Body JsonObject clinic, Callback<JsonObject> cb);

        /**
         * isActive is always sent, and the answer is a JSON array rather than an object.
         */
        @POST("/getPrograms")
        void getPrograms(@Header(AUTH) String token, @Query("isActive") boolean isActive, @Body Map<String, String> params, Callback<JsonArray> cb);

        /**
         * Reuses the DoctorAvailabilityRequest body type of getDoctorAvailability.
         */
        @POST("/updateFavouriteDoctor")
        void updateFavouriteDoctor(@Header(AUTH) String token, @Body DoctorAvailabilityRequest request, Callback<JsonObject> cb);
    }

    public interface DocumentApi {
        /**
         * The only call in this interface parsed into a model class. Gson fills DocumentModel by
         * field name, and keys missing from the response leave fields at their defaults.
         */
        @POST("/getConsultDocSummary")
        void getConsultDocSummary(@Header(AUTH) String token, @Body Map<String, String> params, Callback<DocumentModel> cb);

        @POST("/getDocumentDetail")
        void getDocumentDetail(@Header(AUTH) String token, @Body DocDetailRequest request, Callback<JsonObject> cb);

        /**
         * Paging goes in the URL and filters in the body, so one DocumentRequest can be sent again
         * for each page.
         */
        @POST("/getDocuments")
        void getDocuments(@Header(AUTH) String token, @Query("page") String page, @Query("pageSize") String pageSize,
                          @Body DocumentRequest request, Callback<JsonObject> cb);

        @POST("/getPrescription")
        void getPrescription(@Header(AUTH) String token, @Body Map<String, String> params, Callback<JsonObject> cb);
    }

    public interface GenericApi {
        @POST("/getLocations")
        void getLocations(@Header(AUTH) String token, @Body PostLocationRequest request, Callback<JsonObject> cb);

        /**
         * A GET with the postal code in the URL; a null code leaves the parameter out.
         */
        @GET("/getPlacesByPostalCode")
        void getPlacesByPostalCode(@Header(AUTH) String token, @Query("postalCode") String postalCode, Callback<JsonObject> cb);

        /**
         * Uses the same year and month query form as DoctorApi.getDoctorAvailability, but with a
         * free-form Object map as the body.
         */
        @POST("/getSpecialistAvailability")
        void getSpecialistAvailability(@Query("year") String year, @Query("month") String month, @Header(AUTH) String token,
                                       @Body Map<String, Object> request, Callback<JsonObject> cb);
    }

    /**
     * Catalogue and cart calls. Paged lists take page and pageSize as strings, and a null value
     * leaves that parameter out of the URL.
     */
    public interface MarketPlaceApi {
        @POST("/addToCart")
        void addToCart(@Header(AUTH) String token, @Body Map<String, String> item, Callback<JsonObject> cb);

        @POST("/clearCart")
        void clearCart(@Header(AUTH) String token, @Body Map<String, String> params, Callback<JsonObject> cb);

        /**
         * Answers with a JSON array, as getCartItems does.
         */
        @POST("/getBannerImage")
        void getBannerImage(@Header(AUTH) String token, @Body Map<String, String> params, Callback<JsonArray> cb);

        @POST("/getBestsellerItems")
        void getBestsellerItems(@Header(AUTH) String token, @Query("page") String page, @Query("pageSize") String pageSize,
                                @Body Map<String, String> params, Callback<JsonObject> cb);

        @POST("/getCartItems")
        void getCartItems(@Header(AUTH) String token, @Body Map<String, String> params, Callback<JsonArray> cb);

        @POST("/getCategoryItems")
        void getCategoryItems(@Header(AUTH) String token, @Query("page") String page, @Query("pageSize") String pageSize,
                              @Body ChildCategoryRequestBody body, Callback<JsonObject> cb);

        /**
         * The ItemRequestBody is the whole request; there are no query parameters.
         */
        @POST("/getItemDetails")
        void getItemDetails(@Header(AUTH) String token, @Body ItemRequestBody body, Callback<JsonObject> cb);

        @POST("/getNewItems")
        void getNewItems(@Header(AUTH) String token, @Query("page") String page, @Query("pageSize") String pageSize,
                         @Body Map<String, String> params, Callback<JsonObject> cb);

        @POST("/getPrimaryCategories")
        void getPrimaryCategories(@Header(AUTH) String token, @Query("page") String page, @Query("pageSize") String pageSize,
                                  @Body Category2 category, Callback<JsonObject> cb);

        @POST("/getPromotionItems")
        void getPromotionItems(@Header(AUTH) String token, @Query("page") String page, @Query("pageSize") String pageSize,
                               @Body Map<String, String> params, Callback<JsonObject> cb);

        @POST("/ratePurchase")
        void ratePurchase(@Header(AUTH) String token, @Body Map<String, String> rating, Callback<JsonObject> cb);

        /**
         * pageSize is an int, so it is always sent; a null query is left out.
         */
        @POST("/searchMarketplace")
        void searchMarketplace(@Header(AUTH) String token, @Query("query") String query, @Query("pageSize") int pageSize,
                               @Body SearchRequestBody body, Callback<JsonObject> cb);

        /**
         * Both page and pageSize are primitives here, unlike the string paging elsewhere, so they
         * are always in the URL, after query when query is not null.
         */
        @POST("/searchMarketplacePagination")
        void searchMarketplacePagination(@Header(AUTH) String token, @Query("query") String query, @Query("page") int page,
                                         @Query("pageSize") int pageSize, @Body SearchRequestBody body, Callback<JsonObject> cb);

        @POST("/updateCartItem")
        void updateCartItem(@Header(AUTH) String token, @Body Map<String, String> item, Callback<JsonObject> cb);
    }

    public interface MarketPlaceUserApi {
        @POST("/getAppHomeCategoryLinks")
        void getAppHomeCategoryLinks(@Header(AUTH) String token, @Body Map<String, Object> params, Callback<JsonObject> cb);
    }

    /**
     * Membership calls with JsonObject bodies. Here the query parameters are declared after the
     * body, which does not matter to Retrofit but does fix the argument order callers must use.
     */
    public interface MembershipService {
        @POST("/getMapViewOfCategory")
        void getMapViewOfCategory(@Header(AUTH) String token, @Body JsonObject body, Callback<JsonObject> cb);

        @POST("/getMemberShipBenefits")
        void getMemberShipBenefits(@Header(AUTH) String token, @Body JsonObject body, Callback<JsonObject> cb);

        /**
         * The URL gets page, pageSize and filter in that declared order, and any that is null is
         * left out.
         */
        @POST("/getMemberShipFavorites")
        void getMemberShipFavorites(@Header(AUTH) String token, @Body JsonObject body, @Query("page") String page,
                                    @Query("pageSize") String pageSize, @Query("filter") String filter, Callback<JsonObject> cb);

        @POST("/getMemberShipItemDetails")
        void getMemberShipItemDetails(@Header(AUTH) String token, @Body JsonObject body, Callback<JsonObject> cb);

        @POST("/getMemberShipItems")
        void getMemberShipItems(@Header(AUTH) String token, @Body JsonObject body, @Query("page") String page,
                                @Query("pageSize") String pageSize, @Query("query") String query, Callback<JsonObject> cb);

        /**
         * Paged like the other membership lists, but with no query text.
         */
        @POST("/getMembershipCategories")
        void getMembershipCategories(@Header(AUTH) String token, @Body JsonObject body, @Query("page") String page,
                                     @Query("pageSize") String pageSize, Callback<JsonObject> cb);

        @POST("/getMembershipDetails")
        void getMembershipDetails(@Header(AUTH) String token, @Body JsonObject body, Callback<JsonObject> cb);

        @POST("/searchForMembership")
        void searchForMembership(@Header(AUTH) String token, @Body JsonObject body, @Query("page") String page,
                                 @Query("pageSize") String pageSize, @Query("query") String query, Callback<JsonObject> cb);

        @POST("/setMemberShipFavorites")
        void setMemberShipFavorites(@Header(AUTH) String token, @Body JsonObject body, Callback<JsonObject> cb);
    }

    /**
     * Wallet, reward and scan-and-pay calls. The paged ones put the map body before page and
     * pageSize, the reverse of MarketPlaceApi's order.
     */
    public interface MobileApi {
        @POST("/getMyRewards")
        void getMyRewards(@Header(AUTH) String token, @Body Map<String, String> params, @Query("page") String page,
                          @Query("pageSize") String pageSize, Callback<JsonObject> cb);

        @POST("/getRewardCatalogue")
        void getRewardCatalogue(@Header(AUTH) String token, @Body Map<String, String> params, @Query("page") String page,
                                @Query("pageSize") String pageSize, Callback<JsonObject> cb);

        @POST("/getRewardCatalogueDetail")
        void getRewardCatalogueDetail(@Header(AUTH) String token, @Body Map<String, String> params, Callback<JsonObject> cb);

        @POST("/getRewardFactor")
        void getRewardFactor(@Header(AUTH) String token, @Body Map<String, String> params, Callback<JsonObject> cb);

        @POST("/getRewardPointBalance")
        void getRewardPointBalance(@Header(AUTH) String token, @Body Map<String, String> params, Callback<JsonObject> cb);

        @POST("/getRewardPointHistory")
        void getRewardPointHistory(@Header(AUTH) String token, @Body Map<String, String> params, @Query("page") String page,
                                   @Query("pageSize") String pageSize, Callback<JsonObject> cb);

        /**
         * No paging, unlike getWalletHistory below.
         */
        @POST("/getWalletBalance")
        void getWalletBalance(@Header(AUTH) String token, @Body Map<String, String> params, Callback<JsonObject> cb);

        @POST("/getWalletHistory")
        void getWalletHistory(@Header(AUTH) String token, @Body Map<String, String> params, @Query("page") String page,
                              @Query("pageSize") String pageSize, Callback<JsonObject> cb);

        /**
         * The only call in this interface with a model body: a ScanPayPurchaseRequestBody
         * serialized by Gson.
         */
        @POST("/purchaseWithScanpay")
        void purchaseWithScanpay(@Header(AUTH) String token, @Body ScanPayPurchaseRequestBody body, Callback<JsonObject> cb);

        @POST("/redeemRewards")
        void redeemRewards(@Header(AUTH) String token, @Body Map<String, String> params, Callback<JsonObject> cb);

        /** The merchant a scanned QR code names ({"qrCode": text}), with the user's wallet. */
        @POST("/scanQrCode")
        void scanQrCode(@Header(AUTH) String token, @Body Map<String, String> params, Callback<JsonObject> cb);

        /**
         * The receipt is sent as a prebuilt JsonObject, so the caller alone sets its shape.
         */
        @POST("/uploadReceipt")
        void uploadReceipt(@Header(AUTH) String token, @Body JsonObject receipt, Callback<JsonObject> cb);
    }

    public interface PublicApi {
        @POST("/getPrivacyPolicy")
        void getPrivacyPolicy(@Body Map<String, String> params, Callback<JsonObject> cb);

        @POST("/getTermsAndConditions")
        void getTermsAndConditions(@Body Map<String, String> params, Callback<JsonObject> cb);

        @POST("/getlanguageDetails")
        void getlanguageDetails(@Body Map<String, String> params, Callback<JsonObject> cb);

        /**
         * Same path as the overload above, with the token header added. Java picks this one when
         * the extra String argument is passed.
         */
        @POST("/getlanguageDetails")
        void getlanguageDetails(@Header(AUTH) String token, @Body Map<String, String> params, Callback<JsonObject> cb);
    }

    /**
     * getGPPolicies answers with a JSON array; every other call here answers with an object.
     */
    public interface PurchaseApi {
        @POST("/getDeliveryCollectionOptions")
        void getDeliveryCollectionOptions(@Header(AUTH) String token, @Body Map<String, String> params, Callback<JsonObject> cb);

        @POST("/getDeliveryNote")
        void getDeliveryNote(@Header(AUTH) String token, @Body Map<String, String> params, Callback<JsonObject> cb);

        @POST("/getDirectDeliveryCollectionOptions")
        void getDirectDeliveryCollectionOptions(@Header(AUTH) String token, @Body Map<String, String> params, Callback<JsonObject> cb);

        @POST("/getGPPolicies")
        void getGPPolicies(@Header(AUTH) String token, @Body Map<String, String> params, Callback<JsonArray> cb);

        /**
         * The PriceWithTaxRequest is serialized by Gson, and its null fields are left out of the
         * JSON.
         */
        @POST("/getPriceWithTax")
        void getPriceWithTax(@Header(AUTH) String token, @Body PriceWithTaxRequest request, Callback<JsonObject> cb);

        @POST("/getPurchaseDetails")
        void getPurchaseDetails(@Header(AUTH) String token, @Body Map<String, String> params, Callback<JsonObject> cb);

        @POST("/getPurchaseHistory")
        void getPurchaseHistory(@Header(AUTH) String token, @Query("page") String page, @Query("pageSize") String pageSize,
                                @Body Map<String, String> params, Callback<JsonObject> cb);

        /**
         * Always sends the isMarketplace flag, as DiscountApi.validateUserGroup does.
         */
        @POST("/getWalletBalanceWithRewardFactor")
        void getWalletBalanceWithRewardFactor(@Header(AUTH) String token, @Query("isMarketplace") boolean isMarketplace,
                                              @Body Map<String, String> params, Callback<JsonObject> cb);

        /**
         * purchasePostConsult and purchaseWithoutConsult send the same Purchase type to different
         * paths, so only the method the caller picks tells them apart.
         */
        @POST("/purchasePostConsult")
        void purchasePostConsult(@Header(AUTH) String token, @Body Purchase purchase, Callback<JsonObject> cb);

        @POST("/purchaseSubscription")
        void purchaseSubscription(@Header(AUTH) String token, @Body PurchaseSubscriptionRequest request, Callback<JsonObject> cb);

        @POST("/purchaseWithoutConsult")
        void purchaseWithoutConsult(@Header(AUTH) String token, @Body Purchase purchase, Callback<JsonObject> cb);

        /**
         * The top-up details go as a prebuilt JsonObject.
         */
        @POST("/topupWallet")
        void topupWallet(@Header(AUTH) String token, @Body JsonObject topup, Callback<JsonObject> cb);
    }

    public interface ConnectedDeviceApi {
        /**
         * A GET with the device identified only in the URL; no body is allowed.
         */
        @GET("/deleteDevice")
        void deleteDevice(@Header(AUTH) String token, @Query("deviceModel") String deviceModel, @Query("serialId") String serialId,
                          Callback<JsonObject> cb);

        @POST("/enableDevice")
        void enableDevice(@Header(AUTH) String token, @Query("deviceModel") String deviceModel, @Query("serialId") String serialId,
                          @Body Map<String, String> params, Callback<JsonObject> cb);

        /**
         * Dates go in the URL as the strings passed, and a null start or end date drops that bound
         * from the query.
         */
        @GET("/getDeviceMeasureDataList")
        void getDeviceMeasureDataList(@Header(AUTH) String token, @Query("deviceModel") String deviceModel, @Query("serialId") String serialId,
                                      @Query("startDate") String startDate, @Query("endDate") String endDate, Callback<JsonObject> cb);
    }

    /**
     * Subscription plan calls. The four before cancelSubscription each send country as a query
     * parameter.
     */
    public interface GeSubscriptionApi {
        @POST("/checkEligibilityForPlans")
        void checkEligibilityForPlans(@Header(AUTH) String token, @Query("planId") String planId, @Query("country") String country,
                                      @Body EligibilityRequestModel request, Callback<JsonObject> cb);

        @GET("/getSubscriptionPlans")
        void getSubscriptionPlans(@Header(AUTH) String token, @Query("country") String country, Callback<JsonObject> cb);

        /**
         * Plan and country go in the URL, and the answer is a JSON array.
         */
        @GET("/getSubscriptionPolicies")
        void getSubscriptionPolicies(@Header(AUTH) String token, @Query("planId") String planId, @Query("country") String country,
                                     Callback<JsonArray> cb);

        @GET("/getSubscriptions")
        void getSubscriptions(@Header(AUTH) String token, @Query("country") String country, Callback<JsonObject> cb);

        @POST("/cancelSubscription")
        void cancelSubscription(@Header(AUTH) String token, @Body JsonObject body, Callback<JsonObject> cb);

        @POST("/emailSubscriptionPolicy")
        void emailSubscriptionPolicy(@Header(AUTH) String token, @Body JsonObject body, Callback<JsonObject> cb);
    }

    /**
     * Only getAllInsuranceProviders is paged.
     */
    public interface InsuranceApi {
        @POST("/getAllInsuranceProviders")
        void getAllInsuranceProviders(@Header(AUTH) String token, @Body Map<String, String> params, @Query("page") String page,
                                      @Query("pageSize") String pageSize, Callback<JsonObject> cb);

        @POST("/getCurrentInsuranceProvider")
        void getCurrentInsuranceProvider(@Header(AUTH) String token, @Body Map<String, String> params, Callback<JsonObject> cb);

        /**
         * Takes a JsonObject body, while the two reads above take string maps.
         */
        @POST("/removeCurrentInsuranceProvider")
        void removeCurrentInsuranceProvider(@Header(AUTH) String token, @Body JsonObject body, Callback<JsonObject> cb);

        @POST("/setCurrentInsuranceProvider")
        void setCurrentInsuranceProvider(@Header(AUTH) String token, @Body JsonObject body, Callback<JsonObject> cb);
    }

    /**
     * isDependent is a String, not a boolean, so whatever text the caller passes is sent, and null
     * drops it.
     */
    public interface LabReportApi {
        @GET("/deleteDocument")
        void deleteDocument(@Header(AUTH) String token, @Query("documentId") String documentId, @Query("isDependent") String isDependent,
                            @Query("dependentId") String dependentId, Callback<JsonObject> cb);

        @GET("/deleteFolder")
        void deleteFolder(@Header(AUTH) String token, @Query("folderId") String folderId, @Query("isDependent") String isDependent,
                          @Query("dependentId") String dependentId, Callback<JsonObject> cb);

        @POST("/getFolders")
        void getFolders(@Header(AUTH) String token, @Query("patientType") String patientType, @Query("dependentId") String dependentId,
                        @Body Map<String, String> options, Callback<JsonObject> cb);

        /**
         * dependentIds is a single string, so the caller must already join several ids in whatever
         * form the backend reads.
         */
        @GET("/getHealthRecords")
        void getHealthRecords(@Header(AUTH) String token, @Query("type") String type, @Query("dependentIds") String dependentIds,
                              Callback<JsonObject> cb);

        @GET("/getPatientCategories")
        void getPatientCategories(@Header(AUTH) String token, @Query("patientType") String patientType, @Query("patientId") String patientId,
                                  Callback<JsonObject> cb);

        @GET("/getPatientLabReportDetails")
        void getPatientLabReportDetails(@Header(AUTH) String token, @Query("labRequestId") String labRequestId, @Query("reportId") String reportId,
                                        @Query("dependentId") String dependentId, Callback<JsonObject> cb);

        @GET("/getPatientLabReports")
        void getPatientLabReports(@Header(AUTH) String token, @Query("page") String page, @Query("pageSize") String pageSize,
                                  Callback<JsonObject> cb);

        /**
         * The dependent flags go in the URL and the SaveDocumentsRequest in the body.
         */
        @POST("/saveDocuments")
        void saveDocuments(@Header(AUTH) String token, @Query("isDependent") String isDependent, @Query("dependentId") String dependentId,
                           @Body SaveDocumentsRequest request, Callback<JsonObject> cb);
    }

    public interface LabReportFileApi {
        /**
         * The body is a TypedByteArray, which Retrofit 1 sends as raw bytes under its own MIME
         * type instead of passing it through Gson. The file extension and dependent flags travel
         * as query parameters.
         */
        @POST("/uploadReport")
        void uploadReport(@Header(AUTH) String token, @Query("fileExtension") String fileExtension, @Query("isDependent") String isDependent,
                          @Query("dependentId") String dependentId, @Body TypedByteArray file, Callback<JsonObject> cb);
    }

    /**
     * Three calls with string map bodies and JSON object answers.
     */
    public interface ViettelApi {
        @POST("/getParams")
        void getParams(@Header(AUTH) String token, @Body Map<String, String> params, Callback<JsonObject> cb);

        @POST("/getTokenDetails")
        void getTokenDetails(@Header(AUTH) String token, @Body Map<String, String> params, Callback<JsonObject> cb);

        @POST("/getUrl")
        void getUrl(@Header(AUTH) String token, @Body Map<String, String> params, Callback<JsonObject> cb);
    }

    public interface WebApi {
        /**
         * A GET whose answer is a JSON array; the postal code and dob go in the URL.
         */
        @GET("/getAvailableTimeSlots")
        void getAvailableTimeSlots(@Header(AUTH) String token, @Query("postalCode") String postalCode, @Query("dob") String dob,
                                   Callback<JsonArray> cb);
    }

    /**
     * Proxies are created in this order while the class initializes, and each is reused for every
     * call. create never reads the address, so loading NetworkClient does not depend on DAWApp or
     * the property.
     */
    public static final UserApi API = create(UserApi.class);
    public static final UpdateUserApi API_UPDATE_USER = create(UpdateUserApi.class);
    public static final ConsultApi ConsultAPI = create(ConsultApi.class);
    public static final CardApi CardAPI = create(CardApi.class);
    public static final PurchaseApi PurchaseAPI = create(PurchaseApi.class);
    public static final MarketPlaceApi MarketPlaceAPI = create(MarketPlaceApi.class);
    public static final MarketPlaceUserApi MarketPlaceUserAPI = create(MarketPlaceUserApi.class);
    public static final MembershipService MembershipApi = create(MembershipService.class);
    public static final MobileApi mobileApi = create(MobileApi.class);
    public static final DoctorApi DoctorAPI = create(DoctorApi.class);
    public static final LabReportApi labreportAPI = create(LabReportApi.class);
    public static final LabReportFileApi labreportFileAPI = create(LabReportFileApi.class);
    public static final InsuranceApi insuranceAPI = create(InsuranceApi.class);
    public static final ViettelApi vietteleApi = create(ViettelApi.class);
    public static final GenericApi GenericAPI = create(GenericApi.class);
    public static final PublicApi PublicAPI = create(PublicApi.class);
    public static final DiscountApi DiscountAPI = create(DiscountApi.class);
    public static final GeSubscriptionApi geSubscriptionApi = create(GeSubscriptionApi.class);
    public static final ConnectedDeviceApi connectedDeviceAPI = create(ConnectedDeviceApi.class);
    public static final DocumentApi DocumentAPI = create(DocumentApi.class);
    /**
     * Its only call is a GET, so it carries no body.
     */
    public static final WebApi webAPI = create(WebApi.class);
}
