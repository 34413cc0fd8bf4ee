package com.garrovo.pgw.sdk.android.model.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.garrovo.pgw.sdk.android.proguard.JsonSerializable;
import com.garrovo.pgw.sdk.android.proguard.JsonWrapper;

/**
 * Has no fields of its own. toJson sends the base fields (client id, locale); the parcel carries
 * nothing.
 */
public final class SystemInitializationRequest extends BaseRequest implements
		JsonSerializable<SystemInitializationRequest> {

	public static final Parcelable.Creator<SystemInitializationRequest> CREATOR = new Parcelable.Creator<SystemInitializationRequest>() {
		@Override
		public SystemInitializationRequest createFromParcel(final Parcel in) {
			return new SystemInitializationRequest(0);
		}

		@Override
		public SystemInitializationRequest[] newArray(final int size) {
			return new SystemInitializationRequest[size];
		}
	};

	public SystemInitializationRequest() {
	}

	@Override
	public SystemInitializationRequest fromJson(final String json) {
		return null;
	}

	@Override
	public final String toJson() {
		final JsonWrapper jsonObject = new JsonWrapper();
		fillJson(jsonObject);
		return jsonObject.toString();
	}

	// Used when restoring from a parcel; nothing is read back.
	public SystemInitializationRequest(final int ignored) {
	}

	@Override
	public final int describeContents() {
		return 0;
	}

	/**
	 * Writes nothing, not even base fields, which matches CREATOR reading nothing back. Adding
	 * state means changing both sides.
	 */
	@Override
	public final void writeToParcel(final Parcel dest, final int flags) {
	}
}
