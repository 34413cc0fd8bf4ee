/*
 * Lets the user choose passport or NRIC, supply a photo of that document from the gallery or
 * camera, and preview it. When the remote config flag ocr_scan is on, it also runs cloud document
 * text recognition on the photo to pre-fill a ScannedICContent. The radio group sets photoIdType
 * and selection and reveals the photo buttons. The pick or capture callbacks from the host helper
 * lead to openImage or showCameraImage, which decode, resize and rotate the bitmap and then start
 * handleOcr. handleOcr splits the recognised text into lines and passes them to a passport parser,
 * chosen by country phrase, or to the IC parser, then stores the result on the host through
 * myInterface. The next button passes the image path, bitmap and ID type to the listener only once
 * both an image and a type exist.
 */
package com.elnobex.fragment.fsp;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.elnobex.FSPFragmentHelper;
import com.elnobex.FSPFragmentListener;
import com.elnobex.R;
import com.elnobex.activity.FSPActivity;
import com.elnobex.data.ScannedICContent;
import com.elnobex.marketplace.MPFSPActivity;
import com.elnobex.utils.DialogUtils;
import com.elnobex.utils.FileUtils;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.ml.vision.FirebaseVision;
import com.google.firebase.ml.vision.common.FirebaseVisionImage;
import com.google.firebase.ml.vision.document.FirebaseVisionCloudDocumentRecognizerOptions;
import com.google.firebase.ml.vision.document.FirebaseVisionDocumentText;
import com.google.firebase.ml.vision.document.FirebaseVisionDocumentTextRecognizer;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;

/**
 * The fragment is its own click listener for the next, next-image, camera and upload buttons. It
 * holds two host references: fragmentHelper, from the factory or from the host in
 * getDAUserDetails, drives picking, the camera, toasts and user details, while myInterface, from
 * onAttach, reads and stores the scanned content.
 */
public class UploadPhotoFragment extends BaseFSPFragment implements View.OnClickListener {
    AppCompatImageView imagePreview, imageNext;
    RadioGroup radioGroup;
    Button uploadButton, takePhoto;

    String photoIdType, buttonTitle;
    Button buttonNext;
    LinearLayout buttonsContainer;
    /**
     * URI of the current photo. Null means there is no usable image, and onClick then refuses to
     * move on; openImage clears it when decoding fails.
     */
    Uri cacheImageUri;
    private TextView errorTv;
    private Dialog pDialog;
    private ScannedICContent content;
    /**
     * Last decoded, resized and rotated image; this is the bitmap that OCR reads and that onClick
     * hands to the listener.
     */
    private Bitmap imageIdBitmap;

    FSPFragmentHelper myInterface;
    private FSPFragmentHelper fragmentHelper;
    private FSPFragmentListener listener;
    HashMap<String, String> userDetails;
    private FirebaseRemoteConfig remoteConfig;
    /**
     * 0 for passport and 1 for NRIC, used by handleOcr to pick the parser; the default radio case
     * leaves it unchanged.
     */
    private int selection;
    /**
     * True while the missing-type error text is shown, so that the next radio change hides it
     * again.
     */
    private boolean errorState = false;

    /**
     * The arguments go straight into fields rather than into a Bundle; the map parameter becomes
     * userDetails.
     */
    public static UploadPhotoFragment getInstance(FSPFragmentHelper myInterface, FSPFragmentListener listener, HashMap<String, String> radioButtonValues) {
        UploadPhotoFragment uploadPhotoFragment = new UploadPhotoFragment();
        uploadPhotoFragment.fragmentHelper = myInterface;
        uploadPhotoFragment.listener = listener;
        uploadPhotoFragment.userDetails = radioButtonValues;
        return uploadPhotoFragment;
    }

    @Override
    public int getMyViewResource() {
        return R.layout.activity_upload_photo_id;
    }

