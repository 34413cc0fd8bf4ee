/*
 * Runs one onboarding form that collects an ID photo and number, citizenship, date of birth,
 * gender, postal code, address and phone number, then requests a one-time code for that phone.
 * onViewCreated first fills the fields from saved user data, then wires each section, hides
 * sections by app country or service route, and starts the network load of the country list. A
 * picked or captured photo can be read by cloud document OCR into the shared ScannedICContent,
 * which prefills the ID number, the date and the gender. Pressing Next runs every field validator,
 * and each one that passes saves its value through the listener. requestOTP runs only when all of
 * them pass, and the AtomicBoolean executed stops a second request from starting while one is
 * pending.
 */
package com.elnobex.fragment.fsp;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.elnobex.DAWApp;
import com.elnobex.FSPFragmentHelper;
import com.elnobex.FSPFragmentListener;
import com.elnobex.R;
import com.elnobex.activity.FSPActivity;
import com.elnobex.adapters.CountryAdapter;
import com.elnobex.adapters.CountryCodeAdapter;
import com.elnobex.adapters.NationalityAdapter;
import com.elnobex.adapters.StateAdapter;
import com.elnobex.data.ScannedICContent;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.data.network.model.Country;
import com.elnobex.data.network.model.DAUser;
import com.elnobex.data.network.model.places.Place;
import com.elnobex.data.network.model.places.PlacesModel;
import com.elnobex.data.network.model.places.StateForm;
import com.elnobex.data.network.model.places.StatesResponse;
import com.elnobex.marketplace.MPFSPActivity;
import com.elnobex.utils.AppConstants;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.CommonUtils;
import com.elnobex.utils.DAHelper;
import com.elnobex.utils.DialogUtils;
import com.elnobex.utils.FileUtils;
import com.elnobex.utils.KeyboardUtils;
import com.elnobex.utils.LocaleManager;
import com.elnobex.utils.NetworkUtils;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.ml.vision.FirebaseVision;
import com.google.firebase.ml.vision.common.FirebaseVisionImage;
import com.google.firebase.ml.vision.document.FirebaseVisionCloudDocumentRecognizerOptions;
import com.google.firebase.ml.vision.document.FirebaseVisionDocumentText;
import com.google.firebase.ml.vision.document.FirebaseVisionDocumentTextRecognizer;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The fragment is its own listener for the date picker, for clicks, and for the nationality,
 * country-code, address-country and state adapters, so a pick from any of those lists comes back
 * to a method in this class.
 */
