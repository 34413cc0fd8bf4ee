/*
 * Drives the lab report screens end to end against the test backend. A report stored for a
 * signed-in user appears in the reports list, and a tap on its card asks the backend for details
 * by lab request id. The test then builds the recorded intent into the detail screen to check its
 * results, remarks and trend chart. The pop-up for a new report is checked to start the same
 * detail screen. A second test shows that a report whose reportCreated is false is marked pending,
 * fetches no details and starts no screen.
 */
package com.elnobex.graph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.elnobex.R;
import com.elnobex.backend.Backend;
import com.elnobex.dialogs.LabReportDialogFragment;
import com.elnobex.fragment.document.DocumentReportFragment;
import com.elnobex.testing.Finger;
import com.elnobex.testing.TestBackend;
import com.github.mikephil.charting.charts.LineChart;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.elnobex.document.ConsultDocumentsTest.laidOut;
import static com.elnobex.document.ConsultDocumentsTest.row;
import static com.elnobex.document.ConsultDocumentsTest.text;

/** A lab report from the reports list or its pop-up, its results and the trend of a test. */
@RunWith(RobolectricTestRunner.class)
public class LabReportsTest {

    /**
     * One report whose LDL result of 3.9 mmol/L lies outside the reference <3.4
     * (resultMatchWithRef false), with graph points 4.2 and then 3.9 in that order. The chart
     * checks below rely on this order: two entries, and the first entry's Y is 4.2.
     */
    private static final String REPORT = "{\"reportInformation\":{\"labRequestId\":\"L1\",\"reportId\":\"R1\",\"reportName\":\"Lipid panel\","
            + "\"reportCreated\":true,\"testAdministratedDate\":\"01-12-2026\"},"
            + "\"testCategories\":[{\"testCategoryId\":\"LIPID\",\"testCategoryName\":\"Lipid profile\"}],"
            + "\"testCategoryDetails\":[{\"testCategoryId\":\"LIPID\",\"testName\":\"LDL\",\"testResult\":\"3.9\",\"testUnit\":\"mmol/L\","
            + "\"testRefRange\":\"<3.4\",\"resultMatchWithRef\":false}],\"graphEnabled\":true,\"remarks\":\"Fasting sample\","
            + "\"graphDetails\":[{\"testName\":\"LDL cholesterol\",\"graphTestResult\":[{\"value\":\"4.2\",\"dateTime\":\"01-06-2026\","
            + "\"testUnit\":\"mmol/L\"},{\"value\":\"3.9\",\"dateTime\":\"01-12-2026\",\"testUnit\":\"mmol/L\"}]}]}";

    @Test
    public void aLabReportOpensWithItsResultsAndTrend() {
        Backend backend = TestBackend.start();
        backend.addLabReport(TestBackend.signIn("labs@example.com", "secret12"), JsonParser.parseString(REPORT).getAsJsonObject());
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DocumentReportFragment reports = DocumentReportFragment.newInstance("", "");
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, reports).commitNow();
        RecyclerView list = reports.getView().findViewById(R.id.recycler_view_purchase);
        // The list fills asynchronously, so the wait holds until the adapter exists and has
        // exactly the one stored report.
        TestBackend.waitForCall("getPatientLabReports", 1, () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        View row = laidOut(list).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Lipid panel", text(row, R.id.tvTitle));
        Finger.tap(row(list, 0).findViewById(R.id.card_view));
        // Robolectric records started activities instead of launching them, so the wait ends once
        // the details call has been seen and an intent is queued.
        TestBackend.waitForCall("getPatientLabReportDetails", 1, () -> shadowOf(host).peekNextStartedActivity() != null);
        // Details are requested by labRequestId (L1), not by the report id R1.
        assertEquals("L1", backend.received("getPatientLabReportDetails").get(0).query.get("labRequestId"));
        // getNextStartedActivity removes the intent from the queue, so the check after the pop-up
        // sees only the intent the pop-up causes.
        Intent intent = shadowOf(host).getNextStartedActivity();

        // Nothing launches the recorded intent, so it is built into the detail screen by hand.
        ReportDetailActivity screen = Robolectric.buildActivity(ReportDetailActivity.class, intent).setup().get();
        assertEquals("Lipid panel", text(screen.getWindow().getDecorView(), R.id.title));
        View result = laidOut(screen.findViewById(R.id.detail_list)).findViewHolderForAdapterPosition(0).itemView;
        // The result and its unit are shown joined by a space, and the range is wrapped as Ref.
        // range (...).
        assertEquals("3.9 mmol/L", text(result, R.id.amount));
        assertEquals("Ref. range (<3.4)", text(result, R.id.amount_range));
        assertEquals("Fasting sample", text(screen.getWindow().getDecorView(), R.id.remarks));
        LineChart chart = screen.findViewById(R.id.chart);
        assertEquals(2, chart.getData().getDataSets().get(0).getEntryCount());
        assertEquals(4.2f, chart.getData().getDataSets().get(0).getValues().get(0).getY(), 0.001);

        // The pop-up that tells of a new report opens the same screen.
        LabReportDialogFragment.newInstance("R1").show(host.getSupportFragmentManager(), "lab");
        // Showing a dialog fragment is posted to the main looper; idling it attaches the fragment
        // so findFragmentByTag can return it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Finger.tap(host.getSupportFragmentManager().findFragmentByTag("lab").getView().findViewById(R.id.tv_dialog_yes));
        // The count is 2 because the tap on the list row already made the first details call.
        TestBackend.waitForCall("getPatientLabReportDetails", 2, () -> shadowOf(host).peekNextStartedActivity() != null);
        assertEquals(ReportDetailActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aReportTheLabHasNotWrittenYetIsShownPendingAndDoesNotOpen() {
        Backend backend = TestBackend.start();
        backend.addLabReport(TestBackend.signIn("labs@example.com", "secret12"), JsonParser.parseString(
                "{\"reportInformation\":{\"labRequestId\":\"L2\",\"reportId\":\"R2\",\"reportName\":\"Full blood count\",\"reportCreated\":false}}").getAsJsonObject());
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DocumentReportFragment reports = DocumentReportFragment.newInstance("", "");
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, reports).commitNow();
        RecyclerView list = reports.getView().findViewById(R.id.recycler_view_purchase);
        TestBackend.waitForCall("getPatientLabReports", 1, () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        View row = laidOut(list).findViewHolderForAdapterPosition(0).itemView;
        // With reportCreated false, the row shows its status view.
        assertEquals(View.VISIBLE, row.findViewById(R.id.tvReportStatus).getVisibility());
        Finger.tap(row(list, 0).findViewById(R.id.card_view));
        // No wait is used here: idling runs the tap's posted work, and then zero detail calls and
        // an empty intent queue show that the tap did nothing.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, backend.received("getPatientLabReportDetails").size());
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
