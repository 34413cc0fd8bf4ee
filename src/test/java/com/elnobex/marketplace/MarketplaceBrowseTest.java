/*
 * Robolectric tests that drive the marketplace activity against an in-process test backend and
 * check both what the screens show and what they sent. setUp starts the backend, signs in, gives
 * the location manager a location and seeds two top-level categories and two catalogue items. All
 * of this happens before any test builds the activity, since the home screen asks for its lists as
 * soon as it is set up. Each test then taps or scrolls, waits through TestBackend on a named
 * backend call together with a condition on the views, and asserts on the recorded request bodies,
 * queries and statuses. The helpers read whichever fragment currently sits on top of the
 * activity's fragment container.
 */
package com.elnobex.marketplace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Location;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.data.network.model.marketplace.Category;
import com.elnobex.backend.Backend;
import com.elnobex.manager.LocationManager;
import com.elnobex.testing.Finger;
import com.elnobex.testing.LocalBroadcasts;
import com.elnobex.testing.TestBackend;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;


/** Browse and search the marketplace: home, help, all promotions, a category, its items, an item's details; search; a deep link. */
@RunWith(RobolectricTestRunner.class)
public class MarketplaceBrowseTest {

    /**
     * Started afresh in setUp. Its received calls, filtered by call name, hold each request's
     * body, query parameters and response status.
     */
    private Backend backend;
    /**
     * The activity last built by start(); top() and header() read from it, so a second start() in
     * one test moves them to the new screen.
     */
    private MarketplaceHomeMainActivity screen;

    /**
     * Gson's parser is lenient, which lets the seed data use unquoted keys and single-quoted
     * strings. The text must be a JSON object or getAsJsonObject throws.
     */
    private static JsonObject json(String s) {
        return JsonParser.parseString(s).getAsJsonObject();
    }

    @Before
    public void setUp() {
        LocalBroadcasts.forget();
        backend = TestBackend.start();
        TestBackend.signIn("shopper@example.com", "secret123");
        // A Location built from a provider name alone has latitude and longitude 0; it is handed
        // to the shared manager before any screen starts.
        LocationManager.getInstance().onLocationChanged(new Location("fused"));
        // Category 7 has type PRODUCT and category 9 has type SHOP. The home's shop-by-brand list
        // asks only for SHOP, so it shows one row, while the Categories page shows Vitamins.
        backend.addCategory(json("{categoryId:7,parentCategoryId:0,categoryType:'PRODUCT',childCategory:false,name:'Vitamins',imgUrl:'',parentCategoryName:'N/A'}"));
        backend.addCategory(json("{categoryId:9,parentCategoryId:0,categoryType:'SHOP',childCategory:false,name:'Acme',imgUrl:'',parentCategoryName:'N/A'}"));
        // Both items sit in category 7, so that category's item grid has two rows, 42 then 43. Of
        // the two, only 42 carries the promotion tag and only 43 has product details for the
        // details page to open.
        backend.addCatalogueItem("42", json("{name:'Vitamin C',price:12.5,priceBeforeDiscount:15,categoryId:7,categoryName:'Vitamins',categoryItemType:'PRODUCT',imgUrl:'',availableInRegion:true,requireConsult:false,promotionItemTag:true}"));
        backend.addCatalogueItem("43", json("{name:'Zinc',price:8,priceBeforeDiscount:8,categoryId:7,categoryName:'Vitamins',categoryItemType:'PRODUCT',imgUrl:'',availableInRegion:true,requireConsult:false,productDetails:'One a day'}"));
    }

    /**
     * setup() takes the activity through create, start and resume and makes it visible; the result
     * replaces screen.
     */
    private MarketplaceHomeMainActivity start(Intent intent) {
        screen = Robolectric.buildActivity(MarketplaceHomeMainActivity.class, intent).setup().get();
        return screen;
    }

