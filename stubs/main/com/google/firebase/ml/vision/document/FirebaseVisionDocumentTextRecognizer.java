// Stand-in for Firebase ML Kit vision (not served). The real recogniser sends the image to Google's
// cloud OCR; that service can't be reached from here, so every request fails the way an offline
// device does, and the callers take their failure path (the user types the ID in).
package com.google.firebase.ml.vision.document;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.ml.vision.common.FirebaseVisionImage;

import java.io.IOException;

public class FirebaseVisionDocumentTextRecognizer {

    public Task<FirebaseVisionDocumentText> processImage(FirebaseVisionImage image) {
        if (image == null) return Tasks.forException(new IllegalArgumentException("image is null"));
        return Tasks.forException(new IOException("Cloud document text recognition is not reachable"));
    }
}
