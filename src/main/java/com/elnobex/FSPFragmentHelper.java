/*
 * Declares what a pre-consult step fragment calls on its host screen: showing the next fragment,
 * card, promo-code and payment handling, country lists, ID-input checks, photo and document
 * picking, and access to values kept across steps, such as masked card details and scanned ID
 * content. Several checks and fetches return nothing and take a listener instead, so their results
 * arrive through that callback rather than at the call site.
 */
package com.elnobex;

import androidx.fragment.app.Fragment;
import com.elnobex.data.ScannedICContent;
import com.elnobex.data.network.model.DAUser;
import com.elnobex.data.network.model.MaskedDetails;
import com.elnobex.data.network.model.MembershipPurchaseDetails;
import com.elnobex.fragment.fsp.ChooseIdFragment;
import com.elnobex.fragment.fsp.ChooseNationalityFragment;
import com.elnobex.fragment.fsp.EnterCardDetailsFragment;
import com.elnobex.fragment.fsp.UploadPhotoFragment;
import java.util.List;
import java.util.Map;

/** What the pre-consult step fragments ask of the screen that hosts them (FSPActivity, MPFSPActivity). */
public interface FSPFragmentHelper {

    void displayFragment(Fragment fragment);

    void showCardInfoFragment(double price, boolean finishActivity);

    void showPromoCodeFragment();

    void showPaymentInfoFragment();

    /**
     * The outcome of the check reaches the caller only through cardErrorListener.
     */
    void validateCardDetails(MaskedDetails cardDetails, EnterCardDetailsFragment.CardErrorListener cardErrorListener);

    void saveCard(MaskedDetails cardDetails, EnterCardDetailsFragment.CardErrorListener cardErrorListener, Map<String, String> nonceMap);

    void savePromoCode(String promoCode);

    void saveUserGroupId(String groupId);

    void makePayment();

    List<String> getCountryCodesWithCountry();

    List<String> getCountryNamesOnly();

    /**
     * Unlike the two list getters above, this delivers countries later through fetchListener.
     */
    void getCountryList(ChooseNationalityFragment.CountryFetchListener fetchListener);

    DAUser getDAUserDetails();

    MaskedDetails getMaskedDetails();

    void setMaskedDetails(MaskedDetails maskedDetails);

    /**
     * The validation result comes back through listener, not a return value.
     */
    void validateInput(String userInput, ChooseIdFragment.ChooseIdValidationListener listener);

    /**
     * The chosen image is reported to listener; letUserPickDocs below takes no listener.
     */
    void letUserPickImage(UploadPhotoFragment.SelectPhotoHelper listener);

    void letUserPickDocs();

    void openCamera(UploadPhotoFragment.SelectPhotoHelper cameraListener);

    void showToast(String message);

    String getPaymentTokenFromServer();

    void setScannedContent(ScannedICContent scannedContent);

    ScannedICContent getScannedContent();

    void setMembershipPurchaseDetails(MembershipPurchaseDetails membershipPurchaseDetails);

    /**
     * Despite its name, it takes a flag and returns nothing, so it records the value rather than
     * querying it.
     */
    void isDAUser(boolean isDAUser);
}
