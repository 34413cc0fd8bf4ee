/*
 * Builds the JSON body and parcel form of a request that carries a payment token plus optional
 * platform and recipient details. A caller creates it with a token, sets the other fields and then
 * calls toJson to get the text to send. The Parcel constructor and writeToParcel pass the same
 * fields between Android components, in the same order on both sides.
 */
package com.garrovo.pgw.sdk.android.model.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.garrovo.pgw.sdk.android.proguard.JsonSerializable;
import com.garrovo.pgw.sdk.android.proguard.JsonWrapper;

public final class PaymentNotificationRequest extends BaseRequest
		implements JsonSerializable<PaymentNotificationRequest> {

	private String paymentToken;

	private String platform;
	private String recipientId;
	private String recipientName;

	public static final Parcelable.Creator<PaymentNotificationRequest> CREATOR = new Parcelable.Creator<PaymentNotificationRequest>() {
		@Override
		public PaymentNotificationRequest createFromParcel(final Parcel in) {
			return new PaymentNotificationRequest(in);
		}

		@Override
		public PaymentNotificationRequest[] newArray(final int size) {
			return new PaymentNotificationRequest[size];
		}
	};

	/**
	 * Kept private so that the only public ways to build one take a token or a parcel.
	 */
	private PaymentNotificationRequest() {
	}

	public PaymentNotificationRequest(final String paymentToken) {
		this.paymentToken = paymentToken;
	}

	@Override
	public PaymentNotificationRequest fromJson(final String json) {
		// Always returns null, so a request of this type cannot be rebuilt from JSON text.
		return null;
	}

	@Override
	public final String toJson() {
		String json = "";

		// Any exception while building is swallowed and the empty string is returned, so a caller
		// must treat "" as a failed build.
		try {
			final JsonWrapper jsonObject = new JsonWrapper();

			jsonObject.put("paymentToken", paymentToken);
			fillJson(jsonObject);

			jsonObject.put("platform", platform);
			// The JSON key is spelled recipientID, although the field is recipientId.
			jsonObject.put("recipientID", recipientId);
			jsonObject.put("recipientName", recipientName);

			json = jsonObject.toString();
		} catch (Exception e) {
		}

		return json;
	}

	public PaymentNotificationRequest(final Parcel in) {
		// Reads must follow writeToParcel exactly: base fields first via super, then token,
		// platform, recipient id and recipient name.
		super(in);

		this.paymentToken = in.readString();
		this.platform = in.readString();
		this.recipientId = in.readString();
		this.recipientName = in.readString();
	}

	@Override
	public final int describeContents() {
		return 0;
	}

	public String getPlatform() {
		return platform;
	}

	public String getRecipientId() {
		return recipientId;
	}

	public String getRecipientName() {
		return recipientName;
	}

	public void setPlatform(final String platform) {
		this.platform = platform;
	}

	public void setRecipientId(final String recipientId) {
		this.recipientId = recipientId;
	}

	public void setRecipientName(final String recipientName) {
		this.recipientName = recipientName;
	}

	@Override
	public final void writeToParcel(final Parcel dest, final int flags) {
		super.writeToParcel(dest, flags);

		dest.writeString(this.paymentToken);
		dest.writeString(this.platform);
		dest.writeString(this.recipientId);
		dest.writeString(this.recipientName);
	}
}
