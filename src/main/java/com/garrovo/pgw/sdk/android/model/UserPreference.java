/*
 * Holds a user's profile and locale settings as seven strings. They are filled either from flat
 * JSON keys by fromJson or from a Parcel, in the same order writeToParcel writes them. There are
 * no setters and the fields are private, so values are set only when fromJson or the Parcel
 * constructor builds an instance.
 */
package com.garrovo.pgw.sdk.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.garrovo.pgw.sdk.android.proguard.JsonSerializable;
import com.garrovo.pgw.sdk.android.proguard.JsonWrapper;

public final class UserPreference implements JsonSerializable<UserPreference>, Parcelable {

  private String name;
  private String email;
  private String mobileNo;
  private String mobileNoPrefix;
  private String locale;
  private String currencyCode;
  private String countryCode;

  /**
   * Reads name, email, mobile number, prefix, locale, currency and country in exactly
   * writeToParcel's order. Adding a field to one method but not the other shifts every later
   * string.
   */
  public UserPreference(Parcel parcel) {
    name = parcel.readString();
    email = parcel.readString();
    mobileNo = parcel.readString();
    mobileNoPrefix = parcel.readString();
    locale = parcel.readString();
    currencyCode = parcel.readString();
    countryCode = parcel.readString();
  }

  @Override
  public UserPreference fromJson(String jsonString) {
    // Works on a new instance. Each missing key gets the empty-string fallback. Any exception
    // stops the filling and is swallowed, leaving later fields null.
    UserPreference preference = new UserPreference();
    try {
      JsonWrapper wrapper = new JsonWrapper(jsonString);
      preference.name = wrapper.optString("name", "");
      preference.email = wrapper.optString("email", "");
      preference.mobileNo = wrapper.optString("mobileNo", "");
      preference.mobileNoPrefix = wrapper.optString("mobileNoPrefix", "");
      preference.locale = wrapper.optString("locale", "");
      preference.currencyCode = wrapper.optString("currencyCode", "");
      preference.countryCode = wrapper.optString("countryCode", "");
    } catch (Exception ignored) {
    }
    return preference;
  }

  public UserPreference() {

  }

  @Override
  public String getJsonKey() {
    return null;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public String getCountryCode() {
    return countryCode;
  }

  public String getCurrencyCode() {
    return currencyCode;
  }

  public String getEmail() {
    return email;
  }

  public String getLocale() {
    return locale;
  }

  public String getMobileNo() {
    return mobileNo;
  }

  public String getMobileNoPrefix() {
    return mobileNoPrefix;
  }

  public String getName() {
    return name;
  }

  /**
   * The field order here defines the parcel layout that the Parcel constructor reads back.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(name);
    dest.writeString(email);
    dest.writeString(mobileNo);
    dest.writeString(mobileNoPrefix);
    dest.writeString(locale);
    dest.writeString(currencyCode);
    dest.writeString(countryCode);
  }

  public static final Parcelable.Creator<UserPreference> CREATOR = new Parcelable
      .Creator<UserPreference>() {
    @Override
    public UserPreference createFromParcel(Parcel in) {
      return new UserPreference(in);
    }

    @Override
    public UserPreference[] newArray(int size) {
      return new UserPreference[size];
    }
  };
}
