/*
 * Pairs a UserPreference with a list of payment channels, both parsed from one JSON object or
 * restored from a Parcel. fromJson sorts the channels by sequence number after parsing, so
 * getChannels returns them in that order. A parcel round trip keeps whatever order the list
 * already has.
 */
package com.garrovo.pgw.sdk.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.garrovo.pgw.sdk.android.proguard.JsonListParser;
import com.garrovo.pgw.sdk.android.proguard.JsonSerializable;
import com.garrovo.pgw.sdk.android.proguard.JsonWrapper;

import java.util.ArrayList;
import java.util.Collections;

public final class UserPreferenceInfo
    implements JsonSerializable<UserPreferenceInfo>, Parcelable {

  private UserPreference preference;
  private ArrayList<UserPreferencePaymentChannel> channels;

  /**
   * Reads the preference before the channel list, matching writeToParcel. createTypedArrayList
   * pairs with writeTypedList and returns null when a null list was written.
   */
  public UserPreferenceInfo(Parcel parcel) {
    preference = (UserPreference) parcel.readParcelable(
        UserPreference.class.getClassLoader());
    channels =
        parcel.createTypedArrayList(UserPreferencePaymentChannel.CREATOR);
  }

  @Override
  public UserPreferenceInfo fromJson(String jsonString) {
    UserPreferenceInfo userPreferenceInfo = new UserPreferenceInfo();
    try {
      JsonWrapper wrapper = new JsonWrapper(jsonString);
      userPreferenceInfo.preference = new UserPreference().fromJson(
          wrapper.optString("preference", "{}"));
      userPreferenceInfo.channels =
          JsonListParser.parseList(wrapper.optJSONArray("paymentChannels"),
              channels,
              UserPreferencePaymentChannel.class);
      // Orders channels by UserPreferencePaymentChannel.compareTo, ascending by sequenceNo. The
      // sort is stable, so channels with equal numbers keep their JSON order; for example, numbers
      // 3, 1, 1 become 1, 1, 3. A null list makes the sort throw, and the catch swallows it.
      Collections.sort(userPreferenceInfo.channels);
    } catch (Exception ignored) {
    }
    return userPreferenceInfo;
  }

  public UserPreferenceInfo() {

  }

  @Override
  public String getJsonKey() {
    return null;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public ArrayList<UserPreferencePaymentChannel> getChannels() {
    return channels;
  }

  public UserPreference getPreference() {
    return preference;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeParcelable(preference, flags);
    dest.writeTypedList(channels);
  }

  public static final Parcelable.Creator<UserPreferenceInfo> CREATOR =
      new Parcelable.Creator<UserPreferenceInfo>() {
        @Override
        public UserPreferenceInfo createFromParcel(Parcel in) {
          return new UserPreferenceInfo(in);
        }

        @Override
        public UserPreferenceInfo[] newArray(int size) {
          return new UserPreferenceInfo[size];
        }
      };
}
