/*
 * Holds a member's card details as parsed by Gson and moves them between Android components
 * through Parcel. Most fields are plain getter and setter pairs. getClaimLimit is the exception:
 * it reformats the stored amount according to the app's current currency on each call.
 * writeToParcel and the Parcel constructor must list the fields in one order, with tilePermissions
 * handled as a list rather than a single value, and CREATOR routes unparcelling through that
 * constructor.
 */
package com.elnobex.data.network.model.membership;

import android.os.Parcel;
import android.os.Parcelable;

import com.elnobex.DAWApp;
import com.elnobex.utils.AppUtils;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MembershipDetailResponse implements Parcelable {

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("groupType")
    @Expose
    private String groupType;

    @SerializedName("groupName")
    @Expose
    private String groupName;

    @SerializedName("identificationNum")
    @Expose
    private String identificationNum;

    @SerializedName("membershipId")
    @Expose
    private String membershipId;

    /**
     * Boxed, so the getter returns null when the JSON omits the key; callers unboxing it into a
     * boolean must check for null first.
     */
    @SerializedName("showCignaAddImg")
    @Expose
    private Boolean showCignaAddImg;

    @SerializedName("expiryDate")
    @Expose
    private String expiryDate;

    @SerializedName("claimLimit")
    @Expose
    private String claimLimit;

    @SerializedName("primaryLogo")
    @Expose
    private String primaryLogo;

    @SerializedName("secondaryLogo")
    @Expose
    private String secondaryLogo;

    @SerializedName("tertiaryLogo")
    @Expose
    private String tertiaryLogo;

    /**
     * Starts null and stays null if the JSON has no tilePermissions key, so code reading it before
     * any unparcelling must handle null.
     */
    @SerializedName("tilePermissions")
    @Expose
    private List<String> tilePermissions = null;

    @SerializedName("additionalInfo")
    @Expose
    private String additionalInfo;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getIdentificationNum() {
        return identificationNum;
    }

    public void setIdentificationNum(String identificationNum) {
        this.identificationNum = identificationNum;
    }

    public String getMembershipId() {
        return membershipId;
    }

    public void setMembershipId(String membershipId) {
        this.membershipId = membershipId;
    }

    public Boolean getShowCignaAddImg() {
        return showCignaAddImg;
    }

    public void setShowCignaAddImg(Boolean showCignaAddImg) {
        this.showCignaAddImg = showCignaAddImg;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    /**
     * The check runs against the app-wide currency at call time, so the same object can return
     * different strings as that setting changes. The field itself always keeps the raw server
     * string, and null passes through untouched whenever the currency is not the baht sign.
     */
    public String getClaimLimit() {
        // Thai baht amounts get Thai formatting; other currencies are returned as-is
        if ("฿".equalsIgnoreCase(DAWApp.getInstance().getCurrency())){
            return AppUtils.getFormattedAmountThai(claimLimit);
        }
        return claimLimit;
    }

    public void setClaimLimit(String claimLimit) {
        this.claimLimit = claimLimit;
    }

    public String getPrimaryLogo() {
        return primaryLogo;
    }

    public void setPrimaryLogo(String primaryLogo) {
        this.primaryLogo = primaryLogo;
    }

    public String getSecondaryLogo() {
        return secondaryLogo;
    }

    public void setSecondaryLogo(String secondaryLogo) {
        this.secondaryLogo = secondaryLogo;
    }

    public String getTertiaryLogo() {
        return tertiaryLogo;
    }

    public void setTertiaryLogo(String tertiaryLogo) {
        this.tertiaryLogo = tertiaryLogo;
    }

    public List<String> getTilePermissions() {
        return tilePermissions;
    }

    public void setTilePermissions(List<String> tilePermissions) {
        this.tilePermissions = tilePermissions;
    }

    public String getAdditionalInfo() {
        return additionalInfo;
    }

    public void setAdditionalInfo(String additionalInfo) {
        this.additionalInfo = additionalInfo;
    }

    /**
     * Creates a MembershipDetailResponse without preserving any values
     */
    public MembershipDetailResponse() {
    }

    /**
     * Field order here must match writeToParcel one for one, since Parcel stores values
     * positionally; inserting a field on one side only misreads every field after it.
     */
    protected MembershipDetailResponse(Parcel in) {
        name = (String) in.readValue(String.class.getClassLoader());
        groupType = (String) in.readValue(String.class.getClassLoader());
        groupName = (String) in.readValue(String.class.getClassLoader());
        identificationNum = (String) in.readValue(String.class.getClassLoader());
        membershipId = (String) in.readValue(String.class.getClassLoader());
        showCignaAddImg = (Boolean) in.readValue(Boolean.class.getClassLoader());
        expiryDate = (String) in.readValue(String.class.getClassLoader());
        claimLimit = (String) in.readValue(String.class.getClassLoader());
        primaryLogo = (String) in.readValue(String.class.getClassLoader());
        secondaryLogo = (String) in.readValue(String.class.getClassLoader());
        tertiaryLogo = (String) in.readValue(String.class.getClassLoader());
        // A fresh list is created before readList fills it, so after unparcelling tilePermissions
        // is never null, even if the sender's field was.
        tilePermissions = new ArrayList<>();
        in.readList(tilePermissions, String.class.getClassLoader());
        additionalInfo = (String) in.readValue(String.class.getClassLoader());
    }

    public static final Creator<MembershipDetailResponse> CREATOR = new Creator<MembershipDetailResponse>() {
        @Override
        public MembershipDetailResponse createFromParcel(Parcel in) {
            return new MembershipDetailResponse(in);
        }

        @Override
        public MembershipDetailResponse[] newArray(int size) {
            return new MembershipDetailResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the raw claimLimit field rather than getClaimLimit, so a parcelled copy never carries
     * an already formatted amount that the getter would format again.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(name);
        dest.writeValue(groupType);
        dest.writeValue(groupName);
        dest.writeValue(identificationNum);
        dest.writeValue(membershipId);
        dest.writeValue(showCignaAddImg);
        dest.writeValue(expiryDate);
        dest.writeValue(claimLimit);
        dest.writeValue(primaryLogo);
        dest.writeValue(secondaryLogo);
        dest.writeValue(tertiaryLogo);
        // writeList pairs with readList in the constructor; switching this to writeValue would
        // require changing the read side to match.
        dest.writeList(tilePermissions);
        dest.writeValue(additionalInfo);
    }
}
