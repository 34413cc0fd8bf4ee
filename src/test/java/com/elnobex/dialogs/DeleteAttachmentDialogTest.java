/*
 * Tests the folder delete confirmation dialog against a test backend, both on a bare
 * AppCompatActivity host and inside the upload screens. show() builds a dialog whose callback
 * records each delete in the deleted list, so tests can check which callback ran and how often.
 * saveFolder first stores a folder through the documents API so the delete finds it. Several tests
 * tap Yes and then pause, stop or recreate the host inside a block synchronized on the backend,
 * and wait for the answer after the block ends.
 */
package com.elnobex.dialogs;

import static com.elnobex.document.ConsultDocumentsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elnobex.R;
import com.elnobex.backend.Backend;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.data.network.model.upload.Folder;
import com.elnobex.data.network.model.upload.SaveDocumentsRequest;
import com.elnobex.document.upload.FoldersFragment;
import com.elnobex.document.upload.UploadHistoryFragment;
import com.elnobex.document.upload.UploadMainActivity;
import com.elnobex.testing.TestBackend;
import com.elnobex.testing.Finger;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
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
    /**
     * Holds "folder" for each onDeleteFolder call and "document <id>" for each onDeleteDocument
     * call, in order.
     */
    private final List<String> deleted = new ArrayList<>();
    /**
     * The setUp host, which show() uses and some tests pause, stop or recreate.
     */
    private ActivityController<AppCompatActivity> host;
    private AppCompatActivity activity;

    @Before
    public void setUp() {
        backend = TestBackend.start();
        uid = TestBackend.signIn("records@example.com", "secret12");
        host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        activity = host.get();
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
        // Idling the main looper lets the dialog's view be created before a test looks up its
        // buttons.
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    /** Saves a folder on the backend, as the upload screen does, and waits until it is stored. */
    private void saveFolder(String id, String name) {
        SaveDocumentsRequest folder = new SaveDocumentsRequest();
        folder.folderId = id;
        folder.folderName = name;
        folder.categoryId = "LAB";
        // Both callback methods are empty; the wait below uses the backend's record of the call
        // instead.
        NetworkClient.labreportAPI.saveDocuments(TestBackend.cachedToken(), "false", "", folder, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject o, Response response) {
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
        TestBackend.waitFor("the folder", () -> backend.received("saveDocuments").size() == 1);
    }

    @Test
    public void yesDeletesTheFolderOnTheBackendAndCloses() {
        saveFolder("F-1", "Blood tests");

        DeleteAttachmentDialog dialog = show("F-1");
        Finger.tap(dialog.getView().findViewById(R.id.btnYes));

        // Waits for the delete call and for a callback to have run.
        TestBackend.waitForCall("deleteFolder", 1, () -> !deleted.isEmpty());
        Backend.Call call = backend.received("deleteFolder").get(0);
        assertEquals(200, call.status);
        assertEquals(uid, call.uid);
        assertEquals("F-1", call.query.get("folderId"));
        // Lets the dismissal run before checking that the dialog has been removed.
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isAdded());
        assertEquals(List.of("folder"), deleted);
    }

    @Test
    public void aRefusedDeleteKeepsTheDialogOpenAndNoCloses() {
        // "missing" was never saved, so the backend answers 404.
        DeleteAttachmentDialog dialog = show("missing");
        Finger.tap(dialog.getView().findViewById(R.id.btnYes));
        TestBackend.waitForCall("deleteFolder", 1, () -> true);
        ShadowLooper.idleMainLooper();

        assertEquals(404, backend.received("deleteFolder").get(0).status);
        // After the refusal the dialog stays open and no callback runs; No then closes it.
        assertTrue(dialog.getDialog().isShowing());
        assertTrue(deleted.isEmpty());

        Finger.tap(dialog.getView().findViewById(R.id.btnNo));
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isAdded());
    }

    @Test
    public void aFolderDeletedAfterTheScreenTurnsClosesTheFolder() {
        saveFolder("F-2", "X-rays");
        Folder folder = new Folder();
        folder.id = "F-2";
        folder.name = "X-rays";
        // A second host, separate from the setUp one, that holds the folder's history screen.
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, UploadHistoryFragment.newInstance("LAB", "", "Lab results", folder)).commitNow();
        // The delete button opens the question as a child dialog tagged "delete" of the history
        // fragment.
        Finger.tap(host.get().findViewById(R.id.btnDelete));
        ShadowLooper.idleMainLooper();

        // The screen turns with the question open; Yes on the dialog that comes back.
        host.recreate();
        ShadowLooper.idleMainLooper();
        // After recreate the fragment and its dialog are restored as new objects, so both are
        // looked up again before tapping Yes.
        Fragment again = host.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
        Finger.tap(((DialogFragment) again.getChildFragmentManager().findFragmentByTag("delete")).getView().findViewById(R.id.btnYes));

        // Deleting from the restored dialog finishes the host activity.
        TestBackend.waitForCall("deleteFolder", 1, () -> host.get().isFinishing());
        assertEquals(200, backend.received("deleteFolder").get(0).status);
    }

    @Test
    public void aDeleteAnsweredAfterTheAppIsLeftStillCloses() {
        saveFolder("F-3", "Scans");
        DeleteAttachmentDialog dialog = show("F-3");
        synchronized (backend) {
            Finger.tap(dialog.getView().findViewById(R.id.btnYes));
            host.pause().stop();
        }
        TestBackend.waitFor("the delete's answer", () -> !dialog.isAdded());
        // The callback given in show() still runs once although the host was stopped before the
        // answer came.
        assertEquals(List.of("folder"), deleted);
    }

    @Test
    public void aDeleteAnsweredAfterTheScreenTurnsIsTakenWithoutACrash() {
        saveFolder("F-4", "Scans");
        DeleteAttachmentDialog dialog = show("F-4");
        Dialog spinner;
        synchronized (backend) {
            Finger.tap(dialog.getView().findViewById(R.id.btnYes));
            // The dialog shown last right after the tap is taken as the spinner, and the reference
            // is kept across recreate().
            spinner = ShadowDialog.getLatestDialog();
            assertTrue(spinner.isShowing());
            host.recreate();
        }
        TestBackend.waitFor("the delete's answer", () -> !spinner.isShowing());
        assertEquals(200, backend.received("deleteFolder").get(0).status);
    }

    @Test
    public void aFolderDeletedWhileTheAppIsLeftIsClosedOnReturn() {
        saveFolder("F-5", "Scans");
        ActivityController<UploadMainActivity> upload = Robolectric.buildActivity(UploadMainActivity.class, new Intent()
                .putExtra("CATEGORY_ID", "LAB").putExtra("CATEGORY_NAME", "Lab results").putExtra("RECORD_COUNT", 1)).setup();
        RecyclerView folders = upload.get().findViewById(R.id.recycler_view);
        // Waits for the folder list call and for the saved folder to appear as the only row.
        TestBackend.waitForCall("getFolders", 1, () -> folders.getAdapter() != null && folders.getAdapter().getItemCount() == 1);
        Finger.tap(row(folders, 0).findViewById(R.id.card_view));
        ShadowLooper.idleMainLooper();
        Fragment folder = upload.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        Finger.tap(folder.getView().findViewById(R.id.btnDelete));
        ShadowLooper.idleMainLooper();
        // The question is a child dialog of the folder fragment, found by the same "delete" tag.
        DialogFragment dialog = (DialogFragment) folder.getChildFragmentManager().findFragmentByTag("delete");
        synchronized (backend) {
            Finger.tap(dialog.getView().findViewById(R.id.btnYes));
            upload.pause().stop();
        }
        // The dialog is removed while the activity is still stopped.
        TestBackend.waitFor("the delete's answer", () -> !dialog.isAdded());

        upload.start().resume();
        ShadowLooper.idleMainLooper();
        // Back in the foreground, the container shows the folders list instead of the deleted
        // folder.
        assertTrue(upload.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof FoldersFragment);
    }
}
