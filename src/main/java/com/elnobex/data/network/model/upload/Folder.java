/*
 * Represents a folder of documents with its upload details, lab and report links, document count,
 * date and a nested list of FolderDetail entries. Gson fills every field from the keys shown. The
 * Parcel form holds nine single values followed by the list, and the constructor reads them back
 * in that exact order.
 */
package com.elnobex.data.network.model.upload;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Folder implements Parcelable {

    @SerializedName("id")
    @Expose
    public String id;
    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("uploadedBy")
    @Expose
    public String uploadedBy;
    @SerializedName("uploadedOn")
    @Expose
    public String uploadedOn;
    @SerializedName("isUploadedByLab")
    @Expose
    public boolean isUploadedByLab;
    @SerializedName("reportId")
    @Expose
    public String reportId;
    @SerializedName("labRequestId")
    @Expose
    public String labRequestId;
    /**
     * Taken as sent in the JSON; nothing in this class ties it to the size of folderDetail.
     */
    @SerializedName("documentCount")
    @Expose
    public int documentCount;
    @SerializedName("documentDate")
    @Expose
    public String documentDate;
    /**
     * Stays null when the JSON has no folderDetail key, because Gson only sets fields for the keys
     * it finds.
     */
    @SerializedName("folderDetail")
    @Expose
    public List<FolderDetail> folderDetail = null;
    public final static Parcelable.Creator<Folder> CREATOR = new Creator<Folder>() {


        @SuppressWarnings({
                "unchecked"
        })
        public Folder createFromParcel(Parcel in) {
            return new Folder(in);
        }

        public Folder[] newArray(int size) {
            return (new Folder[size]);
        }

    }
    ;

    protected Folder(Parcel in) {
        this.id = ((String) in.readValue((String.class.getClassLoader())));
        this.name = ((String) in.readValue((String.class.getClassLoader())));
        this.uploadedBy = ((String) in.readValue((String.class.getClassLoader())));
        this.uploadedOn = ((String) in.readValue((String.class.getClassLoader())));
        // The cast to boolean unboxes the Boolean that writeValue stored; documentCount below is
        // unboxed the same way with an int cast.
        this.isUploadedByLab = ((boolean) in.readValue((Boolean.class.getClassLoader())));
        this.reportId = ((String) in.readValue((String.class.getClassLoader())));
        this.labRequestId = ((String) in.readValue((String.class.getClassLoader())));
        this.documentCount = ((int) in.readValue((Integer.class.getClassLoader())));
        this.documentDate = ((String) in.readValue((String.class.getClassLoader())));
        // The list is created before readList appends to it, so the field is non-null afterwards;
        // each item is rebuilt with FolderDetail's class loader.
        in.readList(this.folderDetail = new ArrayList<>(), (com.elnobex.data.network.model.upload.FolderDetail.class.getClassLoader()));
    }

    public Folder() {
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeValue(name);
        dest.writeValue(uploadedBy);
        dest.writeValue(uploadedOn);
        dest.writeValue(isUploadedByLab);
        dest.writeValue(reportId);
        dest.writeValue(labRequestId);
        dest.writeValue(documentCount);
        dest.writeValue(documentDate);
        dest.writeList(folderDetail);
    }

    public int describeContents() {
        return 0;
    }

}
