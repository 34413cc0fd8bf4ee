/*
 * Parses the server's description of one payment option group: its name, codes, icon, validation
 * rules, channel list, channel count and configuration. fromJson reads the common base fields and
 * then each of its own fields into a fresh instance, and sorts the channels last. The parcel
 * constructor and writeToParcel move the same fields in the same order, with the channel list
 * carried as a typed list.
 */
package com.garrovo.pgw.sdk.android.model.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.garrovo.pgw.sdk.android.model.CommonValidation;
import com.garrovo.pgw.sdk.android.model.ConfigurationInfo;
import com.garrovo.pgw.sdk.android.model.PaymentChannel;
import com.garrovo.pgw.sdk.android.proguard.JsonListParser;
import com.garrovo.pgw.sdk.android.proguard.JsonSerializable;
import com.garrovo.pgw.sdk.android.proguard.JsonWrapper;

import java.util.ArrayList;
import java.util.Collections;

public final class PaymentOptionDetailResponse extends BaseResponse implements
		JsonSerializable<PaymentOptionDetailResponse> {

	private String name;
	private String categoryCode;
	private String groupCode;
	private String iconUrl;
	private CommonValidation validation;
	private ArrayList<PaymentChannel> channels;
	private int totalChannel;
	private ConfigurationInfo configurationInfo;

	public static final Parcelable.Creator<PaymentOptionDetailResponse> CREATOR = new Parcelable.Creator<PaymentOptionDetailResponse>() {
		@Override
		public PaymentOptionDetailResponse createFromParcel(final Parcel in) {
			return new PaymentOptionDetailResponse(in);
		}

		@Override
		public PaymentOptionDetailResponse[] newArray(final int size) {
			return new PaymentOptionDetailResponse[size];
		}
	};

	public PaymentOptionDetailResponse() {
	}

	@Override
	public PaymentOptionDetailResponse fromJson(final String json) {
		// Fields are set one after another inside one try block. An exception partway leaves every
		// later field at its Java default (null or 0), while earlier fields keep their parsed
		// values.
		final PaymentOptionDetailResponse response = new PaymentOptionDetailResponse();
		try {
			final JsonWrapper jsonObject = new JsonWrapper(json);
			parseCommonFields(jsonObject, response);

			response.name = jsonObject.optString("name", "");
			response.categoryCode = jsonObject.optString(
					"categoryCode", "");
			response.groupCode = jsonObject.optString(
					"groupCode", "");
			response.iconUrl = jsonObject.optString("iconUrl",
					"");

			// The nested validation section is fetched as a string, defaulting to "{}" when
			// absent, and parsed by CommonValidation's own fromJson.
			response.validation = new CommonValidation()
					.fromJson(jsonObject.optString("validation",
							"{}"));
			response.channels = JsonListParser.parseList(
					jsonObject.optJSONArray("channels"),
					channels, PaymentChannel.class);
			// The count is taken from the JSON as given, defaulting to 0. It is not derived from
			// the size of the parsed list, so the two can differ, for example a count of 5 with 3
			// channels in the list.
			response.totalChannel = jsonObject.optInt(
					"totalChannel", 0);
			response.configurationInfo = new ConfigurationInfo()
					.fromJson(jsonObject.optString("configuration",
							"{}"));

			// Sorting uses PaymentChannel's natural ordering. It runs last, so if the list is null
			// and the sort throws, every other field is already filled.
			Collections.sort(response.channels);
		} catch (Exception ex) {
		}
		return response;
	}

	@Override
	public final String toJson() {
		return null;
	}

	public PaymentOptionDetailResponse(final Parcel in) {
		super(in);

		this.name = in.readString();
		this.categoryCode = in.readString();
		this.groupCode = in.readString();
		this.iconUrl = in.readString();
		this.validation = in
				.readParcelable(CommonValidation.class.getClassLoader());
		// createTypedArrayList pairs with writeTypedList below; a null list written there reads
		// back as null here.
		this.channels = in.createTypedArrayList(PaymentChannel.CREATOR);
		this.totalChannel = in.readInt();
		this.configurationInfo = in.readParcelable(ConfigurationInfo.class
				.getClassLoader());

	}

	@Override
	public final int describeContents() {
		return 0;
	}

	public String getCategoryCode() {
		return this.categoryCode;
	}

	public ArrayList<PaymentChannel> getChannels() {
		return this.channels;
	}

	public ConfigurationInfo getConfigurationInfo() {
		return configurationInfo;
	}

	public String getGroupCode() {
		return this.groupCode;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getName() {
		return name;
	}

	public int getTotalChannel() {
		return totalChannel;
	}

	public CommonValidation getValidation() {
		return this.validation;
	}

	@Override
	public final void writeToParcel(final Parcel dest, final int flags) {
		super.writeToParcel(dest, flags);

		dest.writeString(this.name);
		dest.writeString(this.categoryCode);
		dest.writeString(this.groupCode);
		dest.writeString(this.iconUrl);
		dest.writeParcelable(this.validation, flags);
		dest.writeTypedList(this.channels);
		dest.writeInt(this.totalChannel);
		dest.writeParcelable(this.configurationInfo, flags);
	}
}
