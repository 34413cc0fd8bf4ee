/*
 * One payment channel entry: a sequence number used for ordering, plus a name, category, group and
 * channel codes, and two image URLs. Instances come from fromJson or a Parcel. compareTo lets
 * UserPreferenceInfo sort a list of them by sequenceNo.
 */
package com.garrovo.pgw.sdk.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.garrovo.pgw.sdk.android.proguard.JsonSerializable;
import com.garrovo.pgw.sdk.android.proguard.JsonWrapper;

public final class UserPreferencePaymentChannel implements
    JsonSerializable<UserPreferencePaymentChannel>,
    Parcelable, Comparable {

  private int sequenceNo;
  private String name;
  private String categoryCode;
  private String groupCode;
  private String channelCode;
  private String iconUrl;
  private String logoUrl;

  public UserPreferencePaymentChannel(Parcel parcel) {
    // The int sequence number comes first, then six strings, mirroring writeToParcel exactly.
    sequenceNo = parcel.readInt();
    name = parcel.readString();
    categoryCode = parcel.readString();
    groupCode = parcel.readString();
    channelCode = parcel.readString();
    iconUrl = parcel.readString();
    logoUrl = parcel.readString();
  }

  @Override
  public int compareTo(Object obj) {
    UserPreferencePaymentChannel channel =
        (UserPreferencePaymentChannel) obj;
    return this.getSequenceNo() - channel.getSequenceNo();
  }

  @Override
  public UserPreferencePaymentChannel fromJson(String jsonString) {
    // Returns a new channel. A missing sequenceNo falls back to 0 and missing strings to empty, so
    // such a channel sorts ahead of any channel with a positive number. Any exception is swallowed
    // and leaves unassigned fields at their Java defaults.
    UserPreferencePaymentChannel userPreferencePaymentChannel =
        new UserPreferencePaymentChannel();
    try {
      JsonWrapper wrapper = new JsonWrapper(jsonString);
      userPreferencePaymentChannel.sequenceNo =
          wrapper.optInt("sequenceNo", 0);
      userPreferencePaymentChannel.name = wrapper.optString("name", "");
      userPreferencePaymentChannel.categoryCode =
          wrapper.optString("categoryCode", "");
      userPreferencePaymentChannel.groupCode =
          wrapper.optString("groupCode", "");
      userPreferencePaymentChannel.channelCode =
          wrapper.optString("channelCode", "");
      userPreferencePaymentChannel.iconUrl = wrapper.optString("iconUrl", "");
      userPreferencePaymentChannel.logoUrl = wrapper.optString("logoUrl", "");
    } catch (Exception ignored) {
    }
    return userPreferencePaymentChannel;
  }

  public UserPreferencePaymentChannel() {

  }

  @Override
  public String getJsonKey() {
    return null;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public String getCategoryCode() {
    return categoryCode;
  }

  public String getChannelCode() {
    return channelCode;
  }

  public String getGroupCode() {
    return groupCode;
  }

  public String getIconUrl() {
    return iconUrl;
  }

  public String getLogoUrl() {
    return logoUrl;
  }

  public String getName() {
    return name;
  }

  public int getSequenceNo() {
    return sequenceNo;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(sequenceNo);
    dest.writeString(name);
    dest.writeString(categoryCode);
    dest.writeString(groupCode);
    dest.writeString(channelCode);
    dest.writeString(iconUrl);
    dest.writeString(logoUrl);
  }

  public static final Parcelable.Creator<UserPreferencePaymentChannel>
      CREATOR = new Parcelable
      .Creator<UserPreferencePaymentChannel>() {
    @Override
    public UserPreferencePaymentChannel createFromParcel(Parcel in) {
      return new UserPreferencePaymentChannel(in);
    }

    @Override
    public UserPreferencePaymentChannel[] newArray(int size) {
      return new UserPreferencePaymentChannel[size];
    }
  };
}
