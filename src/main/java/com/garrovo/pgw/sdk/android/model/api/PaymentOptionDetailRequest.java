/*
 * Builds the request for details of one payment option. The option is named by a payment token
 * plus category, group, channel and agent codes and an optional InfoFilter. Callers construct it
 * with a token, set the codes and filter, then call toJson. The parcel methods carry the same six
 * fields in a fixed order after the base fields.
 */
package com.garrovo.pgw.sdk.android.model.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.garrovo.pgw.sdk.android.model.InfoFilter;
import com.garrovo.pgw.sdk.android.proguard.JsonSerializable;
import com.garrovo.pgw.sdk.android.proguard.JsonWrapper;

public final class PaymentOptionDetailRequest extends BaseRequest implements
		JsonSerializable<PaymentOptionDetailRequest> {

	private String paymentToken;

	/**
	 * The codes start as empty strings, so toJson sends "" for any code that was never set. A null
	 * passed to a setter, or read from a parcel, replaces that default.
	 */
	private String categoryCode = "";
	private String groupCode = "";
	private String channelCode = "";
	private String agentCode = "";
	private InfoFilter filter;

	public static final Parcelable.Creator<PaymentOptionDetailRequest> CREATOR = new Parcelable.Creator<PaymentOptionDetailRequest>() {
		@Override
		public PaymentOptionDetailRequest createFromParcel(final Parcel in) {
			return new PaymentOptionDetailRequest(in);
		}

		@Override
		public PaymentOptionDetailRequest[] newArray(final int size) {
			return new PaymentOptionDetailRequest[size];
		}
	};

	/**
	 * Private so that public construction always supplies a token or a parcel.
	 */
	private PaymentOptionDetailRequest() {
	}

	public PaymentOptionDetailRequest(final String paymentToken) {
		this.paymentToken = paymentToken;
	}

	@Override
	public PaymentOptionDetailRequest fromJson(final String json) {
		return null;
	}

	@Override
	public final String toJson() {
		String json = "";

		// The token goes in first, then the base fields from fillJson, then the codes. Any
		// exception drops the whole body, and the method returns the empty string.
		try {
			final JsonWrapper jsonObject = new JsonWrapper();

			jsonObject.put("paymentToken", paymentToken);
			fillJson(jsonObject);

			jsonObject.put("categoryCode", categoryCode);
			jsonObject.put("groupCode", groupCode);
			jsonObject.put("channelCode", channelCode);
			jsonObject.put("agentCode", agentCode);

			// The filter is written as a nested JSON object built from the InfoFilter instance. If
			// building it throws, the whole request comes back as "".
			jsonObject.put("filter", new JsonWrapper(filter)
					.toJsonObject());

			json = jsonObject.toString();
		} catch (Exception e) {
		}

		return json;
	}

	public PaymentOptionDetailRequest(final Parcel in) {
		super(in);

		this.paymentToken = in.readString();
		this.categoryCode = in.readString();
		this.groupCode = in.readString();
		this.channelCode = in.readString();
		this.agentCode = in.readString();
		// InfoFilter's class loader resolves the parcelable class named in the stream. A null
		// filter written by writeParcelable reads back as null.
		this.filter = in.readParcelable(InfoFilter.class.getClassLoader());
	}

	@Override
	public final int describeContents() {
		return 0;
	}

	public String getAgentCode() {
		return agentCode;
	}

	public String getCategoryCode() {
		return this.categoryCode;
	}

	public String getChannelCode() {
		return channelCode;
	}

	public InfoFilter getFilter() {
		return filter;
	}

	public String getGroupCode() {
		return this.groupCode;
	}

	public String getPaymentToken() {
		return this.paymentToken;
	}

	public void setAgentCode(final String agentCode) {
		this.agentCode = agentCode;
	}

	public void setCategoryCode(final String categoryCode) {
		this.categoryCode = categoryCode;
	}

	public void setChannelCode(final String channelCode) {
		this.channelCode = channelCode;
	}

	public void setFilter(final InfoFilter filter) {
		this.filter = filter;
	}

	public void setGroupCode(final String groupCode) {
		this.groupCode = groupCode;
	}

	public void setPaymentToken(final String paymentToken) {
		this.paymentToken = paymentToken;
	}

	@Override
	public final void writeToParcel(final Parcel dest, final int flags) {
		super.writeToParcel(dest, flags);

		dest.writeString(this.paymentToken);
		dest.writeString(this.categoryCode);
		dest.writeString(this.groupCode);
		dest.writeString(this.channelCode);
		dest.writeString(this.agentCode);
		dest.writeParcelable(filter, flags);
	}
}
