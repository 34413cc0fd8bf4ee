package com.elnobex.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AppCompatActivity;

import com.elnobex.R;
import com.elnobex.backend.Backend;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.data.network.model.upload.SaveDocumentsRequest;
import com.elnobex.testing.TestBackend;
import com.elnobex.testing.Finger;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/** Deleting a health-record folder from its confirmation dialog (records job). */
@RunWith(RobolectricTestRunner.class)
public class DeleteAttachmentDialogTest {

    private Backend backend;
    private String uid;
    private final List<String> deleted = new ArrayList<>();
    private AppCompatActivity activity;

    @Before
    public void setUp() {
        backend = TestBackend.start();
        uid = TestBackend.signIn("records@example.com", "secret12");
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    private DeleteAttachmentDialog show(String folderId) {
        DeleteAttachmentDialog dialog = DeleteAttachmentDialog.newInstance(new DeleteAttachmentDialog.DeleteAttachmentCallback() {
            @Override
            public void onDeleteDocument(String documentId) {
                deleted.add("document " + documentId);
            }

            @Override
            public void onDeleteFolder() {
                deleted.add("folder");
            }
        }, null, folderId, false);
        dialog.show(activity.getSupportFragmentManager(), "delete");
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    @Test
    public void yesDeletesTheFolderOnTheBackendAndCloses() {
        SaveDocumentsRequest folder = new SaveDocumentsRequest();
        folder.folderId = "F-1";
        folder.folderName = "Blood tests";
        NetworkClient.labreportAPI.saveDocuments(TestBackend.cachedToken(), "false", "", folder, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject o, Response response) {
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
        TestBackend.waitFor("the folder", () -> backend.received("saveDocuments").size() == 1);

        DeleteAttachmentDialog dialog = show("F-1");
        Finger.tap(dialog.getView().findViewById(R.id.btnYes));

        TestBackend.waitForCall("deleteFolder", 1, () -> !deleted.isEmpty());
        Backend.Call call = backend.received("deleteFolder").get(0);
        assertEquals(200, call.status);
        assertEquals(uid, call.uid);
        assertEquals("F-1", call.query.get("folderId"));
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isAdded());
        assertEquals(List.of("folder"), deleted);
    }

    @Test
    public void aRefusedDeleteKeepsTheDialogOpenAndNoCloses() {
        DeleteAttachmentDialog dialog = show("missing");
        Finger.tap(dialog.getView().findViewById(R.id.btnYes));
        TestBackend.waitForCall("deleteFolder", 1, () -> true);
        ShadowLooper.idleMainLooper();

        assertEquals(404, backend.received("deleteFolder").get(0).status);
        assertTrue(dialog.getDialog().isShowing());
        assertTrue(deleted.isEmpty());

        Finger.tap(dialog.getView().findViewById(R.id.btnNo));
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isAdded());
    }
}
