/*
 * Parses the server's list of payment options for a token: merchant, user, transaction and
 * configuration details, plus the channel categories. fromJson reads the base fields, maps each
 * JSON section to its model through that model's own fromJson, and sorts the categories. The
 * parcel constructor reads the same six fields in the order writeToParcel writes them.
 */
package com.garrovo.pgw.sdk.android.model.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.garrovo.pgw.sdk.android.model.ConfigurationInfo;
import com.garrovo.pgw.sdk.android.model.MerchantInfo;
import com.garrovo.pgw.sdk.android.model.PaymentChannelCategory;
import com.garrovo.pgw.sdk.android.model.TransactionInfo;
import com.garrovo.pgw.sdk.android.model.UserInfo;
import com.garrovo.pgw.sdk.android.proguard.JsonListParser;
import com.garrovo.pgw.sdk.android.proguard.JsonSerializable;
import com.garrovo.pgw.sdk.android.proguard.JsonWrapper;

import java.util.ArrayList;
import java.util.Collections;

public final class PaymentOptionResponse extends BaseResponse implements
		JsonSerializable<PaymentOptionResponse> {

	private String paymentToken;
	private MerchantInfo merchantInfo;
	private UserInfo userInfo;
	private ArrayList<PaymentChannelCategory> channelCategories;
	private TransactionInfo transactionInfo;
	private ConfigurationInfo configurationInfo;

	public static final Parcelable.Creator<PaymentOptionResponse> CREATOR = new Parcelable.Creator<PaymentOptionResponse>() {
		@Override
		public PaymentOptionResponse createFromParcel(final Parcel in) {
			return new PaymentOptionResponse(in);
		}

		@Override
		public PaymentOptionResponse[] newArray(final int size) {
			return new PaymentOptionResponse[size];
		}
	};

	public PaymentOptionResponse() {
	}

	@Override
	public PaymentOptionResponse fromJson(final String json) {
		final PaymentOptionResponse response = new PaymentOptionResponse();
		try {
			final JsonWrapper jsonObject = new JsonWrapper(json);
			parseCommonFields(jsonObject, response);

			// A missing token becomes the empty string rather than null.
			response.paymentToken = jsonObject.optString(
					"paymentToken", "");
			// JSON keys differ from field names: merchantDetails feeds merchantInfo, userDetails
			// feeds userInfo, transactionDetails feeds transactionInfo, and configuration feeds
			// configurationInfo. Each absent section is parsed from "{}".
			response.merchantInfo = new MerchantInfo().fromJson(jsonObject
					.optString("merchantDetails", "{}"));
			response.userInfo = new UserInfo().fromJson(jsonObject.optString(
					"userDetails", "{}"));
			// If this step throws, the transaction and configuration fields below stay null,
			// because the whole block shares one try.
			response.channelCategories = JsonListParser.parseList(jsonObject
					.optJSONArray("channelCategories"),
					channelCategories, PaymentChannelCategory.class);
			response.transactionInfo = new TransactionInfo()
					.fromJson(jsonObject.optString(
							"transactionDetails", "{}"));
			response.configurationInfo = new ConfigurationInfo()
					.fromJson(jsonObject.optString("configuration",
							"{}"));

			// Sorts by PaymentChannelCategory's natural ordering. It runs last, so a throw here
			// still leaves every other field filled.
			Collections.sort(response.channelCategories);
		} catch (Exception ex) {
		}
		// Returned even when parsing fails, so callers get a partly or wholly empty object instead
		// of an exception.
		return response;
	}

	@Override
	public final String toJson() {
		return null;
	}

	public PaymentOptionResponse(final Parcel in) {
		super(in);

		this.paymentToken = in.readString();
		this.merchantInfo = in.readParcelable(MerchantInfo.class
				.getClassLoader());
		this.userInfo = in.readParcelable(UserInfo.class.getClassLoader());
		// createTypedArrayList is the reading counterpart of writeTypedList and needs
		// PaymentChannelCategory's CREATOR.
		this.channelCategories = in
				.createTypedArrayList(PaymentChannelCategory.CREATOR);
		this.transactionInfo = in.readParcelable(TransactionInfo.class
				.getClassLoader());
		this.configurationInfo = in.readParcelable(ConfigurationInfo.class
				.getClassLoader());
	}

	@Override
	public final int describeContents() {
		return 0;
	}

	/**
	 * Returns the sorted channel categories, not individual channels.
	 */
	public ArrayList<PaymentChannelCategory> getChannels() {
		return channelCategories;
	}

	public ConfigurationInfo getConfigurationInfo() {
		return configurationInfo;
	}

	public MerchantInfo getMerchantInfo() {
		return merchantInfo;
	}

	public String getPaymentToken() {
		return paymentToken;
	}

	public TransactionInfo getTransactionInfo() {
		return transactionInfo;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	@Override
	public final void writeToParcel(final Parcel dest, final int flags) {
		super.writeToParcel(dest, flags);

		dest.writeString(paymentToken);
		dest.writeParcelable(merchantInfo, flags);
		dest.writeParcelable(userInfo, flags);
		dest.writeTypedList(channelCategories);
		dest.writeParcelable(transactionInfo, flags);
		dest.writeParcelable(configurationInfo, flags);
	}
}
