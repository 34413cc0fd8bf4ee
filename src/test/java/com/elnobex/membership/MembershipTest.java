/*
 * Robolectric tests of the membership screens against the test backend. Each test signs in as a
 * member of group G1 through signedInMemberOfG1, gives the backend canned answers with
 * setReference, then builds MembershipMainActivity from a MembershipDetailResponse card passed as
 * the "type" extra. The card's tile permissions decide which tile sits first in cards_holder.
 * Tests either tap that tile or push a fragment straight onto the activity with
 * FragmentUtils.addNextFragment, then wait for a named call and the views it fills and check the
 * request bodies and query parameters. Two tests leave a screen before its answer is awaited and
 * check that no dialog is left showing.
 */
package com.elnobex.membership;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.backend.Backend;
import com.elnobex.data.network.model.UserGroup;
import com.elnobex.data.network.model.membership.MembershipDetailResponse;
import com.elnobex.testing.Finger;
import com.elnobex.testing.TestBackend;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Membership: the card from the home hub, then the group's partners and their clinics, and a favourite. */
@RunWith(RobolectricTestRunner.class)
public class MembershipTest {

    @Test
    public void partnersTileListsTheGroupsPartnersAndAClinicBecomesAFavourite() {
        Backend backend = signedInMemberOfG1();
        // The category map opens with fine location already granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Image URLs point at the test backend's base URL, so image loads go to the test backend.
        backend.setReference("getMembershipCategories", JsonParser.parseString(
                "{\"isFavouriteAvailable\":true,\"categories\":[{\"categoryId\":7,\"categoryType\":\"PARTNER\",\"name\":\"Gyms\",\"imgUrl\":\"" + backend.baseUrl() + "gym.png\"}]}"));
        backend.setReference("getMemberShipItems", JsonParser.parseString(
                "{\"total\":1,\"categoryItems\":[{\"itemId\":31,\"categoryType\":\"PARTNER\",\"name\":\"Fit Club\",\"shortAddress\":\"1 Main St\",\"imgUrl\":\"" + backend.baseUrl() + "fit.png\",\"isFavourite\":false}]}"));

        MembershipDetailResponse card = new MembershipDetailResponse();
        card.setName("Ann Lee");
        card.setGroupName("Acme");
        // With only this permission, the tile at child 0 of cards_holder is the partners tile.
        card.setTilePermissions(Arrays.asList("partners"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MembershipMainActivity.class).putExtra("type", card);
        MembershipMainActivity screen = Robolectric.buildActivity(MembershipMainActivity.class, intent).setup().get();
        // The name view exists only once the card's layout is in place; waitFor polls until then.
        TestBackend.waitFor("the membership card", () -> screen.findViewById(R.id.tv_name) != null);
        assertEquals("Ann Lee", ((TextView) screen.findViewById(R.id.tv_name)).getText().toString());

        // The partners tile opens the group's partner categories.
        RecyclerView tiles = screen.findViewById(R.id.cards_holder);
        Finger.tap(tiles.getChildAt(0));
        TestBackend.waitForCall("getMembershipCategories", 1, () -> {
            RecyclerView list = screen.findViewById(R.id.category_list);
            return list != null && list.getChildCount() == 1;
        });
        // The group id comes from signedInMemberOfG1; the category type is sent as an array
        // holding PARTNER.
        JsonObject asked = backend.received("getMembershipCategories").get(0).body.getAsJsonObject();
        assertEquals("G1", asked.get("groupId").getAsString());
        assertEquals("PARTNER", asked.getAsJsonArray("categoryType").get(0).getAsString());
        RecyclerView categories = screen.findViewById(R.id.category_list);
        assertEquals("Gyms", ((TextView) categories.getChildAt(0).findViewById(R.id.title)).getText().toString());

        // The device's location fix, as the fused location provider hands it over.
        android.location.Location here = new android.location.Location("fused");
        here.setLatitude(1.30);
        here.setLongitude(103.85);
        // The location is given before the category opens, so the map and the clinics list start
        // with it.
        com.elnobex.manager.LocationManager.getInstance().onLocationChanged(here);
        // The category opens on the map; its list shows the partner's clinics, and one is starred.
        Finger.tap(categories.getChildAt(0).findViewById(R.id.cv_grid));
        TestBackend.waitFor("the map", () -> screen.findViewById(R.id.btnShowList) != null);
        // The map shows first; btnShowList switches to the list, and the items call follows.
        Finger.tap(screen.findViewById(R.id.btnShowList));
        TestBackend.waitForCall("getMemberShipItems", 1, () -> {
            RecyclerView list = screen.findViewById(R.id.list);
            return list != null && list.getChildCount() == 1;
        });
        // getAsString also reads a JSON number, so this passes whether the id was sent as 7 or
        // "7".
        assertEquals("7", backend.received("getMemberShipItems").get(0).body.getAsJsonObject().get("categoryId").getAsString());
        RecyclerView clinics = screen.findViewById(R.id.list);
        assertEquals("Fit Club", ((TextView) clinics.getChildAt(0).findViewById(R.id.name)).getText().toString());
        Finger.tap(clinics.getChildAt(0).findViewById(R.id.fav_button));
        TestBackend.waitForCall("setMemberShipFavorites", 1, () -> true);
        JsonObject starred = backend.received("setMemberShipFavorites").get(0).body.getAsJsonObject();
        assertEquals(31, starred.get("itemId").getAsInt());
        // Tapping the star of a clinic not yet a favourite sends favourite true for item 31.
        assertEquals(true, starred.get("favourite").getAsBoolean());

        // The favourites list it by name; its details offer no more-benefits link it has none for,
        // and its call action dials its number.
        backend.setReference("getMemberShipItemDetails", JsonParser.parseString(
                "{\"name\":\"Fit Club\",\"phoneNumber\":\"+6561234567\",\"imgUrl\":\"" + backend.baseUrl() + "fit.png\"}"));
        // The favourites page is pushed onto the activity directly, as no tile leads to it here.
        FavoriteFragment favourites = FavoriteFragment.newInstance();
        com.elnobex.utils.FragmentUtils.addNextFragment(screen, favourites);
        TestBackend.waitForCall("getMemberShipFavorites", 1, () -> favourites.getView() != null
                && ((RecyclerView) favourites.getView().findViewById(R.id.category_list)).getChildCount() == 1);
        View favourite = ((RecyclerView) favourites.getView().findViewById(R.id.category_list)).getChildAt(0);
        assertEquals("Fit Club", ((TextView) favourite.findViewById(R.id.name)).getText().toString());
        assertEquals(false, favourites.getView().findViewById(R.id.no_fav_button).isShown()); // the empty list's button
        // A pull on the list reaches its refresh.
        assertEquals(favourites.getView().findViewById(R.id.swiperefresh), favourite.getParent().getParent());
        Finger.tap(favourite.findViewById(R.id.card));
        TestBackend.waitForCall("getMemberShipItemDetails", 1, () -> screen.findViewById(R.id.more_benefits) != null
                && "Fit Club".contentEquals(((TextView) screen.findViewById(R.id.tv_title)).getText()));
        // The details answer has no benefits link, so more_benefits is GONE.
        assertEquals(View.GONE, screen.findViewById(R.id.more_benefits).getVisibility());
        Finger.tap(screen.findViewById(R.id.rlyt_call));
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // ACTION_DIAL with a tel: URI opens the dialer on the number rather than placing the call.
        assertEquals("tel:+6561234567", dial.getDataString());
    }

    @Test
    public void benefitsTileShowsTheGroupsBenefits() {
        Backend backend = signedInMemberOfG1();
        backend.setReference("getMemberShipBenefits", JsonParser.parseString(
                "{\"name\":\"Ann Lee\",\"groupName\":\"Acme\",\"benefits\":\"<p>Dental</p>\"}"));
        MembershipDetailResponse card = new MembershipDetailResponse();
        card.setName("Ann Lee");
        // This permission makes the benefits tile the one at child 0.
        card.setTilePermissions(Arrays.asList("benifits"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MembershipMainActivity.class).putExtra("type", card);
        MembershipMainActivity screen = Robolectric.buildActivity(MembershipMainActivity.class, intent).setup().get();
        TestBackend.waitFor("the membership card", () -> screen.findViewById(R.id.cards_holder) != null);

        Finger.tap(((RecyclerView) screen.findViewById(R.id.cards_holder)).getChildAt(0));
        // The address view shows the group name from the benefits answer, and the name view shows
        // the member's name.
        TestBackend.waitForCall("getMemberShipBenefits", 1, () -> screen.findViewById(R.id.address) != null
                && "Acme".contentEquals(((TextView) screen.findViewById(R.id.address)).getText()));
        // Again G1, taken from the signed-in user's group.
        assertEquals("G1", backend.received("getMemberShipBenefits").get(0).body.getAsJsonObject().get("groupId").getAsString());
        assertEquals("Ann Lee", ((TextView) screen.findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void aPartnerWithNoImageStillShowsItsDetails() {
        Backend backend = signedInMemberOfG1();
        // The details answer has no imgUrl, yet the title must still be filled.
        backend.setReference("getMemberShipItemDetails", JsonParser.parseString(
                "{\"name\":\"Fit Club\",\"phoneNumber\":\"+6561234567\"}"));
        MembershipDetailResponse card = new MembershipDetailResponse();
        card.setName("Ann Lee");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MembershipMainActivity.class).putExtra("type", card);
        MembershipMainActivity screen = Robolectric.buildActivity(MembershipMainActivity.class, intent).setup().get();

        // Opened straight by type and item id, with no tile or list before it.
        ItemDetailFragment details = ItemDetailFragment.newInstance("PARTNER", "31");
        com.elnobex.utils.FragmentUtils.addNextFragment(screen, details);
        TestBackend.waitForCall("getMemberShipItemDetails", 1, () -> details.getView() != null
                && "Fit Club".contentEquals(((TextView) details.getView().findViewById(R.id.tv_title)).getText()));
    }

    @Test
    public void searchResultsPageOnWithTheirCategoriesAndANewSearchStartsOverAtPageOne() {
        Backend backend = signedInMemberOfG1();
        StringBuilder items = new StringBuilder();
        // Items 1 to 4 of a total of 5, so a second page holding the fifth remains.
        for (int i = 1; i <= 4; i++) {
            items.append(i > 1 ? "," : "").append("{\"itemId\":").append(i).append(",\"categoryType\":\"PARTNER\",\"name\":\"Club ").append(i).append("\",\"imgUrl\":\"").append(backend.baseUrl()).append("fit.png\"}");
        }
        // The first page carries both categories and items, each with its own total.
        String firstPage = "{\"categories\":{\"total\":1,\"categories\":[{\"categoryId\":7,\"categoryType\":\"PARTNER\",\"name\":\"Gyms\",\"imgUrl\":\"" + backend.baseUrl() + "gym.png\"}]},"
                + "\"categoryItems\":{\"total\":5,\"categoryItems\":[" + items + "]}}";
        backend.setReference("searchForMembership", JsonParser.parseString(firstPage));
        MembershipDetailResponse card = new MembershipDetailResponse();
        card.setName("Ann Lee");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MembershipMainActivity.class).putExtra("type", card);
        MembershipMainActivity screen = Robolectric.buildActivity(MembershipMainActivity.class, intent).setup().get();
        MSSearchFragment search = MSSearchFragment.newInstance("club");
        com.elnobex.utils.FragmentUtils.addNextFragment(screen, search);
        TestBackend.waitForCall("searchForMembership", 1, () -> search.getView() != null
                && ((RecyclerView) search.getView().findViewById(R.id.rv_items)).getAdapter().getItemCount() == 4);

        // The next page holds only the fifth item; a swipe up through the results asks for it.
        backend.setReference("searchForMembership", JsonParser.parseString(
                "{\"categoryItems\":{\"total\":5,\"categoryItems\":[{\"itemId\":5,\"categoryType\":\"PARTNER\",\"name\":\"Club 5\",\"imgUrl\":\"" + backend.baseUrl() + "fit.png\"}]}}"));
        // The item list sits inside a NestedScrollView, so the swipe is made on that view.
        search.getView().findViewById(R.id.nestedscrollview).scrollBy(0, 40);
        RecyclerView found = search.getView().findViewById(R.id.rv_items);
        // 4 + 1 = 5 rows: the second page is appended to the first.
        TestBackend.waitForCall("searchForMembership", 2, () -> found.getAdapter().getItemCount() == 5);
        // The follow-up call asks at search level ITEM, for items alone.
        assertEquals("ITEM", backend.received("searchForMembership").get(1).body.getAsJsonObject().get("searchLevel").getAsString());
        RecyclerView categories = search.getView().findViewById(R.id.rv_category);
        assertEquals(1, categories.getAdapter().getItemCount());
        // Page 1's category stays shown although page 2 brought none.
        assertEquals(true, categories.isShown());

        // A new search, then a swipe: its second page is asked for.
        backend.setReference("searchForMembership", JsonParser.parseString(firstPage));
        android.widget.EditText box = search.getView().findViewById(R.id.edt_mp_search);
        box.setText("gym");
        box.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        // 4 rows, not 9: a new search replaces the list instead of appending to it.
        TestBackend.waitForCall("searchForMembership", 3, () -> found.getAdapter().getItemCount() == 4);
        search.getView().findViewById(R.id.nestedscrollview).scrollBy(0, 40);
        // The swipe asks for page 2, whose answer is firstPage again with 4 more items, so 4 + 4 =
        // 8.
        TestBackend.waitForCall("searchForMembership", 4, () -> found.getAdapter().getItemCount() == 8);
        // The fourth call asks for page 2, so the new search restarted its paging at page 1.
        assertEquals("2", backend.received("searchForMembership").get(3).query.get("page"));
    }

    @Test
    public void searchCategoriesPageOnWhenTheirListIsScrolledToItsEnd() {
        Backend backend = signedInMemberOfG1();
        StringBuilder gyms = new StringBuilder();
        for (int i = 1; i <= 4; i++) {
            // Categories 1 to 4 out of 5: a first page with one left over.
            gyms.append(i > 1 ? "," : "").append("{\"categoryId\":").append(i).append(",\"categoryType\":\"PARTNER\",\"name\":\"Gyms ").append(i).append("\",\"imgUrl\":\"").append(backend.baseUrl()).append("gym.png\"}");
        }
        backend.setReference("searchForMembership", JsonParser.parseString("{\"categories\":{\"total\":5,\"categories\":[" + gyms + "]}}"));
        MembershipDetailResponse card = new MembershipDetailResponse();
        card.setName("Ann Lee");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MembershipMainActivity.class).putExtra("type", card);
        MembershipMainActivity screen = Robolectric.buildActivity(MembershipMainActivity.class, intent).setup().get();
        MSSearchFragment search = MSSearchFragment.newInstance("gym");
        com.elnobex.utils.FragmentUtils.addNextFragment(screen, search);
        TestBackend.waitForCall("searchForMembership", 1, () -> search.getView() != null
                && ((RecyclerView) search.getView().findViewById(R.id.rv_category)).getChildCount() > 0);

        // The fifth category is on the next page; a swipe to the list's end asks for it.
        backend.setReference("searchForMembership", JsonParser.parseString(
                "{\"categories\":{\"total\":5,\"categories\":[{\"categoryId\":5,\"categoryType\":\"PARTNER\",\"name\":\"Gyms 5\",\"imgUrl\":\"" + backend.baseUrl() + "gym.png\"}]}}"));
        RecyclerView categories = search.getView().findViewById(R.id.rv_category);
        // A horizontal scroll far wider than the list brings it to its end, which asks for the
        // next page of categories.
        categories.scrollBy(100000, 0);
        TestBackend.waitForCall("searchForMembership", 2, () -> categories.getAdapter().getItemCount() == 5);
        JsonObject asked = backend.received("searchForMembership").get(1).body.getAsJsonObject();
        // The follow-up asks at search level CATEGORY, for page 2.
        assertEquals("CATEGORY", asked.get("searchLevel").getAsString());
        assertEquals("2", backend.received("searchForMembership").get(1).query.get("page"));
    }

    @Test
    public void searchResultsArrivingAfterTheSearchIsLeftAreLetBe() {
        Backend backend = signedInMemberOfG1();
        // An empty object as the answer: no categories and no items.
        backend.setReference("searchForMembership", JsonParser.parseString("{}"));
        MembershipDetailResponse card = new MembershipDetailResponse();
        card.setName("Ann Lee");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MembershipMainActivity.class).putExtra("type", card);
        MembershipMainActivity screen = Robolectric.buildActivity(MembershipMainActivity.class, intent).setup().get();
        MSSearchFragment search = MSSearchFragment.newInstance("club");
        // Adding the search, letting its call go out, tapping back and checking the fragment is
        // gone all happen while this thread holds the backend's monitor. The answer is awaited
        // only after the block ends, and the wait ends when no shown dialog is still showing.
        synchronized (backend) {
            com.elnobex.utils.FragmentUtils.addNextFragment(screen, search);
            ShadowLooper.idleMainLooper();
            Finger.tap(search.getView().findViewById(R.id.iv_back_arrow));
            ShadowLooper.idleMainLooper();
            assertFalse(search.isAdded());
        }
        TestBackend.waitFor("the search's answer", () -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    @Test
    public void clinicsArrivingAfterTheCardIsLeftAreLetBe() {
        Backend backend = signedInMemberOfG1();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // A single PANEL category as the clinics tile's answer.
        backend.setReference("getMembershipCategories", JsonParser.parseString("{\"categories\":[{\"categoryId\":7,\"categoryType\":\"PANEL\",\"name\":\"GP\"}]}"));
        MembershipDetailResponse card = new MembershipDetailResponse();
        card.setName("Ann Lee");
        card.setTilePermissions(Arrays.asList("clinics"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MembershipMainActivity.class).putExtra("type", card);
        ActivityController<MembershipMainActivity> shown = Robolectric.buildActivity(MembershipMainActivity.class, intent).setup();
        // Tapping the clinics tile, going back and destroying the activity all happen while
        // holding the backend's monitor; the answer is awaited afterwards.
        synchronized (backend) {
            Finger.tap(((RecyclerView) shown.get().findViewById(R.id.cards_holder)).getChildAt(0));
            Finger.tap(shown.get().findViewById(R.id.iv_back_arrow));
            shown.pause().stop().destroy();
        }
        TestBackend.waitFor("the clinics' answer", () -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    @Test
    public void theCardsClockRunsOnAfterAPauseWithoutAStop() throws InterruptedException {
        signedInMemberOfG1();
        MembershipDetailResponse card = new MembershipDetailResponse();
        card.setName("Ann Lee");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MembershipMainActivity.class).putExtra("type", card);
        ActivityController<MembershipMainActivity> controller = Robolectric.buildActivity(MembershipMainActivity.class, intent).setup();
        // Two seconds of looper time let the clock fill tv_time before its text is read.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        TextView clock = controller.get().findViewById(R.id.tv_time);
        String shown = clock.getText().toString();

        // A dialog covers the card and goes: the screen pauses and resumes without stopping.
        controller.pause().resume();
        Thread.sleep(1100); // the clock shows the wall time, to the second
        // Idling again after the one-second real wait lets the resumed clock update; a different
        // text shows it kept running.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNotEquals(shown, clock.getText().toString());
    }

    /** Signs in a member of group G1, as the membership screens expect. */
    private static Backend signedInMemberOfG1() {
        Backend backend = TestBackend.start();
        TestBackend.signIn("member@example.com", "secret123");
        // The group is set on the application singleton, and the categories and benefits requests
        // carry its id, G1.
        UserGroup group = new UserGroup();
        group.groupId = "G1";
        DAWApp.getInstance().setUserGroup(group);
        return backend;
    }
}
