/*
 * Promo code request body like the single-item one, but with a list of marketplace items and extra
 * keys for the dependent, specialist type and subscription plan.
 */
package com.elnobex.data.network.model.promo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PromocodeMultipleBody  implements Serializable {


    @SerializedName("promoCode")
    @Expose
    public String promoCode;

    @SerializedName("billAmount")
    @Expose
    public String billAmount;

    @SerializedName("route")
    @Expose
    public String route;

    @SerializedName("marketplaceDetails")
    @Expose
    public List<MarketplaceDetails> marketplaceDetails = null;

    @SerializedName("dependentId")
    @Expose
    public String dependentId;

    /**
     * Primitive, so Gson always writes it, as false when unset, while null object fields are left
     * out under Gson's default settings.
     */
    @SerializedName("isConsultForDependent")
    @Expose
    public boolean isConsultForDependent;

    @SerializedName("specialistTypeId")
    @Expose
    public String specialistTypeId;

    @SerializedName("subscriptionPlanId")
    @Expose
    public String subscriptionPlanId;

}
