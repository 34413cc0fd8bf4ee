/*
 * Robolectric tests for shared views: a tag row's tap and delete callbacks, a PIN entry's value
 * and change events, and the tap callbacks of two list adapters. Each test uses the activity built
 * for its test instance. The list() helper puts a RecyclerView on that activity's screen and idles
 * the main looper, so row views exist before they are tapped.
 */
package com.elnobex.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnobex.adapters.StateAdapter;
import com.elnobex.adapters.SymptomRVAdapter;
import com.elnobex.views.tagView.Tag;
import com.elnobex.views.tagView.TagView;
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
public class SharedViewsTest {

    /**
     * JUnit makes a new test instance for each test method, so each test gets its own activity;
     * setup() takes it through create, start and resume.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void tagViewReportsTapsAndDeletesByPositionAndLeavesRemovalToCaller() {
        TagView tags = new TagView(activity);
        List<String> clicked = new ArrayList<>();
        tags.setOnTagClickListener((tag, position) -> clicked.add(tag.getText() + "@" + position));
        // The delete listener removes the tag itself, at the position it is handed, so the tap on
        // Fever's "x" removes Fever only through this callback.
        tags.setOnTagDeleteListener((view, tag, position) -> view.remove(position));
        Tag fever = new Tag("Fever");
        fever.setDeletable(true);
        tags.addTag(fever);
        tags.addTag(new Tag("Cough", true));

        ((ViewGroup) tags.getChildAt(0)).getChildAt(1).performClick(); // the "x" of Fever
        // Fever was at 0; after its removal Cough is the only tag and now first, so this tap
        // reports "Cough@0".
        tags.getChildAt(0).performClick();
        tags.remove(5); // out of range: ignored

        assertEquals(Arrays.asList("Cough@0"), clicked);
        assertEquals(1, tags.getTags().size());
        // Cough was built with true as its second argument, and the test expects it to be outlined
        // and, unlike the deletable Fever, to have no "x" child.
        assertTrue(tags.getTags().get(0).isOutlined());
        assertEquals(1, ((ViewGroup) tags.getChildAt(0)).getChildCount()); // not deletable: no "x"
    }

    @Test
    public void pinViewJoinsDigitsAndTellsEveryChangeWithItsSource() {
        PinView pin = new PinView(activity);
        // Putting the PIN view on the activity's screen is what lets focus move from box to box as
        // digits are typed.
        activity.setContentView(pin);
        List<String> events = new ArrayList<>();
        pin.setPinViewEventListener((view, fromUser) -> events.add(view.getValue() + (fromUser ? "/user" : "/set")));

        ((EditText) pin.getChildAt(0)).setText("4");
        assertTrue(pin.getChildAt(1).hasFocus());
        pin.setValue("1234567");
        pin.clearValue();

        // Worked: "1234567" is set but "123456" is reported, so the value keeps its first six
        // digits; setValue and clearValue report fromUser false, while the typed digit reports
        // true.
        assertEquals(Arrays.asList("4/user", "123456/set", "/set"), events);
        assertTrue(pin.getChildAt(0).hasFocus());
    }

    @Test
    public void listAdaptersHandBackTheTappedEntry() {
        List<String> picked = new ArrayList<>();
        RecyclerView states = list(new StateAdapter(activity, Arrays.asList("Johor", "Selangor"), picked::add, true));
        Finger.tap(states.findViewHolderForAdapterPosition(1).itemView);

        List<String> symptoms = new ArrayList<>(Arrays.asList("Fever", "Cough"));
        // The delete callback is symptoms::remove, so tapping the first row's delete icon should
        // leave only "Cough" in symptoms.
        RecyclerView rows = list(new SymptomRVAdapter(symptoms, symptoms::remove));
        Finger.tap(rows.findViewHolderForAdapterPosition(0).itemView.findViewById(com.elnobex.R.id.iv_delete));

        assertEquals(Arrays.asList("Selangor"), picked);
        assertEquals(Arrays.asList("Cough"), symptoms);
    }

    private RecyclerView list(RecyclerView.Adapter<?> adapter) {
        RecyclerView view = new RecyclerView(activity);
        view.setLayoutManager(new LinearLayoutManager(activity));
        view.setAdapter(adapter);
        FrameLayout root = new FrameLayout(activity);
        // The list fills the screen, as a finger sees it.
        root.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        activity.setContentView(root);
        // Runs the queued main-looper work, including the layout pass, so
        // findViewHolderForAdapterPosition returns bound rows.
        ShadowLooper.idleMainLooper();
        return view;
    }
}
