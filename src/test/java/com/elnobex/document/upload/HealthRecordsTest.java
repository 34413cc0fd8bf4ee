/*
 * Exercises health records under Robolectric against a TestBackend seeded with one category, LAB.
 * The main test goes from the records list to a patient's categories and into UploadMainActivity,
 * uploads a picked PDF and saves it into a named folder. It then reopens the category to open and
 * delete that folder. The others check the form's validation and a profile pick made after the
 * records screen is recreated. Fragments are read through top, which idles the main looper before
 * looking in fragment_container, and the list helpers come from ConsultDocumentsTest.
 */
package com.elnobex.document.upload;

import static com.elnobex.document.ConsultDocumentsTest.laidOut;
import static com.elnobex.document.ConsultDocumentsTest.row;
import static com.elnobex.document.ConsultDocumentsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.backend.Backend;
import com.elnobex.data.network.model.dependant.DependentStartup;
import com.elnobex.testing.Finger;
import com.elnobex.testing.TestBackend;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Health records by category and folder, a file uploaded into a new folder, the folder opened and deleted. */
@RunWith(RobolectricTestRunner.class)
public class HealthRecordsTest {

    private Backend backend;
    private String uid;

    @Before
    public void setUp() {
        backend = TestBackend.start();
        uid = TestBackend.signIn("folders@example.com", "secret12");
        // The one category each test sees, served as the reference answer to getPatientCategories.
        backend.setReference("getPatientCategories", JsonParser.parseString(
                "{\"categories\":[{\"categoryId\":\"LAB\",\"category\":\"Lab results\"}]}"));
        // Clears the dependant flags on the shared DAWApp instance, so records start as the user's
        // own.
        DAWApp.getInstance().setDependent(false);
        DAWApp.getInstance().setDependentID(null);
    }

