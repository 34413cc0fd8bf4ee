/*
 * Gson maps the question and its answer text from JSON, and the answer arrives under the key
 * description rather than answer. With no setters, the values come only from deserialization.
 */
package com.elnobex.data.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** A frequently asked question and its answer (HTML). */
public class FAQ {

    @SerializedName("question")
    @Expose
    private String question;

    @SerializedName("description")
    @Expose
    private String description;

    public String getQuestion() {
        return question;
    }

    public String getDescription() {
        return description;
    }
}
