/*
 * Gson fills the three strings from the JSON response; the class has only getters.
 */
package com.elnobex.data.network.model.membership;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The member's benefits as HTML, with the member's name and group name.
 */
public class MemberBenefitsResponse {

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("groupName")
    @Expose
    private String groupName;

    /**
     * Kept as the raw markup string; turning it into displayable text is left to the caller.
     */
    @SerializedName("benefits")
    @Expose
    private String benefits;

    public String getName() {
        return name;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getBenefits() {
        return benefits;
    }
}
