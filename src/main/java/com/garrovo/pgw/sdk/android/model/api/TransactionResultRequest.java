/*
 * Builds the request that submits a payment for a token and asks for its transaction result.
 * toJson derives a return URL from the payment's code and the token. It then writes the token, the
 * return URL, the base fields and the payment object. The parcel form also carries a
 * PaymentUIRequest, which toJson does not send.
 */
package com.garrovo.pgw.sdk.android.model.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.garrovo.pgw.sdk.android.helper.UtilHelper;
import com.garrovo.pgw.sdk.android.model.PaymentRequest;
import com.garrovo.pgw.sdk.android.model.PaymentUIRequest;
import com.garrovo.pgw.sdk.android.proguard.JsonSerializable;
import com.garrovo.pgw.sdk.android.proguard.JsonWrapper;

public final class TransactionResultRequest extends BaseRequest implements
		JsonSerializable<TransactionResultRequest> {

	private String paymentToken;
	private PaymentRequest payment;
	private PaymentUIRequest paymentUI;

	public static final Parcelable.Creator<TransactionResultRequest> CREATOR = new Parcelable.Creator<TransactionResultRequest>() {
		@Override
		public TransactionResultRequest createFromParcel(final Parcel in) {
			return new TransactionResultRequest(in);
		}

		@Override
		public TransactionResultRequest[] newArray(final int size) {
			return new TransactionResultRequest[size];
		}
	};

	private TransactionResultRequest() {
	}

	public TransactionResultRequest(final String paymentToken) {
		this();
		this.paymentToken = paymentToken;
	}

	@Override
	public TransactionResultRequest fromJson(final String json) {
		return null;
	}

	@Override
	public final String toJson() {
		String json = "";
		String returnUrl = "";
		// This step has its own try block. A null payment (a NullPointerException from getCode) or
		// a failing helper only blanks the URL instead of the whole body.
		try {
			returnUrl = UtilHelper.getPaymentReturnUrl(payment.getCode(),
					paymentToken);
		} catch (Exception e) {
			returnUrl = "";
		}

		try {
			final JsonWrapper jsonObject = new JsonWrapper();

			jsonObject.put("paymentToken", paymentToken);
			jsonObject.put("responseReturnUrl", returnUrl);
			fillJson(jsonObject);

			// The payment is nested as a JSON object built from the PaymentRequest. An exception
			// here, or anywhere in this block, makes the method return the empty string.
			jsonObject.put("payment", new JsonWrapper(payment)
					.toJsonObject());

			json = jsonObject.toString();
		} catch (Exception e) {
		}

		return json;
	}

	public TransactionResultRequest(final Parcel in) {
		super(in);

		this.paymentToken = in.readString();
		this.payment = in
				.readParcelable(PaymentRequest.class.getClassLoader());
		// paymentUI travels only through the parcel, read third after the token and payment to
		// match writeToParcel.
		this.paymentUI = in.readParcelable(PaymentUIRequest.class
				.getClassLoader());
	}

	@Override
	public final int describeContents() {
		return 0;
	}

	public PaymentRequest getPayment() {
		return payment;
	}

	public String getPaymentToken() {
		return paymentToken;
	}

	public PaymentUIRequest getPaymentUI() {
		return paymentUI;
	}

	public void setPayment(final PaymentRequest payment) {
		this.payment = payment;
	}

	public void setPaymentToken(final String paymentToken) {
		this.paymentToken = paymentToken;
	}

	public void setPaymentUI(final PaymentUIRequest paymentUI) {
		this.paymentUI = paymentUI;
	}

	@Override
	public final void writeToParcel(final Parcel dest, final int flags) {
		super.writeToParcel(dest, flags);

		dest.writeString(this.paymentToken);
		dest.writeParcelable(this.payment, flags);
		dest.writeParcelable(this.paymentUI, flags);
	}
}