    /**
     * FragmentManager looks through its added fragments newest first, so this is the page on top
     * when several share the container, for example Categories added over the home.
     */
    private Fragment top() {
        return screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** The list as the window lays it out, its rows bound. */
    private static RecyclerView laidOut(View root, int id) {
        // Running the main looper's pending work lets the list lay out and bind its rows. Without
        // it, findViewHolderForAdapterPosition can return null right after the data arrives.
        ShadowLooper.idleMainLooper();
        return root.findViewById(id);
    }

    /**
     * Counts the adapter's items, not the laid-out rows, and gives 0 while no adapter is set, so
     * wait conditions can poll it from the moment the view exists.
     */
    private static int rows(View root, int id) {
        RecyclerView list = root.findViewById(id);
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The innermost shown view of root's tree under the centre of target (a point of the window). */
    private static View at(View root, View target) {
        // Both positions are in window coordinates, and subtracting root's gives the target's
        // centre in root's own. For example, a 40x20 target at (100,200) under a root at (0,50)
        // yields x 120, y 160.
        int[] t = new int[2];
        int[] r = new int[2];
        target.getLocationInWindow(t);
        root.getLocationInWindow(r);
        int x = t[0] + target.getWidth() / 2 - r[0];
        int y = t[1] + target.getHeight() / 2 - r[1];
        // A hidden view, or a point outside root's bounds, gives null, so the caller moves on to
        // the next sibling.
        if (root.getVisibility() != View.VISIBLE || x < 0 || y < 0 || x >= root.getWidth() || y >= root.getHeight()) {
            return null;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            // Children are tried from last to first because later children draw over earlier ones
            // and get the touch first. The first child holding the point wins.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View inner = at(group.getChildAt(i), target);
                if (inner != null) {
                    return inner;
                }
            }
        }
        // No child holds the point, so root itself is the innermost view there.
        return root;
    }

    /**
     * Wait conditions call this only after checking that top() is an MPItemDetailsFragment, since
     * && stops before it on other pages, where the header view may be absent.
     */
    private String header() {
        return ((TextView) top().getView().findViewById(R.id.tv_header_name)).getText().toString();
    }

    @Test
    public void homeThenCategoryThenItemShowsTheItemsDetails() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MarketplaceHomeMainActivity.class);
        start(intent);
        Fragment home = top();
        // Shop-by-brand gets one row, Acme, the only SHOP category.
        TestBackend.waitForCall("getPrimaryCategories", 1, () -> rows(home.getView(), R.id.rvShopByBrand) == 1);
        assertEquals(1, rows(home.getView(), R.id.rvPromotionGrid));
        // The home asks for SHOP categories only, sent as a one-element JSON array.
        assertEquals("[\"SHOP\"]", backend.received("getPrimaryCategories").get(0).body.getAsJsonObject().get("categroyType").toString());

