package vn.weldalia.sdk.models;

/** An auto-debit binding to confirm: the merchant's app id, the binding token and the return link. */
public final class ConfirmAutoDebitModel extends BaseModel {
    public final String bindingToken;
    public final String redirectUrl;

    public ConfirmAutoDebitModel(int appId, String bindingToken, String redirectUrl) {
        super(appId);
        this.bindingToken = bindingToken;
        this.redirectUrl = redirectUrl;
    }
}