    /**
     * resolves the fragment helper from the host activity and loads the user details
     */
    @Override
    protected void getDAUserDetails() {
        // When the factory gave no helper, the host activity is used if it is one of the two known
        // host types.
        if (fragmentHelper == null) {
            if (getActivity() instanceof FSPActivity) {
                fragmentHelper = (FSPActivity) getActivity();
            } else if (getActivity() instanceof MPFSPActivity) {
                fragmentHelper = (MPFSPActivity) getActivity();
            }
        }

        daUser = fragmentHelper.getDAUserDetails();

        final String dAPhotoScan;

        if (daUser != null) {
            dAPhotoScan = daUser.idType;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // myInterface is resolved only from the host activity, separately from fragmentHelper;
        // onViewCreated cuts its setup short when this stays null.
        if (myInterface == null) {
            if (getActivity() instanceof FSPActivity) {
                myInterface = (FSPActivity) getActivity();
            } else if (getActivity() instanceof MPFSPActivity) {
                myInterface = (MPFSPActivity) getActivity();

            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        radioGroup = view.findViewById(R.id.photo_upload_radio_group);
        uploadButton = view.findViewById(R.id.photo_upload_button);
        takePhoto = view.findViewById(R.id.photo_camera_button);
        imagePreview = view.findViewById(R.id.photo_upload_preview);
        buttonNext = view.findViewById(R.id.btnNext);
        imageNext = view.findViewById(R.id.img_next);
        buttonsContainer = view.findViewById(R.id.buttons_holder);

        uploadButton.setOnClickListener(this);
        buttonNext.setOnClickListener(this);
        imageNext.setOnClickListener(this);
        takePhoto.setOnClickListener(this);

        errorTv = view.findViewById(R.id.upload_photo_error_tv);
        // The error text, the buttons row and the preview start hidden; the buttons appear after a
        // type is chosen and the preview after an image loads.
        errorTv.setVisibility(View.GONE);

        buttonsContainer.setVisibility(View.GONE);
        imagePreview.setVisibility(View.GONE);

        // With no myInterface, remote config, the progress dialog, radio handling, the upload pick
        // listener and user details are all skipped, so the views keep only the listeners set
        // above.
        if(myInterface==null)
            return;


        remoteConfig=FirebaseRemoteConfig.getInstance();
        pDialog = DialogUtils.getProgressBar(getActivity());

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                if (errorState) {
                    hideError();
                }
                // Passport maps to selection 0 and NRIC to 1; any other id clears the type, which
                // later makes onClick stop with an error.
                switch (checkedId) {

                    case R.id.photo_upload_radio_button_passport:
                        photoIdType = "Passport";
                        buttonTitle = getString(R.string.passport_photo);
                        selection = 0;
                        break;
                    case R.id.photo_upload_radio_button_other:
                        photoIdType = "NRIC";
                        buttonTitle = getString(R.string.ic_photo);
                        selection = 1;
                        break;
                    default:
                        photoIdType = null;
                        buttonTitle = getString(R.string.upload_photo);
                        break;
                }

                showButton(photoIdType, buttonTitle);
            }
        });

        // This replaces the fragment listener set above on the same button, so upload clicks go to
        // this pick flow, where a cancelled pick shows nothing.
        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragmentHelper.letUserPickImage(new SelectPhotoHelper() {
                    @Override
                    public void onImageSelected(Intent data) {
                        showImage(data);
                    }

                    @Override
                    public void onImageCaptured(String path) {

                    }

                    @Override
                    public void onImageCancel() {

                    }
                });
            }
        });


        // Fills daUser and, when needed, fragmentHelper from the host activity.
        getDAUserDetails();


    }

    private void hideError() {
        errorState = false;
        errorTv.setVisibility(View.GONE);
    }

    /**
     * Gallery result: a null intent only gives a toast. In both cases the upload button becomes
     * re-upload and the camera button label is reset.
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

    private void openImage() {
        // The URI is first turned into a file path because both decoding and orientation
        // correction read from a path.
        final String actualImagePath = FileUtils.getPathFromGooglePhotosUri(cacheImageUri, getContext());
        imageIdBitmap = BitmapFactory.decodeFile(actualImagePath, new BitmapFactory.Options());
        imageIdBitmap = FileUtils.resizeImageForImageView(imageIdBitmap);

        // Null covers an unreadable path or a failed decode. Clearing the URI keeps onClick from
        // moving on without an image.
        if (imageIdBitmap == null) {
            cacheImageUri = null;
            DialogUtils.showErrorMessage(getActivity(), getString(R.string.fail_to_upload));
            return;
        }

        // A failed orientation read is only logged; the unrotated bitmap is still shown and
        // scanned.
        try {
            imageIdBitmap = FileUtils.modifyOrientation(imageIdBitmap, actualImagePath);
        } catch (IOException exception) {
            Log.e("ERR", exception.getMessage() + "");
        }
        imagePreview.setVisibility(View.VISIBLE);
        imagePreview.setImageBitmap(imageIdBitmap);

        // OCR runs only when the remote config flag ocr_scan is true; otherwise no scanned content
        // is produced for this image.
        if(remoteConfig.getBoolean("ocr_scan")) {
            handleOcr(imageIdBitmap);
        }

    }

    /**
     * Camera result: the path string is parsed as a URI, read through the content resolver,
     * resized, and rotated using the URI's path. OCR starts before the preview is shown. Any
     * exception, including a failed open, ends in the same error toast, and the buttons become
     * retake and upload in every case.
     */
    private void showCameraImage(String path) {
        try {
            if (path != null) {
                cacheImageUri = Uri.parse(path);
                try (InputStream inputStream = getContext().getContentResolver().openInputStream(cacheImageUri)) {
                    imageIdBitmap = BitmapFactory.decodeStream(inputStream);
                }
                imageIdBitmap = FileUtils.resizeImageForImageView(imageIdBitmap);
                imageIdBitmap = FileUtils.modifyOrientation(imageIdBitmap, cacheImageUri.getPath());

                if(remoteConfig.getBoolean("ocr_scan"))
                    handleOcr(imageIdBitmap);

                imagePreview.setVisibility(View.VISIBLE);

                // The preview loads from the file rather than from the bitmap and skips Glide's
                // memory cache, so an image written to the same path is read again rather than
                // reused.
                Glide.with(getActivity()).load(new File(cacheImageUri.getPath())).skipMemoryCache(true).into(imagePreview);
            } else {
                fragmentHelper.showToast(getString(R.string.error_uploading_photo));
            }
        } catch (Exception e) {
            fragmentHelper.showToast(getString(R.string.error_uploading_photo));
            Log.e("TAG", e.getMessage() + "");
        }

        takePhoto.setText(getString(R.string.retake_photo));
        uploadButton.setText(getString(R.string.upload_photo));
    }

    /**
     * runs cloud OCR on the photo and stores the scanned content
     * @param bitmap
     */
    private void handleOcr(Bitmap bitmap) {
        // Next stays unclickable while the cloud request runs; both the success path that received
        // text and the failure path turn it back on.
        DialogUtils.startCircularProgress(pDialog);
        buttonNext.setClickable(false);
        FirebaseVisionImage image = FirebaseVisionImage.fromBitmap(bitmap);
        FirebaseVisionCloudDocumentRecognizerOptions options = new FirebaseVisionCloudDocumentRecognizerOptions.Builder()
                .setLanguageHints(Arrays.asList("en", "hi"))
                .build();
        FirebaseVisionDocumentTextRecognizer detector = FirebaseVision.getInstance().getCloudDocumentTextRecognizer(options);
        detector.processImage(image).addOnSuccessListener(new OnSuccessListener<FirebaseVisionDocumentText>() {
            @Override
            public void onSuccess(FirebaseVisionDocumentText firebaseVisionDocumentText) {
                if (firebaseVisionDocumentText != null) {
                    // selection picks the parser: 1 for NRIC card text and 0 for passport text.
                    // Both parsers start from the content the host already holds, so a repeated
                    // scan adds to or overwrites earlier fields.
                    if (selection == 1) {
                        content = getOcrResult(firebaseVisionDocumentText);
                    } else if (selection == 0) {
                        content = getPassportOcrResult(firebaseVisionDocumentText);
                    }
                    // Stored on the host only when text came back; the content field keeps the
                    // last parsed result.
                    myInterface.setScannedContent(content);

                    buttonNext.setClickable(true);
                }
                DialogUtils.stopCircularProgress(pDialog);
            }
        })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // Failure closes the progress through dismissDialog instead of
                        // stopCircularProgress and only logs the error.
                        dismissDialog();
                        buttonNext.setClickable(true);
                        Log.d("ocr failure", e.getLocalizedMessage() + "");
                    }
                });
    }

    /**
     * @param firebaseVisionDocumentText
     * @return ScannedICContent filled with the fields found on a Singapore, Indonesian or Malaysian passport
     */
    private ScannedICContent getPassportOcrResult(FirebaseVisionDocumentText firebaseVisionDocumentText) {
        //complete content from scanning
        String[] result = firebaseVisionDocumentText.getText().split("\n");
        // Reuses the host's existing content and turns a missing name, race, dob or passport into
        // an empty string, so these fields read as non-null afterwards.
        ScannedICContent scannedICContent = myInterface.getScannedContent();
        if (scannedICContent == null)
            scannedICContent = new ScannedICContent();
        if (scannedICContent.getName() == null)
            scannedICContent.setName("");
        if (scannedICContent.getRace() == null)
            scannedICContent.setRace("");
        if (scannedICContent.getDob() == null)
            scannedICContent.setDob("");
        if (scannedICContent.getPassport() == null)
            scannedICContent.setPassport("");

        scannedICContent.setType("passport");
        // The country is matched against the whole text in this order, so a text with both the
        // Singapore phrase and malaysia goes to the Singapore handler. When no phrase matches,
        // only the defaults and the passport type are set.
        if (firebaseVisionDocumentText.getText().toLowerCase().contains("republic of singapore")) {
            scannedICContent = singaporePassHandler(result, scannedICContent);
        } else if (firebaseVisionDocumentText.getText().toLowerCase().contains("republik indonesia")) {
            scannedICContent = indonesiaPassHandler(result, scannedICContent);
        } else if (firebaseVisionDocumentText.getText().toLowerCase().contains("malaysia")) {
            scannedICContent = malayPassHandler(result, scannedICContent);
        }

        return scannedICContent;
    }


    // fills passport number, dob and gender from an Indonesian passport
    private ScannedICContent indonesiaPassHandler(String[] result, ScannedICContent CC_OBJ) {
        // Walks every line. A label line takes its value from the line after it, and later matches
        // overwrite earlier ones. Race is set to Indonesia on each pass.
        for (int index = 0; index < result.length; index++) {
            CC_OBJ.setRace("Indonesia");
            // The number must be exactly 8 characters once spaces are removed, with no
            // letter-or-digit check on this path. The try catches the out-of-range read when the
            // label is the last line.
            if (result[index].toLowerCase().contains("passport no") || result[index].toLowerCase().contains("no. pasport")) {
                try {
                    if (result[index + 1].replace(" ", "").length() == 8) {
                        CC_OBJ.setPassport(result[index + 1].replace(" ", ""));
                    }
                } catch (Exception e) {
                }
            }
            // A line that is exactly IDN, ignoring case, counts as the code before the number; the
            // next line must then be 8 letters or digits.
            if ("idn".equalsIgnoreCase(result[index].toLowerCase())) {
                try {
                    String pass = result[index + 1].replace(" ", "");
                    if (pass.length() == 8 && isAlphaNumeric(pass))
                        CC_OBJ.setPassport(result[index + 1].replace(" ", ""));
                } catch (Exception e) {
                }
            }
            // The line right after the label must parse as dd MMM yyyy in US English.
            // DateFormat.parse only needs a date at the start of the text, so any trailing text
            // stays in the stored value.
            if (result[index].toLowerCase().contains("date of birth")) {
                if (index + 1 != result.length) {
                    String dob = result[index + 1];
                    try {
                        SimpleDateFormat pattern = new SimpleDateFormat("dd MMM yyyy", Locale.US);
                        pattern.parse(dob);
                        CC_OBJ.setDob(dob);
                    } catch (Exception e) {

                    }
                }
            }
            // Gender comes from any line containing -m or /m. The F check follows, so a line
            // matching both, or a later F line, leaves F.
            if (result[index].toLowerCase().contains("-m") || result[index].toLowerCase().contains("/m"))
            {
                CC_OBJ.setGender("M");
            }
            if (result[index].toLowerCase().contains("-f") || result[index].toLowerCase().contains("/f")) {

                CC_OBJ.setGender("F");
            }
        }
        return CC_OBJ;
    }

    /**
     * Follows the Indonesian handler's scheme, but the passport number must be 9 letters or digits
     * and the birth date is read two lines below the label.
     */
    private ScannedICContent malayPassHandler(String[] result, ScannedICContent CC_OBJ) {
        for (int index = 0; index < result.length; index++) {
            CC_OBJ.setRace("Malaysia");
            if (result[index].toLowerCase().contains("passport no") || result[index].toLowerCase().contains("no. pasport")) {
                try {
                    String pass = result[index + 1].replace(" ", "");
                    if (pass.length() == 9 && isAlphaNumeric(pass))
                        CC_OBJ.setPassport(result[index + 1].replace(" ", ""));
                } catch (Exception e) {
                }
            }
            if (result[index].toLowerCase().contains("date of birth")) {
                // index + 2 < length guards the two-line lookahead; the date line must start with
                // a dd MMM yyyy date.
                if (index + 2 < result.length) {
                    String dob = result[index + 2];
                    try {
                        SimpleDateFormat pattern = new SimpleDateFormat("dd MMM yyyy", Locale.US);
                        pattern.parse(dob);
                        CC_OBJ.setDob(dob);
                    } catch (Exception e) {

                    }
                }
            }
            if (result[index].toLowerCase().contains("-m") || result[index].toLowerCase().contains("/m"))
                CC_OBJ.setGender("M");
            if (result[index].toLowerCase().contains("-f") || result[index].toLowerCase().contains("/f"))
                CC_OBJ.setGender("F");
        }
        return CC_OBJ;
    }

    /**
     * @param result
     * @param CC_OBJ
     * @return CC_OBJ filled with passport number, dob, gender and country
     * "this handles singapore passport"
     */
    private ScannedICContent singaporePassHandler(String[] result, ScannedICContent CC_OBJ) {

        // Passport numbers need 9 letters or digits. The birth date two lines below the label is
        // cut to 11 characters before parsing, which is the length of dd MMM yyyy (2+1+3+1+4).
        for (int index = 0; index < result.length; index++) {
            if (result[index].toLowerCase().contains("passport no")) {
                try {
                    String pass = result[index + 1].replace(" ", "");
                    if (pass.length() == 9 && isAlphaNumeric(pass))
                        CC_OBJ.setPassport(result[index + 1].replace(" ", ""));
                } catch (Exception e) {
                }
            }
            if (result[index].toLowerCase().contains("date of birth")) {
                if (index + 2 < result.length) {
                    String dob = result[index + 2].substring(0, Math.min(11, result[index + 2].length()));
                    try {
                        SimpleDateFormat pattern = new SimpleDateFormat("dd MMM yyyy", Locale.US);
                        pattern.parse(dob);
                        CC_OBJ.setDob(dob);
                    } catch (Exception e) {

                    }
                }
            }
            // A line that is just M or F sets the gender directly.
            if ("m".equalsIgnoreCase(result[index].toLowerCase())) {
                CC_OBJ.setGender("M");
            }
            if ("f".equalsIgnoreCase(result[index].toLowerCase())) {
                CC_OBJ.setGender("F");
            }if (result[index].toLowerCase().contains("sex")) {
                // After a line containing sex, the first space-separated word of the next line is
                // taken as the gender when it is M or F, and otherwise as the race; the try
                // absorbs the last-line case.
                try {
                    String[] a = result[index + 1].split(" ");
                    if("m".equalsIgnoreCase(a[0]) || "f".equalsIgnoreCase(a[0]))
                        CC_OBJ.setGender(a[0]);
                    else
                        CC_OBJ.setRace(a[0]);
                } catch (Exception e) {
                }
            }
            // This runs at the end of every pass, so after the loop the race is Singapore whenever
            // there was at least one line, including after the sex branch wrote a word.
            CC_OBJ.setRace("Singapore");
        }
        return CC_OBJ;
    }


    /**
     * @param firebaseVisionDocumentText
     * @return ScannedICContent filled with IC number, country, dob and gender found on the card
     */
    private ScannedICContent getOcrResult(FirebaseVisionDocumentText firebaseVisionDocumentText) {
        //complete content from scanning
        String[] lines = firebaseVisionDocumentText.getText().split("\n");
        // Starts from the host's content as the passport parser does, defaulting name, race, dob
        // and IC number to empty strings and marking the type ic.
        ScannedICContent scannedICContent = myInterface.getScannedContent();
        if (scannedICContent == null)
            scannedICContent = new ScannedICContent();
        if (scannedICContent.getName() == null)
            scannedICContent.setName("");
        if (scannedICContent.getRace() == null)
            scannedICContent.setRace("");
        if (scannedICContent.getDob() == null)
            scannedICContent.setDob("");
        if (scannedICContent.getIcNumber() == null)
            scannedICContent.setIcNumber("");

        scannedICContent.setType("ic");

        for (int index = 0; index < lines.length; index++) {
            // The second phrase already covers the first. The next line's last word is taken as
            // the NRIC, with a leading 5 read as S, and is kept only if
            // ChooseIdFragment.sgUinChecksum accepts it.
            if (lines[index].toLowerCase().contains("republic of singapore") ||
                    lines[index].toLowerCase().contains("of singapore")) {
                if (index + 1 != lines.length) {
                    String icNumber = getICFromText(lines[index + 1]);
                    if (ChooseIdFragment.sgUinChecksum(icNumber)) {
                        scannedICContent.setIcNumber(icNumber);
                    }
                }
            }
            // Any line containing fin as a substring matches. The next line is cleaned by
            // getFINFromText and stored with no checksum, overwriting an NRIC found earlier.
            if (lines[index].toLowerCase().contains("fin")) {
                if (index + 1 != lines.length) {
                    String icNumber = getFINFromText(lines[index + 1]);
                    scannedICContent.setIcNumber(icNumber);
                }
            }
            // Both phrases match any line containing s pass. The next line has o and O turned into
            // 0 and is stored as the IC number.
            if (lines[index].toLowerCase().contains("s pass no.") ||
                    lines[index].toLowerCase().contains("s pass")) {
                if (index + 1 != lines.length) {
                    String icNumber = getSpassFromText(lines[index + 1]);
                    scannedICContent.setIcNumber(icNumber);
                }
            }
            // Spaces are removed from the line after country, so a two-word country is stored as
            // one word.
            if (lines[index].toLowerCase().contains("country")) {
                if (index + 1 != lines.length) {
                    String country = lines[index + 1];
                    country = country.replace(" ", "");

                    scannedICContent.setRace(country);
                }
            }
            // Any line containing date or birth tries the line after it. Spaces are dropped, o/O
            // become 0 and s/S become 5, then the text must start with dd-MM-yyyy. For example, a
            // next line "O7 - 1S" becomes "07-15" before the date check.
            if (lines[index].toLowerCase().contains("date") || lines[index].toLowerCase().contains("birth")) {
                if (index + 1 != lines.length) {
                    String dob = lines[index + 1];
                    dob = dob.replace(" ", "");
                    dob = dob.replace("o", "0")
                            .replace("O", "0");
                    dob = dob.replace("s", "5").replace("S", "5");

                    try {
                        SimpleDateFormat pattern = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                        pattern.parse(dob);
                        scannedICContent.setDob(dob);


                    } catch (Exception e) {

                    }
                }
            }
            // Only a line that is exactly M or F, ignoring case, sets the gender.
            if (("m").equalsIgnoreCase(lines[index])) {
                scannedICContent.setGender("M");
            }
            if (("f").equalsIgnoreCase(lines[index])) {
                scannedICContent.setGender("F");
            }
        }

        return scannedICContent;
    }

    /**
     * Every o or O becomes 0, including the first and last characters; any other text is returned
     * unchanged.
     */
    private String getSpassFromText(String text) {
        if(text.contains("o") || text.contains("O")){
            return text.replace("o", "0").replace("O", "0");
        }
        return text;
    }

    /**
     * Corrects common misreads on a FIN line: a 5 in the first or last position becomes S, and o
     * or O between them becomes 0. For example, "5O1234O5" becomes "S012340S". Empty text is
     * returned before any indexing.
     */
    @NonNull
    private String getFINFromText(String text) {
        char[] charFormt = text.toCharArray();
        if (charFormt.length == 0)
            return text;
        if (charFormt[0] == '5')
            charFormt[0] = 'S';
        if (charFormt[text.length() - 1] == '5')
            charFormt[text.length() - 1] = 'S';
        for (int i = 1; i < text.length() - 1; i++) {
            if (charFormt[i] == 'o' || charFormt[i] == 'O') {
                charFormt[i] = '0';
            }
        }
        text = String.valueOf(charFormt);
        return text;
    }

    /**
     * Takes the last space-separated word of the line and swaps a leading 5 for S, so "NO.
     * 51234567A" gives "S1234567A"; the checksum check happens in the caller.
     */
    @NonNull
    private String getICFromText(String text) {
        String[] currentString = text.split(" ");
        String icNumber = currentString[currentString.length - 1];
        if (icNumber.charAt(0) == '5') {
            icNumber = "S" + icNumber.substring(1, icNumber.length());
        }
        return icNumber;
    }


    /**
     * Stores the type, labels the upload button with the chosen title, resets the camera label and
     * reveals the photo buttons.
     */
    private void showButton(String type, String title) {
        photoIdType = type;
        uploadButton.setText(title);
        takePhoto.setText(getString(R.string.take_photo));
        buttonsContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btnNext:
            case R.id.img_next:
                // Both an image URI and an ID type are needed; showError decides which message
                // fits.
                if (cacheImageUri == null || TextUtils.isEmpty(photoIdType)) {
                    showError();
                    return;
                }
                // move to next page
                if (cacheImageUri != null) {
                    // The path, bitmap and type go to the listener in this order; the bitmap is
                    // the unrotated one if the orientation step failed.
                    listener.savePicUrl(cacheImageUri.getPath());
                }
                listener.saveIdImg(imageIdBitmap);

                listener.saveIdType(photoIdType);


                break;
            case R.id.photo_camera_button:
                // The camera flow starts only with CAMERA permission. Otherwise the host activity
                // is asked through askforFilePermission, and the user has to tap again.
                if (ContextCompat.checkSelfPermission(getActivity().getApplicationContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    fragmentHelper.openCamera(new SelectPhotoHelper() {
                        @Override
                        public void onImageCaptured(String imageUrl) {
                            showCameraImage(imageUrl);
                        }

                        @Override
                        public void onImageSelected(Intent data) {

                        }

                        @Override
                        public void onImageCancel() {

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
            case R.id.photo_upload_button:
                // Reached only when onViewCreated returned early, because the button then keeps
                // the fragment as its listener. Here a cancelled pick shows the fail_to_upload
                // error.
                fragmentHelper.letUserPickImage(new SelectPhotoHelper() {

                    @Override
                    public void onImageSelected(Intent data) {
                        showImage(data);
                    }

                    @Override
                    public void onImageCaptured(String path) {

                    }

                    @Override
                    public void onImageCancel() {
                        DialogUtils.showErrorMessage(getActivity(),getString( R.string.fail_to_upload));
                    }
                });
                break;
        }

    }

    /**
     * When a type is chosen, the missing part is the image, so a toast asks for a photo. Without a
     * type, the inline error shows, and errorState lets the next radio change hide it.
     */
    private void showError() {
        if (!TextUtils.isEmpty(photoIdType)) {
            showToast(getContext(), getString(R.string.please_select_photo));
            return;
        }
        errorState = true;
        errorTv.setVisibility(View.VISIBLE);
    }

    /**
     * Accepts ASCII letters and digits only. An empty string also matches because of the *, so
     * callers rely on their own length checks.
     */
    public boolean isAlphaNumeric(String s) {
        String pattern = "^[a-zA-Z0-9]*$";
        return s.matches(pattern);
    }

    /**
     * Host callbacks for the three outcomes of a photo request; each caller here implements only
     * the ones its flow uses.
     */
    public interface SelectPhotoHelper {
        void onImageSelected(Intent data);

        void onImageCaptured(String path);

        void onImageCancel();
    }
}
