/*
 * Shows the child categories of one parent category in a two-column grid, with toolbar actions for
 * search, back and other screens. onActivityCreated first runs initViews on the inflated rootView,
 * then reads the category id and title from the arguments set by newInstance. Each onResume posts
 * that id and the app's current location to fetch page 1 with size 10, and each onPause empties
 * the list. The response is parsed into a MarketplaceModel, and its items replace the contents of
 * categoryList, which the adapter shares. A progress dialog covers the request, and a 401 asks the
 * application to refresh its token.
 */
package com.elnobex.marketplace;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.data.network.model.marketplace.CategoryItem;
import com.elnobex.data.network.model.marketplace.ChildCategoryRequestBody;
import com.elnobex.data.network.model.marketplace.CurrentLocation;
import com.elnobex.data.network.model.marketplace.MarketplaceModel;
import com.elnobex.utils.ActivityUtils;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.DialogUtils;
import com.elnobex.utils.FragmentUtils;
import com.elnobex.utils.KeyboardUtils;
import com.elnobex.utils.NetworkUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Toolbar views registered in initViews route their clicks to onClick, which dispatches by view
 * id.
 */
public class MPChildCategoryFragment extends Fragment implements View.OnClickListener, ChildCategoryAdapter.RecyclerViewClickListener {
    private ViewGroup parentView;
    private View rootView;
    private EditText edtSearch;
    private ImageView ivBackArrow, ivSearchIcon, ivCloseSearch;
    private Toolbar toolbarMarketPlace;
    private TextView tvTitle;
    private RecyclerView rvCategory;
    /**
     * The same list object is handed to ChildCategoryAdapter, so it is only cleared and refilled
     * in place, never reassigned.
     */
    private List<CategoryItem> categoryList = new ArrayList<CategoryItem>();
    private ChildCategoryAdapter childCategoryAdapter;
    private Dialog progressDialog;
    /**
     * Stays 0 when no arguments were supplied, and that value is then sent as the parent id.
     */
    private int categoryId = 0;
    private String titleName;

    public MPChildCategoryFragment() {
        // Required empty public constructor
    }

