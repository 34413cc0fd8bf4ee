/*
 * Shows a paged, searchable and filterable list of specialists of one type, fetched from the
 * consult API, and lets the user remove favourites. Every list load goes through getSpecialists,
 * which the shared executed flag limits to one request at a time. The fields page, maxItems and
 * isLastPage hold the paging position. Search, filter broadcasts, pull-to-refresh and favourite
 * removal reset that position to the first page before loading. Results pass through showList into
 * both the adapter and oldData, which keeps the same items in the same order. A pending
 * deep-linked specialist id replaces the first list load with a single-specialist lookup, which
 * then opens the calendar or a call dialog.
 */
package com.elnobex.appointment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.activity.consult.HomeScreenActivity;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.data.network.model.specialist.GetSpecialistResponse;
import com.elnobex.data.network.model.specialist.Specialist;
import com.elnobex.data.network.model.specialist.SpecialistType;
import com.elnobex.fragment.specialist.CallSpecialistDialogFragment;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.DAHelper;
import com.elnobex.utils.DialogUtils;
import com.elnobex.utils.KeyboardUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Acts as the click listener for its own close-confirmation dialog, as the pull-to-refresh
 * listener, and as the adapter's RefreshList callback for removing favourites.
 */
public class SpecialistAppointmentActivity extends AppCompatActivity implements
        View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, SpecialistAppointmentAdapter.RefreshList {

    @BindView(R.id.ll_back)
    LinearLayout back;

    @BindView(R.id.ll_cross)
    LinearLayout cancel;

    @BindView(R.id.edt_search)
    EditText edtSearch;

    @BindView(R.id.imgFilter)
    ImageView imgFilter;

    @BindView(R.id.imgSearch)
    ImageView imgSearch;

    @BindView(R.id.imgSeparator)
    View imgSeparator;

    @BindView(R.id.imgClear)
    ImageView imgClear;

    @BindView(R.id.tvSearchResult)
    TextView tvSearchResult;

    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefresh;

    @BindView(R.id.recycler_list)
    RecyclerView recyclerList;

    @BindView(R.id.preferred_provider_placeholder)
    TextView preferredProviderPlaceholder;

    @BindView(R.id.searchlayout)
    RelativeLayout searchlayout;

    @BindView(R.id.divider)
    View divider;

    private LinearLayoutManager layoutManager;
    private Dialog progressDialog;
    private SpecialistAppointmentAdapter adapter;
    /**
     * First page number; getSpecialists shows the blocking progress dialog only for this page, and
     * the failure rollback never moves page below it.
     */
    private final int START_PAGE = 1;
    /**
     * Page last requested. The scroll listener increments it before loading. A failed append moves
     * it back by one.
     */
    private int page = START_PAGE;
    /**
     * Running count of specialists received since the last reset. showList compares it to the
     * server's total count to set isLastPage, and the scroll listener requires the adapter to hold
     * at least this many items before loading more.
     */
    int maxItems = 0;
    /**
     * Last submitted search text, sent as the name parameter of every list request until it is
     * replaced or emptied.
     */
    private String typedText = "", clinicId = "";
    /**
     * type picks the placeholder label in initViews; pagesize is sent as the page size string on
     * each list request.
     */
    String type = "", pagesize = "20";
    private boolean isLastPage = false, isLoading = false;
    private String specialistTypeId;
    /**
     * Read from the PREFERRED intent extra. It is passed to the adapter and the API, and updateUI
     * acts only when it is true.
     */
    private boolean preferred;

    /**
     * Current filter values. The SEARCH_FILTER broadcast sets them, emptying the search box clears
     * them, and they are sent with every list request and handed to the filter screen.
     */
    private String selectedGender, selectedPrice, selectedAvailability, selectedDay;

    private Dialog confirmationDialog;

    /**
     * Mirror of the specialists shown since the last reset. OnRemovedFav removes an entry by
     * adapter position and rebuilds the adapter from this list.
     */
    private List<Specialist> oldData = new ArrayList<>();
    /**
     * True while a list request is in flight. getSpecialists claims it with compareAndSet and both
     * callbacks release it; search, scroll and refresh also check it before resetting state.
     */
    final AtomicBoolean executed = new AtomicBoolean(false);
    LocalBroadcastManager localBroadcastManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_specialist_appointment);
        ButterKnife.bind(this);
        hideActionBar();

        DAHelper.trackMixpanel("screenView", "SpecialistList");

        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // Filter changes arrive as local broadcasts with the SEARCH_FILTER action; this
        // registration is undone in onDestroy.
        localBroadcastManager.registerReceiver(broadcastListener, new IntentFilter("SEARCH_FILTER"));
        specialistTypeId = getIntent().getStringExtra("SPECIALISTTYPEID");
        preferred = getIntent().getBooleanExtra("PREFERRED", false);

        // Must run before any load, because getSpecialists and its callbacks use the
        // progressDialog and adapter created here.
        initViews();

        // A pending deep-linked specialist id takes precedence over the normal first-page load. It
        // is cleared right away, so a later creation of this screen loads the plain list.
        String deepLinkAppointmentId = DAWApp.getInstance().getDeeplinkSpecialistId();
        if (!TextUtils.isEmpty(deepLinkAppointmentId)) {
            getSpecialistDetail(deepLinkAppointmentId);
            DAWApp.getInstance().setDeeplinkSpecialistId(null);
        } else {
            getSpecialists(page, null, false);
        }
    }

    @Override
    protected void onDestroy() {
        localBroadcastManager.unregisterReceiver(broadcastListener);
        super.onDestroy();
    }

    /**
     * Stores the new filter values, resets paging to the first page, and reloads after one second
     * with the current search text and changed set to true, so the old list is replaced.
     */
    private BroadcastReceiver broadcastListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("SEARCH_FILTER".equalsIgnoreCase(intent.getAction())) {
                // Replaces the progress dialog with a new one each time a filter broadcast
                // arrives.
                progressDialog = DialogUtils.getProgressBar(SpecialistAppointmentActivity.this);
                page = 1;
                maxItems = 0;
                isLastPage = false;

                selectedGender = intent.getStringExtra("GENDER");
                selectedAvailability = intent.getStringExtra("AVAILABILITY");
                SpecialistType specialistType = DAWApp.getInstance().getSpecialistType();
                // Keeps the price filter only when the current specialist type displays prices;
                // otherwise it is nulled so no price is sent.
                if (specialistType != null && specialistType.getIsPriceDisplayed()) {
                    selectedPrice = intent.getStringExtra("PRICE");
                } else {
                    selectedPrice = null;
                }
                selectedDay = intent.getStringExtra("DAY");

                // The delayed call goes through getSpecialists' executed guard, so it does nothing
                // if a request is still running when it fires; in that case the reset fields stay
                // at page 1.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getSpecialists(page, typedText, true);
                    }
                }, 1000);


            }
        }
    };

    @OnClick(R.id.ll_back)
    void closeScreen(View view) {
        finish();
    }

    /**
     * Builds a full-screen confirmation dialog from fsp_dialog and routes its three buttons to
     * this activity's onClick. The dialog is kept in a field so onClick can close it.
     */
    @OnClick(R.id.ll_cross)
    void closeProcess() {
        confirmationDialog = new Dialog(this, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        confirmationDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(getResources().getColor(R.color.fsp_dialog_background)));
        confirmationDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        confirmationDialog.setCancelable(true);
        confirmationDialog.setContentView(R.layout.fsp_dialog);

        Button btn_continue = (Button) confirmationDialog.findViewById(R.id.fsp_dialog_btn_continue);
        Button btn_cancel = (Button) confirmationDialog.findViewById(R.id.fsp_dialog_btn_cancel);

        ImageView cancel = (ImageView) confirmationDialog.findViewById(R.id.fsp_dialog_cancel_iv);

        btn_cancel.setOnClickListener(this);
        btn_continue.setOnClickListener(this);
        cancel.setOnClickListener(this);
        confirmationDialog.show();
    }

    /**
     * The cancel button and the close icon both leave the flow: they open HomeScreenActivity with
     * FLAG_ACTIVITY_CLEAR_TOP, which clears activities above an existing home instance, and then
     * finish this screen. Continue only cancels the dialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fsp_dialog_btn_cancel:
            case R.id.fsp_dialog_cancel_iv:

                Intent homeIntent = new Intent(this, HomeScreenActivity.class);
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(homeIntent);
                confirmationDialog.dismiss();
                finish();

                break;

            case R.id.fsp_dialog_btn_continue:

                confirmationDialog.cancel();

                break;
        }
    }

    private void initViews() {
        layoutManager = new LinearLayoutManager(this);
        progressDialog = DialogUtils.getProgressBar(this);
        swipeRefresh.setOnRefreshListener(this);

        // Uses the booking button text when type is offline_clinic, and the selected service's
        // favourite tag otherwise, followed by " :".
        preferredProviderPlaceholder.setText(String.format(Locale.US, "%s :", type.equalsIgnoreCase("offline_clinic") ? getText(R.string.book_appoint_btn) : DAWApp.getInstance().getSelectedServiceDesc().getFavTag()));
        adapter = new SpecialistAppointmentAdapter(this, this, preferred);
        recyclerList.setLayoutManager(layoutManager);
        recyclerList.setAdapter(adapter);

        // Opens SpecialistSearchActivity with the four current filter values as extras.
        imgFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SpecialistAppointmentActivity.this, SpecialistSearchActivity.class);
                intent.putExtra("GENDER", selectedGender);
                intent.putExtra("PRICE", selectedPrice);
                intent.putExtra("AVAILABILITY", selectedAvailability);
                intent.putExtra("DAY", selectedDay);
                startActivity(intent);
            }
        });

        // Handles the keyboard's search action. The action is always consumed, but a new search
        // starts only when the text differs from the last submitted one and no request is in
        // flight.
        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    KeyboardUtils.hideSoftInput(SpecialistAppointmentActivity.this);
                    String typedText = edtSearch.getText().toString().trim();

                    // For example, submitting "cardio" twice in a row sends one request, and the
                    // second action returns without resetting anything.
                    if (SpecialistAppointmentActivity.this.typedText != null && SpecialistAppointmentActivity.this.typedText.equals(typedText)) {
                        return true;
                    }

                    if (executed.get()) {
                        return true;
                    }

                    // The text is stored before loading, so later scroll pages and refreshes reuse
                    // it as the name filter.
                    SpecialistAppointmentActivity.this.typedText = typedText;
                    page = 1;
                    maxItems = 0;
                    isLastPage = false;

                    getSpecialists(page, SpecialistAppointmentActivity.this.typedText, true);
                    return true;
                }
                return false;
            }
        });

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Non-empty text only shows the clear button, and searching waits for the search
                // action. Once the box is emptied, by typing or by the clear button, the search is
                // reset: all four filters are cleared and page 1 is reloaded with an empty name,
                // which hides the result banner.
                if (editable.toString().trim().length() > 0) {
                    imgClear.setVisibility(View.VISIBLE);
                } else {
                    imgClear.setVisibility(View.GONE);

                    KeyboardUtils.hideSoftInput(SpecialistAppointmentActivity.this);

                    typedText = edtSearch.getText().toString().trim();
                    page = 1;
                    maxItems = 0;
                    isLastPage = false;

                    // The chained assignment nulls all four filters in one statement.
                    selectedGender = selectedPrice = selectedAvailability = selectedDay = null;

                    getSpecialists(page, typedText, true);
                }
            }
        });

        imgClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text fires afterTextChanged, which performs the reset and reload.
                edtSearch.setText("");
                imgClear.setVisibility(View.GONE);
            }
        });

        findViewById(R.id.mainContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyboardUtils.hideSoftInput(SpecialistAppointmentActivity.this);
            }
        });

        // Load the next page when scrolled to the end of the list
        recyclerList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

                // Stops here while a request runs or after showList has marked the last page, so
                // the same page is never requested twice.
                if (isLoading || isLastPage || executed.get()) {
                    return;
                }

                // Loads more only when the last visible row reaches the end, the list is not
                // empty, and the adapter holds at least maxItems rows. For example, with 20 items,
                // first visible position 14 and 6 visible rows, 14 + 6 >= 20 triggers page 2.
                if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount && firstVisibleItemPosition >= 0 && totalItemCount >= maxItems) {
                    // The page is incremented before the request; a failed append rolls it back in
                    // the failure callback.
                    page += 1;
                    // The load-more row shown here is removed by both callbacks of getSpecialists.
                    adapter.addLoadMoreView();
                    getSpecialists(page, typedText, false);
                }
            }
        });
    }

    private void hideActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }


    /**
     * Fetches one specialist by id and wraps it as a one-item response with count 1, so showList
     * and updateUI treat it like a page. If availability is positive, it opens the calendar for
     * that specialist; otherwise it shows the hotline call dialog. On failure it falls back to the
     * normal first-page load.
     */
    private void getSpecialistDetail(String specialistId) {
        String firebaseAppToken = AppUtils.getFirebaseAppToken(this);

        NetworkClient.ConsultAPI.getSpecialistDetail(firebaseAppToken, specialistId, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonSpecialistResponse, Response response) {
                if (jsonSpecialistResponse != null) {
                    // The whole JSON object is parsed as a single Specialist, unlike
                    // getSpecialists, which parses a paged GetSpecialistResponse.
                    Specialist specialist = new Gson().fromJson(jsonSpecialistResponse, Specialist.class);
                    GetSpecialistResponse specialistResponse = new GetSpecialistResponse();
                    specialistResponse.setCount(1);
                    List<Specialist> specialistList = new ArrayList<>();
                    specialistList.add(specialist);
                    specialistResponse.setSpecialist(specialistList);

                    if (specialistResponse.getCount() == 0) {
                        updateUI(false);
                    } else {
                        updateUI(true);
                    }

                    showList(specialistResponse);

                    if (specialist != null) {
                        // Zero or negative availability means no bookable slots are offered here,
                        // so the user gets the hotline number instead of the calendar.
                        if (specialist.getAvailability() <= 0) {
                            CallSpecialistDialogFragment.newInstance(AppUtils.getHotlineNumber()).show(getSupportFragmentManager(), "CALL");
                        } else {
                            Intent intent1 = new Intent(SpecialistAppointmentActivity.this, SpecialistCalendarActivity.class);
                            if (specialist.getConsultSessionDuration() != null) {
                                // If the session duration is neither a number nor a numeric
                                // string, the extra is left out and the calendar gets no duration.
                                try {
                                    int sessionDuration = AppUtils.sessionMinutes(specialist.getConsultSessionDuration());
                                    intent1.putExtra("consultSessionDuration", sessionDuration);
                                } catch (Exception e) {

                                }
                            }
                            // The calendar receives the doctor and clinic ids, and the
                            // specialist's price is stored on the app instance before it starts.
                            intent1.putExtra("doctorID", specialist.getId());
                            intent1.putExtra("CLINIC_ID", specialist.getClinicId());
                            DAWApp.getInstance().setSelectedServicePrice(specialist.getPrice());
                            startActivity(intent1);
                        }
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                getSpecialists(page, null, false);
            }
        });
    }

    /**
     * Sends one list request for the given page, name and current filters. If another request
     * holds executed, the call is dropped silently. When changed is true, the result replaces the
     * list; otherwise it is appended.
     */
    private void getSpecialists(int page, String name, boolean changed) {
        if (executed.compareAndSet(false, true)) {
            // Only the first page blocks the screen with a progress dialog; later pages rely on
            // the load-more row.
            if (page == START_PAGE) DialogUtils.startCircularProgress(progressDialog);

            String firebaseAppToken = AppUtils.getFirebaseAppToken(this);

            NetworkClient.ConsultAPI.getSpecialist(firebaseAppToken, specialistTypeId, page + "",
                    pagesize, name, selectedGender, selectedAvailability, selectedDay, selectedPrice, preferred, new Callback<JsonObject>() {
                        @Override
                        public void success(JsonObject jsonSpecialistResponse, Response response) {
                            // Both callbacks release executed first, so the next request can
                            // start, and then stop the refresh spinner, the progress dialog and
                            // the load-more row.
                            executed.compareAndSet(true, false);
                            swipeRefresh.setRefreshing(false);
                            DialogUtils.stopCircularProgress(progressDialog);
                            adapter.removeLoadMoreView();

                            if (jsonSpecialistResponse != null) {
                                GetSpecialistResponse specialistResponse = new Gson().fromJson(jsonSpecialistResponse, GetSpecialistResponse.class);
                                // A replacing load clears oldData and the adapter before showList
                                // appends the new items. With a non-empty name, the banner shows
                                // the count and the term, for example 3 results for "ali";
                                // otherwise the banner and divider are hidden.
                                if (changed && specialistResponse != null) {
                                    oldData.clear();
                                    adapter.clearData();
                                    if (!TextUtils.isEmpty(name)) {
                                        tvSearchResult.setVisibility(View.VISIBLE);
                                        divider.setVisibility(View.VISIBLE);
                                        tvSearchResult.setText(String.format(getString(R.string.specialist_search_result), "" + specialistResponse.getCount(), name));
                                    } else {
                                        tvSearchResult.setVisibility(View.GONE);
                                        divider.setVisibility(View.GONE);
                                    }
                                } else {
                                    tvSearchResult.setVisibility(View.GONE);
                                    divider.setVisibility(View.GONE);
                                }

                                // A total count of zero sends updateUI the no-results flag; any
                                // other parsed response sends the available flag.
                                if (specialistResponse != null && specialistResponse.getCount() == 0) {
                                    updateUI(false);
                                } else {
                                    updateUI(true);
                                }

                                showList(specialistResponse);
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            executed.compareAndSet(true, false);
                            swipeRefresh.setRefreshing(false);
                            adapter.removeLoadMoreView();
                            DialogUtils.stopCircularProgress(progressDialog);
                            // Only appended loads past page 1 are rolled back, and only when the
                            // activity's page still equals the failed page. For example, if page 3
                            // fails, page returns to 2 and the next scroll retries 3; if a reset
                            // has already set page to 1, it is left alone.
                            if (!changed && page > START_PAGE && SpecialistAppointmentActivity.this.page == page) {
                                SpecialistAppointmentActivity.this.page = page - 1;
                            }
                            // A 401 status asks the app to refresh its token; the failed list
                            // request is not retried here.
                            if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 401) {
                                DAWApp.getInstance().refreshToken();
                            }
                        }
                    });
        }
    }

    /**
     * Appends the page to both oldData and the adapter, and adds its size to maxItems. Once
     * maxItems reaches the server count, isLastPage stops further scrolling. For example, with a
     * count of 45 and pages of 20, 20 and 5, maxItems goes 20, 40, 45, and the third page is the
     * last. A null specialist list changes nothing.
     */
    private void showList(final GetSpecialistResponse getSpecialistResponse) {
        if (getSpecialistResponse.getSpecialist() != null) {
            oldData.addAll(getSpecialistResponse.getSpecialist());
            adapter.setItems(getSpecialistResponse.getSpecialist());
            maxItems += getSpecialistResponse.getSpecialist().size();

            if (maxItems >= getSpecialistResponse.getCount()) {
                isLastPage = true;
            }
        }
    }

    /**
     * Acts only for preferred lists that have results: it sets the placeholder to the favourite
     * tag and shows the list and search bar. Called with false, it changes no views.
     */
    private void updateUI(boolean available) {
        if (preferred && available) {
            preferredProviderPlaceholder.setText(DAWApp.getInstance().getSelectedServiceDesc().
                    getFavTag());
            recyclerList.setVisibility(View.VISIBLE);
            searchlayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A pull during an in-flight request just stops the spinner. Otherwise paging is reset and
     * page 1 reloads with changed set to true, keeping the current search text and filters.
     */
    @Override
    public void onRefresh() {
        if (!executed.get()) {
            swipeRefresh.setRefreshing(true);
            page = 1;
            maxItems = 0;
            isLastPage = false;
            oldData.clear();
            getSpecialists(page, typedText, true);
        } else {
            swipeRefresh.setRefreshing(false);
        }
    }

    /**
     * Sends the favourite update for doctor id2 and, on success, adjusts the list. pos is expected
     * to be an adapter position, which matches oldData because both receive the same items in the
     * same order.
     */
    @Override
    public void OnRemovedFav(String id2, final int pos) {
        DialogUtils.startCircularProgress(progressDialog);
        String firebaseAppToken = AppUtils.getFirebaseAppToken(this);
        DoctorAvailabilityRequest doctorAvailabilityRequest = new DoctorAvailabilityRequest();
        doctorAvailabilityRequest.doctorId = id2;
        NetworkClient.DoctorAPI.updateFavouriteDoctor(firebaseAppToken, doctorAvailabilityRequest, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                DialogUtils.stopCircularProgress(progressDialog);
                if (oldData.size() > 0 && pos >= 0) {
                    // With five or fewer shown items, the list is reloaded from page 1 instead of
                    // being edited. The adapter and oldData are cleared here because the reload
                    // passes changed as false.
                    if (oldData.size() <= 5) {
                        page = 1;
                        maxItems = 0;
                        isLastPage = false;
                        oldData.clear();
                        adapter.clearData();
                        getSpecialists(page, typedText, false);
                    } else {
                        // Otherwise the entry at pos is dropped from oldData, and the adapter is
                        // rebuilt from the remaining list without a network call.
                        oldData.remove(pos);
                        adapter.resetItems(oldData);

                        if (oldData.size() <= 0 && recyclerList != null) {
                            updateUI(false);
                        }
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                DialogUtils.stopCircularProgress(progressDialog);
                // A 401 status triggers a token refresh; the favourite update is not retried and
                // the list is left unchanged.
                if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 401) {
                    DAWApp.getInstance().refreshToken();
                }
            }
        });
    }
}
