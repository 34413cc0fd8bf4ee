/*
 * Runs a step-by-step flow before a consultation. It builds an ordered list of fragments from the
 * profile state, the chosen service and the launch extras, and shows them one at a time in a
 * single holder. Fragments send their answers back through the listener and helper callbacks,
 * which fill the shared DAUser, PatientDetails and SearchProvider objects and usually advance
 * currentPos. Network calls through NetworkClient fetch the saved card, the payment token,
 * start-up info, group discounts, country lists and ID checks. At payment, any shared documents
 * are uploaded first, then a fixed doctor is booked or a provider search starts, and the received
 * screen is shown. currentPos must stay in step with the fragment back stack, since nextFragment
 * and onBackPressed both change it.
 */
package com.elnobex.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NavUtils;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.text.HtmlCompat;
import androidx.fragment.app.Fragment;

import com.elnobex.DAWApp;
import com.elnobex.FSPFragmentHelper;
import com.elnobex.FSPFragmentListener;
import com.elnobex.PatientDetailsListener;
import com.elnobex.ProviderDetailsListener;
import com.elnobex.R;
import com.elnobex.activity.consult.HomeScreenActivity;
import com.elnobex.data.ScannedICContent;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.data.network.enums.SearchProviderEnum;
import com.elnobex.data.network.model.AdditionalInfo;
import com.elnobex.data.network.model.CardDetails;
import com.elnobex.data.network.model.Country;
import com.elnobex.data.network.model.DAUser;
import com.elnobex.data.network.model.LoginResult;
import com.elnobex.data.network.model.MaskedDetails;
import com.elnobex.data.network.model.MembershipPurchaseDetails;
import com.elnobex.data.network.model.PatientDetails;
import com.elnobex.data.network.model.ProgramDetailData;
import com.elnobex.data.network.model.QuestionnaireInfo;
import com.elnobex.data.network.model.RestError;
import com.elnobex.data.network.model.SearchProvider;
import com.elnobex.data.network.model.SearchProviderResult;
import com.elnobex.data.network.model.SpecialistDetails;
import com.elnobex.data.network.model.UserGroup;
import com.elnobex.data.network.model.appointment.Provider;
import com.elnobex.data.network.model.marketplace.CartItemDetail;
import com.elnobex.data.network.model.specialist.SpecialistType;
import com.elnobex.data.network.model.specialist.Type;
import com.elnobex.data.network.model.upload.SaveDocumentsRequest;
import com.elnobex.dialogs.DisclaimerDialog;
import com.elnobex.fragment.PrescriptionDialog;
import com.elnobex.fragment.fsp.ChooseAllergyFragment;
import com.elnobex.fragment.fsp.ChooseIdFragment;
import com.elnobex.fragment.fsp.ChooseMedicationFragment;
import com.elnobex.fragment.fsp.ChooseNationalityFragment;
import com.elnobex.fragment.fsp.ChooseSymptomsFragment;
import com.elnobex.fragment.fsp.CovidInteractionFragment;
import com.elnobex.fragment.fsp.EnterCardDetailsFragment;
import com.elnobex.fragment.fsp.EnterPhoneNumber;
import com.elnobex.fragment.fsp.EnterPromoCodeFragment;
import com.elnobex.fragment.fsp.MentalHealthFragment;
import com.elnobex.fragment.fsp.OTPFragment;
import com.elnobex.fragment.fsp.PaymentConfirmation;
import com.elnobex.fragment.fsp.PaymentInfoFragment;
import com.elnobex.fragment.fsp.PaymentReceivedFragment;
import com.elnobex.fragment.fsp.PreConsultOnboardingFragmentSg;
import com.elnobex.fragment.fsp.TermsAndConditionFragment;
import com.elnobex.fragment.fsp.UploadFragment;
import com.elnobex.fragment.fsp.UploadPhotoFragment;
import com.elnobex.manager.LocationManager;
import com.elnobex.presenters.activity.FSPPresenter;
import com.elnobex.services.notification.DANotificationReceiver;
import com.elnobex.utils.AppConstants;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.DAHelper;
import com.elnobex.utils.DialogUtils;
import com.elnobex.utils.FileUtils;
import com.elnobex.utils.FragmentUtils;
import com.elnobex.utils.KeyboardUtils;
import com.elnobex.utils.NetworkUtils;
import com.elnobex.utils.ScreenUtils;
import com.google.android.gms.common.util.IOUtils;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * Hosts every flow fragment. Each implemented interface is a channel fragments use to hand back
 * answers or ask for network work, so most overrides either store a value in a shared model or
 * call nextFragment, or both.
 */
public class FSPActivity extends BaseAppCompatActivity implements View.OnClickListener, FSPFragmentHelper, FSPFragmentListener, ProviderDetailsListener, PatientDetailsListener {
	private static final String TAG = "FSPActivity";
	
	/**
	 * Request codes for permission prompts; onRequestPermissionsResult switches on these values,
	 * so each must differ. PERMISSIONS_CHECK_CAMERA has no branch there, so its answer is only
	 * recorded by the system.
	 */
	private static final int PERMISSIONS_REQUEST_CAMERA = 2001;
	private static final int PERMISSIONS_REQUEST_LOCATION = 2002;
	private static final int PERMISSIONS_CHECK_CAMERA = 2003;
	private static final int BRAIN_TREE_REQUEST_CODE = 3001;
	
	FrameLayout fragmentHolder;
	
	ProgressBar completionBar;
	
	AppCompatImageView backArrow;
	
	AppCompatImageView cancelButon;
	/**
	 * Index of the step being shown in the list from getListOfFragments. nextFragment
	 * pre-increments it and onBackPressed decrements it, so any other way of showing or popping a
	 * fragment must keep it in step with the back stack.
	 */
	int currentPos = 0;
	/**
	 * Created in initViews and passed to the onboarding fragment, which fills it; null before
	 * initViews runs.
	 */
	HashMap<String, String> userDetails;
	HashMap<String, String> providerDetails;
	/**
	 * Sent as reportHistoryShared by both booking paths. It is set by shareReports and forced to
	 * true once a shared document id comes back.
	 */
	boolean mShareReports;
	private View toolBar;
	private Dialog confirmationDialog;
	/**
	 * Collects profile answers from the onboarding fragments through the save* callbacks;
	 * fragments read it back through getDAUserDetails and getUser_2.
	 */
	private final DAUser daUser = new DAUser();
	/**
	 * Holds symptoms, allergies, medications, programme ids and extra info. It is attached to
	 * searchProvider when medications are saved or when a shared document id arrives.
	 */
	private final PatientDetails patientDetails = new PatientDetails();
	/**
	 * Request body for the provider search path of bookAppointment; onCreate seeds it with the
	 * doctor, appointment time and clinic from the launch extras.
	 */
	private final SearchProvider searchProvider = new SearchProvider();
	/**
	 * Replaced by convertToCountryNames; empty until a country fetch with a listener has
	 * succeeded.
	 */
	private List<Country> countriesListForReference = new ArrayList<>();
	private List<String> countryNamesOnly = new ArrayList<>();
	private boolean fromNeedAdvice;
	private ProgramDetailData cacheProgram;
	private FSPPresenter presenter = new FSPPresenter();
	private String isProfileUpdated;
	private Provider mProvider;
	/**
	 * Null means no saved card. userHasSavedCard, and through it showCardInfoFragment, branch on
	 * this.
	 */
	private MaskedDetails maskedDetails = null;
	/**
	 * Client token from getPaymentToken; stays null until that call succeeds.
	 */
	private String paymentTokenFromServer = null;
	private double promoDiscount = 0;
	private Dialog progressDialog;
	private MembershipPurchaseDetails membershipPurchaseDetails;
	/**
	 * When non-null, makePayment uploads these documents before booking.
	 */
	private SaveDocumentsRequest mSaveDocumentRequest;
	private ScannedICContent content;
	
	private static final int SELECT_PHOTO = 1001;
	private static final int REQUEST_IMAGE_CAPTURE = 1002;
	private static final int SELECT_DOCUMENT = 1005;
	/**
	 * Absolute path of the last file made by createImageFile, read back when the camera returns.
	 */
	private String imageFilePath;
	/**
	 * Gallery pick listener set by letUserPickImage; cachedHelper below is the camera listener set
	 * by openCamera. onActivityResult reports to the one that matches the request code.
	 */
	UploadPhotoFragment.SelectPhotoHelper fragmentListener;
	private UploadPhotoFragment.SelectPhotoHelper cachedHelper;
	private boolean fromStartButton;
	private CartItemDetail itemDetailsModel;
	private String specialistService;
	private String doctorID;
	private String clinicID;
	private String appointmentTime;
	private Integer selectedProgram;
	private PrescriptionDialog popUpDialog;
	/**
	 * Record the screen the cancel button was tapped on, so the confirm-exit button can log the
	 * matching event. At most one is true; none are true on other screens.
	 */
	boolean crossTappedMedication =false;
	boolean crossTappedPayment =false;
	boolean crossTappedUserDetails =false;
	
	/**
	 * Price set by a fragment. callPaymentInfoFragment moves it into the app-wide store and then
	 * clears it.
	 */
	private Double selectedServicePrice;

	public String getDoctorID() {
		return doctorID;
	}

	public String getClinicID() {
		return clinicID;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fsp_main_activity);

		hideActionBar();
		ScreenUtils.hideStatusBar(this);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		// The profile state (NO, PARTIAL or anything else) decides which onboarding steps
		// getListOfFragments includes.
		isProfileUpdated = ((DAWApp) getApplication()).isProfileUpdated();
		flowRepeated = this.getIntent().getBooleanExtra("FLOW_REPEATED", false);

		// A specific programme from the launch intent is stored as a one-item list in
		// patientDetails, and validateUserGroup later sends it as programmeIds.
		selectedProgram = this.getIntent().getIntExtra("SELECTED_PROGRAM", AppUtils.ALL_PROGRAMMES);
		if (!AppUtils.ALL_PROGRAMMES.equals(selectedProgram)) {
			List<Integer> programmeIds = new ArrayList<>();
			programmeIds.add(selectedProgram);
			saveProgramme(programmeIds);
		}

