/*
 * Carries a list of folders and a count from the JSON response; Gson fills it, and the Parcel form
 * is the count followed by the list.
 */
package com.elnobex.data.network.model.upload;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class FoldersResponse implements Parcelable {

    /**
     * A boxed Integer, so it is null when the key is missing; it is never unboxed when read back
     * from a Parcel, so a null count survives.
     */
    @SerializedName("count")
    @Expose
    public Integer count;
    @SerializedName("folders")
    @Expose
    public List<Folder> folders = null;
    public final static Parcelable.Creator<FoldersResponse> CREATOR = new Creator<FoldersResponse>() {


        @SuppressWarnings({
                "unchecked"
        })
        public FoldersResponse createFromParcel(Parcel in) {
            return new FoldersResponse(in);
        }

        public FoldersResponse[] newArray(int size) {
            return (new FoldersResponse[size]);
        }

    }
    ;

    public FoldersResponse() {
    }

    protected FoldersResponse(Parcel in) {
        this.count = ((Integer) in.readValue((Integer.class.getClassLoader())));
        // Each Folder is rebuilt through Folder's own Parcel constructor, found with Folder's
        // class loader; the field is replaced by a new ArrayList first.
        in.readList(this.folders = new ArrayList<>(), (com.elnobex.data.network.model.upload.Folder.class.getClassLoader()));
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(count);
        dest.writeList(folders);
    }

    public int describeContents() {
        return 0;
    }

}
