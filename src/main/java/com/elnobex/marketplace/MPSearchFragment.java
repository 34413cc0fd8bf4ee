/*
 * Shows marketplace search results for a query taken from the fragment arguments or typed into the
 * search field, as a horizontal category row and a vertical item list. A new search goes through
 * callSearchAPI, which resets paging, and its response reaches updateUI. updateUI refills both
 * lists and switches between the results layout and a no-results layout that embeds another
 * fragment. Scroll listeners later request further pages through callSearchPaginationAPI, whose
 * response updateUIAfterSearch appends, while the shared loading flag holds back more paging until
 * a request answers. Views must be bound in onCreateView before initViews runs, and the analytics
 * loggers must be created before the first search.
 */
package com.elnobex.marketplace;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.data.network.model.marketplace.Category;
import com.elnobex.data.network.model.marketplace.CategoryItem;
import com.elnobex.data.network.model.marketplace.CurrentLocation;
import com.elnobex.data.network.model.marketplace.SearchRequestBody;
import com.elnobex.data.network.model.marketplace.SearchResponseModel;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.CustomTypefaceSpan;
import com.elnobex.utils.DAHelper;
import com.elnobex.utils.DialogUtils;
import com.elnobex.utils.DividerItemDecorator;
import com.elnobex.utils.FragmentUtils;
import com.elnobex.utils.KeyboardUtils;
import com.elnobex.utils.NetworkUtils;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Search results screen with a horizontal row of categories and a vertical list of items. The
 * first page comes from callSearchAPI, and later pages are requested from the scroll listeners set
 * up in initViews.
 */
public class MPSearchFragment extends Fragment implements View.OnClickListener, CategorySearchAdapter.CategorySearchClickListener, CategoryItemAdapter.RecyclerViewClickListener {

    @BindView(R.id.edt_mp_search)
    EditText edtSearch;

    @BindView(R.id.iv_search_cancel)
    ImageView ivCloseSearch;

    @BindView(R.id.rv_category)
    RecyclerView rvCategory;

    @BindView(R.id.rv_items)
    RecyclerView rvItem;

    @BindView(R.id.tv_search_label)
    TextView tvLabel;

    @BindView(R.id.no_item_views)
    LinearLayout noItemViews;

    @BindView(R.id.no_item_search_result_tv)
    TextView noItemSearchResultTv;

    @BindView(R.id.search_result_item_text)
    TextView tvSearchResultHeaderText;

    @BindView(R.id.searched_item_views_header_item)
    LinearLayout llSearchedItemHeader;

    @BindView(R.id.ll_parent_search)
    LinearLayout llParent;

    @BindView(R.id.ll_category)
    LinearLayout llCategory;

    @BindView(R.id.ll_item)
    LinearLayout llItem;

    @BindView(R.id.constraintL)
    RelativeLayout constraintL;

    @BindView(R.id.nestedscrollview)
    NestedScrollView nestedscrollview;

    /**
     * Hosts the fragment that updateUiForNoItems places when a search finds neither categories nor
     * items.
     */
    @BindView(R.id.home_fragment_container)
    FrameLayout homeFragmentContainer;
    @BindView(R.id.lyt_search)
    LinearLayout lytSearch;

    /**
     * After updateUI, true only when both the category and item sections came back empty; updateUI
     * reads it to choose between the results views and the no-results views.
     */
    private boolean isSearchResultEmpty;


    private CategoryItemAdapter categoryItemAdapter;
    /**
     * Scratch values read from the item list's layout manager on each downward scroll, used to
     * test whether the last loaded row is on screen.
     */
    private int visibleItemCount;
    private int totalItemCount;
    private int pastVisiblesItems;
    private String query;

    private Dialog progressDialog;
    private AppEventsLogger mFbLogger;
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Both lists are handed to the adapters in initViews and are only changed in place (clear and
     * addAll), never reassigned; each change is followed by notifyDataSetChanged.
     */
    private List<Category> categoryList = new ArrayList<>();
    private List<CategoryItem> categoryItemList = new ArrayList<>();
    private CategorySearchAdapter categorySearchAdapter;
    private View rootView;
    /**
     * Set before a page request and cleared when it answers, fails or cannot start for lack of
     * network; the scroll listeners request no page while it is true.
     */
    private boolean loading = false;


