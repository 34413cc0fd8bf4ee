/*
 * Holds mutable app-wide state in one process-wide instance. onCreate stores itself in a static
 * field before anything else, so any code that calls getInstance() afterwards reads and writes the
 * same fields. Almost every member is a plain getter or setter with no checks and no
 * synchronization. The members with logic are resetUser, refreshToken with its cacheToken helper,
 * the price and duration lookups for the selected service, and topupWallet. Every field lives in
 * memory only, so a process restart brings back the declared defaults; the only value written to
 * storage is the renewed sign-in token.
 */
package com.elnobex;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import com.elnobex.appointment.ProgramDetailDatum;
import com.elnobex.data.ServiceDesc;
import com.elnobex.data.network.model.ConsultData;
import com.elnobex.data.network.model.ConsultDuration;
import com.elnobex.data.network.model.Country;
import com.elnobex.data.network.model.ServicePricing;
import com.elnobex.data.network.model.UserGroup;
import com.elnobex.data.network.model.dependant.DependentStartup;
import com.elnobex.data.network.model.marketplace.CartItemDetail;
import com.elnobex.data.network.model.purchase.Collection;
import com.elnobex.data.network.model.purchase.Pharmacy;
import com.elnobex.data.network.model.wallet.Wallet;
import com.elnobex.data.network.model.wallet.WalletWithRewardFactor;
import com.elnobex.data.network.model.specialist.SpecialistType;
import com.elnobex.data.network.model.specialist.Type;
import com.elnobex.utils.DALifecycleHandler;
import com.facebook.FacebookSdk;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.elnobex.utils.passwordEncrypter.ApplicationPreferences;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The app's Application (the manifest's one; as DaPatientApplication it runs the MoEngage set-up
 * first): the app-wide state every screen reads through getInstance() (the
 * signed-in user's country, group, selected service, promo, wallet, deep links...), the Mixpanel
 * instance and the sign-in token renewal.
 */
public class DAWApp extends DaPatientApplication {

    /**
     * The key that getMixpanelAPI passes to MixpanelAPI.getInstance on every call.
     */
    private static final String MIXPANEL_TOKEN = "YOUR_MIXPANEL_TOKEN";

    /**
     * Set in onCreate and never cleared, so getInstance() returns null only before this
     * Application's onCreate has run.
     */
    private static DAWApp instance;

    // session
    private String uuid;
    /**
     * Starts true, so getMixpanelAPI hands out an instance until setMixpanelEnabled(false) is
     * called. resetUser does not touch this flag.
     */
    private boolean mixpanelEnabled = true;
    private String userGender;

    // locale / country
    private String country;
    private String currency;
    private Country[] countries;
    /**
     * The device position as an android.location.Location. It is separate from the pickupLocation
     * field below, which uses a different Location type.
     */
    private Location location;
    private String supportEmail;

    // user group and flags
    private UserGroup userGroup;
    /**
     * A UserGroup type from the dependants model, hence the fully qualified name. It is held apart
     * from userGroup and is cleared together with it in resetUser.
     */
    private com.elnobex.data.network.model.dependant.UserGroup dependentUserGroup;
    private String profileUpdated;
    private boolean skipNRIC;
    private boolean maxicareUser;
    private boolean containsRoleMW;
    private boolean containsSubscription;
    private boolean subscriptionCancelled;
    private String startupMessage;

    // feature toggles
    private boolean showWallet, showRewards, showScanPay, showMarketplace, showInsurance, showReports,
            showReferral, showDependent, showMOHpopup, showViettelPay, showCOD, showConsent, showSeeDocNow;
    /**
     * These toggles and the show flags declared above all default to false. resetUser leaves them
     * alone, so they keep their last values until a setter changes them or the process ends.
     */
    private boolean offlineGP;
    private boolean specialistEnabled;
    private boolean userRatingOn;
    private boolean videoCallOn;
    private boolean forceRefreshFragment;

    // consult service selection
    private String selectedService;
    private ServiceDesc selectedServiceDesc;
    /**
     * Boxed so that null can mean no price chosen. getSelectedServicePriceValue maps that null to
     * 0.
     */
    private Double selectedServicePrice;
    /**
     * setSelectedServicePrice keeps this in step with the price. setPriceSet writes it directly,
     * independently of the price held.
     */
    private boolean priceSet;
    private HashMap<String, Double> pricingMap;
    private ServicePricing service;
    private String serviceRoute;
    private ConsultDuration consultDuration;
    private SpecialistType specialistType;
    private Type selectedType;
    private List<ProgramDetailDatum> selectedProgrammes;
    /**
     * Starts as an empty ConsultData and resetUser replaces it with a new one. With no setter,
     * getLatestConsultData never returns null, and callers fill the instance it returns.
     */
    private ConsultData latestConsultData = new ConsultData();

    // dependants
    private boolean dependent;
    private String dependentID;
    private ArrayList<DependentStartup> dependentList;
    private boolean dependentPresent;
    private boolean addDependent;

    // payment / promo
    private String paymentType;
    private String paymentTypeDetail;
    private String promoCode;
    private boolean promoCodeApplied;
    /**
     * A primitive, so there is no absent state: 0 stands for no discount, and clearPromoCode sets
     * it back to 0.
     */
    private double promoDiscount;
    private String promoRoute;
    private boolean groupCodeApplied;

    // wallet / rewards
    private Wallet wallet;
    private WalletWithRewardFactor walletWithRewardFactor;
    private Float rewardPoints;
    /**
     * Held by reference; the setter and getter pass the same array object, not a copy.
     */
    private byte[] receiptByte;

    // purchase / marketplace
    private boolean fromMarket;
    private int itemId;
    private CartItemDetail selectedMPItem;
    private String categoryItemType;
    private String serviceDeliveryCollectionType;
    private Collection collection;
    /**
     * Fully qualified because android.location.Location is already imported for the location
     * field.
     */
    private com.elnobex.data.network.model.places.Location pickupLocation;
    private Pharmacy pharmacy;

    // deep links
    private String deepLinkReferrer;
    /**
     * Deep-link values default to null and are not cleared by resetUser.
     */
    private String deepLinkMPCategoryID, deepLinkMPCategoryType, deepLinkMPChildCategory, deepLinkMPItemID,
            deepLinkMPItemType;
    private String deeplinkIsServices, deeplinkMarketplace, deeplinkSelectedService, deeplinkSpecialistHome,
            deeplinkSpecialistId, deeplinkSpecialistType, deeplinkSubscription;

    public static DAWApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        // Assigned before super.onCreate(), so getInstance() already returns this object while the
        // parent class's onCreate runs.
        instance = this;
        super.onCreate();
        // isBackground reads the foreground flag of DALifecycleHandler, and this registration is
        // what feeds that handler activity events.
        registerActivityLifecycleCallbacks(new DALifecycleHandler());
        // Each SDK is started here with the Application as context, which happens before any
        // activity of the process is created.
        FirebaseApp.initializeApp(this);
        FacebookSdk.sdkInitialize(this);
        Fresco.initialize(this);
    }

    // ---- auth / session ----

    /**
     * Renews the sign-in token after the backend refused the cached one (401): asks the signed-in
     * user for a fresh ID token, or signs in again with the stored e-mail and password, and caches
     * the new token where AppUtils.getFirebaseAppToken reads it.
     */
    public void refreshToken() {
        // Takes one of two paths. With a signed-in Firebase user it asks for a fresh ID token.
        // With no user it signs in again from the stored credentials and then re-enters this
        // method.
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user != null) {
            // Passing true makes Firebase fetch a new token from the server even if its cached one
            // has not expired yet.
            user.getIdToken(true).addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
                @Override
                public void onComplete(Task<GetTokenResult> task) {
                    // On failure or an empty result nothing is cached, so the previously stored
                    // token stays in place.
                    if (task.isSuccessful() && task.getResult() != null) {
                        cacheToken(task.getResult().getToken());
                    }
                }
            });
            // Returns so the stored-credential sign-in runs only when no user is signed in.
            return;
        }
        ApplicationPreferences preferences = ApplicationPreferences.getInstance(this);
        // Both the stored username and the stored password are needed; if either is missing the
        // method does nothing.
        if (preferences.getLastUsername() != null && preferences.getLastStoredPassword() != null) {
            FirebaseAuth.getInstance().signInWithEmailAndPassword(preferences.getLastUsername(), preferences.getLastStoredPassword())
                    .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(Task<AuthResult> task) {
                            if (task.isSuccessful() && task.getResult() != null) {
                                // After a successful sign-in getCurrentUser() is no longer null,
                                // so this call takes the getIdToken branch and does not sign in a
                                // second time. A failed sign-in ends the renewal with no token
                                // cached.
                                refreshToken();
                            }
                        }
                    });
        }
    }

    private void cacheToken(String token) {
        // The "daw_pref" file, key "firebase_app_token". apply() writes to disk in the background
        // but updates the in-memory preferences at once, so a read right after sees the new token.
        SharedPreferences preferences = getSharedPreferences("daw_pref", Context.MODE_PRIVATE);
        preferences.edit().putString("firebase_app_token", token).apply();
    }

    /** Forgets the signed-out user's state. */
    public void resetUser() {
        // Clears the per-user groups: identity, user group and flags, service selection,
        // dependants, payment and promo, wallet and rewards, and purchase. It keeps the country
        // and currency data, location, support e-mail, the Mixpanel flag, every feature toggle and
        // every deep-link value, so these survive a sign-out.
        uuid = null;
        userGender = null;
        userGroup = null;
        dependentUserGroup = null;
        profileUpdated = null;
        skipNRIC = false;
        maxicareUser = false;
        containsRoleMW = false;
        containsSubscription = false;
        subscriptionCancelled = false;
        startupMessage = null;
        selectedService = null;
        selectedServiceDesc = null;
        selectedServicePrice = null;
        priceSet = false;
        pricingMap = null;
        service = null;
        serviceRoute = null;
        consultDuration = null;
        specialistType = null;
        selectedType = null;
        selectedProgrammes = null;
        // Replaced with a new object instead of null, so getLatestConsultData stays non-null after
        // sign-out.
        latestConsultData = new ConsultData();
        dependent = false;
        dependentID = null;
        dependentList = null;
        dependentPresent = false;
        addDependent = false;
        paymentType = null;
        paymentTypeDetail = null;
        // Resets the promo code, its applied flag, its discount (to 0) and its route in one call.
        clearPromoCode();
        groupCodeApplied = false;
        rewardPoints = null;
        receiptByte = null;
        fromMarket = false;
        itemId = 0;
        selectedMPItem = null;
        categoryItemType = null;
        serviceDeliveryCollectionType = null;
        wallet = null;
        walletWithRewardFactor = null;
        collection = null;
        pickupLocation = null;
        pharmacy = null;
    }

    public void setUUID(String uuid) {
        this.uuid = uuid;
    }

    /**
     * True whenever DALifecycleHandler reports no activity in the foreground.
     */
    public boolean isBackground() {
        return !DALifecycleHandler.isApplicationInForeground();
    }

    /** The Mixpanel instance, or null while the backend has Mixpanel turned off. */
    public MixpanelAPI getMixpanelAPI() {
        if (!mixpanelEnabled) {
            return null;
        }
        // Reached only while mixpanelEnabled is true; callers must handle the null returned
        // otherwise.
        return MixpanelAPI.getInstance(this, MIXPANEL_TOKEN);
    }

    public void setMixpanelEnabled(boolean mixpanelEnabled) {
        this.mixpanelEnabled = mixpanelEnabled;
    }

    public void setUserGender(String userGender) {
        this.userGender = userGender;
    }

    // ---- locale / country ----

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public Country[] getCountries() {
        return countries;
    }

    public void setCountries(Country[] countries) {
        this.countries = countries;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public String getSupportEmail() {
        return supportEmail;
    }

    public void setSupportEmail(String supportEmail) {
        this.supportEmail = supportEmail;
    }

    // ---- user group and flags ----

    public UserGroup getUserGroup() {
        return userGroup;
    }

    public void setUserGroup(UserGroup userGroup) {
        this.userGroup = userGroup;
    }

    public void setDependentUserGroup(com.elnobex.data.network.model.dependant.UserGroup dependentUserGroup) {
        this.dependentUserGroup = dependentUserGroup;
    }

    /** "YES", "PARTIAL" or "NO" (null before the start-up call). */
    public String isProfileUpdated() {
        return profileUpdated;
    }

    public void setProfileUpdated(String profileUpdated) {
        this.profileUpdated = profileUpdated;
    }

    /**
     * Read by the flows that ask for an NRIC; resetUser sets it back to false.
     */
    public boolean skipNRIC() {
        return skipNRIC;
    }

    public void setSkipNRIC(boolean skipNRIC) {
        this.skipNRIC = skipNRIC;
    }

    public boolean isMaxicareUser() {
        return maxicareUser;
    }

    /**
     * The setter's name differs from the getter isMaxicareUser, but both use the same field.
     */
    public void setIsMaxicareUser(boolean maxicareUser) {
        this.maxicareUser = maxicareUser;
    }

    public void setContainsRoleMW(boolean containsRoleMW) {
        this.containsRoleMW = containsRoleMW;
    }

    public boolean isRoleMWAvailable() {
        return containsRoleMW;
    }

    public void setContainsSubscription(boolean containsSubscription) {
        this.containsSubscription = containsSubscription;
    }

    public boolean isSubscriptionAvailable() {
        return containsSubscription;
    }

    public boolean hasSubscriptionCancelled() {
        return subscriptionCancelled;
    }

    public void setSubscriptionCancelled(boolean subscriptionCancelled) {
        this.subscriptionCancelled = subscriptionCancelled;
    }

    public String getStartupMessage() {
        return startupMessage;
    }

    public void setStartupMessage(String startupMessage) {
        this.startupMessage = startupMessage;
    }

    // ---- feature toggles ----

    public boolean isShowWallet() { return showWallet; }

    public void setShowWallet(boolean showWallet) { this.showWallet = showWallet; }

    public boolean isShowRewards() { return showRewards; }

    public void setShowRewards(boolean showRewards) { this.showRewards = showRewards; }

    public boolean isShowScanPay() { return showScanPay; }

    public void setShowScanPay(boolean showScanPay) { this.showScanPay = showScanPay; }

    public boolean isShowMarketplace() { return showMarketplace; }

    public void setShowMarketplace(boolean showMarketplace) { this.showMarketplace = showMarketplace; }

    public boolean isShowInsurance() { return showInsurance; }

    public void setShowInsurance(boolean showInsurance) { this.showInsurance = showInsurance; }

    public boolean isShowReports() { return showReports; }

    public void setShowReports(boolean showReports) { this.showReports = showReports; }

    public boolean isShowReferral() { return showReferral; }

    public void setShowReferral(boolean showReferral) { this.showReferral = showReferral; }

    public boolean isShowDependent() { return showDependent; }

    public void setShowDependent(boolean showDependent) { this.showDependent = showDependent; }

    public boolean isShowMOHpopup() { return showMOHpopup; }

    public void setShowMOHpopup(boolean showMOHpopup) { this.showMOHpopup = showMOHpopup; }

    public boolean isShowViettelPay() { return showViettelPay; }

    public void setShowViettelPay(boolean showViettelPay) { this.showViettelPay = showViettelPay; }

    public boolean isShowCOD() { return showCOD; }

    public void setShowCOD(boolean showCOD) { this.showCOD = showCOD; }

    public boolean isShowConsent() { return showConsent; }

    public void setShowConsent(boolean showConsent) { this.showConsent = showConsent; }

    public boolean isShowSeeDocNow() { return showSeeDocNow; }

    public void setShowSeeDocNow(boolean showSeeDocNow) { this.showSeeDocNow = showSeeDocNow; }

    public boolean showOfflineGP() { return offlineGP; }

    public void setOfflineGP(boolean offlineGP) { this.offlineGP = offlineGP; }

    public boolean isSpecialistEnabled() { return specialistEnabled; }

    public void setSpecialistEnabled(boolean specialistEnabled) { this.specialistEnabled = specialistEnabled; }

    public boolean isUserRatingOn() { return userRatingOn; }

    public void setUserRatingOn(boolean userRatingOn) { this.userRatingOn = userRatingOn; }

    public boolean getVideoCallOn() { return videoCallOn; }

    public void setVideoCallOn(boolean videoCallOn) { this.videoCallOn = videoCallOn; }

    public void setForceRefreshFragment(boolean forceRefreshFragment) { this.forceRefreshFragment = forceRefreshFragment; }

    // ---- consult service selection ----

    public String getSelectedService() {
        return selectedService;
    }

    public void setSelectedService(String selectedService) {
        this.selectedService = selectedService;
    }

    public ServiceDesc getSelectedServiceDesc() {
        return selectedServiceDesc;
    }

    public void setSelectedServiceDesc(ServiceDesc selectedServiceDesc) {
        this.selectedServiceDesc = selectedServiceDesc;
    }

    /** The selected service's price, 0 while none is set. */
    public double getSelectedServicePriceValue() {
        // Unboxes safely: a null price gives 0.0, and 12.5 gives 12.5.
        return selectedServicePrice == null ? 0d : selectedServicePrice;
    }

    public void setSelectedServicePrice(Double selectedServicePrice) {
        this.selectedServicePrice = selectedServicePrice;
        // Derives priceSet from the argument: a non-null price sets it true and null sets it
        // false.
        this.priceSet = selectedServicePrice != null;
    }

    /** The chosen service with its price and the group's discount. */
    public void setService(ServicePricing service) {
        this.service = service;
    }

    public void setPriceSet(boolean priceSet) {
        this.priceSet = priceSet;
    }

    public void setPricingMap(HashMap<String, Double> pricingMap) {
        this.pricingMap = pricingMap;
    }

    public String getServiceRoute() {
        return serviceRoute;
    }

    public void setServiceRoute(String serviceRoute) {
        this.serviceRoute = serviceRoute;
    }

    public void setConsultDuration(ConsultDuration consultDuration) {
        this.consultDuration = consultDuration;
    }

    /** Minutes of a consult of the selected service (from the start-up info), or null. */
    public Integer getConsultDurationForService() {
        // Needed before the switch, because switching on a null String throws a
        // NullPointerException. A missing duration table also gives null.
        if (consultDuration == null || selectedService == null) {
            return null;
        }
        // The keys match exactly and are case-sensitive. "generalPractitioner" finds the GP
        // minutes; "GeneralPractitioner" or any other key falls to the default and gives null.
        switch (selectedService) {
            case "generalPractitioner": return consultDuration.getGeneralPractitioner();
            case "houseCall": return consultDuration.getHouseCall();
            case "psychologist": return consultDuration.getPsychologist();
            case "lactationConsultant": return consultDuration.getLactationConsultant();
            case "nutrition": return consultDuration.getNutrition();
            case "pediatrics": return consultDuration.getPediatrics();
            case "mentalWellness": return consultDuration.getMentalWellness();
            case "ent": return consultDuration.getEnt();
            case "specialist": return consultDuration.getSpecialist();
            case "aesthetics": return consultDuration.getAesthetics();
            default: return null;
        }
    }

    public SpecialistType getSpecialistType() {
        return specialistType;
    }

    public void setSpecialistType(SpecialistType specialistType) {
        this.specialistType = specialistType;
    }

    public Type getSelectedType() {
        return selectedType;
    }

    public void setSelectedType(Type selectedType) {
        this.selectedType = selectedType;
    }

    public List<ProgramDetailDatum> getSelectedProgrammes() {
        return selectedProgrammes;
    }

    public void setSelectedProgrammes(List<ProgramDetailDatum> selectedProgrammes) {
        this.selectedProgrammes = selectedProgrammes;
    }

    public ConsultData getLatestConsultData() {
        return latestConsultData;
    }

    // ---- dependants ----

    public boolean isDependent() {
        return dependent;
    }

    public void setDependent(boolean dependent) {
        this.dependent = dependent;
    }

    public String getDependentID() {
        return dependentID;
    }

    public void setDependentID(String dependentID) {
        this.dependentID = dependentID;
    }

    public ArrayList<DependentStartup> getDependentList() {
        return dependentList;
    }

    public void setDependentList(ArrayList<DependentStartup> dependentList) {
        this.dependentList = dependentList;
    }

    public boolean isDependentPresent() {
        return dependentPresent;
    }

    public void setDependentPresent(boolean dependentPresent) {
        this.dependentPresent = dependentPresent;
    }

    public boolean isAddDependent() {
        return addDependent;
    }

    public void setAddDependent(boolean addDependent) {
        this.addDependent = addDependent;
    }

    // ---- payment / promo ----

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public String getPaymentTypeDetail() {
        return paymentTypeDetail;
    }

    public void setPaymentTypeDetail(String paymentTypeDetail) {
        this.paymentTypeDetail = paymentTypeDetail;
    }

    public String getPromoCode() {
        return promoCode;
    }

    /**
     * Sets only the code text. promoCodeApplied, the discount and the route change through their
     * own setters, or all together through clearPromoCode.
     */
    public void setPromoCode(String promoCode) {
        this.promoCode = promoCode;
    }

    public boolean isPromoCodeApplied() {
        return promoCodeApplied;
    }

    public void setPromoCodeApplied(boolean promoCodeApplied) {
        this.promoCodeApplied = promoCodeApplied;
    }

    /** Drops the entered promo code, its discount and its route. */
    public void clearPromoCode() {
        // Resetting these four fields together means no discount or route can outlive the code it
        // belonged to.
        promoCode = null;
        promoCodeApplied = false;
        promoDiscount = 0d;
        promoRoute = null;
    }

    public double getPromoDiscount() {
        return promoDiscount;
    }

    public void setPromoDiscount(double promoDiscount) {
        this.promoDiscount = promoDiscount;
    }

    public String getPromoRoute() {
        return promoRoute;
    }

    public void setPromoRoute(String promoRoute) {
        this.promoRoute = promoRoute;
    }

    public boolean isGroupCodeApplied() {
        return groupCodeApplied;
    }

    public void setGroupCodeApplied(boolean groupCodeApplied) {
        this.groupCodeApplied = groupCodeApplied;
    }

    // ---- wallet / rewards ----

    public Wallet getWallet() {
        return wallet;
    }

    public void setWallet(Wallet wallet) {
        this.wallet = wallet;
    }

    public WalletWithRewardFactor getWalletWithRewardFactor() {
        return walletWithRewardFactor;
    }

    public void setWalletWithRewardFactor(WalletWithRewardFactor walletWithRewardFactor) {
        this.walletWithRewardFactor = walletWithRewardFactor;
    }

    /** Adds a successful top-up to the wallet balances held here. */
    public void topupWallet(double amount) {
        if (wallet != null) {
            // Treats a null balance as 0 before adding. For example, null plus 20 gives 20.0, and
            // 30.0 plus 20 gives 50.0; a negative amount lowers the balance.
            wallet.balance = (wallet.balance == null ? 0d : wallet.balance) + amount;
        }
        // The second wallet is updated only when it is a different object. If
        // walletWithRewardFactor holds the same Wallet instance, that balance was already raised
        // above and must not be raised twice.
        if (walletWithRewardFactor != null && walletWithRewardFactor.wallet != null
                && walletWithRewardFactor.wallet != wallet) {
            Wallet w = walletWithRewardFactor.wallet;
            w.balance = (w.balance == null ? 0d : w.balance) + amount;
        }
    }

    public Float getRewardPoints() {
        return rewardPoints;
    }

    public void setRewardPoints(Float rewardPoints) {
        this.rewardPoints = rewardPoints;
    }

    public byte[] getReceiptByte() {
        return receiptByte;
    }

    public void setReceiptByte(byte[] receiptByte) {
        this.receiptByte = receiptByte;
    }

    // ---- purchase / marketplace ----

    public boolean isFromMarket() {
        return fromMarket;
    }

    public void setFromMarket(boolean fromMarket) {
        this.fromMarket = fromMarket;
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public CartItemDetail getMPSelectedItem() {
        return selectedMPItem;
    }

    /**
     * Stores what getMPSelectedItem returns; the getter and setter names differ but share the
     * selectedMPItem field.
     */
    public void setSelectedMPItem(CartItemDetail selectedMPItem) {
        this.selectedMPItem = selectedMPItem;
    }

    public String getCategoryItemType() {
        return categoryItemType;
    }

    public void setCategoryItemType(String categoryItemType) {
        this.categoryItemType = categoryItemType;
    }

    public String getServiceDeliveryCollectionType() {
        return serviceDeliveryCollectionType;
    }

    public void setServiceDeliveryCollectionType(String serviceDeliveryCollectionType) {
        this.serviceDeliveryCollectionType = serviceDeliveryCollectionType;
    }

    public Collection getCollection() {
        return collection;
    }

    public void setCollection(Collection collection) {
        this.collection = collection;
    }

    /** The pickup point chosen for self-collected medicine. */
    public com.elnobex.data.network.model.places.Location getPickupLocation() {
        return pickupLocation;
    }

    public void setPickupLocation(com.elnobex.data.network.model.places.Location pickupLocation) {
        this.pickupLocation = pickupLocation;
    }

    /**
     * Set here and cleared by resetUser.
     */
    public void setPharmacy(Pharmacy pharmacy) {
        this.pharmacy = pharmacy;
    }

    // ---- deep links ----

    public void setDeepLinkReferrer(String deepLinkReferrer) { this.deepLinkReferrer = deepLinkReferrer; }

    /**
     * The marketplace deep-link values are plain strings, stored and returned unchanged with no
     * parsing.
     */
    public String getDeepLinkMPCategoryID() { return deepLinkMPCategoryID; }

    public void setDeepLinkMPCategoryID(String v) { deepLinkMPCategoryID = v; }

    public String getDeepLinkMPCategoryType() { return deepLinkMPCategoryType; }

    public void setDeepLinkMPCategoryType(String v) { deepLinkMPCategoryType = v; }

    public String getDeepLinkMPChildCategory() { return deepLinkMPChildCategory; }

    public void setDeepLinkMPChildCategory(String v) { deepLinkMPChildCategory = v; }

    public String getDeepLinkMPItemID() { return deepLinkMPItemID; }

    public void setDeepLinkMPItemID(String v) { deepLinkMPItemID = v; }

    public String getDeepLinkMPItemType() { return deepLinkMPItemType; }

    public void setDeepLinkMPItemType(String v) { deepLinkMPItemType = v; }

    /**
     * Strings held exactly as the link gave them; any conversion happens in the code that reads
     * them.
     */
    public String getDeeplinkIsServices() { return deeplinkIsServices; }

    public void setDeeplinkIsServices(String v) { deeplinkIsServices = v; }

    public String getDeeplinkMarketplace() { return deeplinkMarketplace; }

    public void setDeeplinkMarketplace(String v) { deeplinkMarketplace = v; }

    public String getDeeplinkSelectedService() { return deeplinkSelectedService; }

    public void setDeeplinkSelectedService(String v) { deeplinkSelectedService = v; }

    public String getDeeplinkSpecialistHome() { return deeplinkSpecialistHome; }

    public void setDeeplinkSpecialistHome(String v) { deeplinkSpecialistHome = v; }

    public String getDeeplinkSpecialistId() { return deeplinkSpecialistId; }

    public void setDeeplinkSpecialistId(String v) { deeplinkSpecialistId = v; }

    public String getDeeplinkSpecialistType() { return deeplinkSpecialistType; }

    public void setDeeplinkSpecialistType(String v) { deeplinkSpecialistType = v; }

    public String getDeeplinkSubscription() { return deeplinkSubscription; }

    /**
     * Like every deep-link value here, it stays set until a setter overwrites it, because
     * resetUser leaves the deep-link fields alone.
     */
    public void setDeeplinkSubscription(String v) { deeplinkSubscription = v; }
}
