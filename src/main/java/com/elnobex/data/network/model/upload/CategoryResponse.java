/*
 * Wraps the category list that Gson builds from the "categories" key, and flattens it into a
 * Parcel as one list whose items are Category objects rebuilt by their own CREATOR.
 */
package com.elnobex.data.network.model.upload;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CategoryResponse implements Parcelable {

    @SerializedName("categories")
    @Expose
    public List<Category> categories = null;
    public final static Parcelable.Creator<CategoryResponse> CREATOR = new Creator<CategoryResponse>() {


        @SuppressWarnings({
                "unchecked"
        })
        public CategoryResponse createFromParcel(Parcel in) {
            return new CategoryResponse(in);
        }

        public CategoryResponse[] newArray(int size) {
            return (new CategoryResponse[size]);
        }

    }
    ;

    public CategoryResponse() {
    }

    protected CategoryResponse(Parcel in) {
        // The field gets a fresh ArrayList before readList fills it, so a restored response holds
        // a list object; Category's class loader lets each parceled item be resolved.
        in.readList(this.categories = new ArrayList<>(), (Category.class.getClassLoader()));
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(categories);
    }

    public int describeContents() {
        return 0;
    }

}
