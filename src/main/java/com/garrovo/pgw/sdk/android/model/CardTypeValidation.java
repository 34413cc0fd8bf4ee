/*
 * Describes one card type: order number, name, number prefixes, a regular expression and an icon
 * address. fromJson fills a new instance from JSON. The Parcel methods carry the five fields in
 * one order. compareTo lets a list of card types be sorted by sequenceNo.
 */
package com.garrovo.pgw.sdk.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.garrovo.pgw.sdk.android.proguard.JsonListParser;
import com.garrovo.pgw.sdk.android.proguard.JsonSerializable;
import com.garrovo.pgw.sdk.android.proguard.JsonWrapper;

import java.util.ArrayList;

/**
 * Implements raw Comparable, so compareTo takes Object and casts it. Comparing with any other type
 * throws ClassCastException.
 */
public final class CardTypeValidation implements JsonSerializable<CardTypeValidation>, Parcelable, Comparable
{
    public static final Creator<CardTypeValidation> CREATOR = new Creator<CardTypeValidation>()
    {

        @Override
        public CardTypeValidation createFromParcel(Parcel in)
        {
            return new CardTypeValidation(in);
        }

        @Override
        public CardTypeValidation[] newArray(int size)
        {
            return new CardTypeValidation[size];
        }
    };

    @Override
    public int compareTo(Object obj)
    {
        // Sorts in ascending order: sequence numbers 3 and 5 give -2, so 3 comes first. Equal
        // numbers give 0, and Collections.sort, being stable, keeps their existing order.
        return this.getSequenceNo() - ((CardTypeValidation) obj).getSequenceNo();
    }

    @Override
    public CardTypeValidation fromJson(String jsonString)
    {
        CardTypeValidation object = new CardTypeValidation();

        try
        {
            JsonWrapper json = new JsonWrapper(jsonString);

            // A missing "sequenceNo" gives 0, which sorts before every positive number.
            object.sequenceNo = json.optInt("sequenceNo", 0);

            object.name = json.optString("name", "");

            // Parsed by JsonListParser.parseStringList from the array under "prefixes", as in
            // CardNoValidation.
            object.prefixes = JsonListParser.parseStringList(json.optJSONArray("prefixes"), prefixes);

            object.regex = json.optString("regex", "");

            object.iconUrl = json.optString("iconUrl", "");
        }
        catch (Exception ignored)
        {

        }

        // The receiver is not changed. If a step throws, the fields after it stay null or 0.
        return object;
    }

    @Override
    public String toJson()
    {
        return null;
    }

    private int sequenceNo;

    private String name;

    private ArrayList<String> prefixes;

    private String regex;

    private String iconUrl;

    public String getIconUrl()
    {
        return iconUrl;
    }

    public String getName()
    {
        return name;
    }

    public ArrayList<String> getPrefixes()
    {
        return prefixes;
    }

    public String getRegex()
    {
        return regex;
    }

    public int getSequenceNo()
    {
        return sequenceNo;
    }

    public CardTypeValidation()
    {

    }

    /**
     * Reads sequenceNo, name, prefixes, regex, then iconUrl, matching writeToParcel. Moving a
     * field in one method alone shifts every field after it.
     */
    public CardTypeValidation(Parcel parcel)
    {
        sequenceNo = parcel.readInt();
        name = parcel.readString();
        prefixes = parcel.createStringArrayList();
        regex = parcel.readString();
        iconUrl = parcel.readString();
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(sequenceNo);
        dest.writeString(name);
        dest.writeStringList(prefixes);
        dest.writeString(regex);
        dest.writeString(iconUrl);
    }
}