    private static Fragment top(FragmentActivity screen) {
        shadowOf(Looper.getMainLooper()).idle();
        return screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static UploadMainActivity upload(Intent intent) {
        return Robolectric.buildActivity(UploadMainActivity.class, intent).setup().get();
    }

    /**
     * Extras for the LAB category; the record count picks the first screen, 0 the upload form and
     * 1 the folder list, as the tests show.
     */
    private static Intent category(int records) {
        return new Intent().putExtra("CATEGORY_ID", "LAB").putExtra("CATEGORY_NAME", "Lab results").putExtra("RECORD_COUNT", records);
    }

    @Test
    public void aFileGoesIntoANewFolderWhichIsOpenedAndDeleted() throws Exception {
        // Whose records: the user's own (no dependants yet).
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HealthRecordsFragment records = HealthRecordsFragment.newInstance("", false);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, records).commitNow();
        RecyclerView people = records.getView().findViewById(R.id.recycler_view_purchase);
        // With no dependants the people list has one row, whose intent gives the signed-in user's
        // id as PATIENT_ID.
        TestBackend.waitForCall("getHealthRecords", 1, () -> people.getAdapter() != null && people.getAdapter().getItemCount() == 1);
        Finger.tap(row(people, 0).findViewById(R.id.card_view));
        Intent mine = shadowOf(host).getNextStartedActivity();
        assertEquals(uid, mine.getStringExtra("PATIENT_ID"));

        CategoriesMainActivity categories = Robolectric.buildActivity(CategoriesMainActivity.class, mine).setup().get();
        RecyclerView list = top(categories).getView().findViewById(R.id.recycler_view_purchase);
        TestBackend.waitForCall("getPatientCategories", 1, () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        View row = laidOut(list).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Lab results", text(row, R.id.tvName));
        // No family members: no profile headings over the categories.
        assertEquals(View.GONE, top(categories).getView().findViewById(R.id.tvHeader).getVisibility());
        Finger.tap(row(list, 0).findViewById(R.id.card_view));
        Intent intent = shadowOf(categories).getNextStartedActivity();
        assertEquals(UploadMainActivity.class.getName(), intent.getComponent().getClassName());
        // The default -1 tells an absent extra apart from the 0 that a category with no records
        // passes.
        assertEquals(0, intent.getIntExtra("RECORD_COUNT", -1));

        UploadMainActivity screen = upload(intent);
        View form = top(screen).getView();
        Finger.tap(form.findViewById(R.id.photo_upload_button));
        // The upload button starts an activity for a result; the test answers that request itself
        // with RESULT_OK and the temp file's Uri.
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        // A 2048-byte file of zeros with a .pdf suffix, so uploadReport reports the extension pdf
        // and the saved document keeps the temp file's name.
        File pdf = File.createTempFile("blood-test", ".pdf");
        Files.write(pdf.toPath(), new byte[2048]);
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pdf)));
        RecyclerView files = form.findViewById(R.id.recycler_view);
        TestBackend.waitForCall("uploadReport", 1, () -> files.getAdapter().getItemCount() == 1);
        assertEquals("pdf", backend.received("uploadReport").get(0).query.get("fileExtension"));
        ((EditText) form.findViewById(R.id.etFolderName)).setText("Blood test");
        ((EditText) form.findViewById(R.id.dob_et)).setText("01-12-2026");
        // Name and date are set first so save passes validation and posts saveDocuments; the
        // screen finishing marks the save as done.
        Finger.tap(form.findViewById(R.id.btnSave));
        TestBackend.waitForCall("saveDocuments", 1, screen::isFinishing);
        JsonObject saved = backend.received("saveDocuments").get(0).body.getAsJsonObject();
        assertEquals("Blood test", saved.get("folderName").getAsString());
        assertEquals("LAB", saved.get("categoryId").getAsString());
        assertEquals(pdf.getName(), saved.getAsJsonArray("documents").get(0).getAsJsonObject().get("originalFileName").getAsString());

        // The category now holds the folder; it opens with its file, and is deleted.
        UploadMainActivity again = upload(category(1));
        // Opened with RECORD_COUNT 1, the screen starts on the folder list, which must hold just
        // the saved folder.
        RecyclerView folders = top(again).getView().findViewById(R.id.recycler_view);
        TestBackend.waitForCall("getFolders", 1, () -> folders.getAdapter() != null && folders.getAdapter().getItemCount() == 1);
        Finger.tap(row(folders, 0).findViewById(R.id.card_view));
        Fragment folder = top(again);
        // A folder tap replaces the list with UploadHistoryFragment, filled with the folder's name
        // and its one file.
        assertTrue(folder instanceof UploadHistoryFragment);
        assertEquals("Blood test", ((EditText) folder.getView().findViewById(R.id.etFolderName)).getText().toString());
        assertEquals(1, ((RecyclerView) folder.getView().findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        // Delete first shows a dialog tagged delete in the fragment's child manager. Idling lets
        // it appear before Yes is tapped, and the screen returns to FoldersFragment once the
        // delete is answered.
        Finger.tap(folder.getView().findViewById(R.id.btnDelete));
        shadowOf(Looper.getMainLooper()).idle();
        Finger.tap(((DialogFragment) folder.getChildFragmentManager().findFragmentByTag("delete")).getView().findViewById(R.id.btnYes));
        TestBackend.waitForCall("deleteFolder", 1, () -> top(again) instanceof FoldersFragment);
        assertEquals(200, backend.received("deleteFolder").get(0).status);
    }

    @Test
    public void aFolderNeedsANameADateAndAFile() {
        UploadMainActivity screen = upload(category(0));
        View form = top(screen).getView();
        // With no name and no date, save shows both errors.
        Finger.tap(form.findViewById(R.id.btnSave));
        assertEquals(View.VISIBLE, form.findViewById(R.id.tvErrorName).getVisibility());
        assertEquals(View.VISIBLE, form.findViewById(R.id.tvErrorDate).getVisibility());
        ((EditText) form.findViewById(R.id.etFolderName)).setText("Blood test");
        ((EditText) form.findViewById(R.id.dob_et)).setText("01-12-2026");
        // Name and date are now set but there is no file: the name error hides, the DU_MD dialog
        // carries the no-document message in its arguments, and no saveDocuments request is sent.
        Finger.tap(form.findViewById(R.id.btnSave));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, form.findViewById(R.id.tvErrorName).getVisibility());
        DialogFragment error = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("DU_MD");
        assertEquals(screen.getString(R.string.no_document_error), error.getArguments().getString("message"));
        assertEquals(0, backend.received("saveDocuments").size());
    }

    @Test
    public void aDependantPickedAfterTheScreenTurnsOpensTheirCategories() {
        // One dependant, D1, is in the shared list; the people list still has a single row, and
        // btnAddDocument opens the profile picker.
        DependentStartup ann = new DependentStartup("Ann Lee");
        ann.setDependentUserId("D1");
        ArrayList<DependentStartup> family = new ArrayList<>();
        family.add(ann);
        DAWApp.getInstance().setDependentList(family);
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        HealthRecordsFragment records = HealthRecordsFragment.newInstance("", false);
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, records).commitNow();
        RecyclerView people = records.getView().findViewById(R.id.recycler_view_purchase);
        TestBackend.waitForCall("getHealthRecords", 1, () -> people.getAdapter() != null && people.getAdapter().getItemCount() == 1);
        Finger.tap(records.getView().findViewById(R.id.btnAddDocument));

        // The screen turns with the picker open; the picker comes back and a pick still goes through.
        host.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // recreate replaced the records fragment, so it is found again in android.R.id.content,
        // and the restored picker is found under the empty tag in its child manager.
        Fragment again = host.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
        RecyclerView picker = ((DialogFragment) again.getChildFragmentManager().findFragmentByTag("")).getView().findViewById(R.id.type_list);
        // The first picker row is the dependant: the started intent names D1 and sets TO_ADD.
        Finger.tap(row(picker, 0).findViewById(R.id.parent_item));
        Intent intent = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(CategoriesMainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("D1", intent.getStringExtra("PATIENT_ID"));
        assertTrue(intent.getBooleanExtra("TO_ADD", false));
    }
}
