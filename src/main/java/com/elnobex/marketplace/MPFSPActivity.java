/*
 * Runs a step-by-step onboarding flow inside one activity: a list of step fragments is built from
 * the profile-update state and shown one at a time in a frame holder, with currentPos as the index
 * and a progress bar animated to match. Fragments call back through the implemented helper and
 * listener interfaces to store answers in the shared daUser, patientDetails and searchProvider
 * objects, and some of those calls also advance to the next step. Network helpers fetch the
 * country list, validate ID numbers, request OTPs and load startup info; each is timed with a
 * Firebase trace, and a 401 failure triggers a token refresh. The views and first step are built
 * once fine location permission is held, or after the location request returns whatever its
 * outcome. Camera and gallery results come back through onActivityResult to fragment callbacks
 * cached beforehand.
 */
package com.elnobex.marketplace;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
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
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NavUtils;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.elnobex.DAWApp;
import com.elnobex.FSPFragmentHelper;
import com.elnobex.FSPFragmentListener;
import com.elnobex.PatientDetailsListener;
import com.elnobex.ProviderDetailsListener;
import com.elnobex.R;
import com.elnobex.activity.BaseAppCompatActivity;
import com.elnobex.activity.FSPActivity;
import com.elnobex.data.ScannedICContent;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.data.network.enums.SearchProviderEnum;
import com.elnobex.data.network.model.AdditionalInfo;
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
import com.elnobex.data.network.model.ServicePricing;
import com.elnobex.data.network.model.UserGroup;
import com.elnobex.data.network.model.marketplace.CartItemDetail;
import com.elnobex.data.network.model.upload.SaveDocumentsRequest;
import com.elnobex.fragment.PrescriptionDialog;
import com.elnobex.fragment.fsp.ChooseIdFragment;
import com.elnobex.fragment.fsp.ChooseNationalityFragment;
import com.elnobex.fragment.fsp.ChooseSymptomsFragment;
import com.elnobex.fragment.fsp.EnterCardDetailsFragment;
import com.elnobex.fragment.fsp.EnterPhoneNumber;
import com.elnobex.fragment.fsp.OTPFragment;
import com.elnobex.fragment.fsp.PreConsultOnboardingFragmentSg;
import com.elnobex.fragment.fsp.TermsAndConditionFragment;
import com.elnobex.fragment.fsp.UploadPhotoFragment;
import com.elnobex.manager.LocationManager;
import com.elnobex.presenters.activity.FSPPresenter;
import com.elnobex.services.notification.DANotificationReceiver;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.DialogUtils;
import com.elnobex.utils.FileUtils;
import com.elnobex.utils.KeyboardUtils;
import com.elnobex.utils.NetworkUtils;
import com.elnobex.utils.ScreenUtils;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The interfaces are how the step fragments reach this activity; the data they hand over is kept
 * in this activity's fields, so it outlives each fragment being replaced in the holder.
 */
public class MPFSPActivity extends BaseAppCompatActivity implements View.OnClickListener,
    FSPFragmentHelper, FSPFragmentListener, ProviderDetailsListener, PatientDetailsListener {

  /**
   * Index into the list from getListOfFragments of the step on screen. Next and back change it by
   * one before showFragment checks the range, so it can reach -1, which navigates up, or run past
   * the end, which is only logged.
   */
  int currentPos = 0;
  private static final String TAG = "MPFSPActivity";
  /**
   * Request codes that tell camera and gallery results apart in onActivityResult; the permission
   * codes below are matched in onRequestPermissionsResult instead.
   */
  private static final int REQUEST_IMAGE_CAPTURE = 1002;
  private static final int SELECT_PHOTO = 1001;
  /**
   * Shared holders filled by the step callbacks. The references are final, so every step writes
   * into the same instances for the activity's lifetime.
   */
  private final DAUser daUser = new DAUser();
  private final PatientDetails patientDetails = new PatientDetails();
  private final SearchProvider searchProvider = new SearchProvider();
  FrameLayout fragmentHolder;
  /**
   * Created in initViews; userDetails is handed to the onboarding fragment whenever
   * getListOfFragments builds the steps.
   */
  HashMap<String, String> userDetails, providerDetails;
  ProgressBar completionBar;
  AppCompatImageView backArrow, cancelButon;
  private View toolBar;
  private List<Country> countriesListForReference = new ArrayList<>();
  private List<String> countryNamesOnly = new ArrayList<>();
  private String isProfileUpdated;
  /**
   * Used only to save searchProvider once the medication list arrives.
   */
  private FSPPresenter presenter = new FSPPresenter();
  /**
   * Null means no saved card, which is what userHasSavedCard tests.
   */
  private MaskedDetails maskedDetails = null;
  private Dialog confirmationDialog;
  /**
   * Receives gallery picks in onActivityResult; set by letUserPickImage.
   */
  UploadPhotoFragment.SelectPhotoHelper fragmentListener;
  /**
   * Receives camera captures, and is kept so the camera can be reopened with it once the camera
   * permission is granted.
   */
  private UploadPhotoFragment.SelectPhotoHelper cachedHelper;
  /**
   * PERMISSIONS_CHECK_CAMERA has no branch in onRequestPermissionsResult, so its result only
   * reaches the superclass.
   */
  private static final int PERMISSIONS_REQUEST_CAMERA = 2001;
  private static final int PERMISSIONS_REQUEST_LOCATION = 2002;
  private static final int PERMISSIONS_CHECK_CAMERA = 2003;
  private static final int BRAIN_TREE_REQUEST_CODE = 3001;
  private Dialog progressDialog;
  private CartItemDetail itemDetailsModel;
  private String appointmentTime;
  private String imageFilePath;
  /**
   * Written only by getPaymentToken's success callback; stays null until then or after a failure.
   */
  private String paymentTokenFromServer = null;
  private String doctorID;
  private boolean fromStartButton;
  private boolean fromNeedAdvice;
  /**
   * A new instance is registered in every onResume and unregistered in onPause.
   */
  private CustomReceiver customReceiver;
  private ScannedICContent content;
  /**
   * Set when the notification receiver shows the prescription popup; onClick dismisses it for the
   * generic dialog buttons.
   */
  private PrescriptionDialog popUpDialog;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.fsp_main_activity);
    hideActionBar();
    ScreenUtils.hideStatusBar(this);
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    // Read before the views are built because getListOfFragments chooses the steps from this
    // value.
    isProfileUpdated = ((DAWApp) getApplication()).isProfileUpdated();

    /*
     * Getting Location Permission (Check and Request for Permission)
     */
    if (hasLocationPermission()) {
      // When the permission is missing, the views and first step wait for
      // onRequestPermissionsResult instead.
      initViews();
    } else {
      requestLocationPermission();
    }
    // Optional cart item passed by the caller under the key ITEM.
    if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("ITEM")) {
      itemDetailsModel = getIntent().getParcelableExtra("ITEM");
    }

    // Shared by the blocking network helpers to show and hide a circular progress indicator.
    progressDialog = DialogUtils.getProgressBar(this);
  }

