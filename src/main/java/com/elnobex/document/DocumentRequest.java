/*
 * Request body that Gson turns into JSON with a filterBy string and a dependentId, leaving out
 * either one when it is null.
 */
package com.elnobex.document;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DocumentRequest {

    @SerializedName("filterBy")
    @Expose
    public String filterBy;

    @SerializedName("dependentId")
    @Expose
    public String dependentId;
}
