/*
 * Wraps a count and a list of Specialist entries that Gson decodes from "count" and "specialist",
 * and carries them across Android component boundaries as a Parcelable. The count is stored as
 * sent and is never checked against the size of the list.
 */
package com.elnobex.data.network.model.specialist;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GetSpecialistResponse implements Parcelable{

    @SerializedName("count")
    @Expose
    private Integer count;
    @SerializedName("specialist")
    @Expose
    private List<Specialist> specialist = null;


    public GetSpecialistResponse() {
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public List<Specialist> getSpecialist() {
        return specialist;
    }

    public void setSpecialist(List<Specialist> specialist) {
        this.specialist = specialist;
    }


    /**
     * Mirrors writeToParcel: count first, then the list. The list is created before readList
     * because readList only appends to a list it is given. A list that was null when written
     * therefore comes back empty rather than null.
     */
    protected GetSpecialistResponse(Parcel in) {
        this.count = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.specialist = new ArrayList<>();
        in.readList(this.specialist, (com.elnobex.data.network.model.specialist.Specialist.class.getClassLoader()));
    }

    /**
     * count goes through writeValue, so a null count survives the round trip as null.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(count);
        dest.writeList(specialist);
    }

    public int describeContents() {
        return 0;
    }

    public static final Creator<GetSpecialistResponse> CREATOR = new Creator<GetSpecialistResponse>() {
        public GetSpecialistResponse createFromParcel(Parcel in) {
            return new GetSpecialistResponse(in);
        }

        public GetSpecialistResponse[] newArray(int size) {
            return (new GetSpecialistResponse[size]);
        }
    };
}
