/*
 * Names one document to share by its ID and whether a lab uploaded it, for both Gson and Parcel
 * transfer.
 */
package com.elnobex.data.network.model.upload;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DocumentsToShare implements Parcelable {

    @SerializedName("isUploadedByLab")
    @Expose
    public Boolean isUploadedByLab;
    @SerializedName("documentId")
    @Expose
    public String documentId;
    public final static Parcelable.Creator<DocumentsToShare> CREATOR = new Creator<DocumentsToShare>() {


        @SuppressWarnings({
                "unchecked"
        })
        public DocumentsToShare createFromParcel(Parcel in) {
            return new DocumentsToShare(in);
        }

        public DocumentsToShare[] newArray(int size) {
            return (new DocumentsToShare[size]);
        }

    }
    ;

    /**
     * documentId is read before isUploadedByLab, the reverse of the field declaration order,
     * because writeToParcel writes them in that order.
     */
    protected DocumentsToShare(Parcel in) {
        this.documentId = ((String) in.readValue((String.class.getClassLoader())));
        this.isUploadedByLab = ((Boolean) in.readValue((Boolean.class.getClassLoader())));

    }

    public DocumentsToShare() {
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(documentId);
        dest.writeValue(isUploadedByLab);
    }

    public int describeContents() {
        return 0;
    }

}
