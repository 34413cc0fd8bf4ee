/*
 * Gson fills the single message field from an error response body; a body without that key leaves
 * it null.
 */
package com.elnobex.data.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** An error body: its message. */
public class ApiError {

    @SerializedName("message")
    @Expose
    private String message;

    public String getMessage() {
        return message;
    }
}
