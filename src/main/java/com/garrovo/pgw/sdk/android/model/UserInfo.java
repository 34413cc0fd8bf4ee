/*
 * Wraps a single UserAddress, parsed from the "address" member of a JSON object or restored from a
 * Parcel. Parsing passes the nested text on to UserAddress.fromJson.
 */
package com.garrovo.pgw.sdk.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.garrovo.pgw.sdk.android.proguard.JsonSerializable;
import com.garrovo.pgw.sdk.android.proguard.JsonWrapper;

public final class UserInfo implements JsonSerializable<UserInfo>, Parcelable {

  private UserAddress address;

  public UserInfo(Parcel parcel) {
    // The UserAddress class loader lets readParcelable find its CREATOR. A null written by
    // writeToParcel reads back as null.
    address = (UserAddress) parcel.readParcelable(UserAddress.class.getClassLoader());
  }

  @Override
  public UserInfo fromJson(String jsonString) {
    UserInfo userInfo = new UserInfo();
    try {
      JsonWrapper wrapper = new JsonWrapper(jsonString);
      // "{}" is given as the fallback text, so a missing address still goes through
      // UserAddress.fromJson. If an exception is thrown before this assignment, it is swallowed
      // and the address stays null.
      userInfo.address = new UserAddress()
          .fromJson(wrapper.optString("address", "{}"));
    } catch (Exception ignored) {
    }
    return userInfo;
  }

  public UserInfo() {

  }

  @Override
  public String getJsonKey() {
    return null;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public UserAddress getUserAddress() {
    return address;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeParcelable(address, flags);
  }

  public static final Parcelable.Creator<UserInfo> CREATOR = new Parcelable.Creator<UserInfo>() {
    @Override
    public UserInfo createFromParcel(Parcel in) {
      return new UserInfo(in);
    }

    @Override
    public UserInfo[] newArray(int size) {
      return new UserInfo[size];
    }
  };
}
