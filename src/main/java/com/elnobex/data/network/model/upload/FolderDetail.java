/*
 * Holds one document entry inside a folder, namely its ID, original file name and a date; Gson
 * reads it and it passes through a Parcel as three strings in fixed order.
 */
package com.elnobex.data.network.model.upload;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FolderDetail implements Parcelable {

    @SerializedName("documentId")
    @Expose
    public String documentId;
    @SerializedName("originalFileName")
    @Expose
    public String originalFileName;
    /**
     * The JSON key sharedDate is stored in a field named uploadedOn, so code that reads uploadedOn
     * gets the shared date.
     */
    @SerializedName("sharedDate")
    @Expose
    public String uploadedOn;
    public final static Parcelable.Creator<FolderDetail> CREATOR = new Creator<FolderDetail>() {


        @SuppressWarnings({
                "unchecked"
        })
        public FolderDetail createFromParcel(Parcel in) {
            return new FolderDetail(in);
        }

        public FolderDetail[] newArray(int size) {
            return (new FolderDetail[size]);
        }

    }
    ;

    /**
     * The strings are read back in write order, and a null written by writeValue comes back as
     * null.
     */
    protected FolderDetail(Parcel in) {
        this.documentId = ((String) in.readValue((String.class.getClassLoader())));
        this.originalFileName = ((String) in.readValue((String.class.getClassLoader())));
        this.uploadedOn = ((String) in.readValue((String.class.getClassLoader())));
    }

    public FolderDetail() {
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(documentId);
        dest.writeValue(originalFileName);
        dest.writeValue(uploadedOn);
    }

    public int describeContents() {
        return 0;
    }

}
