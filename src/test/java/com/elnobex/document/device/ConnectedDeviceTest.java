/*
 * Takes a blood-pressure monitor through linking, syncing and charting under Robolectric. Monitors
 * are registered through OmronDeviceLink, which is reset before and after each test. The
 * TestBackend serves readings as the reference answer to getDeviceMeasureDataList, and the tests
 * check which serial each sync or enableDevice request names. Screens are fragments swapped into
 * fragment_container and read through top, which idles the looper and reads the activity field, so
 * start, or a direct assignment as in the rotation test, must come first. Other cases cover the
 * prompt for newer readings elsewhere, deleted monitors, re-linking and recreation mid-flow.
 */
package com.elnobex.document.device;

import static com.elnobex.document.ConsultDocumentsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elnobex.R;
import com.elnobex.backend.Backend;
import com.elnobex.dialogs.SyncDifferentDeviceDialog;
import com.elnobex.testing.Finger;
import com.elnobex.testing.TestBackend;
import com.github.mikephil.charting.charts.LineChart;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.omronhealthcare.connect.OmronDeviceLink;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** Connected blood-pressure monitor: pick it, sync its readings, see them as a chart. */
@RunWith(RobolectricTestRunner.class)
// Native graphics: the sync screen spans its text with the font's style, which legacy graphics misreads.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConnectedDeviceTest {

    /**
     * screen keeps the controller so a test can recreate the activity; activity still points at
     * the instance start got, not the one recreate builds.
     */
    private Backend backend;
    private ActivityController<ConnectedDeviceStartActivity> screen;
    private ConnectedDeviceStartActivity activity;

    @Before
    public void setUp() {
        backend = TestBackend.start();
        TestBackend.signIn("device@example.com", "secret12");
        OmronDeviceLink.reset();
    }

    @After
    public void tearDown() {
        OmronDeviceLink.reset();
    }

    /**
     * Idling first lets pending fragment transactions commit before the container is read.
     */
    private Fragment top() {
        ShadowLooper.idleMainLooper();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * The start screen's first model row is tapped, which leads on to the details of the paired
     * monitor.
     */
    private void start() {
        screen = Robolectric.buildActivity(ConnectedDeviceStartActivity.class,
                new Intent().putExtra("only_selected", false)).setup();
        activity = screen.get();
        RecyclerView models = top().getView().findViewById(R.id.rvDevices);
        Finger.tap(row(models, 0));
    }

    private static JsonArray values(String v) {
        JsonArray a = new JsonArray();
        a.add(v);
        return a;
    }

    /**
     * Pairs a monitor and serves one BP reading (121/81 on the 1st, 122/82 on the 2nd, ...) and one
     * pulse reading per given day of December 2026, at the given "HHmmssSSS" time.
     */
    private void pairedMonitorWithReadings(String time, int... days) {
        // measureDate is the prefix, the day digit and the time. The prefix already ends in the
        // tens digit 1, so day 1 gives day 11, and each day must be a single digit to keep the
        // string's length. Day 2 gives highBP 122 and lowBP 82, and pulse is always 70.
        OmronDeviceLink.pair("HEM-7600T", "SN-1", "Bedroom monitor", "2026-12-01T08:00:00.000+0000", false);
        JsonObject data = new JsonObject();
        JsonArray bp = new JsonArray();
        JsonArray pulse = new JsonArray();
        for (int day : days) {
            JsonObject m = new JsonObject();
            m.addProperty("measureDate", "2026121" + day + time);
            m.add("highBP", values(String.valueOf(120 + day)));
            m.add("lowBP", values(String.valueOf(80 + day)));
            bp.add(m);
            JsonObject p = new JsonObject();
            p.addProperty("measureDate", "2026121" + day + time);
            p.add("pulse", values("70"));
            pulse.add(p);
        }
        data.add("bpMeasureList", bp);
        data.add("pulseMeasureList", pulse);
        backend.setReference("getDeviceMeasureDataList", data);
    }

    @Test
    public void pairedMonitorSyncsAndShowsItsReadingsAsAChart() {
        pairedMonitorWithReadings("080000000", 1, 2, 3);
        start();

        Fragment details = top();
        assertTrue(details instanceof DeviceDetailsFragment);
        assertEquals("Bedroom monitor", ((TextView) details.getView().findViewById(R.id.tvDevice)).getText().toString());
        assertEquals("SN-1", ((TextView) details.getView().findViewById(R.id.etSerialNo)).getText().toString());
        Finger.tap(details.getView().findViewById(R.id.btnSync));

        // The lambda looks up btnDone through top on every check, because the sync swaps the
        // fragment in the container.
        TestBackend.waitForCall("getDeviceMeasureDataList", 1, () -> top().getView().findViewById(R.id.btnDone).isEnabled());
        Backend.Call call = backend.received("getDeviceMeasureDataList").get(0);
        // The sync query names the monitor by serial and model.
        assertEquals("SN-1", call.query.get("serialId"));
        assertEquals("HEM-7600T", call.query.get("deviceModel"));
        Finger.tap(top().getView().findViewById(R.id.btnDone));

        Fragment records = top();
        assertTrue(records instanceof DeviceRecordsListFragment);
        RecyclerView cards = records.getView().findViewById(R.id.rvRecords);
        // Three readings make one record card.
        assertEquals(1, cards.getAdapter().getItemCount());
        Finger.tap(row(cards, 0).findViewById(R.id.card_view));

        Fragment chart = top();
        assertTrue(chart instanceof DeviceChartFragment);
        // The chart is added over the list: a finger on it over the list's card stays on the chart.
        int entries = activity.getSupportFragmentManager().getBackStackEntryCount();
        // row lays out the list under the chart, and this taps where the card sits there. The
        // unchanged top and back stack count show that the tap reached no card below.
        Finger.tap(row(cards, 0).findViewById(R.id.card_view));
        assertEquals(chart, top());
        assertEquals(entries, activity.getSupportFragmentManager().getBackStackEntryCount());
        LineChart lineChart = chart.getView().findViewById(R.id.chart);
        // Worked numbers: days 1 to 3 give highs 121, 122, 123 and lows 81, 82, 83. So the first
        // data set's second value is 122, and bp_average is formatted with 122, 82 and the count
        // 3.
        assertEquals(3, lineChart.getData().getDataSets().size());
        assertEquals(122f, lineChart.getData().getDataSets().get(0).getValues().get(1).getY(), 0.01);
        assertEquals(activity.getString(R.string.bp_average, 122, 82, 3),
                ((TextView) chart.getView().findViewById(R.id.tvBpAvg)).getText().toString());
    }

    @Test
    public void monitorWithNewerReadingsOnAnotherDeviceAsksBeforeSyncing() {
        OmronDeviceLink.pair("HEM-7600T", "SN-1", "Bedroom monitor", "2026-12-01T08:00:00.000+0000", false);
        // SN-2's timestamp is later than SN-1's while the tapped row leads to SN-1. So sync first
        // shows the dialog tagged AA naming the Office monitor and sends no request until Yes is
        // tapped.
        OmronDeviceLink.pair("HEM-7600T", "SN-2", "Office monitor", "2026-12-05T08:00:00.000+0000", false);
        start();
        Finger.tap(top().getView().findViewById(R.id.btnSync));
        ShadowLooper.idleMainLooper();

        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("AA");
        assertNotNull(dialog);
        assertTrue(((TextView) dialog.getView().findViewById(R.id.tv_cancel_msg)).getText().toString().contains("Office monitor"));
        assertTrue(backend.received("getDeviceMeasureDataList").isEmpty());
        Finger.tap(dialog.getView().findViewById(R.id.btnYes));
        TestBackend.waitForCall("getDeviceMeasureDataList", 1, () -> top() instanceof DeviceSyncLoadingFragment);
        assertEquals("SN-1", backend.received("getDeviceMeasureDataList").get(0).query.get("serialId"));
    }

    @Test
    public void aDeletedMonitorListedFirstIsNotTakenForTheSelectedOne() {
        // The first pairing is the deleted one (last argument true); the sync must still name
        // SN-1.
        OmronDeviceLink.pair("HEM-7600T", "SN-0", "Old monitor", "2026-12-01T08:00:00.000+0000", true);
        OmronDeviceLink.pair("HEM-7600T", "SN-1", "Bedroom monitor", "2026-12-05T08:00:00.000+0000", false);
        start();
        Finger.tap(top().getView().findViewById(R.id.btnSync));
        ShadowLooper.idleMainLooper();

        // The selected monitor holds the newest readings, so the sync starts without asking.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("AA"));
        TestBackend.waitForCall("getDeviceMeasureDataList", 1, () -> top() instanceof DeviceSyncLoadingFragment);
        assertEquals("SN-1", backend.received("getDeviceMeasureDataList").get(0).query.get("serialId"));
    }

    @Test
    public void linkingAgainLinksTheMonitorNamedOnTheCard() {
        OmronDeviceLink.pair("HEM-7600T", "SN-1", "Bedroom monitor", "2026-12-01T08:00:00.000+0000", false);
        // Two deleted monitors with no timestamp: the card names the first, Office monitor, and
        // the enableDevice request must name its serial SN-2, not SN-3.
        OmronDeviceLink.pair("HEM-7600T", "SN-2", "Office monitor", null, true);
        OmronDeviceLink.pair("HEM-7600T", "SN-3", "Travel monitor", null, true);
        start();
        View details = top().getView();
        assertEquals("Office monitor", ((TextView) details.findViewById(R.id.tvDeviceConnect)).getText().toString());
        Finger.tap(details.findViewById(R.id.btnAddDeletedDevice));

        // details was captured before the tap, so this waits for the confirmation to become shown
        // in that same view.
        TestBackend.waitForCall("enableDevice", 1, () -> details.findViewById(R.id.tvDeviceAddedMsg).isShown());
        assertEquals("SN-2", backend.received("enableDevice").get(0).query.get("serialId"));
    }

    @Test
    public void theDeviceListTurnsWithTheScreenAndKeepsItsTitle() {
        // recreate runs right after setup, so the checks see the rebuilt activity that get
        // returns.
        activity = Robolectric.buildActivity(ConnectedDeviceStartActivity.class,
                new Intent().putExtra("only_selected", false)).setup().recreate().get();
        assertTrue(top() instanceof OmronDevicesFragment);
        assertEquals(activity.getString(R.string.connected_devices), ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void aLinkAnsweredAfterTheScreenTurnsIsTakenWithoutACrash() {
        OmronDeviceLink.pair("HEM-7600T", "SN-1", "Bedroom monitor", "2026-12-01T08:00:00.000+0000", false);
        OmronDeviceLink.pair("HEM-7600T", "SN-2", "Office monitor", null, true);
        start();
        // The tap and the recreate run while the test holds the backend object's monitor. If the
        // backend locks that same object to answer, the answer waits until the old activity is
        // replaced.
        synchronized (backend) {
            Finger.tap(top().getView().findViewById(R.id.btnAddDeletedDevice));
            screen.recreate();
        }
        // The always-true condition only waits for the enableDevice call; the next lines then let
        // half a second of wall-clock time pass for its answer to reach the rebuilt screen.
        TestBackend.waitForCall("enableDevice", 1, () -> true);
        long handled = System.currentTimeMillis() + 500;
        TestBackend.waitFor("the link's answer", () -> System.currentTimeMillis() > handled);
        assertEquals(200, backend.received("enableDevice").get(0).status);
    }

    @Test
    public void eveningReadingsKeepTheirDaysOnTheChart() {
        // Readings are served newest first, 3, 2, 1. The range still runs from the earliest day to
        // the latest, days 11 and 13 given the measureDate prefix.
        pairedMonitorWithReadings("203045500", 3, 2, 1);
        start();
        Finger.tap(top().getView().findViewById(R.id.btnSync));
        TestBackend.waitForCall("getDeviceMeasureDataList", 1, () -> top().getView().findViewById(R.id.btnDone).isEnabled());
        Finger.tap(top().getView().findViewById(R.id.btnDone));
        RecyclerView cards = top().getView().findViewById(R.id.rvRecords);
        Finger.tap(row(cards, 0).findViewById(R.id.card_view));

        // Readings at 20:30:45.500 on 11 to 13 December.
        assertEquals("12/11 - 12/13", ((TextView) top().getView().findViewById(R.id.tvRange)).getText().toString());
    }
}