public class PreConsultOnboardingFragmentSg extends BaseFSPFragment
        implements DatePickerDialog.OnDateSetListener,
        View.OnClickListener,
        NationalityAdapter.RecyclerViewClickListener,
        CountryCodeAdapter.RecyclerViewClickListener,
        View.OnTouchListener,
        CountryAdapter.CountryClickListener,
        StateAdapter.StateClickListener {

    /**
     * Receives every validated value (ID, nationality, DOB, gender, address, photo, phone) and
     * carries out the OTP request. It is set only by getInstance.
     */
    private FSPFragmentListener listener;

    private static final String TAG = PreConsultOnboardingFragmentSg.class.getName();
    /**
     * Country objects behind the address-country list. CountryAdapter is built over this same list
     * object, so getCountryList refills it in place instead of assigning a new list.
     */
    private List<Country> countryNamesAddress = new ArrayList<>();
    /**
     * Result of the last filterAddress call. It is null until the first filter runs.
     * onCountryClicked indexes into it when it is non-empty and into countryNamesAddress
     * otherwise.
     */
    ArrayList<Country> filterdCountriesAddress;
    private CountryAdapter nationalityAdapterAddress;

    @BindView(R.id.photo_upload_radio_group)
    RadioGroup rgPhotoId;
    @BindView(R.id.photo_upload_radio_button_passport)
    RadioButton rbPassport;
    @BindView(R.id.photo_upload_radio_button_other)
    RadioButton rbIC;

    @BindView(R.id.photo_upload_preview)
    ImageView imagePreview;

    @BindView(R.id.photo_upload_button)
    Button uploadButton;
    @BindView(R.id.photo_camera_button)
    Button takePhoto;
    @BindView(R.id.upload_photo_error_tv)
    TextView tvUploadPhotoError;

    /**
     * Uri of the picked or captured ID photo; null means no photo in this session. The close
     * button and a failed decode reset it, and validationForPhoto fails while it is null unless
     * the saved user already has an idImg.
     */
    Uri cacheImageUri;

    /**
     * Decoded, resized and rotated photo. It is handed to OCR and saved through listener.saveIdImg
     * when the photo is validated.
     */
    private Bitmap imageIdBitmap;

    /**
     * Progress dialog shown while a cloud OCR request is running.
     */
    private Dialog pDialog;

    /**
     * True while an OTP request is in flight. requestOTP sets it with compareAndSet, and the OTP
     * callbacks or the offline branch reset it, so repeated Next presses start at most one request
     * at a time.
     */
    final AtomicBoolean executed = new AtomicBoolean(false);

    @BindView(R.id.choose_nationality_et)
    AutoCompleteTextView nationalityTv;
    @BindView(R.id.ll_nationality)
    LinearLayout llNationality;

    @BindView(R.id.rv_nationality)
    RecyclerView rvNationality;

    @BindView(R.id.ll_nationality_)
    LinearLayout llNationalityAddress;

    @BindView(R.id.rv_nationality_)
    RecyclerView rvNationalityAddress;

    @BindView(R.id.ll_state_)
    LinearLayout llState;

    @BindView(R.id.rv_state_)
    RecyclerView rvState;

    @BindView(R.id.dob_fragment_tv)
    TextView tvDOB;

    @BindView(R.id.user_gender_rg)
    RadioGroup rgGender;
    @BindView(R.id.rbMale)
    RadioButton rbMale;
    @BindView(R.id.rbFemale)
    RadioButton rbFemale;
    @BindView(R.id.etID)
    EditText etId;

    @BindView(R.id.tvWhatIsID)
    TextView tvWhatIsID;

    @BindView(R.id.separatorDOB)
    View separatorDOB;

    @BindView(R.id.separatorID)
    View separatorID;

    @BindView(R.id.separatorPostal)
    View separatorPostal;

    @BindView(R.id.choose_address_et_address_1)
    EditText etAddress1;
    @BindView(R.id.choose_address_et_address_2)
    EditText etAddress2;
    @BindView(R.id.choose_address_et_address_city)
    EditText etCity;
    @BindView(R.id.choose_address_et_postal)
    EditText etPostal;
    @BindView(R.id.etCountry)
    AutoCompleteTextView tvCountry;
    @BindView(R.id.etState)
    AutoCompleteTextView tvState;

    /**
     * Looked up by id in onViewCreated instead of through ButterKnife. handleOcr toggles its
     * clickability while OCR runs.
     */
    Button buttonNext;

    AppCompatImageView imageNext;

    @BindView(R.id.tvAddressError)
    TextView tvAddressError;

    @BindView(R.id.tvDobError)
    TextView tvDOBError;

    @BindView(R.id.tvIDError)
    TextView tvIDError;

    /**
     * "NRIC" or "Passport" from the radio group, or the idType of a saved user. It is null until
     * one of them is set, and validationForPhoto fails while it is empty.
     */
    String photoIdType;

    @BindView(R.id.close_photo)
    AppCompatImageView closePhoto;

    HashMap<String, String> userDetails;

    @BindView(R.id.etCountryCode)
    EditText etCountryCode;

    private FSPFragmentHelper fragmentHelper;

    Unbinder unbinder;

    //PhoneNo

    @BindView(R.id.etPhone)
    EditText etPhone;

    @BindView(R.id.tvErrorPhone)
    TextView tvErrorPhone;

    @BindView(R.id.rv_country_code)
    RecyclerView rvCountryCode;

    @BindView(R.id.ll_phone_number)
    LinearLayout llPhoneNo;

    @BindView(R.id.ll_phone)
    LinearLayout linearLayout;

    @BindView(R.id.rl_parent)
    RelativeLayout rlParent;

    @BindView(R.id.scrollView)
    ScrollView scrollView;


    /**
     * Built over countryNames. filter() swaps its visible list through filterList.
     */
    private NationalityAdapter nationalityAdapter;
    /**
     * Created in countryCodeAdapter once the country list arrives. It stays null before that,
     * which is why filterCountryCode checks it for null.
     */
    private CountryCodeAdapter nationalityAdapterCountryCode;


    @BindView(R.id.separator_et_address_1)
    View separator_et_address_1;

    @BindView(R.id.separator_et_address_2)
    View separator_et_address_2;

    @BindView(R.id.separator_et_address_3)
    View separator_et_address_3;

    @BindView(R.id.separator_et_country)
    View separator_et_country;

    @BindView(R.id.tvDOBHeader)
    TextView tvDOBHeader;

    @BindView(R.id.tvAddressLabel)
    TextView tvAddressLabel;

    @BindView(R.id.tvWhatIsPostal)
    TextView tvWhatIsPostal;

    @BindView(R.id.tvUploadPhoto)
    TextView tvUploadPhoto;

    @BindView(R.id.tvWhatIsYourCountry)
    TextView tvWhatIsYourCountry;

    @BindView(R.id.tvWhatIsYourGender)
    TextView tvWhatIsYourGender;

    @BindView(R.id.tvWhatIsYourPhone)
    TextView tvWhatIsYourPhone;

    @BindView(R.id.tvMessage)
    TextView tvMessage;

    @BindView(R.id.tvPostalError)
    TextView tvPostalError;

    @BindView(R.id.user_gender_error_tv)
    TextView tvGenderError;

    @BindView(R.id.choose_nationality_error_tv)
    TextView tvNationalityError;


    /**
     * Read for the boolean "ocr_scan", which decides whether a loaded photo is sent to OCR.
     */
    private FirebaseRemoteConfig remoteConfig;

    /**
     * Dependencies go straight onto the new instance's fields. An instance built any other way has
     * them null, and onViewCreated then stops right after filling the saved data.
     */
    public static PreConsultOnboardingFragmentSg getInstance(FSPFragmentHelper fragmentHelper,
                                                             FSPFragmentListener listener,
                                                             HashMap<String, String> userDetails) {
        PreConsultOnboardingFragmentSg preConsultOnboardingFragment
                = new PreConsultOnboardingFragmentSg();
        preConsultOnboardingFragment.fragmentHelper = fragmentHelper;
        preConsultOnboardingFragment.listener = listener;
        preConsultOnboardingFragment.userDetails = userDetails;
        return preConsultOnboardingFragment;
    }

    /**
     * Fills the inherited daUser from the helper. It must run before setViewsForDOB and
     * setViewsForPhone, which both read daUser.
     */
    @Override
    protected void getDAUserDetails() {
        daUser = fragmentHelper.getDAUserDetails();
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come before any @BindView field is touched. The listeners below depend on
        // it.
        unbinder = ButterKnife.bind(this, view);
        buttonNext = view.findViewById(R.id.btnNext);
        imageNext = view.findViewById(R.id.img_next);
        buttonNext.setOnClickListener(this);
        imageNext.setOnClickListener(this);
        uploadButton.setOnClickListener(this);
        buttonNext.setOnClickListener(this);
        imageNext.setOnClickListener(this);
        takePhoto.setOnClickListener(this);
        scrollView.setOnClickListener(this);
        // Every photo control starts hidden. showButton reveals the upload and camera buttons once
        // an ID type is chosen, and the preview appears only after a photo decodes.
        tvUploadPhotoError.setVisibility(View.GONE);
        uploadButton.setVisibility(View.GONE);
        takePhoto.setVisibility(View.GONE);
        imagePreview.setVisibility(View.GONE);
        // Default code for the phone field. A saved phone number in populateUserData or
        // setViewsForPhone overwrites it.
        etCountryCode.setText(AppUtils.getCountryCode());

        DAHelper.trackMixpanel("screenView", "UserDetailsForm");

        // Runs before any listener below is attached. Its setChecked and setText calls therefore
        // reach no radio listener, no ID watcher and no postal lookup, and populateUserData sets
        // gender, selection and photoIdType itself.
        getUserDataAlreadySavedAndUpdateUI();


        // Without the helper the remaining setup is skipped. Only the saved data and the basic
        // click listeners are in place by then.
        if (fragmentHelper == null) {
            return;
        }
        // Removing the photo clears cacheImageUri, so validationForPhoto asks for a photo again
        // unless the saved user holds an idImg.
        closePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imagePreview.setVisibility(View.GONE);
                closePhoto.setVisibility(View.GONE);
                cacheImageUri = null;
                listener.removeImg();
            }
        });
        remoteConfig = FirebaseRemoteConfig.getInstance();
        pDialog = DialogUtils.getProgressBar(getActivity());
        // The checked button sets selection, which handleOcr reads: 1 sends the OCR text to the IC
        // parser and 0 to the passport parser.
        rgPhotoId.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedRadioButtonId) {
                KeyboardUtils.hideSoftInput(view);
                // Picking an ID type clears the photo error only when some error was shown.
                if (errorState) {
                    hideError();
                }
                String idSelected = null;
                switch (checkedRadioButtonId) {
                    case R.id.photo_upload_radio_button_other:
                        idSelected = "NRIC";
                        buttonTitle = getString(R.string.upload_photo);
                        selection = 1;
                        break;
                    case R.id.photo_upload_radio_button_passport:
                        idSelected = "Passport";
                        buttonTitle = getString(R.string.upload_photo);
                        selection = 0;
                        break;
                    default:
                        buttonTitle = getString(R.string.upload_photo);
                }
                // An unknown id passes a null type, which showButton also saves through the
                // listener.
                showButton(idSelected, buttonTitle);
            }
        });

        // The setViewsFor calls that follow rely on daUser and on the bound views, so this block
        // must stay after the binding and getDAUserDetails.
        getDAUserDetails();

        setViewsForID();

        setViewsForCitizenShip();

        setViewsForDOB();

        setViewsForGender(view);

        setViewsForPostal();

        setViewsForAddress();

        setViewsForPhone(view);


        // Marketplace users with the NRIC skip flag never see the photo or ID inputs.
        // validateIDAndCallNext and callNext treat both as passed under the same condition.
        if ("marketplace".equals(DAWApp.getInstance().getServiceRoute()) && DAWApp.getInstance().skipNRIC()) {
            hidePhotoUploadView();
            hideIDView();
        }

        // In VN the photo, citizenship, postal and address sections are hidden, and their
        // validators return true for VN, so hidden fields never block Next.
        if (DAWApp.getInstance().getCountry().equalsIgnoreCase("VN")) {
            hidePhotoUploadView();
            hideCitizenshipView();
            hidePostalView();
            hideAddressView();
        }

        // The load is asynchronous. Until it succeeds countryNames is empty, and
        // isInvalidCountryName rejects every nationality.
        getCountryList();

    }

    private void hidePhotoUploadView() {
        tvUploadPhotoError.setVisibility(View.GONE);
        takePhoto.setVisibility(View.GONE);
        uploadButton.setVisibility(View.GONE);
        rgPhotoId.setVisibility(View.GONE);
        imagePreview.setVisibility(View.GONE);
        tvMessage.setVisibility(View.GONE);
        tvUploadPhoto.setVisibility(View.GONE);

    }

    private void hideIDView() {
        etId.setVisibility(View.GONE);
        tvWhatIsID.setVisibility(View.GONE);
        tvIDError.setVisibility(View.GONE);
        separatorID.setVisibility(View.GONE);
    }

    private void hideCitizenshipView() {
        tvWhatIsYourCountry.setVisibility(View.GONE);
        nationalityTv.setVisibility(View.GONE);
        rvNationality.setVisibility(View.GONE);
        llNationality.setVisibility(View.GONE);
        tvNationalityError.setVisibility(View.GONE);

    }

    private void hidePostalView() {
        etPostal.setVisibility(View.GONE);
        tvWhatIsPostal.setVisibility(View.GONE);
        separatorPostal.setVisibility(View.GONE);

    }

    private void hideAddressView() {
        etAddress1.setVisibility(View.GONE);
        etAddress2.setVisibility(View.GONE);
        etCity.setVisibility(View.GONE);
        tvAddressError.setVisibility(View.GONE);

        llNationalityAddress.setVisibility(View.GONE);
        rvNationalityAddress.setVisibility(View.GONE);
        tvAddressLabel.setVisibility(View.GONE);

        separator_et_address_1.setVisibility(View.GONE);
        separator_et_address_2.setVisibility(View.GONE);
        separator_et_address_3.setVisibility(View.GONE);
        separator_et_country.setVisibility(View.GONE);

    }


    /**
     * Sets up the country-code list and phone field, restores a saved number, and wires the focus
     * changes that switch between code search and number entry.
     */
    private void setViewsForPhone(View view) {
        rvCountryCode.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rvCountryCode.setLayoutManager(layoutManager);

        etCountryCode.setOnClickListener(this);

        etCountryCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_NEXT) {
                    if (errorState) {
                        tvErrorPhone.setVisibility(View.GONE);
                    }
                    KeyboardUtils.hideSoftInput(view);
                    return true;
                }

                return false;
            }
        });

        etCountryCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // When a deletion empties the field (count 0, trimmed length 0), a "+" is put
                // back, so clearing the code leaves "+". The append fires this method again with
                // count 1, so it does not repeat.
                if (etCountryCode.getText().toString().trim().length() == 0 && count == 0) {
                    etCountryCode.append("+");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String number = editable.toString();
            }
        });


        // Phones are stored as "code-number". For example "+65-1234" splits into "+65" and "1234".
        // A value without "-" is left unsplit and ignored, and any part after the second "-" is
        // dropped.
        if (daUser != null && daUser.phoneNumber != null && !daUser.phoneNumber.isEmpty()) {
            String[] phoneNumbers = daUser.phoneNumber.split("-");
            if (phoneNumbers != null && phoneNumbers.length > 1) {
                etCountryCode.setText(phoneNumbers[0]);
                etPhone.setText(phoneNumbers[1]);
            }
        }


        // Focus on the code field shows the code list with the search background. The scroll is
        // posted 200 ms later, by the scroll view's own height, once the list has become visible.
        etCountryCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    try {
                        llPhoneNo.setVisibility(View.VISIBLE);
                        linearLayout.setBackgroundResource(R.drawable.search_drawable);
                        rvCountryCode.setBackgroundResource(0);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                int scrollViewHeight1 = scrollView.getHeight();
                                scrollView.scrollBy(0, scrollViewHeight1);
                            }
                        }, 200);


                    } catch (Exception ec) {
                    }

                }
            }
        });

        // Focus on the number field hides the code list with INVISIBLE, which keeps its space in
        // the layout, and scrolls down the same way.
        etPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    try {
                        llPhoneNo.setVisibility(View.INVISIBLE);
                        linearLayout.setBackgroundResource(0);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                int scrollViewHeight1 = scrollView.getHeight();
                                scrollView.scrollBy(0, scrollViewHeight1);
                            }
                        }, 200);

                    } catch (Exception ec) {
                    }

                }
            }
        });

        // Any touch on the scroll view runs the scrollView case of onClick, which clears focus,
        // hides the keyboard and resets the padding. Returning false lets the touch still scroll.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                scrollView.callOnClick();
                return false;
            }
        });

        rlParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyboardUtils.hideSoftInput(view);
            }
        });

        // Attaches the filtering watcher. Clearing focus afterwards keeps the code list from
        // opening on entry.
        searchCountryCode();
        etCountryCode.clearFocus();
    }

    /**
     * Sets up the state picker for MY, TH and PH, and the searchable address-country list for
     * every country.
     */
    private void setViewsForAddress() {
        String country = DAWApp.getInstance().getCountry();
        // Outside these three countries stateNames stays empty, so validationForAddress never asks
        // for a state.
        if ("MY".equalsIgnoreCase(country)
                || "TH".equalsIgnoreCase(country)
                || "PH".equalsIgnoreCase(country)) {
            tvState.setVisibility(View.VISIBLE);
            llState.setVisibility(View.VISIBLE);
            rvState.setLayoutManager(new LinearLayoutManager(getActivity()));
            tvState.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    KeyboardUtils.hideSoftInput(getActivity());
                }
            });
            // Threshold 0 lets the dropdown react without any typed characters.
            tvState.setThreshold(0);
            tvState.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The state list opens only after getStates has loaded at least one name.
                    if (stateNames.size() > 0) {
                        rvState.setVisibility(View.VISIBLE);
                        llState.setBackgroundResource(R.drawable.search_drawable);
                    }
                }
            });
            // States come first for the app's own country. onCountryClicked fetches them again for
            // whatever address country is chosen.
            getStates(DAWApp.getInstance().getCountry());
        }
        rvNationalityAddress.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rvNationalityAddress.setLayoutManager(layoutManager);
        nationalityAdapterAddress = new CountryAdapter(getActivity(), countryNamesAddress, this, false);
        rvNationalityAddress.setAdapter(nationalityAdapterAddress);
        tvCountry.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                KeyboardUtils.hideSoftInput(getActivity());
            }
        });
        tvCountry.setThreshold(0);
        tvCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchCountryForAddress();
            }
        });
        // On focus the list opens, a bottom padding of 400 px leaves room to scroll it into view,
        // and the view scrolls by half the parent's height. Losing focus closes the list again.
        tvCountry.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    rvNationalityAddress.setVisibility(View.VISIBLE);
                    llNationalityAddress.setBackgroundResource(R.drawable.search_drawable);
                    int h = rlParent.getHeight();
                    scrollView.setPadding(0, 0, 0, 400);
                    scrollView.scrollBy(0, h / 2);
                } else {
                    llNationalityAddress.setBackgroundResource(0);
                    rvNationalityAddress.setVisibility(View.GONE);
                }
            }
        });
        // Attaches the watcher that filters the address-country list as the user types.
        searchCountryForAddress();
    }

    /**
     * Opens the address-country list before any edit when it is not visible, and after each edit
     * filters it by the trimmed text.
     */
    private void searchCountryForAddress() {
        tvCountry.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (rvNationalityAddress.getVisibility() != View.VISIBLE) {
                    rvNationalityAddress.setVisibility(View.VISIBLE);
                    llNationalityAddress.setBackgroundResource(R.drawable.search_drawable);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                filterAddress(editable.toString().trim());
            }
        });
    }

    /**
     * Postal lookup is wired only for SG. Each edit that leaves exactly 6 characters, for example
     * typing the sixth digit, sends one lookup.
     */
    private void setViewsForPostal() {
        if ("SG".equalsIgnoreCase(DAWApp.getInstance().getCountry())) {
            etPostal.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    String postalNum = editable.toString();
                    if (postalNum.length() == 6) {
                        getAddressByPostalCode(postalNum);
                    }
                }
            });
        }
    }

    /**
     * Any checked id other than rbFemale, including -1 after clearCheck, sets gender to "M".
     */
    private void setViewsForGender(final View view) {
        rgGender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup compoundButton, int i) {
                hideError();
                KeyboardUtils.hideSoftInput(view);
                if (i == R.id.rbFemale) {
                    gender = "F";
                } else {
                    gender = "M";
                }
            }
        });
    }

    /**
     * Only sets the displayed text. dateInServerFormat, which validationForDOB checks, comes from
     * populateUserData, the date picker or OCR.
     */
    private void setViewsForDOB() {
        if (daUser != null && !TextUtils.isEmpty(daUser.dob)) {
            String dateDOB = daUser.dob;
            tvDOB.setText(formatDOB(dateDOB));
            // In PH an existing date of birth cannot be changed: the click listener is removed and
            // the field is disabled.
            if ("PH".equalsIgnoreCase(DAWApp.getInstance().getCountry())) {
                tvDOB.setOnClickListener(null);
                tvDOB.setEnabled(false);
                tvDOB.setFocusable(false);
            }else {
                tvDOB.setOnClickListener(this);
            }
        } else {
            tvDOB.setOnClickListener(this);
        }
    }

    /**
     * Sets country-specific texts and wires the ID field so that any edit invalidates the last
     * check and the Done, Go and Next keys validate it again.
     */
    private void setViewsForID() {
        if ("PH".equalsIgnoreCase(DAWApp.getInstance().getCountry())) {
            rbIC.setText(R.string.id);
            tvWhatIsID.setText(R.string.choose_id_header_ph);
            tvUploadPhoto.setText(R.string.upload_a_photo_of_your_id_or_passport);
            tvMessage.setText(R.string.why_we_need_id_ph);
            tvIDError.setText(R.string.pls_provide_valid_nric_passport_num_ph);
        } else if ("SG".equalsIgnoreCase(DAWApp.getInstance().getCountry())) {
            tvUploadPhoto.setText(R.string.upload_a_photo_of_your_id_or_passport_sg);
        } else {
            tvWhatIsID.setText(R.string.choose_id_header_nonsg);
        }
        // AllCaps upper-cases typed letters, so the helper's check and the stored number see upper
        // case.
        etId.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        etId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any edit marks the ID as unchecked, so the next Next press or IME action runs
                // validateIDInput again.
                idInputValidated = false;
            }
        });
        etId.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_NEXT) {
                    hideError();
                    KeyboardUtils.hideSoftInput(getActivity());
                    validateIDInput();
                    return true;
                }

                return false;
            }
        });
    }

    /**
     * Sets up the nationality search: the list over countryNames, a focus handler that opens it,
     * and a watcher that filters it.
     */
    private void setViewsForCitizenShip() {
        if ("PH".equalsIgnoreCase(DAWApp.getInstance().getCountry())) {
            nationalityTv.setHint(R.string.philippines);
        }
        rvNationality.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rvNationality.setLayoutManager(layoutManager);
        tvNationalityError.setVisibility(View.GONE);
        LinearSnapHelper snapHelper = new LinearSnapHelper();
        snapHelper.attachToRecyclerView(rvNationality);
        // The adapter holds countryNames itself, which getCountryList refills in place and then
        // notifies.
        nationalityAdapter = new NationalityAdapter(getActivity(), countryNames, this, false);
        rvNationality.setAdapter(nationalityAdapter);
        nationalityTv.setOnClickListener(this);
        nationalityTv.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    try {
                        rvNationality.setVisibility(View.VISIBLE);
                        llNationality.setBackgroundResource(R.drawable.search_drawable);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                scrollToView(tvWhatIsYourCountry);
                            }
                        }, 200);
                    } catch (Exception ec) {
                    }
                }
            }
        });
        // Whenever the input manager is present, the activity window's soft input is set to always
        // hidden.
        InputMethodManager imm = (InputMethodManager) (getContext()).getSystemService(getContext().INPUT_METHOD_SERVICE);
        if (imm != null) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }

        // The list starts closed, and focus, a click or typing opens it.
        rvNationality.setVisibility(View.GONE);
        llNationality.setBackgroundResource(0);
        nationalityTv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Choosing a dropdown entry clears the nationality error only when some error was
                // shown.
                if (errorState) {
                    tvNationalityError.setVisibility(View.GONE);
                }
                KeyboardUtils.hideSoftInput(getActivity());
            }
        });
        nationalityTv.setThreshold(0);
        searchCountry();
    }

    /**
     * Parses "dd-MMM-yyyy" with English month names and writes the same pattern with month names
     * in the saved app locale. A null or unparsable value gives "".
     */
    private String formatDOB(String dob) {
        try {
            SimpleDateFormat inputFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
            Locale locale = LocaleManager.getSavedLocale(getActivity());
            Date date = inputFormat.parse(dob);
            SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MMM-yyyy", locale);
            return outputFormat.format(date);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Same parse as formatDOB, but the output has a two-digit month, "dd-MM-yyyy", which matches
     * what onDateSet shows. Failure gives "".
     */
    private String formatServerToUIDOB(String dob) {
        try {
            SimpleDateFormat inputFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
            Locale locale = LocaleManager.getSavedLocale(getActivity());
            Date date = inputFormat.parse(dob);
            SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy", locale);
            return outputFormat.format(date);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The date sent on validation, always "dd-MMM-yyyy" with English month names. An empty value
     * fails validationForDOB.
     */
    String dateInServerFormat = "";

    String dateSetByUser = "";

    private boolean isDateSetByUser = false;

    /**
     * "", "M", "F", or whatever gender the saved user carries. An empty value fails
     * validationForGender.
     */
    String gender = "";

    /**
     * Checks the ID locally for emptiness, then asks fragmentHelper to validate it asynchronously.
     * idInputValidated is set before the answer arrives and cleared by onRejected or by editing
     * the ID. A Next press while the check is pending therefore treats the ID as validated.
     */
    private void validateIDInput() {
        etId.setError(null);
        // An empty field fails at once with the country-specific message, and the helper is not
        // asked.
        if (CommonUtils.isEmpty(etId)) {
            if ("PH".equalsIgnoreCase(DAWApp.getInstance().getCountry()))
                showIDError(getString(R.string.pls_provide_valid_nric_passport_num_ph));
            else
                showIDError(getString(R.string.pls_provide_valid_nric_passport_num));
            return;
        }
        idInputValidated = true;
        fragmentHelper.validateInput(etId.getText().toString(), new ChooseIdFragment.ChooseIdValidationListener() {
            @Override
            public void onAccepted() {
                try {

                    idInputValidated = true;
                    listener.saveIdNumber(etId.getText().toString());
                    tvIDError.setVisibility(View.GONE);

                    // The scan's type decides which field gets the typed number: "ic" gets the IC
                    // number, and anything else gets the passport.
                    if (content != null) {
                        if (!"ic".equalsIgnoreCase(content.getType())) {
                            content.setPassport(etId.getText().toString());
                        } else {
                            content.setIcNumber(etId.getText().toString());
                        }
                    }
                    // A scanned date is tried first as "dd-MM-yyyy", then as "dd MMM yyyy". Either
                    // way it ends up in dateInServerFormat as "dd-MMM-yyyy" and updates the
                    // under-age flag.
                    if (content != null && !"".equalsIgnoreCase(content.getDob())) {
                        SimpleDateFormat format1 = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                        SimpleDateFormat format2 = new SimpleDateFormat("dd MMM yyyy", Locale.US);
                        SimpleDateFormat format3 = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
                        checkForFormat1(format1, format3, format2);
                    }

                    // Only "m" or "f", in any case, changes the radio and gender. Other scanned
                    // values leave them as they are.
                    if (content != null && content.getGender() != null) {
                        String gender_ = content.getGender().toLowerCase();
                        switch (gender_) {
                            case "m":
                                rbMale.setChecked(true);
                                gender = "M";
                                break;
                            case "f":
                                rbFemale.setChecked(true);
                                gender = "F";
                                break;
                        }
                    }
                    // After acceptance the other fields are checked without the ID check, and the
                    // OTP may be requested in the same step.
                    validateIDAndCallNext();
                } catch (Exception e) {
                }

            }

            @Override
            public void onRejected(String error) {
                // The helper's message is shown as is, and the ID must be checked again before
                // Next passes.
                showIDError(error);
                idInputValidated = false;
            }
        });
    }

    /**
     * Sets errorStateID and shows the message. Exceptions from the view calls are swallowed,
     * because this also runs from the asynchronous validation callback.
     */
    private void showIDError(String error) {
        try {
            errorStateID = true;
            tvIDError.setVisibility(View.VISIBLE);
            tvIDError.setText(error);
        } catch (Exception e) {
        }
    }

    /**
     * Clears only the shared flag and the photo error. Other error labels keep their visibility
     * until their own validator or handler hides them.
     */
    private void hideError() {
        errorState = false;
        tvUploadPhotoError.setVisibility(View.GONE);
    }

    /**
     * Takes the uri from the picker result, or shows a toast when there is no result. The button
     * labels change in both cases.
     */
    private void showImage(Intent data) {
        if (data != null) {
            cacheImageUri = data.getData();
            openImage();
        } else {
            fragmentHelper.showToast("Photo did not upload");
        }
        uploadButton.setText(getString(R.string.reupload_photo));
        takePhoto.setText(getString(R.string.take_photo));
    }

    /**
     * Records the ID type and saves it through the listener at once, before any photo exists, then
     * shows both photo buttons.
     */
    private void showButton(String idSelected, String buttonTitle) {
        photoIdType = idSelected;

        listener.saveIdType(photoIdType);

        uploadButton.setText(buttonTitle);
        takePhoto.setText(getString(R.string.take_photo));
        takePhoto.setVisibility(View.VISIBLE);
        uploadButton.setVisibility(View.VISIBLE);
    }

    /**
     * Resolves the uri to a file path, decodes and resizes the image, and rotates it by that
     * file's orientation. A null result clears the uri and shows an error, and no OCR runs for it.
     */
    private void openImage() {
        String imagePath = FileUtils.getPathFromGooglePhotosUri(cacheImageUri, getContext());
        imageIdBitmap = BitmapFactory.decodeFile(imagePath, new BitmapFactory.Options());
        imageIdBitmap = FileUtils.resizeImageForImageView(imageIdBitmap);
        if (imageIdBitmap == null) {
            cacheImageUri = null;
            DialogUtils.showErrorMessage(getActivity(), getString(R.string.fail_to_upload));
            return;
        }
        try {
            // A failed rotation only logs, and the unrotated bitmap is shown and used.
            imageIdBitmap = FileUtils.modifyOrientation(imageIdBitmap, imagePath);
        } catch (IOException e) {
            Log.e("ERR", "" + e.getMessage());
        }
        imagePreview.setVisibility(View.VISIBLE);
        closePhoto.setVisibility(View.VISIBLE);
        imagePreview.setImageBitmap(imageIdBitmap);
        // OCR runs only when the remote flag is on. Otherwise the user types the ID by hand.
        if (remoteConfig.getBoolean("ocr_scan")) {
            handleOcr(imageIdBitmap);
        }

    }


    /**
     * The camera hands back a path, which is parsed as a uri and read through the content
     * resolver. The bitmap is resized and rotated by the uri's path before OCR. Any failure shows
     * the upload-error toast.
     */
    private void showCameraImage(String imagePath) {
        try {
            if (imagePath != null) {
                cacheImageUri = Uri.parse(imagePath);
                try (InputStream inputStream = getContext().getContentResolver().openInputStream(cacheImageUri)) {
                    imageIdBitmap = BitmapFactory.decodeStream(inputStream);
                }
                imageIdBitmap = FileUtils.resizeImageForImageView(imageIdBitmap);
                imageIdBitmap = FileUtils.modifyOrientation(imageIdBitmap, cacheImageUri.getPath());
                if (remoteConfig.getBoolean("ocr_scan")) {
                    handleOcr(imageIdBitmap);
                }
                imagePreview.setVisibility(View.VISIBLE);
                closePhoto.setVisibility(View.VISIBLE);
                // The preview loads the file itself and bypasses Glide's memory cache, so it shows
                // the file as it is now rather than an earlier cached image for the same path.
                Glide.with(getActivity()).load(new File(cacheImageUri.getPath())).skipMemoryCache(true).into(imagePreview);
            } else {
                fragmentHelper.showToast(getString(R.string.error_uploading_photo));
            }
        } catch (Exception e) {
            fragmentHelper.showToast(getString(R.string.error_uploading_photo));
        }
        takePhoto.setText(getString(R.string.retake_photo));
        uploadButton.setText(getString(R.string.upload_photo));
    }

    /**
     * Called with "dd MMM yyyy" as the parser and "dd-MMM-yyyy" as the output. On a parse error it
     * only logs, and dateInServerFormat keeps its previous value.
     */
    private void checkForFormat2(DateFormat format2, DateFormat format3) {
        try {
            Date date = format2.parse(content.getDob());
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            tvDOB.setText(content.getDob());
            calculateAge(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            dateInServerFormat = format3.format(date);
        } catch (ParseException ex) {
            Log.e("ERR", "" + ex.getMessage());
        }
    }

    /**
     * Called with "dd-MM-yyyy", "dd-MMM-yyyy" and "dd MMM yyyy", in that order. It parses with the
     * first and stores the second in dateInServerFormat. The display gets the raw scanned string,
     * and the age uses the zero-based Calendar month, which GregorianCalendar also expects.
     */
    private void checkForFormat1(DateFormat format1, DateFormat format2, DateFormat format3) {
        try {
            Date date = format1.parse(content.getDob());
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            tvDOB.setText(content.getDob());
            calculateAge(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            dateInServerFormat = format2.format(date);
        } catch (ParseException e) {
            Log.e("ERR", "" + e.getMessage());
            // The parse falls back to the spaced form with a month name, passed as the parser,
            // with the server pattern as the output.
            checkForFormat2(format3, format2);
        }
    }

    /**
     * Sends the bitmap to the cloud document text recognizer with "en" and "hi" as language hints.
     * It blocks Next and shows the progress dialog until the result arrives.
     */
    private void handleOcr(Bitmap imageIdBitmap) {
        DialogUtils.startCircularProgress(pDialog);
        buttonNext.setClickable(false);
        FirebaseVisionImage image = FirebaseVisionImage.fromBitmap(imageIdBitmap);
        FirebaseVisionCloudDocumentRecognizerOptions options = new FirebaseVisionCloudDocumentRecognizerOptions.Builder()
                .setLanguageHints(Arrays.asList("en", "hi"))
                .build();
        FirebaseVisionDocumentTextRecognizer detector =
                FirebaseVision.getInstance().getCloudDocumentTextRecognizer(options);
        Task<FirebaseVisionDocumentText> result =
                detector.processImage(image)
                        .addOnSuccessListener(new OnSuccessListener<FirebaseVisionDocumentText>() {
                            @Override
                            public void onSuccess(FirebaseVisionDocumentText firebaseVisionDocumentText) {
                                if (firebaseVisionDocumentText != null) {
                                    // selection 1 gives the IC parser and 0 the passport parser.
                                    // Any other value leaves content unchanged before it is stored
                                    // in the helper.
                                    if (selection == 1) {
                                        content = getOcrResult(firebaseVisionDocumentText);
                                    } else {
                                        if (selection == 0) {
                                            content = getPassportOcrResult(firebaseVisionDocumentText);
                                        }
                                    }
                                    // The result is stored in the helper so a later scan starts
                                    // from it. getOcrResult and getPassportOcrResult both read it
                                    // back first.
                                    fragmentHelper.setScannedContent(content);

                                    // Only a non-empty number is copied into the ID field. That
                                    // edit also resets idInputValidated through the ID watcher.
                                    if (content != null) {
                                        if ("ic".equalsIgnoreCase(content.getType())) {
                                            if (!TextUtils.isEmpty(content.getIcNumber())) {
                                                etId.setText(content.getIcNumber());
                                            }
                                        } else {
                                            if (!TextUtils.isEmpty(content.getPassport())) {
                                                etId.setText(content.getPassport());
                                            }
                                        }

                                    }
                                    // Next becomes clickable again here, inside the non-null
                                    // branch, and in the failure listener.
                                    buttonNext.setClickable(true);

                                }
                                DialogUtils.stopCircularProgress(pDialog);
                            }
                        })
                        .addOnFailureListener(
                                new OnFailureListener() {
                                    @Override
                                    public void onFailure(@NonNull Exception e) {
                                        // The failure path closes the dialog through
                                        // dismissDialog, while success uses stopCircularProgress.
                                        dismissDialog();
                                        buttonNext.setClickable(true);
                                        Log.d("ocr failure", e.getLocalizedMessage() + "");
                                    }
                                });
    }

    /**
     * Splits the recognized text into lines, starts from the previously scanned content, turns
     * null fields into "", and marks the type "passport". The whole text is then matched in order
     * against the Singapore, Indonesia and Malaysia markers, and the first match picks the parser.
     */
    private ScannedICContent getPassportOcrResult(FirebaseVisionDocumentText firebaseVisionDocumentText) {
        String firebaseVisionDocumentTexts[] = firebaseVisionDocumentText.getText().split("\n");
        ScannedICContent content = fragmentHelper.getScannedContent();
        if (content == null) {
            content = new ScannedICContent();
        }
        if (content.getName() == null) {
            content.setName("");
        }
        if (content.getRace() == null) {
            content.setRace("");
        }
        if (content.getDob() == null) {
            content.setDob("");
        }
        if (content.getPassport() == null) {
            content.setPassport("");
        }
        content.setType("passport");
        if (firebaseVisionDocumentText.getText().toLowerCase().contains("republic of singapore")) {
            return singaporePassHandler(firebaseVisionDocumentTexts, content);
        }
        if (firebaseVisionDocumentText.getText().toLowerCase().contains("republik indonesia")) {
            return indonesiaPassHandler(firebaseVisionDocumentTexts, content);
        }
        if (firebaseVisionDocumentText.getText().toLowerCase().contains("malaysia")) {
            return malayPassHandler(firebaseVisionDocumentTexts, content);
        }

        // Text that matches no marker returns the defaults, so only the type changes.
        return content;
    }

    /**
     * Walks the lines and sets fields from labelled neighbours. A later match overwrites an
     * earlier one, and a missing next line is caught and ignored.
     */
    private ScannedICContent indonesiaPassHandler(String[] firebaseVisionDocumentTexts, ScannedICContent content) {
        for (int i = 0; i < firebaseVisionDocumentTexts.length; i++) {
            content.setRace("Indonesia");
            if (firebaseVisionDocumentTexts[i].toLowerCase().contains("passport no") || firebaseVisionDocumentTexts[i].toLowerCase().contains("no. pasport")) {
                try {
                    String index = firebaseVisionDocumentTexts[i + 1].replace(" ", "");
                    // The line after a passport label counts only when it is exactly 8 characters
                    // once spaces are removed.
                    if(index.length() ==8){
                        content.setPassport(firebaseVisionDocumentTexts[i + 1].replace(" ", ""));
                    }
                } catch (Exception ec) {

                }
            }

            // A line that is exactly "idn", in any case, marks the next line as a passport number
            // when it is 8 alphanumeric characters without spaces.
            if ("idn".equalsIgnoreCase(firebaseVisionDocumentTexts[i].toLowerCase())) {
                int index = i + 1;
                try {
                    String p = firebaseVisionDocumentTexts[index].replace(" ", "");
                    if (p.length() == 8 && isAlphaNumeric(p)) {
                        content.setPassport(firebaseVisionDocumentTexts[index].replace(" ", ""));
                    }
                } catch (Exception ec) {

                }
            }

            // The date must parse as "dd MMM yyyy". The raw line is stored, and checkForFormat2
            // later reads it back.
            if (firebaseVisionDocumentTexts[i].toLowerCase().contains("date of birth")) {
                int index = i + 1;
                if (index != firebaseVisionDocumentTexts.length) {
                    String dob = firebaseVisionDocumentTexts[index];
                    try {
                        SimpleDateFormat format1 = new SimpleDateFormat("dd MMM yyyy", Locale.US);
                        Date d = format1.parse(dob);
                        content.setDob(dob);
                    } catch (Exception e) {
                    }

                }
            }
            // Gender comes from any line that contains "-m", "/m", "-f" or "/f". The F check runs
            // second, so a line holding both gives "F".
            if (firebaseVisionDocumentTexts[i].toLowerCase().contains("-m") || firebaseVisionDocumentTexts[i].toLowerCase().contains("/m")) {
                content.setGender("M");
            }
            if (firebaseVisionDocumentTexts[i].toLowerCase().contains("-f") || firebaseVisionDocumentTexts[i].toLowerCase().contains("/f")) {
                content.setGender("F");
            }


        }

        return content;
    }

    /**
     * Same scheme as indonesiaPassHandler, but the passport number must be 9 alphanumeric
     * characters and the date is read two lines after its label.
     */
    private ScannedICContent malayPassHandler(String[] firebaseVisionDocumentTexts, ScannedICContent content) {
        for (int i = 0; i < firebaseVisionDocumentTexts.length; i++) {
            content.setRace("Malaysia");
            if (firebaseVisionDocumentTexts[i].toLowerCase().contains("passport no") || firebaseVisionDocumentTexts[i].toLowerCase().contains("no. pasport")) {
                int index = i + 1;
                try {
                    String p = firebaseVisionDocumentTexts[index].replace(" ", "");
                    if (p.length() == 9 && isAlphaNumeric(p)) {
                        content.setPassport(firebaseVisionDocumentTexts[index].replace(" ", ""));
                    }
                } catch (Exception ec) {

                }
            }
            if (firebaseVisionDocumentTexts[i].toLowerCase().contains("date of birth")) {
                int index = i + 2;
                if (index < firebaseVisionDocumentTexts.length) {
                    String dob = firebaseVisionDocumentTexts[index];
                    try {
                        SimpleDateFormat format1 = new SimpleDateFormat("dd MMM yyyy", Locale.US);
                        Date d = format1.parse(dob);
                        content.setDob(dob);
                    } catch (Exception e) {
                    }

                }
            }
            if (firebaseVisionDocumentTexts[i].toLowerCase().contains("-m") || firebaseVisionDocumentTexts[i].toLowerCase().contains("/m")) {
                content.setGender("M");
            }
            if (firebaseVisionDocumentTexts[i].toLowerCase().contains("-f") || firebaseVisionDocumentTexts[i].toLowerCase().contains("/f")) {
                content.setGender("F");
            }

        }

        return content;
    }

    /**
     * ASCII letters and digits only. The * also lets the empty string match.
     */
    public boolean isAlphaNumeric(String s) {
        String pattern = "^[a-zA-Z0-9]*$";
        return s.matches(pattern);
    }

    /**
     * The passport number is 9 alphanumeric characters on the line after its label. The date is
     * taken from the first 11 characters two lines after its label, which is exactly the length of
     * "dd MMM yyyy" (2+1+3+1+4).
     */
    private ScannedICContent singaporePassHandler(String[] firebaseVisionDocumentTexts, ScannedICContent content) {
        for (int i = 0; i < firebaseVisionDocumentTexts.length; i++) {
            if (firebaseVisionDocumentTexts[i].toLowerCase().contains("passport no")) {
                int index = i + 1;
                try {
                    String p = firebaseVisionDocumentTexts[index].replace(" ", "");
                    if (p.length() == 9 && isAlphaNumeric(p)) {
                        content.setPassport(firebaseVisionDocumentTexts[index].replace(" ", ""));
                    }
                } catch (Exception ec) {

                }
            }
            if (firebaseVisionDocumentTexts[i].toLowerCase().contains("date of birth")) {
                int index = i + 2;
                if (index < firebaseVisionDocumentTexts.length && firebaseVisionDocumentTexts[index].length() >= 11) {
                    String dob = firebaseVisionDocumentTexts[index].substring(0, 11);
                    try {
                        SimpleDateFormat format1 = new SimpleDateFormat("dd MMM yyyy", Locale.US);
                        Date d = format1.parse(dob);
                        content.setDob(dob);
                    } catch (Exception e) {
                    }
                }
            }
            // A line that is just "m" or "f" sets the gender directly.
            if ("m".equalsIgnoreCase(firebaseVisionDocumentTexts[i].toLowerCase())) {
                content.setGender("M");
            }
            if ("f".equalsIgnoreCase(firebaseVisionDocumentTexts[i].toLowerCase())) {
                content.setGender("F");
            }
            // The first word after a "sex" line is taken as the gender when it is M or F, and
            // otherwise as the race. An out-of-range line is caught.
            if (firebaseVisionDocumentTexts[i].toLowerCase().contains("sex")) {
                int index = i + 1;
                try {
                    String splitStr[] = firebaseVisionDocumentTexts[index].split(" ");
                    if ("m".equalsIgnoreCase(splitStr[0]) || "f".equalsIgnoreCase(splitStr[0])) {
                        content.setGender(splitStr[0]);
                    } else {
                        content.setRace(splitStr[0]);
                    }

                } catch (Exception ec) {

                }
            }

            // This runs at the end of every pass, after the sex check, so the race always ends as
            // "Singapore".
            content.setRace("Singapore");
        }

        return content;
    }

    /**
     * Last OCR result. It is null until a scan succeeds. The ID, DOB, gender and citizenship
     * validators write the confirmed values back into it.
     */
    private ScannedICContent content;

    /**
     * Turns null fields into "", marks the type "ic", and reads labelled neighbours line by line.
     * A later match overwrites an earlier one.
     */
    private ScannedICContent getOcrResult(FirebaseVisionDocumentText firebaseVisionDocumentText) {
        String firebaseVisionDocumentTexts[] = firebaseVisionDocumentText.getText().split("\n");
        ScannedICContent content = fragmentHelper.getScannedContent();
        if (content == null) {
            content = new ScannedICContent();
        }
        if (content.getName() == null) {
            content.setName("");
        }
        if (content.getRace() == null) {
            content.setRace("");
        }
        if (content.getDob() == null) {
            content.setDob("");
        }
        if (content.getIcNumber() == null) {
            content.setIcNumber("");
        }
        content.setType("ic");
        for (int i = 0; i < firebaseVisionDocumentTexts.length; i++) {
            // The ID after a Singapore header is the last word of the next line. It is kept only
            // when ChooseIdFragment.sgUinChecksum accepts it.
            if (firebaseVisionDocumentTexts[i].toLowerCase().contains("republic of singapore") ||
                    firebaseVisionDocumentTexts[i].toLowerCase().contains("of singapore")) {
                int index = i + 1;
                if (index != firebaseVisionDocumentTexts.length) {
                    String s = getICFromText(firebaseVisionDocumentTexts[index]);
                    if (ChooseIdFragment.sgUinChecksum(s)) {
                        content.setIcNumber(s);
                    }
                }
            }
            // Any line containing "fin" makes a non-empty next line the ID after character
            // cleanup. No checksum is applied here.
            if (firebaseVisionDocumentTexts[i].toLowerCase().contains("fin")) {
                int index = i + 1;
                if (index != firebaseVisionDocumentTexts.length && !firebaseVisionDocumentTexts[index].isEmpty()) {
                    content.setIcNumber(getFINFromText(firebaseVisionDocumentTexts[index]));
                }
            }
            // The line after an "s pass" label becomes the ID with letter O read as zero.
            if (firebaseVisionDocumentTexts[i].toLowerCase().contains("s pass no.") ||
                    firebaseVisionDocumentTexts[i].toLowerCase().contains("s pass")) {
                int index = i + 1;
                if (index != firebaseVisionDocumentTexts.length) {
                    content.setIcNumber(getSpassFromText(firebaseVisionDocumentTexts[index]));
                }
            }
            // The line after any line containing "country" becomes the race with spaces removed.
            if (firebaseVisionDocumentTexts[i].toLowerCase().contains("country")) {
                int index = i + 1;
                if (index != firebaseVisionDocumentTexts.length) {
                    content.setRace(firebaseVisionDocumentTexts[index].replace(" ", ""));
                }
            }
            if (firebaseVisionDocumentTexts[i].toLowerCase().contains("date") || firebaseVisionDocumentTexts[i].toLowerCase().contains("birth")) {
                int index = i + 1;
                if (index != firebaseVisionDocumentTexts.length) {
                    // OCR misreads are normalized before parsing. For example "1O-O5-1 9S0"
                    // becomes "10-05-1950": spaces go, o and O become 0, and s and S become 5.
                    String dob = firebaseVisionDocumentTexts[index].replace(" ", "")
                            .replace("o", "0")
                            .replace("O", "0")
                            .replace("s", "5")
                            .replace("S", "5");
                    try {
                        SimpleDateFormat format1 = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                        Date d = format1.parse(dob);
                        content.setDob(dob);
                    } catch (Exception ec) {
                    }
                }
            }
            if ("m".equalsIgnoreCase(firebaseVisionDocumentTexts[i])) {
                content.setGender("M");
            }
            if ("f".equalsIgnoreCase(firebaseVisionDocumentTexts[i])) {
                content.setGender("F");
            }
        }
        return content;
    }

    /**
     * Replaces every o or O with 0, for example "AO1o" becomes "A010". Other characters stay.
     */
    private String getSpassFromText(String lastToken) {
        if (lastToken.contains("o") || lastToken.contains("O")) {
            return lastToken.replace("o", "0").replace("O", "0");
        }
        return lastToken;
    }

    /**
     * A 5 at either end becomes S, and o or O in between become 0; for example "5AO5" gives
     * "SA0S". The caller passes only non-empty tokens, since chars[0] needs at least one
     * character.
     */
    private String getFINFromText(String lastToken) {
        char chars[] = lastToken.toCharArray();
        if (chars[0] == '5') {
            chars[0] = 'S';
        }
        if (chars[lastToken.length() - 1] == '5') {
            chars[lastToken.length() - 1] = 'S';
        }
        for (int i = 1; i < lastToken.length() - 1; i++) {
            if (chars[i] == 'o' || chars[i] == 'O') {
                chars[i] = '0';
            }
        }
        return String.valueOf(chars);
    }

    /**
     * Takes the last space-separated word and turns a leading 5 into S; for example "NO 5123"
     * gives "S123".
     */
    private String getICFromText(String lastToken) {
        String icTokens[] = lastToken.split(" ");
        String ic = icTokens[icTokens.length - 1];
        if (ic.charAt(0) == '5') {
            return "S" + ic.substring(1, ic.length());
        }
        return ic;
    }

    /**
     * True while any validator error is shown. Several handlers hide their own error only when it
     * is set.
     */
    private boolean errorState = false;
    /**
     * True once the ID has passed validateIDInput's local check. Editing the ID, a rejection or
     * loading saved data clears it.
     */
    private boolean idInputValidated = false;
    /**
     * Set by showIDError.
     */
    private boolean errorStateID = false;

    private void showPhotoError() {
        errorState = true;
        tvUploadPhotoError.setVisibility(View.VISIBLE);
        tvUploadPhotoError.setText(getString(R.string.please_select_photo));
    }

    /**
     * The shake animation marks the first empty required address field.
     */
    private void setErrorOnEditText(EditText editText) {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.edittext_error_shake);
        editText.startAnimation(animation);
    }

    private void showAddressError() {
        errorState = true;
        tvAddressError.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(etAddress1.getText().toString())) {
            setErrorOnEditText(etAddress1);
        } else if (TextUtils.isEmpty(etCity.getText().toString())) {
            setErrorOnEditText(etCity);
        } else if (TextUtils.isEmpty(tvCountry.getText().toString())) {
            setErrorOnEditText(tvCountry);
        } else {
            errorState = false;
            Log.e("Choose Address Fragment", "There is a error in validation");
        }
    }

    /**
     * Full nationality names from getCountryList. The adapter and isInvalidCountryName read it.
     */
    private List<String> countryNames = new ArrayList<>();

    /**
     * State names for the chosen country. Whether it is empty decides whether validationForAddress
     * requires a state.
     */
    private List<String> stateNames = new ArrayList<>();

    /**
     * Last nationality filter result. recyclerViewOnItemClicked uses it when it is non-empty.
     */
    ArrayList<String> filterdCountries;

    private void showCitizenshipError() {
        errorState = true;
        tvNationalityError.setVisibility(View.VISIBLE);
    }

    private void showGenderError() {
        errorState = true;
        tvGenderError.setVisibility(View.VISIBLE);
    }

    private void showDOBError() {
        errorState = true;
        tvDOBError.setVisibility(View.VISIBLE);
    }

    /**
     * The picker cannot go past the current time and opens on the fixed year set here; month 0 is
     * January. The chosen date comes back through onDateSet.
     */
    private void showDatePickerDialog() {
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(
                getActivity(),
                R.style.MyDialogTheme,
                PreConsultOnboardingFragmentSg.this, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        DatePicker datePicker = datePickerDialog.getDatePicker();
        datePicker.setMaxDate(System.currentTimeMillis());
        datePicker.updateDate(1990, 0, 1);
        (datePickerDialog.getDatePicker().getTouchables().get(0)).performClick();
        datePickerDialog.show();
    }


    /**
     * Runs every validator except the ID check, which validateIDInput's acceptance has already
     * passed. All of them run, without short-circuit, so every error label shows and every passing
     * value is saved in one pass.
     */
    private void validateIDAndCallNext() {
        boolean isPhotoChosen;
        if ("marketplace".equals(DAWApp.getInstance().getServiceRoute()) && DAWApp.getInstance().skipNRIC()) {
            isPhotoChosen = true;
        } else {
            isPhotoChosen = validationForPhoto();
        }

        boolean isCitizenshipSelected = validationForCitizenshipSelected();
        boolean isDOBSelected = validationForDOB();
        boolean isGenderSelected = validationForGender();
        boolean isPostalEntered = validationForPostal();
        boolean isAddressEntered = validationForAddress();
        boolean isPhoneSelected = validatePhone();


        if (isPhotoChosen && isCitizenshipSelected &&
                isDOBSelected && isGenderSelected &&
                isPostalEntered && isAddressEntered && isPhoneSelected) {
            if (!executed.get()) {
                requestOTP();
            }
        } else {
            // Scrolls to the first failing section in the order the sections appear on screen.
            if (!isPhotoChosen) {
                scrollToView(tvUploadPhoto);
            } else if (!isCitizenshipSelected) {
                scrollToView(tvWhatIsYourCountry);
            } else if (!isDOBSelected) {
                scrollToView(tvDOBHeader);
            } else if (!isGenderSelected) {
                scrollToView(tvWhatIsYourGender);
            } else if (!isPostalEntered) {
                scrollToView(tvWhatIsPostal);
            } else if (!isAddressEntered) {
                scrollToView(tvAddressLabel);
            } else if (!isPhoneSelected) {
                scrollToView(tvWhatIsYourPhone);
            }
        }

    }

    /**
     * Posting lets pending layout finish first. getTop is relative to the view's parent, so the
     * scroll lands right for views placed directly in the scroll content.
     */
    private void scrollToView(final View view) {
        new Handler().post(new Runnable() {
            public void run() {
                scrollView.scrollTo(0, view.getTop());
            }
        });
    }


    /**
     * Same as validateIDAndCallNext plus the ID check. An unchecked ID fails here and starts the
     * asynchronous check, whose acceptance then runs validateIDAndCallNext.
     */
    private void callNext() {
        boolean isIDChosen;
        boolean isPhotoChosen;
        if ("marketplace".equals(DAWApp.getInstance().getServiceRoute()) && DAWApp.getInstance().skipNRIC()) {
            isPhotoChosen = true;
            isIDChosen = true;
        } else {
            isPhotoChosen = validationForPhoto();
            isIDChosen = validationForID();
            if (!idInputValidated)
                validateIDInput();
        }
        boolean isCitizenshipSelected = validationForCitizenshipSelected();
        boolean isDOBSelected = validationForDOB();
        boolean isGenderSelected = validationForGender();
        boolean isPostalEntered = validationForPostal();
        boolean isAddressEntered = validationForAddress();
        boolean isPhoneSelected = validatePhone();


        if (isPhotoChosen && isIDChosen && isCitizenshipSelected
                && isDOBSelected && isGenderSelected
                && isPostalEntered && isAddressEntered
                && isPhoneSelected) {
            if (!executed.get()) {
                requestOTP();
            }
        } else {
            if (!isPhotoChosen) {
                scrollToView(tvUploadPhoto);
            } else if (!isIDChosen) {
                scrollToView(tvWhatIsID);
            } else if (!isCitizenshipSelected) {
                scrollToView(tvWhatIsYourCountry);
            } else if (!isDOBSelected) {
                scrollToView(tvDOBHeader);
            } else if (!isGenderSelected) {
                scrollToView(tvWhatIsYourGender);
            } else if (!isPostalEntered) {
                scrollToView(tvWhatIsPostal);
            } else if (!isAddressEntered) {
                scrollToView(tvAddressLabel);
            } else if (!isPhoneSelected) {
                scrollToView(tvWhatIsYourPhone);
            }
        }
    }

    @Override
    public void onClick(final View view) {
        // Clicks from the views that use this class as their click listener land here.
        switch (view.getId()) {
            case R.id.choose_nationality_et:
                etId.clearFocus();
                rvNationality.setVisibility(View.VISIBLE);
                llNationality.setBackgroundResource(R.drawable.search_drawable);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollToView(tvWhatIsYourCountry);
                    }
                }, 200);
                break;
            case R.id.dob_fragment_tv:
                showDatePickerDialog();
                etId.clearFocus();

                KeyboardUtils.hideSoftInput(getActivity());
                break;
            case R.id.btnNext:
            case R.id.img_next:
                // Next is disabled for 2000 ms so quick repeated taps run callNext only once in
                // that window.
                view.setEnabled(false);
                view.setClickable(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.setEnabled(true);
                        view.setClickable(true);
                    }
                }, 2000);
                callNext();
                break;
            case R.id.scrollView:
                etId.clearFocus();
                KeyboardUtils.hideSoftInput(getActivity());
                scrollView.setPadding(0, 0, 0, 0);
                etPhone.setFocusable(true);
                etPhone.setFocusableInTouchMode(true);
                break;
            case R.id.photo_upload_button:
                etId.clearFocus();
                fragmentHelper.letUserPickImage(new UploadPhotoFragment.SelectPhotoHelper() {
                    @Override
                    public void onImageSelected(Intent data) {
                        showImage(data);

                    }

                    @Override
                    public void onImageCancel() {
                        DialogUtils.showErrorMessage(getActivity(), getString(R.string.fail_to_upload));
                    }

                    @Override
                    public void onImageCaptured(String s) {

                    }
                });
                break;
            case R.id.photo_camera_button:
                // The camera opens only with the CAMERA permission. Otherwise the host activity,
                // of either known type, is asked to request permissions.
                if (ContextCompat.checkSelfPermission(getActivity().getApplicationContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    fragmentHelper.openCamera(new UploadPhotoFragment.SelectPhotoHelper() {
                        @Override
                        public void onImageSelected(Intent data) {

                        }

                        @Override
                        public void onImageCancel() {

                        }

                        @Override
                        public void onImageCaptured(String path) {
                            showCameraImage(path);
                        }
                    });
                } else {
                    if (getActivity() instanceof FSPActivity) {
                        ((FSPActivity) getActivity()).askforFilePermission();
                    } else if (getActivity() instanceof MPFSPActivity) {
                        ((MPFSPActivity) getActivity()).askforFilePermission();
                    }
                }
                break;
            // A tap on the code field opens the code list even when the field already has focus.
            case R.id.etCountryCode:
                etId.clearFocus();
                llPhoneNo.setVisibility(View.VISIBLE);
                llPhoneNo.setBackgroundResource(0);
                linearLayout.setBackgroundResource(R.drawable.search_drawable);
                break;

        }
    }

    /**
     * An unchecked ID starts validateIDInput and fails for now. A checked, non-empty ID is saved
     * through the listener and copied into the scan's IC or passport field by its type.
     */
    private boolean validationForID() {
        boolean isValidID;
        if (!idInputValidated) {
            validateIDInput();
            isValidID = false;
        } else {
            if (TextUtils.isEmpty(etId.getText().toString())) {
                isValidID = false;
                if ("PH".equalsIgnoreCase(DAWApp.getInstance().getCountry()))
                    showIDError(getString(R.string.pls_provide_valid_nric_passport_num_ph));
                else
                    showIDError(getString(R.string.pls_provide_valid_nric_passport_num));
            } else {
                isValidID = true;
                listener.saveIdNumber(etId.getText().toString());
                if (content != null) {
                    if (!"ic".equalsIgnoreCase(content.getType())) {
                        content.setPassport(etId.getText().toString());
                    } else {
                        content.setIcNumber(etId.getText().toString());
                    }
                }
            }
        }

        return isValidID;

    }

    /**
     * The phone passes only when the code is neither empty nor a bare "+", which the code watcher
     * leaves after clearing, and the trimmed number is not empty.
     */
    private boolean validatePhone() {
        boolean isPhoneNoAdded = false;
        String countryCode = etCountryCode.getText().toString();
        String phoneNoUser = etPhone.getText().toString().trim();

        boolean isCountryCodeEmpty = TextUtils.isEmpty(countryCode);
        boolean isPhoneNoEmpty = TextUtils.isEmpty(phoneNoUser);

        if (isCountryCodeEmpty || countryCode.equalsIgnoreCase("+") || isPhoneNoEmpty) {
            isPhoneNoAdded = false;
            showPhoneError();
        } else {
            tvErrorPhone.setVisibility(View.GONE);
            isPhoneNoAdded = true;
        }

        return isPhoneNoAdded;
    }

    /**
     * Sends "code-number", for example "+65" and "1234" give "+65-1234", the form setViewsForPhone
     * and populateUserData split back. compareAndSet lets only one request start, and both
     * callbacks and the offline branch release the flag.
     */
    private void requestOTP() {
        KeyboardUtils.hideSoftInput(getActivity());
        String countryCode = etCountryCode.getText().toString();
        String phoneNoUser = etPhone.getText().toString().trim();


        boolean isCountryCodeEmpty = TextUtils.isEmpty(countryCode);
        boolean isPhoneNoEmpty = TextUtils.isEmpty(phoneNoUser);

        if (isCountryCodeEmpty || isPhoneNoEmpty) {
            showPhoneError();
            return;
        }

        if (executed.compareAndSet(false, true)) {
            if (NetworkUtils.isNetworkConnected(getActivity())) {
                final StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(countryCode).append("-").append(phoneNoUser);
                listener.requestOTP(stringBuilder.toString(), new EnterPhoneNumber.OTPListener() {
                    @Override
                    public void onReceive(String phoneNo) {
                        // The number is saved only after the code is received.
                        listener.savePhoneNumber(stringBuilder.toString());
                        executed.compareAndSet(true, false);
                    }

                    @Override
                    public void onError() {
                        executed.compareAndSet(true, false);
                    }
                });
            } else {
                executed.compareAndSet(true, false);
                DialogUtils.showErrorMessage(getActivity(), getActivity().getResources().getString(R.string.connection_error));
            }
        }

    }

    private void showPhoneError() {
        errorState = true;
        tvErrorPhone.setVisibility(View.VISIBLE);
    }


    private boolean validationForAddress() {

        if (DAWApp.getInstance().getCountry().equalsIgnoreCase("VN"))
            return true;

        boolean isAddressLineEntered, isCitytEntered, isCountryEntered;

        isAddressLineEntered = !TextUtils.isEmpty(etAddress1.getText().toString());
        isCitytEntered = !TextUtils.isEmpty(etCity.getText().toString());
        isCountryEntered = !TextUtils.isEmpty(tvCountry.getText().toString());
        if (stateNames != null && stateNames.size() > 0) {
            if (!TextUtils.isEmpty(tvState.getText().toString())) {

            } else {
                String country = DAWApp.getInstance().getCountry();
                if ("MY".equalsIgnoreCase(country)
                        || "TH".equalsIgnoreCase(country)
                        || "PH".equalsIgnoreCase(country)) {
                    showAddressError();
                    return false;
                }
            }
        }

        if (isAddressLineEntered && isCitytEntered && isCountryEntered) {
            tvAddressError.setVisibility(View.GONE);
            HashMap<String, String> addressMap = new HashMap<>();
            addressMap.put("street1", etAddress1.getText().toString());
            if (!TextUtils.isEmpty(etAddress2.getText().toString())) {
                addressMap.put("street2", etAddress2.getText().toString());
            }
            if (!TextUtils.isEmpty(tvState.getText().toString())) {
                addressMap.put("stateName", tvState.getText().toString());
            } else {
                // An empty state is stored as a null value under "stateName", so the key is always
                // present in the map.
                addressMap.put("stateName", null);
            }

            addressMap.put("city", etCity.getText().toString());
            addressMap.put("country", tvCountry.getText().toString());
            // An empty postal code is stored as "".
            addressMap.put("postalCode", etPostal.getText().toString().isEmpty() ? "" : etPostal.getText().toString());
            listener.saveAddress(addressMap);
            return true;
        } else {
            showAddressError();
            return false;
        }
    }

    /**
     * VN skips the check. Otherwise any non-empty postal code passes, and only SG triggers an
     * address lookup from it.
     */
    private boolean validationForPostal() {

        if (DAWApp.getInstance().getCountry().equalsIgnoreCase("VN"))
            return true;

        if (TextUtils.isEmpty(etPostal.getText().toString())) {
            tvPostalError.setVisibility(View.VISIBLE);
            return false;
        } else {
            tvPostalError.setVisibility(View.GONE);
            return true;
        }
    }

    /**
     * Saves the gender and writes it into the scan.
     */
    private boolean validationForGender() {
        if (TextUtils.isEmpty(gender)) {
            showGenderError();
            return false;
        } else {
            tvGenderError.setVisibility(View.GONE);
            listener.saveGender(gender);
            if (content != null) {
                content.setGender(gender);
            }
            return true;
        }

    }

    /**
     * Passing saves the server-format date. The scan gets the text shown on screen, which may be
     * in another format.
     */
    private boolean validationForDOB() {
        if (TextUtils.isEmpty(dateInServerFormat)) {
            showDOBError();
            return false;
        } else {
            tvDOBError.setVisibility(View.GONE);
            listener.saveDOB(dateInServerFormat);
            if (content != null) {
                content.setDob(tvDOB.getText().toString());
            }
            return true;
        }
    }

    /**
     * VN skips the check, and a missing user or one with an idImg already saved passes without a
     * new photo. Otherwise both a uri and an ID type are required, and the path, bitmap and type
     * are saved.
     */
    private boolean validationForPhoto() {
        if (DAWApp.getInstance().getCountry().equalsIgnoreCase("VN"))
            return true;
        DAUser user = listener.getUser_2();
        if (user != null && TextUtils.isEmpty(user.idImg)) {
            if ((cacheImageUri == null) || TextUtils.isEmpty(photoIdType)) {
                showPhotoError();
                return false;
            }
            if (cacheImageUri != null)
                listener.savePicUrl(cacheImageUri.getPath());
            listener.saveIdImg(imageIdBitmap);
            listener.saveIdType(photoIdType);
        }
        return true;
    }

    /**
     * VN skips the check. A name from the loaded country list is saved and written into the scan
     * as its race.
     */
    private boolean validationForCitizenshipSelected() {
        if (DAWApp.getInstance().getCountry().equalsIgnoreCase("VN"))
            return true;
        if (isInvalidCountryName()) {
            showCitizenshipError();
            return false;
        } else {
            listener.saveNationality(nationalityTv.getText().toString());
            if (content != null) {
                content.setRace(nationalityTv.getText().toString());
            }
            return true;
        }
    }

    /**
     * Closes the nationality list and the keyboard. Returning false leaves the touch to the view's
     * own handling.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        rvNationality.setVisibility(View.GONE);
        llNationality.setBackgroundResource(0);
        KeyboardUtils.hideSoftInput(getActivity());
        return false;
    }

    @Override
    public int getMyViewResource() {
        return R.layout.fragment_onboard_preconsult_sg;

    }

    /**
     * Stores the date twice: "dd-MMM-yyyy" with English month names for the server, and
     * "dd-MM-yyyy" in the saved locale for display. Then it updates the under-age flag.
     */
    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int date) {
        hideError();
        Calendar calendar = Calendar.getInstance();

        calendar.set(year, month, date);
        Date mDate = calendar.getTime();

        SimpleDateFormat serverFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);

        Locale savedLocale = LocaleManager.getSavedLocale(getActivity());

        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy", savedLocale);

        dateInServerFormat = serverFormat.format(mDate);

        dateSetByUser = format.format(mDate);

        tvDOB.setText(dateSetByUser);
        isDateSetByUser = true;
        calculateAge(year, month, date);
    }

    /**
     * A name is valid only when it equals a loaded country name, ignoring case. An empty name, or
     * an empty list before the countries load, counts as invalid.
     */
    private boolean isInvalidCountryName() {
        boolean isInvalidCountry = true;
        String countryName = nationalityTv.getText().toString().trim();
        if (!TextUtils.isEmpty(countryName)) {
            for (String tempCountryName : countryNames) {
                if (tempCountryName.equalsIgnoreCase(countryName)) {
                    isInvalidCountry = false;
                }
            }

        }
        return isInvalidCountry;
    }

    /**
     * Uses the filtered list when it has entries and the full list otherwise, so a filter with no
     * matches falls back to the full list. Out-of-range positions are ignored.
     */
    @Override
    public void recyclerViewOnItemClicked(View view, int position) {
        String country = null;
        if (filterdCountries != null && !filterdCountries.isEmpty()) {
            if(filterdCountries.size() <= position)
                return;
            country = filterdCountries.get(position);
        } else if(countryNames != null){
            if(countryNames.size() <= position)
                return;
            country = countryNames.get(position);
        }

        if (country == null) {
            return;
        }
        nationalityTv.setText(country);
        rvNationality.setVisibility(View.GONE);
        tvNationalityError.setVisibility(View.GONE);
        llNationality.setBackgroundResource(0);
        KeyboardUtils.hideSoftInput(getActivity());
    }

    /**
     * Counts whole years. The birthday is moved forward by the raw year difference, and one year
     * is taken off when that date is still ahead. For example, a birthday not yet reached in the
     * year someone turns 16 gives 16-1 = 15, so the flag is set. Under 16 sets the under-age flag,
     * and 16 or more clears it.
     */
    private void calculateAge(int year, int month, int day) {
        Calendar userAge = new GregorianCalendar(year, month, day);
        Calendar minAdultAge = Calendar.getInstance();
        int minAdultYear = minAdultAge.get(Calendar.YEAR) - userAge.get(Calendar.YEAR);
        userAge.add(Calendar.YEAR, minAdultYear);

        if (minAdultAge.before(userAge)) {
            minAdultYear--;
        }
        if (minAdultYear < 16) {
            AppConstants.setIsUnderAge(true);
        } else {
            AppConstants.setIsUnderAge(false);
        }
    }

    /**
     * Matches by case-insensitive substring, so empty text keeps every name.
     */
    private void filter(String text) {
        filterdCountries = new ArrayList<>();
        for (String s : countryNames) {
            if (s.toLowerCase().contains(text.toLowerCase())) {
                filterdCountries.add(s);
            }
        }
        nationalityAdapter.filterList(filterdCountries);
    }

    ArrayList<String> filteredCountryCodes;

    /**
     * Filters the "+code-name" entries by substring. No match hides the list and its background,
     * and any match shows it.
     */
    private void filterCountryCode(String text) {
        filteredCountryCodes = new ArrayList<>();
        for (String s : countryNamesWithCode) {
            if (s.toLowerCase().contains(text.toLowerCase())) {
                filteredCountryCodes.add(s);
            }
        }
        if (filteredCountryCodes.isEmpty()) {
            llPhoneNo.setVisibility(View.GONE);
            linearLayout.setBackgroundResource(0);
        } else {
            llPhoneNo.setVisibility(View.VISIBLE);
            llPhoneNo.setBackgroundResource(0);
            linearLayout.setBackgroundResource(R.drawable.search_drawable);
        }
        if (nationalityAdapterCountryCode != null) {
            nationalityAdapterCountryCode.filterList(filteredCountryCodes);
        }
    }

    /**
     * Matches the full country name by case-insensitive substring and hands the result to the
     * address adapter.
     */
    private void filterAddress(String text) {
        filterdCountriesAddress = new ArrayList<>();
        for (Country s : countryNamesAddress) {
            if (s.countryFullName.toLowerCase().contains(text.toLowerCase())) {
                filterdCountriesAddress.add(s);
            }
        }
        nationalityAdapterAddress.filterList(filterdCountriesAddress);
    }

    /**
     * After each edit it clears the photo error, opens the nationality list if it is closed, and
     * filters by the trimmed text.
     */
    private void searchCountry() {
        nationalityTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

                hideError();
                try {
                    if (rvNationality.getVisibility() != View.VISIBLE) {
                        rvNationality.setVisibility(View.VISIBLE);
                        // Before API level 16 View.setBackground does not exist, so the older
                        // setBackgroundDrawable is used there.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            llNationality.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.search_drawable));
                        } else {
                            llNationality.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.search_drawable));
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage() + getActivity());
                }

                filter(editable.toString().trim());
            }
        });
    }

    /**
     * Pads and scrolls the scroll view by the code list's current height, then attaches the
     * watcher that keeps the list open and filters it on each edit.
     */
    private void searchCountryCode() {

        int scrollViewHeight = scrollView.getHeight();

        scrollView.setPadding(0, 0, 0, llPhoneNo.getHeight());

        scrollView.smoothScrollBy(0, llPhoneNo.getHeight());
        etCountryCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                llPhoneNo.setVisibility(View.VISIBLE);
                llPhoneNo.setBackgroundResource(0);
                linearLayout.setBackgroundResource(R.drawable.search_drawable);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    llPhoneNo.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.search_drawable));
                } else {
                    llPhoneNo.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.search_drawable));
                }
                filterCountryCode(editable.toString().trim());
            }
        });
    }

    /**
     * Case-insensitive membership test against the "+code" list built in countryCodeAdapter. A
     * null list gives false.
     */
    private boolean isValidCountryCode(String code) {
        if (listCountryCodes != null) {
            for (int i = 0; i < listCountryCodes.size(); i++) {
                if (listCountryCodes.get(i).equalsIgnoreCase(code)) {
                    return true;
                }
            }
        }

        return false;
    }

    private List<String> countryNamesWithCode = new ArrayList<>();

    private List<String> listCountryCodes = new ArrayList<>();

    /**
     * Rebuilds both code lists from "idd name" strings. "65 Singapore" becomes "+65-Singapore" in
     * the shown list and "+65" in the code list, and entries whose second word is Singapore go to
     * the front. Only the first word of a name is kept, and an entry without a space is skipped.
     */
    private void countryCodeAdapter(List<String> countryCodes) {
        countryNamesWithCode.clear();
        listCountryCodes.clear();
        if (countryCodes != null) {
            for (String codeString : countryCodes) {
                String splitStr[] = codeString.split(" ");
                if (splitStr != null && splitStr.length > 1) {
                    if (splitStr[1].equalsIgnoreCase("Singapore")) {
                        countryNamesWithCode.add(0, "+" + splitStr[0] + "-" + splitStr[1]);
                        listCountryCodes.add(0, "+" + splitStr[0]);
                    } else {
                        countryNamesWithCode.add("+" + splitStr[0] + "-" + splitStr[1]);
                        listCountryCodes.add("+" + splitStr[0]);
                    }

                }
            }
        }

        nationalityAdapterCountryCode = new CountryCodeAdapter(getActivity(),
                countryNamesWithCode,
                this, false);
        rvCountryCode.setAdapter(nationalityAdapterCountryCode);
        nationalityAdapterCountryCode.notifyDataSetChanged();
    }

    /**
     * Clicks on the code list land here.
     */
    @Override
    public void recyclerViewOnItemClickedCountryCode(View view, int position) {
        String countryCode = null;
        // The filtered list is used when it has entries.
        if (filteredCountryCodes != null && !filteredCountryCodes.isEmpty()) {
            countryCode = filteredCountryCodes.get(position);
        } else {
            // the unfiltered list shows the "+code-name" entries
            countryCode = countryNamesWithCode.get(position);
        }

        if (countryCode != null) {
            // "+65-Singapore" splits at "-" into "+65", which becomes the field text, and the list
            // closes.
            String splitStr[] = countryCode.split("-");
            if (splitStr != null && splitStr.length > 1) {
                etCountryCode.setText(splitStr[0]);
            }
        }
        llPhoneNo.setVisibility(View.GONE);
        linearLayout.setBackgroundResource(0);
        KeyboardUtils.hideSoftInput(getActivity());
    }

    /**
     * Label for the upload button. Every branch that sets it uses the same string.
     */
    String buttonTitle;
    /**
     * 1 for NRIC and 0 for passport. It keeps Java's default 0 until a type is chosen.
     */
    private int selection;

    /**
     * Copies a saved user into the form: phone, address, ID, photo, nationality, DOB, gender and
     * ID type. Exceptions reach the caller, which ignores them.
     */
    private void populateUserData(DAUser daUser) throws Exception {

        if (!TextUtils.isEmpty(daUser.phoneNumber)) {
            String s[] = daUser.phoneNumber.split("-");
            if (s.length > 1) {
                etPhone.setText(s[1]);
                etCountryCode.setText(s[0]);
            }
        }
        if (daUser.address != null) {
            etAddress1.setText(daUser.address.get("street1"));
            etAddress2.setText(daUser.address.get("street2"));
            etCity.setText(daUser.address.get("city"));
            tvState.setText(daUser.address.get("stateName"));
            etPostal.setText(daUser.address.get("postalCode"));
            tvCountry.setText(daUser.address.get("country"));
        }

        etId.setText(daUser.idNumber);
        // Loaded IDs still need the check before Next passes.
        idInputValidated = false;
        if (!TextUtils.isEmpty(daUser.idImg)) {
            // The stored image is Base64. A failed decode leaves the preview hidden, though the
            // close button is still shown.
            byte[] decodedString = Base64.decode(daUser.idImg, Base64.DEFAULT);
            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            imagePreview.setImageBitmap(decodedByte);
            closePhoto.setVisibility(View.VISIBLE);
            if (decodedByte != null) {
                imagePreview.setVisibility(View.VISIBLE);
            }
        }

        nationalityTv.setText(daUser.nationality);
        if (daUser.dob != null) {
            String dobInUIFormat = formatServerToUIDOB(daUser.dob);
            tvDOB.setText(dobInUIFormat);
            if ("PH".equalsIgnoreCase(DAWApp.getInstance().getCountry())) {
                tvDOB.setOnClickListener(null);
                tvDOB.setEnabled(false);
                tvDOB.setFocusable(false);
            }
            // The saved date is already in server form, so it passes validationForDOB without
            // change.
            dateInServerFormat = daUser.dob;
            isDateSetByUser = true;
        }

        if (daUser.gender != null) {
            gender = daUser.gender;
            if (daUser.gender.equalsIgnoreCase("M")) {
                rbMale.setChecked(true);
            } else if (daUser.gender.equalsIgnoreCase("F")) {
                rbFemale.setChecked(true);
            }

        }

        // A saved ID type locks the type radios and the ID field, and shows the photo buttons for
        // that type. Any type other than NRIC counts as passport.
        if (daUser.idType != null) {
            rbPassport.setEnabled(false);
            rbIC.setEnabled(false);
            etId.setEnabled(false);
            photoIdType = daUser.idType;
            buttonTitle = getString(R.string.upload_photo);
            if (daUser.idType.equalsIgnoreCase("NRIC")) {
                rbIC.setChecked(true);
                showButton("NRIC", buttonTitle);
                selection = 1;
            } else {
                rbPassport.setChecked(true);
                showButton("Passport", buttonTitle);
                selection = 0;
            }

        }
    }

    /**
     * Prefers the listener's user when it has an ID number. Otherwise it parses the stored user
     * JSON. Any error leaves the form as it is.
     */
    private void getUserDataAlreadySavedAndUpdateUI() {
        String userDetails = AppUtils.getUserData(getContext());
        if (listener != null) {
            DAUser daUser = listener.getUser_2();
            if (daUser != null && !TextUtils.isEmpty(daUser.idNumber)) {
                try {
                    populateUserData(daUser);
                } catch (Exception e) {

                }
                return;
            }
        }
        if (userDetails != null) {
            try {
                Gson gson = new Gson();
                JsonParser parser = new JsonParser();
                JsonObject object = parser.parse(userDetails).getAsJsonObject();
                DAUser daUserLocal = gson.fromJson(object, DAUser.class);
                if (daUserLocal != null) {
                    populateUserData(daUserLocal);
                }
            } catch (Exception ec) {
            }
        }
    }


    private void updateAddress(Place place) {
        try {
            String address = (TextUtils.isEmpty(place.blockNo) ? "" : place.blockNo)
                    + (TextUtils.isEmpty(place.roadName) ? "" : " " + place.roadName);
            etAddress1.setText(address);
            etCity.setText(TextUtils.isEmpty(place.city) ? "" : place.city);
            tvCountry.setText(TextUtils.isEmpty(place.country) ? "" : place.country);
            tvCountry.clearFocus();
            llNationalityAddress.setBackgroundResource(0);
            rvNationalityAddress.setVisibility(View.GONE);
        } catch (NullPointerException e) {
            Log.e("ERR", "" + e.getMessage());
        }
    }

    /**
     * Replaces stateNames with the states of the given country short code. An empty result clears
     * the state field and hides the list, which also drops the state requirement in
     * validationForAddress. A failed call clears the previous states the same way. Nothing is
     * requested without an app token.
     */
    private void getStates(String countryCode) {
        String token = AppUtils.getFirebaseAppToken(getActivity());
        if (!TextUtils.isEmpty(token)) {
            HashMap<String, String> map = new HashMap<>();
            map.put("countryShortName", countryCode);
            NetworkClient.API.getStateByCountryCode(token, map, new Callback<JsonObject>() {
                @Override
                public void success(JsonObject o, Response response) {
                    if (o != null) {
                        Gson gson = new Gson();
                        StatesResponse statesResponse = gson.fromJson(o, StatesResponse.class);
                        if (statesResponse != null) {
                            stateNames.clear();
                            List<StateForm> form = statesResponse.getStateForms();
                            for (StateForm s : form) {
                                stateNames.add(s.getName());
                            }
                            // A new adapter is built on each success over the refilled stateNames.
                            stateAdapter = new StateAdapter(
                                    getActivity(),
                                    stateNames,
                                    PreConsultOnboardingFragmentSg.this,
                                    false);
                            rvState.setAdapter(stateAdapter);
                            stateAdapter.notifyDataSetChanged();
                        }
                        if (stateNames.size() == 0) {
                            tvState.setText("");
                            rvState.setVisibility(View.GONE);
                            llState.setBackgroundResource(0);
                        }

                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    if (!stateNames.isEmpty()) {
                        stateNames.clear();
                        if (stateAdapter != null) {
                            stateAdapter.notifyDataSetChanged();
                        }
                        tvState.setText("");
                        rvState.setVisibility(View.GONE);
                        llState.setBackgroundResource(0);
                    }
                }
            });
        }
    }

    /**
     * Looks up a postal code and fills the address from the first place returned. A 401 asks the
     * app to refresh its token, and other failures change nothing.
     */
    private void getAddressByPostalCode(String postalCode) {
        String token = AppUtils.getFirebaseAppToken(getActivity());

        NetworkClient.GenericAPI.getPlacesByPostalCode(token,
                postalCode, new Callback<JsonObject>() {
                    @Override
                    public void success(JsonObject jsonObject, Response response) {
                        Gson gson = new Gson();
                        PlacesModel model = gson.fromJson(jsonObject, PlacesModel.class);
                        if (model != null && model.places != null && model.places.size() > 0) {
                            Place place = model.places.get(0);
                            updateAddress(place);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if (error != null && error.getResponse() != null) {
                            int statusCode = error.getResponse().getStatus();
                            if (statusCode == 401) {
                                DAWApp.getInstance().refreshToken();
                            }
                        }
                    }
                });
    }

    private StateAdapter stateAdapter;


    /**
     * Loads all countries once. It puts the app's own country first and refills the nationality,
     * address and code lists from the same response. A 401 asks the app to refresh its token.
     */
    public void getCountryList() {
        String token = AppUtils.getFirebaseAppToken(getActivity());
        if (!TextUtils.isEmpty(token)) {
            HashMap<String, String> params = new HashMap<>();
            NetworkClient.API.getCountryList(token, params, new Callback<Country[]>() {

                @Override
                public void success(Country[] countries, Response response) {
                    List<Country> countryList = new ArrayList<>();
                    List<String> countryNameList = new ArrayList<>();
                    for (Country country : countries) {
                        // Each match is inserted at index 0, so the app's country, for example SG,
                        // comes first in both lists.
                        if (country.countryShortName.equalsIgnoreCase(DAWApp.getInstance().getCountry())) {
                            countryList.add(0, country);
                            countryNameList.add(0, country.countryFullName);
                        } else {
                            countryList.add(country);
                            countryNameList.add(country.countryFullName);
                        }
                    }
                    // These lists are cleared and refilled in place, not replaced. The adapters
                    // built earlier over them are notified below.
                    countryNames.clear();
                    countryNamesAddress.clear();
                    countryNamesWithCode.clear();
                    countryNames.addAll(countryNameList);
                    countryNamesAddress.addAll(countryList);
                    // These plain names are replaced when countryCodeAdapter clears the list and
                    // refills it with "+idd-name" entries.
                    countryNamesWithCode.addAll(countryNameList);
                    List<String> countryCodes = new ArrayList<>();
                    for (Country country : countries) {
                        // Each entry is "idd fullName", for example "65 Singapore", which
                        // countryCodeAdapter splits at spaces.
                        countryCodes.add(country.idd + " " + country.countryFullName);
                    }
                    countryCodeAdapter(countryCodes);
                    nationalityAdapter.notifyDataSetChanged();
                    nationalityAdapterAddress.notifyDataSetChanged();
                    nationalityAdapterCountryCode.notifyDataSetChanged();
                }

                @Override
                public void failure(RetrofitError error) {
                    if (error != null && error.getResponse() != null) {
                        int statusCode = error.getResponse().getStatus();
                        if (statusCode == 401) {
                            DAWApp.getInstance().refreshToken();
                        }
                    }
                }
            });
        }
    }

    /**
     * Fills the address country from the clicked row, using the filtered list when it has entries.
     * In MY, TH and PH it also reloads the states for that country.
     */
    @Override
    public void onCountryClicked(View view, int position) {
        Country country = null;
        if (filterdCountriesAddress != null && !filterdCountriesAddress.isEmpty()) {
            country = filterdCountriesAddress.get(position);
        } else {
            country = countryNamesAddress.get(position);
        }
        String currentCountry= DAWApp.getInstance().getCountry();
        if ("MY".equalsIgnoreCase(currentCountry)
                || "TH".equalsIgnoreCase(currentCountry)
                || "PH".equalsIgnoreCase(currentCountry)) {
            getStates(country.countryShortName);
        }
        // Clearing and then appending the name fires the address watcher, which filters the list
        // down to that name.
        tvCountry.getText().clear();
        tvCountry.append(country.countryFullName);
        rvNationalityAddress.setVisibility(View.GONE);
        llNationalityAddress.setBackgroundResource(0);
        KeyboardUtils.hideSoftInput(getActivity());
    }

    /**
     * Fills the state field and closes the state list.
     */
    @Override
    public void onStateSelected(String name) {
        tvState.setText(name);
        rvState.setVisibility(View.GONE);
        llState.setBackgroundResource(0);
        KeyboardUtils.hideSoftInput(getActivity());
    }
}
