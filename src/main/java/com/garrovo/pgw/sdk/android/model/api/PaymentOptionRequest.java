/*
 * Builds the request for the list of payment options tied to one payment token. toJson sends the
 * token followed by whatever fillJson adds from the base request. The parcel form stores the base
 * fields first, then the token.
 */
package com.garrovo.pgw.sdk.android.model.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.garrovo.pgw.sdk.android.proguard.JsonSerializable;
import com.garrovo.pgw.sdk.android.proguard.JsonWrapper;

public final class PaymentOptionRequest extends BaseRequest implements
		JsonSerializable<PaymentOptionRequest> {

	private String paymentToken;

	public static final Parcelable.Creator<PaymentOptionRequest> CREATOR = new Parcelable.Creator<PaymentOptionRequest>() {
		@Override
		public PaymentOptionRequest createFromParcel(final Parcel in) {
			return new PaymentOptionRequest(in);
		}

		@Override
		public PaymentOptionRequest[] newArray(final int size) {
			return new PaymentOptionRequest[size];
		}
	};

	/**
	 * Private so that every public constructor requires a token or a parcel.
	 */
	private PaymentOptionRequest() {
	}

	public PaymentOptionRequest(final String paymentToken) {
		this.paymentToken = paymentToken;
	}

	@Override
	public PaymentOptionRequest fromJson(final String json) {
		return null;
	}

	@Override
	public final String toJson() {
		String json = "";

		// A failure while building is swallowed and shows only as an empty-string return.
		try {
			final JsonWrapper jsonObject = new JsonWrapper();

			jsonObject.put("paymentToken", this.paymentToken);
			fillJson(jsonObject);

			json = jsonObject.toString();
		} catch (Exception e) {
		}

		return json;
	}

	public PaymentOptionRequest(final Parcel in) {
		super(in);

		// Must stay after super(in) to match the write order in writeToParcel.
		this.paymentToken = in.readString();
	}

	@Override
	public final int describeContents() {
		return 0;
	}

	public String getPaymentToken() {
		return paymentToken;
	}

	public void setPaymentToken(final String paymentToken) {
		this.paymentToken = paymentToken;
	}

	@Override
	public final void writeToParcel(final Parcel dest, final int flags) {
		super.writeToParcel(dest, flags);

		dest.writeString(this.paymentToken);
	}
}