    /**
     * The page counters are reset to 1 by callSearchAPI, and the totals hold the server's reported
     * counts. For example, with pageSize 20 and totalItems 45, scrolling to the end asks for pages
     * 2 and 3, and paging stops once 45 items are loaded.
     */
    private int categoryPage = 1, itemPage = 1, pageSize = 20, totalCategories = 1, totalItems = 1;
    /**
     * The active query: it is read from the arguments in onCreate and replaced on each submitted
     * search; paging requests and the header texts use it.
     */
    private String searchedTxt;

    /**
     * Stores the query under "QUERY", the key onCreate reads back.
     */
    public static MPSearchFragment newInstance(String searchQuery) {
        MPSearchFragment fragment = new MPSearchFragment();
        Bundle bundle = new Bundle();
        bundle.putString("QUERY", searchQuery);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Same as the one-argument factory, and also stores the flag under "fromSearch".
     */
    public static MPSearchFragment newInstance(String searchQuery, Boolean isSearchIconClicked) {
        MPSearchFragment fragment = new MPSearchFragment();
        Bundle bundle = new Bundle();
        bundle.putString("QUERY", searchQuery);
        bundle.putBoolean("fromSearch", isSearchIconClicked);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, searchedTxt stays null, so initViews leaves the field blank and
        // callSearchAPI returns without a request.
        Bundle bundle = getArguments();
        if (bundle != null){
            searchedTxt = bundle.getString("QUERY");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_search_mp, container, false);
        // Binding has to happen here because onViewCreated runs next and initViews uses every
        // bound view.
        ButterKnife.bind(MPSearchFragment.this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        DAHelper.trackMixpanel("screenView", "MarketplacceSearch");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both loggers must exist before callSearchAPI below, which logs to them on every search
        // that passes its empty check.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        mFbLogger = AppEventsLogger.newLogger(getActivity());

        ((MarketplaceHomeMainActivity) getActivity()).updateActionBar(MarketplaceHomeMainActivity.ACTIONBAR_TYPE.SEARCH, "SEARCH");
        // onViewCreated has already run, so the adapters and the progress dialog this search uses
        // are in place.
        callSearchAPI(searchedTxt);
    }

    private void initViews() {

        ivCloseSearch.setOnClickListener(this);

        if (searchedTxt!= null){
            edtSearch.setText(searchedTxt);
        }

        // A horizontal manager gives the category row its sideways scroll, and the row's own
        // listener below drives category paging.
        rvCategory.setLayoutManager(new LinearLayoutManager(rvCategory.getContext(), LinearLayoutManager.HORIZONTAL, false));
        rvCategory.setHasFixedSize(false);
        categorySearchAdapter = new CategorySearchAdapter(getActivity(), categoryList, this);
        rvCategory.setAdapter(categorySearchAdapter);
        rvCategory.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Pages categories only on a rightward scroll that has reached the row's end, with
                // no request pending and fewer categories loaded than the server total.
                if (dx > 0 && !loading && !recyclerView.canScrollHorizontally(1) && categoryList.size() < totalCategories) {
                    // Set before the network check so further scroll events cannot start a second
                    // request; it is reset at once when offline.
                    loading = true;
                    if (NetworkUtils.isNetworkConnected(getActivity())) {
                        callSearchPaginationAPI(searchedTxt, "CATEGORY");
                    } else {
                        loading = false;
                        DialogUtils.showErrorMessage(getActivity(), getString(R.string.connection_error));
                    }
                }
            }
        });

        rvItem.setLayoutManager(new LinearLayoutManager(rvItem.getContext(), LinearLayoutManager.VERTICAL, false));
        rvItem.setHasFixedSize(false);


