/*
 * Holds a dependant's profile as Gson parses it from JSON, exposed through getters only, with one
 * nested UserGroup object.
 */
package com.elnobex.data.network.model.dependant;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** A dependant's profile. */
public class DependantDetailResponse {

    @SerializedName("firstName")
    @Expose
    private String firstName;

    @SerializedName("lastName")
    @Expose
    private String lastName;

    /**
     * The capital S must match the JSON key exactly, or Gson leaves this null.
     */
    @SerializedName("relationShip")
    @Expose
    private String relationShip;

    @SerializedName("nationality")
    @Expose
    private String nationality;

    /**
     * Kept as the raw string from the server; no date parsing happens here.
     */
    @SerializedName("dob")
    @Expose
    private String dob;

    @SerializedName("gender")
    @Expose
    private String gender;

    @SerializedName("idType")
    @Expose
    private String idType;

    /**
     * Paired with idType; both are strings as sent.
     */
    @SerializedName("idNumber")
    @Expose
    private String idNumber;

    /**
     * Gson builds the nested UserGroup from the matching JSON object. It is null when the key is
     * missing or null.
     */
    @SerializedName("userGroup")
    @Expose
    private UserGroup userGroup;

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getRelationShip() {
        return relationShip;
    }

    public String getNationality() {
        return nationality;
    }

    public String getDob() {
        return dob;
    }

    public String getGender() {
        return gender;
    }

    public String getIdType() {
        return idType;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public UserGroup getUserGroup() {
        return userGroup;
    }
}
