/*
 * Gson model that carries one consult request: the patient details, the chosen time, doctor, item
 * and service, group and clinic ids, dependent, promo code, and membership, payment and specialist
 * options. The questionnaire answers travel as a list of QuestionnaireInfo. Nested objects are
 * serialized as JSON objects under their own keys. Primitive booleans stay false unless they are
 * set or present in the JSON.
 */
package com.elnobex.data.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SearchProvider implements Serializable {

    @Expose
    @SerializedName("patientDetails")
    public PatientDetails patientDetails;
    @Expose
    @SerializedName("appointmentTime")
    public String appointmentTime;
    @Expose
    @SerializedName("doctorId")
    public String doctorId;
    @Expose
    @SerializedName("itemId")
    public String itemId;
    @Expose
    @SerializedName("serviceType")
    public String serviceType;
    @Expose
    @SerializedName("itemCategory")
    public String itemCategory;

    @Expose
    @SerializedName("serviceRoute")
    public String serviceRoute;

    @Expose
    @SerializedName("userGroupId")
    public String userGroupId;

    @Expose
    @SerializedName("clinicId")
    public String clinicId;

    @Expose
    @SerializedName("dependentId")
    public String dependentId;

    /**
     * When this is false, dependentId is sent as it stands; the flag itself is only a JSON boolean
     * that defaults to false.
     */
    @Expose
    @SerializedName("isConsultForDependent")
    public boolean isConsultForDependent;

    @Expose
    @SerializedName("membershipOptIn")
    public boolean membershipOptIn;

    @Expose
    @SerializedName("promoCode")
    public String promoCode;

    @Expose
    @SerializedName("reportHistoryShared")
    public boolean reportHistoryShared;

    @Expose
    @SerializedName("sharedDocumentId")
    public String sharedDocumentId;

    @Expose
    @SerializedName("genderPref")
    public String genderPref;

    @Expose
    @SerializedName("membershipPurchaseDetails")
    public MembershipPurchaseDetails membershipPurchaseDetails;

    /**
     * The Java name differs from the JSON key "questionnaireResponses"; code that reads the JSON
     * must use that key.
     */
    @Expose
    @SerializedName("questionnaireResponses")
    public List<QuestionnaireInfo> questionnaireInfoList;


    @Expose
    @SerializedName("specialistDetails")
    public SpecialistDetails specialistDetails;

    @Expose
    @SerializedName("paymentProviderType")
    public String paymentProviderType;

    @Expose
    @SerializedName("moduleType")
    public String moduleType;


    /**
     * Includes only serviceType, appointmentTime, doctorId, genderPref, userGroupId, promoCode,
     * patientDetails, itemId, itemCategory and serviceRoute. The ids, booleans, membership,
     * questionnaire, specialist, payment and module fields are left out, and patientDetails prints
     * through its own toString.
     */
    @Override
    public String toString() {
        return "SearchProvider{" +
                "serviceType='" + serviceType + '\'' +
                ", appointmentTime='" + appointmentTime + '\'' +
                ", doctorId='" + doctorId + '\'' +
                ", genderPref='" + genderPref + '\'' +
                ", userGroupId='" + userGroupId + '\'' +
                ", promoCode='" + promoCode + '\'' +
                ", patientDetails=" + patientDetails +
                ", itemId='" + itemId + '\'' +
                ", itemCategory='" + itemCategory + '\'' +
                ", serviceRoute='" + serviceRoute + '\'' +
                '}';
    }
}
