/*
 * Gson model for one selectable device entry: the model identifier, an image path, a display name
 * and a selected flag. The flag is a primitive boolean, so it reads false when the JSON omits it,
 * and setSelected can change it after parsing. The class does not implement Serializable, so it
 * cannot be put in an Intent or Bundle as a Serializable extra.
 */
package com.elnobex.data.network.model.devices;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Device {

    @SerializedName("selected")
    @Expose
    private boolean selected;
    @SerializedName("deviceModel")
    @Expose
    private String deviceModel;
    @SerializedName("imagePath")
    @Expose
    private String imagePath;
    @SerializedName("modelDisplayName")
    @Expose
    private String modelDisplayName;

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getModelDisplayName() {
        return modelDisplayName;
    }

    public void setModelDisplayName(String modelDisplayName) {
        this.modelDisplayName = modelDisplayName;
    }

}
