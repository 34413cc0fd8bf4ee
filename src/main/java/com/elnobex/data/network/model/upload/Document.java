/*
 * Describes one uploaded file. Gson fills its identifiers, extension, size and whether a lab
 * uploaded it, while isSelected is a local flag for picking files. The Parcel form carries all
 * eight values, and the Parcel constructor must read them in the order writeToParcel writes them.
 */
package com.elnobex.data.network.model.upload;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Document implements Parcelable {

    @SerializedName("documentId")
    @Expose
    public String documentId;
    /**
     * The JSON key originalFileName is stored in the field called name.
     */
    @SerializedName("originalFileName")
    @Expose
    public String name;
    @SerializedName("fileExtension")
    @Expose
    public String fileExtension;
    @SerializedName("reportId")
    @Expose
    public String reportId;
    @SerializedName("labRequestId")
    @Expose
    public String labRequestId;
    @SerializedName("isUploadedByLab")
    @Expose
    public boolean isUploadedByLab;
    @SerializedName("fileSize")
    @Expose
    public long fileSize;
    /**
     * Has no Gson annotations and starts true for every new instance, including those Gson creates
     * through the no-argument constructor; only setSelected or unparceling changes it.
     */
    private boolean isSelected = true;

    public final static Parcelable.Creator<Document> CREATOR = new Creator<Document>() {


        @SuppressWarnings({
                "unchecked"
        })
        public Document createFromParcel(Parcel in) {
            return new Document(in);
        }

        public Document[] newArray(int size) {
            return (new Document[size]);
        }

    }
    ;

    /**
     * Booleans and the size come back as boxed Boolean and Long values and are unboxed; isSelected
     * is read last, matching its write position, so a selection made before parceling survives the
     * trip.
     */
    protected Document(Parcel in) {
        this.documentId = ((String) in.readValue((String.class.getClassLoader())));
        this.name = ((String) in.readValue((String.class.getClassLoader())));
        this.fileExtension = ((String) in.readValue((String.class.getClassLoader())));
        this.reportId = ((String) in.readValue((String.class.getClassLoader())));
        this.labRequestId = ((String) in.readValue((String.class.getClassLoader())));
        this.isUploadedByLab = ((Boolean) in.readValue((Boolean.class.getClassLoader())));
        this.fileSize = ((Long) in.readValue((Long.class.getClassLoader())));
        this.isSelected = ((Boolean) in.readValue((Boolean.class.getClassLoader())));
    }

    public Document() {
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(documentId);
        dest.writeValue(name);
        dest.writeValue(fileExtension);
        dest.writeValue(reportId);
        dest.writeValue(labRequestId);
        dest.writeValue(isUploadedByLab);
        dest.writeValue(fileSize);
        dest.writeValue(isSelected);
    }

    public int describeContents() {
        return 0;
    }

}
