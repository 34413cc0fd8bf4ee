package vn.weldalia.sdk.models;

/** The input of one ZaloPay flow. */
public abstract class BaseModel {
    public final int appId;

    protected BaseModel(int appId) {
        this.appId = appId;
    }
}