/*
* Requesting Permission for Location using the Functions below
* */

  private void requestLocationPermission() {
    // Asks for both fine and coarse location; the answer arrives in onRequestPermissionsResult
    // with PERMISSIONS_REQUEST_LOCATION.
    ActivityCompat.requestPermissions(MPFSPActivity.this, new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
        PERMISSIONS_REQUEST_LOCATION);
  }

  private boolean hasLocationPermission() {
    // Only fine location is checked, so a grant of coarse location alone counts as not held and
    // the request is made again.
    return ContextCompat.checkSelfPermission(getApplicationContext(),
        Manifest.permission.ACCESS_FINE_LOCATION)
        == PackageManager.PERMISSION_GRANTED;

  }


  /**
   * Initializing UI Components.
   */

  protected void initViews() {

    toolBar = findViewById(R.id.fsp_main_app_bar);
    fragmentHolder = findViewById(R.id.fsp_main_fragment_holder);
    completionBar = findViewById(R.id.first_journey_stp_progress_bar);
    backArrow = findViewById(R.id.back_arrow);
    cancelButon = findViewById(R.id.cancel_button);
    backArrow.setOnClickListener(this);
    // The bar's maximum is the step count, so with three steps showing step 2 sets progress to 2
    // of 3.
    completionBar.setMax(getListOfFragments().size());

    userDetails = new HashMap<>();
    providerDetails = new HashMap<>();
    cancelButon.setOnClickListener(this);
    // Starts the flow at the first step; currentPos is still 0 here.
    showFragment(0);
  }

  /**
   * Show Fragment using the <code>pos</code> position specified.The <code>pos</code> of the
   * current Fragment
   */

  private void showFragment(int pos) {

    // Hidden before any step change so a keyboard opened by the previous step does not stay over
    // the next one.
    KeyboardUtils.hideSoftInput(this);
    // A back press on the first step leads here with -1, and the activity navigates up to its
    // parent instead of showing a step.
    if (pos < 0) {
      NavUtils.navigateUpFromSameTask(this);
      return;
    }

    // currentPos keeps the out-of-range value from the caller, so each further next raises it more
    // and back presses must walk it down again.
    if (pos >= getListOfFragments().size()) {
      Log.i(TAG, "Something Went Wrong");
      return;
    }

    // The list is rebuilt on each call from isProfileUpdated and DAWApp state, so the steps can
    // differ between calls if that state changes.
    Fragment nextFragment = getListOfFragments().get(pos);

    // Animates from the previous index to this one, e.g. moving to step 2 animates the progress
    // from 1 to 2.
    ObjectAnimator objectAnimator = ObjectAnimator.ofInt(completionBar, "progress", pos - 1, pos);
    objectAnimator.setDuration(500); // 0.5 second
    objectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
    objectAnimator.start();

    // The terms step hides the back arrow and progress bar and tints the toolbar; the other branch
    // restores visibility but leaves the toolbar colour as it is.
    boolean isTermsNCondition = nextFragment instanceof TermsAndConditionFragment;
    if (isTermsNCondition) {
      backArrow.setVisibility(View.INVISIBLE);
      completionBar.setVisibility(View.INVISIBLE);
      toolBar.setBackgroundColor(ContextCompat.getColor(this, R.color.tnc_note_background));
    } else {
      backArrow.setVisibility(View.VISIBLE);
      completionBar.setVisibility(View.VISIBLE);
    }

    displayFragment(nextFragment);

    // Entering the upload step asks for the camera permission at once, before the user taps the
    // camera.
    if (nextFragment instanceof UploadPhotoFragment) {
      checkPermissionFromFragment();
    }

    // Reaching the terms step also reloads the startup info.
    if (isTermsNCondition) {
      callStartUpInfoApi();
    }
  }

  /**
   * Method to display the corresponding Fragment
   */

  @Override
  public void displayFragment(Fragment fragment) {
    // commitAllowingStateLoss lets network callbacks change steps even after the state has been
    // saved, at the cost that such a change can be lost. The tag is empty, so the current step is
    // found by container id instead.
    getSupportFragmentManager().beginTransaction()
        .replace(R.id.fsp_main_fragment_holder, fragment, "")
        .commitAllowingStateLoss();
  }

  private boolean userHasSavedCard() {
    return maskedDetails != null;
  }

  /**
   * Only advances one step; no promo code step is shown by this activity.
   */
  @Override
  public void showPromoCodeFragment() {
    nextFragment();
  }

  // Helper Methods with respective Implementation

  @Override
  public List<String> getCountryCodesWithCountry() {
    // Builds one entry per country as idd, a space and the full name, e.g. idd "+1" and "Canada"
    // give "+1 Canada". Empty until getCountryList has succeeded.
    List<String> countryCodes = new ArrayList<>();
    for (Country country : countriesListForReference) {
      countryCodes.add(country.idd + " " + country.countryFullName);
    }
    return countryCodes;
  }

  private void getUserDetails() {
    // Success saves the raw JSON, reloads startup info and maps the profile flags to YES, PARTIAL
    // or NO in DAWApp, with profileUpdated taking precedence over profileUpdatedForMarketplace.
    String token = AppUtils.getFirebaseAppToken(this);
    HashMap<String, String> requestBody = new HashMap<String, String>();
    Trace myTrace = FirebasePerformance.getInstance().newTrace("getUserDetails");
    myTrace.start();
    NetworkClient.API
        .getDetails(token, requestBody, new retrofit.Callback<JsonObject>() {
          @Override
          public void success(JsonObject jsonObject, Response response) {
            myTrace.stop();

            if (jsonObject != null) {
              AppUtils.saveUserData(MPFSPActivity.this, jsonObject.toString());
              callStartUpInfoApi();
              // This local shadows the daUser field, so the shared user holder is not touched
              // here; isProfileUpdated in this activity is not refreshed either.
              DAUser daUser = new Gson().fromJson(jsonObject, DAUser.class);
              if (daUser != null) {
                if (daUser.profileUpdated) {
                  DAWApp.getInstance().setProfileUpdated("YES");
                } else if (daUser.profileUpdatedForMarketplace) {
                  DAWApp.getInstance().setProfileUpdated("PARTIAL");
                } else {
                  DAWApp.getInstance().setProfileUpdated("NO");
                }
              }
            }
          }

          @Override
          public void failure(RetrofitError retrofitError) {
            myTrace.stop();
            if (retrofitError != null && retrofitError.getResponse() != null && retrofitError
                .getResponse().getStatus() == 401) {
              // A 401 only refreshes the token; the request is not retried.
              DAWApp.getInstance().refreshToken();
            }
          }
        });
  }

  private void getPaymentToken() {
    // The progress indicator is stopped on both success and failure, so the screen is not left
    // blocked.
    DialogUtils.startCircularProgress(progressDialog);

    String token = AppUtils.getFirebaseAppToken(this);
    HashMap<String, String> requestBody = new HashMap<String, String>();
    Trace myTrace = FirebasePerformance.getInstance().newTrace("getClientToken");
    myTrace.start();
    NetworkClient.CardAPI
        .getClientToken(token, requestBody, new retrofit.Callback<JsonObject>() {
          @Override
          public void success(JsonObject jsonObject, Response response) {
            myTrace.stop();
            if (jsonObject != null) {
              // The token stays null when the body is null, which getPaymentTokenFromServer then
              // returns.
              paymentTokenFromServer = jsonObject.get("clientToken").getAsString();
            }

            DialogUtils.stopCircularProgress(progressDialog);
          }

          @Override
          public void failure(RetrofitError retrofitError) {
            myTrace.stop();
            Log.i(TAG, "failure");
            DialogUtils.stopCircularProgress(progressDialog);
            if (retrofitError != null && retrofitError.getResponse() != null && retrofitError
                .getResponse().getStatus() == 401) {
              DAWApp.getInstance().refreshToken();
            }
          }
        });
  }

  @Override
  public DAUser getDAUserDetails() {
    // Returns the live shared instance, the same one getUser_2 returns, so changes made by a
    // caller are seen by every step.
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
  public List<String> getCountryNamesOnly() {
    return countryNamesOnly;
  }

/*
     Steps where the next fragment will be shown
     */

  private List<Fragment> getListOfFragments() {
    // Any isProfileUpdated value other than NO or PARTIAL, such as YES or null, gives an empty
    // list; initViews then sets the bar maximum to 0 and showFragment(0) only logs.
    List<Fragment> fragments = new ArrayList<>();
    /*
     * New Profile
     */
    if ("NO".equalsIgnoreCase(isProfileUpdated)) {
      DAWApp.getInstance().skipNRIC();
      fragments.add(PreConsultOnboardingFragmentSg.getInstance(this, this, userDetails));
      fragments.add(OTPFragment.getInstance(this, this));
      if (DAWApp.getInstance().isShowMOHpopup()) {
        if (!DAWApp.getInstance().skipNRIC()) {
          fragments.add(TermsAndConditionFragment.getInstance(this, this));
        }
      }
    }

    // The PARTIAL path repeats onboarding and OTP only when the service route is not marketplace
    // and NRIC is not skipped.
    if ("PARTIAL".equalsIgnoreCase(isProfileUpdated) && !"marketplace"
        .equals(DAWApp.getInstance().getServiceRoute())) {
      if (!DAWApp.getInstance().skipNRIC()) {

        fragments.add(PreConsultOnboardingFragmentSg.getInstance(this, this, userDetails));
        fragments.add(OTPFragment.getInstance(this, this));
      }
    }
    return fragments;
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {

      case R.id.cancel_button:
        showConfirmationDialog();
        break;

      // Back from the symptoms step leaves the activity with result code 201; from any other step
      // it moves to the previous index.
      case R.id.back_arrow:
        if (getSupportFragmentManager()
            .findFragmentById(R.id.fsp_main_fragment_holder) instanceof ChooseSymptomsFragment) {
          setResult(201);
          finish();
        } else {
          showFragment(--currentPos);
        }
        break;
      // The dialog's cancel button both closes the dialog and finishes the activity, ending the
      // flow; continue and the close icon only dismiss it.
      case R.id.fsp_dialog_btn_cancel:
        confirmationDialog.cancel();
        finish();
        break;
      case R.id.fsp_dialog_btn_continue:
      case R.id.fsp_dialog_cancel_iv:
        confirmationDialog.dismiss();
        break;
      // These ids belong to the prescription popup shown by the notification receiver.
      case R.id.generic_dialog_btn_secondary:
      case R.id.generic_dialog_button_primary:
      case R.id.generic_dialog_cancel_image:
        if (popUpDialog != null) {
          popUpDialog.dismiss();
        }
        break;

    }
  }

  private void showConfirmationDialog() {
    // A new dialog is built on every cancel tap; its three buttons route back into this activity's
    // onClick.
    confirmationDialog = new Dialog(this,
        android.R.style.Theme_Light_NoTitleBar_Fullscreen);
    confirmationDialog.getWindow().setBackgroundDrawable(
        new ColorDrawable(getResources().getColor(R.color.fsp_dialog_background)));
    confirmationDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
    // Cancelable, so the system back button closes it like continue does.
    confirmationDialog.setCancelable(true);
    confirmationDialog.setContentView(R.layout.fsp_dialog);

    Button continueButton = confirmationDialog
        .findViewById(R.id.fsp_dialog_btn_continue);
    Button cancelButton = confirmationDialog
        .findViewById(R.id.fsp_dialog_btn_cancel);
    ImageView cancelButton1 = confirmationDialog
        .findViewById(R.id.fsp_dialog_cancel_iv);

    cancelButton.setOnClickListener(this);
    continueButton.setOnClickListener(this);
    cancelButton1.setOnClickListener(this);

    confirmationDialog.show();
  }

  /**
   * Server Call to get the CountryList to Put the Name of the Country in TextView
   * <code>countriesListForReference</code> helps us in getting the original object of the Country
   * The Object is used to get the <code>idd</code> of the Country
   */

  @Override
  public void getCountryList(
      final ChooseNationalityFragment.CountryFetchListener countryFetchListener) {
    // Without a token, no request is made and the listener is never called.
    final String token = AppUtils.getFirebaseAppToken(this);
    HashMap<String, String> queryParams = new HashMap<>();
    if (!TextUtils.isEmpty(token)) {
      DialogUtils.startCircularProgress(progressDialog);
      Trace myTrace = FirebasePerformance.getInstance().newTrace("getCountryList");
      myTrace.start();
      NetworkClient.API
          .getCountryList(token, queryParams, new Callback<Country[]>() {
            @Override
            public void success(Country[] deviceCountryList, Response response) {
              myTrace.stop();
              // The listener gets names with the device's country first, and the reference list is
              // replaced on the way.
              countryFetchListener.onReceive(convertToCountryNames(deviceCountryList));
              DialogUtils.stopCircularProgress(progressDialog);
            }

            @Override
            public void failure(RetrofitError retrofitError) {
              myTrace.stop();
              DialogUtils.stopCircularProgress(progressDialog);
              if (retrofitError != null && retrofitError.getResponse() != null && retrofitError
                  .getResponse()
                  .getStatus() == 401) {
                // A 401 only refreshes the token; the listener is not called on any failure.
                DAWApp.getInstance().refreshToken();
              }
            }
          });
    }
  }

  private String[] convertToCountryNames(Country[] countryList) {
    // Replaces the reference list, so getCountryCodesWithCountry afterwards reflects this
    // response.
    this.countriesListForReference = Arrays.asList(countryList);
    List<String> nationalityNames = new ArrayList<>();
    String locale = DAWApp.getInstance().getCountry();

    for (Country country : countriesListForReference) {
      // A country whose short name matches DAWApp's country is moved to the front, e.g. A, B, C
      // with B matching gives B, A, C. If several match, the last one ends up first. The names
      // list can then be in a different order from countriesListForReference, so their indexes
      // need not line up.
      if (country.countryShortName.equalsIgnoreCase(locale)) {

        nationalityNames.add(0, country.countryFullName);
      } else {
        nationalityNames.add(country.countryFullName);
      }
    }
    String[] countries = nationalityNames
        .toArray(new String[nationalityNames.size()]);

    this.countryNamesOnly = nationalityNames;
    return countries;
  }


  @Override
  public void validateInput(String idText,
      final ChooseIdFragment.ChooseIdValidationListener idValidationListener) {

    HashMap<String, String> requestBody = new HashMap<String, String>();
    // The ID type comes from daUser, so saveIdType must run before validation for the request to
    // carry it.
    requestBody.put("idType", daUser.idType);
    requestBody.put("idNumber", idText);

    // When offline only an error message is shown and the validation listener is never called.
    if (!NetworkUtils.isNetworkConnected(getApplicationContext())) {

      DialogUtils.showErrorMessage(this, getString(R.string.connection_error));

    } else {
      validateUserIdentityNumber(requestBody, idValidationListener);
    }
  }

  @Override
  public void letUserPickImage(final UploadPhotoFragment.SelectPhotoHelper fragmentListner) {

    // Kept so onActivityResult can hand the picked image back to the fragment that asked.
    this.fragmentListener = fragmentListner;

    Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
    photoPickerIntent.setType("image/*");
    startActivityForResult(photoPickerIntent, SELECT_PHOTO);
  }

  @Override
  public void showToast(String text) {
    DialogUtils.showErrorMessage(this, text);
  }


  @Override
  public void openCamera(UploadPhotoFragment.SelectPhotoHelper listener) {

    // Cached before the permission check so onRequestPermissionsResult can reopen the camera for
    // the same fragment.
    this.cachedHelper = listener;
    // API 21 and lower go straight to the camera; newer versions check or request the camera
    // permission first.
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
      checkOrRequestCameraPermission();
    } else {
      showCamera();
    }
  }

  private void checkOrRequestCameraPermission() {
    if (ContextCompat.checkSelfPermission(getApplicationContext(),
        Manifest.permission.CAMERA)
        == PackageManager.PERMISSION_GRANTED) {
      showCamera();
    } else {
      ActivityCompat.requestPermissions(MPFSPActivity.this,
          new String[]{Manifest.permission.CAMERA},
          PERMISSIONS_REQUEST_CAMERA);
    }
  }

  public void checkPermissionFromFragment() {
    // Requests the camera permission each time the upload step is shown, whatever the current
    // grant state.
    ActivityCompat.requestPermissions(MPFSPActivity.this,
        new String[]{Manifest.permission.CAMERA},
        PERMISSIONS_CHECK_CAMERA);
  }

  private void showCamera() {
    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    // createImageFile stores the target path in imageFilePath, which both the content URI here and
    // the later camera result read.
    createImageFile();
    // The file is shared through the FileProvider authority so the camera app can write to it
    // through a content URI.
    Uri imageUri = FileProvider.getUriForFile(this, "com.elnobex.provider", new File(imageFilePath));
    intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
    startActivityForResult(intent, REQUEST_IMAGE_CAPTURE);
  }


