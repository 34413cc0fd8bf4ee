/*
 * Holds one rating entry that Gson parses from JSON: an integer star value and the suggestion
 * strings that go with it. It has getters and no setters.
 */
package com.elnobex.data.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;
import java.io.Serializable;

/** A star value and the suggestions offered for it. */
public class Rating implements Serializable {

    @SerializedName("value")
    @Expose
    private int value;

    @SerializedName("suggestion")
    @Expose
    private List<String> suggestion;

    public int getValue() {
        return value;
    }

    public List<String> getSuggestion() {
        return suggestion;
    }
}