        rvItem.addItemDecoration(new DividerItemDecorator(getResources().getDrawable(R.drawable.divider)));
        categoryItemAdapter = new CategoryItemAdapter(getActivity(), categoryItemList, this);
        rvItem.setAdapter(categoryItemAdapter);
        // With nested scrolling off, the list moves inside the NestedScrollView, so the end of the
        // list is detected from that view's scroll position.
        rvItem.setNestedScrollingEnabled(false);
        nestedscrollview.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // A downward scroll pages items. Categories page from rvCategory's own scroll
                // listener, since this vertical scroll view never changes scrollX.
                if (scrollY > oldScrollY) {
                    visibleItemCount = rvItem.getLayoutManager().getChildCount();
                    totalItemCount = rvItem.getLayoutManager().getItemCount();
                    pastVisiblesItems = ((LinearLayoutManager) rvItem.getLayoutManager()).findFirstVisibleItemPosition();

                    // The last child is the scrolled content. Reaching scrollY of content height
                    // minus viewport height means the bottom; for example, content 3000 and
                    // viewport 1200 allow paging from scrollY 1800.
                    View view = nestedscrollview.getChildAt(nestedscrollview.getChildCount() - 1);
                    if (view != null) {
                        if (scrollY >= (view.getMeasuredHeight() - nestedscrollview.getMeasuredHeight()) &&
                                !loading) {
                            if (categoryItemList.size() < totalItems) {
                                // Also requires the first visible position plus the visible count
                                // to reach the adapter's item count, meaning the last loaded row
                                // is showing.
                                if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                                    loading = true;
                                    if (NetworkUtils.isNetworkConnected(getActivity())) {
                                        callSearchPaginationAPI(searchedTxt, "ITEM");
                                    } else {
                                        loading = false;
                                        DialogUtils.showErrorMessage(getActivity(), getString(R.string.connection_error));
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });

        addSearchListener();
        // Only toggles the clear icon and hides the keyboard when the text goes blank; editing the
        // text never reruns the search, which only the keyboard action does.
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().trim().length() > 0) {
                    ivCloseSearch.setVisibility(View.VISIBLE);
                } else {
                    ivCloseSearch.setVisibility(View.INVISIBLE);
                    KeyboardUtils.hideSoftInput(getActivity());
                }
            }
        });
        // The dialog is created last; callSearchAPI and callSearchPaginationAPI start and stop it
        // on every request.
        progressDialog = DialogUtils.getProgressBar(getActivity());
    }

    @Override
    public void onClick(View v) {
        // Clearing the field fires the TextWatcher, which hides the clear icon and the keyboard.
        switch (v.getId()) {
            case R.id.iv_search_cancel:
                edtSearch.setText("");
                break;

            case R.id.iv_back_arrow:
                FragmentUtils.popBackStackFragment(getActivity());
                break;

            case R.id.iv_search_icon:
                startActivity(new Intent(getActivity(), HelpActivity.class));
                break;
        }
    }

    private void addSearchListener() {
        // Acts only on the keyboard's search action and returns true to consume it; any other
        // action returns false and falls through to default handling.
        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String query = edtSearch.getText().toString().trim();
                    KeyboardUtils.hideSoftInput(getActivity());
                    if (NetworkUtils.isNetworkConnected(getActivity())) {
                        // searchedTxt is updated before the call so paging and the header texts
                        // use the new query; a blank query is still stored, but callSearchAPI then
                        // returns early.
                        searchedTxt = query;
                        callSearchAPI(query);
                    } else {
                        DialogUtils.showErrorMessage(getActivity(), getActivity().getResources().getString(R.string.connection_error));
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Does nothing when no Mixpanel instance is available; if a put fails, the event is still sent
     * with whatever fields were added before it.
     */
    public void trackMixpanel(String action, String searchQuery, String numResults){
        MixpanelAPI mixpanelAPI = DAWApp.getInstance().getMixpanelAPI();
        if (mixpanelAPI != null) {
            JSONObject mixpanelData = new JSONObject();
            try {
                mixpanelData.put("searchedWord", searchQuery);
                mixpanelData.put("numberOfResult", numResults);
                mixpanelData.put("screenName", "MarketplaceHome");
            } catch (Exception e) {

            }
            mixpanelAPI.track(action, mixpanelData);
        }

    }

    private void callSearchAPI(String query) {
        // A null or empty query returns before the progress dialog, analytics or request, so the
        // screen keeps its previous results.
        if (TextUtils.isEmpty(query)) return;
        DialogUtils.startCircularProgress(progressDialog);

        // Categories are cleared here before the request, while items are cleared in updateUI only
        // when a response arrives; a failed search therefore keeps the old items but not the old
        // categories.
        if (categoryList != null) {
            categoryList.clear();
            categorySearchAdapter.notifyDataSetChanged();
        }
        Bundle analyticsBundle = new Bundle();
        analyticsBundle.putString(FirebaseAnalytics.Param.SEARCH_TERM, query);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_SEARCH_RESULTS, analyticsBundle);
        mFbLogger.logEvent(FirebaseAnalytics.Event.VIEW_SEARCH_RESULTS, analyticsBundle);
        // Resetting here makes the next scroll request page 2 of the new query, since
        // callSearchPaginationAPI increments before sending.
        categoryPage = 1;
        itemPage = 1;
        SearchRequestBody body = new SearchRequestBody();
        CurrentLocation currentLocation = new CurrentLocation();
        currentLocation.setLatitude(DAWApp.getInstance().getLocation().getLatitude());
        currentLocation.setLongitude(DAWApp.getInstance().getLocation().getLongitude());
        body.setCurrentLocation(currentLocation);
        // The token is sent with the request; on a 401 the callback refreshes it without retrying
        // the search.
        String authToken = AppUtils.getFirebaseAppToken(getActivity());

        Callback<JsonObject> callback = new Callback<JsonObject>() {
            @Override
            public void success(JsonObject object, Response response) {
                DialogUtils.stopCircularProgress(progressDialog);
                loading = false;

                if (object != null) {
                    // The JsonObject is turned into a string and parsed again by Gson into the
                    // response model.
                    SearchResponseModel responseModel = new Gson().fromJson(object + "", SearchResponseModel.class);
                    if (responseModel != null) {
                        updateUI(responseModel);
                        // The event is tracked only when both sections are present, and the count
                        // sent is the server's total of items, not the number of rows shown.
                        if (responseModel.getCategories() != null && responseModel.getCategoryItems() != null)
                            trackMixpanel("marketplaceSearch", query, responseModel.getCategoryItems().getTotal()+"");
                    }
                }

            }

            @Override
            public void failure(RetrofitError error) {
                DialogUtils.stopCircularProgress(progressDialog);
                loading = false;
                if(error != null && error.getResponse() != null && error.getResponse().getStatus() == 401) {
                    DAWApp.getInstance().refreshToken();
                }
            }
        };
        NetworkClient.MarketPlaceAPI.searchMarketplace(authToken, query, pageSize,
                body, callback);
    }

    /**
     * Any searchTye other than "CATEGORY" pages items. The counter for that section is raised
     * before the request so the call sends the next page, and the failure callback lowers it so a
     * later scroll asks for the same page again.
     */
    private void callSearchPaginationAPI(String query, String searchTye) {
        DialogUtils.startCircularProgress(progressDialog);
        SearchRequestBody body = new SearchRequestBody();
        CurrentLocation currentLocation = new CurrentLocation();
        currentLocation.setLatitude(DAWApp.getInstance().getLocation().getLatitude());
        currentLocation.setLongitude(DAWApp.getInstance().getLocation().getLongitude());
        body.setCurrentLocation(currentLocation);
        // The search level tells the request which section to page; the first search in
        // callSearchAPI sends no level.
        body.setSearchLevel(searchTye);
        String authToken = AppUtils.getFirebaseAppToken(getActivity());

        if ("CATEGORY".equals(searchTye)) {
            categoryPage++;
        } else {
            itemPage++;
        }
        Callback<JsonObject> callback = new Callback<JsonObject>() {
            @Override
            public void success(JsonObject object, Response response) {
                loading = false;
                DialogUtils.stopCircularProgress(progressDialog);

                if (object != null) {
                    SearchResponseModel responseModel = new Gson().fromJson(object + "", SearchResponseModel.class);
                    updateUIAfterSearch(responseModel);
                }

            }

            @Override
            public void failure(RetrofitError error) {
                DialogUtils.stopCircularProgress(progressDialog);
                loading = false;
                if ("CATEGORY".equals(searchTye)) {
                    categoryPage--;
                } else {
                    itemPage--;
                }
                if(error != null && error.getResponse() != null && error.getResponse().getStatus() == 401) {
                    DAWApp.getInstance().refreshToken();
                }
            }
        };
        // For example, after a fresh search itemPage is 1, so the first item scroll sends page 2
        // with pageSize 20, and a failure puts it back to 1.
        NetworkClient.MarketPlaceAPI.searchMarketplacePagination(authToken, query, "CATEGORY".equals(searchTye) ? categoryPage : itemPage, pageSize,
                body, callback);
    }

    /**
     * Appends a page to each section that came back non-empty and refreshes that section's total;
     * unlike updateUI, it clears no list and changes no visibility.
     */
    private void updateUIAfterSearch(SearchResponseModel responseModel) {
        if (responseModel.getCategories() != null && responseModel.getCategories().getCategories() != null && !responseModel.getCategories().getCategories().isEmpty()) {
            totalCategories = responseModel.getCategories().getTotal();
            categoryList.addAll(responseModel.getCategories().getCategories());
            isSearchResultEmpty = false;
            categorySearchAdapter.notifyDataSetChanged();
        }

        if (responseModel.getCategoryItems() != null && responseModel.getCategoryItems().getCategoryItems() != null && !responseModel.getCategoryItems().getCategoryItems().isEmpty()) {
            totalItems = responseModel.getCategoryItems().getTotal();
            boolean isConsultationAvailable = false;
            for (CategoryItem item : responseModel.getCategoryItems().getCategoryItems()) {
                if (item.getRequireConsult()) {
                    isConsultationAvailable = true;
                    break;
                }
            }

            isSearchResultEmpty = false;
            categoryItemList.addAll(responseModel.getCategoryItems().getCategoryItems());
            categoryItemAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Applies a fresh search. Categories are appended to the list emptied in callSearchAPI, items
     * replace the earlier ones, and then the layout is chosen. For example, no categories with 5
     * items leaves isSearchResultEmpty false: the category row is hidden and the results header is
     * shown.
     */
    private void updateUI(SearchResponseModel responseModel) {

        boolean toggleItem = false;

        if (responseModel.getCategories() != null && responseModel.getCategories().getCategories() != null && !responseModel.getCategories().getCategories().isEmpty()) {
            totalCategories = responseModel.getCategories().getTotal();
            categoryList.addAll(responseModel.getCategories().getCategories());
            llCategory.setVisibility(View.VISIBLE);
            isSearchResultEmpty = false;
            categorySearchAdapter.notifyDataSetChanged();
        } else {
            llCategory.setVisibility(View.GONE);
            isSearchResultEmpty = true;
        }
        // Cleared here so a new search replaces earlier items even when it returns none.
        categoryItemList.clear();
        if (responseModel.getCategoryItems() != null && responseModel.getCategoryItems().getCategoryItems() != null && !responseModel.getCategoryItems().getCategoryItems().isEmpty()) {
            totalItems = responseModel.getCategoryItems().getTotal();
            boolean isConsultationAvailable = false;
            for (CategoryItem item : responseModel.getCategoryItems().getCategoryItems()) {
                if (item.getRequireConsult()) {
                    isConsultationAvailable = true;
                    break;
                }
            }

            llItem.setVisibility(View.VISIBLE);
            isSearchResultEmpty = false;
            categoryItemList.addAll(responseModel.getCategoryItems().getCategoryItems());
            categoryItemAdapter.notifyDataSetChanged();
            toggleItem = false;
        } else {
            // toggleItem marks a response with no items; the final check below hides the item
            // section and overrides the INVISIBLE set in the empty branch.
            toggleItem = true;
        }

        if (isSearchResultEmpty) {
            llParent.setVisibility(View.GONE);
            noItemViews.setVisibility(View.VISIBLE);
            llSearchedItemHeader.setVisibility(View.GONE);
            tvSearchResultHeaderText.setVisibility(View.GONE);
            llItem.setVisibility(View.INVISIBLE);

            // Reached only when both sections are empty.
            updateUiForNoItems();
        } else {
            noItemViews.setVisibility(View.GONE);
            llParent.setVisibility(View.VISIBLE);
            llSearchedItemHeader.setVisibility(View.VISIBLE);
            tvSearchResultHeaderText.setVisibility(View.VISIBLE);
            updateSearchedItemsHeader();
        }
        if (toggleItem) {
            llItem.setVisibility(View.GONE);
        } else {
            llItem.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Puts a MarketplaceHomeFragment into home_fragment_container and builds the message: the
     * first letter of the no-results text in bold, the following text in regular, then the quoted
     * query in bold.
     */
    private void updateUiForNoItems() {
        MarketplaceHomeFragment zeroItemFragment = MarketplaceHomeFragment.newInstance(true, 0, "", false);
        if (getActivity() != null)
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.home_fragment_container, zeroItemFragment).commit();
        Typeface boldTF = ResourcesCompat.getFont(getActivity(), R.font.muli_bold);
        Typeface regularTF = ResourcesCompat.getFont(getActivity(), R.font.muli_reg);
        SpannableString noresultMsg = null;

        noresultMsg = new SpannableString(getString(R.string.zero_prod_results).toUpperCase());

        // 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
        noresultMsg.setSpan(new CustomTypefaceSpan("", boldTF), 0, 1, 33);
        // The regular span ends at length minus one. For a 10-character text, the spans cover 0 to
        // 1 in bold and 1 to 9 in regular, and the character at index 9 gets neither.
        noresultMsg.setSpan(new CustomTypefaceSpan("", regularTF), 1, noresultMsg.length() - 1, 33);

        // The query part begins with a space and is wrapped in single quotes; its bold span also
        // stops one character short, before the closing quote.
        SpannableString spannableResultText = new SpannableString(String.format(Locale.US, " '%s'", searchedTxt.toUpperCase()));
        spannableResultText.setSpan(new CustomTypefaceSpan("", boldTF), 0, spannableResultText.length() - 1, 33);

        SpannableStringBuilder finalResultText = new SpannableStringBuilder(noresultMsg);
        finalResultText.append(spannableResultText);

        noItemSearchResultTv.setText(finalResultText);
    }

    private void updateSearchedItemsHeader() {

        // The header shows the query upper-cased in single quotes after the localized label.
        tvSearchResultHeaderText.setText(getString(R.string.search_results_for) + " '" + searchedTxt.toUpperCase() + "'");
    }

    /**
     * A null productId leaves itemId out of the event; screenName is always "MPSearchScreen".
     */
    private void trackMixpanelProduct(String action, String productId) {
        MixpanelAPI mixpanelAPI = DAWApp.getInstance().getMixpanelAPI();
        if (mixpanelAPI != null) {
            JSONObject mixpanelData = new JSONObject();
            try {
                if (productId != null)
                    mixpanelData.put("itemId", productId);
                mixpanelData.put("screenName", "MPSearchScreen");
            } catch (Exception e) {

            }
            mixpanelAPI.track(action, mixpanelData);
        }
    }

    /**
     * Clears the field, then adds the details fragment on top with a back-stack entry, so this
     * screen stays beneath it and returns on back.
     */
    @Override
    public void recyclerViewOnItemClicked(View v, int clickedPosition) {
        edtSearch.setText("");
        // clickedPosition indexes categoryItemList directly, so it must match the adapter's
        // current rows.
        CategoryItem categoryItem = categoryItemList.get(clickedPosition);
        if (categoryItem != null) {
            if (getActivity() != null) {
                trackMixpanelProduct("productSelected", categoryItem.getItemId()+"");
                MPItemDetailsFragment fragment = MPItemDetailsFragment.newInstance(categoryItem.getItemId(), categoryItem.getName(), categoryItem.getCategoryItemType(), false);
                getActivity().getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).addToBackStack(null).commit();
            }
        }
    }

    @Override
    public void categorySearchOnItemClicked(View v, int clickedPosition) {
        Log.e("MPSearch", "categorysearch");
        edtSearch.setText("");
        Category itemSearch = categoryList.get(clickedPosition);
        if (itemSearch.getChildCategory()) {
            MarketPlaceDocFragment docListFragment = MarketPlaceDocFragment.newInstance(itemSearch.getCategoryId().intValue() + "", itemSearch.getName(), new String[]{itemSearch.getCategoryType()}, true, false, itemSearch.getName());
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, docListFragment).addToBackStack(itemSearch.getName()+itemSearch.getCategoryId()).commit();
        } else {
            if (getActivity() != null) {
                MPCategoryItemsFragment fragment = MPCategoryItemsFragment.newInstance(itemSearch.getCategoryId(), itemSearch.getName(), false, itemSearch.getName());
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).addToBackStack(null).commit();
            }
        }
    }
}
