/*
 * Declares one setter for each patient field a pre-consult step collects. It also covers the OTP
 * request, adding, removing and uploading the ID photo, and loadNextFragment, which advances to
 * the following step once a field is saved.
 */
package com.elnobex;

import android.graphics.Bitmap;
import com.elnobex.data.network.model.DAUser;
import com.elnobex.fragment.fsp.EnterPhoneNumber;
import java.util.HashMap;

/** The patient's own details the pre-consult steps collect (name, ID, phone, OTP, address, ID photo). */
public interface FSPFragmentListener {

    void saveFirstName(String firstName);

    void saveLastname(String lastName);

    void saveDOB(String dob);

    void saveGender(String gender);

    void saveOccupation(String occupation);

    void savePhoneNumber(String phoneNumber);

    /**
     * The OTP request's outcome is reported through listener; the code entered later goes to
     * saveOTP.
     */
    void requestOTP(String phoneNumber, EnterPhoneNumber.OTPListener listener);

    void saveOTP(String otp);

    void saveNationality(String nationality);

    void saveIdType(String idType);

    void saveIdNumber(String idNumber);

    void savePrefferedLanguage(String preferredLanguage);

    void saveMaritialStatus(String maritialStatus);

    void saveAddress(HashMap<String, String> address);

    void saveIdImg(Bitmap idImage);

    void removeImg();

    void saveIdProfilePic(String filePath);

    void savePicUrl(String url);

    void showPhotoUpload();

    DAUser getUser_2();

    void loadNextFragment();
}
