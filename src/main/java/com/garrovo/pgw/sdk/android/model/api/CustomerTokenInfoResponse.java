package com.garrovo.pgw.sdk.android.model.api;

import android.os.Parcel;

import com.garrovo.pgw.sdk.android.model.CustomerTokenInfo;
import com.garrovo.pgw.sdk.android.proguard.JsonListParser;
import com.garrovo.pgw.sdk.android.proguard.JsonSerializable;
import com.garrovo.pgw.sdk.android.proguard.JsonWrapper;

import java.util.ArrayList;

/**
 * Customer Token Info result object.
 */
public final class CustomerTokenInfoResponse extends BaseResponse implements JsonSerializable<CustomerTokenInfoResponse> {

    public static final Creator<CustomerTokenInfoResponse> CREATOR = new Creator<CustomerTokenInfoResponse>() {
        @Override
        public CustomerTokenInfoResponse createFromParcel(Parcel source) {
            return new CustomerTokenInfoResponse(source);
        }

        @Override
        public CustomerTokenInfoResponse[] newArray(int size) {
            return new CustomerTokenInfoResponse[size];
        }
    };

    /**
     * paymentToken for the response.
     */
    private String paymentToken;

    /**
     * An array of Customer token information objects.
     */
    private ArrayList<CustomerTokenInfo> customerTokens;

    /**
     * Default constructor for a {@link CustomerTokenInfoResponse}.
     */
    public CustomerTokenInfoResponse() {
        super();
    }

    /**
     * Init a {@link CustomerTokenInfoResponse} with a {@link Parcel}.
     *
     * @param in Parcel
     */
    public CustomerTokenInfoResponse(Parcel in) {
        super(in);
        this.paymentToken = in.readString();
        // This pairs with writeTypedList. A list written as null comes back as null, not as an
        // empty list.
        this.customerTokens = in.createTypedArrayList(CustomerTokenInfo.CREATOR);
    }

    /**
     * Returns the list of {@link CustomerTokenInfo} objects parsed from the {@code customerToken} field
     *
     * @return List of {@link CustomerTokenInfo} object
     */
    public ArrayList<CustomerTokenInfo> getCustomerTokens() {
        return customerTokens;
    }

    /**
     * Returns the payment Token
     *
     * @return Payment Token
     */
    public String getPaymentToken() {
        return paymentToken;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.paymentToken);
        dest.writeTypedList(this.customerTokens);
    }

    @Override
    public final String toJson() {
        return null;
    }

    @Override
    public CustomerTokenInfoResponse fromJson(String json) {
        // A new object is always returned and this instance is not changed. If the string is not
        // valid JSON, every field stays null.
        CustomerTokenInfoResponse response = new CustomerTokenInfoResponse();
        try {
            JsonWrapper obj = new JsonWrapper(json);
            // Common fields are parsed first, so respCode and respDesc are kept even if list
            // parsing later throws.
            parseCommonFields(obj, response);
            response.paymentToken = obj.optString("paymentToken", "");
            // The JSON key is "customerToken" in the singular, while the field is customerTokens.
            response.customerTokens = JsonListParser.parseList(obj.optJSONArray("customerToken"), this.customerTokens, CustomerTokenInfo.class);
        } catch (Exception e) {
            // Nothing
        }
        return response;
    }
}
