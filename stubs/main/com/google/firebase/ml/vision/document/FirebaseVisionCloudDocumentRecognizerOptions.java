// Stand-in for Firebase ML Kit vision (not served): options of the cloud document recogniser.
package com.google.firebase.ml.vision.document;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FirebaseVisionCloudDocumentRecognizerOptions {

    private final List<String> languageHints;

    private FirebaseVisionCloudDocumentRecognizerOptions(List<String> languageHints) {
        this.languageHints = languageHints;
    }

    public List<String> getHintedLanguages() {
        return languageHints;
    }

    public static class Builder {
        private List<String> languageHints = new ArrayList<>();

        public Builder setLanguageHints(List<String> hints) {
            languageHints = new ArrayList<>(hints);
            return this;
        }

        public FirebaseVisionCloudDocumentRecognizerOptions build() {
            return new FirebaseVisionCloudDocumentRecognizerOptions(Collections.unmodifiableList(languageHints));
        }
    }
}
