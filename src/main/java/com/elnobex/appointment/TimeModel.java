package com.elnobex.appointment;

/**
 * One time slot row of TimeAdapter: the slot's label, its time and whether it is the chosen one.
 */
public class TimeModel {

    private String slot;
    private String time;
    private boolean selected;

    public String getSlot() {
        return slot;
    }

    public String getTime() {
        return time;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
