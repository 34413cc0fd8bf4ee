/*
 * Holds one bookable time slot that Gson parses and that moves between Android components through
 * Parcel. writeToParcel writes the four JSON-backed fields plus a local selection flag, and the
 * Parcel constructor reads them back in the same order. CREATOR calls that constructor when
 * unparcelling.
 */
package com.elnobex.data.network.model.marketplacev2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BookingSlots implements Parcelable {

    @SerializedName("timeSlotId")
    @Expose
    private String timeSlotId;
    @SerializedName("calenderDate")
    @Expose
    private long calenderDate;
    @SerializedName("slotType")
    @Expose
    private String slotType;
    @SerializedName("slotLocalTime")
    @Expose
    private String slotLocalTime;

    private boolean selected;

    public String getTimeSlotId() {
        return timeSlotId;
    }

    public void setTimeSlotId(String timeSlotId) {
        this.timeSlotId = timeSlotId;
    }

    public long getCalenderDate() {
        return calenderDate;
    }

    public void setCalenderDate(long calenderDate) {
        this.calenderDate = calenderDate;
    }

    public String getSlotType() {
        return slotType;
    }

    public void setSlotType(String slotType) {
        this.slotType = slotType;
    }

    public String getSlotLocalTime() {
        return slotLocalTime;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Creates a BookingSlots object without preserving the values
     * .*/
    public BookingSlots() {
    }

    /**
     * Reads values in exactly the order writeToParcel writes them; reordering either side shifts
     * every later field. calenderDate and selected come back boxed and the casts unbox them.
     */
    protected BookingSlots(Parcel in) {
        timeSlotId = (String) in.readValue(String.class.getClassLoader());
        calenderDate = (long) in.readValue(Long.class.getClassLoader());
        slotType = (String) in.readValue(String.class.getClassLoader());
        slotLocalTime = (String) in.readValue(String.class.getClassLoader());
        selected = (boolean) in.readValue(boolean.class.getClassLoader());
    }

    public static final Creator<BookingSlots> CREATOR = new Creator<BookingSlots>() {
        @Override
        public BookingSlots createFromParcel(Parcel in) {
            return new BookingSlots(in);
        }

        @Override
        public BookingSlots[] newArray(int size) {
            return new BookingSlots[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeValue tags each value with its type, which lets the constructor's readValue calls
     * restore the same boxed types before casting.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(timeSlotId);
        dest.writeValue(calenderDate);
        dest.writeValue(slotType);
        dest.writeValue(slotLocalTime);
        dest.writeValue(selected);
    }

}
