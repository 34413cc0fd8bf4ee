/*
 * Holds a rating submitted after a call: two numeric ratings, a list of chosen suggestion strings
 * and free text. Gson maps it to JSON, and as a Parcelable it can be passed between Android
 * components. The Parcel constructor and writeToParcel must read and write the fields in the same
 * order.
 */
package com.elnobex.data.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PostCallRatingSubmitRequest implements Parcelable {


    @Expose
    @SerializedName("callRating")
    private Integer callRating;
    @Expose
    @SerializedName("consultRating")
    private int consultRating;
    @Expose
    @SerializedName("suggestions")
    private List<String> suggestions = null;
    @Expose
    @SerializedName("description")
    private String description;


    public PostCallRatingSubmitRequest() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: callRating, consultRating,
     * suggestions, then description. Reordering either side would shift every later value into the
     * wrong field.
     */
    protected PostCallRatingSubmitRequest(Parcel in) {
        callRating = in.readInt();
        consultRating = in.readInt();
        // A list written as null comes back as null, so a request with no suggestions keeps null
        // here rather than an empty list.
        suggestions = in.createStringArrayList();
        description = in.readString();
    }

    public static final Creator<PostCallRatingSubmitRequest> CREATOR = new Creator<PostCallRatingSubmitRequest>() {
        @Override
        public PostCallRatingSubmitRequest createFromParcel(Parcel in) {
            return new PostCallRatingSubmitRequest(in);
        }

        @Override
        public PostCallRatingSubmitRequest[] newArray(int size) {
            return new PostCallRatingSubmitRequest[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.callRating);
        dest.writeInt(this.consultRating);
        dest.writeStringList(this.suggestions);
        dest.writeString(this.description);
    }

    public int getCallRating() {
        return callRating;
    }

    public void setCallRating(Integer callRating) {
        this.callRating = callRating;
    }

    public int getConsultRating() {
        return consultRating;
    }

    public void setConsultRating(int consultRating) {
        this.consultRating = consultRating;
    }

    public List<String> getSuggestions() {
        return suggestions;
    }

    public void setSuggestions(List<String> suggestions) {
        this.suggestions = suggestions;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
