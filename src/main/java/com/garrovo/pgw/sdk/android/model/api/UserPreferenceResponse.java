/*
 * Response model for the payer's preferences. fromJson creates a new instance, lets
 * parseCommonFields fill the shared response fields, and then parses the nested preference info
 * with its own model. The Parcel form writes the base fields and then the info as a nested
 * Parcelable.
 */
package com.garrovo.pgw.sdk.android.model.api;

import android.os.Parcel;

import com.garrovo.pgw.sdk.android.model.UserPreferenceInfo;
import com.garrovo.pgw.sdk.android.proguard.JsonSerializable;
import com.garrovo.pgw.sdk.android.proguard.JsonWrapper;

/** The payer's preferences: the response code and description, and the preference info. */
public final class UserPreferenceResponse extends BaseResponse implements JsonSerializable<UserPreferenceResponse> {

    public static final Creator<UserPreferenceResponse> CREATOR = new Creator<UserPreferenceResponse>() {
        @Override
        public UserPreferenceResponse createFromParcel(Parcel source) {
            return new UserPreferenceResponse(source);
        }

        @Override
        public UserPreferenceResponse[] newArray(int size) {
            return new UserPreferenceResponse[size];
        }
    };

    private UserPreferenceInfo userPreferenceInfo;

    public UserPreferenceResponse() {
    }

    /**
     * The class loader of UserPreferenceInfo lets Parcel rebuild the nested object; it is read
     * after the base fields, matching writeToParcel.
     */
    public UserPreferenceResponse(Parcel in) {
        super(in);
        this.userPreferenceInfo = in.readParcelable(UserPreferenceInfo.class.getClassLoader());
    }

    public UserPreferenceInfo getUserPreferenceInfo() { return userPreferenceInfo; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(userPreferenceInfo, flags);
    }

    @Override
    public UserPreferenceResponse fromJson(String json) {
        // A new object is returned, and fromJson on an existing instance leaves that instance
        // unchanged.
        UserPreferenceResponse response = new UserPreferenceResponse();
        try {
            JsonWrapper obj = new JsonWrapper(json);
            // If the body does not parse, the exception skips this and the info step, so the
            // returned object has every field unset.
            parseCommonFields(obj, response);
            // A missing key yields "{}", so the info is an object with unset fields rather than
            // null.
            response.userPreferenceInfo = new UserPreferenceInfo().fromJson(obj.optString("userPreferenceInfo", "{}"));
        } catch (Exception e) {
            // Nothing
        }
        return response;
    }

    @Override
    public String toJson() {
        return null;
    }
}
