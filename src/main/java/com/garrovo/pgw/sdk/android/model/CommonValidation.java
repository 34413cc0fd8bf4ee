/*
 * Builds a validation model holding one CardNoValidation and a list of CardTypeValidation entries,
 * either from JSON through fromJson or from a Parcel through CREATOR. fromJson hands the cardNo
 * object text to CardNoValidation.fromJson and the cardTypes array to JsonListParser.parseList,
 * then sorts the list. Any exception stops parsing, and the partly filled instance is still
 * returned. writeToParcel and the Parcel constructor must keep the same order: cardNo first, then
 * the typed list.
 */
package com.garrovo.pgw.sdk.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.garrovo.pgw.sdk.android.proguard.JsonListParser;
import com.garrovo.pgw.sdk.android.proguard.JsonSerializable;
import com.garrovo.pgw.sdk.android.proguard.JsonWrapper;

import java.util.ArrayList;
import java.util.Collections;

public final class CommonValidation implements JsonSerializable<CommonValidation>, Parcelable {
    public static final Creator<CommonValidation> CREATOR = new Creator<CommonValidation>() {
        @Override
        public CommonValidation createFromParcel(Parcel in) {
            return new CommonValidation(in);
        }

        @Override
        public CommonValidation[] newArray(int size) {
            return new CommonValidation[size];
        }
    };

    private CardNoValidation cardNo;
    private ArrayList<CardTypeValidation> cardTypes;

    public CardNoValidation getCardNo() {
        return cardNo;
    }

    public ArrayList<CardTypeValidation> getCardTypes() {
        return cardTypes;
    }

    public CommonValidation(Parcel in) {
        // The CardNoValidation class loader is passed so the nested Parcelable can be rebuilt as
        // its own type.
        this.cardNo = in.readParcelable(CardNoValidation.class.getClassLoader());
        this.cardTypes = in.createTypedArrayList(CardTypeValidation.CREATOR);
    }

    public CommonValidation() {

    }

    @Override
    public CommonValidation fromJson(String jsonStr) {
        CommonValidation commonValidation = new CommonValidation();
        try {
            JsonWrapper json = new JsonWrapper(jsonStr);
            CardNoValidation cardNoValidation = new CardNoValidation();
            commonValidation.cardNo = cardNoValidation.fromJson(
                    json.optString(Constants.JSON_NAME_CARD_NO, Constants.JSON_DEFAULT_EMPTY_OBJECT));
            commonValidation.cardTypes =
                    JsonListParser.parseList(json.optJSONArray(Constants.JSON_NAME_CARD_TYPES),
                            this.cardTypes, CardTypeValidation.class);
            // Sorting uses CardTypeValidation's natural order, so the list order can differ from
            // the JSON order; if parseList returned null, sort throws here, the catch swallows it,
            // and the returned object keeps a null cardTypes.
            Collections.sort(commonValidation.cardTypes);
        } catch (Exception e) {
            //Don't throw exception here
        }

        return commonValidation;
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
        dest.writeParcelable(this.cardNo, flags);
        dest.writeTypedList(this.cardTypes);
    }
}
