/*
 * Pairs a document name with an Integer count from JSON. The fixed serialVersionUID keeps Java
 * serialization compatibility checks stable across class edits.
 */
package com.elnobex.data.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Document implements Serializable {
   private final static long serialVersionUID = 6080545916356910274L;
    @SerializedName("docName")
    @Expose
    public String docName;
    @SerializedName("docCount")
    @Expose
    public Integer docCount;


}
