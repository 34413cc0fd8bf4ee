/*
 * Gson-mapped holder for a list of insurers and a total count, read from the JSON keys "insurers"
 * and "total", with plain getters and setters for both.
 */
package com.elnobex.insurance.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AllInsurerBody {

    @SerializedName("insurers")
    @Expose
    private List<InsurerDetails> insurers = null;

    @SerializedName("total")
    @Expose
    private Integer total;

    public Integer getTotal() {
        return total;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }

    public List<InsurerDetails> getInsurers() {
        return insurers;
    }

    public void setInsurers(List<InsurerDetails> insurers) {
        this.insurers = insurers;
    }
}
