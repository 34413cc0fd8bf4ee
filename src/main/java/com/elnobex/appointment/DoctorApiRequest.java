/*
 * Request body for a doctor query, serialised by Gson: each public field goes out under its
 * SerializedName key, and Expose marks all five for builders that include only exposed fields.
 */
package com.elnobex.appointment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DoctorApiRequest {


    @SerializedName("itemId")
    @Expose
    public Integer itemId;
    @SerializedName("categoryItemType")
    @Expose
    public String categoryItemType;
    @SerializedName("specialty")
    @Expose
    public String specialty;
    @SerializedName("programmeIds")
    @Expose
    public List programmeIds = null;
    @SerializedName("favouriteOnly")
    @Expose
    public boolean favouriteOnly;



}