/*
Network calls

  */

  /**
   * Server call to check if the ID number is valid.
   */

  private void validateUserIdentityNumber(HashMap<String, String> iDDetails,
      final ChooseIdFragment.ChooseIdValidationListener listener) {
    // Without a token nothing is sent, no progress is shown and the listener is never called.
    String authToken = AppUtils.getFirebaseAppToken(this);
    if (!TextUtils.isEmpty(authToken)) {
      DialogUtils.startCircularProgress(progressDialog);
      Trace myTrace = FirebasePerformance.getInstance().newTrace("validateId");
      myTrace.start();
      NetworkClient.API.validateId(authToken, iDDetails, new Callback<JsonObject>() {
        @Override
        public void success(JsonObject responseJsonObject, Response response) {
          myTrace.stop();
          DialogUtils.stopCircularProgress(progressDialog);
          if (responseJsonObject != null) {

            // The duplicate check wins over the validity check, e.g. duplicateId true gives the
            // server's message even if idValidity is false. A null body or missing flags counts as
            // accepted.
            if (responseJsonObject.has("duplicateId") && responseJsonObject
                .get("duplicateId").getAsBoolean()) {
              listener.onRejected(responseJsonObject.get("duplicateIdErrorMsg")
                  .getAsString());
            } else if (responseJsonObject.has("idValidity") && !responseJsonObject
                .get("idValidity").getAsBoolean()) {
              listener.onRejected(getString(R.string.invalid_id));
            } else {
              listener.onAccepted();
            }
          } else {
            listener.onAccepted();
          }
        }

        @Override
        public void failure(RetrofitError retrofitError) {
          DialogUtils.stopCircularProgress(progressDialog);
          myTrace.stop();
          // Every failure, network errors included, is reported to the fragment as an invalid ID.
          listener.onRejected(getString(R.string.invalid_id));
          if (retrofitError != null && retrofitError.getResponse() != null && retrofitError
              .getResponse().getStatus() == 401) {
            DAWApp.getInstance().refreshToken();
          }
        }
      });
    }
  }

  /**
   * server call to get the startup info of the user
   */
  public void callStartUpInfoApi() {

    String token = AppUtils.getFirebaseAppToken(this);
    // Skipped silently when offline or without a token; a successful result goes to updateGroup.
    if (NetworkUtils.isNetworkConnected(this) && !TextUtils.isEmpty(token)) {
      HashMap<String, String> queryParams = new HashMap<>();
      Trace myTrace = FirebasePerformance.getInstance().newTrace("getStartupInfo");
      myTrace.start();
      NetworkClient.API.getStartUpInfo(token, queryParams, new Callback<JsonObject>() {
        @Override
        public void success(JsonObject result, Response response) {
          myTrace.stop();
          updateGroup(result);
        }

        @Override
        public void failure(RetrofitError retrofitError) {
          myTrace.stop();

          if (retrofitError != null && retrofitError.getResponse() != null && retrofitError
              .getResponse().getStatus() == 401) {
            DAWApp.getInstance().refreshToken();
          }
        }
      });
    }
  }

  /**
   * startupInfo response handling
   */

  private void updateGroup(JsonObject jsonObjectResult) {
    LoginResult loginResult = new Gson().fromJson(jsonObjectResult, LoginResult.class);
    if (loginResult != null) {
      DAWApp.getInstance().setStartupMessage(loginResult.startupMessage);
      // Without a user group from the server, a group with all discounts at 0 and showSpecialist
      // true is stored instead.
      if (loginResult.userGroup != null) {
        DAWApp.getInstance().setUserGroup(loginResult.userGroup);
      } else {
        UserGroup userGroup = new UserGroup();
        userGroup.lactationConsultatntDiscount = 0;
        userGroup.aestheticsDiscount = 0;
        userGroup.generalPractinonerDiscount = 0;
        userGroup.pediatricsDiscount = 0;
        userGroup.entDiscount = 0;
        userGroup.covid19Discount = 0;
        userGroup.nutritionDiscount = 0;
        userGroup.showSpecialist = true;
        DAWApp.getInstance().setUserGroup(userGroup);
      }

      List<ServicePricing> stringDoubleHashMap = new ArrayList<>();
      // The pricing list is built only when a service has been selected and the response carries
      // prices.
      if (DAWApp.getInstance().getSelectedService() != null && loginResult.pricing != null) {

        List<String> roles = loginResult.roles;
        HashMap<String, Double> pricing = loginResult.pricing;
        UserGroup userGroup = loginResult.userGroup;

        if (userGroup == null) {
          userGroup = new UserGroup();
          userGroup.lactationConsultatntDiscount = 0;
          userGroup.aestheticsDiscount = 0;
          userGroup.generalPractinonerDiscount = 0;
          userGroup.pediatricsDiscount = 0;
          userGroup.entDiscount = 0;
          userGroup.covid19Discount = 0;
          userGroup.nutritionDiscount = 0;
          userGroup.showSpecialist = true;
        }
        DAWApp.getInstance().setUserGroup(userGroup);

        List<String> speciality = new ArrayList<>();
        String selectedService = DAWApp.getInstance().getSelectedService();
        // The general practitioner entry is added before the sorted loop, so it leads the list
        // whenever that role is present.
        if (roles.contains("generalPractitioner")) {

          speciality.add("generalPractitioner");
          stringDoubleHashMap.add(
              new ServicePricing("generalPractitioner",
                  pricing.get("generalPractitioner"),
                  userGroup.generalPractinonerDiscount));

          if ("generalPractitioner".equals(selectedService)) {
            DAWApp.getInstance().setService(
                new ServicePricing("generalPractitioner",
                    pricing.get("generalPractitioner"),
                    userGroup.generalPractinonerDiscount));
            DAWApp.getInstance()
                .setSelectedServicePrice(pricing.get("generalPractitioner"));
          }
        }

        // Sorts the response's role list in place, so the roles written by writePricing below are
        // sorted too.
        Collections.sort(roles);
        for (String role : roles) {

          // Both COVID-19 roles are priced from the shared covid19 key with covid19Discount.
          if (role.equals("covid19_travelgp") ||
              role.equals("covid19_gp")) {
            double discount = userGroup.covid19Discount;
            stringDoubleHashMap
                .add(new ServicePricing(role, pricing.get("covid19"), discount));
          }
          speciality.add(role);

          // Roles other than general practitioner and the COVID-19 ones also need their own price
          // key. Example: roles aesthetics and generalPractitioner with both priced give the GP
          // entry first, then aesthetics with aestheticsDiscount from this loop.
          if (pricing.containsKey(role)) {
            double discount = 0;
            if (!"generalPractitioner".equals(role) &&
                !"covid19_gp".equals(role) &&
                !"covid19_travelgp".equals(role)) {

              if ("generalPractitioner".equals(role)) {
                discount = userGroup.generalPractinonerDiscount;

              } else if ("lactationConsultant".equals(role)) {
                discount = userGroup.lactationConsultatntDiscount;

              } else if ("aesthetics".equals(role)) {

                discount = userGroup.aestheticsDiscount;

              } else if ("pediatrics".equals(role)) {
                discount = userGroup.pediatricsDiscount;
              } else if ("ent".equals(role)) {
                discount = userGroup.entDiscount;
              } else if ("nutrition".equals(role)) {
                discount = userGroup.nutritionDiscount;
              } else if ("covid19_gp".equals(role)) {
                discount = userGroup.covid19Discount;
              }

              // The role matching the selected service also becomes DAWApp's selected service and
              // price.
              if (role.equals(selectedService)) {
                DAWApp.getInstance()
                    .setService(new ServicePricing(role, pricing.get(role), discount));
                DAWApp.getInstance().setSelectedServicePrice(pricing.get(role));
              }
              stringDoubleHashMap.add(new ServicePricing(role, pricing.get(role), discount));
              Log.e("TAG", "added:" + role + "," + discount);
            }
          }
        }
      }
      // Persists the whole startup result, pricing included.
      FileUtils.writePricing(getApplicationContext(), loginResult);
      new Intent("UPDATE_PROFILE");
    }
  }

  /**
   * Method to hit the next Screen (Fragment). :-)
   */
  private void nextFragment() {
    // Pre-increments, so the index moves before showFragment checks its range.
    showFragment(++currentPos);
  }

  /**
   * Server Call to Request OTP
   */

  @Override
  public void requestOTP(final String phoneNumber, final EnterPhoneNumber.OTPListener listener) {

    // Unlike the other helpers, the token is not checked for emptiness before the request is made.
    final String token = AppUtils.getFirebaseAppToken(this);
    HashMap<String, String> iDDetails = new HashMap<>();
    iDDetails.put("phoneNumber", phoneNumber);

    DialogUtils.startCircularProgress(progressDialog);
    Trace myTrace = FirebasePerformance.getInstance().newTrace("sendOTP");
    myTrace.start();
    NetworkClient.API.requestOTP(token, iDDetails, new Callback<JsonObject>() {
      @Override
      public void success(JsonObject jsonObject, Response response) {
        myTrace.stop();
        // Success passes an empty string; the response body is not read.
        listener.onReceive("");
        DialogUtils.stopCircularProgress(progressDialog);
      }

      @Override
      public void failure(RetrofitError retrofitError) {
        myTrace.stop();
        // The listener hears of the failure before any message is shown.
        listener.onError();
        DialogUtils.stopCircularProgress(progressDialog);
        if (retrofitError != null && retrofitError.getResponse() != null) {
          if (retrofitError.getResponse().getStatus() == 401) {
            DAWApp.getInstance().refreshToken();
          } else if (retrofitError.getResponse() != null) {
            try {
              // A body whose details contain the valid string resource is shown as an invalid
              // mobile number; other bodies get the generic OTP error, and a body that cannot be
              // read gets something went wrong.
              RestError restError = (RestError) retrofitError.getBodyAs(RestError.class);
              if (restError.errorDetails.contains(getString(R.string.valid))) {
                DialogUtils.showErrorMessage(MPFSPActivity.this,
                    getString(R.string.please_provide_valid_mobile_number));
              } else {
                String errorText = getString(R.string.error_ending_otp);
                DialogUtils.showErrorMessage(MPFSPActivity.this, errorText);
              }
            } catch (Exception e) {

              String errorText = getString(R.string.something_went_wrong);
              DialogUtils.showErrorMessage(MPFSPActivity.this, errorText);
            }
          }
        }
      }
    });
  }

  public void resendOTP() {
  }