        Finger.tap(screen.findViewById(R.id.ivHelp));
        // getNextStartedActivity takes the intent off the shadow's queue, so the cart check below
        // sees the cart's intent, not this one.
        assertEquals(MPHelpInfoActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The closed menu hides its entries; the cart icon opens the cart.
        assertFalse(screen.findViewById(R.id.categories).isShown());
        Finger.tap(screen.findViewById(R.id.action_cart));
        assertEquals(MPPrescriptionPurchaseActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        Finger.tap(home.getView().findViewById(R.id.tvViewAllPromotions));
        // The count is 2 because the home's promotion grid has already made the first promotion
        // call. The one row is item 42, the only promoted item.
        TestBackend.waitForCall("getPromotionItems", 2, () -> top() instanceof MarketplaceViewAllFragment && rows(top().getView(), R.id.rv_grid) == 1);
        assertEquals("PROMOTIONS", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        // A pull on the grid reaches its refresh.
        assertEquals(top().getView().findViewById(R.id.swipe_refresh), top().getView().findViewById(R.id.rv_grid).getParent());
        Finger.tap(screen.findViewById(R.id.iv_back_arrow));
        // Idling lets the back navigation's fragment pop finish before top() is read.
        ShadowLooper.idleMainLooper();
        assertTrue(top() instanceof MarketplaceHomeFragment);
        // Home's view was replaced, so it fetches its lists again: wait until that ends (its last
        // call), or its late promotions would take the (static) item-click listener of the next list.
        TestBackend.waitForCall("getPrimaryCategories", 2, () -> true);
        // Quiet-period wait: each change in the number of received calls restarts the clock, and
        // the wait ends once 500 ms pass with no new call. With calls at 0 and 200 ms, it ends
        // after 700 ms.
        long[] last = {System.currentTimeMillis()};
        int[] seen = {backend.received().size()};
        TestBackend.waitFor("home's calls to end", () -> {
            if (backend.received().size() != seen[0]) {
                seen[0] = backend.received().size();
                last[0] = System.currentTimeMillis();
            }
            return System.currentTimeMillis() - last[0] > 500;
        });
        // Captured before Categories opens, so shop still refers to the home's view afterwards.
        View shop = top().getView();
        Finger.tap(shop.findViewById(R.id.tvCategories));
        // The third primary-categories call is the Categories page's own; its grid shows Vitamins.
        TestBackend.waitForCall("getPrimaryCategories", 3, () -> top() instanceof MarketPlaceDocFragment && rows(top().getView(), R.id.rv_mp_grid) == 1);
        // Categories is added over the home, which stays beneath it: a finger on the blank part of
        // Categories that lies over the home's search field is taken by Categories, not the field.
        EditText homeSearch = shop.findViewById(R.id.edt_mp_search);
        // at() returns Categories' root itself: the point over the home's field lies inside
        // Categories' bounds but in none of its children.
        assertEquals(top().getView(), at(top().getView(), homeSearch));
        assertFalse(homeSearch.isFocused());
        Finger.tap(homeSearch);
        assertFalse(homeSearch.isFocused());
        assertTrue(top() instanceof MarketPlaceDocFragment);
        // laidOut idles first so the holder at position 0, Vitamins, is bound.
        Finger.tap(laidOut(top().getView(), R.id.rv_mp_grid).findViewHolderForAdapterPosition(0).itemView);

        TestBackend.waitForCall("getCategoryItems", 1, () -> top() instanceof MPCategoryItemsFragment && rows(top().getView(), R.id.rv_mp_grid) == 2);
        // The items call carries the tapped category's id, 7, as its parent category.
        assertEquals(7, backend.received("getCategoryItems").get(0).body.getAsJsonObject().get("parentCategoryId").getAsInt());
        assertEquals("Vitamins", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        // Position 1 is Zinc, item 43, the second seeded item in category 7.
        Finger.tap(laidOut(top().getView(), R.id.rv_mp_grid).findViewHolderForAdapterPosition(1).itemView);

        TestBackend.waitForCall("getItemDetails", 1, () -> top() instanceof MPItemDetailsFragment && "Zinc".equals(header()));
        assertEquals(43, backend.received("getItemDetails").get(0).body.getAsJsonObject().get("itemId").getAsInt());
        assertEquals(View.VISIBLE, top().getView().findViewById(R.id.btnAddToCart).getVisibility());
        // Zinc needs no consult and sells in the region: neither notice shows.
        assertEquals(View.GONE, top().getView().findViewById(R.id.tv_consult).getVisibility());
        assertEquals(View.GONE, top().getView().findViewById(R.id.tv_region).getVisibility());
        // Its details open under their header.
        Finger.tap(top().getView().findViewById(R.id.tvProductDetailsHeader));
        assertEquals(View.VISIBLE, top().getView().findViewById(R.id.tvProductDetails).getVisibility());
    }

    @Test
    public void allPromotionsLoadAFailedPageOnTheNextScroll() {
        // Twelve promoted items, ids 100 to 111, join item 42 for 13 in all. A first page of 10
        // leaves 3 for page 2, so the grid ends at 13 rows.
        for (int i = 0; i < 12; i++) {
            backend.addCatalogueItem("" + (100 + i), json("{name:'Promo " + i + "',price:5,priceBeforeDiscount:6,categoryItemType:'PRODUCT',imgUrl:'',promotionItemTag:true}"));
        }
        start(new Intent(RuntimeEnvironment.getApplication(), MarketplaceHomeMainActivity.class));
        Fragment home = top();
        TestBackend.waitForCall("getPrimaryCategories", 1, () -> rows(home.getView(), R.id.rvShopByBrand) == 1);
        Finger.tap(home.getView().findViewById(R.id.tvViewAllPromotions));
        TestBackend.waitForCall("getPromotionItems", 2, () -> top() instanceof MarketplaceViewAllFragment && rows(top().getView(), R.id.rv_grid) == 10);
        RecyclerView grid = laidOut(top().getView(), R.id.rv_grid);
        // The second page fails; the finger keeps swiping up and down the grid.
        backend.failNext("getPromotionItems", 500);
        // Each pass scrolls to the top, idles, then scrolls to position 9, the last row of page 1.
        // The loop ends once page 2 has been asked for twice: the failed try and its retry.
        TestBackend.waitFor("the page asked again", () -> {
            grid.scrollToPosition(0);
            ShadowLooper.idleMainLooper();
            grid.scrollToPosition(9);
            return backend.received("getPromotionItems").stream().filter(c -> "2".equals(c.query.get("page"))).count() >= 2;
        });
        TestBackend.waitFor("the second page", () -> rows(top().getView(), R.id.rv_grid) == 13);
    }

    @Test
    public void leavingTheMarketplaceBeforeItsListsLoadOpensNothing() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MarketplaceHomeMainActivity.class)
                .putExtra("FOR_ITEM_DETAILS", true).putExtra("ITEMID", 43).putExtra("ITEMTYPE", "PRODUCT");
        ActivityController<MarketplaceHomeMainActivity> controller = Robolectric.buildActivity(MarketplaceHomeMainActivity.class, intent).setup();
        // The home's view is kept so its list can still be counted after the activity is
        // destroyed.
        View home = controller.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
        // The user leaves at once: the lists' answers come after the screen has gone.
        controller.pause().stop().destroy();
        // The home's list still fills in the detached view, so the primary categories' answer was
        // handled after destroy; by then no details call has been made.
        TestBackend.waitForCall("getPrimaryCategories", 1, () -> rows(home, R.id.rvShopByBrand) == 1);
        assertTrue(backend.received("getItemDetails").isEmpty());
    }

    @Test
    public void searchListsMatchesAndADeepLinkOpensItsItem() {
        // The deep link's item id and type are set on the application singleton; the activity,
        // started with FROM_DEEPLINK, goes on to item 42's details.
        DAWApp.getInstance().setDeepLinkMPItemID("42");
        DAWApp.getInstance().setDeepLinkMPItemType("PRODUCT");
        start(new Intent(RuntimeEnvironment.getApplication(), MarketplaceHomeMainActivity.class).putExtra("FROM_DEEPLINK", true));
        TestBackend.waitForCall("getPrimaryCategories", 1, () -> rows(top().getView(), R.id.rvShopByBrand) == 1);
        // Runs the main looper's tasks due within the next second, so a step the home posts with a
        // delay runs before the details page is awaited.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        TestBackend.waitForCall("getItemDetails", 1, () -> top() instanceof MPItemDetailsFragment && "Vitamin C".equals(header()));
        assertEquals(42, backend.received("getItemDetails").get(0).body.getAsJsonObject().get("itemId").getAsInt());

        Finger.tap(screen.findViewById(R.id.iv_back_arrow));
        ShadowLooper.idleMainLooper();
        Fragment home = top();
        assertTrue(home instanceof MarketplaceHomeFragment);
        EditText search = home.getView().findViewById(R.id.edt_mp_search);
        search.setText("vita");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestBackend.waitForCall("searchMarketplace", 1, () -> top() instanceof MPSearchFragment && rows(top().getView(), R.id.rv_items) == 1);
        // The search word reaches the backend as the query parameter, unchanged in case.
        assertEquals("vita", backend.received("searchMarketplace").get(0).query.get("query"));
        assertEquals(1, rows(top().getView(), R.id.rv_category));

        // A word nothing matches: the no-results message names it.
        EditText again = top().getView().findViewById(R.id.edt_mp_search);
        again.setText("xyz");
        again.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestBackend.waitForCall("searchMarketplace", 2, () -> top().getView().findViewById(R.id.no_item_views).getVisibility() == View.VISIBLE);
        // The message shows the word upper-cased and in single quotes: "xyz" appears as 'XYZ'.
        assertTrue(((TextView) top().getView().findViewById(R.id.no_item_search_result_tv)).getText().toString().contains("'XYZ'"));
        // Below it, the marketplace's new items, without its search box and the rest of its home.
        ShadowLooper.idleMainLooper();
        View below = screen.getSupportFragmentManager().findFragmentById(R.id.home_fragment_container).getView();
        assertTrue(below.findViewById(R.id.tvViewAllNew).isShown());
        assertFalse(below.findViewById(R.id.edt_mp_search).isShown());
        assertFalse(below.findViewById(R.id.tvCategories).isShown());

        // A cart line whose item the catalogue no longer has: its page offers no checkout to tap
        // and nothing to add to the cart.
        start(new Intent(RuntimeEnvironment.getApplication(), MarketplaceHomeMainActivity.class)
                .putExtra("FROM_CART", true).putExtra("ITEMID", 41).putExtra("ITEMTYPE", "PRODUCT"));
        // Item 41 is not in the catalogue, so the backend answers 404. The wait looks at recorded
        // statuses rather than the views.
        TestBackend.waitFor("the refusal", () -> backend.received("getItemDetails").stream().anyMatch(c -> c.status == 404));
        assertEquals(View.GONE, top().getView().findViewById(R.id.btnExpressCheckout).getVisibility());
        assertFalse(top().getView().findViewById(R.id.btnAddToCart).isEnabled());
    }

    @Test
    public void aFailedSearchLeavesNoRowOfTheLastOne() {
        start(new Intent(RuntimeEnvironment.getApplication(), MarketplaceHomeMainActivity.class));
        TestBackend.waitForCall("getPrimaryCategories", 1, () -> rows(top().getView(), R.id.rvShopByBrand) == 1);
        EditText search = top().getView().findViewById(R.id.edt_mp_search);
        search.setText("vita");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // getChildCount counts laid-out rows, the ones a finger could reach, not adapter items.
        TestBackend.waitForCall("searchMarketplace", 1, () -> top() instanceof MPSearchFragment
                && laidOut(top().getView(), R.id.rv_category).getChildCount() == 1);

        // The same search again fails: its emptied category row shows nothing a finger could tap.
        backend.failNext("searchMarketplace", 500);
        ((TextView) top().getView().findViewById(R.id.edt_mp_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // laidOut idles before counting, so the list emptied by the failed answer has been laid
        // out again.
        TestBackend.waitForCall("searchMarketplace", 2, () -> true);
        assertEquals(0, laidOut(top().getView(), R.id.rv_category).getChildCount());
    }

    @Test
    public void aPageThatFailedIsAskedForAgain() {
        // Ten more items in category 7, ids 50 to 59, bring it to 12: the first page shows 10 and
        // page 2 holds the rest.
        for (int i = 0; i < 10; i++) {
            backend.addCatalogueItem("5" + i, json("{name:'Vitamin " + i + "',price:1,priceBeforeDiscount:1,categoryId:7,categoryName:'Vitamins',categoryItemType:'PRODUCT',imgUrl:'',availableInRegion:true,requireConsult:false}"));
        }
        // Built straight from JSON and passed with FROM_QUICKLINK, so the activity opens this
        // category's items page at once.
        Category vitamins = new Gson().fromJson("{categoryId:7,categoryType:'PRODUCT',childCategory:false,name:'Vitamins'}", Category.class);
        start(new Intent(RuntimeEnvironment.getApplication(), MarketplaceHomeMainActivity.class).putExtra("FROM_QUICKLINK", true).putExtra("CATEGORY", vitamins));
        TestBackend.waitForCall("getCategoryItems", 1, () -> top() instanceof MPCategoryItemsFragment && rows(top().getView(), R.id.rv_mp_grid) == 10);
        RecyclerView grid = laidOut(top().getView(), R.id.rv_mp_grid);
        backend.failNext("getCategoryItems", 500);
        // A 10000 px scroll reaches the grid's end; the page-2 call that follows fails.
        grid.scrollBy(0, 10000);
        TestBackend.waitForCall("getCategoryItems", 2, () -> true);
        // The second recorded call is the failed one, with status 500.
        assertEquals(500, backend.received("getCategoryItems").get(1).status);

        // The finger keeps swiping up a little and down to the end: the failed page is asked for once more.
        TestBackend.waitFor("the page asked again", () -> {
            // Scrolling up 100 px and down again brings the end back into view on each pass; the
            // loop ends at the third call.
            grid.scrollBy(0, -100);
            grid.scrollBy(0, 10000);
            return backend.received("getCategoryItems").size() >= 3;
        });
        // The third call asks for page 2 again, not page 3.
        assertEquals("2", backend.received("getCategoryItems").get(2).query.get("page"));
    }
}
