/*
 * Request body that carries a single consult id, which Gson writes under the key "consultId".
 */
package com.elnobex.document;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DocDetailRequest {

    @SerializedName("consultId")
    @Expose
    public String consultId;

}
