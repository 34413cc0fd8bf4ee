/*
 * Groups a list of Document entries with a dependent id and two flags, all mapped by Gson and
 * Serializable with a fixed serialVersionUID.
 */
package com.elnobex.data.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class DocumentModel implements Serializable {

    private final static long serialVersionUID = 4177513670560353580L;
    /**
     * The list starts null, and Gson leaves it null when the key is absent, so callers must check
     * before iterating.
     */
    @SerializedName("document")
    @Expose
    public List<Document> document = null;
    @SerializedName("consultForDependent")
    @Expose
    public boolean consultForDependent;
    @SerializedName("dependentId")
    @Expose
    public String dependentId;
    @SerializedName("isBuyMedication")
    @Expose
    public boolean isBuyMedication;

}
