/*
 * Holds a post-call header, body, note, note visibility and a list of Rating values. Gson fills
 * them from JSON, and they can be flattened to an Android Parcel. writeToParcel and the Parcel
 * constructor handle the fields in the same order. CREATOR is the entry Android uses to rebuild
 * instances.
 */
package com.elnobex.data.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PostCallDetailResponse implements Parcelable {

    @SerializedName("note")
    @Expose
    private String note;
    /**
     * The JSON key noteVisible maps to isNoteVisible; as a Boolean it can be null as well as true
     * or false.
     */
    @SerializedName("noteVisible")
    @Expose
    private Boolean isNoteVisible;
    @SerializedName("header")
    @Expose
    private String header;
    @SerializedName("body")
    @Expose
    private String body;
    @SerializedName("rating")
    @Expose
    private List<Rating> rating = null;

    /**
     * Reads must follow writeToParcel's order exactly: header, note, visibility byte, body, rating. Any
     * mismatch shifts every later field.
     */
    protected PostCallDetailResponse(Parcel in) {
        header = in.readString();
        note = in.readString();
        byte tmpIsNoteVisible = in.readByte();
        // Decodes the three-state byte: 0 becomes null, 1 becomes true, and 2 or any other value
        // becomes false.
        isNoteVisible = tmpIsNoteVisible == 0 ? null : tmpIsNoteVisible == 1;
        body = in.readString();
        // Rating's class loader lets readArrayList rebuild the elements written by writeList; a
        // null list written comes back as null.
        rating = in.readArrayList(Rating.class.getClassLoader());
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(header);
        dest.writeString(note);
        // Encodes null as 0, true as 1 and false as 2, so null survives the round trip; for
        // example, false writes 2, which the constructor reads back as false.
        dest.writeByte((byte) (isNoteVisible == null ? 0 : isNoteVisible ? 1 : 2));
        dest.writeString(body);
        dest.writeList(rating);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    public static final Creator<PostCallDetailResponse> CREATOR = new Creator<PostCallDetailResponse>() {
        @Override
        public PostCallDetailResponse createFromParcel(Parcel in) {
            return new PostCallDetailResponse(in);
        }

        @Override
        public PostCallDetailResponse[] newArray(int size) {
            return new PostCallDetailResponse[size];
        }
    };

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public Boolean getIsNoteVisible() {
        return isNoteVisible;
    }

    public void setIsNoteVisible(Boolean isNoteVisible) {
        this.isNoteVisible = isNoteVisible;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public List<Rating> getRating() {
        return rating;
    }

    public void setRating(List<Rating> rating) {
        this.rating = rating;
    }

}
