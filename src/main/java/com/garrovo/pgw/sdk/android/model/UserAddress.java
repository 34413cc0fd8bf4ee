/*
 * Holds a user's billing and shipping addresses, built either by parsing JSON through fromJson or
 * by unparceling through CREATOR. fromJson hands each nested JSON object's text to the billing and
 * shipping parsers. The Parcel constructor reads back the two nested parcelables in the order
 * writeToParcel wrote them.
 */
package com.garrovo.pgw.sdk.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.garrovo.pgw.sdk.android.proguard.JsonSerializable;
import com.garrovo.pgw.sdk.android.proguard.JsonWrapper;

public final class UserAddress implements JsonSerializable<UserAddress>, Parcelable {

  private UserBillingAddress billingAddress;
  private UserShippingAddress shippingAddress;

  /**
   * Reads billing first, then shipping, which must match writeToParcel or each nested parcel would
   * be read with the wrong creator. Each class loader lets readParcelable find that nested class's
   * CREATOR.
   */
  public UserAddress(Parcel parcel) {
    billingAddress =
        (UserBillingAddress) parcel.readParcelable(UserBillingAddress.class.getClassLoader());
    shippingAddress =
        (UserShippingAddress) parcel.readParcelable(UserShippingAddress.class.getClassLoader());
  }

  @Override
  public UserAddress fromJson(String jsonString) {
    UserAddress userAddress = new UserAddress();
    try {
      JsonWrapper wrapper = new JsonWrapper(jsonString);
      userAddress.billingAddress =
          new UserBillingAddress().fromJson(wrapper.optString("billing", "{}"));
      userAddress.shippingAddress =
          new UserShippingAddress().fromJson(wrapper.optString("shipping", "{}"));
    } catch (Exception ignored) {
    }
    return userAddress;
  }

  public UserAddress() {

  }

  @Override
  public String getJsonKey() {
    return null;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public UserBillingAddress getUserBillingAddress() {
    return billingAddress;
  }

  public UserShippingAddress getUserShippingAddress() {
    return shippingAddress;
  }

  public void setUserBillingAddress(UserBillingAddress userBillingAddress) {
    billingAddress = userBillingAddress;
  }

  public void setUserShippingAddress(UserShippingAddress shippingAddress) {
    this.shippingAddress = shippingAddress;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeParcelable(billingAddress, flags);
    dest.writeParcelable(shippingAddress, flags);
  }

  public static final Parcelable.Creator<UserAddress> CREATOR = new Parcelable.Creator<UserAddress>() {
    @Override
    public UserAddress createFromParcel(Parcel in) {
      return new UserAddress(in);
    }

    @Override
    public UserAddress[] newArray(int size) {
      return new UserAddress[size];
    }
  };
}