/*
Helper Methods with respective FSPFragmentHelper Implementation

 */

  @Override
  public void saveFirstName(String firstName) {
    // These savers only store the value; a separate call such as loadNextFragment moves the flow
    // on, unlike savePhoneNumber and shareReports, which advance themselves.
    daUser.firstName = firstName;
  }

  @Override
  public void saveLastname(String lastname) {
    daUser.lastName = lastname;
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
  public void shareReports(boolean shareReports) {
    searchProvider.reportHistoryShared = shareReports;
    nextFragment();
  }

  @Override
  public void saveOccupation(String occupation) {
    daUser.occupation = occupation;
  }

  @Override
  public void savePhoneNumber(String phoneNumber) {
    daUser.phoneNumber = phoneNumber;
    nextFragment();
  }

  @Override
  public void saveOTP(String otpText) {
    daUser.otp = otpText;
  }


  @Override
  public void saveNationality(String nationality) {
    daUser.nationality = nationality;
  }


  @Override
  public void saveIdType(String selectedIdType) {
    daUser.idType = selectedIdType;
  }

  @Override
  public void saveIdNumber(String text) {
    daUser.idNumber = text;
  }


  @Override
  public void savePrefferedLanguage(String prefferedLanguage) {
    daUser.preferredLanguage = prefferedLanguage;
  }

  @Override
  public void saveMaritialStatus(String maritialStatus) {

    daUser.maritialStatus = maritialStatus;

  }

  @Override
  public void saveAddress(HashMap<String, String> address) {
    daUser.address = address;
  }

  ;

  @Override
  public void saveIdImg(Bitmap capturedImg) {


    // Encoding runs on a background thread, so daUser.idImg can still hold the old value right
    // after this returns.
    new ConvertBase64().execute(capturedImg);

  }

  @Override
  public void removeImg() {
    daUser.idImg = null;
  }

  @Override
  public void saveIdProfilePic(String profilePic) {

    // The picture at the URI is read and Base64-encoded by FSPActivity's helper, line breaks are
    // removed, and the flow advances.
    daUser.profilePic = FSPActivity.getBase64Pdf(Uri.parse(profilePic)).replace("\n", "");

    nextFragment();

  }

  @Override
  public void savePicUrl(String url) {
    daUser.profilePicUrl = "";
    ;
  }

  @Override
  public void showPhotoUpload() {
    nextFragment();
  }


  /**
   * Compresses the bitmap to PNG, which is lossless so the 100 quality has no effect, and stores
   * it as Base64 without the line breaks that Base64.DEFAULT inserts. No bitmap or a null bitmap
   * leaves idImg unchanged.
   */
  class ConvertBase64 extends AsyncTask<Bitmap, Void, Void> {

    public ConvertBase64() {

    }

    @Override
    protected Void doInBackground(Bitmap... params) {

      ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
      if (params.length > 0 && params[0] != null) {
        params[0].compress(Bitmap.CompressFormat.PNG, 100, byteOutputStream);
        byte[] imageBytes = byteOutputStream.toByteArray();
        daUser.idImg = Base64.encodeToString(imageBytes, Base64.DEFAULT).replace("\n", "");
      }
      return null;

    }

    @Override
    protected void onPostExecute(Void result) {
      super.onPostExecute(result);
    }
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
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    switch (requestCode) {

      case REQUEST_IMAGE_CAPTURE:

        // The capture is read from imageFilePath and not from the result intent, since the camera
        // wrote to the EXTRA_OUTPUT URI.
        if ((resultCode == RESULT_OK) && (imageFilePath != null)) {
          Uri uri = Uri.fromFile(new File(imageFilePath));
          if (cachedHelper != null) {
            cachedHelper.onImageCaptured(uri.toString());
          } else {
            DialogUtils.showErrorMessage(this, "Couldn't select photo");
          }
        } else {
          Log.i(TAG, "Please try again");
        }
        break;
      case SELECT_PHOTO:

        if ((resultCode == RESULT_OK) && (data != null)) {
          if (fragmentListener != null) {
            // The whole result intent goes to the fragment, which extracts the picked image.
            fragmentListener.onImageSelected(data);
          } else {
            DialogUtils.showErrorMessage(this, "Couldn't select photo");
          }
        } else {
          Log.i(TAG, "Couldn't select photo");
        }
        break;

      default:
        break;
    }
  }

  /*
  Marketplace implementation

   */

  @Override
  public void saveServiceType(String serviceType) {
    searchProvider.serviceType = SearchProviderEnum.SERVICE_NAME.GeneralPractitioner.name();
  }


  @Override
  public void saveGenderPref(String gender) {
    searchProvider.genderPref = gender;
    nextFragment();
  }

  @Override
  public void saveCovidDetails(AdditionalInfo covidInfo) {
    patientDetails.additionalInfo = covidInfo;
    nextFragment();
  }

  @Override
  public void saveMentalWellnessDetails(List<QuestionnaireInfo> questionnaireInfoList) {
    searchProvider.questionnaireInfoList = questionnaireInfoList;
    nextFragment();
  }

  @Override
  public void saveSharedDocumentRequest(SaveDocumentsRequest documentDetails) {
    nextFragment();
  }

  @Override
  public List<Integer> getProgrammes() {
    return patientDetails.programmeIds;
  }

  @Override
  public void saveSymptoms(List<String> primaryHealthIssueDescList) {
    // Saving symptoms advances the flow; getSymptoms returns this same list, or an empty one when
    // none are saved.
    patientDetails.symptoms = primaryHealthIssueDescList;
    nextFragment();
  }

  public ArrayList<String> getSymptoms() {
    return patientDetails.symptoms != null ? (ArrayList<String>) patientDetails.symptoms
        : new ArrayList<>();
  }

  @Override
  public void saveHasMedication(boolean existingMeds) {
    patientDetails.existingMeds = existingMeds;

  }

  @Override
  public void saveMedicationList(List<String> existingMedsDesc) {
    // The medication list completes patientDetails, which is linked into searchProvider and saved
    // through the presenter; the flow does not advance here.
    patientDetails.existingMedsDesc = existingMedsDesc;

        /* Saving the search provider */
    searchProvider.patientDetails = patientDetails;
    presenter.saveSearchProvider(searchProvider, getApplicationContext());
  }

  @Override
  public void saveHasAllergy(boolean existingAllergies) {
    patientDetails.existingAllergies = existingAllergies;

  }

  @Override
  public void saveAllergyListAndStay(List<String> existingAllergiesDesc, boolean stayOnTheFlow) {
    patientDetails.existingAllergiesDesc = existingAllergiesDesc;
    // With stayOnTheFlow true the current step stays on screen.
    if (!stayOnTheFlow) {
      nextFragment();
    }
  }

  @Override
  public String getPaymentTokenFromServer() {
    return paymentTokenFromServer;
  }

  @Override
  public void setScannedContent(ScannedICContent content) {
    this.content = content;
  }

  @Override
  public ScannedICContent getScannedContent() {
    return content;
  }

  @Override
  public void isDAUser(boolean daUser) {
    this.patientDetails.isDAUser = daUser;
  }

  @Override
  public void agreedToTermsNCondition() {
    // Agreeing to the terms finishes the activity rather than moving to another step.
    finish();
  }


  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions,
      int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    switch (requestCode) {

      case PERMISSIONS_REQUEST_CAMERA:
        // A denied camera permission is ignored; the fragment gets no callback.
        if (grantResults.length > 0
            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          openCamera(cachedHelper);
        }
        break;
      case PERMISSIONS_REQUEST_LOCATION:
        // The views are built whether or not location was granted.
        initViews();
        break;

      case BRAIN_TREE_REQUEST_CODE:

        Log.i(TAG, "Success from brain tree");

        break;

    }

  }

  @Override
  public void onBackPressed() {
    // The check passes whenever the holder has a fragment; with an empty holder the system back
    // behaviour applies.
    if (getSupportFragmentManager()
        .findFragmentById(R.id.fsp_main_fragment_holder) instanceof Fragment) {
      // Unlike the back arrow, this checks the step list at currentPos rather than the fragment in
      // the holder; the size guard prevents an index error when currentPos has run past the end.
      if (getListOfFragments().size() > currentPos && getListOfFragments()
          .get(currentPos) instanceof ChooseSymptomsFragment) {
        setResult(201);
        finish();
      } else {
        showFragment(--currentPos);
      }
    } else {
      super.onBackPressed();
    }
  }

  ;

  @Override
  protected void onStart() {
    super.onStart();

    // Location monitoring runs only while the activity is started and is stopped in onStop.
    LocationManager.getInstance().startMonitoring();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Registered on each resume with a new receiver and paired with the unregister in onPause.
    registerForNotifications();
  }

  @Override
  public void onStop() {
    super.onStop();
    LocationManager.getInstance().stopMonitoring();
  }

  @Override
  protected void onPause() {
    super.onPause();
    // The receiver is created and registered again in onResume. The catch stops a receiver that is
    // no longer registered from crashing onPause.
    try {

      if (customReceiver != null) {
        unregisterReceiver(customReceiver);
      }
    } catch (Exception e) {
      Log.e("ERR", "" + e.getMessage());
    }
  }

  private void registerForNotifications() {
    customReceiver = new CustomReceiver();
    IntentFilter intentFilter = new IntentFilter("SAMPLE_NOTIFICATION_ACTION");
    registerReceiver(customReceiver, intentFilter);
  }


  private File createImageFile() {
    // The name prefix is IMG_, then the current time as yyyyMMdd_HHmmss and an underscore;
    // createTempFile adds a unique part before .jpg.
    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
    String imageFileName = "IMG_" + timeStamp + "_";
    File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);

    File imageFile = null;
    try {
      imageFile = File.createTempFile(
          imageFileName,  /* prefix */
          ".jpg",         /* suffix */
          storageDir      /* directory */
      );
    } catch (IOException e) {
      // On failure the settings prompt is shown and imageFilePath keeps its previous value.
      Log.e("ERR", "" + e.getMessage());
      askforFilePermission();
      return null;
    }

    // Save the file path for the camera result
    imageFilePath = imageFile.getAbsolutePath();
    return imageFile;
  }

  public void askforFilePermission() {

    // Shown for 8000 milliseconds with an action that opens this app's settings page.
    Snackbar snackbar = Snackbar
        .make(findViewById(android.R.id.content),
            "Please enable camera and storage  permission through App settings",
            8000);
    snackbar.setAction("Settings", new SettingsListener());
    snackbar.show();
  }

  @Override
  public void cacheProgramme(ProgramDetailData programmes) {

  }

  @Override
  public void letUserPickDocs() {

  }

  @Override
  public void saveSpecialistService(String selectedServiceRoute) {

  }


  @Override
  public void makePayment() {

  }

  @Override
  public void saveUserGroupId(String usergroupId) {

  }

  @Override
  public void saveProgramme(List<Integer> selectedMonitors) {

  }

  @Override
  public void savePromoCode(String promoCode) {

  }

  @Override
  public void saveCard(MaskedDetails maskedDetails,
      EnterCardDetailsFragment.CardErrorListener cardErrorListener,
      Map<String, String> paymentDetails) {

  }


  @Override
  public void validateCardDetails(MaskedDetails maskedDetails,
      EnterCardDetailsFragment.CardErrorListener cardErrorListener) {

  }

  @Override
  public void showCardInfoFragment(double memberShipTax, boolean isFinalPayment) {

  }

  @Override
  public void showPaymentInfoFragment() {

  }

  @Deprecated
  private void submitBrainTree(String paymentToken, MaskedDetails serializable,
      EnterCardDetailsFragment.CardErrorListener cardErrorListener) {

  }


  @Override
  public List<String> getAllergyList() {
    return null;
  }

  @Override
  public void setMembershipPurchaseDetails(MembershipPurchaseDetails membershipPurchaseDetails) {

  }

  private class CustomReceiver extends DANotificationReceiver {

    @Override
    protected void showPopDialog(String originalValue) {
      // The value received is not used; the popup is kept in popUpDialog so onClick can dismiss
      // it.
      popUpDialog = PrescriptionDialog.getInstance(MPFSPActivity.this);
      popUpDialog.show(getSupportFragmentManager(), "AA");
    }
  }

  private class SettingsListener implements View.OnClickListener {

    @Override
    public void onClick(View view) {
      // Opens this app's details page in system settings; the package URI selects the app.
      Intent intent = new Intent(
          Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
      intent.addCategory(Intent.CATEGORY_DEFAULT);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      startActivity(intent);
    }
  }
}
