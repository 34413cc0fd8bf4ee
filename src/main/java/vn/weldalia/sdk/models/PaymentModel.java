package vn.weldalia.sdk.models;

/** An order to pay: the merchant's app id, the ZaloPay transaction token and the return link. */
public final class PaymentModel extends BaseModel {
    public final String redirectUrl;
    public final String zpTransToken;

    public PaymentModel(int appId, String redirectUrl, String zpTransToken) {
        super(appId);
        this.redirectUrl = redirectUrl;
        this.zpTransToken = zpTransToken;
    }
}
