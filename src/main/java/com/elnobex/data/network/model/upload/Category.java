/*
 * Holds one category entry that Gson maps from the JSON keys categoryId, category and count, and
 * lets Android pass it between components through a Parcel. writeToParcel and the Parcel
 * constructor must handle the three values in the same order.
 */
package com.elnobex.data.network.model.upload;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Category implements Parcelable {

    @SerializedName("categoryId")
    @Expose
    public String categoryId;
    @SerializedName("category")
    @Expose
    public String category;
    @SerializedName("count")
    @Expose
    public int count;
    public final static Parcelable.Creator<Category> CREATOR = new Creator<Category>() {


        @SuppressWarnings({
                "unchecked"
        })
        public Category createFromParcel(Parcel in) {
            return new Category(in);
        }

        public Category[] newArray(int size) {
            return (new Category[size]);
        }

    }
    ;

    /**
     * Reads the values back in the order writeToParcel wrote them; count arrives as a boxed
     * Integer from writeValue and is unboxed on assignment.
     */
    protected Category(Parcel in) {
        this.categoryId = ((String) in.readValue((String.class.getClassLoader())));
        this.category = ((String) in.readValue((String.class.getClassLoader())));
        this.count = ((Integer) in.readValue((Integer.class.getClassLoader())));
    }

    public Category() {
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(categoryId);
        dest.writeValue(category);
        dest.writeValue(count);
    }

    public int describeContents() {
        return 0;
    }

}
