/*
 * Plain Gson target for an attached file's details, including its path, size, saved flag and
 * upload time; unlike the other upload models here it has no Parcel support. The JSON key
 * originalFileName fills name.
 */
package com.elnobex.data.network.model.upload;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DocumentAttachment {

    @SerializedName("documentId")
    @Expose
    public String documentId;
    @SerializedName("originalFileName")
    @Expose
    public String name;
    @SerializedName("fileExtension")
    @Expose
    public String fileExtension;
    @SerializedName("filePath")
    @Expose
    public String filePath;
    @SerializedName("fileSize")
    @Expose
    public long fileSize;
    @SerializedName("isSaved")
    @Expose
    public boolean isSaved;
    @SerializedName("uploadedOn")
    @Expose
    public String uploadedOn;

}
