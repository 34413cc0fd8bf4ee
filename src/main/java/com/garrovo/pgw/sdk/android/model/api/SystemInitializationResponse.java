/*
 * Holds the server's reply to system initialization: the base response fields plus one nested
 * SystemInitialization object. fromJson parses both into a new instance. The parcel methods write
 * and read the base fields before that object.
 */
package com.garrovo.pgw.sdk.android.model.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.garrovo.pgw.sdk.android.model.SystemInitialization;
import com.garrovo.pgw.sdk.android.proguard.JsonSerializable;
import com.garrovo.pgw.sdk.android.proguard.JsonWrapper;

public final class SystemInitializationResponse extends BaseResponse
		implements JsonSerializable<SystemInitializationResponse> {

	private SystemInitialization initialization;

	public static final Parcelable.Creator<SystemInitializationResponse> CREATOR = new Parcelable.Creator<SystemInitializationResponse>() {
		@Override
		public SystemInitializationResponse createFromParcel(final Parcel in) {
			return new SystemInitializationResponse(in);
		}

		@Override
		public SystemInitializationResponse[] newArray(final int size) {
			return new SystemInitializationResponse[size];
		}
	};

	public SystemInitializationResponse() {
	}

	@Override
	public SystemInitializationResponse fromJson(final String json) {
		// If any step throws, the exception is swallowed and initialization stays null in the
		// returned object.
		final SystemInitializationResponse response = new SystemInitializationResponse();
		try {
			final JsonWrapper jsonObject = new JsonWrapper(json);
			parseCommonFields(jsonObject, response);

			// An absent initialization key is parsed from "{}" through SystemInitialization's own
			// fromJson.
			response.initialization = new SystemInitialization()
					.fromJson(jsonObject.optString(
							"initialization", "{}"));
		} catch (Exception ex) {
		}
		return response;
	}

	@Override
	public final String toJson() {
		return null;
	}

	public SystemInitializationResponse(final Parcel in) {
		super(in);

		// Reading needs SystemInitialization's class loader to resolve the parcelable named in the
		// stream.
		this.initialization = in.readParcelable(SystemInitialization.class
				.getClassLoader());
	}

	@Override
	public final int describeContents() {
		return 0;
	}

	public SystemInitialization getInitialization() {
		return initialization;
	}

	@Override
	public final void writeToParcel(final Parcel dest, final int flags) {
		super.writeToParcel(dest, flags);

		dest.writeParcelable(this.initialization, flags);
	}
}
