/*
 * Shows membership search results as a horizontal list of categories above a vertical list of
 * items, both filled from one paged search endpoint. A search at level ALL resets both lists and
 * both page counters. It runs when the screen starts, when the keyboard search action fires and
 * when any registered local broadcast arrives. Scrolling then asks for further CATEGORY or ITEM
 * pages, and updateUI appends them to the lists the two adapters show. The scroll listener and the
 * network callbacks share the page counters, the loading flag and the totals from the last
 * response.
 */
package com.elnobex.membership;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.data.network.model.membership.Categories;
import com.elnobex.data.network.model.membership.Category;
import com.elnobex.data.network.model.membership.CategoryItem;
import com.elnobex.data.network.model.membership.CategoryItems;
import com.elnobex.data.network.model.membership.SearchResponse;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.DialogUtils;
import com.elnobex.utils.FragmentUtils;
import com.elnobex.utils.KeyboardUtils;
import com.elnobex.utils.NetworkUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Handles clicks on the back and cancel icons, and is the callback target of both adapters, which
 * report row positions into categoryList and categoryItemList.
 */
public class MSSearchFragment extends Fragment implements View.OnClickListener, MSCategorySearchAdapter.CategorySearchClickListener, MSCategoryItemAdapter.RecyclerViewClickListener {

    private ImageView ivBackArrow, ivCloseIcon, ivSearchIcon, ivCloseSearch,imgSearchFail;
    private View rootView, separator;
    private TextView tvLabel,tvEmptySearch;
    private String query;
    private NestedScrollView nScrollView;
    private RecyclerView rvCategory, rvItem;
    private EditText edtSearch;
    private LinearLayout llCategory, llItem,llParent;
    private Dialog progressDialog;
    /**
     * searchedTxt holds the text of the current search; later page requests and broadcast
     * refreshes reuse it, and the keyboard action replaces it only when online.
     */
    private String searchedTxt,panelClinicType;
    /**
     * Only cleared and appended in place, never reassigned; the adapter is given this object and
     * is notified after each change.
     */
    private List<Category> categoryList = new ArrayList<>();
    private MSCategorySearchAdapter categorySearchAdapter;
    private MSCategoryItemAdapter categoryItemAdapter;
    private List<CategoryItem> categoryItemList = new ArrayList<>();
    /**
     * Reset to true at the start of each updateUI call and set false once either section of that
     * response has rows.
     */
    private boolean isSearchResultEmpty;
    private boolean loading = false;
    /**
     * categoryPage and itemPage count the last page requested for each list. pageSize is sent with
     * every request. The totals start at 1 so the first scroll may load, then take the server
     * totals. Example: totalItems 10, pageSize 4: pages 1, 2 and 3 give 4+4+2=10 rows, so the size
     * check stops further requests.
     */
    private int visibleItemCount, totalItemCount, pastVisiblesItems, categoryPage = 1, itemPage = 1, pageSize = 4,
            totalCategories = 1, totalItems = 1;

    public MSSearchFragment() {
    }