		// Each extra is read only when present, so a missing key keeps the field's default rather
		// than forcing false or null.
		if (this.getIntent().getExtras() != null && this.getIntent().getExtras().containsKey("BUTTONSTART")) {
			fromStartButton = this.getIntent().getBooleanExtra("BUTTONSTART", false);
		}

		if (this.getIntent().getExtras() != null && this.getIntent().getExtras().containsKey("NEEDADVICE")) {
			fromNeedAdvice = this.getIntent().getBooleanExtra("NEEDADVICE", false);
		}

		if (this.getIntent().getExtras() != null && this.getIntent().getExtras().containsKey("ITEM")) {
			itemDetailsModel = getIntent().getParcelableExtra("ITEM");
		}
		
		// initViews shows the first step, so without fine location permission the flow waits for
		// onRequestPermissionsResult. That callback calls initViews for both grant and denial.
		if (hasLocationPermission()) {
			initViews();
		} else {
			requestLocationPermission();
		}

		// The consultSessionDuration extra wins; the app-wide service duration is used when the
		// extra is absent or 0.
		if (this.getIntent().getExtras() != null && this.getIntent().getExtras().containsKey("consultSessionDuration")) {
			slot = this.getIntent().getExtras().getInt("consultSessionDuration", 0);
		}

		if (slot == 0) {
			Integer i = DAWApp.getInstance().getConsultDurationForService();
			if (i != null) {
				slot = i.intValue();
			}
		}

		// Integer division by 60000 gives whole minutes: 900000 becomes 15 and 59999 becomes 0. If
		// initViews already ran above, the PaymentInfoFragment built then got the earlier slot
		// value; later steps rebuild the list and get the converted one.
		int in = slot/60000;
		slot  =   in;

		// DOCTOR_ID marks a fixed-doctor booking. doctorID and clinicID are later sent by
		// validateUserGroup as providerId and clinicId when not empty.
		if (this.getIntent().getExtras() != null && this.getIntent().getExtras().containsKey("DOCTOR_ID")) {
			searchProvider.doctorId = this.getIntent().getExtras().getString("DOCTOR_ID",null);
			doctorID = searchProvider.doctorId;
			searchProvider.appointmentTime = this.getIntent().getExtras().getString("APPOINTMENT_TIME",null);
		} else {
			doctorID = null;
		}

		if(this.getIntent().getExtras() != null && this.getIntent().getExtras().containsKey("CLINIC_ID")) {
		    clinicID = this.getIntent().getExtras().getString("CLINIC_ID",null);
			searchProvider.clinicId = clinicID;
        }else{
			clinicID = null;
		}

		// One progress dialog is shared by both requests below and by most later callbacks, so
		// whichever response arrives first stops the spinner.
		progressDialog = DialogUtils.getProgressBar(this);

		
		// Both fetches start now. Their results are read later at the payment step through
		// userHasSavedCard and getPaymentTokenFromServer.
		if (NetworkUtils.isNetworkConnected(this)) {
			getCardDetails();
		} else {
			DialogUtils.showErrorMessage(this, getString(R.string.connection_error));
		}
		
