/*
 * Describes one opt-in policy of a plan: ids, title, frequency, three prices, currency, a terms
 * link and auto-renewal fields. These are exposed as public fields that Gson fills. The selected
 * flag is not annotated and is held only through setSelected and isSelected.
 */
package com.elnobex.data.network.model.subscription;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OptInPolicy implements Serializable {


    /**
     * Fixing the ID keeps earlier serialized objects readable after compatible changes to the
     * class.
     */
    private static final long serialVersionUID = 529700059965975973L;

    @SerializedName("policyId")
    @Expose
    public int policyId;
    @SerializedName("planId")
    @Expose
    public int planId;
    @SerializedName("title")
    @Expose
    public String title;
    @SerializedName("frequency")
    @Expose
    public String frequency;

    @SerializedName("videoConsultPrice")
    @Expose
    public float videoConsultPrice;
    @SerializedName("price")
    @Expose
    public float price;
    @SerializedName("discountedPrice")
    @Expose
    public float discountedPrice;
    @SerializedName("shortDescription")
    @Expose
    public String shortDescription;
    @SerializedName("currency")
    @Expose
    public String currency;
    @SerializedName("tncUrl")
    @Expose
    public String tncUrl;

    @SerializedName("autoRenewalMessage")
    @Expose
    public String autoRenewalMessage;

    @SerializedName("autoRenewalAllowed")
    @Expose
    public boolean autoRenewalAllowed;

    private boolean selected;


    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }
}
