/*
 * Holds one question-and-answer pair keyed by question id. SearchProvider sends a list of these
 * under the JSON key "questionnaireResponses".
 */
package com.elnobex.data.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class QuestionnaireInfo implements Serializable {
    @Expose
    @SerializedName("questionId")
    public String questionId;
    @Expose
    @SerializedName("answer")
    public String answer;
}