    /**
     * Creates a fragment instance for the given search query.
     */
    public static MSSearchFragment newInstance(String query) {
        // The query is stored under the QUERY key that onCreate reads back.
        MSSearchFragment fragment = new MSSearchFragment();
        Bundle args = new Bundle();
        args.putString("QUERY", query);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            searchedTxt = bundle.getString("QUERY");
            // panelClinicType is passed on unchanged to CategoryMapViewFragment when a category is
            // opened.
            panelClinicType = bundle.getString("panelClinicType");
        }
        // Any of these four local broadcast actions reaches mMessageReceiver, which reruns the
        // current search from page 1; registration here pairs with unregistration in onDestroy.
        IntentFilter filter = new IntentFilter("fav_category_list");
        filter.addAction("fav_clinic_list");
        filter.addAction("fav_map_view");
        filter.addAction("fav_favourite_list");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver, filter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_search_membership,
                container, false);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        // Must follow initViews, since the callbacks write to the views and the progress dialog it
        // creates; unlike the keyboard action, this first search does not check the connection.
        callSearchAPI(searchedTxt, "ALL", 1, 1);
    }

    private void initViews() {
        ivBackArrow = rootView.findViewById(R.id.iv_back_arrow);
        ivBackArrow.setOnClickListener(this);
        ivCloseIcon = rootView.findViewById(R.id.iv_close_icon);
        ivCloseIcon.setVisibility(View.INVISIBLE);
        nScrollView = rootView.findViewById(R.id.nestedscrollview);

        ivCloseSearch = rootView.findViewById(R.id.iv_search_cancel);
        ivCloseSearch.setOnClickListener(this);
        edtSearch = rootView.findViewById(R.id.edt_mp_search);
        // A query passed in is shown in the box with its cancel icon visible.
        if (searchedTxt != null) {
            edtSearch.setText(searchedTxt);
            ivCloseSearch.setVisibility(View.VISIBLE);
        }

        separator = rootView.findViewById(R.id.separator);
        tvLabel = rootView.findViewById(R.id.tv_search_label);
        tvEmptySearch = rootView.findViewById(R.id.tv_empty_search);
        imgSearchFail = rootView.findViewById(R.id.img_search_fail);
        llParent = rootView.findViewById(R.id.ll_parent_search);
        llCategory = rootView.findViewById(R.id.ll_category);
        llItem = rootView.findViewById(R.id.ll_item);

        rvCategory = rootView.findViewById(R.id.rv_category);
        rvItem = rootView.findViewById(R.id.rv_items);
        rvCategory.setLayoutManager(new LinearLayoutManager(rvCategory.getContext(), LinearLayout.HORIZONTAL, false));
        rvCategory.setHasFixedSize(true);
        categorySearchAdapter = new MSCategorySearchAdapter(getActivity(), categoryList, this);
        rvCategory.setAdapter(categorySearchAdapter);

        rvItem.setLayoutManager(new LinearLayoutManager(rvItem.getContext(), LinearLayout.VERTICAL, false));
        rvItem.setHasFixedSize(true);
        categoryItemAdapter = new MSCategoryItemAdapter(getActivity(), categoryItemList, this);
        rvItem.setAdapter(categoryItemAdapter);
        // One listener serves both lists: growing scrollY takes the item branch; otherwise growing
        // scrollX takes the category branch.
        NestedScrollView.OnScrollChangeListener pager = new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (scrollY > oldScrollY) {
                    // The loading flag blocks overlapping page requests. The search callbacks clear
                    // it, and so does an attempt made offline.
                    if (!loading) {
                        // The counter is pre-incremented before the request, so with itemPage 1
                        // the request is for page 2; the failure callback steps it back.
                        if (categoryItemList.size() < totalItems) {
                            loading = true;
                            if (NetworkUtils.isNetworkConnected(getActivity()))
                                callSearchAPI(searchedTxt, "ITEM", categoryPage, ++itemPage);
                            else {
                                // The flag is cleared again so a later scroll can retry once a
                                // connection exists.
                                loading = false;
                                DialogUtils.showErrorMessage(getActivity(), getString(R.string.connection_error));
                                return;
                            }
                        }
                    }
                } else {
                    // A rightward advance, passed on below when the horizontal category list
                    // reaches its end, loads the next category page instead.
                    if (scrollX > oldScrollX) {
                        if (!loading) {
                            // Same rule for categories: more pages are asked for only while fewer
                            // categories are held than the server total.
                            if (categoryList.size() < totalCategories) {
                                loading = true;
                                if (NetworkUtils.isNetworkConnected(getActivity()))
                                    callSearchAPI(searchedTxt, "CATEGORY", ++categoryPage, itemPage);
                                else {
                                    loading = false;
                                    DialogUtils.showErrorMessage(getActivity(), getString(R.string.connection_error));
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        };
        nScrollView.setOnScrollChangeListener(pager);
        // The categories scroll sideways in their own list, which the vertical scroll view never
        // reports.
        rvCategory.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // When the list moves right (dx > 0) and cannot scroll further right, pager gets
                // scrollX 1 against 0 with scrollY 0 against 0, which skips the item branch and
                // lands in the category branch.
                if (dx > 0 && !recyclerView.canScrollHorizontally(1))
                    pager.onScrollChange(nScrollView, 1, 0, 0, 0);
            }
        });
        addSearchListener();
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The cancel icon shows only for non-blank text; blanking the box also hides the
                // keyboard.
                if (editable.toString().trim().length() > 0) {
                    ivCloseSearch.setVisibility(View.VISIBLE);
                } else {
                    ivCloseSearch.setVisibility(View.INVISIBLE);
                    KeyboardUtils.hideSoftInput(getActivity());
                }
            }
        });

        // The dialog is created here, so any search must run after initViews.
        progressDialog = DialogUtils.getProgressBar(getActivity());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Cancel clears the box and then leaves the screen, the same as the back arrow.
            case R.id.iv_search_cancel:
                edtSearch.setText("");
                FragmentUtils.popBackStackFragment(getActivity());
                break;

            case R.id.iv_back_arrow:
                FragmentUtils.popBackStackFragment(getActivity());
                break;


        }
    }

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reruns from page 1 with the last accepted query, dropping all loaded rows.
            callSearchAPI(searchedTxt, "ALL", 1, 1);
        }
    };

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    private void addSearchListener() {
        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed; other actions return false so the editor's
                // default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String query = edtSearch.getText().toString().trim();
                    KeyboardUtils.hideSoftInput(getActivity());
                    // When offline, searchedTxt and both lists keep their previous contents.
                    if (NetworkUtils.isNetworkConnected(getActivity())) {
                        searchedTxt = query;
                        callSearchAPI(query, "ALL", 1, 1);
                    } else
                        DialogUtils.showErrorMessage(getActivity(), getActivity().getResources().getString(R.string.connection_error));
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Sends groupId and the search level in the body, with page, pageSize and query as separate
     * parameters, and hands a non-null response to updateUI. The query argument is used for the
     * request and the result label, while searchedTxt is what later pages reuse.
     */
    private void callSearchAPI(String query, String searchType, int categoryPage, int itemPage) {

        // Each request shows the shared progress dialog, and both callbacks stop it.
        DialogUtils.startCircularProgress(progressDialog);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("groupId", DAWApp.getInstance().getUserGroup().groupId);
        jsonObject.addProperty("searchLevel", searchType);
        String appToken = AppUtils.getFirebaseAppToken(getActivity());

        // page number sent to the API depends on the search level
        int page;
        // ALL always asks for page 1, drops both lists and restarts both page counters. CATEGORY
        // and ITEM send their own page number, and drop only their own list when that page is 1.
        if (searchType.equalsIgnoreCase("ALL")) {
            this.categoryPage = 1;
            this.itemPage = 1;
            if (this.categoryList != null) {
                this.categoryList.clear();
            }
            if (this.categoryItemList != null) {
                this.categoryItemList.clear();
            }
            page = 1;
        } else if (searchType.equalsIgnoreCase("CATEGORY")) {
            if (categoryPage == 1) {
                if (this.categoryList != null) {
                    this.categoryList.clear();
                }
            }
            page = categoryPage;
        } else if (searchType.equalsIgnoreCase("ITEM")) {
            if (itemPage == 1) {
                if (this.categoryItemList != null) {
                    this.categoryItemList.clear();
                }
            }
            page = itemPage;
        } else {
            // Any other level asks for page 1 and keeps both lists.
            page = 1;
        }

        // Page and page size are sent as strings.
        NetworkClient.MembershipApi.searchForMembership(appToken, jsonObject, "" + page, "" + this.pageSize, query, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject data, Response response) {
                DialogUtils.stopCircularProgress(progressDialog);
                // The flag is cleared before the activity check, so a response that arrives after
                // detaching still frees the pager.
                loading = false;
                // A detached fragment returns here, since getString and the views need an attached
                // activity.
                if (getActivity() == null) return;
                if (data != null) {
                    tvLabel.setText(getString(R.string.search_result_for) + query + "'");

                    // The raw JsonObject is turned back into text and parsed into the
                    // SearchResponse model.
                    SearchResponse searchResponse = new Gson().fromJson("" + data, SearchResponse.class);

                    updateUI(searchResponse);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                DialogUtils.stopCircularProgress(progressDialog);
                loading = false;
                // A failed later page is taken back, so the next scroll asks for it again.
                if (page > 1) {
                    if (searchType.equalsIgnoreCase("CATEGORY")) {
                        // Example: a failed CATEGORY page 3 sets categoryPage back to 2, so the
                        // next rightward scroll asks for page 3 again; ALL always sends page 1, so
                        // its counters are left alone.
                        MSSearchFragment.this.categoryPage--;
                    } else {
                        MSSearchFragment.this.itemPage--;
                    }
                }
                // Any failure blanks the result label.
                tvLabel.setText("");
                // A 401 asks the app to refresh its token; this request is not retried here.
                if (error != null && error.getResponse() != null
                        && error.getResponse().getStatus() == 401) {
                    DAWApp.getInstance().refreshToken();
                }
            }
        });
    }

    /**
     * Appends each non-empty section and takes its new total. An empty section is hidden only when
     * nothing of it was loaded before, so earlier rows stay visible. The empty-result views follow
     * from whether this response had any rows.
     */
    private void updateUI(SearchResponse data) {
        isSearchResultEmpty = true;
        if (data == null)
            return;
        Categories categories = data.getCategories();
        CategoryItems categoryItems = data.getCategoryItems();

        if (categories != null && categories.getCategories() != null && categories.getCategories().size() > 0) {
            // The total from this response replaces the earlier one and bounds later category
            // paging.
            totalCategories = categories.getTotal();
            categoryList.addAll(data.getCategories().getCategories());
            llCategory.setVisibility(View.VISIBLE);
            isSearchResultEmpty = false;
            categorySearchAdapter.notifyDataSetChanged();
        } else if (categoryList.isEmpty())
            llCategory.setVisibility(View.GONE);

        if (categoryItems != null && categoryItems.getCategoryItems() != null && categoryItems.getCategoryItems().size() > 0) {
            // The item total likewise bounds later item paging.
            totalItems = categoryItems.getTotal();
            llItem.setVisibility(View.VISIBLE);
            isSearchResultEmpty = false;
            categoryItemList.addAll(data.getCategoryItems().getCategoryItems());
            categoryItemAdapter.notifyDataSetChanged();
            separator.setVisibility(View.VISIBLE);
        } else if (categoryItemList.isEmpty()) {
            llItem.setVisibility(View.GONE);
            separator.setVisibility(View.INVISIBLE);
        }

        // Decided only by this response: if neither section returned rows, the result area is
        // hidden and the empty message and image are shown.
        if (isSearchResultEmpty) {
            llParent.setVisibility(View.GONE);
            tvEmptySearch.setVisibility(View.VISIBLE);
            imgSearchFail.setVisibility(View.VISIBLE);
        } else {
            tvEmptySearch.setVisibility(View.GONE);
            imgSearchFail.setVisibility(View.GONE);
            llParent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends a request to flip the item's favourite state and flips the local flag only when it
     * succeeds. The tapped view stays unclickable until a reply arrives, so repeated taps cannot
     * overlap.
     */
    public void onFavChecked(View v, CategoryItem mCategoryItem, int position) {
        v.setClickable(false);
        JsonObject jsonObject = new JsonObject();

        JsonArray jsonArray = new JsonArray();
        jsonObject.addProperty("groupId", DAWApp.getInstance().getUserGroup().groupId);
        // categoryType is sent as an empty array, while the item's own type goes in favouriteType.
        jsonObject.add("categoryType", jsonArray);
        jsonObject.addProperty("itemId", mCategoryItem.getItemId());
        // The opposite of the current state is requested: an item marked favourite sends false.
        jsonObject.addProperty("favourite", !mCategoryItem.getIsFavourite());
        jsonObject.addProperty("favouriteType", mCategoryItem.getCategoryType());

        DialogUtils.startCircularProgress(progressDialog);

        String appToken = AppUtils.getFirebaseAppToken(getActivity());
        NetworkClient.MembershipApi.setMemberShipFavorites(appToken, jsonObject, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject data, Response response) {
                DialogUtils.stopCircularProgress(progressDialog);
                v.setClickable(true);
                // The position is checked again because the list can be cleared or refilled by a
                // search while this request is pending; a refilled row is another item.
                if (position >= 0 && categoryItemList.size() > position && categoryItemList.get(position) == mCategoryItem) {
                    CategoryItem categoryItem = categoryItemList.get(position);
                    // Mirrors the state the request just set.
                    if (categoryItem.getIsFavourite())
                        categoryItem.setIsFavourite(false);
                    else
                        categoryItem.setIsFavourite(true);
                    // The same object is removed and put back at its position, and the whole
                    // adapter is then refreshed.
                    categoryItemList.remove(position);
                    categoryItemList.add(position, categoryItem);
                    categoryItemAdapter.notifyDataSetChanged();

                }
            }

            @Override
            public void failure(RetrofitError error) {
                // On failure the local flag is left unchanged and the view becomes clickable
                // again.
                v.setClickable(true);
                DialogUtils.stopCircularProgress(progressDialog);
                if (error != null && error.getResponse() != null
                        && error.getResponse().getStatus() == 401) {
                    DAWApp.getInstance().refreshToken();
                }
            }

        });
    }

    @Override
    public void categorySearchOnItemClicked(View view, int position) {
        // Positions are bounds-checked because the adapter can report a row after a new search has
        // shrunk the list.
        if (position >= 0 && position < categoryList.size()) {
            KeyboardUtils.hideSoftInput(getActivity());
            Category category = categoryList.get(position);
            // The category id is passed as a string, together with its type, name and
            // panelClinicType.
            FragmentUtils.callFragmentAndAddToStack(getActivity(), CategoryMapViewFragment.newInstance("" + category.getCategoryId(), category.getCategoryType(),
                    category.getName(),panelClinicType), CategoryMapViewFragment.class.getName());
        }
    }

    @Override
    public void recyclerViewOnItemClicked(View view, int position) {
        Log.e("TAG", "onItemClicked");
        if (position >= 0 && position < categoryItemList.size()) {
            KeyboardUtils.hideSoftInput(getActivity());
            CategoryItem categoryItem = categoryItemList.get(position);
            // The item id is passed as a string with the item's category type.
            FragmentUtils.callFragmentAndAddToStack(getActivity(), ItemDetailFragment.newInstance(categoryItem.getCategoryType(), String.valueOf(categoryItem.getItemId())),
                    ItemDetailFragment.class.getName());
        }

    }

    @Override
    public void recyclerViewOnFavClicked(View view, int position) {
        // Out-of-range positions are ignored rather than sent to onFavChecked.
        if (position >= 0 && position < categoryItemList.size()) {
            onFavChecked(view, categoryItemList.get(position), position);
        }
        Log.e("TAG", "onfavClicked");
    }
}
