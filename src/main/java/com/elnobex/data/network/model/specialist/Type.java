/*
 * Describes one entry of the types list: image, id, sepcialistTypeName, name, short description, a
 * timeSlot number and a list of consultPrices values. Gson decodes it and it is passed between
 * components as a Parcelable. Only image, id, sepcialistTypeName, name and consultPrices have
 * setters; shortDescription and timeSlot are set only by Gson or the Parcel constructor. timeSlot
 * is a primitive double, so it reads as 0.0 when its key is absent.
 */
package com.elnobex.data.network.model.specialist;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Type implements Parcelable {

    @SerializedName("image")
    @Expose
    private String image;
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("sepcialistTypeName")
    @Expose
    private String sepcialistTypeName;
    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("shortDescription")
    @Expose
    private String shortDescription;
    @SerializedName("timeSlot")
    @Expose
    private double timeSlot;
    /**
     * Stays null when the JSON has no "consultPrices" key. writeList then records it as null, and
     * reading that back yields an empty list.
     */
    @SerializedName("consultPrices")
    @Expose
    private List<Double> consultPrices = null;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSepcialistTypeName() {
        return sepcialistTypeName;
    }

    public void setSepcialistTypeName(String sepcialistTypeName) {
        this.sepcialistTypeName = sepcialistTypeName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public double getTimeSlot() {
        return timeSlot;
    }

    public List<Double> getConsultPrices() {
        return consultPrices;
    }

    public void setConsultPrices(List<Double> consultPrices) {
        this.consultPrices = consultPrices;
    }

    public Type() {
    }

    /**
     * Reads the five strings, then timeSlot, then the price list, in the order writeToParcel
     * writes them. The cast to double unboxes the Double that writeValue stored for the primitive
     * field.
     */
    protected Type(Parcel in) {
        this.image = ((String) in.readValue((String.class.getClassLoader())));
        this.id = ((String) in.readValue((String.class.getClassLoader())));
        this.sepcialistTypeName = ((String) in.readValue((String.class.getClassLoader())));
        this.name = ((String) in.readValue((String.class.getClassLoader())));
        this.shortDescription = ((String) in.readValue((String.class.getClassLoader())));
        this.timeSlot = (double) in.readValue((Double.class.getClassLoader()));
        // The list is created first because readList fills an existing list. Each element is
        // restored from the type tag that writeList stored with it, so Double values come back as
        // Double.
        this.consultPrices = new ArrayList<>();
        in.readList(this.consultPrices, (Integer.class.getClassLoader()));
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(image);
        dest.writeValue(id);
        dest.writeValue(sepcialistTypeName);
        dest.writeValue(name);
        dest.writeValue(shortDescription);
        dest.writeValue(timeSlot);
        dest.writeList(consultPrices);
    }

    public int describeContents() {
        return 0;
    }

    public static final Creator<Type> CREATOR = new Creator<Type>() {
        public Type createFromParcel(Parcel in) {
            return new Type(in);
        }

        public Type[] newArray(int size) {
            return (new Type[size]);
        }
    };
}
