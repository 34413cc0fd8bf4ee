/*
 * Gathers what is sent to save documents into a folder: folder ID and name, date, category,
 * consult and session IDs, a sharing flag, and three lists for documents, referral letters and
 * documents to share. Gson turns it into request JSON under the keys shown, and Android can parcel
 * it as seven single values followed by the three lists.
 */
package com.elnobex.data.network.model.upload;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SaveDocumentsRequest implements Parcelable {

    @SerializedName("folderId")
    @Expose
    public String folderId;
    @SerializedName("folderName")
    @Expose
    public String folderName;
    @SerializedName("documentDate")
    @Expose
    public String documentDate;
    @SerializedName("categoryId")
    @Expose
    public String categoryId;
    @SerializedName("consultId")
    @Expose
    public String consultId;
    @SerializedName("sessionId")
    @Expose
    public String sessionId;
    /**
     * Boxed so it can be left unset; Gson by default omits null fields from the JSON it writes, so
     * the key is then absent.
     */
    @SerializedName("isAllowedToShared")
    @Expose
    public Boolean isAllowedToShared;
    @SerializedName("documents")
    @Expose
    public List<Document> documents = null;
    @SerializedName("referralLetter")
    @Expose
    public List<Document> referralLetter = null;
    @SerializedName("documentsToShare")
    @Expose
    public List<DocumentsToShare> documentsToShare = null;
    public final static Parcelable.Creator<SaveDocumentsRequest> CREATOR = new Creator<SaveDocumentsRequest>() {


        @SuppressWarnings({
                "unchecked"
        })
        public SaveDocumentsRequest createFromParcel(Parcel in) {
            return new SaveDocumentsRequest(in);
        }

        public SaveDocumentsRequest[] newArray(int size) {
            return (new SaveDocumentsRequest[size]);
        }

    }
    ;

    public SaveDocumentsRequest() {
    }

    /**
     * The six strings and the Boolean are read in write order, then the three lists. The lists
     * must stay in the order documents, referralLetter, documentsToShare because readList has no
     * field names to match on, and each list gets a fresh ArrayList first.
     */
    protected SaveDocumentsRequest(Parcel in) {
        this.folderId = ((String) in.readValue((String.class.getClassLoader())));
        this.folderName = ((String) in.readValue((String.class.getClassLoader())));
        this.documentDate = ((String) in.readValue((String.class.getClassLoader())));
        this.categoryId = ((String) in.readValue((String.class.getClassLoader())));
        this.consultId = ((String) in.readValue((String.class.getClassLoader())));
        this.sessionId = ((String) in.readValue((String.class.getClassLoader())));
        this.isAllowedToShared = ((Boolean) in.readValue((Boolean.class.getClassLoader())));
        in.readList(this.documents = new ArrayList<>(), (Document.class.getClassLoader()));
        in.readList(this.referralLetter = new ArrayList<>(), (Document.class.getClassLoader()));
        in.readList(this.documentsToShare = new ArrayList<>(), (DocumentsToShare.class.getClassLoader()));
    }

    /**
     * Any reordering here must be mirrored in the Parcel constructor, since each value carries
     * only a type tag and not a field name.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(folderId);
        dest.writeValue(folderName);
        dest.writeValue(documentDate);
        dest.writeValue(categoryId);
        dest.writeValue(consultId);
        dest.writeValue(sessionId);
        dest.writeValue(isAllowedToShared);
        dest.writeList(documents);
        dest.writeList(referralLetter);
        dest.writeList(documentsToShare);
    }

    public int describeContents() {
        return 0;
    }

}
