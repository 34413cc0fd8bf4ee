// Stand-in for Firebase ML Kit vision (not served): the text a document recogniser found.
package com.google.firebase.ml.vision.document;

public class FirebaseVisionDocumentText {

    private final String text;

    public FirebaseVisionDocumentText(String text) {
        this.text = text == null ? "" : text;
    }

    public String getText() {
        return text;
    }
}
