// Stand-in for Firebase ML Kit vision (com.google.firebase:firebase-ml-vision), which no registry serves.
// The cloud document recogniser it fronts is a Google service that can't be reached here.
package com.google.firebase.ml.vision;

import com.google.firebase.ml.vision.document.FirebaseVisionCloudDocumentRecognizerOptions;
import com.google.firebase.ml.vision.document.FirebaseVisionDocumentTextRecognizer;

public class FirebaseVision {

    private static final FirebaseVision INSTANCE = new FirebaseVision();

    public static FirebaseVision getInstance() {
        return INSTANCE;
    }

    public FirebaseVisionDocumentTextRecognizer getCloudDocumentTextRecognizer(FirebaseVisionCloudDocumentRecognizerOptions options) {
        return new FirebaseVisionDocumentTextRecognizer();
    }
}
