/*
 * Wraps the "purchasedPlans" JSON array as a list of SubscribedPlan objects, so the whole response
 * can be passed through a Parcel as one value.
 */
package com.elnobex.data.network.model.subscription;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SubscriptionListResponse implements Parcelable {

    public static final Creator<SubscriptionListResponse> CREATOR = new Creator<SubscriptionListResponse>() {
        @Override
        public SubscriptionListResponse createFromParcel(Parcel in) {
            return new SubscriptionListResponse(in);
        }

        @Override
        public SubscriptionListResponse[] newArray(int size) {
            return new SubscriptionListResponse[size];
        }
    };
    /**
     * The Java name differs from the JSON key "purchasedPlans". The list stays null, not empty,
     * when the response omits the key, so callers must check for null.
     */
    @SerializedName("purchasedPlans")
    @Expose
    private List<SubscribedPlan> subscribedPlans = null;

    public SubscriptionListResponse() {
    }

    /**
     * readArrayList returns a raw ArrayList whose elements are rebuilt using SubscribedPlan's
     * class loader. A null list comes back as null, because writeList records a negative length
     * for null.
     */
    protected SubscriptionListResponse(Parcel in) {
        subscribedPlans = in.readArrayList(SubscribedPlan.class.getClassLoader());
    }

    public List<SubscribedPlan> getSubscribedPlans() {
        return subscribedPlans;
    }

    public void setSubscribedPlans(List<SubscribedPlan> subscribedPlans) {
        this.subscribedPlans = subscribedPlans;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(subscribedPlans);
    }
}
