/*
 * Robolectric tests that put three shared UI pieces on a real activity: the dependants list
 * adapter, the cancel-search dialog and the services grid adapter. Each test checks what the
 * pieces show and what their listeners receive when a view is tapped. Callback results are
 * collected into a list in arrival order, so one assertEquals checks both the values and the order
 * of the taps.
 */
package com.elnobex.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.data.network.model.ServicePricing;
import com.elnobex.data.network.model.UserGroup;
import com.elnobex.data.network.model.dependant.DependentStartup;
import com.elnobex.fragment.CancelFirstSearchProviderDialog;
import com.elnobex.testing.Finger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SharedAdaptersTest {

    /**
     * JUnit makes a new instance of the class for every test method, so each test gets its own
     * activity, already taken through create, start and resume by setup().
     */
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    @Test
    public void dependantRowsBindThroughButterKnifeAndTellWhichCardWasTapped() {
        List<String> picks = new ArrayList<>();
        // The listener records each pick as the dependant's name plus which card was tapped. A tap
        // on Ann's insurance card and then on Ben's child card therefore reads "Ann:insurance",
        // "Ben:child".
        FamilyDependantsAdapter adapter = new FamilyDependantsAdapter(
                Arrays.asList(new DependentStartup("Ann"), new DependentStartup("Ben")), activity,
                (item, isInsurance) -> picks.add(item.getDependentName() + (isInsurance ? ":insurance" : ":child")));
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        // The list fills the screen, as a finger sees it.
        activity.setContentView(list, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Runs the pending layout pass; until it has run the list has no view holders, and the two
        // lookups below would find none.
        ShadowLooper.idleMainLooper();

        View first = list.findViewHolderForAdapterPosition(0).itemView;
        View last = list.findViewHolderForAdapterPosition(1).itemView;
        Finger.tap(first.findViewById(R.id.cvInsurance));
        Finger.tap(last.findViewById(R.id.cvChild));

        assertEquals(Arrays.asList("Ann:insurance", "Ben:child"), picks);
        assertEquals(View.VISIBLE, first.findViewById(R.id.view).getVisibility());
        assertEquals(View.GONE, last.findViewById(R.id.view).getVisibility()); // no divider under the last row
    }

    @Test
    public void cancelSearchDialogHandsBothChoicesToItsListenerAndStaysOpen() {
        List<String> calls = new ArrayList<>();
        // The listener appends one label per callback, so the order in calls matches the order in
        // which the dialog invoked them.
        CancelFirstSearchProviderDialog dialog = CancelFirstSearchProviderDialog.getInstance(
                new CancelFirstSearchProviderDialog.CancelFSPDialogListener() {
                    @Override
                    public void onCancel() {
                        calls.add("cancel");
                    }

                    @Override
                    public void onContinue() {
                        calls.add("continue");
                    }
                });
        dialog.show(activity.getSupportFragmentManager(), "cancel");
        // Lets the show transaction commit so the dialog's view exists before its buttons are
        // looked up.
        ShadowLooper.idleMainLooper();

        Finger.tap(dialog.getView().findViewById(R.id.fsp_dialog_btn_continue));
        Finger.tap(dialog.getView().findViewById(R.id.fsp_dialog_btn_cancel));
        ShadowLooper.idleMainLooper();

        assertEquals(Arrays.asList("continue", "cancel"), calls);
        // Both buttons have been pressed and the dialog is still showing, so neither click
        // dismisses it.
        assertTrue(dialog.getDialog().isShowing());
    }

    @Test
    public void servicesGridPricesEachCellForTheGroupAndReportsTheTappedService() {
        // App-wide state set on the DAWApp singleton before the adapter is built: a GENERAL group
        // with discounted prices shown, country SG, currency SGD and the specialist service
        // switched off. The subtitles asserted below are the ones for this combination.
        UserGroup group = new UserGroup();
        group.groupType = "GENERAL";
        group.showDiscountedPrice = true;
        DAWApp app = DAWApp.getInstance();
        app.setUserGroup(group);
        app.setCountry("SG");
        app.setCurrency("SGD");
        app.setSpecialistEnabled(false);
        ServicePricing covered = new ServicePricing("generalPractitioner", 30.0, 30.0);
        ServicePricing specialist = new ServicePricing("specialist", 80.0, 0.0);
        List<ServicePricing> picked = new ArrayList<>();
        GridView grid = new GridView(activity);
        ServicesGridViewAdapter adapter = new ServicesGridViewAdapter(activity,
                new ArrayList<>(Arrays.asList(covered, specialist)), picked::add);

        // getView is called directly with no recycled view, so each call inflates a fresh cell.
        // The GridView only serves as the parent and is never laid out.
        View gp = adapter.getView(0, null, grid);
        View spl = adapter.getView(1, null, grid);
        // Clicks the specialist cell's item layout; the adapter hands the pricing object at that
        // position to picked::add, so picked should end up holding specialist alone.
        spl.findViewById(R.id.service_item_layout).performClick();

        assertEquals(activity.getString(R.string.free_per_consultation),
                ((TextView) gp.findViewById(R.id.service_item_subtitle_tv)).getText().toString());
        // a disabled specialist service in SG is shown as coming soon, its icon faded, still tappable
        assertEquals("Coming Soon", ((TextView) spl.findViewById(R.id.service_item_subtitle_tv)).getText().toString());
        // The faded icon's alpha is a float, so it is compared with a tolerance of 0.001.
        assertEquals(0.5f, ((ImageView) spl.findViewById(R.id.services_item_icon)).getAlpha(), 0.001f);
        assertEquals(Arrays.asList(specialist), picked);
    }
}