		if (NetworkUtils.isNetworkConnected(this)) {
			getPaymentToken();
		} else {
			DialogUtils.showErrorMessage(this, getString(R.string.connection_error));
		}
	}
	
	/**
	 * Asks the card API whether a card is saved. When isCardSaved is true, it parses maskedDetails
	 * into the field; otherwise the field keeps its current value. A 401 refreshes the app token
	 * but does not repeat the request.
	 */
	private void getCardDetails() {
		DialogUtils.startCircularProgress(progressDialog);
		String accessToken = AppUtils.getFirebaseAppToken(FSPActivity.this);
		
		Map<String, String> params = new HashMap<>();
		Trace myTrace = FirebasePerformance.getInstance().newTrace("getCardDetails");
		myTrace.start();
		NetworkClient.CardAPI.getCardDetails(accessToken, params, new Callback<JsonObject>() {
			@Override
			public void success(JsonObject jsonObject, Response response) {
				myTrace.stop();
				
				boolean cardSaved = jsonObject.get("isCardSaved").getAsBoolean();
				if (cardSaved) {
					Gson gson = new Gson();
					maskedDetails = gson.fromJson(jsonObject.get("maskedDetails"), MaskedDetails.class);
				}
				DialogUtils.stopCircularProgress(progressDialog);
			}
			
			@Override
			public void failure(RetrofitError error) {
			myTrace.stop();
				Log.e("######## CARD DETAILS", " FETCH ERROR#######");
				DialogUtils.stopCircularProgress(progressDialog);
				if (error != null && error.getResponse() != null) {
					if (error.getResponse().getStatus() == 401) {
						DAWApp.getInstance().refreshToken();
					}
				}
			}
		});
		
	}
	
	private void requestLocationPermission() {
		ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, PERMISSIONS_REQUEST_LOCATION);
	}
	
	/**
	 * Only fine location is checked, although both fine and coarse are requested below.
	 */
	private boolean hasLocationPermission() {
		return ContextCompat.checkSelfPermission(this.getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
	}
	
	/**
	 * Binds the toolbar and holder views, creates the detail maps and shows step 0. It also loads
	 * start-up info, whose user group validateUserGroup reads at the payment step.
	 */
	protected void initViews() {
		toolBar = findViewById(R.id.fsp_main_app_bar);
		fragmentHolder = findViewById(R.id.fsp_main_fragment_holder);
		completionBar = findViewById(R.id.first_journey_stp_progress_bar);
		backArrow = findViewById(R.id.back_arrow);
		cancelButon = findViewById(R.id.cancel_button);
		backArrow.setOnClickListener(this);
		completionBar.setMax(100);
		userDetails = new HashMap<>();
		providerDetails = new HashMap<>();
		cancelButon.setOnClickListener(this);
		showFragment(0, false);
		callStartUpInfoApi(false);
	}
	
	public void setSelectedServicePrice(Double selectedServicePrice) {
		this.selectedServicePrice = selectedServicePrice;
	}
	
	public Double getSelectedServicePrice() {
		return selectedServicePrice;
	}
	
	/**
	 * Clears the promo and group flags, then shows the entry at position from a freshly built
	 * list. Below 0 leaves the activity upward; at or past the end it does nothing. Progress uses
	 * currentPos and the stepSize just set by getListOfFragments: currentPos 2 with stepSize 8
	 * gives (3/8)*100 = 37.
	 */
	private void showFragment(int position, boolean isPopBack) {
		KeyboardUtils.hideSoftInput(this);

		DAWApp.getInstance().setPromoCodeApplied(false);
		DAWApp.getInstance().setGroupCodeApplied(false);

		if (position < 0) {
			NavUtils.navigateUpFromSameTask(this);
			return;
		} else if (position >= getListOfFragments().size()) return;

		// The list is built a second time here, so the fragment shown is a new instance.
		Fragment fragment = getListOfFragments().get(position);

		// The promo screen keeps the progress of the step before it instead of advancing.
		if (!(fragment instanceof EnterPromoCodeFragment)) {
			completionBar.setProgress((int) ((currentPos + 1.0F) / stepSize * 100.0F));
		}

		if (fragment instanceof TermsAndConditionFragment) {
			backArrow.setVisibility(View.INVISIBLE);
			cancelButon.setColorFilter(ContextCompat.getColor(this, R.color.white));
			completionBar.setVisibility(View.GONE);
			toolBar.setBackgroundColor(ContextCompat.getColor(this, R.color.tnc_note_background));
		} else {
			backArrow.setVisibility(View.VISIBLE);
			cancelButon.setColorFilter(ContextCompat.getColor(this, R.color.light_black));
			completionBar.setVisibility(View.VISIBLE);
			toolBar.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
		}

		// The payment info fragment is shown only after validateUserGroup decides whether a group
		// discount applies, so displayFragment is called from its callbacks.
		if (fragment instanceof PaymentInfoFragment) {
			DAWApp.getInstance().setPromoCodeApplied(false);
			DAWApp.getInstance().setGroupCodeApplied(false);
			validateUserGroup();
		} else {
			displayFragment(fragment);
		}

		// The onboarding step asks for camera permission ahead of time unless the country is VN or
		// skipNRIC is set.
		if (fragment instanceof PreConsultOnboardingFragmentSg && !"VN".equalsIgnoreCase(DAWApp.getInstance().getCountry()) && !DAWApp.getInstance().skipNRIC())
		{
			checkPermissionFromFragment();
		}
		// Reaching the terms step loads start-up info again.
		if (fragment instanceof  TermsAndConditionFragment){
			callStartUpInfoApi(false);
		}
	}
		
	@Override
	public void displayFragment(Fragment fragment) {
		if (isFinishing()) return;
		
		if (fragment instanceof TermsAndConditionFragment) {
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.fsp_main_fragment_holder, fragment, "")
						.commitAllowingStateLoss();
		} else {
			// State loss is allowed so that a network callback arriving while the app is in the
			// background does not throw after the activity state is saved.
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fsp_main_fragment_holder, fragment, "")
					.addToBackStack(null)
					.commitAllowingStateLoss();
		}
	}
	
	@Override
	public void showCardInfoFragment(double servicePrice, boolean finishActivity) {
		if (userHasSavedCard()) {
			displayFragment(PaymentConfirmation.getInstance(this, this));
		} else {
			displayFragment(EnterCardDetailsFragment.getInstance(this, this, servicePrice, finishActivity));
		}
	}
	
	private boolean userHasSavedCard() {
		return maskedDetails != null;
	}
	
	@Override
	public void showPromoCodeFragment() {
		nextFragment();
	}
	
	@Override
	public void validateCardDetails(final MaskedDetails cardDetails, final EnterCardDetailsFragment.CardErrorListener cardErrorListener) {
		DialogUtils.startCircularProgress(progressDialog);
		Map<String, String> params = new HashMap<>();
		String accessToken = AppUtils.getFirebaseAppToken(this);

		final Trace myTrace = FirebasePerformance.getInstance().newTrace("getClientToken");
		myTrace.start();
		NetworkClient.CardAPI.getClientToken(accessToken, params, new Callback<JsonObject>() {
			@Override
			public void success(JsonObject response, Response response2) {
				myTrace.stop();
				if (response != null) {
					String clientToken = response.get("clientToken").getAsString();
					submitBrainTree(clientToken, cardDetails, cardErrorListener);
				}
				DialogUtils.stopCircularProgress(progressDialog);
			}

			@Override
			public void failure(RetrofitError retrofitError) {
			    myTrace.stop();
				Log.i(TAG, "failure");
				DialogUtils.stopCircularProgress(progressDialog);
				if (retrofitError != null && retrofitError.getResponse() != null) {
					if (retrofitError.getResponse().getStatus() == 401) {
						DAWApp.getInstance().refreshToken();
					}
				}
			}
		});

	}
	
	@Override
	public List<String> getCountryCodesWithCountry() {
		List<String> countryCodes = new ArrayList<>();
		for (Country country : countriesListForReference) {
			countryCodes.add(country.idd + " " + country.countryFullName);
		}
		return countryCodes;
	}

	/**
	 * Sends the same client-token request as validateCardDetails, but stores the token for later
	 * readers instead of submitting a card.
	 */
	private void getPaymentToken() {
		DialogUtils.startCircularProgress(progressDialog);
		String accessToken = AppUtils.getFirebaseAppToken(this);
		Map<String, String> params = new HashMap<>();
		final Trace myTrace = FirebasePerformance.getInstance().newTrace("getClientToken");
		myTrace.start();
		NetworkClient.CardAPI.getClientToken(accessToken, params, new Callback<JsonObject>() {
			@Override
			public void success(JsonObject response, Response response2) {
				myTrace.stop();
				if (response != null) {
					paymentTokenFromServer = response.get("clientToken").getAsString();
				}
				DialogUtils.stopCircularProgress(progressDialog);
			}

			@Override
			public void failure(RetrofitError retrofitError) {
			    myTrace.stop();
				Log.i(TAG, "failure");
				DialogUtils.stopCircularProgress(progressDialog);
				if (retrofitError != null && retrofitError.getResponse() != null) {
					if (retrofitError.getResponse().getStatus() == 401) {
						DAWApp.getInstance().refreshToken();
					}
				}
			}
		});

	}
	
	@Override
	public DAUser getDAUserDetails() {
		return daUser;
	}
	
	@Override
	public MaskedDetails getMaskedDetails() {
		return maskedDetails;
	}
	
	@Override
	public void setMaskedDetails(MaskedDetails maskedDetails) {
		this.maskedDetails = maskedDetails;
	}
	
	@Override
	public void makePayment() {
		DAHelper.trackMixpanel("confirmPayment", "PaymentModeSelectionScreen");
		completionBar.setProgress(100);
		
		if (mSaveDocumentRequest != null) {
			saveDocuments();
		} else {
			bookAppointment();
		}

	}
	
	/**
	 * Uploads the documents for the patient or the current dependent. On success it books whether
	 * or not a shareId came back, because saveSharedDocumentId ignores null. On failure it shows
	 * an upload error and does not book.
	 */
	private void saveDocuments() {
		// The progress dialog is touched only while the activity is not finishing, since the
		// callback can arrive late.
		if (!isFinishing()) {
			DialogUtils.startCircularProgress(progressDialog);
		}
		String authToken = AppUtils.getFirebaseAppToken(FSPActivity.this);
		NetworkClient.labreportAPI.saveDocuments(authToken, DAWApp.getInstance().isDependent() + "", DAWApp.getInstance().getDependentID(),
				mSaveDocumentRequest, new Callback<JsonObject>() {
					@Override
					public void success(JsonObject jsonObject, Response response) {
						if (!isFinishing()) {
							DialogUtils.stopCircularProgress(progressDialog);
						}
						if (jsonObject != null && jsonObject.has("shareId")) {
							saveSharedDocumentId(jsonObject.get("shareId").getAsString());
							bookAppointment();
						} else {
							saveSharedDocumentId(null);
							bookAppointment();
						}
					}
					
					@Override
					public void failure(RetrofitError error) {
						if (!isFinishing()) {
							DialogUtils.stopCircularProgress(progressDialog);
						}
						DialogUtils.showErrorMessage(FSPActivity.this, getString(R.string.upload_failure2));
						
						if (error != null && error.getResponse() != null) {
							if (error.getResponse().getStatus() == 401) {
								DAWApp.getInstance().refreshToken();
							}
						}
					}
				});
	}
	
	/**
	 * Picks one of two requests. If the SearchProvider from AppUtils has a doctorId, it fills that
	 * copy and calls bookAppointment for the fixed doctor; otherwise it fills searchProvider and
	 * calls searchForProvider. Both paths copy promo and group codes only when their applied flags
	 * are set, and both add location and dependent data when present. On success both show the
	 * received screen and clear both flags. An empty auth token returns before any request.
	 */
	private void bookAppointment() {
		SearchProvider local = AppUtils.getSearchProvider(this);
		
		if (local != null && local.doctorId != null) {
			// its a fixed doctor booking

			local.patientDetails.isDAUser = true;
			// The selected service is sent unchanged in this branch; the covid mapping applies
			// only in the search branch.
			local.serviceType = DAWApp.getInstance().getSelectedService();
			local.genderPref = SearchProviderEnum.GENDER_PREFERENCE.NONE.getGender();
			local.reportHistoryShared = mShareReports;
			if (DAWApp.getInstance().isPromoCodeApplied()) {
				local.promoCode = DAWApp.getInstance().getPromoCode();
			}
			if (DAWApp.getInstance().isGroupCodeApplied()) {
				local.userGroupId = DAWApp.getInstance().getUserGroup().groupId;
			}
			local.itemCategory = DAWApp.getInstance().getCategoryItemType();
			if (DAWApp.getInstance().getLocation() != null) {
				Location location = DAWApp.getInstance().getLocation();
				local.patientDetails.latitude = location.getLatitude();
				local.patientDetails.longitude = location.getLongitude();
			}

			if (DAWApp.getInstance().isDependent()) {
				local.isConsultForDependent = true;
				local.dependentId = DAWApp.getInstance().getDependentID();
			}
			local.paymentProviderType = DAWApp.getInstance().getPaymentType();
			// The item id here comes from the ITEM launch extra, while the search branch uses the
			// app-wide item id.
			if (itemDetailsModel != null) {
				local.itemId = itemDetailsModel.getItemId() + "";
			}
			if (membershipPurchaseDetails != null){
				local.membershipOptIn = true;
				local.membershipPurchaseDetails = membershipPurchaseDetails;
			}
			// Specialist details are attached only when a specialist type is chosen; the type name
			// and suggested service are added when present.
			SpecialistType specType = DAWApp.getInstance().getSpecialistType();
			if (specType != null){
				SpecialistDetails specialistDetails = new SpecialistDetails();
				specialistDetails.isIHHSpecialist = specType.getIsIHHEnabled();
				Type type = DAWApp.getInstance().getSelectedType();
				if (type != null){
					String specialistName = type.getSepcialistTypeName();
					specialistDetails.specialistType = specialistName;
				}
				if (specialistService != null)
				{
					specialistDetails.specialistSuggestedService = specialistService;
				}
				local.specialistDetails = specialistDetails;
			}

			// A marketplace route is rewritten to videoConsult in the app-wide state before it is
			// sent, so it stays rewritten after this call.
			if ("marketplace".equalsIgnoreCase(DAWApp.getInstance().getServiceRoute()))
			{
				DAWApp.getInstance().setServiceRoute("videoConsult");
			}

			local.serviceRoute = DAWApp.getInstance().getServiceRoute();
			
			String authToken = AppUtils.getFirebaseAppToken(this);
			if (TextUtils.isEmpty(authToken)) return;
			if (!isFinishing()) {
				DialogUtils.startCircularProgress(progressDialog);
			}
			
			NetworkClient.ConsultAPI.bookAppointment(authToken, local, new Callback<JsonObject>() {
				@Override
				public void success(JsonObject jsonObject, Response response) {
					Gson gson = new Gson();
					Provider provider = gson.fromJson(jsonObject.toString(), Provider.class);
					DialogUtils.stopCircularProgress(progressDialog);
					openPaymentAcceptedFragment(provider);
					DAWApp.getInstance().setGroupCodeApplied(false);
					DAWApp.getInstance().setPromoCodeApplied(false);
				}
				
				@Override
				public void failure(RetrofitError error) {
					DialogUtils.stopCircularProgress(progressDialog);
					// A 401 only refreshes the token. A 500 reloads start-up info and shows the
					// server's message field in a dialog. A body that fails to parse shows the
					// generic error, and a body without a message shows nothing.
					if (error != null && error.getResponse() != null) {
						if (error.getResponse().getStatus() == 401) {
							DAWApp.getInstance().refreshToken();
						} else if (error.getResponse().getStatus() == 500) {
							callStartUpInfoApi(true);
							try {
								JsonParser parser = new JsonParser();
								JsonObject errorData = null;
								String body = new String(((TypedByteArray) error.getResponse().getBody()).getBytes());
								errorData = parser.parse(body).getAsJsonObject();

								if (errorData != null && errorData.has("message")) {
									String errorMessage = errorData.get("message").getAsString();
									if (!TextUtils.isEmpty(errorMessage)) {
										showErrorDialog(errorMessage);
									}
								}
							} catch (Exception e) {
								DialogUtils.showErrorMessage(FSPActivity.this, getString(R.string.something_went_wrong));
							}
						}
					}
				}
			});
		} else {
			searchProvider.patientDetails.isDAUser = true;
			if (DAWApp.getInstance().isGroupCodeApplied()) {
				searchProvider.userGroupId = DAWApp.getInstance().getUserGroup().groupId;
			}
			searchProvider.reportHistoryShared = mShareReports;
			searchProvider.serviceType = DAWApp.getInstance().getSelectedService();
			String selectedService = DAWApp.getInstance().getSelectedService();
			// The two covid services are sent as a base service type plus moduleType COVID-19:
			// covid19_travelgp becomes travelGP, and any other value is sent as is.
			// validateUserGroup uses the same mapping.
			if ("covid19_gp".equals(selectedService)) {
				searchProvider.serviceType = "generalPractitioner";
				searchProvider.moduleType = "COVID-19";
			}
			else if ("covid19_travelgp".equals(selectedService)) {
				searchProvider.serviceType = "travelGP";
				searchProvider.moduleType = "COVID-19";
			}
			else {
				searchProvider.serviceType = selectedService;
			}
			searchProvider.genderPref = SearchProviderEnum.GENDER_PREFERENCE.NONE.getGender();
			if (DAWApp.getInstance().isPromoCodeApplied()) {
				searchProvider.promoCode = DAWApp.getInstance().getPromoCode();
			}
			if(DAWApp.getInstance().isDependent()){
				searchProvider.isConsultForDependent = true;
				searchProvider.dependentId = DAWApp.getInstance().getDependentID();
			}
			if (DAWApp.getInstance().getLocation() != null) {
				Location location = DAWApp.getInstance().getLocation();
				searchProvider.patientDetails.latitude = location.getLatitude();
				searchProvider.patientDetails.longitude = location.getLongitude();
			}
			// Item id and category are sent only for a non-zero item reached from the market.
			if (DAWApp.getInstance().getItemId() != 0 && DAWApp.getInstance().isFromMarket()) {
				searchProvider.itemId = DAWApp.getInstance().getItemId() + "";
				searchProvider.itemCategory = DAWApp.getInstance().getCategoryItemType();
			}
			searchProvider.paymentProviderType = DAWApp.getInstance().getPaymentType();
			if (membershipPurchaseDetails != null){
				searchProvider.membershipOptIn = true;
				searchProvider.membershipPurchaseDetails = membershipPurchaseDetails;
			}

			// A vcClinic route is rewritten to videoConsult in the app-wide state, just as
			// marketplace is in the other branch.
			if ("vcClinic".equalsIgnoreCase(DAWApp.getInstance().getServiceRoute()))
			{
				DAWApp.getInstance().setServiceRoute("videoConsult");
			}

			searchProvider.serviceRoute = DAWApp.getInstance().getServiceRoute();
			AppUtils.setCountDownValue(this, 0L);

			String authToken = AppUtils.getFirebaseAppToken(this);
			if (TextUtils.isEmpty(authToken)) return;
			// Here the whole request is skipped while finishing, whereas the fixed-doctor branch
			// only skips the dialog.
			if (!isFinishing()) {
				Trace myTrace = FirebasePerformance.getInstance().newTrace("searchForProvider");
				myTrace.start();
				DialogUtils.startCircularProgress(progressDialog);
				NetworkClient.ConsultAPI.searchForProvider(authToken, searchProvider, new Callback<JsonObject>() {
					@Override
					public void success(JsonObject jsonObject, Response response) {
						myTrace.stop();
						Gson gson = new Gson();
						SearchProviderResult result = gson.fromJson(jsonObject, SearchProviderResult.class);
						DialogUtils.stopCircularProgress(progressDialog);
						openPaymentAcceptedFragment(result);
						DAWApp.getInstance().setPromoCodeApplied(false);
						DAWApp.getInstance().setGroupCodeApplied(false);
					}

					@Override
					public void failure(RetrofitError error) {
						myTrace.stop();
						DialogUtils.stopCircularProgress(progressDialog);
						// The message text picks the dialog: text containing PAYMENT in any case
						// shows the declined string, CONSULTATION shows the existing-consultation
						// string, and other non-empty text is shown as it is. Parse errors are
						// ignored, and the 401 refresh runs after the message check.
						if (error != null && error.getResponse() != null) {
							try {
								JsonParser parser = new JsonParser();
								JsonObject errorData = null;
								String body = new String(((TypedByteArray) error.getResponse().getBody()).getBytes());
								errorData = parser.parse(body).getAsJsonObject();

								if (errorData != null && errorData.has("message")) {
									String errorMessage = errorData.get("message").getAsString();
									if (errorMessage.toUpperCase().contains("PAYMENT")) {
										DialogUtils.showErrorMessage(FSPActivity.this, getString(R.string.payment_declined));
									} else if (errorMessage.toUpperCase().contains("CONSULTATION")) {
										DialogUtils.showErrorMessage(FSPActivity.this, getString(R.string.existing_consultation));
									} else if (!TextUtils.isEmpty(errorMessage)) {
										showErrorDialog(errorMessage);
									}
								}
							} catch (Exception e) {
							}
							if (error.getResponse().getStatus() == 401) {
								DAWApp.getInstance().refreshToken();
							}
						}
					}
				});
			}
		}
	}
	
	/**
	 * Title, message and button are built as HTML and parsed with HtmlCompat, so the server text
	 * shows in grey and any markup inside it is interpreted as well.
	 */
	private void showErrorDialog(String errorMessage) {
		androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(FSPActivity.this, R.style.MyDialogTheme);
		builder.setTitle(HtmlCompat.fromHtml("<h3><b>" + getString(R.string.error) + "</b></h3>", HtmlCompat.FROM_HTML_MODE_LEGACY));
		builder.setMessage(HtmlCompat.fromHtml("<font color='#757575'>" + errorMessage + "</font>", HtmlCompat.FROM_HTML_MODE_LEGACY));
		builder.setPositiveButton(HtmlCompat.fromHtml("<b>" + getString(R.string.Ok) + "</b>", HtmlCompat.FROM_HTML_MODE_LEGACY), null);
		
		builder.create().show();
	}
	
	@Override
	public List<String> getCountryNamesOnly() {
		return countryNamesOnly;
	}
	
	private void saveCardToServer(final CardDetails cardDetails, final EnterCardDetailsFragment.CardErrorListener cardErrorListener) {
		final String accessToken = AppUtils.getFirebaseAppToken(this);
		DialogUtils.startCircularProgress(progressDialog);
		NetworkClient.CardAPI.saveCardToServer(accessToken, cardDetails, new Callback<JsonObject>() {
			@Override
			public void success(JsonObject response, Response response2) {
				openPaymentConfirmationFragment();
				maskedDetails = cardDetails.maskedDetails;
				DialogUtils.stopCircularProgress(progressDialog);
			}
			
			@Override
			public void failure(RetrofitError retrofitError) {
				DialogUtils.stopCircularProgress(progressDialog);
				cardErrorListener.onFailure("saving card to server");
				if (retrofitError != null && retrofitError.getResponse() != null) {
					if (retrofitError.getResponse().getStatus() == 401) {
						DAWApp.getInstance().refreshToken();
					}
				}
			}
		});
	}
	
	public void openPaymentConfirmationFragment() {
		displayFragment(PaymentConfirmation.getInstance(this, this));
	}
	
	public void openPaymentAcceptedFragment(Provider provider) {
		completionBar.setProgress(100);
		displayFragment(PaymentReceivedFragment.getInstance(this, provider));
	}
	
	/**
	 * Number of counted steps, reset by each getListOfFragments call and used as the progress
	 * denominator. It starts at 1, so the division never uses zero.
	 */
	int stepSize = 1;
	private void openPaymentAcceptedFragment(SearchProviderResult result) {
		completionBar.setProgress(100);
		displayFragment(PaymentReceivedFragment.getInstance(this, result));
	}
	
	/**
	 * Rebuilds the step list and stepSize on every call, creating new fragment instances. stepSize
	 * counts each entry except the promo code fragment and starts at 1, so it equals the list
	 * length. Example: profile NO, not a dependent, skipNRIC false, normal start, first run,
	 * mentalWellness, reports on gives onboarding, OTP, terms, symptoms, mental health, allergy,
	 * medication, upload, payment info and promo: 10 entries, stepSize 10.
	 */
	private List<Fragment> getListOfFragments() {
		List<Fragment> list = new ArrayList<>();
		stepSize = 1;
		if ("NO".equalsIgnoreCase(isProfileUpdated) && !DAWApp.getInstance().isDependent()) { // don't show full profile fragments for dependents
			list.add(PreConsultOnboardingFragmentSg.getInstance(this, this, userDetails));
			list.add(OTPFragment.getInstance(this, this));
			stepSize += 2;
			if (!DAWApp.getInstance().skipNRIC()) {
				stepSize += 1;
				list.add(TermsAndConditionFragment.getInstance(this, this));
			}
		}
		// A PARTIAL profile gets onboarding and OTP unless the route is marketplace or skipNRIC is
		// set, and gets terms only when isShowMOHpopup is on under the same conditions. A promo
		// route of CONSULT adds both regardless.
		if ("PARTIAL".equalsIgnoreCase(isProfileUpdated) && !DAWApp.getInstance().isDependent()) {
			if ((!"marketplace".equals(DAWApp.getInstance().getServiceRoute()) && !DAWApp.getInstance().skipNRIC()) ||
			"CONSULT".equalsIgnoreCase(DAWApp.getInstance().getPromoRoute()))
			{
				list.add(PreConsultOnboardingFragmentSg.getInstance(this, this, userDetails));
				list.add(OTPFragment.getInstance(this, this));
				stepSize += 2;
			}
			if (DAWApp.getInstance().isShowMOHpopup() && !DAWApp.getInstance().skipNRIC() && !"marketplace".equals(DAWApp.getInstance().getServiceRoute())
			|| "CONSULT".equalsIgnoreCase(DAWApp.getInstance().getPromoRoute())) {
				stepSize += 1;
				list.add(TermsAndConditionFragment.getInstance(this, this));
			}
		}
		// A launch from the start button skips symptoms and the service-specific screens and goes
		// straight to allergies.
		if (fromStartButton) {
			list.add(ChooseAllergyFragment.getInstance(this, this));
			list.add(ChooseMedicationFragment.getInstance(this, this));
			stepSize += 2;
			if (DAWApp.getInstance().isShowReports()) {
				stepSize += 1;
				list.add(UploadFragment.getInstance(this, this));
			}
			stepSize += 1;
			list.add(PaymentInfoFragment.getInstance(this, this, false, null, promoDiscount, slot));
			list.add(EnterPromoCodeFragment.getInstance(this, this));
		} else {
			// A repeated flow leaves out the symptoms step.
			if (!flowRepeated) {
				stepSize += 1;
				list.add(ChooseSymptomsFragment.getInstance(this, this));
			}
			if ("covid19_gp".equals(DAWApp.getInstance().getSelectedService())
					|| "covid19_travelgp".equals(DAWApp.getInstance().getSelectedService())) {
				stepSize += 1;
				list.add(CovidInteractionFragment.getInstance(this, this));
			} else if ("mentalWellness".equals(DAWApp.getInstance().getSelectedService())) {
				// Mental wellness also starts a background country-list fetch each time the list
				// is built.
				getCountryList();
				stepSize += 1;
				list.add(MentalHealthFragment.getInstance(this, this));
			}
			list.add(ChooseAllergyFragment.getInstance(this, this));
			list.add(ChooseMedicationFragment.getInstance(this, this));
			stepSize += 2;
			if (DAWApp.getInstance().isShowReports()) {
				stepSize += 1;
				list.add(UploadFragment.getInstance(this, this));
			}
			stepSize += 1;
			list.add(PaymentInfoFragment.getInstance(this, this, false, null, promoDiscount, slot));
			list.add(EnterPromoCodeFragment.getInstance(this, this));
		}
		return list;
	}
	
	/**
	 * Stores the fetched countries in the application object for later screens. It does nothing
	 * without a token and shows no progress dialog.
	 */
	public void getCountryList() {
		String accessToken = AppUtils.getFirebaseAppToken(this);
		if (!TextUtils.isEmpty(accessToken)) {
			Map<String, String> params = new HashMap<>();
			Trace myTrace = FirebasePerformance.getInstance().newTrace("getCountryList");
			myTrace.start();
			NetworkClient.API.getCountryList(accessToken, params, new Callback<Country[]>() {
				@Override
				public void success(Country[] countries, Response response) {
				myTrace.stop();
					((DAWApp) getApplication()).setCountries(countries);
				}
				
				@Override
				public void failure(RetrofitError error) {
				    myTrace.stop();
					if (error != null && error.getResponse() != null) {
						if (error.getResponse().getStatus() == 401) {
							DAWApp.getInstance().refreshToken();
						}
					}
				}
			});
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_arrow:
				onBackPressed();
				break;
			case R.id.cancel_button:
				// The fragment now in the holder decides which exit event is logged if the user
				// confirms leaving.
				Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fsp_main_fragment_holder);
				if (fragment instanceof ChooseMedicationFragment) {
                	DAHelper.trackMixpanel("crossTappedOnMedicalStatusPage", "AddMedicationScreen");
                	crossTappedMedication = true;
                	crossTappedPayment = false;
                	crossTappedUserDetails = false;
                } else if (fragment instanceof PaymentInfoFragment) {
                	DAHelper.trackMixpanel("crossTappedOnPaymentPage", "PaymentModeSelectionScreen");
                	crossTappedMedication = false;
                	crossTappedPayment = true;
                	crossTappedUserDetails = false;
                } else if (fragment instanceof PreConsultOnboardingFragmentSg){
                	DAHelper.trackMixpanel("crossTappedOnUserDetailsPage", null);
                	crossTappedMedication = false;
                	crossTappedPayment = false;
                	crossTappedUserDetails = true;
				} else {
                	crossTappedMedication = false;
                	crossTappedPayment = false;
                	crossTappedUserDetails = false;
                }

				showConfirmationDialog();
				break;
            // The confirmation dialog's cancel button logs the event for the flagged screen, then
            // leaves the flow.
            case R.id.fsp_dialog_btn_cancel: {
            	if (crossTappedMedication) {
                	DAHelper.trackMixpanel("cancelConsultFromMedication", "AddMedicationScreen");
                } else if (crossTappedPayment) {
                	DAHelper.trackMixpanel("exitFromPayment", "PaymentModeSelectionScreen");
                } else if (crossTappedUserDetails) {
                	DAHelper.trackMixpanel("exitCancelUserDetailsUpdate", null);
                }
				// Cancel leaves the flow for the home screen. The dependent flag is cleared only
				// once the user confirms leaving.
				DAWApp.getInstance().setDependent(false);
				confirmationDialog.cancel();
				finishAllActivities();
				break;
			}
			// Continue and the close icon only dismiss the dialog, so the user stays on the
			// current step.
			case R.id.fsp_dialog_btn_continue:
			case R.id.fsp_dialog_cancel_iv: {
				confirmationDialog.dismiss();

				break;
			}
			// Buttons of the prescription popup shown by CustomReceiver; the popup may never have
			// been created, hence the null check.
			case R.id.generic_dialog_button_primary:
			case R.id.generic_dialog_cancel_image:
			case R.id.generic_dialog_btn_secondary:
				if(popUpDialog != null){
					popUpDialog.dismiss();
				}
				break;
		}
	}
	
	/**
	 * FLAG_ACTIVITY_CLEAR_TOP clears the activities above an existing home screen in the task
	 * before bringing it forward; this activity also finishes.
	 */
	public void finishAllActivities() {
		Intent intent = new Intent(this, HomeScreenActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
	
	public void setPromoDiscount(double promoDiscount) {
		this.promoDiscount = promoDiscount;
	}
	
	public double getPromoDiscount() {
		return promoDiscount;
	}
	
	/**
	 * Builds a new full-screen dialog on each tap and routes its three buttons to this activity's
	 * onClick, which tells them apart by view id.
	 */
	private void showConfirmationDialog() {
		confirmationDialog = new Dialog(this, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
		confirmationDialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.fsp_dialog_background)));
		confirmationDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
		confirmationDialog.setCancelable(true);

		confirmationDialog.setContentView(R.layout.fsp_dialog);
		
		final Button continueButton = confirmationDialog.findViewById(R.id.fsp_dialog_btn_continue);
		final Button cancelButton = confirmationDialog.findViewById(R.id.fsp_dialog_btn_cancel);
		final ImageView cancelIv = confirmationDialog.findViewById(R.id.fsp_dialog_cancel_iv);
		
		cancelButton.setOnClickListener(this);
		continueButton.setOnClickListener(this);
		cancelIv.setOnClickListener(this);
		confirmationDialog.show();
	}
	
	@Override
	public void getCountryList(ChooseNationalityFragment.CountryFetchListener fetchListener) {
		String authToken = AppUtils.getFirebaseAppToken(this);
		Map<String, String> params = new HashMap<>();
		if (TextUtils.isEmpty(authToken)) return;
		DialogUtils.startCircularProgress(progressDialog);
		Trace myTrace = FirebasePerformance.getInstance().newTrace("getCountryList");
		myTrace.start();
		NetworkClient.API.getCountryList(authToken, params, new Callback<Country[]>() {
			@Override
			public void success(Country[] countries, Response response) {
				myTrace.stop();
				fetchListener.onReceive(convertToCountryNames(countries));
				DialogUtils.stopCircularProgress(progressDialog);
			}
			
			@Override
			public void failure(RetrofitError error) {
			myTrace.stop();
				DialogUtils.stopCircularProgress(progressDialog);
				if (error != null && error.getResponse() != null) {
					if (error.getResponse().getStatus() == 401) {
						DAWApp.getInstance().refreshToken();
					}
				}
			}
		});
	}
	
	/**
	 * Converts country object to String[]
	 */
	private String[] convertToCountryNames(Country[] countries) {
		// The list is a fixed-size view over the response array. Each matching country is inserted
		// at index 0, so [A, B, C] with B matching becomes [B, A, C]. countryNamesOnly keeps this
		// ordered list, while the caller gets an array copy.
		countriesListForReference = Arrays.asList(countries);
		List<String> countryNames = new ArrayList<>();
		String countryShort = DAWApp.getInstance().getCountry();
		for (Country country : countriesListForReference) {
			if (country.countryShortName.equalsIgnoreCase(countryShort)) {
				countryNames.add(0, country.countryFullName);
			} else {
				countryNames.add(country.countryFullName);
			}
		}
		
		String[] strings = new String[countryNames.size()];
		strings = countryNames.toArray(strings);
		countryNamesOnly = countryNames;
		
		return strings;
	}
	
	@Override
	public void validateInput(String userInput, ChooseIdFragment.ChooseIdValidationListener listener) {
		HashMap<String, String> params = new HashMap<>();
		if("VN".equalsIgnoreCase(DAWApp.getInstance().getCountry())){
			daUser.idType = "Passport";
		}
		params.put("idType", daUser.idType);
		params.put("idNumber", userInput);
		if (NetworkUtils.isNetworkConnected(this.getApplicationContext())) {
			validateUserIdentityNumber(params, listener);
		} else {
			DialogUtils.showErrorMessage(this, getString(R.string.connection_error));
		}
	}
	
	@Override
	public void letUserPickImage(UploadPhotoFragment.SelectPhotoHelper listener) {
		this.fragmentListener = listener;

		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
		photoPickerIntent.setType("image/*");
		startActivityForResult(photoPickerIntent, SELECT_PHOTO);
	}
	
	@Override
	public void letUserPickDocs() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("*/*");

		String[] mimetypes = {
				"application/vnd.openxmlformats-officedocument.wordprocessingml.document",
				"application/msword",
				"com.microsoft.word.doc",
				"org.openxmlformats.wordprocessingml.document",
				"application/pdf",
				"image/jpeg",
				"image/png",
				"image/jpg"};

		intent.putExtra(Intent.EXTRA_MIME_TYPES, mimetypes);
		startActivityForResult(Intent.createChooser(intent, "Choose a file"), SELECT_DOCUMENT);
	}
	
	@Override
	public void showToast(String message) {
		DialogUtils.showErrorMessage(this, message);
	}
	
	@Override
	public void openCamera(UploadPhotoFragment.SelectPhotoHelper cameraListener) {
		cachedHelper = cameraListener;
		if (Build.VERSION.SDK_INT > 21) {
			//run-time permission check
			checkOrRequestCameraPermission();
		} else {
			showCamera();
		}
	}
	
	private void checkOrRequestCameraPermission() {
		//check if already granted, do something if not
		if (ContextCompat.checkSelfPermission(this.getApplicationContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
			showCamera();
		} else {
			//request permission
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, PERMISSIONS_REQUEST_CAMERA);
		}
	}
	
	/**
	 * Only prompts when camera permission is missing; nothing else happens when it is already
	 * granted.
	 */
	public void checkPermissionFromFragment(){
		if (ContextCompat.checkSelfPermission(this.getApplicationContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {

		} else {
			//request permission
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, PERMISSIONS_CHECK_CAMERA);
		}
	}
	
	/**
	 * Creates the output file first, which records imageFilePath, and exposes it through the app's
	 * FileProvider authority. The camera writes the full image there, and onActivityResult reads
	 * that path back.
	 */
	private void showCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		Uri photoURI = FileProvider.getUriForFile(this, "com.elnobex.provider", createImageFile());
		intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
		startActivityForResult(intent, REQUEST_IMAGE_CAPTURE);
	}
	
	/**
	 * Checks the ID with the server. duplicateId true rejects with the server's own message,
	 * idValidity false rejects with the generic invalid-ID text, and anything else, including a
	 * null body, accepts. A failed call rejects with the generic text.
	 */
	private void validateUserIdentityNumber(HashMap<String, String> params, final ChooseIdFragment.ChooseIdValidationListener listener) {
		String authToken = AppUtils.getFirebaseAppToken(this);
		if (TextUtils.isEmpty(authToken)) return;
		
		DialogUtils.startCircularProgress(progressDialog);
		Trace myTrace = FirebasePerformance.getInstance().newTrace("validateId");
		myTrace.start();
		NetworkClient.API.validateId(authToken, params, new Callback<JsonObject>() {
			@Override
			public void success(JsonObject jsonObject, Response response) {
			    myTrace.stop();
				DialogUtils.stopCircularProgress(progressDialog);
				if (jsonObject != null) {
					if (jsonObject.has("duplicateId") && jsonObject.get("duplicateId").getAsBoolean()) {
						listener.onRejected(jsonObject.get("duplicateIdErrorMsg").getAsString());
					} else if (jsonObject.has("idValidity") && !jsonObject.get("idValidity").getAsBoolean()) {
						listener.onRejected(getString(R.string.pls_provide_valid_nric_passport_num));
					} else {
						listener.onAccepted();
					}
				} else {
					listener.onAccepted();
				}
			}
			
			@Override
			public void failure(RetrofitError error) {
				DialogUtils.stopCircularProgress(progressDialog);
			   myTrace.stop();
				listener.onRejected(getString(R.string.pls_provide_valid_nric_passport_num));
				if (error != null && error.getResponse() != null) {
					if (error.getResponse().getStatus() == 401) {
						DAWApp.getInstance().refreshToken();
					}
				}
			}
		});
	}
	/**
	 * Loads start-up info and applies it through updateGroup; skipped when offline or without a
	 * token.
	 */
	private void callStartUpInfoApi(final boolean finishActivity) {
		String authToken = AppUtils.getFirebaseAppToken(this);
		if (NetworkUtils.isNetworkConnected(this) && !TextUtils.isEmpty(authToken)) {
			Map<String, String> params = new HashMap<>();
			Trace myTrace = FirebasePerformance.getInstance().newTrace("getStartupInfo");
			myTrace.start(); // track
			NetworkClient.API.getStartUpInfo(authToken, params, new Callback<JsonObject>() {
				@Override
				public void success(JsonObject jsonObject, retrofit.client.Response response) {

					myTrace.stop(); // stop
					updateGroup(jsonObject);

				}

				@Override
				public void failure(RetrofitError error) {
					myTrace.stop();

					if (error != null && error.getResponse() != null) {
						if (error.getResponse().getStatus() == 401) {
							DAWApp.getInstance().refreshToken();
						}
					}
				}
			});
		}
	}
	/**
	 * When the response parses, it stores the wallet and start-up message and always leaves a user
	 * group in the application object: the server's, or a default with every listed discount at
	 * 0.0 and showSpecialist true. Pricing is then written to file through FileUtils.
	 */
	private void updateGroup(JsonObject jsonObject) {
		LoginResult loginResult = null;
		Gson gson = new Gson();
		loginResult = gson.fromJson(jsonObject,LoginResult.class);

		if (loginResult != null){
			DAWApp.getInstance().setWallet(loginResult.wallet);
			DAWApp.getInstance().setStartupMessage(loginResult.startupMessage);
			if (loginResult.userGroup != null) {
				DAWApp.getInstance().setUserGroup(loginResult.userGroup);
			} else {
				UserGroup userGroup = new UserGroup();
				userGroup.lactationConsultatntDiscount = 0.0;
				userGroup.aestheticsDiscount = 0.0;
				userGroup.generalPractinonerDiscount = 0.0;
				userGroup.pediatricsDiscount = 0.0;
				userGroup.entDiscount = 0.0;
				userGroup.covid19Discount = 0.0;
				userGroup.nutritionDiscount = 0.0;
				userGroup.showSpecialist = true;
				DAWApp.getInstance().setUserGroup(userGroup);
			}
			List<String> list = new ArrayList<>();
			// When a service is selected and pricing came back, the group is set again using the
			// same default rule.
			if(DAWApp.getInstance().getSelectedService() != null && loginResult.pricing != null){
				List<String> roles = loginResult.roles;
				HashMap<String,Double> pricing = loginResult.pricing;
				UserGroup userGroup = loginResult.userGroup;
				if (userGroup == null) {
					userGroup = new UserGroup();
					userGroup.lactationConsultatntDiscount = 0.0;
					userGroup.aestheticsDiscount = 0.0;
					userGroup.generalPractinonerDiscount = 0.0;
					userGroup.pediatricsDiscount = 0.0;
					userGroup.entDiscount = 0.0;
					userGroup.covid19Discount = 0.0;
					userGroup.nutritionDiscount = 0.0;
					userGroup.showSpecialist = true;
				}
				DAWApp.getInstance().setUserGroup(userGroup);
			}

			FileUtils.writePricing(FSPActivity.this.getApplicationContext(), loginResult);
			Intent userIntent = new Intent("UPDATE_PROFILE");
		}
	}
	
	/**
	 * From the FLOW_REPEATED extra; when true, getListOfFragments leaves out the symptoms step.
	 */
	private boolean flowRepeated;
	
	/**
	 * Pre-increments currentPos, so the step after the current one is shown. Past the last entry
	 * showFragment returns, but the index has still moved.
	 */
	private void nextFragment() {
		showFragment(++currentPos, false);
	}
	
	@Override
	public void requestOTP(String phoneNumber, final EnterPhoneNumber.OTPListener listener) {
		String authToken = AppUtils.getFirebaseAppToken(this);
		
		Map<String, String> params = new HashMap<>();
		params.put("phoneNumber", phoneNumber);
		DialogUtils.startCircularProgress(progressDialog);
		Trace myTrace = FirebasePerformance.getInstance().newTrace("sendOTP");
		myTrace.start();
		NetworkClient.API.requestOTP(authToken, params, new Callback<JsonObject>() {
			@Override
			public void success(JsonObject response, Response response2) {
			myTrace.stop();
				// Success passes an empty string to the listener, not a value read from the
				// response.
				listener.onReceive("");
				DialogUtils.stopCircularProgress(progressDialog);
			}
			
			@Override
			public void failure(RetrofitError retrofitError) {
			     myTrace.stop();
				// The listener hears about the error before the status is examined. A 401
				// refreshes the token. Otherwise the error body is read as RestError: details
				// containing the localized valid string show the invalid-number message, other
				// details show the OTP-sending error, and an unreadable body shows the generic
				// error.
				listener.onError();
				DialogUtils.stopCircularProgress(progressDialog);
				if (retrofitError != null) {
					if (retrofitError.getResponse() != null) {
						if (retrofitError.getResponse().getStatus() == 401) {
							DAWApp.getInstance().refreshToken();
						}
						else if (retrofitError.getResponse() != null) {
							try {
								RestError restError = (RestError) retrofitError.getBodyAs(RestError.class);
								if (restError.errorDetails.contains(getString(R.string.valid))) {
									DialogUtils.showErrorMessage(FSPActivity.this, getString(R.string.please_provide_valid_mobile_number));								}
								else {
									DialogUtils.showErrorMessage(FSPActivity.this, getString(R.string.error_ending_otp));
								}
							} catch (Exception ex) {
								DialogUtils.showErrorMessage(FSPActivity.this, getString(R.string.something_went_wrong));
							}
						}
					}
				}
			}
		});
	}
	
	@Override
	public void saveFirstName(String firstName) {
		daUser.firstName = firstName;
	}
	
	@Override
	public void saveLastname(String lastName) {
		daUser.lastName = lastName;
	}
	
	@Override
	public void saveDOB(String dob) {
		daUser.dob = dob;
	}

	@Override
	public void saveGender(String gender) {
		daUser.gender = gender;
	}

	@Override
	public void shareReports(boolean isShared) {
		mShareReports = isShared;
		nextFragment();
	}

	@Override
	public void saveOccupation(String occupation) {
		daUser.occupation = occupation;
	}
	
	/**
	 * Saving the phone number advances to the next step, unlike the plain profile setters around
	 * it, which only store.
	 */
	@Override
	public void savePhoneNumber(String phoneNumber) {
		daUser.phoneNumber = phoneNumber;
		nextFragment();
	}
	
	@Override
	public void saveOTP(String otp) {
		daUser.otp = otp;
	}
	
	@Override
	public void saveNationality(String nationality) {
		daUser.nationality = nationality;
	}
	
	@Override
	public void saveIdType(String idType) {
		daUser.idType = idType;
	}
	
	@Override
	public void saveIdNumber(String idNumber) {
		daUser.idNumber = idNumber;
	}
	
	/**
	 * Parses the date in dd-MMM-yyyy with English month names and subtracts the birth year from
	 * the current year. It lowers the result by one if this year's birthday is still ahead: a
	 * 16-year difference with the birthday still to come gives 15, which sets the under-age flag
	 * because it is below 16. A parse failure only logs and leaves the flag unchanged.
	 */
	private void calculateAge(String dob) {
		String pattern = "dd-MMM-yyyy";
		int age;
		SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.ENGLISH);
		try {
			Date userDob = sdf.parse(dob);
			Calendar cal = Calendar.getInstance();
			cal.setTime(userDob);
			int year = cal.get(Calendar.YEAR);
			int month = cal.get(Calendar.MONTH);
			int day = cal.get(Calendar.DAY_OF_MONTH);
			Calendar dob1 = new GregorianCalendar(year, month, day);
			Calendar today = Calendar.getInstance();

			age = today.get(Calendar.YEAR) - dob1.get(Calendar.YEAR);

			dob1.add(Calendar.YEAR, age);
			if (today.before(dob1)) {
				age--;
			}

			if (age < 16) {
				AppConstants.setIsUnderAge(true);
			} else
				AppConstants.setIsUnderAge(false);
		} catch (Exception ec) {
			Log.e("ERR", ec.getMessage() + "");
		}
	}
	
	/**
	 * Fetches the profile, saves the raw JSON and maps profileUpdated to YES,
	 * profileUpdatedForMarketplace to PARTIAL, and otherwise NO. It then recomputes the under-age
	 * flag. An under-age user without skipNRIC sees the disclaimer dialog; anyone else advances,
	 * and a failed call advances as well.
	 */
	private void getUserDetails() {
		String auth = AppUtils.getFirebaseAppToken(FSPActivity.this);
		
		Map<String, String> params = new HashMap<>();
		final Trace myTrace = FirebasePerformance.getInstance().newTrace("getUserDetails");
		myTrace.start();
		NetworkClient.API.getDetails(auth, params, new Callback<JsonObject>() {
			@Override
			public void success(JsonObject jsonObject, Response response) {
				DialogUtils.stopCircularProgress(progressDialog);
			myTrace.stop();

				if (jsonObject != null) {
					AppUtils.saveUserData(FSPActivity.this, jsonObject.toString());
					Gson gson = new Gson();
					DAUser daUser = gson.fromJson(jsonObject, DAUser.class);
					if (daUser != null) {
						if (daUser.profileUpdated) {
							DAWApp.getInstance().setProfileUpdated("YES");
						} else if (daUser.profileUpdatedForMarketplace) {
							DAWApp.getInstance().setProfileUpdated("PARTIAL");
						} else {
							DAWApp.getInstance().setProfileUpdated("NO");
						}
					}

					if (daUser != null) {
						calculateAge(daUser.dob);
					}
				}

				if (AppConstants.isIsUnderAge() && !DAWApp.getInstance().skipNRIC()) {
					DisclaimerDialog.newInstance(FSPActivity.this).show(getSupportFragmentManager(), "DD");
				} else {
					loadNextFragment();
				}
			}

			@Override
			public void failure(RetrofitError error) {
				DialogUtils.stopCircularProgress(progressDialog);
			myTrace.stop();
				if (error != null && error.getResponse() != null) {
					if (error.getResponse().getStatus() == 401) {
						DAWApp.getInstance().refreshToken();
					}
				}
				loadNextFragment();
			}
		});
	}
	
	private void callAPIToUpdateProfile() {
		progressDialog = DialogUtils.getProgressBar(FSPActivity.this);
		DAUser daUser = getUser_2();
		DialogUtils.startCircularProgress(progressDialog);
		String auth = AppUtils.getFirebaseAppToken(FSPActivity.this);
		NetworkClient.API_UPDATE_USER.updateUserDetails(auth, daUser, new Callback<JsonObject>() {
			@Override
			public void success(JsonObject jsonObject, Response response) {
				getUserDetails();
				DAHelper.trackMixpanel("updateUserDetails", null);
			}
			
			@Override
			public void failure(RetrofitError error) {
				DialogUtils.stopCircularProgress(progressDialog);
				if (error != null && error.getResponse() != null) {
					if (error.getResponse().getStatus() == 401) {
						DAWApp.getInstance().refreshToken();
					}
				}
			}
		});
	}
	
	@Override
	public void savePrefferedLanguage(String preferredLanguage) {
		daUser.preferredLanguage = preferredLanguage;
	}
	
	@Override
	public void saveMaritialStatus(String maritialStatus) {
		daUser.maritialStatus = maritialStatus;
	}
	
	@Override
	public void saveAddress(HashMap<String, String> address) {
		daUser.address = address;
	}

	@Override
	public void saveIdImg(Bitmap idImage) {
		ConvertBase64 upload = new ConvertBase64();
		upload.execute(idImage);
	}

	@Override
	public void removeImg() {
		daUser.idImg = null;
	}
	
	@Override
	public void saveIdProfilePic(String filePath) {
		daUser.profilePic = getBase64Pdf(Uri.parse(filePath)).replace("\n", "");
		nextFragment();
	}
	
	@Override
	public void savePicUrl(String url) {
		daUser.profilePicUrl = "";
	}
	
	@Override
	public void showPhotoUpload() {
		nextFragment();
	}
	
	@Override
	public DAUser getUser_2() {
		return daUser;
	}
	
	@Override
	public void loadNextFragment() {
		nextFragment();
	}
	
	@Override
	public void saveServiceType(String serviceType) {
		// the argument is ignored, a fixed service type is used
		searchProvider.serviceType = SearchProviderEnum.SERVICE_NAME.GeneralPractitioner.name();
	}
	
	@Override
	public void saveGenderPref(String genderPref) {
		searchProvider.genderPref = genderPref;
		nextFragment();
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case SELECT_PHOTO:
				if (resultCode == RESULT_OK && data != null) {
					if (fragmentListener == null) {
						DialogUtils.showErrorMessage(this, "Couldn't select photo");
						return;
					}
					fragmentListener.onImageSelected(data);
				} else {
					Log.i(TAG, "Couldn't select photo");
				}
				break;
			case REQUEST_IMAGE_CAPTURE:
				if (resultCode == RESULT_OK && imageFilePath != null) {
					// The capture is reported as a file URI built from the path saved by
					// createImageFile, not from the returned intent.
					Uri uri = Uri.fromFile(new File(imageFilePath));
					if (cachedHelper == null) {
						DialogUtils.showErrorMessage(this, "Couldn't select photo");
						return;
					}
					cachedHelper.onImageCaptured(uri.toString());
				} else {
					Log.i(TAG, "Please try again");
				}
				break;
		}
	}
	
	/**
	 * Uses only the URI's path as a file path, so it fits file URIs such as the one built for
	 * captures. On a read error it logs and returns the empty string. Base64.DEFAULT wraps lines,
	 * and callers strip them.
	 */
	public static String getBase64Pdf(Uri uri) {
		String base64 = "";
		try (FileInputStream fis = new FileInputStream(uri.getPath())) {
			byte[] bytes = IOUtils.toByteArray(fis);
			base64 = Base64.encodeToString(bytes, Base64.DEFAULT);
		} catch (IOException e) {
			Log.e("ERR", e.getMessage() + "");
		}
		return base64;
	}
	
	@Override
	public void saveHasMedication(boolean hasMedication) {
		patientDetails.existingMeds = hasMedication;
	}
	
	@Override
	public void saveMedicationList(List<String> medications) {
		patientDetails.existingMedsDesc = medications;
		searchProvider.patientDetails = patientDetails;
		presenter.saveSearchProvider(searchProvider, FSPActivity.this.getApplicationContext());
		nextFragment();
	}
	
	@Override
	public void saveHasAllergy(boolean hasAllergy) {
		patientDetails.existingAllergies = hasAllergy;
	}
	
	@Override
	public void saveAllergyListAndStay(List<String> allergies, boolean fromShow) {
		patientDetails.existingAllergiesDesc = allergies;
		if (!fromShow) {
			nextFragment();
		}
	}
	
	@Override
	public List<String> getAllergyList() {
		return patientDetails.existingAllergiesDesc;
	}

	@Override
	public void saveCard(MaskedDetails cardDetails, EnterCardDetailsFragment.CardErrorListener cardErrorListener, Map<String, String> nonceMap) {
	}

	@Override
	public void savePromoCode(String promoCode) {

	}

	@Override
	public void cacheProgramme(ProgramDetailData programDetailData) {
		this.cacheProgram = programDetailData;
	}

	@Override
	public void saveProgramme(List<Integer> mProgrammeIds) {
		patientDetails.programmeIds = mProgrammeIds;
	}

	@Override
	public List<Integer> getProgrammes() {
		return patientDetails.programmeIds;
	}

	@Override
	public void saveCovidDetails(AdditionalInfo additionalInfo) {
		patientDetails.additionalInfo = additionalInfo;
		nextFragment();
	}

	@Override
	public void saveMentalWellnessDetails(List<QuestionnaireInfo> questionnaireInfoList) {
		searchProvider.questionnaireInfoList = questionnaireInfoList;
		nextFragment();
	}

	@Override
	public void saveSharedDocumentRequest(SaveDocumentsRequest saveDocumentRequest) {
		mSaveDocumentRequest = saveDocumentRequest;
		nextFragment();
	}
	
	/**
	 * A null id leaves the sharing flags and searchProvider unchanged. Otherwise it marks reports
	 * as shared and hands the updated request to the presenter.
	 */
	public void saveSharedDocumentId(String sharedDocId) {
		if (sharedDocId != null) {
			searchProvider.reportHistoryShared = true;
			mShareReports = true;
			searchProvider.sharedDocumentId = sharedDocId;
			searchProvider.patientDetails = patientDetails;
			presenter.saveSearchProvider(searchProvider, FSPActivity.this.getApplicationContext());
		}
	}

	@Override
	public void saveSymptoms(List<String> symptoms) {
		patientDetails.symptoms = symptoms;
		nextFragment();
	}

	@Override
	public void saveSpecialistService(String specialistService) {
		this.specialistService = specialistService;	}

	public ProgramDetailData getCachedProgram() {
		return cacheProgram;
	}

	/**
	 * Returns a new empty list when no symptoms were saved; that list is not stored back.
	 */
	public ArrayList<String> getSymptoms() {
		if (patientDetails.symptoms != null)
			return (ArrayList<String>) patientDetails.symptoms;
		else return new ArrayList<>();
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			// A granted camera request calls openCamera again with the cached helper, and this
			// time the check passes and the camera opens. A denial or an empty result does
			// nothing.
			case PERMISSIONS_REQUEST_CAMERA:
				//If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					openCamera(cachedHelper);
				}
				break;
			// Location continues into initViews whatever the answer, so the flow still starts
			// without location.
			case PERMISSIONS_REQUEST_LOCATION:
				initViews();
				break;
			case BRAIN_TREE_REQUEST_CODE:
				Log.i(TAG, "Success from brain tree");
				break;
		}
	}
	
	@Override
	public void onBackPressed() {
		// instanceof is true for any non-null fragment, so the else branch runs only when the
		// holder is empty.
		Fragment f = getSupportFragmentManager().findFragmentById(R.id.fsp_main_fragment_holder);
		if (f instanceof Fragment) {
			boolean isFragment = getSupportFragmentManager().findFragmentById(R.id.fsp_main_fragment_holder) instanceof EnterPromoCodeFragment;

			// With one back-stack entry or none, back ends the activity instead of emptying the
			// holder; currentPos is lowered in both cases.
			if (getSupportFragmentManager().getBackStackEntryCount() <= 1){
				finish();
			} else {
				FragmentUtils.popBackStackFragment(this);
			}

			currentPos--;
		} else {
			currentPos--;
			super.onBackPressed();
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Location monitoring runs only while the activity is started; onStop stops it again.
		LocationManager.getInstance().startMonitoring();
	}

	@Override
	public void onResume() {
		super.onResume();
		registerForNotifications();
	}

	@Override
	public void onStop() {
		super.onStop();
		LocationManager.getInstance().stopMonitoring();
	}

	private CustomReceiver customReceiver;

	@Override
	protected void onPause() {
		super.onPause();
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered, so the catch logs that case instead.
		try {
			if(customReceiver != null) {
				unregisterReceiver(customReceiver);
			}
		}catch (Exception ec){
			Log.e("ERR",ec.getMessage()+"");
		}
	}
	private void registerForNotifications() {
		// A new receiver is created and registered on every onResume.
		customReceiver = new CustomReceiver();
		// Only broadcasts with this action reach the receiver.
		IntentFilter filter = new IntentFilter("SAMPLE_NOTIFICATION_ACTION");
		registerReceiver(customReceiver, filter);
	}

	@Override
	public String getPaymentTokenFromServer() {
		return paymentTokenFromServer;
	}

	@Override
	public void setScannedContent(ScannedICContent scannedContent) {
		this.content = scannedContent;
	}

	@Override
	public ScannedICContent getScannedContent() {
		return content;
	}

	@Override
	public void setMembershipPurchaseDetails(MembershipPurchaseDetails membershipPurchaseDetails) {
		this.membershipPurchaseDetails = membershipPurchaseDetails;
	}

	@Override
	public void isDAUser(boolean isDAUser) {
		patientDetails.isDAUser = isDAUser;
	}
	
	/**
	 * Ignores the message text and shows the prescription popup; its buttons are handled in
	 * onClick through popUpDialog.
	 */
	private class CustomReceiver extends DANotificationReceiver {
		@Override
		protected void showPopDialog(String message) {
			popUpDialog = PrescriptionDialog.getInstance(FSPActivity.this);
			popUpDialog.show(getSupportFragmentManager(), "AA");
		}
	}
	
	/**
	 * Shows the prompt for 8000 ms, with an action that opens this app's system settings page.
	 */
	public void askforFilePermission() {
		Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "Please enable camera and storage " +
				" permission through App settings", 8000);
		snackbar.setAction("Settings", new SettingsListener());
		snackbar.show();
	}
	
	private class SettingsListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The package: URI selects this app's details page, and FLAG_ACTIVITY_NEW_TASK starts
			// it in its own task.
			Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	}

	class ConvertBase64 extends AsyncTask<Bitmap, Void, Void> {
		@Override
		protected Void doInBackground(Bitmap... images) {
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			if (images.length > 0 && images[0] != null) {
				// PNG is lossless, so compress ignores the quality value of 100. Line breaks are
				// stripped from the result, as in saveIdProfilePic.
				images[0].compress(Bitmap.CompressFormat.PNG, 100, outputStream);
				byte[] imageBytes = outputStream.toByteArray();
				daUser.idImg = Base64.encodeToString(imageBytes, Base64.DEFAULT).replace("\n", "");
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}
	}
	
	private File createImageFile() {
		// The file name is IMG_ plus a yyyyMMdd_HHmmss stamp and an underscore, followed by a
		// number that createTempFile adds and the .jpg suffix. It is created in the app's external
		// pictures folder.
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
		String imageFileName = "IMG_" + timeStamp + "_";
		File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		File image = null;

		try {
			image = File.createTempFile(
					imageFileName,  /* prefix */
					".jpg",         /* suffix */
					storageDir      /* directory */
			);
		} catch (IOException e) {
			// On failure the user is pointed to the settings prompt, and null is returned without
			// changing imageFilePath.
			Log.e("ERR", e.getMessage() + "");
			askforFilePermission();
		}
		if (image != null) {
			imageFilePath = image.getAbsolutePath();
		}
		return image;
	}
	
	@Deprecated
	private void submitBrainTree(String paymentToken, final MaskedDetails cardDetails, final EnterCardDetailsFragment.CardErrorListener cardErrorListener) {
	}

	private void deleteCardDetails() {
		final String accessToken = AppUtils.getFirebaseAppToken(this);
		DialogUtils.startCircularProgress(progressDialog);

		Map<String, String> params = new HashMap<>();
		Trace myTrace = FirebasePerformance.getInstance().newTrace("deleteCardDetails");
		myTrace.start();
		NetworkClient.CardAPI.deleteCardDetails(accessToken, params, new Callback<JsonObject>() {
			@Override
			public void success(JsonObject response, Response response2) {
			   myTrace.stop();
				DialogUtils.stopCircularProgress(progressDialog);
			}

			@Override
			public void failure(RetrofitError retrofitError) {
			    myTrace.stop();
				DialogUtils.stopCircularProgress(progressDialog);
				if (retrofitError != null && retrofitError.getResponse() != null) {
					if (retrofitError.getResponse().getStatus() == 401) {
						DAWApp.getInstance().refreshToken();
					}
				}
			}
		});
	}
	
	@Override
	public void saveUserGroupId(String groupID) {
	}

	@Override
	public void showPaymentInfoFragment() {
		if (NetworkUtils.isNetworkConnected(this)) {
			deleteCardDetails();
		} else {
			DialogUtils.showErrorMessage(this, getString(R.string.connection_error));
		}

		maskedDetails = null;
		showCardInfoFragment(0.0, false);
	}
	
	@Override
	public void agreedToTermsNCondition() {
		nextFragment();
	}
	
	/**
	 * Clears both discount flags and shows payment info once the group is known. Without a group
	 * id, without a token, on a marketplace route, or after a failed call, the fragment gets
	 * validGroup false. On success, status VALID sets the group flag and passes true; either way
	 * the response JSON goes to the fragment.
	 */
	private void validateUserGroup() {
		DAWApp.getInstance().setPromoCodeApplied(false);
		DAWApp.getInstance().setGroupCodeApplied(false);
		UserGroup userGroup = DAWApp.getInstance().getUserGroup();
		if (userGroup != null && userGroup.groupId != null) {
			if ("marketplace".equalsIgnoreCase(DAWApp.getInstance().getServiceRoute())) {
				callPaymentInfoFragment(false, null, promoDiscount);
				return;
			}
			String auth = AppUtils.getFirebaseAppToken(this);
			if (!TextUtils.isEmpty(auth)) {
				DialogUtils.startCircularProgress(progressDialog);
				Map<String, Object> params = new HashMap<>();
				String selectedService = DAWApp.getInstance().getSelectedService();
				params.put("userGroupId", userGroup.groupId);
				if ("covid19_gp".equals(selectedService)) {
					params.put("serviceType", "generalPractitioner");
					params.put("moduleType", "COVID-19");
				} else if ("covid19_travelgp".equals(selectedService)) {
					params.put("serviceType", "travelGP");
					params.put("moduleType", "COVID-19");
				} else {
					params.put("serviceType", selectedService);
				}
				if(!TextUtils.isEmpty(clinicID)) {
				    params.put("clinicId",clinicID);
                }
			    if(!TextUtils.isEmpty(doctorID)){
			        params.put("providerId",doctorID);
                }
				// Programme ids may be null when no programme was chosen in onCreate or through
				// saveProgramme.
				params.put("programmeIds", getProgrammes());
				DAWApp.getInstance().setPromoCodeApplied(false);
				DAWApp.getInstance().setGroupCodeApplied(false);
				Trace myTrace = FirebasePerformance.getInstance().newTrace("validateUserGroup");
				myTrace.start();
				NetworkClient.DiscountAPI.validateUserGroup(auth, false, params, new Callback<JsonObject>() {
					@Override
					public void success(JsonObject jsonObject, Response response) {
					myTrace.stop();
						DialogUtils.stopCircularProgress(progressDialog);
						if (jsonObject != null) {
							if (jsonObject.has("status") && "VALID".equalsIgnoreCase(jsonObject.get("status").getAsString())) {
									DAWApp.getInstance().setGroupCodeApplied(true);
									DAWApp.getInstance().setPromoCodeApplied(false);
								    callPaymentInfoFragment(true, jsonObject, promoDiscount);
							} else {
								callPaymentInfoFragment(false, jsonObject, promoDiscount);
							}
						} else {
							callPaymentInfoFragment(false, null, promoDiscount);
						}
					}
					
					@Override
					public void failure(RetrofitError error) {
						myTrace.stop();
						DialogUtils.stopCircularProgress(progressDialog);
						if (error != null && error.getResponse() != null) {
							if (error.getResponse().getStatus() == 401) {
								DAWApp.getInstance().refreshToken();
							}
						}
						callPaymentInfoFragment(false, (JsonObject) null, promoDiscount);
					}
				});
			} else {
				callPaymentInfoFragment(false, null, promoDiscount);
			}
		} else {
			callPaymentInfoFragment(false, null, promoDiscount);
		}
	}
	
	/**
	 * Moves a pending price into the app-wide store and clears the local copy, so a later call
	 * leaves the stored value alone. It passes slot in minutes to the fragment.
	 */
	private void callPaymentInfoFragment(boolean validGroup, JsonObject jsonObject, double promoDiscount) {
		if(selectedServicePrice != null){
		    DAWApp.getInstance().setSelectedServicePrice(selectedServicePrice);
			selectedServicePrice = null;
		}

		displayFragment(PaymentInfoFragment.getInstance(this, this, validGroup, jsonObject, promoDiscount, slot));
	}

	public void resendOTP(){

	}

	/**
	 * Consultation length, in whole minutes after onCreate's conversion, passed to each
	 * PaymentInfoFragment.
	 */
	int slot = 0;
}
