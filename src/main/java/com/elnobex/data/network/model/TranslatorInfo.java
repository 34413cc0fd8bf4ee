package com.elnobex.data.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/** The translator of a cross-border consult; the app reads none of its fields. */
public class TranslatorInfo implements Serializable {
}
