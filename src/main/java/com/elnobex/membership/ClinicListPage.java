/*
 * Lists membership items for one category and lets the user open an item or mark it as a
 * favourite. Category id, category type and request type come from the arguments. Each onResume
 * sends them, with the user's group and location, to the membership API and rebuilds the
 * RecyclerView adapter from the reply. The adapter calls back into onClick and onFavChecked. The
 * list field is bound by ButterKnife in onCreateView and set to null in onDestroyView, so replies
 * arriving after the view is gone are dropped.
 */
package com.elnobex.membership;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.adapters.MemberClinicAndPanelListAdapter;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.data.network.model.membership.CategoryItem;
import com.elnobex.data.network.model.membership.MemberCategoryItemResponse;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.DialogUtils;
import com.elnobex.utils.FragmentUtils;
import com.elnobex.utils.KeyboardUtils;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ClinicListPage#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ClinicListPage extends Fragment implements MemberClinicAndPanelListAdapter.MemberClinicPanelListCallback {

    /**
     * Returned by ButterKnife.bind; onDestroyView must call unbind on it, which sets list to null.
     */
    Unbinder unbinder;

    @BindView(R.id.list)
    RecyclerView list;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private static final String ARG_PARAM3 = "param3";

    /**
     * Set from ARG_PARAM1 and sent in every list request; it stays null if no arguments were
     * given, and null then goes into the request.
     */
    private String categoryId;

    /**
     * categoryType (ARG_PARAM2) is sent with the list request and passed on to ItemDetailFragment;
     * requestType (ARG_PARAM3) is only sent with the list request.
     */
    private String categoryType, requestType;

    private List<CategoryItem> categoryListItems;
    private MemberClinicAndPanelListAdapter adapter;
    /**
     * Created in onCreate, before onResume first shows it; it is shown during a list load and
     * hidden in both of that load's callbacks.
     */
    private Dialog progressDialog;


    public ClinicListPage() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @param param3 Parameter 3.
     * @return A new instance of fragment ClinicListPage.
     */
    public static ClinicListPage newInstance(String param1, String param2, String param3) {
        ClinicListPage fragment = new ClinicListPage();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        args.putString(ARG_PARAM3, param3);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, including on return from ItemDetailFragment, always with an
        // empty search text.
        getItemList("");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            categoryId = getArguments().getString(ARG_PARAM1);
            categoryType = getArguments().getString(ARG_PARAM2);
            requestType = getArguments().getString(ARG_PARAM3);
        }

        progressDialog = DialogUtils.getProgressBar(getActivity());

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_clinic_list_page, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * The request body carries the category fields plus the group id and the current latitude and
     * longitude from the app singleton; the strings "1" and "20" and searchText are passed as
     * separate call arguments.
     */
    private void getItemList(String searchText) {
        JsonObject request = new JsonObject();
        request.addProperty("groupId", DAWApp.getInstance().getUserGroup().groupId);
        request.addProperty("categoryId", categoryId);
        request.addProperty("categoryType", categoryType);
        // Adds the key with a JSON null value; the cast selects the String overload of
        // addProperty.
        request.addProperty("panelClinicType", (String) null);
        request.addProperty("requestType", requestType);
        request.addProperty("latitude", DAWApp.getInstance().getLocation().getLatitude());
        request.addProperty("longitude", DAWApp.getInstance().getLocation().getLongitude());

        DialogUtils.startCircularProgress(progressDialog);
        String auth = AppUtils.getFirebaseAppToken(getActivity());
        // The trace is stopped in both callbacks, so its time covers the whole round trip.
        Trace myTrace = FirebasePerformance.getInstance().newTrace("getMemberCategoryItems");
        myTrace.start();

        NetworkClient.MembershipApi.getMemberShipItems(auth, request, "1", "20", searchText, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                myTrace.stop();
                DialogUtils.stopCircularProgress(progressDialog);
                // list is null once onDestroyView has unbound it; skipping the update then avoids
                // touching a destroyed view.
                if (jsonObject != null && list != null) {
                    Gson gson = new Gson();

                    // The JsonObject is turned back into text and parsed into the typed response.
                    MemberCategoryItemResponse memberResponse = gson.fromJson(jsonObject + "", MemberCategoryItemResponse.class);
                    categoryListItems = memberResponse.getCategoryItems();

                    // A new adapter and layout manager are installed on each load rather than
                    // updating the old adapter.
                    adapter = new MemberClinicAndPanelListAdapter(getContext(), memberResponse.getCategoryItems(), ClinicListPage.this);
                    list.setLayoutManager(new LinearLayoutManager(getContext()));
                    list.setAdapter(adapter);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                myTrace.stop();
                DialogUtils.stopCircularProgress(progressDialog);
                // Only an HTTP 401 triggers a token refresh; the list is not re-requested here.
                if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 401) {
                    DAWApp.getInstance().refreshToken();
                }
            }
        });

    }

    @Override
    public void onClick(CategoryItem categoryItem) {
        // Opens the item's details on the back stack, passing this page's categoryType and the
        // item id as text.
        KeyboardUtils.hideSoftInput(getActivity());
        FragmentUtils.callFragmentAndAddToStack(getActivity(),
                ItemDetailFragment.newInstance(categoryType, String.valueOf(categoryItem.getItemId())), ItemDetailFragment.class.getName());
    }

    /**
     * Sends the favourite change, then stores it on the tapped item. The adapter is redrawn on
     * both success and failure.
     */
    @Override
    public void onFavChecked(CategoryItem categoryItem, final int pos, final boolean isFavourite) {
        JsonObject request = new JsonObject();
        JsonArray jsonArray = new JsonArray();

        request.addProperty("groupId", DAWApp.getInstance().getUserGroup().groupId);
        // categoryType is sent as an empty JSON array, while favouriteType carries the item's own
        // category type.
        request.add("categoryType", jsonArray);
        request.addProperty("itemId", categoryItem.getItemId());
        request.addProperty("favourite", isFavourite);
        request.addProperty("favouriteType", categoryItem.getCategoryType());

        String auth = AppUtils.getFirebaseAppToken(getActivity());

        Trace myTrace = FirebasePerformance.getInstance().newTrace("setFavorites");
        myTrace.start();

        NetworkClient.MembershipApi.setMemberShipFavorites(auth, request, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                myTrace.stop();
                // The tapped item itself is updated, so a reload that replaces categoryListItems
                // before the reply does not change which item is set.
                categoryItem.setIsFavourite(isFavourite);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void failure(RetrofitError error) {
                myTrace.stop();
                // On failure the item stores the opposite of the requested value before the
                // redraw.
                categoryItem.setIsFavourite(!isFavourite);
                adapter.notifyDataSetChanged();
                DialogUtils.stopCircularProgress(progressDialog);
                if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 401) {
                    DAWApp.getInstance().refreshToken();
                }
            }
        });
    }

}
