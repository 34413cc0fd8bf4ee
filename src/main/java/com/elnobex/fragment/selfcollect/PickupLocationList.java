/*
 * Shows a list of pickup locations handed in through the fragment arguments and lets the user
 * re-query the server with an "all" or "nearby" filter and an optional keyword. The filter
 * buttons, the keyboard search action, the clear icon and pull-to-refresh each reset the paging
 * fields and then call getItemList. getItemList posts the device location, tags, filter and
 * keyword, rebuilds the adapter from the parsed reply, and switches the empty-state views on the
 * reply's total. Tapping a row broadcasts the chosen location locally under "PICKUP_SELECTED" and
 * finishes the host activity.
 */
package com.elnobex.fragment.selfcollect;

import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.adapters.PickupListAdapter;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.data.network.model.places.LocationResponse;
import com.elnobex.data.network.model.places.PostLocationRequest;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.DialogUtils;
import com.elnobex.utils.FragmentUtils;
import com.elnobex.utils.KeyboardUtils;
import com.elnobex.utils.NetworkUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PickupLocationList extends Fragment implements PickupListAdapter.PickupListCallback {
    /**
     * Bundle keys for the tag list and the preloaded LocationResponse. newInstance writes them and
     * onCreate reads them back under the same keys.
     */
    private static final String TAGS = "param1";
    private static final String LIST = "param2";
    @BindView(R.id.iv_back_arrow)
    ImageView ivBackArrow;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.edt_mp_search)
    EditText edtMpSearch;
    @BindView(R.id.cardView)
    CardView cardView;
    @BindView(R.id.iv_search_cancel)
    ImageView ivSearchCancel;
    @BindView(R.id.iv_close_icon)
    ImageView ivCloseIcon;
    @BindView(R.id.list)
    RecyclerView list;
    @BindView(R.id.swiperefresh)
    SwipeRefreshLayout swiperefresh;
    @BindView(R.id.btnShowAll)
    Button btnShowAll;
    @BindView(R.id.btnShowNearby)
    Button btnShowNearby;
    @BindView(R.id.btnShowMap)
    Button btnShowMap;
    @BindView(R.id.lyt_search)
    LinearLayout lytSearch;
    /**
     * Marks the active filter. It is 10 until a filter button is pressed, 0 after "all" or
     * clearing the search, and 1 after "nearby". The search action and pull-to-refresh choose the
     * request filter from it, and they treat 10 the same as 0.
     */
    private int currentPosition = 10;

    private String type;
    private boolean passed = false;
    private String categoryId;
    private String name = "";
    private String searchTerm;
    private String requestType = "ALL";

    int page = 1;
    private boolean isLoading = false;
    private boolean isLastPage = false;
    int maxItems = 10, pagesize = 10;
    private Dialog progressDialog;
    private LinearLayoutManager layoutManager;
    private LocationResponse locationData;
    private PickupListAdapter adapter;
    private List<String> tags;

    @BindView(R.id.img_search_fail)
    ImageView imgSearchFail;
    @BindView(R.id.tv_empty_search)
    TextView tvEmptySearch;
    Unbinder unbinder;
    private String panelClinicType;
    private String categoryType;

    public PickupLocationList() {

    }

    /**
     * Stores the tags and an optional first result in the arguments, so onCreate can restore them
     * when the fragment is recreated. If results is null, onViewCreated shows the empty state.
     */
    public static PickupLocationList newInstance(ArrayList<String> tags, LocationResponse results) {
        PickupLocationList fragment = new PickupLocationList();
        Bundle args = new Bundle();
        args.putStringArrayList(TAGS, tags);
        args.putParcelable(LIST, results);
        fragment.setArguments(args);
        fragment.setArguments(args);
        return fragment;
    }

    final AtomicBoolean executed = new AtomicBoolean(false);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            locationData = getArguments().getParcelable(LIST);
            tags = getArguments().getStringArrayList(TAGS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_member_clinic_list, container, false);
        // The bound view fields are usable only after this call. The Unbinder is kept so
        // onDestroyView can null those fields again.
        unbinder = ButterKnife.bind(this, rootView);
        progressDialog = DialogUtils.getProgressBar(getContext());
        list.setVisibility(View.VISIBLE);
        tvTitle.setText(R.string.location);
        ivCloseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon clears the whole fragment stack, while the back arrow pops a
                // single entry.
                FragmentUtils.clearStack(getActivity());
            }
        });
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        /**List*/
        adapter = null;
        list.setAdapter(null);
        layoutManager = new LinearLayoutManager(getContext());
        list.setLayoutManager(layoutManager);
        // With no preloaded data, an empty list is created so the adapter still gets a non-null
        // list. The empty-search image and text are shown and the result card is hidden.
        if (locationData == null) {
            locationData = new LocationResponse();
            locationData.locations = new ArrayList<>();
            imgSearchFail.setVisibility(View.VISIBLE);
            tvEmptySearch.setVisibility(View.VISIBLE);
            cardView.setVisibility(View.INVISIBLE);
        }
        adapter = new PickupListAdapter(getContext(), locationData.locations, this);
        list.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // "All" starts selected while currentPosition is still 10, which the search and refresh
        // paths also read as "all".
        btnShowAll.setSelected(true);

        edtMpSearch.setHint(R.string.search_hint);

        btnShowAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnShowAll.setSelected(true);
                btnShowNearby.setSelected(false);
                btnShowMap.setSelected(false);

                // A new filter restarts from the first page. The current keyword is kept, so
                // switching filters repeats the same search under the other filter.
                currentPosition = 0;
                requestType = "ALL";
                page = 1;
                isLastPage = false;

                String search = edtMpSearch.getText().toString().trim();
                getItemList("all", search);
            }
        });

        btnShowNearby.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnShowAll.setSelected(false);
                btnShowNearby.setSelected(true);
                btnShowMap.setSelected(false);

                currentPosition = 1;
                page = 1;
                maxItems = pagesize;
                isLastPage = false;

                requestType = "NEARBY";
                String search = edtMpSearch.getText().toString().trim();
                getItemList("nearby", search);
            }
        });


        btnShowMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The map button sends no request. It hides the keyboard and leaves through
                // FragmentUtils.popBackStackFragment, the same way the back arrow does.
                btnShowAll.setSelected(false);
                btnShowNearby.setSelected(false);
                btnShowMap.setSelected(true);

                KeyboardUtils.hideSoftInput(getActivity());
                FragmentUtils.popBackStackFragment(getActivity());

            }
        });

        /*Back arrow*/
        ivBackArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideSoftInput(getActivity());
                FragmentUtils.popBackStackFragment(getActivity());
            }
        });

        /* Close icon listener */
        ivSearchCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text fires afterTextChanged, which hides this icon and the
                // keyboard. The list is then reloaded as "all" with an empty keyword.
                edtMpSearch.setText("");
                page = 1;
                maxItems = pagesize;
                isLastPage = false;

                btnShowAll.setSelected(true);
                btnShowNearby.setSelected(false);
                btnShowMap.setSelected(false);
                currentPosition = 0;
                requestType = "ALL";
                getItemList("all", "");
            }
        });

        /*Text watcher*/
        edtMpSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only non-blank text shows the clear icon. For example, "  " trims to length 0,
                // so the icon is hidden and the keyboard closes.
                if (s.toString().trim().length() > 0) {
                    ivSearchCancel.setVisibility(View.VISIBLE);
                } else {
                    ivSearchCancel.setVisibility(View.INVISIBLE);
                    KeyboardUtils.hideSoftInput(getActivity());
                }
            }
        });

        /* Edit text action listener */
        edtMpSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is handled, and returning true consumes it. Other
                // actions return false and get their default handling. When offline, an error is
                // shown and the paging state is left untouched.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String searchText = edtMpSearch.getText().toString().trim();
                    KeyboardUtils.hideSoftInput(getActivity());
                    if (NetworkUtils.isNetworkConnected(getActivity())) {
                        page = 1;
                        isLastPage = false;
                        maxItems = pagesize;
                        getItemList(currentPosition == 1 ? "nearby" : "all", searchText);
                    } else {
                        DialogUtils.showErrorMessage(getActivity(), getActivity().getResources().getString(R.string.connection_error));
                    }
                    return true;
                }
                return false;
            }
        });


        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh is skipped while the executed flag or isLoading is set.
                if (executed.get()) {
                    return;
                }
                if (isLoading) {
                    return;
                }

                // Values 10 and 0 both reload with the "all" filter, and 1 reloads with "nearby",
                // each keeping the current keyword.
                if (currentPosition == 10 || currentPosition == 0) {
                    requestType = "ALL";
                    page = 1;
                    isLastPage = false;
                    maxItems = pagesize;
                    adapter.notifyDataSetChanged();
                    String search = edtMpSearch.getText().toString().trim();
                    getItemList("all", search);
                } else if (currentPosition == 1) {
                    requestType = "NEARBY";
                    page = 1;
                    isLastPage = false;
                    maxItems = pagesize;
                    adapter.notifyDataSetChanged();
                    String search = edtMpSearch.getText().toString().trim();
                    getItemList("nearby", search);
                }

            }
        });
    }

    /**
     * Sends one location query and shows the progress dialog until the callback runs. Each
     * successful reply replaces the list as a whole: no page number is sent and nothing is
     * appended.
     */
    private void getItemList(String type, String search) {
        PostLocationRequest postLocationRequest = new PostLocationRequest();

        // Coordinates are sent only when the app holds a location, turned into decimal strings by
        // string concatenation; for example, a latitude of 3.5 becomes "3.5". Without a location
        // these fields are not assigned, even for "nearby".
        if (DAWApp.getInstance().getLocation() != null) {
            Location location = DAWApp.getInstance().getLocation();
            postLocationRequest.userLatitude = "" + location.getLatitude();
            postLocationRequest.userLongitude = "" + location.getLongitude();
        }

        postLocationRequest.filter = type;
        postLocationRequest.tags = tags;
        postLocationRequest.searchKeyword = search;


        DialogUtils.startCircularProgress(progressDialog);
        String token = AppUtils.getFirebaseAppToken(getActivity());
        NetworkClient.GenericAPI.getLocations(token, postLocationRequest, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                // The reply can arrive after onDestroyView, when unbind has nulled the view
                // fields. The null checks on swiperefresh and list keep the callback off a
                // destroyed view.
                if (swiperefresh != null) {
                    swiperefresh.setRefreshing(false);
                }
                DialogUtils.stopCircularProgress(progressDialog);
                if (list == null) {
                    return;
                }
                if (jsonObject != null) {
                    Gson gson = new Gson();
                    // Gson maps the JSON onto LocationResponse. A null result is replaced by an
                    // empty one, so the new adapter always receives a list.
                    locationData = gson.fromJson(jsonObject, LocationResponse.class);

                    if (locationData == null) {
                        locationData = new LocationResponse();
                        locationData.locations = new ArrayList<>();
                    }

                    adapter = new PickupListAdapter(getContext(), locationData.locations, PickupLocationList.this);
                    list.setAdapter(adapter);
                    adapter.notifyDataSetChanged();

                    // The empty state follows the reply's total, not the list size. A total of 0
                    // shows the image and the pickup-specific message and hides the card. Any
                    // other total hides the message and shows the card.
                    if (locationData != null && locationData.total == 0) {
                        imgSearchFail.setVisibility(View.VISIBLE);
                        tvEmptySearch.setText(R.string.empty_search_pickup);
                        tvEmptySearch.setVisibility(View.VISIBLE);
                        cardView.setVisibility(View.INVISIBLE);
                    } else {
                        imgSearchFail.setVisibility(View.GONE);
                        tvEmptySearch.setVisibility(View.GONE);
                        cardView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (swiperefresh != null) {
                    swiperefresh.setRefreshing(false);
                }
                DialogUtils.stopCircularProgress(progressDialog);
                // A 401 status triggers a token refresh without showing an error. Any other
                // failure shows the connection error, but only while the fragment still has an
                // activity.
                if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 401) {
                    DAWApp.getInstance().refreshToken();
                } else if (getActivity() != null) {
                    DialogUtils.showErrorMessage(getActivity(), getActivity().getResources().getString(R.string.connection_error));
                }


            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls every bound view field, which is what the null checks in the network callback
        // depend on.
        unbinder.unbind();
    }

    @Override
    public void onClick(com.elnobex.data.network.model.places.Location location) {
        Intent intent = new Intent("PICKUP_SELECTED");
        intent.putExtra("LOCATION", location);
        Log.e("LIST", "" + location.name);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
        getActivity().finish();
    }
}
