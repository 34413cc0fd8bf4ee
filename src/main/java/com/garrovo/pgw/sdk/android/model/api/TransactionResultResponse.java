/*
 * Parses the transaction result the server returns for a payment token, with extra details and a
 * display template string. fromJson fills the transaction fields handled by the base class, then
 * its own three fields, into a new instance. The parcel methods carry the base fields first, then
 * the token, the extra details and the template.
 */
package com.garrovo.pgw.sdk.android.model.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.garrovo.pgw.sdk.android.model.TransactionResultAdditionalInfo;
import com.garrovo.pgw.sdk.android.proguard.JsonSerializable;
import com.garrovo.pgw.sdk.android.proguard.JsonWrapper;

public final class TransactionResultResponse extends BaseTransactionResultResponse
		implements JsonSerializable<TransactionResultResponse> {

	private String paymentToken;
	private TransactionResultAdditionalInfo additionalInfo;
	private String displayTemplate;

	public static final Parcelable.Creator<TransactionResultResponse> CREATOR = new Parcelable.Creator<TransactionResultResponse>() {
		@Override
		public TransactionResultResponse createFromParcel(final Parcel in) {
			return new TransactionResultResponse(in);
		}

		@Override
		public TransactionResultResponse[] newArray(final int size) {
			return new TransactionResultResponse[size];
		}
	};

	public TransactionResultResponse() {
	}

	@Override
	public TransactionResultResponse fromJson(final String json) {
		final TransactionResultResponse response = new TransactionResultResponse();
		try {
			final JsonWrapper jsonObject = new JsonWrapper(json);
			// Uses the base class's transaction parsing rather than parseCommonFields, which the
			// other responses here call.
			parseTransactionFields(jsonObject, response);

			response.paymentToken = jsonObject.optString(
					"paymentToken", "");
			// The JSON key is extras, not additionalInfo; when it is absent, the details are
			// parsed from "{}".
			response.additionalInfo = new TransactionResultAdditionalInfo()
					.fromJson(jsonObject.optString("extras",
							"{}"));
			response.displayTemplate = jsonObject.optString(
					"displayTemplate", "");
		} catch (Exception ex) {
		}
		// Any thrown exception is swallowed, which leaves the later fields null in the returned
		// object.
		return response;
	}

	@Override
	public final String toJson() {
		return null;
	}

	public TransactionResultResponse(final Parcel in) {
		super(in);

		this.paymentToken = in.readString();
		this.additionalInfo = in.readParcelable(TransactionResultAdditionalInfo.class
				.getClassLoader());
		// Read last to match writeToParcel, which writes the template after the extra details.
		this.displayTemplate = in.readString();
	}

	@Override
	public final int describeContents() {
		return 0;
	}

	public TransactionResultAdditionalInfo getAdditionalInfo() {
		return additionalInfo;
	}

	public String getDisplayTemplate() {
		return displayTemplate;
	}

	public String getPaymentToken() {
		return paymentToken;
	}

	@Override
	public final void writeToParcel(final Parcel dest, final int flags) {
		super.writeToParcel(dest, flags);

		dest.writeString(paymentToken);
		dest.writeParcelable(additionalInfo, flags);
		dest.writeString(displayTemplate);
	}
}
