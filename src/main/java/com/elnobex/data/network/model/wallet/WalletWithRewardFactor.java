package com.elnobex.data.network.model.wallet;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** The wallet balance with the saved card and the reward factors for paying by wallet or by card. */
public class WalletWithRewardFactor implements Serializable {

    @SerializedName("wallet")
    @Expose
    public Wallet wallet;

    @SerializedName("maskedCardNum")
    @Expose
    public String maskedCardNum;

    @SerializedName("paymentType")
    @Expose
    public String paymentType;

    @SerializedName("rewardFactor")
    @Expose
    public com.elnobex.data.network.model.group.Reward rewardFactor;
}
