/*
 * Error body with a numeric code; the JSON key "message" fills errorDetails, and neither field
 * carries @Expose.
 */
package com.elnobex.data.network.model;

import com.google.gson.annotations.SerializedName;

public class RestError {

    @SerializedName("code")
    public int code;

    @SerializedName("message")
    public String errorDetails;

}