    /**
     * The "CATEGORYID" and "NAME" keys must match the ones read back in onActivityCreated.
     */
    public static MPChildCategoryFragment newInstance(int categoryId, String name) {
        MPChildCategoryFragment mpChildCategoryFragment = new MPChildCategoryFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("CATEGORYID", categoryId);
        bundle.putString("NAME", name);
        mpChildCategoryFragment.setArguments(bundle);
        return mpChildCategoryFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_doc_marketplace, container, false);
        // rootView is kept because initViews looks up every child view from it.
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Relies on onCreateView having already set rootView, which happens before
        // onActivityCreated.
        initViews();
        Bundle bundle = getArguments();
        if (bundle != null) {
            categoryId = bundle.getInt("CATEGORYID");
            // Both values are first used in onResume, which runs after this method.
            titleName = bundle.getString("NAME");
        }

    }

    private void initViews() {
        parentView = rootView.findViewById(R.id.constraintL);
        toolbarMarketPlace = rootView.findViewById(R.id.mp_tool);
        ivBackArrow = rootView.findViewById(R.id.iv_back_arrow);
        ivBackArrow.setOnClickListener(this);
        ivSearchIcon = rootView.findViewById(R.id.iv_search_icon);
        ivSearchIcon.setOnClickListener(this);
        ivCloseSearch = rootView.findViewById(R.id.iv_search_cancel);
        ivCloseSearch.setOnClickListener(this);
        tvTitle = rootView.findViewById(R.id.tv_title);
        tvTitle.setOnClickListener(this);
        edtSearch = rootView.findViewById(R.id.edt_mp_search);

        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only the IME search action is consumed by returning true; other actions return
                // false so default handling continues. The text is trimmed, so "  shoes " searches
                // "shoes", and search runs only when a network is connected.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String str = edtSearch.getText().toString().trim();
                    KeyboardUtils.hideSoftInput(getActivity());
                    if (NetworkUtils.isNetworkConnected(getActivity())) {
                        showSearchScreen(str);
                    } else {
                        DialogUtils.showErrorMessage(getActivity(), getActivity().getResources().getString(R.string.connection_error));
                    }
                    return true;
                }
                return false;
            }
        });
        rvCategory = rootView.findViewById(R.id.rv_mp_grid);
        // Declares that item changes do not change the RecyclerView's own size, letting it skip
        // re-measuring itself.
        rvCategory.setHasFixedSize(true);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        rvCategory.setLayoutManager(gridLayoutManager);
        childCategoryAdapter = new ChildCategoryAdapter(getActivity(), categoryList, this);
        rvCategory.setAdapter(childCategoryAdapter);
        // Created once here and reused for every category request.
        progressDialog = DialogUtils.getProgressBar(getActivity());
    }

    private void showSearchScreen(String str) {
        FragmentUtils.callNextFragment(getActivity(), MPSearchFragment.newInstance(str));

    }

    @Override
    public void onResume() {
        super.onResume();
        tvTitle.setText(titleName);
        // Latitude and longitude are read from the app's location on every resume, so a changed
        // location is sent on the next fetch.
        CurrentLocation location = new CurrentLocation();
        location.setLatitude(DAWApp.getInstance().getLocation().getLatitude());
        location.setLongitude(DAWApp.getInstance().getLocation().getLongitude());
        ChildCategoryRequestBody body = new ChildCategoryRequestBody();
        body.setParentCategoryId(categoryId);
        body.setCurrentLocation(location);
        // Fetching on every resume reloads the grid each time the user returns from another
        // screen.
        if (NetworkUtils.isNetworkConnected(getActivity()))
            getChildCategories(1, 10, body);
        else {
            DialogUtils.showErrorMessage(getActivity(), getActivity().getResources().getString(R.string.connection_error));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The list is emptied on pause and refilled by the fetch on resume; the notify is needed
        // because the adapter holds this same list.
        categoryList.clear();
        childCategoryAdapter.notifyDataSetChanged();
    }

    @Override
    public void recyclerViewOnItemClicked(View view, int position) {
    }

    @Override
    public void onClick(View view) {
        // Ids not listed here are ignored.
        switch (view.getId()) {
            case R.id.iv_back_arrow:
                FragmentUtils.popBackStackFragment(getActivity());
                break;
            case R.id.iv_search_icon:
                startActivity(new Intent(getActivity(), HelpActivity.class));
                break;
            case R.id.iv_search_cancel:
                KeyboardUtils.hideSoftInput(getActivity());
                // Only clears the field; no search is started.
                edtSearch.setText("");
                break;
            case R.id.tv_title:
                ActivityUtils.goToNextActivity(getContext(), MarketPlaceWorkInfoActivity.class);
                break;
        }
    }

    private void hideSearchToolbar() {
        toolbarMarketPlace.setVisibility(View.VISIBLE);
    }

    private void showSearchToolbar() {
    }

    /**
     * Page and size are sent as strings, so 1 and 10 become "1" and "10".
     */
    private void getChildCategories(int page, int size, ChildCategoryRequestBody body) {
        DialogUtils.startCircularProgress(progressDialog);
        String token = AppUtils.getFirebaseAppToken(getActivity());
        String pageStr = String.valueOf(page);
        String sizeStr = String.valueOf(size);
        NetworkClient.MarketPlaceAPI.getCategoryItems(token, pageStr, sizeStr, body, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                // The progress dialog is stopped first in both branches, whatever the outcome.
                DialogUtils.stopCircularProgress(progressDialog);
                if (jsonObject != null) {
                    // Concatenation yields the JSON text, which Gson maps onto MarketplaceModel.
                    String js = jsonObject + "";
                    MarketplaceModel marketplaceModel = new Gson().fromJson(js, MarketplaceModel.class);
                    notifyCategoryAdapter(marketplaceModel);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                DialogUtils.stopCircularProgress(progressDialog);
                if (error != null) {
                    if (error.getResponse() != null) {
                        if (error.getResponse().getStatus() == 401) {
                            DAWApp.getInstance().refreshToken();
                        }
                    }
                }

            }
        });
    }

    private void notifyCategoryAdapter(MarketplaceModel marketplaceModel) {
        categoryList.clear();
        // A null or empty item list leaves the grid empty after the clear; the notify still runs
        // so the old items disappear.
        if (marketplaceModel.getCategoryItems() == null || marketplaceModel.getCategoryItems().size() == 0) {
            childCategoryAdapter.notifyDataSetChanged();
            return;
        }
        categoryList.addAll(marketplaceModel.getCategoryItems());

        childCategoryAdapter.notifyDataSetChanged();
    }
}
