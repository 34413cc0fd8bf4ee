/*
 * A shipping address that reuses BaseUserAddress for its fields, JSON filling and parcel layout.
 * It adds a typed fromJson and a CREATOR that rebuilds UserShippingAddress objects from parcels.
 */
package com.garrovo.pgw.sdk.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.garrovo.pgw.sdk.android.proguard.JsonSerializable;
import com.garrovo.pgw.sdk.android.proguard.JsonWrapper;

public final class UserShippingAddress extends BaseUserAddress implements JsonSerializable<UserShippingAddress> {

  @Override
  public UserShippingAddress fromJson(String jsonString) {
    // Parses into a new object, not this one. Failures are swallowed, so malformed input returns a
    // partly or wholly unfilled address instead of throwing.
    UserShippingAddress userAddress = new UserShippingAddress();
    try {
      JsonWrapper wrapper = new JsonWrapper(jsonString);
      BaseUserAddress.fillFromJson(wrapper, userAddress);
    } catch (Exception ignored) {
    }
    return userAddress;
  }

  public UserShippingAddress() {

  }

  @Override
  public String getJsonKey() {
    return null;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
  }

  /**
   * Delegates to the base reader, whose order matches the base writer that writeToParcel calls.
   */
  public UserShippingAddress(Parcel parcel) {
    super(parcel);
  }

  public static final Parcelable.Creator<UserShippingAddress> CREATOR = new Parcelable
      .Creator<UserShippingAddress>() {
    @Override
    public UserShippingAddress createFromParcel(Parcel in) {
      return new UserShippingAddress(in);
    }

    @Override
    public UserShippingAddress[] newArray(int size) {
      return new UserShippingAddress[size];
    }
  };
}
