/*
 * Carries the types list the server returns, together with three display flags, a count and a list
 * of service strings. Gson decodes it and it is passed on as a Parcelable. The three booleans are
 * primitives, so a key missing from the JSON leaves them false. Parcelling writes six entries in a
 * fixed order, and the Parcel constructor must read them back in exactly that order.
 */
package com.elnobex.data.network.model.specialist;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SpecialistType implements Parcelable {

    @SerializedName("isPriceDisplayed")
    @Expose
    private boolean isPriceDisplayed;

    @SerializedName("isPriceFilterDisplayed")
    @Expose
    private boolean isPriceFilterDisplayed;

    @SerializedName("isIHHEnabled")
    @Expose
    private boolean isIHHEnabled;
    @SerializedName("count")
    @Expose
    private Integer count;
    @SerializedName("types")
    @Expose
    private List<Type> types = null;

    @SerializedName("specialistServices")
    @Expose
    private List<String> specialistServices = null;

    public boolean getIsPriceDisplayed() {
        return isPriceDisplayed;
    }

    public void setIsPriceDisplayed(boolean isPriceDisplayed) {
        this.isPriceDisplayed = isPriceDisplayed;
    }

    /**
     * This flag has no setter. It changes only through Gson or the Parcel constructor.
     */
    public boolean isPriceFilterDisplayed() {
        return isPriceFilterDisplayed;
    }

    public boolean getIsIHHEnabled() {
        return isIHHEnabled;
    }

    public void setIsIHHEnabled(boolean isIHHEnabled) {
        this.isIHHEnabled = isIHHEnabled;
    }


    public List<Type> getTypes() {
        return types;
    }

    public void setTypes(List<Type> Types) {
        this.types = Types;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public List<String> getSpecialistServices() {
        return specialistServices;
    }

    public void setSpecialistServices(List<String> specialistServices) {
        this.specialistServices = specialistServices;
    }

    public SpecialistType() {
    }

    /**
     * The order is three flags, then types, count and services. For example, a parcel holding
     * true, false, true, two types, 2 and one service is read back into the right fields only
     * because each read sits at the same position as its write. The Boolean casts unbox values
     * that writeValue stored from the primitives.
     */
    protected SpecialistType(Parcel in) {

        this.isPriceDisplayed = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.isPriceFilterDisplayed = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.isIHHEnabled = ((Boolean) in.readValue((Boolean.class.getClassLoader())));
        this.types = new ArrayList<>();
        in.readList(this.types, (Type.class.getClassLoader()));
        this.count = ((Integer) in.readValue((Integer.class.getClassLoader())));
        // A fresh list is needed because readList appends. A null services list comes back empty.
        this.specialistServices = new ArrayList<>();
        in.readList(this.specialistServices, (String.class.getClassLoader()));
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(isPriceDisplayed);
        dest.writeValue(isPriceFilterDisplayed);
        dest.writeValue(isIHHEnabled);
        dest.writeList(types);
        dest.writeValue(count);
        dest.writeList(specialistServices);
    }

    public int describeContents() {
        return 0;
    }

    public static final Creator<SpecialistType> CREATOR = new Creator<SpecialistType>() {
        public SpecialistType createFromParcel(Parcel in) {
            return new SpecialistType(in);
        }

        public SpecialistType[] newArray(int size) {
            return (new SpecialistType[size]);
        }
    };
}
