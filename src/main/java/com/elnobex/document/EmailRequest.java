/*
 * Holds Gson-mapped request fields as public members, plus a lookup that turns a human-readable
 * document label into an upper-case type code.
 */
package com.elnobex.document;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EmailRequest {
    @SerializedName("consultId")
    @Expose
    public String consultId;
    @SerializedName("documentName")
    @Expose
    public String documentName;
    @SerializedName("referralDocId")
    @Expose
    public String referralDocId;
    @SerializedName("connectDevicesArray")
    @Expose
    public String connectDevicesArray;

    /**
     * Matches labels exactly and case-sensitively and ignores this object's fields. Any other
     * label, such as "lab referral", falls through to "COMBINED_RECEIPT". A null label throws
     * NullPointerException, because a switch on a String cannot take null.
     */
    public String getDocumentType(String documentType) {
        switch (documentType) {
            case "Receipt":
                return "RECEIPT_PRESCRIPTION";
            case "Time Chit":
                return "TIME_CHIT";
            case "Excuse Chit":
                return "EXCUSE_CHIT";
            case "Medical Certificate":
                return "MEDICAL_CERTIFICATE";
            case "Imaging Referral":
                return "IMAGING_REFERRAL";
            case "Specialist Referral":
                return "SPECIALIST_REFERRAL";
            case "Lab Referral":
                return "LAB_REFERRAL";
        }
        return "COMBINED_RECEIPT";
    }
}
