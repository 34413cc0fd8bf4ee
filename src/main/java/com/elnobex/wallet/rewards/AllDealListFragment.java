/*
 * Lists one section of the reward catalogue and loads it page by page as the user scrolls.
 * onCreateView reads the tag, builds the list and requests page 1; the scroll listener then asks
 * for the next page whenever the last row is visible. getDeals shares the deals list with the
 * adapter, appends each page to it and notifies the adapter, while isLoading, isLastPage and page
 * decide whether another request may start. A 401 failure asks the app to refresh its token.
 */
package com.elnobex.wallet.rewards;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.insurance.model.InsurerDetails;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.DialogUtils;
import com.elnobex.utils.FragmentUtils;
import com.elnobex.wallet.model.RewardCatalogue;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * "View all" of one reward catalogue section. The tag from the catalogue header ("true_my" or
 * "true_all") picks the user's deals or all deals. Pages of ten are read from the catalogue until
 * a page comes back empty; a tap opens the deal's detail.
 */
public class AllDealListFragment extends Fragment implements AllDealsAdapter.ClickHandler {

    private static final String ARG_TAG = "tag";
    /**
     * Kept as a string because the catalogue call takes the page number and page size as strings;
     * the page number is turned into one with "" + pageNo.
     */
    private static final String PAGE_SIZE = "10";

    private String tag;
    private final ArrayList<Object> deals = new ArrayList<>();
    private AllDealsAdapter adapter;
    private Dialog progressDialog;
    /**
     * The last page that returned deals; it moves only in success, so an empty or failed page
     * leaves it unchanged.
     */
    private int page = 1;
    /**
     * Set before each request and cleared in both callbacks, so the many onScrolled calls made
     * while a page is loading start no second request.
     */
    private boolean isLoading;
    /**
     * Set only when a page comes back empty or unparsable; a failure leaves it false, so a later
     * scroll requests the same page again.
     */
    private boolean isLastPage;

    public static AllDealListFragment newInstance(String tag) {
        AllDealListFragment fragment = new AllDealListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TAG, tag);
        fragment.setArguments(args);
        return fragment;
    }

    private boolean isMyDeals() {
        // A null tag, or any tag without the suffix, shows all deals.
        return tag != null && tag.endsWith("_my");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_deal_list, container, false);
        // Read before the title is set, since isMyDeals depends on it.
        tag = getArguments() != null ? getArguments().getString(ARG_TAG) : null;
        progressDialog = DialogUtils.getProgressBar(getActivity());

        TextView tvTitle = view.findViewById(R.id.tv_title);
        tvTitle.setText(isMyDeals() ? R.string.your_deals : R.string.all_deals);
        ImageView ivBackArrow = view.findViewById(R.id.iv_back_arrow);
        ivBackArrow.setOnClickListener(v -> FragmentUtils.popBackStackFragment(getActivity()));

        RecyclerView list = view.findViewById(R.id.list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        list.setLayoutManager(layoutManager);
        adapter = new AllDealsAdapter(deals, getContext(), this);
        list.setAdapter(adapter);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // With 10 deals loaded and page 1, the last visible position reaching 9 (size − 1)
                // calls getDeals(2).
                if (!isLoading && !isLastPage
                        && layoutManager.findLastVisibleItemPosition() >= deals.size() - 1) {
                    getDeals(page + 1);
                }
            }
        });
        getDeals(1);
        return view;
    }

    private void getDeals(int pageNo) {
        isLoading = true;
        // The same dialog is started and then stopped in both callbacks, so it stays up only while
        // a request runs.
        DialogUtils.startCircularProgress(progressDialog);
        HashMap<String, String> params = new HashMap<>();
        params.put("categoryType", "DEFAULT");
        String token = AppUtils.getFirebaseAppToken(getActivity());
        NetworkClient.mobileApi.getRewardCatalogue(token, params, "" + pageNo, PAGE_SIZE, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                isLoading = false;
                DialogUtils.stopCircularProgress(progressDialog);
                // A null body yields no catalogue, which the check below treats like an empty
                // page.
                RewardCatalogue catalogue = jsonObject == null ? null : new Gson().fromJson(jsonObject, RewardCatalogue.class);
                List<?> pageDeals = catalogue == null ? null
                        : isMyDeals() ? catalogue.getMyDealCategoryList() : catalogue.getAllCategoryList();
                if (pageDeals == null || pageDeals.isEmpty()) {
                    isLastPage = true;
                    return;
                }
                // Advanced only once deals arrive, so the next scroll asks for pageNo + 1.
                page = pageNo;
                deals.addAll(pageDeals);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void failure(RetrofitError error) {
                isLoading = false;
                DialogUtils.stopCircularProgress(progressDialog);
                // Only a 401 with a response triggers a token refresh; the page is not requested
                // again here.
                if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 401) {
                    DAWApp.getInstance().refreshToken();
                }
            }
        });
    }

    @Override
    public void onItemClick(String id, String code, String ownerId) {
        if (getActivity() != null) {
            FragmentUtils.callNextFragment(getActivity(), DealDetailFragment.newInstance(id));
        }
    }

    @Override
    public void onScroll(int position) {
    }

    @Override
    public void onInsuranceSelelected(InsurerDetails provider) {
    }
}
