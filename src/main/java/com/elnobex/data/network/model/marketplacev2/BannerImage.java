/*
 * Gson model for one banner entry, mapping the JSON keys imgPath, redirectUrl and imgSize onto
 * public fields.
 */
package com.elnobex.data.network.model.marketplacev2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BannerImage {

    @SerializedName("imgPath")
    @Expose
    public String imgPath;
    @SerializedName("redirectUrl")
    @Expose
    public String redirectUrl;
    @SerializedName("imgSize")
    @Expose
    public Object imgSize;
}
