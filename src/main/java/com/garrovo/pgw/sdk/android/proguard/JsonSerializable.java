package com.garrovo.pgw.sdk.android.proguard;

/**
 * A model the SDK reads from and writes to the gateway's JSON. fromJson returns a new object and
 * leaves the receiver unchanged; toJson gives the request body (response models give null).
 */
public interface JsonSerializable<T> {
    T fromJson(String json);

    /** The JSON of this model as a request body; models only read from responses give null. */
    default String toJson() {
        return null;
    }

    /** The key this model sits under in its parent's JSON, where it has a fixed one. */
    default String getJsonKey() {
        return null;
    }
}
