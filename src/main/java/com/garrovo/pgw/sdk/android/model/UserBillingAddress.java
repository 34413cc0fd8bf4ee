/*
 * A billing address whose fields and parcel layout live in BaseUserAddress. This class adds its
 * own JSON entry point and a typed CREATOR, so parcels rebuild a UserBillingAddress.
 */
package com.garrovo.pgw.sdk.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.garrovo.pgw.sdk.android.proguard.JsonSerializable;
import com.garrovo.pgw.sdk.android.proguard.JsonWrapper;

public final class UserBillingAddress extends BaseUserAddress implements JsonSerializable<UserBillingAddress> {

  @Override
  public UserBillingAddress fromJson(String jsonString) {
    // Parses into a fresh instance rather than this one. Any exception from wrapping or filling is
    // swallowed, so bad JSON yields an address holding only the fields filled before the failure.
    UserBillingAddress userAddress = new UserBillingAddress();
    try {
      JsonWrapper wrapper = new JsonWrapper(jsonString);
      BaseUserAddress.fillFromJson(wrapper, userAddress);
    } catch (Exception ignored) {
    }
    return userAddress;
  }

  public UserBillingAddress() {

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
   * Reads with the base class layout, which must mirror what super.writeToParcel wrote.
   */
  public UserBillingAddress(Parcel parcel) {
    super(parcel);
  }

  public static final Parcelable.Creator<UserBillingAddress> CREATOR = new Parcelable
      .Creator<UserBillingAddress>() {
    @Override
    public UserBillingAddress createFromParcel(Parcel in) {
      return new UserBillingAddress(in);
    }

    @Override
    public UserBillingAddress[] newArray(int size) {
      return new UserBillingAddress[size];
    }
  };
}
