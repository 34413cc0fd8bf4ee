/*
 * Holds card-number rules read from JSON: allowed prefixes, a regular expression and a Luhn-check
 * flag. fromJson builds a new object from the "prefixes", "regex" and "luhn" keys. The Parcel
 * constructor and writeToParcel carry the list, the pattern and the flag in that order.
 */
package com.garrovo.pgw.sdk.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.garrovo.pgw.sdk.android.proguard.JsonListParser;
import com.garrovo.pgw.sdk.android.proguard.JsonSerializable;
import com.garrovo.pgw.sdk.android.proguard.JsonWrapper;

import java.util.ArrayList;

public final class CardNoValidation implements JsonSerializable<CardNoValidation>, Parcelable
{
    public static final Creator<CardNoValidation> CREATOR = new Creator<CardNoValidation>()
    {

        @Override
        public CardNoValidation createFromParcel(Parcel in)
        {
            return new CardNoValidation(in);
        }

        @Override
        public CardNoValidation[] newArray(int size)
        {
            return new CardNoValidation[size];
        }
    };

    @Override
    public CardNoValidation fromJson(String jsonString)
    {
        CardNoValidation object = new CardNoValidation();

        try
        {
            JsonWrapper json = new JsonWrapper(jsonString);

            // JsonListParser.parseStringList turns the JSON array under "prefixes" into a String
            // list.
            object.prefixes = JsonListParser.parseStringList(json.optJSONArray("prefixes"), prefixes);

            object.regex = json.optString("regex", "");

            // Defaults to true when "luhn" is absent, so the check stays on unless the JSON turns
            // it off.
            object.luhn = json.optBoolean("luhn", true);
        }
        catch (Exception ignored)
        {

        }

        // If an earlier step throws, this line is never reached and luhn stays false, the Java
        // default, not true. regex then stays null.
        return object;
    }

    @Override
    public String toJson()
    {
        return null;
    }

    private ArrayList<String> prefixes;

    private String regex;

    private boolean luhn;

    public ArrayList<String> getPrefixes()
    {
        return prefixes;
    }

    public String getRegex()
    {
        return regex;
    }

    public boolean isLuhn()
    {
        return luhn;
    }

    public CardNoValidation()
    {

    }

    public CardNoValidation(Parcel parcel)
    {
        // createStringArrayList pairs with writeStringList, and a null list written there comes
        // back as null.
        prefixes = parcel.createStringArrayList();
        regex = parcel.readString();
        luhn = parcel.readByte() != 0;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeStringList(prefixes);
        dest.writeString(regex);
        dest.writeByte((byte) (luhn ? 1 : 0));
    }
}
