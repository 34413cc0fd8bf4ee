/*
 * Holds the server's reply to a payment notification, which carries only the fields handled by the
 * base response. fromJson parses those common fields into a fresh instance, and the parcel methods
 * hand all work to the base class.
 */
package com.garrovo.pgw.sdk.android.model.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.garrovo.pgw.sdk.android.proguard.JsonSerializable;
import com.garrovo.pgw.sdk.android.proguard.JsonWrapper;

public final class PaymentNotificationResponse extends BaseResponse implements JsonSerializable<PaymentNotificationResponse> {

	public static final Parcelable.Creator<PaymentNotificationResponse> CREATOR = new Parcelable.Creator<PaymentNotificationResponse>() {
		@Override
		public PaymentNotificationResponse createFromParcel(final Parcel in) {
			return new PaymentNotificationResponse(in);
		}

		@Override
		public PaymentNotificationResponse[] newArray(final int size) {
			return new PaymentNotificationResponse[size];
		}
	};

	public PaymentNotificationResponse() {
	}

	@Override
	public PaymentNotificationResponse fromJson(final String json) {
		// Parsing fills a new object rather than this one. If the text is not valid JSON, the
		// exception is swallowed and the empty response is still returned.
		final PaymentNotificationResponse response = new PaymentNotificationResponse();
		try {
			final JsonWrapper jsonObject = new JsonWrapper(json);
			parseCommonFields(jsonObject, response);
		} catch (Exception ex) {
		}
		return response;
	}

	@Override
	public final String toJson() {
		return null;
	}

	public PaymentNotificationResponse(final Parcel in) {
		super(in);
	}

	@Override
	public final int describeContents() {
		return 0;
	}

	@Override
	public final void writeToParcel(final Parcel dest, final int flags) {
		super.writeToParcel(dest, flags);
	}
}
