package com.garrovo.pgw.sdk.android.model.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.garrovo.pgw.sdk.android.core.PGWSDK;
import com.garrovo.pgw.sdk.android.proguard.JsonWrapper;
import com.garrovo.pgw.sdk.android.proguard.StringUtil;

/** @exclude */

/**
 * Base Request Object. Creation of this class is restricted.
 */
class BaseRequest implements Parcelable {

    public static final Creator<BaseRequest> CREATOR = new Creator<BaseRequest>() {
        @Override
        public BaseRequest createFromParcel(Parcel source) {
            return new BaseRequest(source);
        }

        @Override
        public BaseRequest[] newArray(int size) {
            return new BaseRequest[size];
        }
    };

    /**
     * clientId from the PGWSDK client initial setup.
     */
    private String clientId = PGWSDK.getInstance().getClientId();

    /**
     * locale information
     */
    private String locale = PGWSDK.getInstance().getPGWSDKParams().getLocale();

    /**
     * Default Constructor
     */
    public BaseRequest() {
    }

    /**
     * Returns the clientId.
     *
     * @return clientId (String)
     */
    public String getClientId() {
        return clientId;
    }

    /**
     * Returns the locale information.
     *
     * @return locale (String)
     */
    public String getLocale() {
        return locale;
    }

    /**
     * Maps the members to JSON fields.
     *
     * @param json JSON object to be populated.
     */
    public final void fillJson(JsonWrapper json) {
        try {
            // A null or empty clientId is reloaded from the SDK before being written. This covers
            // a request rebuilt from a parcel that carried no clientId.
            if (clientId == null || clientId.isEmpty()) {
                this.clientId = PGWSDK.getInstance().getClientId();
            }
            json.put("clientID", this.clientId);
            // Locale is optional. It is left out of the JSON when null or empty rather than sent
            // as an empty value.
            if (locale != null && !StringUtil.isEmpty(locale)) {
                json.put("locale", this.locale);
            }
        } catch (Exception e) {
            // Nothing
        }
    }

    /**
     * Sets the clientId value. Developers are not encouraged to modify this value as the clientId value is populated from the {@link PGWSDK#getClientId()}
     *
     * @param clientId the clientId to set
     */
    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    /**
     * Sets the locale information.
     *
     * @param locale the locale to set
     */
    public void setLocale(String locale) {
        this.locale = locale;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads these in the same order. Subclasses write their own fields
        // after these two, so clientId and locale always lead the parcel.
        dest.writeString(this.clientId);
        dest.writeString(this.locale);

    }

    /**
     * Field initializers run before this body, so the SDK instance is still queried here. The
     * values read from the parcel then overwrite them.
     */
    public BaseRequest(Parcel in) {
        this.clientId = in.readString();
        this.locale = in.readString();

    }
}
